/*
 * Lets a signed-in user redeem an invitation code, and first bind a phone number by SMS
 * verification when the account has none. onCreate reads the stored bearer token, finds the views,
 * attaches the listeners and calls send_me; its reply picks which of two panels is visible:
 * enterRlSj for phone binding, or enterRlSr for code entry. The send button requests an SMS code
 * through sendsmscode and starts a 60-second resend countdown on success, and the continue button
 * posts the code and phone to sendcon, which switches to the code panel. Submitting the invitation
 * code goes through send and MyStringCallback. All view changes from network callbacks go through
 * the shared handler, which onDestroy empties.
 */
package com.nornetia.machine.games.prizeclaw.us;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class EnterinvitationActivity extends AppCompatActivity {
    private ImageView sr_yqm_fh;
    private Button yqm_fxyqm;
    private EditText yqm_et;
    /**
     * Bearer token read from the "JWT" preferences in onCreate and sent in the Authorization
     * header by send_me, sendcon and send.
     */
    private String token;
    private static final String TAG = EnterinvitationActivity.class.getSimpleName();
    /**
     * Reassigned to several preference files ("user", "JWT", "Ad", "role") as the code runs, so it
     * always refers to whichever file was loaded last.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Static so the anonymous listeners and MyStringCallback can log events; it is set on every
     * onCreate.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;
    private RelativeLayout enterRlSj, enterRlSr;
    private LinearLayout llEnterCenter;
    private TextView tvEnterCountry, tvEnterCode;
    /**
     * Static because the static sRunnable must reach it; it holds the view of the most recently
     * created instance.
     */
    private static TextView tvEnterSend;
    private RelativeLayout rlEnterContinue, rlEnterSend, rlEnterCountry;
    private EditText etEnterPhone, etEnterVcode;
    private Context context;
    /**
     * Created in onCreate on the main thread, so every runnable posted to it runs on the main
     * thread and may touch views.
     */
    private Handler handler= null;
    /**
     * Loaded once in onCreate, then shown from the back button or onRestart only if loading has
     * finished by then.
     */
    private InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterinvitation);
        handler = new Handler();
        context=this;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mInterstitialAd = new InterstitialAd(this);

        // set the ad unit ID

        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdRequest adRequest = new AdRequest.Builder().build();


        // Load ads into Interstitial Ads

        mInterstitialAd.loadAd(adRequest);
        // 取数据
        preferences = getSharedPreferences("user", MODE_PRIVATE);

        // Only the "JWT" file is read; when no token is stored, "0" is used and is still sent as
        // the bearer value.
        preferences = getSharedPreferences("JWT", MODE_PRIVATE);
        token=preferences.getString("token", "0");
        // The order matters: init must find the views before onclicks attaches listeners to them
        // and before send_me's reply toggles the panels.
        init();
        onclicks();
        send_me(token);
    }

    public void init(){
        yqm_et = (EditText) findViewById(R.id.yqm_et);
        // Restricts the invitation code field to the numeric keyboard.
        yqm_et.setInputType(InputType.TYPE_CLASS_NUMBER);
        yqm_fxyqm=(Button) findViewById(R.id.img_yqm_tj);
        sr_yqm_fh=(ImageView)findViewById(R.id.sr_yqm_fh);
        enterRlSj= (RelativeLayout) findViewById(R.id.enter_rl_sj);
        llEnterCenter= (LinearLayout) findViewById(R.id.ll_enter_center);
        rlEnterCountry= (RelativeLayout) findViewById(R.id.rl_enter_country);
        tvEnterCountry= (TextView) findViewById(R.id.tv_enter_country);
        tvEnterCode= (TextView) findViewById(R.id.tv_enter_code);
        etEnterPhone= (EditText) findViewById(R.id.et_enter_phone);
        etEnterVcode= (EditText) findViewById(R.id.et_enter_vcode);
        rlEnterSend= (RelativeLayout) findViewById(R.id.rl_enter_send);
        tvEnterSend= (TextView) findViewById(R.id.tv_enter_send);
        rlEnterContinue= (RelativeLayout) findViewById(R.id.rl_enter_continue);
        enterRlSr= (RelativeLayout) findViewById(R.id.enter_rl_sr);
    }


    public void onclicks() {
        // When the new text starts with "0" the field is emptied and the cursor moved to position
        // 0, so "0123" leaves an empty field while "1023" stays. The setText call fires this
        // listener again with empty text, which passes the check, so it does not loop.
        yqm_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // invitation codes may not start with 0
                if (yqm_et.toString().equals("0") || s.toString().startsWith("0")) {
                    yqm_et.setText("");
                    yqm_et.setSelection(yqm_et.getText().toString().length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        yqm_fxyqm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty field only shows a toast; otherwise an analytics click event is logged
                // before the trimmed code is submitted through send.
                if(yqm_et.getText().toString().isEmpty()){
                    Toast.makeText(context,""+getResources().getString(R.string.Please_enter_then_click),Toast.LENGTH_SHORT).show();
                }else {

                    String name = "enter_invitation";
                    String text = "onclick_ei";
                    Bundle bundle = new Bundle();
                    bundle.putString("ei_name", name);
                    bundle.putString("ei_text", text);
                    mFirebaseAnalytics.logEvent("enter_invitation_onclick", bundle);

                    send(yqm_et.getText().toString().trim());
                }
            }
        });
        // The screen is finished first; the interstitial is then shown only when the "Ad" flags
        // "ads" and "ads6" are both true and role "r" is not 1. A missing role reads as -1, which
        // counts as not 1.
        sr_yqm_fh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                preferences = getSharedPreferences("Ad", MODE_PRIVATE);
                boolean ads =preferences.getBoolean("ads", false);
                boolean ads6 =preferences.getBoolean("ads6", false);
                preferences = getSharedPreferences("role", MODE_PRIVATE);
                int lv= preferences.getInt("r", -1);
                Log.i("ads++0+++",""+ads+"   "+ads6+lv);
                if(lv!=1&&ads&&ads6){
                    if (mInterstitialAd.isLoaded()) {
                        Log.d(TAG,"show");
                        mInterstitialAd.show();

                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }
                }
            }
        });
        rlEnterCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked country's name and dialing code fill the two labels, with "+" added,
                // e.g. code 44 becomes "+44"; that label is later put in front of the phone
                // number.
                CountryPicker.newInstance(null, new OnPick() {
                    @Override
                    public void onPick(Country country) {
                        tvEnterCountry.setText(country.name);
                        tvEnterCode.setText("+"+country.code);
                    }
                }).show(getSupportFragmentManager(), "country");
            }
        });
        tvEnterSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs only when both the phone text and the code label pass isNullString. The
                // number sent is label plus trimmed phone, e.g. "+1" and "5550100" give
                // "+15550100".
                if(!isNullString(etEnterPhone.getText().toString())&&!isNullString(tvEnterCode.getText().toString())){
                    sendsmscode(tvEnterCode.getText().toString()+etEnterPhone.getText().toString().trim());
                }else {
                    Toast.makeText(context, "Please enter a phone number and select country and region", Toast.LENGTH_SHORT).show();
                }
            }
        });
        rlEnterContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceeds only when the verification-code field is non-empty, and sends the same
                // label-plus-phone string that the send button built; with an empty field nothing
                // happens.
                if(!isNullString(etEnterVcode.getText().toString())&&!isNullString(etEnterVcode.getText().toString())){
                    sendcon(etEnterVcode.getText().toString().trim(),tvEnterCode.getText().toString()+etEnterPhone.getText().toString().trim());
                }
            }
        });
    }


    /**
     * Posted to the handler after a successful SMS request; it starts a 60,000 ms countdown with
     * 1,000 ms ticks that ends with the label "Resend".
     */
    private static final Runnable sRunnable = new Runnable() {
        @Override
        public void run() {
            countDown(tvEnterSend, 60 * 1000, 1000, "Resend");
        }
    };
    /**
     * Disables the view for the whole countdown. Each tick shows whole seconds left by integer
     * division, e.g. 59,999 ms shows "59 S". onFinish re-enables the view and puts info back. Each
     * call creates and starts its own timer.
     */
    public static void countDown(TextView tv, long millisInFuture, long countDownInterval, String info) {
        tv.setEnabled(false);
        CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv.setText(millisUntilFinished / 1000 + " S");
            }

            @Override
            public void onFinish() {
                tv.setEnabled(true);
                tv.setText(info);
            }
        };
        timer.start();
    }
    /**
     * True for null, for an empty string, or for the literal text "null"; whitespace such as "  "
     * counts as non-empty.
     */
    public static boolean isNullString(@Nullable String str) {
        return str == null || str.length() == 0 || "".equals(str) || "null".equals(str);
    }
    /**
     * POSTs the combined phone string. The reply is parsed inside parseNetworkResponse: status 1
     * posts sRunnable to start the countdown, and any other status posts a "Failed to send" toast.
     * onError is empty, so network failures show nothing to the user.
     */
    private void sendsmscode(String str) {
        String url = "https://app.example:8888/sms/get_verification_code";
        Log.e(TAG, "url：" + url);
        Log.e(TAG, "str：" + str);
        OkHttpUtils.post()
                .addParams("phone", ""+str)
                .url(url)
                .id(100)
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {

                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String json = response.body().string();
                        Log.e(TAG, "obj:" + json);
                        JSONObject obj = new JSONObject(json);
                        int status = obj.getInt("status");
                        if (status==1){
                            handler.post(sRunnable);
                        }else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context,"Failed to send", Toast.LENGTH_SHORT).show();
                                }
                            });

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
     * GETs the bind endpoint with the bearer token; the verification code goes in the "token"
     * parameter and the combined phone in "phone". Status 1 hides the binding panel and shows the
     * code panel; other statuses and parse errors only reach the log.
     */
    private void sendcon(String str,String str2) {
        String url = "https://app.example:8888/me/bindphone";
        Log.e(TAG, "url：" + url);
        Log.e(TAG, "str2："+str2);
        OkHttpUtils.get()
                .addHeader("Authorization", "Bearer " + token)
                .addParams("token", ""+str)
                .addParams("phone", ""+str2)
                .url(url)
                .id(100)
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {

                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        try {
                            String json = response.body().string();
                            Log.e(TAG, "obj:" + json);
                            JSONObject obj = new JSONObject(json);
                            int status = obj.getInt("status");
                            if (status==1){
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        enterRlSj.setVisibility(View.GONE);
                                        enterRlSr.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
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

    /**
     * POSTs the invitation code as "inviterCode" with the bearer token; the reply is handled by
     * MyStringCallback.
     */
    private void send(String str) {
        String url = "https://app.example:8888/me/invite";
        Log.e(TAG, "url：" + url);
        OkHttpUtils.post()
                .addHeader("Authorization", "Bearer " + token)
                .addParams("inviterCode", ""+str)
                .url(url)
                .id(100)
                .build()
                .execute(new MyStringCallback());
    }
    /**
     * Shows a dialog that cannot be cancelled, with str as its message and only the right button,
     * labelled confirm, which dismisses it. Its width is the screen width minus one sixth, e.g.
     * 1080 px gives 1080 - 180 = 900 px.
     */
    private void showOneDialog(String str){
        AlertDialog alertDialog1 = new AlertDialog.Builder(EnterinvitationActivity.this).create();
        View popu = getLayoutInflater().inflate(R.layout.layout_dialog_yj, null);
        alertDialog1.setView(popu, 0, 0, 0, 0);
        alertDialog1.setCancelable(false);
        alertDialog1.show();

        WindowManager wm = this.getWindowManager();

        int width = wm.getDefaultDisplay().getWidth();

        WindowManager.LayoutParams params =
                alertDialog1.getWindow().getAttributes();
        params.width = width - (width / 6);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        alertDialog1.getWindow().setAttributes(params);

        Button dialog_queding = (Button)
                popu.findViewById(R.id.splash_dialog_left);
        Button dialog_quxiao = (Button)
                popu.findViewById(R.id.splash_dialog_right);
        TextView dialog_warnmessage = (TextView) popu.findViewById(R.id.warnmessage);
        dialog_warnmessage.setText(str);
        dialog_queding.setVisibility(View.GONE);
        dialog_quxiao.setText(""+getResources().getString(R.string.confirm));
        dialog_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.dismiss();
            }
        });
    }




    /**
     * Uses the same rule as the back button for showing the interstitial, but checks the "ads10"
     * flag instead of "ads6".
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        preferences = getSharedPreferences("Ad", MODE_PRIVATE);
        boolean ads =preferences.getBoolean("ads", false);
        boolean ads10 =preferences.getBoolean("ads10", false);
        preferences = getSharedPreferences("role", MODE_PRIVATE);
        int lv= preferences.getInt("r", -1);
        Log.i("ads++0+++",""+ads+"   "+ads10+lv);
        if(lv!=1&&ads&&ads10){
            if (mInterstitialAd.isLoaded()) {
                Log.d(TAG,"show");
                mInterstitialAd.show();

            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
        }
    }
    /**
     * Fetches the profile with the given token. An empty "phone" shows the binding panel, and any
     * other value shows the code panel. A reply without "phone" throws a JSONException, which is
     * caught and printed, leaving the panels as the layout set them.
     */
    private void send_me(String str) {
        String url = "https://app.example:8888/me";
        Log.e(TAG, "url：" + url);
        OkHttpUtils.get()
                .addHeader("Authorization", "Bearer " + str)
                .url(url)
                .id(100)
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {

                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {

                        try {
                            String json = response.body().string();
                            Log.e(TAG, "obj:" + json);
                            JSONObject obj = new JSONObject(json);
                            String phone = obj.getString("phone");
                            Log.e(TAG, "phone:" + phone);
                            if(phone.equals("")){
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        enterRlSj.setVisibility(View.VISIBLE);
                                        enterRlSr.setVisibility(View.GONE);
                                    }
                                });
                            }else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        enterRlSj.setVisibility(View.GONE);
                                        enterRlSr.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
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
    @Override
    protected void onDestroy() {
        // Drops queued runnables so that pending panel changes, toasts or dialogs do not run
        // against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Inner class, so it uses the activity's preferences, handler, views and analytics.
     */
    public class MyStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {

        }

        @Override
        public void onAfter(int id) {

        }

        /**
         * Accepts every HTTP code, so parseNetworkResponse alone decides how each code is handled.
         */
        @Override
        public boolean validateReponse(Response response, int id) {
            return true;
        }

        @Override
        public String parseNetworkResponse(Response response, int id) throws IOException {
            // A 2xx reply returns its body text. A 401 clears the "user" and "JWT" preferences,
            // opens LoginActivity, finishes this screen and then throws. Any other code throws
            // with the code and body, so no body reaches onResponse.
            if (response.code() >= 200 && response.code() < 300) {
                return response.body().string();
            } else if (response.code() == 401) {
                //token过期的状态码
                preferences = getSharedPreferences("user", MODE_PRIVATE);
                editor = preferences.edit();
                editor.clear();
                // commit writes synchronously, so the stored credentials are gone before
                // LoginActivity starts.
                editor.commit();
                preferences = getSharedPreferences("JWT", MODE_PRIVATE);
                editor = preferences.edit();
                editor.clear();
                editor.commit();
                startActivity(new Intent(EnterinvitationActivity.this, LoginActivity.class));
                finish();
                throw new IOException("code is:" + response.code() + "\n" +
                        response.body().string());
            } else {

                throw new IOException("code is:" + response.code() + "\n" + response.body().string());
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.e(TAG, "onError：" + e.getMessage());
        }

        /**
         * Maps the reply's status: 1 clears the field, shows the Congratulations dialog and logs
         * an analytics event; 2, 3 and 4 show their message toasts; 0 shows "input error". Any
         * other status does nothing, and malformed JSON is caught and printed.
         */
        @Override
        public void onResponse(String response, int id) {
            Log.e(TAG, "onResponse：complete");
            Log.e(TAG, "onResponse：" + response);

            try {

                JSONObject obj = new JSONObject(response);
                int status=obj.getInt("status");
                if (status==1){
yqm_et.setText("");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showOneDialog(""+getResources().getString(R.string.Congratulations));
                        }
                    });
                    String name = "enter_invitation";
                    Bundle bundle = new Bundle();
                    bundle.putString("enter_invitation_name", name);
                    mFirebaseAnalytics.logEvent("enter_invitation", bundle);

                }else if(status==2){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getBaseContext(), ""+getResources().getString(R.string.Has_been_invited), Toast.LENGTH_SHORT).show();
                        }
                    });
                }else if(status==3){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getBaseContext(), ""+getResources().getString(R.string.can_not_enter), Toast.LENGTH_SHORT).show();
                        }
                    });
                }else if(status==4){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getBaseContext(), ""+getResources().getString(R.string.sorry_), Toast.LENGTH_SHORT).show();
                        }
                    });
                }else if(status==0){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getBaseContext(), "input error", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Only logs the progress value.
         */
        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);
        }

    }
}
