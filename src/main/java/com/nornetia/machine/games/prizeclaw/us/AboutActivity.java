/*
 * Shows an about screen with the app's version and three tappable rows: one opens the app's store
 * listing, one opens the invitation screen, and one closes this screen. onCreate stores the
 * analytics instance and this activity in static fields before calling init. init needs that
 * context to read the version and also binds the views. Onclicks runs after init because it
 * attaches listeners to the views init has just found. The first two rows each log an analytics
 * event before they navigate.
 */
package com.nornetia.machine.games.prizeclaw.us;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornetia.machine.games.prizeclaw.us.utils.Constants;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AboutActivity extends BaseActivity {


    private TextView tv_about_bb;
    private RelativeLayout rl_gwpf;
    private RelativeLayout rl_gsxhb;
    private ImageView about_fh;
    /**
     * Static, so these fields hold the values from the most recently created instance, and the
     * click handlers read them from here.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;
    public static Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Must be set before init, which passes this context to Constants.getLocalVersionName.
        context=this;
        init();
        Onclicks();
    }

    public void Onclicks(){
        //评分
        rl_gwpf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name="about_one";
                String text="onclick_about_one";

                Bundle bundle = new Bundle();
                bundle.putString("about_one_name", name);
                bundle.putString("about_one_text", text);
                mFirebaseAnalytics.logEvent("about_one_onclick", bundle);
                // The store listing id comes from Constants.getAppProcessName, and ACTION_VIEW
                // lets the system choose which app opens the web address.
                String packageName = Constants.getAppProcessName(context);
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        //社交活动
        rl_gsxhb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name="about_two";
                String text="onclick_about_two";

                Bundle bundle = new Bundle();
                bundle.putString("about_two_name", name);
                bundle.putString("about_two_text", text);
                mFirebaseAnalytics.logEvent("about_two_onclick", bundle);

                startActivity(new Intent(AboutActivity.this,MyinvitationActivity.class));
            }
        });
        //返回键
        about_fh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen, so the previous activity on the back stack shows again.
                finish();
            }
        });
    }


    public void init(){
        tv_about_bb=findViewById(R.id.tv_about_bb);
        String version = Constants.getLocalVersionName(context);
        tv_about_bb.setText(version);
        rl_gwpf=findViewById(R.id.rl_gwpf);
        rl_gsxhb=findViewById(R.id.rl_gsxhb);
        about_fh=findViewById(R.id.about_fh);
    }




}
