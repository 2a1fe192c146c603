/*
 * Picks the largest unit that fits the elapsed seconds, using 30-day months and 365-day years, and
 * rounds down.
 */
package com.nornetia.machine.games.prizeclaw.us.utils;

import java.util.Date;

/** How long ago a date was, as short English text. */
public class RelativeDateFormat {

    public static String format(Date date) {
        long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
        // A date in the future gives negative seconds and so "just now".
        if (seconds < 60) {
            return "just now";
        }
        if (seconds < 3600) {
            return ago(seconds / 60, "minute");
        }
        if (seconds < 86400) {
            return ago(seconds / 3600, "hour");
        }
        if (seconds < 30 * 86400L) {
            return ago(seconds / 86400, "day");
        }
        if (seconds < 365 * 86400L) {
            return ago(seconds / (30 * 86400L), "month");
        }
        return ago(seconds / (365 * 86400L), "year");
    }

    private static String ago(long n, String unit) {
        // Plural unless n is 1: 7200 seconds gives "2 hours ago", and 3600 gives "1 hour ago".
        return n + " " + unit + (n == 1 ? "" : "s") + " ago";
    }
}
