/*
 * Shows the signed-in user's profile screen. onCreate reads the stored bearer token, init binds
 * the views and the two sound switches, onclicks wires navigation and logout, and send fetches the
 * profile JSON that MyStringCallback writes into the name, id, coin balance, invite count and
 * avatar. The shared fields preferences and editor are reassigned by every handler that touches a
 * store, so each use first re-fetches the store it needs. send runs again on each onRestart so the
 * figures refresh on return. A 401 reply or a double tap on the logout button clears the "user"
 * and "JWT" stores and opens LoginActivity.
 */
package com.nornetia.machine.games.prizeclaw.us;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetia.machine.games.prizeclaw.us.utils.LetterSpacingTextView;
import com.nornetia.machine.games.prizeclaw.us.utils.MLImageView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kyleduo.switchbutton.SwitchButton;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class PersonalActivity extends BaseActivity {

    private static final String TAG = PersonalActivity.class.getSimpleName();
    private RelativeLayout rl_wdwwb;
    private RelativeLayout rl_wdww;
    private RelativeLayout rl_wdyqm;
    private RelativeLayout rl_sryqm;
    private RelativeLayout rl_xx;
    private RelativeLayout rl_gywm;
    private RelativeLayout rl_wtfk;
    private ImageView fanhui;
    private SwitchButton bgyy_kg;
    private SwitchButton yx_kg;
    private ImageView zd_kg;
    private TextView gr_tv_wwb;
    private TextView grzx_name;
    private TextView gr_tv_rs;
    private RelativeLayout rl_tczh;
    private Button tuichu;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private MLImageView grzx_tx;
    private boolean isyx = false;
    private boolean isbgyy = false;
    private LetterSpacingTextView tv_grzx_id;
    private String token;
    private GestureDetector gestureDetector;
    /**
     * Static, so it holds the instance from the most recently created PersonalActivity; the click
     * handlers and the logout gesture log their events through it.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        preferences = getSharedPreferences("user", MODE_PRIVATE);
        // This replaces the "user" store reference from the line above, so the token comes from
        // "JWT"; it falls back to "0" when no login has stored one, and the log prints whether a
        // real token exists.
        preferences = getSharedPreferences("JWT", MODE_PRIVATE);
        token = preferences.getString("token","0");
        Log.i("token++0+++",""+!"0".equals(token));
        //初始化控件
        init();
        //点击监听事件
        onclicks();
        //数据请求
        send();
    }

    /**
     * Must run before onclicks and send, because both use the view fields looked up here; it also
     * restores both sound switches from the "sw" store and attaches their listeners.
     */
    public void init() {
        rl_wdwwb = (RelativeLayout) findViewById(R.id.rl_wdwwb);
        rl_wdww = (RelativeLayout) findViewById(R.id.rl_wdww);
        rl_wdyqm = (RelativeLayout) findViewById(R.id.rl_wdyqm);
        rl_sryqm = (RelativeLayout) findViewById(R.id.rl_sryqm);
        rl_xx = (RelativeLayout) findViewById(R.id.rl_xx);
        rl_gywm = (RelativeLayout) findViewById(R.id.rl_gywm);
        rl_wtfk = (RelativeLayout) findViewById(R.id.rl_wtfk);
        fanhui = (ImageView)findViewById(R.id.grzx_fh);
        bgyy_kg = (SwitchButton) findViewById(R.id.bgyy_kg);
        yx_kg = (SwitchButton) findViewById(R.id.yx_kg);
        zd_kg = (ImageView) findViewById(R.id.zd_kg);
        gr_tv_wwb = (TextView)findViewById(R.id.gr_tv_wwb);
        gr_tv_rs = (TextView)findViewById(R.id.gr_tv_rs);
        rl_tczh = (RelativeLayout)findViewById(R.id.rl_tczh);
        tuichu = (Button)findViewById(R.id.tuichu);
        grzx_tx = (MLImageView)findViewById(R.id.grzx_tx);
        tv_grzx_id = (LetterSpacingTextView)findViewById(R.id.tv_grzx_id);
        grzx_name = (TextView)findViewById(R.id.grzx_name);
        //本地存储背景音乐开关
        preferences = getSharedPreferences("sw", MODE_PRIVATE);
        // Stored values: "1" means on, "2" means off, and the default "0" (never toggled) also
        // counts as on; any other value leaves the switch at its layout state.
        String yy = preferences.getString("yy", "0");
        Log.i("yy++0++", "" + yy);
        if(yy.equals("1")){
            bgyy_kg.setChecked(true);
        }else if(yy.equals("0")){
            bgyy_kg.setChecked(true);
        }else if(yy.equals("2")){
            bgyy_kg.setChecked(false);
        }
        // The listener is attached after the initial setChecked, so restoring the saved state
        // neither writes it back nor shows a toast. commit writes synchronously, and the re-read
        // and log show the value just stored.
        bgyy_kg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    preferences = getSharedPreferences("sw", MODE_PRIVATE);
                    editor = preferences.edit();
                    editor.putString("yy", "1");
                    editor.commit();
                    preferences = getSharedPreferences("sw", MODE_PRIVATE);
                    String yy = preferences.getString("yy", "0");
                    Log.i("yy++0++", "" + yy);
                    Toast.makeText(getApplicationContext(), "on", Toast.LENGTH_SHORT).show();
                } else {
                    preferences = getSharedPreferences("sw", MODE_PRIVATE);
                    editor = preferences.edit();
                    editor.putString("yy", "2");
                    editor.commit();
                    preferences = getSharedPreferences("sw", MODE_PRIVATE);
                    String yy = preferences.getString("yy", "0");
                    Log.i("yy++0++", "" + yy);
                    Toast.makeText(getApplicationContext(), "off", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //本地存储游戏音量开关
        preferences = getSharedPreferences("sw", MODE_PRIVATE);
        // Same scheme as the music switch but under key "yx": "1" or the default "0" gives on, "2"
        // gives off.
        String yx = preferences.getString("yx", "0");
        Log.i("yx++0++", "" + yx);
        if(yx.equals("1")){
            yx_kg.setChecked(true);
        }else if(yx.equals("0")){
            yx_kg.setChecked(true);
        }else if(yx.equals("2")){
            yx_kg.setChecked(false);
        }
        yx_kg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    preferences = getSharedPreferences("sw", MODE_PRIVATE);
                    editor = preferences.edit();
                    editor.putString("yx", "1");
                    editor.commit();
                    preferences = getSharedPreferences("sw", MODE_PRIVATE);
                    String yx = preferences.getString("yx", "0");
                    Log.i("yx++0++", "" + yx);
                    Toast.makeText(getApplicationContext(), "on", Toast.LENGTH_SHORT).show();
                } else {
                    preferences = getSharedPreferences("sw", MODE_PRIVATE);
                    editor = preferences.edit();
                    editor.putString("yx", "2");
                    editor.commit();
                    preferences = getSharedPreferences("sw", MODE_PRIVATE);
                    String yx = preferences.getString("yx", "0");
                    Log.i("yx++0++", "" + yx);
                    Toast.makeText(getApplicationContext(), "off", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Each row starts its own screen on top of this one and the back icon finishes this one; the
     * coin and doll rows also log an analytics event after starting their activity.
     */
    public void onclicks() {
        //返回点击事件
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //我的娃娃币点击事件
        rl_wdwwb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalActivity.this, GoldActivity.class);
                startActivity(intent);

                Bundle bundle = new Bundle();
                bundle.putString("recharge_name","recharge");
                mFirebaseAnalytics.logEvent("recharge",bundle);
            }
        });
        //我的娃娃点击事件
        rl_wdww.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalActivity.this, MywwActivity.class);
                startActivity(intent);

                Bundle bundle = new Bundle();
                bundle.putString("my_doll_two_name","my_doll_two");
                mFirebaseAnalytics.logEvent("my_doll_two",bundle);

            }
        });
        //我的邀请码点击事件
        rl_wdyqm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalActivity.this, MyinvitationActivity.class);
                startActivity(intent);
            }
        });
        //输入邀请码点击事件
        rl_sryqm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalActivity.this, EnterinvitationActivity.class);
                startActivity(intent);
            }
        });
        //消息点击事件
        rl_xx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalActivity.this, MessageActivity.class);
                startActivity(intent);
            }
        });
        //遇到问题点击事件
        rl_wtfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalActivity.this, ContactUsActivity.class);
                startActivity(intent);
            }
        });
        //关于我们点击事件
        rl_gywm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });
        //双击退出登录
        tuichu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Toast.makeText(PersonalActivity.this, getResources().getString(R.string.Double_click_to_exit), Toast.LENGTH_SHORT).show();
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                preferences = getSharedPreferences("user",MODE_PRIVATE);
                editor = preferences.edit();
                editor.clear().commit();
                preferences = getSharedPreferences("JWT",MODE_PRIVATE);
                editor =preferences.edit();
                editor.clear().commit();
                removeALLActivity();
                Intent intent = new Intent(getApplication(),LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

                Bundle bundle = new Bundle();
                bundle.putString("logout_name","logout");
                mFirebaseAnalytics.logEvent("logout",bundle);

                return super.onDoubleTap(e);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return super.onDoubleTapEvent(e);
            }
        });
        //个人中心头像点击事件
        grzx_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * GETs the profile with the stored token as a bearer header; with no stored login this sends
     * "Bearer 0". Request id 100 is handed back to each callback method.
     */
    private void send() {
        String url = "https://api.example:8888/me";
        Log.e(TAG, "url：" + url);
        OkHttpUtils.get()
                .addHeader("Authorization", "Bearer " + token)
                .url(url)
                .id(100)
                .build()
                .execute(new MyStringCallback());
    }
    /**
     * Refreshes the profile every time the activity returns from being stopped, for example after
     * the coin screen, so a changed balance shows without recreating the screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        send();
    }
    public class MyStringCallback extends StringCallback
    {
        @Override
        public void onBefore(Request request, int id)
        {

        }

        @Override
        public void onAfter(int id)
        {

        }

        /**
         * Accepting every response routes all status codes to parseNetworkResponse, which does its
         * own status check.
         */
        @Override
        public boolean validateReponse(Response response, int id)
        {
            return true;
        }

        /**
         * A 2xx code returns the body text for onResponse. A 401 means the token was rejected:
         * both stores are cleared, login is started and this screen finished, then an IOException
         * carries the code and body to onError. Any other code only throws, e.g. 500 gives the
         * message "code is:500" followed by the body.
         */
        @Override
        public String parseNetworkResponse(Response response, int id) throws IOException
        {
            if(response.code() >= 200 && response.code() < 300){
                String string = response.body().string();
                return string;
            } else if(response.code() == 401) {
                preferences = getSharedPreferences("user",MODE_PRIVATE);
                editor = preferences.edit();
                editor.clear().commit();
                preferences = getSharedPreferences("JWT",MODE_PRIVATE);
                editor =preferences.edit();
                editor.clear().commit();
                startActivity(new Intent(PersonalActivity.this,LoginActivity.class));
                finish();
                throw new IOException("code is:" + response.code()+"\n" + response.body().string());
            }else{
                throw new IOException("code is:" + response.code()+"\n" + response.body().string());
            }
        }

        @Override
        public void onError(Call call, Exception e, int id)
        {
            e.printStackTrace();
            Log.e(TAG, "onError：" + e.getMessage());
        }

        /**
         * Expects a JSON object with avatar, coin, credit, name, hasinvitecount, ui_id and status;
         * getString and getInt throw if a key is missing, and because every read comes before the
         * first view update, the catch then leaves all views unchanged. credit and status are read
         * but never shown.
         */
        @Override
        public void onResponse(String response, int id)
        {
            Log.e(TAG, "onResponse：complete");
            Log.e(TAG, "onResponse：" + response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                final String avatar = jsonObject.getString("avatar");
                final String coin = jsonObject.getString("coin");
                jsonObject.getInt("credit");
                final String name = jsonObject.getString("name");
                final int  hasinvitecount = jsonObject.getInt("hasinvitecount");
                final   String ui_id = jsonObject.getString("ui_id");
                jsonObject.getString("status");
                Log.i("token+++",""+!"0".equals(token));
                tv_grzx_id.setSpacing(1);
                grzx_name.setText(name);
                // The count is padded with a space on each side, so 3 shows as " 3 ".
                gr_tv_rs.setText(" "+hasinvitecount+" ");
                tv_grzx_id.setText(ui_id);
                gr_tv_wwb.setText(coin);

                // An empty avatar string shows the bundled icon; otherwise the image is downloaded
                // from that URL, and a failed download leaves whatever image the view already has.
                if(!avatar.equals("")){
                    OkHttpUtils
                            .get()
                            .url(avatar)
                            .build()
                            .execute(new BitmapCallback()
                            {
                                @Override
                                public void onError(Call call, Exception e, int id)
                                {

                                }

                                @Override
                                public void onResponse(Bitmap response, int id)
                                {
                                    grzx_tx.setImageBitmap(response);
                                }
                            });
                }else{
                    grzx_tx.setImageDrawable(getResources().getDrawable(R.mipmap.icon_512));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void inProgress(float progress, long total, int id)
        {
            Log.e(TAG, "inProgress:" + progress);
        }
    }

}
