/*
 * Runs the app once under Robolectric with native graphics, so real pixels are drawn. It starts a
 * local house-ads server from the stub file and launches LauncherActivity from the package's
 * launch intent. It then opens the drawer, prints the action bar title and each drawer entry, and
 * writes a screenshot. The server is stopped in finally, so a failure partway through does not
 * leave it running.
 */
package com.torlarex.joycemeyerministries;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import houseads.HouseAdsServer;

/** The start, not a test: plays the host's part, runs the launcher and shows what it displays. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        HouseAdsServer houseAds = new HouseAdsServer(new File("stubs/server/my-ads.json"));
        houseAds.start();
        try {
            Intent launcherIntent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.torlarex.joycemeyerministries");
            LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launcherIntent).setup().get();
            System.out.println("Action bar: " + launcher.getSupportActionBar().getTitle());
            // drawerLayout is a static field on LauncherActivity, and drawSlide then lets the
            // opening animation run its frames before the entries are read and the screen is
            // captured.
            LauncherActivity.drawerLayout.openDrawer(Gravity.START);
            AppTest.drawSlide(launcher);
            for (MenuItem entry : AppTest.drawerEntries(launcher)) {
                System.out.println("Drawer: " + entry.getTitle());
            }
            screenshot(launcher, new File("target/launcher.png"));
        } finally {
            houseAds.stop();
        }
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor is measured and laid out at exactly 1080 by 1920, so the capture has a fixed
        // size. The target directory must already exist, or FileOutputStream throws.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
