/*
 * Resolves the activity that a MAIN/LAUNCHER intent, limited to this app's package, points to,
 * then builds it through create, start, resume and visible and runs the main looper for 500 ms. It
 * then lays the window out at 720×1280 and draws it into a PNG. Finally it prints the visible
 * texts and asserts that the screen is LoginActivity, showing both login strings.
 */
package com.nornetia.machine.games.prizeclaw.us;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/** The start: the host launches the manifest's launcher activity; prints its texts and writes target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherShowsTheLoginScreen() throws Exception {
        TestSupport.server();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // resolveActivity returns null when no launcher is declared, so info.activityInfo throws
        // here. asSubclass throws ClassCastException if the resolved class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, main).setup().visible().get();
        TestSupport.idleFor(500);

        View root = activity.getWindow().getDecorView();
        // Measuring and laying out the decor view by hand at a fixed 720×1280 gives the bitmap
        // below exactly that size.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream needs a target directory relative to the working directory, or it
        // throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = TestSupport.texts(root);
        System.out.println(launcher.getSimpleName() + " shows: " + texts);
        assertTrue(activity instanceof LoginActivity);
        assertTrue(texts.contains(activity.getString(R.string.login_sms)));
        assertTrue(texts.contains(activity.getString(R.string.login_wechat)));
    }
}
