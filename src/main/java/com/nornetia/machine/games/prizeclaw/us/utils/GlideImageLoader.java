package com.nornetia.machine.games.prizeclaw.us.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.youth.banner.loader.ImageLoader;

/** Banner image loader: drawable ids are set directly, URLs are loaded with Picasso. */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path instanceof Integer) {
            imageView.setImageResource((Integer) path);
        } else {
            Picasso.with(context).load(String.valueOf(path)).into(imageView);
        }
    }
}
