/*
 * Home screen with three tabs, each backed by a fragment. All three fragments are added once and
 * then only shown or hidden, so each keeps its state when the user switches tabs. On creation it
 * loads the stored deposit-days value into the static ct, then asks GET /loginstatus. The reply
 * updates ct, stores shipcost in prefs "yj", and stores convert_time and coupon through
 * AppSharePreference for other screens. Destroying this screen closes the room WebSocket.
 */
package com.nornetia.machine.games.prizeclaw.us;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.nornetia.machine.games.prizeclaw.us.fragment.ActivitiesFragment;
import com.nornetia.machine.games.prizeclaw.us.fragment.GrabFragment;
import com.nornetia.machine.games.prizeclaw.us.fragment.MeFragment;
import com.nornetia.machine.games.prizeclaw.us.utils.AppSharePreference;
import com.nornetia.machine.games.prizeclaw.us.utils.WebSocketServicelroom;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 首页：底部三个标签（抓娃娃、活动、我的）
 */
public class NewLroomActivity extends BaseActivity {

    private static final String TAG = "NewLroomActivity";

    // 娃娃寄存天数（convert_time），过期自动兑换成金币
    public static String ct = "15";
    private TabLayout tl_newlroom;
    private List<Fragment> pages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newlroom);
        // The current ct ("15" on first launch) is the fallback when nothing is stored;
        // String.valueOf turns whatever AppSharePreference.get returns back into a String.
        ct = String.valueOf(AppSharePreference.get(this, "convert_time", ct));
        send();

        pages.add(new GrabFragment());
        pages.add(new ActivitiesFragment());
        pages.add(new MeFragment());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only index 0 (grab) stays visible; the others are added hidden, which matches the first
        // tab that TabLayout selects when the first tab is added.
        for (int i = 0; i < pages.size(); i++) {
            transaction.add(R.id.fl_newlroom, pages.get(i));
            if (i > 0) {
                transaction.hide(pages.get(i));
            }
        }
        transaction.commit();

        tl_newlroom = (TabLayout) findViewById(R.id.tl_newlroom);
        // The tabs are added in the same order as pages, because the listener maps each tab
        // position straight to pages.get(position).
        tl_newlroom.addTab(tl_newlroom.newTab().setText(R.string.tab_grab));
        tl_newlroom.addTab(tl_newlroom.newTab().setText(R.string.tab_activities));
        tl_newlroom.addTab(tl_newlroom.newTab().setText(R.string.tab_me));
        tl_newlroom.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting one tab and unselecting another each run as separate transactions, one
                // show and one hide, so exactly one page is visible after each switch.
                getSupportFragmentManager().beginTransaction().show(pages.get(tab.getPosition())).commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                getSupportFragmentManager().beginTransaction().hide(pages.get(tab.getPosition())).commit();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    // 登录状态：邮费、寄存天数、是否有可领取的优惠券
    private void send() {
        String token = getSharedPreferences("JWT", MODE_PRIVATE).getString("token", "0");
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
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            // ct is updated in memory before the writes below, so if a later field
                            // such as shipcost is missing, the new ct is kept in memory but not
                            // stored.
                            ct = jsonObject.getString("convert_time");
                            getSharedPreferences("yj", MODE_PRIVATE).edit().putInt("shipcost", jsonObject.getInt("shipcost")).commit();
                            AppSharePreference.put(NewLroomActivity.this, "convert_time", ct);
                            AppSharePreference.put(NewLroomActivity.this, "coupon", jsonObject.getBoolean("coupon"));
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
        // Runs before super.onDestroy, which then removes this screen from BaseActivity's list.
        WebSocketServicelroom.closeWebsocket(false);
        super.onDestroy();
    }
}
