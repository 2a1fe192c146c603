package com.nornetia.machine.games.prizeclaw.us.uppic;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Keeps picked images as JPEG files in the app's cache folder before they are uploaded. */
public class SDPathUtils {

    /**
     * The app's cache folder, ending with a separator. Android points java.io.tmpdir at the
     * app's cache folder when the app starts.
     */
    public static String getCachePath() {
        return new File(System.getProperty("java.io.tmpdir")).getAbsolutePath() + File.separator;
    }

    public static void saveBitmap(Bitmap bitmap, String fileName) {
        try {
            FileOutputStream out = new FileOutputStream(getCachePath() + fileName);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
