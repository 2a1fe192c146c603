/*
 * Lets the user pick a country dial code, request an SMS verification code for that code joined to
 * the typed phone number, and then log in with the code they receive. When the server accepts the
 * send request, the static sRunnable starts a 60-second countdown on the send label, which
 * disables the label until the timer ends. A successful login saves the returned token and profile
 * fields in AppSharePreference and in several SharedPreferences files, opens AdActivity, and
 * finishes this screen and LoginActivity.instance. Server replies are read in the library's
 * parsing callback, and toasts are posted through mHandler, whose queue is cleared in onDestroy.
 */
package com.nornetia.machine.games.prizeclaw.us;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetia.machine.games.prizeclaw.us.country.Country;
import com.nornetia.machine.games.prizeclaw.us.country.CountryPicker;
import com.nornetia.machine.games.prizeclaw.us.country.OnPick;
import com.nornetia.machine.games.prizeclaw.us.utils.AppSharePreference;
import com.facebook.CallbackManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class Login_smsActivity extends AppCompatActivity {
    private static final String TAG = "Login_smsActivity";
    private  ImageView imgSmsFh;
    private LinearLayout llSmsCenter;
    private RelativeLayout rlSmsCountry;
    private TextView tvSmsCountry;
    private TextView tvSmsCode;
    private EditText etSmsPhone;
    private EditText etSmsVcode;
    private RelativeLayout rlSmsSend;
    private RelativeLayout rlSmsContinue;
    private Button butSmsFb;
    private Button butSmsGoogle;
    private RelativeLayout rlSmsTop;
    /**
     * Static so the static sRunnable can reach it without holding an activity; initView reassigns
     * it, so it refers to the label of the most recently created instance.
     */
    private static TextView tvSmsSend;
    private Context context;
    private  SharedPreferences.Editor editor;
    private  SharedPreferences preferences;
    public static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set in onCreate; the successful-login path calls finish on it.
     */
    public static Login_smsActivity instance=null;
    /**
     * Created in onCreate on the main thread, so runnables posted here run on the UI thread even
     * when they are posted from a network callback thread.
     */
    private  MyHandler mHandler = null;
    /**
     * Static and free of activity references, so a queued copy cannot keep a destroyed activity
     * alive; it starts a 60000 ms countdown that ticks every 1000 ms and ends on the text
     * "Resend".
     */
    private static final Runnable sRunnable = new Runnable() {
        @Override
        public void run() {
            countDown(tvSmsSend, 60000, 1000, "Resend");

        }
    };
    CallbackManager callbackManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_sms);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        //初始化
        context=this;
        instance=this;
        // Replaced on each onCreate; the handler keeps only a weak reference to this activity.
        mHandler = new MyHandler(this);
        initView();
        onclick();
    }

    private void initView() {
        rlSmsTop = (RelativeLayout) findViewById(R.id.rl_sms_top);
        imgSmsFh = (ImageView) findViewById(R.id.img_sms_fh);
        llSmsCenter = (LinearLayout) findViewById(R.id.ll_sms_center);
        rlSmsCountry = (RelativeLayout) findViewById(R.id.rl_sms_country);
        tvSmsCountry = (TextView) findViewById(R.id.tv_sms_country);
        tvSmsCode = (TextView) findViewById(R.id.tv_sms_code);
        etSmsPhone = (EditText) findViewById(R.id.et_sms_phone);
        etSmsVcode = (EditText) findViewById(R.id.et_sms_vcode);
        rlSmsSend = (RelativeLayout) findViewById(R.id.rl_sms_send);
        tvSmsSend = (TextView) findViewById(R.id.tv_sms_send);
        rlSmsContinue = (RelativeLayout) findViewById(R.id.rl_sms_continue);
        butSmsFb = (Button) findViewById(R.id.but_sms_fb);
        butSmsGoogle = (Button) findViewById(R.id.but_sms_google);
    }

    private void onclick() {

        //单击事件
        imgSmsFh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //选择地点
        rlSmsCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen country's code is shown with a leading "+", so code 44 becomes "+44".
                // That text is the prefix both network calls put in front of the phone number.
                final CountryPicker picker = CountryPicker.newInstance(null, new OnPick() {
                    @Override
                    public void onPick(Country country) {
                        tvSmsCountry.setText(country.name);
                        tvSmsCode.setText("+" + country.code);
                    }
                });
                picker.show(getSupportFragmentManager(), "country");
            }
        });
        //发送sms验证码
        tvSmsSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the phone field and the dial-code label must pass isNullString, so an empty
                // field or the literal text "null" blocks the request and shows the toast instead.
                if (!isNullString(etSmsPhone.getText().toString()) &&
                        !isNullString(tvSmsCode.getText().toString())) {

                    // The dial code and the trimmed number are joined with no separator, so "+1"
                    // and " 5551234 " become "+15551234".
                    sendsmscode(tvSmsCode.getText().toString() + etSmsPhone.getText().toString().trim());

                } else {
                    Toast.makeText(context, "Please enter a phone number and select country and region", Toast.LENGTH_SHORT).show();
                }
            }
        });
        rlSmsContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNullString(etSmsVcode.getText().toString()) ||
                        !isNullString(etSmsVcode.getText().toString())) {
                    // The phone number is rebuilt the same way as for the send request; the
                    // verification code is trimmed before it is sent as the "token" parameter.
                    sendsmslogin(etSmsVcode.getText().toString().trim(), tvSmsCode.getText().toString() + etSmsPhone.getText().toString().trim());
                }
            }
        });

        // Only closes this screen and returns to whatever started it.
        butSmsFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    /**
     * 发送手机验证码
     */

    private void sendsmscode(String str) {
        // Sends the full number as the form parameter "phone". A JSON "status" of 1 means the code
        // was sent.
        String url = "https://app-server.example:8888/sms/get_verification_code";
        Log.e(TAG, "url：" + url);
        Log.e(TAG, "str：" + str);
        OkHttpUtils
                .post()
                .addParams("phone", "" + str)
                .url(url)
                .id(100)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {

                        // The body is read to a string once. There is no try block here, so a body
                        // that is not JSON, or one with no "status", throws out of this method
                        // before anything is posted.
                        String obj = response.body().string();
                        Log.e(TAG, "obj:" + obj);
                        JSONObject jsonO = new JSONObject(obj);
                        if (jsonO.getInt("status") == 1) {
                            // Posted so the CountDownTimer and the label changes run on the main
                            // thread.
                            mHandler.post(sRunnable);
                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "Failed to send", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        return null;
                    }

                    // Left empty: a failed request shows no message and the send label stays
                    // enabled.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    // parseNetworkResponse does all the handling and returns null, so nothing
                    // useful arrives here.
                    @Override
                    public void onResponse(Object response, int id) {

                    }
                });
    }

    /**
     * Sends the verification code, the full phone number and c=sms as query parameters of a GET
     * request.
     */
    private void sendsmslogin(String code, String phoneNumber) {
        String url = "https://app-server.example:8888/login";
        Log.e(TAG, "url：" + url);
        Log.e(TAG, "str2：" + phoneNumber);
        OkHttpUtils
                .get()
                .addParams("token", "" + code)
                .addParams("phone", "" + phoneNumber)
                .addParams("c", "sms")
                .url(url)
                .id(100)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        try {
                            String obj = response.body().string();
                            JSONObject jsonO = new JSONObject(obj);
                            // All six fields are read before anything is stored, so if one is
                            // missing a JSONException jumps to the catch below and no preference
                            // is written.
                            if (jsonO.getInt("status") == 1) {
                                String avatar = jsonO.getString("avatar");
                                int coin = jsonO.getInt("coin");
                                String name = jsonO.getString("name");
                                String token = jsonO.getString("token");
                                int ui_id = jsonO.getInt("ui_id");
                                String phone = jsonO.getString("phone");
                                AppSharePreference.put(context, "token", token);
                                AppSharePreference.put(context, "name", name);
                                AppSharePreference.put(context, "ui_id", ui_id);
                                AppSharePreference.put(context, "phone", phone);

                                // LotteryActivity reads its bearer token from this "JWT" file
                                // under "token".
                                preferences = getSharedPreferences("JWT", Context.MODE_PRIVATE);
                                editor = preferences.edit();
                                editor.putString("token", token);
                                editor.commit();
                                preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
                                editor = preferences.edit();
                                // The "user" file is cleared and committed first so keys left by
                                // an earlier account are removed; ui_id and coin are then stored
                                // as strings, for example 250 becomes "250".
                                editor.clear();
                                editor.commit();
                                editor.putString("ui_id", String.valueOf(ui_id));
                                editor.putString("name", name);
                                editor.putString("coin", String.valueOf(coin));
                                editor.putString("avatar", avatar);
                                editor.commit();
                                // The flags "gt" in "fb" and "zy_1" in "zy" are set to "1" on
                                // every successful login.
                                preferences = getSharedPreferences("fb", Context.MODE_PRIVATE);
                                editor = preferences.edit();
                                editor.putString("gt", "1");
                                editor.commit();
                                preferences = getSharedPreferences("zy", Context.MODE_PRIVATE);
                                editor = preferences.edit();
                                editor.putString("zy_1", "1");
                                editor.commit();
                                startActivity(new Intent(Login_smsActivity.this, AdActivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                finish();
                                // Finishes the earlier login screen through its static field; if
                                // that field were null, the NullPointerException would be caught
                                // below after AdActivity has already been started.
                                LoginActivity.instance.finish();
                                instance.finish();
                            } else {
                                // Any status other than 1 shows the localized Login_failed string.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(Login_smsActivity.this, "" + getResources().getString(R.string.Login_failed), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                        } catch (Exception e) {
                            // Failures are only printed, so the user sees no message.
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

    /**
     * Disables the view right away. Each tick shows the whole seconds left using integer division,
     * so 45300 ms shows "45 S". onFinish enables the view again and sets the given text. The timer
     * is not stored, so it always runs for its full length.
     */
    public static void countDown(final TextView tv, long time, long countDownInterval, final String s){
        tv.setEnabled(false);
        CountDownTimer timer = new CountDownTimer(time, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv.setText(millisUntilFinished/1000 +" S");
            }

            @Override
            public void onFinish() {
                tv.setEnabled(true);
                tv.setText(s);
            }
        };
        timer.start();
    }


    /**
     * Returns true for null, for an empty string and for the literal text "null"; a string of
     * spaces counts as not empty.
     */
    public static boolean isNullString(@Nullable String string) {
        return string == null || string.length() == 0 || "".equals(string) || "null".equals(string);
    }
    /**
     * Holds the activity only weakly so pending messages do not keep it alive. Runnables posted
     * with post go straight to their run method and never pass through handleMessage.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<Login_smsActivity> mActivty;
        private MyHandler(Login_smsActivity activity) {
            mActivty = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Login_smsActivity activity = mActivty.get();
        }
    }
    @Override
    protected void onDestroy() {
        // Passing null removes every pending runnable and message, so a queued toast or countdown
        // start does not run after the activity is destroyed; a timer that has already started
        // keeps running.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
