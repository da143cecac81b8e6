/*
 * The order matters: rows go into the library before the home screen starts, the permission answer
 * is delivered before settle so the work it triggers runs, and the window is measured and laid out
 * again at 1080 by 1920 just before drawing, after rows() has laid the list out at its own size.
 */
package com.elnelor.maxvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import stubs.media.MediaLibraryProvider;

/**
 * Starts the app as the launcher does, on a phone whose media library holds the videos of the
 * folder named by -Dvideos, grants storage access when the app asks, prints the screen and saves
 * it as a PNG (-Dscreenshot, target/home.png by default). Run through the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * No assertion: the run fails only if something throws, such as a missing folder for the PNG.
     */
    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaLibraryProvider.class, "media");
        // listFiles gives null for a missing folder or a plain file, which leaves the library
        // empty; the default is the working folder.
        File[] files = new File(System.getProperty("videos", ".")).listFiles();
        for (File file : files == null ? new File[0] : files) {
            // Case-blind and anchored to the end of the name: "Trip.MP4" matches, "trip.mp4.part"
            // does not.
            if (file.getName().matches("(?i).*\\.(mp4|m4v|3gp|mkv|webm|mov|avi)")) {
                ContentValues values = new ContentValues();
                // Only the path is given, so the provider fills name, size, type and duration and
                // uses the file's modification time as the date taken.
                values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
                app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            }
        }

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity_Home home = Robolectric.buildActivity(Activity_Home.class, launch).setup().get();
        // Nothing is granted up front here, so the app may ask; Robolectric shows no dialog, so
        // the grant is recorded and the answer delivered by hand.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        Phone.settle();

        System.out.println("Toolbar: " + home.getSupportActionBar().getTitle());
        Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < drawer.size(); i++) {
            System.out.println("Drawer: " + drawer.getItem(i).getTitle());
        }
        for (String row : Phone.rows((RecyclerView) home.findViewById(R.id.recyclerView_videosList))) {
            System.out.println("Library: " + row);
        }

        View root = home.getWindow().getDecorView();
        // Drawing needs a measured and laid-out tree; native graphics mode makes the canvas
        // produce real pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File png = new File(System.getProperty("screenshot", "target/home.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }
}
