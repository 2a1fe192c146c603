package com.nornetia.machine.games.prizeclaw.us.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class AppToastMgr {

    /** A long toast in the middle of the screen. */
    public static void ToastLongCenter(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
