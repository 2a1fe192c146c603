/*
 * Help screen that records in the app's shared preferences that it has been opened, by setting
 * "ishp" to "1". It offers two buttons: one closes it, and the other opens the contact screen and
 * closes this one.
 */
package com.nornetia.machine.games.prizeclaw.us;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nornetia.machine.games.prizeclaw.us.utils.AppSharePreference;

/**
 * Describe:  娃娃机，帮助界面
 */


public class HelpActivity extends AppCompatActivity {
    private ImageView helpFh,helpC;
    private RelativeLayout relativeLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Written on every open, before the views are set up, so the flag is stored even if the
        // user leaves at once.
        AppSharePreference.put(this, "ishp", "1");
        initView();
    }

    private void initView() {
        relativeLayout= (RelativeLayout) findViewById(R.id.relativeLayout);
        helpFh= (ImageView) findViewById(R.id.help_fh);
        helpC= (ImageView) findViewById(R.id.help_c);
        helpFh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        helpC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HelpActivity.this,ContactUsActivity.class));
                // Finishing after starting the contact screen means going back from there skips
                // this help screen.
                finish();

            }
        });

    }
}
