/*
 * Recharge screen. On creation it reads the saved JWT token and asks GET /recharge for the coin
 * packs, filling ids and packs in step so that a tapped row's position picks the pack id. A tap
 * posts that id to /recharge, turns the reply into a WeChat PayReq and sends it, and sets paying
 * to what sendReq returned. Each onResume, including the one after returning from WeChat, checks
 * and resets the payCode ispay flag when paying is set, then reloads the balance from /me.
 */
package com.nornetia.machine.games.prizeclaw.us;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nornetia.machine.games.prizeclaw.us.utils.Constants;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值页：我的金币、金币套餐，选中套餐后向服务器下单并调起微信支付
 * 支付结果由 WXPayEntryActivity 写入 payCode/ispay，回到本页时读取并刷新金币
 */
public class GoldActivity extends BaseActivity {

    private static final String TAG = GoldActivity.class.getSimpleName();
    /**
     * Used only when the shared Constants.wx_api is still null; otherwise the instance already
     * created, for example by LoginActivity, is reused as is.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private Button but_gold_fh;
    private TextView tv_gold_coins;
    private ListView lv_gold;
    /**
     * ids and packs are parallel lists: index i of each describes the same pack, and packs is the
     * adapter's backing list, so both are cleared and refilled together in sendpacks.
     */
    private List<String> ids = new ArrayList<>();
    private List<String> packs = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private SharedPreferences preferences;
    private String token;
    // 已调起微信支付，等待结果
    private boolean paying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold);
        preferences = getSharedPreferences("JWT", MODE_PRIVATE);
        // "0" is the fallback when no token was saved; it is still sent as the bearer value in
        // every request below.
        token = preferences.getString("token", "0");

        but_gold_fh = (Button) findViewById(R.id.but_gold_fh);
        tv_gold_coins = (TextView) findViewById(R.id.tv_gold_coins);
        lv_gold = (ListView) findViewById(R.id.lv_gold);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, packs);
        lv_gold.setAdapter(adapter);

        but_gold_fh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_gold.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes ids directly because ids was filled in the same order as
                // the adapter's rows.
                sendorder(ids.get(position));
            }
        });
        sendpacks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //支付回来：未支付（取消、失败）提示；金币以服务器为准
        if (paying) {
            // Cleared first so a later resume without a new payment does not check the flag again.
            paying = false;
            // Reassigns the field to the payCode file; the JWT token was already copied into
            // token, so later requests still use it.
            preferences = getSharedPreferences("payCode", MODE_PRIVATE);
            if (!preferences.getString("ispay", "0").equals("1")) {
                show_Toast(getResources().getString(R.string.pay_not_completed));
            }
            // Reset to "0" so a "1" left by this payment cannot count for the next one.
            preferences.edit().putString("ispay", "0").commit();
        }
        // Runs on every resume, including the first one after onCreate, so the shown balance is
        // refreshed from the server after each payment attempt.
        sendme();
    }

    //我的金币
    private void sendme() {
        String url = "https://api.example:8888/me";
        Log.e(TAG, "url：" + url);
        OkHttpUtils.get()
                .addHeader("Authorization", "Bearer " + token)
                .url(url)
                .id(100)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onError：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // Expects a JSON object with a coin field; on any parse error the
                            // previous text stays as it was.
                            tv_gold_coins.setText(object.getString("coin") + " Coins");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //金币套餐
    private void sendpacks() {
        String url = "https://api.example:8888/recharge";
        Log.e(TAG, "url：" + url);
        OkHttpUtils.get()
                .addHeader("Authorization", "Bearer " + token)
                .url(url)
                .id(100)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onError：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // The reply is a JSON array of {id, coins, price}. For coins 100 and
                            // price 6.00, the row reads "100 Coins    6.00". Clearing first keeps
                            // a repeated call from doubling the rows.
                            JSONArray array = new JSONArray(response);
                            ids.clear();
                            packs.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                ids.add(object.getString("id"));
                                packs.add(object.getString("coins") + " Coins    " + object.getString("price"));
                            }
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //下单，调起微信支付
    private void sendorder(String packid) {
        String url = "https://api.example:8888/recharge";
        Log.e(TAG, "url：" + url);
        OkHttpUtils.post()
                .addHeader("Authorization", "Bearer " + token)
                .addParams("id", packid)
                .url(url)
                .id(100)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onError：" + e.getMessage());
                        // A failed order request shows the same not-completed message as a
                        // cancelled or failed payment.
                        show_Toast(getResources().getString(R.string.pay_not_completed));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // The order reply carries the seven fields WeChat needs to open its
                            // payment page; each is copied into PayReq unchanged, and any missing
                            // field throws before anything is sent.
                            JSONObject object = new JSONObject(response);
                            PayReq req = new PayReq();
                            req.appId = object.getString("appid");
                            req.partnerId = object.getString("partnerid");
                            req.prepayId = object.getString("prepayid");
                            req.packageValue = object.getString("package");
                            req.nonceStr = object.getString("noncestr");
                            req.timeStamp = object.getString("timestamp");
                            req.sign = object.getString("sign");
                            if (Constants.wx_api == null) {
                                Constants.wx_api = WXAPIFactory.createWXAPI(GoldActivity.this, APP_ID, true);
                                Constants.wx_api.registerApp(APP_ID);
                            }
                            // The flag is cleared before sending, so a "1" read later in onResume
                            // can only come from this payment's result.
                            getSharedPreferences("payCode", MODE_PRIVATE).edit().putString("ispay", "0").commit();
                            // When sendReq returns false the request never reached WeChat; paying
                            // stays false, the toast is shown here, and onResume skips the flag
                            // check.
                            paying = Constants.wx_api.sendReq(req);
                            if (!paying) {
                                show_Toast(getResources().getString(R.string.pay_not_completed));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
