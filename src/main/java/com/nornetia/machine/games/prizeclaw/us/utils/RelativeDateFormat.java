package com.nornetia.machine.games.prizeclaw.us.utils;

import java.util.Date;

/** How long ago a date was, as short English text. */
public class RelativeDateFormat {

    public static String format(Date date) {
        long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
        if (seconds < 60) {
            return "just now";
        }
        if (seconds < 3600) {
            return seconds / 60 + " minutes ago";
        }
        if (seconds < 86400) {
            return seconds / 3600 + " hours ago";
        }
        if (seconds < 30 * 86400L) {
            return seconds / 86400 + " days ago";
        }
        if (seconds < 365 * 86400L) {
            return seconds / (30 * 86400L) + " months ago";
        }
        return seconds / (365 * 86400L) + " years ago";
    }
}
