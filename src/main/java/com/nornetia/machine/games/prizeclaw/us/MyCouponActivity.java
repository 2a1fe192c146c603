/*
 * Shows the signed-in user's weekly and monthly coupon cards and lets a tap claim coins from one
 * of them. onCreate reads the bearer token from AppSharePreference, binds the views and wires the
 * taps, then calls sendcoupon. sendcoupon's GET fills couponArrayList and, through a Handler post,
 * the two cards. A tap on a card records which one in selectedCouponIndex and sends that coupon's
 * ID to sendgetcoin, whose reply decides a toast and, on success, which card's claim image to
 * swap. Network replies are parsed off the UI thread and reach the views only via handler, whose
 * queue is emptied in onDestroy.
 */
package com.nornetia.machine.games.prizeclaw.us;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornetia.machine.games.prizeclaw.us.model.Coupon;
import com.nornetia.machine.games.prizeclaw.us.utils.AppSharePreference;
import com.nornetia.machine.games.prizeclaw.us.utils.AppToastMgr;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class MyCouponActivity extends BaseActivity {
    private static final String TAG = "MyCouponActivity";

    private RelativeLayout relativeLayout;
    private ImageView mcFh;
    private RelativeLayout rlWk;
    private TextView tvWk;
    private ImageView mcWkC;
    private ImageView mcClaim;
    private RelativeLayout rlMt;
    private TextView tvMt;
    private ImageView mcMtC;
    private ImageView mcClaimMt;

    private String token = "";
    private Handler handler;
    private Context context;
    /**
     * Filled by sendcoupon's reply. The tap handlers read slot 0 for the weekly card and slot 1
     * for the monthly card, so the list must be loaded and hold enough entries before a card is
     * tapped.
     */
    private ArrayList<Coupon> couponArrayList;
    private int selectedCouponIndex = 0; // 0: 无选择，1: 周卡，2: 月卡

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        context = this;
        // Created on the main thread here, so every Runnable posted to it later runs on the main
        // thread, where views may be changed.
        handler = new Handler();
        // 从SharedPreferences中获取token
        token = String.valueOf(AppSharePreference.get(context, "token", token));
        // Logs only whether a token is present, masked as asterisks, and never the token itself.
        Log.d(TAG, "token    " + (token.isEmpty() ? "" : "***"));
        initView();
        onClick();
        // Runs after initView and onClick so the views exist by the time the reply's Runnable
        // touches them.
        sendcoupon();
    }

    private void initView() {
        relativeLayout = findViewById(R.id.relativeLayout);
        mcFh = findViewById(R.id.mc_fh);
        rlWk = findViewById(R.id.rl_wk);
        tvWk = findViewById(R.id.tv_wk);
        mcWkC = findViewById(R.id.mc_wk_c);
        mcClaim = findViewById(R.id.mc_claim);
        rlMt = findViewById(R.id.rl_mt);
        tvMt = findViewById(R.id.tv_mt);
        mcMtC = findViewById(R.id.mc_mt_c);
        mcClaimMt = findViewById(R.id.mc_claim_mt);
    }

    private void onClick() {
        mcFh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rlWk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the request so the success Runnable in sendgetcoin knows which claim
                // image to replace.
                selectedCouponIndex = 1;
                sendgetcoin(String.valueOf(couponArrayList.get(0).getID()));
            }
        });
        rlMt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCouponIndex = 2;
                sendgetcoin(String.valueOf(couponArrayList.get(1).getID()));
            }
        });
    }

    /**
     * Fetches the coupon list as a JSON array and maps it onto the two fixed card slots.
     */
    private void sendcoupon() {
        String url = "https://api.clawgame.example:8888/coupon/";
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
                            int code = response.code();
                            Log.e(TAG, "obj:" + obj + "     code" + code);
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Coupon>>() {
                            }.getType();
                            couponArrayList = gson.fromJson(obj, type);
                            for (Coupon coupon : couponArrayList) {

                            }
                            // View changes are posted to the main-thread handler because this
                            // parse step does not run on the main thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Only indexes 0 and 1 are mapped, and further coupons are
                                    // skipped. An array with a single entry leaves the monthly
                                    // card as the layout defines it.
                                    for (int i = 0; i < couponArrayList.size(); i++) {
                                        if (i == 0) {
                                            // The weekly card is shown only when the first
                                            // coupon's type is 8, and the monthly card only when
                                            // the second coupon's type is 9; any other type hides
                                            // the card.
                                            if (couponArrayList.get(i).getType() == 8) {
                                                rlWk.setVisibility(View.VISIBLE);
                                            } else {
                                                rlWk.setVisibility(View.GONE);
                                            }
                                            // For example, leftDays 3 and sumDays 7 display as "3
                                            // / 7 Days".
                                            tvWk.setText(couponArrayList.get(i).getLeftDays() + " / " + couponArrayList.get(i).getSumDays() + " Days");
                                            // isIsClaim true selects the wk_claim image and false
                                            // selects wk_claimed, and the monthly card below uses
                                            // the same mapping.
                                            if (couponArrayList.get(i).isIsClaim()) {
                                                mcClaim.setImageDrawable(getResources().getDrawable(R.drawable.wk_claim));
                                            } else {
                                                mcClaim.setImageDrawable(getResources().getDrawable(R.drawable.wk_claimed));
                                            }
                                        }
                                        if (i == 1) {
                                            if (couponArrayList.get(i).getType() == 9) {
                                                rlMt.setVisibility(View.VISIBLE);
                                            } else {
                                                rlMt.setVisibility(View.GONE);
                                            }
                                            tvMt.setText(couponArrayList.get(i).getLeftDays() + " / " + couponArrayList.get(i).getSumDays() + " Days");
                                            if (couponArrayList.get(i).isIsClaim()) {
                                                mcClaimMt.setImageDrawable(getResources().getDrawable(R.drawable.wk_claim));
                                            } else {
                                                mcClaimMt.setImageDrawable(getResources().getDrawable(R.drawable.wk_claimed));
                                            }
                                        }
                                    }
                                }

                            });

                        } catch (Exception e) {
                            // Any failure, such as a body that is not a coupon array, is only
                            // printed, and the cards keep their layout state.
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
     * Claims coins for the coupon whose ID is passed as a query parameter, then reports the
     * server's status field to the user.
     */
    private void sendgetcoin(String ID) {
        String url = "https://api.clawgame.example:8888/coupon/getcoin?ID=" + ID;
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
                            int code = response.code();
                            Log.e(TAG, "obj:" + obj + "     code" + code);
                            JSONObject jsonObject = new JSONObject(obj);
                            // getInt throws when status is missing or not numeric; that lands in
                            // the catch below, so no toast is shown.
                            int mstatus = jsonObject.getInt("status");
                            if (mstatus == 1) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On success the "coupon" preference is stored as false
                                        // before the toast and image change.
                                        AppSharePreference.put(context, "coupon", false);
                                        AppToastMgr.ToastLongCenter(context, "Received successful +35 Coins");
                                        // Index 1 swaps the weekly card's image and index 2 the
                                        // monthly card's; index 0 changes neither.
                                        if (selectedCouponIndex == 1) {
                                            mcClaim.setImageDrawable(getResources().getDrawable(R.drawable.wk_claimed));
                                        } else if (selectedCouponIndex == 2) {
                                            mcClaimMt.setImageDrawable(getResources().getDrawable(R.drawable.wk_claimed));
                                        }
                                    }
                                });

                            } else {
                                // Any status other than 1 is reported as coins already received
                                // today.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppToastMgr.ToastLongCenter(context, "You already received today's coins.");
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
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 移除所有未执行的任务
        handler.removeCallbacksAndMessages(null);
    }
}
