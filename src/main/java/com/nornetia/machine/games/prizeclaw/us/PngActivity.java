/*
 * Displays one image whose URL arrives in the "img" intent extra, loaded by Picasso, which shows
 * an error drawable when loading fails.
 */
package com.nornetia.machine.games.prizeclaw.us;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class PngActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_png);

        Intent intent = getIntent();
        String imgs = intent.getStringExtra("img");
        ImageView png_img = (ImageView)findViewById(R.id.png_img);
        Picasso.with(this).load(imgs).error(R.mipmap.error).into(png_img);
    }
}
