/*
 * Each screen extending this class adds itself to one static list when created and removes itself
 * when destroyed, so removeALLActivity can finish every screen still alive; show_Toast is a
 * short-toast shortcut.
 */
package com.nornetia.machine.games.prizeclaw.us;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有页面的基类：记录存活的页面，退出登录时一起关闭
 */
public class BaseActivity extends AppCompatActivity {

    private static List<Activity> activityList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityList.add(this);
    }

    @Override
    protected void onDestroy() {
        activityList.remove(this);
        super.onDestroy();
    }

    public void show_Toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    //关闭所有页面
    public void removeALLActivity() {
        // The loop walks a copy, so removals made by onDestroy can never change the list being
        // iterated.
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
    }
}
