/*
 * Shows the user's invite code next to a QR code, lets them share a screenshot of the invite card
 * to Facebook, and may show an interstitial ad when leaving or returning. onCreate sets up
 * Firebase Analytics, starts loading the interstitial, and initialises the Facebook SDK and its
 * CallbackManager. It then reads the token from the "JWT" preferences, binds the views and fires
 * two GETs. send fills ui_id from /me and send_xx fills the two description strings from
 * /loginstatus; each posts a Runnable through handler to write its values into the views. A 401
 * from /me wipes the stored login data and moves to LoginActivity.
 */
package com.nornetia.machine.games.prizeclaw.us;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornetia.machine.games.prizeclaw.us.utils.Constants;
import com.nornetia.machine.games.prizeclaw.us.utils.LetterSpacingTextView;
import com.nornetia.machine.games.prizeclaw.us.utils.QRCodeUtil;
import com.nornetia.machine.games.prizeclaw.us.utils.ScreenUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class MyinvitationActivity extends BaseActivity {

    private final static String TAG = PersonalActivity.class.getSimpleName();

    private ImageView yqm_fh, iv_ewm;
    private LetterSpacingTextView tv_yqm, tv_fx;
    private RelativeLayout fx_rr;
    private Button fx_ewm;
    /**
     * ui_id, invitedescription and sharedescription are written by the network callbacks and read
     * by runnableUi and runnableXx on the main thread.
     */
    private String ui_id,token,invitedescription,sharedescription;
    public static Context context;

    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;

    /**
     * Receives the share dialog's outcome through onActivityResult, and must exist before
     * setFx_ewm registers with it.
     */
    CallbackManager callbackManager;

    private Handler handler = null;

    private ImageView img_ewm;
    private Bitmap mBitmap;
    private TextView tv_xx, tv_fx_xx;

    private InterstitialAd mInterstitialAd;
    public static FirebaseAnalytics mFirebaseAnalytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinvitation);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        context = this;
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        FacebookSdk.sdkInitialize(getApplicationContext());

