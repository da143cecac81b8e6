/*
 * Tests Activity_Home's own behaviour: the header cover slideshow of history thumbnails, and that
 * each screen updates its list only on the main thread. It also covers the theme toggle and
 * restart, the back-button exit dialog, and the drawer's rate and share entries. Started intents
 * are read through Robolectric shadows, and a restart is followed by building a new activity from
 * the recorded intent.
 */
package com.elnelor.maxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.design.widget.NavigationView;
import android.util.TypedValue;

import com.elnelor.maxvideoplayer.FolderVideosList.Activity_FolderVideos;
import com.elnelor.maxvideoplayer.Helper.DatabaseClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The store URI that the rate actions are expected to open when something can handle it.
     */
    private static final String MARKET = "market://details?id=com.elnelor.maxvideoplayer";

    @Test
    public void headerCoverCyclesHistoryThumbnailsAndPlaysTheShownOne() throws Exception {
        Phone phone = new Phone();
        DatabaseClass database = new DatabaseClass(phone.app);
        for (String name : new String[] {"one", "two"}) {
            int id = phone.addVideo("Movies", name + ".mp4", 5, 1000L);
            File thumb = new File(phone.storage, name + ".png");
            // Each thumbnail exists only as an empty file, since the test compares paths, not
            // images.
            new FileOutputStream(thumb).close();
            // one gets date 2 and two gets date 1, so one is the first cover shown.
            database.insertHistoryData(id, name, thumb.getPath(), name.equals("one") ? "2" : "1");
        }
        ActivityController<Activity_Home> started = phone.startHome();
        Activity_Home home = started.get();

        List<String> shown = new ArrayList<>();
        // Three slides over two thumbnails trace the wrap-around: one, two, then one again. Each
        // five-second idle is expected to advance the cover exactly once.
        for (int slide = 0; slide < 3; slide++) {
            shown.add(home.modelHistory.getThumb());
            home.findViewById(R.id.imgView_toolbar).performClick();
            Intent play = shadowOf(home).getNextStartedActivity();
            int id = play.getIntegerArrayListExtra("array").get(play.getIntExtra("video", -1));
            // Tapping the cover must play the video whose thumbnail is shown, checked by id.
            assertEquals(home.modelHistory.getId(), id);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        assertTrue(shown.get(0).endsWith("one.png"));
        assertTrue(shown.get(1).endsWith("two.png"));
        assertTrue(shown.get(2).endsWith("one.png"));

        // Paused while a cover is fading, the slideshow stops; on resume it goes on.
        home.runnable.run();
        // runnable was just run by hand to begin a change right before the pause, so pausing must
        // stop what that run scheduled.
        String paused = home.modelHistory.getThumb();
        started.pause();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten idle seconds while paused must leave the cover unchanged.
        assertEquals(paused, home.modelHistory.getThumb());
        started.resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // On resume the slideshow goes on without a full interval: a plain idle already shows
        // another thumbnail.
        assertNotEquals(paused, home.modelHistory.getThumb());
    }

    @Test
    public void screensChangeTheirListsOnTheMainThreadOnly() throws Exception {
        Phone phone = new Phone();
        int shown = phone.addVideo("Movies", "shown.mp4", 5, 2000L);
        int hidden = phone.addVideo("Movies", "hidden.mp4", 5, 1000L);
        DatabaseClass database = new DatabaseClass(phone.app);
        database.insertHistoryData(shown, "shown", "", "1");
        database.insertHiddenData(hidden, "hidden", "", "1");
        // With hid_pin_enable off, the hidden screen opens straight to its list, with no PIN step.
        phone.app.getSharedPreferences("prefs", 0).edit().putBoolean("hid_pin_enable", false).commit();
        // Work is held before each screen starts, so its list-filling task does not run until
        // runHeldTasks.
        phone.holdTasks();
        Activity_Home home = phone.startHome().get();

        // Each pair is a drawer item and the list it shows; 0 marks the start screen, which needs
        // no drawer click.
        int[][] screens = {{0, R.id.recyclerView_videosList}, {R.id.nav_playback, R.id.recyclerView_historyList},
                {R.id.nav_hidden, R.id.recyclerView_hiddenList}, {R.id.nav_folders, R.id.recyclerView_foldersList}};
        RecyclerView list = null;
        for (int[] screen : screens) {
            if (screen[0] != 0) {
                phone.holdTasks();
                Phone.open(home, screen[0]);
            }
            list = home.findViewById(screen[1]);
            phone.runHeldTasks();
            // Running the held work does not change the adapter by itself: the count stays 0 until
            // settle lets the main thread apply the result.
            assertEquals(0, list.getAdapter().getItemCount());
            Phone.settle();
            // Every list ends with one row. My Library shows only shown.mp4, history and hidden
            // hold one row each, and both videos share Movies, so there is one folder card.
            assertEquals(1, list.getAdapter().getItemCount());
        }

        // The loop leaves list on the folders screen, and its only card opens
        // Activity_FolderVideos, which is checked the same way.
        Phone.rows(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        phone.holdTasks();
        Activity_FolderVideos folder = Robolectric.buildActivity(Activity_FolderVideos.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        list = folder.findViewById(R.id.recyclerView_folderVideosList);
        phone.runHeldTasks();
        assertEquals(0, list.getAdapter().getItemCount());
        Phone.settle();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * Resolves backgroundActivityColor from the activity's theme, so that instances can be
     * compared by theme without knowing the colours.
     */
    private static int background(Activity_Home home) {
        TypedValue value = new TypedValue();
        home.getTheme().resolveAttribute(R.attr.backgroundActivityColor, value, true);
        return value.data;
    }

    @Test
    public void drawerThemeButtonFlipsStoredThemeAndRestarts() throws Exception {
        Phone phone = new Phone();
        Activity_Home home = phone.startHome().get();
        int dark = background(home);
        NavigationView drawer = home.findViewById(R.id.nav_view);

        // The button stores theme false in sortingPrefs, finishes this activity and starts a
        // replacement, which must resolve a different background.
        drawer.getHeaderView(0).findViewById(R.id.imgBtn_dark).performClick();
        assertFalse(home.getSharedPreferences("sortingPrefs", 0).getBoolean("theme", true));
        assertTrue(home.isFinishing());
        Intent restart = shadowOf(home).getNextStartedActivity();
        Activity_Home light = Robolectric.buildActivity(Activity_Home.class, restart).setup().get();
        assertNotEquals(dark, background(light));

        ((NavigationView) light.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.imgBtn_dark).performClick();
        assertTrue(light.getSharedPreferences("sortingPrefs", 0).getBoolean("theme", false));
        // A second press stores true, and the next instance is back on the first background.
        Activity_Home again = Robolectric.buildActivity(Activity_Home.class, shadowOf(light).getNextStartedActivity()).setup().get();
        assertEquals(dark, background(again));
    }

    private static Dialog exitDialog(Activity_Home home) {
        // Each call presses back and returns the newest dialog, so every check below works on a
        // fresh one.
        home.onBackPressed();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void backOpensExitDialogThatClosesRatesOrExits() throws Exception {
        Phone phone = new Phone();
        Activity_Home home = phone.startHome().get();

        Dialog dialog = exitDialog(home);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_close).performClick();
        // Close dismisses the dialog but keeps the activity running.
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        exitDialog(home).findViewById(R.id.btn_rate).performClick();
        // checkActivities is still off, so the store intent is simply recorded.
        assertEquals(Uri.parse(MARKET), shadowOf(home).getNextStartedActivity().getData());

        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.elnelor.maxvideoplayer"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // With activity checks on and only a browser registered for the web address, the store
        // intent cannot resolve, so rate must fall back to the web address.
        shadowOf(phone.app.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(phone.app).checkActivities(true);
        exitDialog(home).findViewById(R.id.btn_rate).performClick();
        assertEquals(web.getData(), shadowOf(home).getNextStartedActivity().getData());

        // The third button must finish the activity.
        exitDialog(home).findViewById(R.id.btn_spotify).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void drawerRateAndShareSendTheirIntents() throws Exception {
        Phone phone = new Phone();
        Activity_Home home = phone.startHome().get();

        Phone.open(home, R.id.nav_rate);
        assertEquals(Uri.parse(MARKET), shadowOf(home).getNextStartedActivity().getData());

        Phone.open(home, R.id.nav_share);
        // Share goes through a chooser, so the send intent is read from its EXTRA_INTENT, and its
        // text must name the package.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.elnelor.maxvideoplayer"));
    }
}
