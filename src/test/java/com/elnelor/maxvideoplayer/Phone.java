/*
 * Simulates a phone for Robolectric tests and drives the app on it. The constructor makes
 * background tasks run inline, mounts MediaLibraryProvider as the media library, grants storage
 * access and creates the storage folder that addVideo fills with small MP4 files. holdTasks moves
 * background tasks onto one blocked worker thread until runHeldTasks frees it, and settle then
 * delivers their results on the main looper. startHome, open and clickAction end in settle, while
 * find, rows and texts walk view trees depth first.
 */
package com.elnelor.maxvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import stubs.media.MediaLibraryProvider;

/** The phone the tests run on: its media library, its storage and the app started from the launcher. */
class Phone {

    final Application app = RuntimeEnvironment.getApplication();
    final File storage;

    Phone() throws IOException {
        // Background tasks run to their end inside execute(), so each step of a test sees their result.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Registers the provider under the authority "media", which MediaStore content URIs use,
        // so addVideo and the app's library queries reach its in-memory tables; this must happen
        // before the first addVideo.
        Robolectric.setupContentProvider(MediaLibraryProvider.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        storage = Files.createTempDirectory("storage").toFile();
    }

    /** Writes a file with an MP4 movie header of the given length and lets the media library scan it. */
    int addVideo(String folder, String name, int seconds, long takenAt) throws IOException {
        File dir = new File(storage, folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            // An ftyp box of 16 bytes: size, type "ftyp", brand "isom" and a zero minor version;
            // the provider steps over it because it is not "moov".
            out.writeInt(16); out.writeBytes("ftypisom"); out.writeInt(0);
            // A moov box of 116 bytes that holds only an mvhd box of 108 bytes: 8 header bytes
            // plus a 100-byte body.
            out.writeInt(8 + 8 + 100); out.writeBytes("moov");
            out.writeInt(8 + 100); out.writeBytes("mvhd");
            out.writeInt(0); out.writeInt(0); out.writeInt(0);
            // Follows version, flags and two zero times, the 12 bytes the provider skips. A
            // timescale of 1000 units per second puts the duration in milliseconds: 10 seconds
            // gives 10000, read back as 10000 ms. Seconds must stay below about 2.1 million for
            // the int product.
            out.writeInt(1000); out.writeInt(seconds * 1000);
            out.write(new byte[100 - 20]);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        // The provider fills only absent columns, so this value replaces the file's modification
        // time as the date taken.
        values.put(MediaStore.Video.Media.DATE_TAKEN, takenAt);
        return (int) ContentUris.parseId(app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values));
    }

    private ExecutorService worker;
    private CountDownLatch held;

    /** From now on background tasks run on a thread of their own, held until runHeldTasks(). */
    void holdTasks() {
        if (worker == null) worker = Executors.newSingleThreadExecutor();
        // The task keeps its own reference to this latch, so a later holdTasks that replaces held
        // cannot release this blocker.
        final CountDownLatch latch = held = new CountDownLatch(1);
        // Blocks the single worker thread, so every task sent after it queues until the latch
        // opens.
        worker.execute(() -> {
            try {
                latch.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        ShadowPausedAsyncTask.overrideExecutor(worker);
    }

    /** Runs the held tasks to their end; what they post to the main thread waits for settle(). */
    void runHeldTasks() throws Exception {
        held.countDown();
        // holdTasks must have run first. An empty task queued last finishes only after every
        // earlier task on the single thread, so waiting for it waits for them all, failing with a
        // TimeoutException after 5 seconds. Later tasks still go to the now unblocked worker, not
        // inline.
        worker.submit(() -> { }).get(5, TimeUnit.SECONDS);
    }

    ActivityController<Activity_Home> startHome() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<Activity_Home> home = Robolectric.buildActivity(Activity_Home.class, launch).setup();
        settle();
        return home;
    }

    /** Taps an entry of the home screen's drawer. */
    static void open(Activity_Home home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(item, 0);
        settle();
    }

    /** Lets background tasks finish and runs what they posted to the main thread. */
    static void settle() {
        // Thirty rounds of idling and 10 ms sleeps give about 300 ms for tasks on other threads,
        // such as the held worker, to post results; the final idle runs what came in during the
        // last sleep.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The laid-out rows of a list, each as the texts of its text views joined with " | ". */
    static List<String> rows(RecyclerView list) {
        // A fixed 1080 by 20000 pixel size makes the list bind as many rows as fit; rows that are
        // not laid out as children are not in the result.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /** The first view of the given type in a view tree. */
    static <T extends View> T find(View view, Class<T> type) {
        // Depth first, parent before children: the view itself wins if it matches, and null comes
        // back when nothing in the tree does.
        if (type.isInstance(view)) return type.cast(view);
        if (!(view instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            T found = find(group.getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the item of the action mode's bar that shows the given menu item. */
    static void clickAction(android.app.Activity activity, int itemId) {
        // The decor view also holds the action mode's bar; when no item has the id, nothing is
        // tapped and no error is raised.
        clickAction(activity.getWindow().getDecorView(), itemId);
        settle();
    }

    private static boolean clickAction(View view, int itemId) {
        if (view instanceof ActionMenuItemView
                && ((ActionMenuItemView) view).getItemData().getItemId() == itemId) {
            return view.performClick();
        }
        if (!(view instanceof ViewGroup)) return false;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (clickAction(group.getChildAt(i), itemId)) return true;
        }
        return false;
    }

    /**
     * Text of a TextView or any subclass; null for other leaves; for a group, the non-null texts
     * of its subtree in order joined by " | ", so TextViews "A" and "B" give "A | B". An empty
     * text still adds a separator, and a group with no text gives "".
     */
    static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (!(view instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) view;
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            String text = texts(group.getChildAt(i));
            if (text == null) continue;
            if (joined.length() > 0) joined.append(" | ");
            joined.append(text);
        }
        return joined.toString();
    }
}