//        调⽤ CallbackManager.Factory.create() ⽅法创建⼀个 CallbackManager 实例
        callbackManager = CallbackManager.Factory.create();

        preferences = getSharedPreferences("user", MODE_PRIVATE);
        preferences = getSharedPreferences("JWT", MODE_PRIVATE);
        // Every request in this class sends this value as the bearer token; "0" is returned when
        // no token is stored.
        token = preferences.getString("token", "0");
        Log.i("token++0+++", "token loaded");

        // Assigned on the main thread before send and send_xx, because their replies post to it
        // and the posted Runnables must run where views may change.
        handler = new Handler();
        init();
        send();
        send_xx();
    }

    /**
     * Posted once ui_id arrives. It sets 10f spacing on both code views, replacing the 15f set in
     * init.
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            tv_yqm.setSpacing(10f);
            tv_yqm.setText(ui_id);
            tv_fx.setSpacing(10f);
            tv_fx.setText(ui_id);
        }
    };
    /**
     * Posted once /loginstatus has supplied both description strings.
     */
    Runnable runnableXx = new Runnable() {
        @Override
        public void run() {
            tv_xx.setText(invitedescription);
            tv_fx_xx.setText(sharedescription);
        }
    };
    public void init() {
        tv_yqm = findViewById(R.id.tv_yqm);

        tv_yqm.setSpacing(15f);
        tv_yqm.setText("");

        fx_rr = findViewById(R.id.fx_rr);

        iv_ewm = findViewById(R.id.iv_ewm);
        tv_fx = findViewById(R.id.tv_fx);
        tv_xx = findViewById(R.id.tv_xx);
        tv_fx_xx = findViewById(R.id.tv_fx_xx);

        String ewmUrl = "https://play.google.com/store/apps/details?id=" + Constants.getAppProcessName(context);
        String ewmUrl1 = "https://api.clawgame.example:8888/download";
        img_ewm = findViewById(R.id.img_ewm);
        // The same 300x300 QR bitmap, built from the download URL, is shown in both img_ewm and
        // iv_ewm.
        mBitmap = QRCodeUtil.createQRCodeBitmap(ewmUrl1, 300, 300);
        img_ewm.setImageBitmap(mBitmap);
        iv_ewm.setImageBitmap(mBitmap);

        fx_ewm = findViewById(R.id.fx_ewm);
        fx_ewm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFx_ewm();
            }
        });
        yqm_fh = findViewById(R.id.yqm_fh);
        yqm_fh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish only requests the close, so the rest of this handler still runs and can
                // show the interstitial.
                finish();
                preferences = getSharedPreferences("Ad", MODE_PRIVATE);
                boolean ads = preferences.getBoolean("ads", false);
                boolean ads5 = preferences.getBoolean("ads5", false);
                preferences = getSharedPreferences("role", MODE_PRIVATE);
                int r = preferences.getInt("r", -1);
                Log.i("ads++0+++", ads + "   " + ads5 + r);
                // The ad shows only when role r is not 1, both "ads" and "ads5" are true and the
                // interstitial has loaded. With the keys absent, the defaults of -1 and false mean
                // nothing shows.
                if (r != 1) {
                    if (ads) {
                        if (ads5) {
                            if (mInterstitialAd.isLoaded()) {
                                Log.d(TAG, "show");
                                mInterstitialAd.show();
                            } else {
                                Log.d("TAG", "The interstitial wasn't loaded yet.");
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Fetches the invite and share description texts from the login status endpoint.
     */
    private void send_xx() {
        String url = "https://api.clawgame.example:8888/loginstatus";
        Log.e(TAG, "url：" + url);
        OkHttpUtils.get()
                .addHeader("Authorization", "Bearer " + token)
                .url(url)
                .id(100)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        try {
                            String obj = response.body().string();
                            Log.e("obj", ">>>>>>" + obj);
                            JSONObject jsonObject = new JSONObject(obj);
                            // getString throws if a key is absent. If only sharedescription is
                            // missing, invitedescription is set but runnableXx is never posted.
                            invitedescription = jsonObject.getString("invitedescription");
                            sharedescription = jsonObject.getString("sharedescription");
                            Log.e("xx", ">>>>>>" + invitedescription+">>>>>"+sharedescription);
                            new Thread() {
                                @Override
                                public void run() {
                                    // runnableXx reaches the main thread through handler, where
                                    // tv_xx and tv_fx_xx are updated.
                                    handler.post(runnableXx);
                                }
                            }.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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

    private void send() {
        String url = "https://api.clawgame.example:8888/me";
        Log.e(TAG, "url：" + url);
        OkHttpUtils.get()
                .addHeader("Authorization", "Bearer " + token)
                .url(url)
                .id(100)
                .build()
                .execute(new MyStringCallback());
    }

    /**
     * Handles /me. parseNetworkResponse turns the raw response into a body string or an exception,
     * and the library then calls onResponse or onError with it.
     */
    public class MyStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
        }

        @Override
        public void onAfter(int id) {
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.e(TAG, "onError：" + e.getMessage());
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e(TAG, "onResponse：complete");
            Log.e(TAG, "onResponse：" + response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // These reads discard their values but still throw JSONException when a key is
                // missing or has the wrong type, which skips the rest. If only "status" is
                // missing, ui_id is already set but runnableUi is never posted.
                jsonObject.getString("avatar");
                jsonObject.getString("coin");
                jsonObject.getInt("credit");
                jsonObject.getString("name");
                jsonObject.getInt("hasinvitecount");
                ui_id = jsonObject.getString("ui_id");
                jsonObject.getString("status");
                Log.i("token+++", "token loaded");
                new Thread() {
                    @Override
                    public void run() {
                        handler.post(runnableUi);
                    }
                }.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);
        }

        @Override
        public boolean validateReponse(Response response, int id) {
            // Accepting every response leaves the status check to parseNetworkResponse below.
            return true;
        }

        @Override
        public String parseNetworkResponse(Response response, int id) throws IOException {
            if (response.code() >= 200 && response.code() < 300) {
                String str = response.body().string();
                return str;
            } else if (response.code() == 401) {
                preferences = getSharedPreferences("user", MODE_PRIVATE);
                editor = preferences.edit();
                editor.clear();
                editor.commit();
                preferences = getSharedPreferences("JWT", MODE_PRIVATE);
                editor = preferences.edit();
                editor.clear();
                editor.commit();
                startActivity(new Intent(MyinvitationActivity.this, LoginActivity.class));
                finish();
            }
            // Reached for every code outside 200 to 299, including after the 401 handling, so
            // onError still runs; the message carries the code and the body text.
            throw new IOException("code is:" + response.code() + "\n" + response.body().string());
        }

    }


    /**
     * Shares a screenshot of the fx_rr layout to Facebook, captioned with the app name, when a
     * photo share dialog can be shown.
     */
    public void setFx_ewm() {
//        1、创建 ShareDialog 实例
        ShareDialog mFBShareDialog = new ShareDialog(this);
//        2、注册回调接⼝
        mFBShareDialog.registerCallback(this.callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.i(TAG, "onSuccess");
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
                e.printStackTrace();
            }
        });
//        3、调⽤ FB API 分享内容⾄ FB
        if (ShareDialog.canShow(SharePhotoContent.class)) {
//            创建截图，并转换为Bitmap格式
            Bitmap bitmap = ScreenUtil.getViewBp(fx_rr);
            Bitmap bitmap1 = drawTextToBitmap(context,R.drawable.fx_fb_bg,tv_yqm.getText().toString());
            //创建SharePhoto
            SharePhoto mSharePhoto = new SharePhoto.Builder()
                    .setCaption(getResources().getString(R.string.app_name))
                    .setBitmap(bitmap)
                    .build();
            //创建SharePhotoContent
            SharePhotoContent mContent = new SharePhotoContent.Builder()
                    .addPhoto(mSharePhoto)
                    .build();
            mFBShareDialog.show(mContent);

            //打印埋点事件
            Bundle params = new Bundle();
            params.putString("share_invitation_name","share_invitation");
            // Logs a "share_invitation" event each time the dialog is shown, whether or not the
            // share is completed.
            mFirebaseAnalytics.logEvent("share_invitation",params);

            // Frees bitmap1's pixel memory once the dialog has been shown, after checking it is
            // not null and not already recycled.
            if (bitmap1!=null && !bitmap1.isRecycled()){
                bitmap1.recycle();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the FacebookCallback registered in setFx_ewm would not receive
        // the share result.
        this.callbackManager.onActivityResult(requestCode, resultCode, data);  //分享成功后回调⽤于验证分享是否成功
    }


    @Override
    protected void onRestart() {
        // On return to the screen, img_ewm is regenerated from the Play Store URL built on
        // Constants.getAppProcessName, while iv_ewm keeps the download-URL code set in init.
        String ewmUrl = "https://play.google.com/store/apps/details?id=" + Constants.getAppProcessName(context);
        mBitmap = QRCodeUtil.createQRCodeBitmap(ewmUrl, 300, 300);
        img_ewm.setImageBitmap(mBitmap);
        preferences = getSharedPreferences("Ad", MODE_PRIVATE);
        boolean ads = preferences.getBoolean("ads", false);
        boolean ads10 = preferences.getBoolean("ads10", false);
        preferences = getSharedPreferences("role", MODE_PRIVATE);
        int r = preferences.getInt("r", -1);
        Log.i("ads++0+++", ads + "   " + ads10 + r);
        // The same ad rule as the back button, but gated by the "ads10" flag instead of "ads5".
        if (r != 1) {
            if (ads) {
                if (ads10) {
                    if (mInterstitialAd.isLoaded()) {
                        Log.d(TAG, "show");
                        mInterstitialAd.show();
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }
                }
            }
        }
        // super.onRestart is called after the ad logic here rather than first.
        super.onRestart();
    }


    /**
     * 将文字绘制到资源图片上
     */
    public static Bitmap drawTextToBitmap(Context gContext,
                                          int gResId, String gText) {
        Resources resources = gContext.getResources();
        // Density scales the text size, so at density 2.0 the size is 10 * 2 * 5 = 100 pixels.
        float scale = resources.getDisplayMetrics().density;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, gResId);

        Bitmap.Config bitmapConfig = bitmap.getConfig();
        if (bitmapConfig == null) {
            // Falls back to ARGB_8888 when the decoded bitmap reports no config, because copy
            // needs one.
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        bitmap = bitmap.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(bitmap);
        // new antialised Paint
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // text color - #3D3D3D
        paint.setColor(Color.rgb(61, 61, 61));
        // text size in pixels
        paint.setTextSize((int) (10 * scale * 5));
        // text shadow
        paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);

        // draw text to the Canvas
        Rect bounds = new Rect();
        paint.getTextBounds(gText, 0, gText.length(), bounds);
        // Integer division runs before the multiply, so the offset is truncated to whole tenths
        // first. A 1000-pixel-wide image with 300-pixel text gives (1000 - 300) / 10 * 6 = 420,
        // and a height of 800 with 100-pixel text gives 700 / 10 * 7 = 490.
        int x = (bitmap.getWidth() - bounds.width()) / 10 * 6;
        int y = (bitmap.getHeight() - bounds.height()) / 10 * 7;
        Log.e(TAG, "x:" + x + "y:" + y);

        // The text starts 50 pixels left of x and its baseline sits 25 pixels below y, so the
        // example above draws at (370, 515).
        canvas.drawText(gText, x-50, y+25, paint);

        return bitmap;
    }

    @Override
    protected void onDestroy() {
        // Remove all pending runnables to prevent leaks
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
