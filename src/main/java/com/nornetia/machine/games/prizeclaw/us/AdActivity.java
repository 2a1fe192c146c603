/*
 * Shows a splash ad for a few seconds and then moves on to NewLroomActivity. onCreate reads a
 * saved token and starts a countdown that is shown on the skip button. It then requests the banner
 * list and schedules an automatic move after 4000 ms. The isstart flag stops that move once the
 * user has left by skipping or by tapping the ad. The banner response fills mDatas and imgstr, and
 * a message to the handler then displays the first banner's image. Tapping the image routes by
 * that same first banner's type and link text.
 */
package com.nornetia.machine.games.prizeclaw.us;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nornetia.machine.games.prizeclaw.us.bitmap.MyBitmapUtils;
import com.nornetia.machine.games.prizeclaw.us.model.BannerModel;
import com.nornetia.machine.games.prizeclaw.us.utils.Constants;
import com.nornetia.machine.games.prizeclaw.us.utils.ImageHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdActivity extends BaseActivity{
    private static final String TAG = "AdActivity";

    /**
     * The countdown lasts 3000 ms in total and ticks every 1000 ms.
     */
    private static final long TIME8 = 3000L;
    private static final long INTERVAL8 = 1000L;

    private static boolean isStar8 = true;
    /**
     * The timer and button are static because MyCountDownTimer8 is a static nested class and can
     * only reach static fields.
     */
    private static MyCountDownTimer8 timer8;
    private static Button skipButton;
    private Context context;
    private MyBitmapUtils utils;
    private List<BannerModel> mDatas = new ArrayList<>();
    /**
     * Cleared by any exit the user triggers, so the delayed runnable does not start the room
     * screen a second time.
     */
    private boolean isstart = true;
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    private String token;
    private ImageView ad_img;
    /**
     * Stays empty until the banner response has been parsed.
     */
    private String imgstr="";

    private int adType;
    /**
     * Created while the activity is being constructed, so its messages are handled on the main
     * thread, where view work is allowed. It displays imgstr, and the message content is only
     * logged.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String s = msg.obj.toString();
            Log.e(TAG,s);
            try {

                ImageHelper imageHelper=new ImageHelper(context);
                imageHelper.display(ad_img,imgstr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        utils = new MyBitmapUtils();
        context = this;
        //获取token jwt
        preferences = getSharedPreferences("JWT", MODE_PRIVATE);
        // "0" is the fallback when no token is saved, and the log reports only whether a token
        // exists.
        token = preferences.getString("token", "0");
        Log.i("token++0+++", "token present: " + !"0".equals(token));

        skipButton = findViewById(R.id.button2);
        // An alpha of 150 out of 255 makes the button background partly transparent.
        skipButton.getBackground().setAlpha(150);

        startTimer8();
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isstart = false;
                cancelTimer8();
                startActivity(new Intent(AdActivity.this, NewLroomActivity.class));
                finish();
            }
        });

        ad_img=findViewById(R.id.ad_img);
        sendbn();
        //轮播图跳转
        ad_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Constants.isFastClick(1000)) {
                    try {
                        // If the banners have not loaded yet, get(0) throws before isstart and the
                        // timer are touched. The catch swallows this, so the countdown and the
                        // automatic move carry on.
                        adType = mDatas.get(0).getType();
                        isstart = false;
                        cancelTimer8();
                        if (adType == 1) {

                        } else if (adType == 2) {
                            // Only the link texts "RECHARGE" and "INVITE" start an activity here.
                            // This branch never calls finish, so this screen stays beneath
                            // whatever it starts.
                            if (mDatas.get(0).getTips().equals("RECHARGE")) {
                                Intent intent = new Intent(AdActivity.this,GoldActivity.class);
                                startActivity(intent);
                            } else if (mDatas.get(0).getTips().equals("INVITE")) {
                                startActivity(new Intent(AdActivity.this,MyinvitationActivity.class));
                            }
                        } else if (adType == 3) {
                            // The room screen is started first and the details screen on top of
                            // it, so backing out of the details lands in the room. "ty" carries
                            // the banner type, and the link text is passed as "url".
                            startActivity(new Intent(AdActivity.this, NewLroomActivity.class));
                            Intent intent = new Intent(AdActivity.this, DetailsActivity.class);
                            intent.putExtra("ty", 3);
                            intent.putExtra("url", "" + mDatas.get(0).getTips());
                            startActivity(intent);
                            finish();
                        }else if (adType == 4) {
                            startActivity(new Intent(AdActivity.this, NewLroomActivity.class));
                            Intent intent = new Intent(AdActivity.this, DetailsActivity.class);
                            intent.putExtra("ty", 4);
                            intent.putExtra("url", "" + mDatas.get(0).getTips());
                            startActivity(intent);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // This fires 1000 ms after the 3000 ms countdown ends. It is posted on the activity's
        // handler, so onDestroy removes it if it is still pending.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isstart) {
                    cancelTimer8();
                    startActivity(new Intent(AdActivity.this, NewLroomActivity.class));
                    finish();
                }
            }
        }, 4000);


    }


    /**
     * An existing timer is reused. cancelTimer8 sets the field to null, so the next start builds a
     * fresh timer.
     */
    private static void startTimer8() {
        if (timer8 == null) {
            timer8 = new MyCountDownTimer8(TIME8, INTERVAL8);
        }
        timer8.start();
    }

    private static void cancelTimer8() {
        if (timer8 != null) {
            timer8.cancel();
            timer8 = null;
        }

    }

    public static class MyCountDownTimer8 extends CountDownTimer {
        public MyCountDownTimer8(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds, rounded down: 2999 ms gives 2, shown as "SKIP  2" because %2d pads to
            // two places. Since TIME8 is 3000 ms, leftTime never exceeds 3, so the minutes:seconds
            // form is never shown. A value of 75 would show as "SKIP  1:15".
            long leftTime = millisUntilFinished / 1000;

            if (leftTime <= 3) {
                skipButton.setText(String.format("SKIP %2d", leftTime));
            } else {
                skipButton.setText(String.format("SKIP %2d:%2d", leftTime / 60, leftTime % 60));
            }
        }

        @Override
        public void onFinish() {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 2000);
            // When the countdown ends, the number is dropped and the button shows just "SKIP".
            skipButton.setText("SKIP");
            isStar8 = true;
        }
    }


    private void sendbn() {
        String url = "https://api.prizeserver.example:8888/banner";
        Log.e(TAG, "url：" + url);
        // Sends a GET request with the bearer token and bannertype=1. The id 100 tags this request
        // in the callbacks.
        OkHttpUtils.get().addHeader("Authorization", "Bearer " + token).addParams("bannertype", "1").url(url).id(100).build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                String obj = response.body().string();
                Log.e(TAG, "obj:" + obj);
                // Built outside the try, so a body that is not JSON throws out of this method
                // instead of being caught below.
                JSONObject obj1 = new JSONObject(obj);
                try {
                    // A missing "banner" key, or an empty array that makes get(0) throw, is caught
                    // below, and no image is shown.
                    JSONArray msgArray = obj1.getJSONArray("banner");

                    for (int i = 0; i < msgArray.length(); i++) {
                        JSONObject obj2 = msgArray.getJSONObject(i);
                        String imgurl = obj2.getString("imgurl");
                        String linkurl = obj2.getString("linkurl");
                        int type = obj2.getInt("type");
                        // The value is thrown away, but getInt still throws if "position" is
                        // missing. One such entry ends the whole parse before any image is set.
                        obj2.getInt("position");

                        BannerModel bm = new BannerModel();
                        bm.setImageUrl(imgurl);
                        bm.setTips(linkurl);
                        bm.setType(type);
                        // Every banner is added to mDatas, but only the first one is used for the
                        // image and for tap routing.
                        mDatas.add(bm);

                    }

                    imgstr=mDatas.get(0).getImageUrl();


                    Log.e(TAG,""+imgstr);
                    // The thread only posts a message, so the image is set by the handler on the
                    // main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message mg = new Message();
                            mg.obj = imgstr;
                            handler.sendMessage(mg);
                        }
                    }).start();



                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns null, and both onResponse and onError do nothing. If the request fails,
                // ad_img keeps whatever the layout gave it.
                return null;
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(Object response, int id) {

            }


        });
    }


    @Override
    protected void onDestroy() {
        // Drops the pending automatic move and any queued image message, so neither runs after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
