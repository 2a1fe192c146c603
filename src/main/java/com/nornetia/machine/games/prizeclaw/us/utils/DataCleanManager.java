/*
 * Deletes the contents of folders but leaves the folders themselves; subfolders are emptied depth
 * first so that their own delete can succeed.
 */
package com.nornetia.machine.games.prizeclaw.us.utils;

import android.content.Context;

import java.io.File;

public class DataCleanManager {

    /** Empties the app's cache folder and each folder given. */
    public static void cleanApplicationData(Context context, String... dirs) {
        deleteFilesIn(context.getCacheDir());
        for (String dir : dirs) {
            deleteFilesIn(new File(dir));
        }
    }

    private static void deleteFilesIn(File dir) {
        File[] files = dir.listFiles();
        // A path that is missing, unreadable or not a folder lists as null and is skipped.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFilesIn(file);
            }
            file.delete();
        }
    }
}
