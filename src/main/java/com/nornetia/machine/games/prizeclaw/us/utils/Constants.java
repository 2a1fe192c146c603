package com.nornetia.machine.games.prizeclaw.us.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Constants {

    public static IWXAPI wx_api;

    // getCurrentTime_Today and dataOne share this format.
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static long lastClickTime = Long.MIN_VALUE / 2;

    /** True when called again within ms of the last accepted click; that click is then ignored. */
    public static boolean isFastClick(int ms) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < ms) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** The current date and time as text. */
    public static String getCurrentTime_Today() {
        return new SimpleDateFormat(DATE_FORMAT).format(new Date());
    }

    /** A date-time text from getCurrentTime_Today as unix seconds. */
    public static String dataOne(String time) {
        try {
            return String.valueOf(new SimpleDateFormat(DATE_FORMAT).parse(time).getTime() / 1000);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Countdown text for the seconds left: HH:mm:ss, with the days in front when there are any. */
    public static String formatTimeBySecond(int seconds) {
        int days = seconds / 86400;
        String hms = String.format("%02d:%02d:%02d", seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
        return days > 0 ? days + "d " + hms : hms;
    }

    /** Whole days passed since the given unix seconds. */
    public static String getStandardDate(String timeSeconds) {
        long passed = System.currentTimeMillis() / 1000 - Long.parseLong(timeSeconds);
        return String.valueOf(passed / 86400);
    }

    /** The app's process name (its package unless the manifest names another). */
    public static String getAppProcessName(Context context) {
        return context.getApplicationInfo().processName;
    }

    /** The manifest's versionName. */
    public static String getLocalVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
