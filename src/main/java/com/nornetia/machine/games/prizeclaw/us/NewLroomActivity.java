package com.nornetia.machine.games.prizeclaw.us;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.nornetia.machine.games.prizeclaw.us.fragment.ActivitiesFragment;
import com.nornetia.machine.games.prizeclaw.us.fragment.GrabFragment;
import com.nornetia.machine.games.prizeclaw.us.fragment.MeFragment;
import com.nornetia.machine.games.prizeclaw.us.utils.AppSharePreference;
import com.nornetia.machine.games.prizeclaw.us.utils.WebSocketServicelroom;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：底部三个标签（抓娃娃、活动、我的）
 */
public class NewLroomActivity extends BaseActivity {

    // 娃娃寄存天数（convert_time），过期自动兑换成金币
    public static String ct = "15";
    private TabLayout tl_newlroom;
    private List<Fragment> pages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newlroom);
        ct = String.valueOf(AppSharePreference.get(this, "convert_time", ct));

        pages.add(new GrabFragment());
        pages.add(new ActivitiesFragment());
        pages.add(new MeFragment());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < pages.size(); i++) {
            transaction.add(R.id.fl_newlroom, pages.get(i));
            if (i > 0) {
                transaction.hide(pages.get(i));
            }
        }
        transaction.commit();

        tl_newlroom = (TabLayout) findViewById(R.id.tl_newlroom);
        tl_newlroom.addTab(tl_newlroom.newTab().setText(R.string.tab_grab));
        tl_newlroom.addTab(tl_newlroom.newTab().setText(R.string.tab_activities));
        tl_newlroom.addTab(tl_newlroom.newTab().setText(R.string.tab_me));
        tl_newlroom.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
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

    @Override
    protected void onDestroy() {
        WebSocketServicelroom.closeWebsocket(false);
        super.onDestroy();
    }
}
