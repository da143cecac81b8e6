/*
 * Checks the player screens end to end on a Phone. A tap in the library opens Activity_Player on
 * the video's content URI, records history and resumes at the last position; a VIEW intent opens
 * Activity_OpenPlayer, which records history for content URIs but not for plain files. The
 * brightness slider always sets the window and writes the system setting only while the
 * write-settings app op is allowed, and ActivityTest logs its data's encoded path.
 */
package com.elnelor.maxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.elnelor.maxvideoplayer.Helper.DatabaseClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Test
    public void tapInLibraryPlaysThatVideoWritesHistoryAndResumesWhereLeft() throws Exception {
        Phone phone = new Phone();
        phone.addVideo("Movies", "newer.mp4", 10, 2000L);
        // Added second but taken earlier; the assertions below expect a tap on position 1 to play
        // this one, so the list shows the newer video first.
        int older = phone.addVideo("Movies", "older.mp4", 10, 1000L);
        Activity_Home home = phone.startHome().get();
        RecyclerView list = home.findViewById(R.id.recyclerView_videosList);
        // Lays the list out so view holders exist; without it findViewHolderForAdapterPosition
        // finds none.
        Phone.rows(list);

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Robolectric only records the started intent, so the test builds the player from it
        // itself.
        Intent tapped = shadowOf(home).getNextStartedActivity();
        assertEquals(Activity_Player.class.getName(), tapped.getComponent().getClassName());

        ActivityController<Activity_Player> first = Robolectric.buildActivity(Activity_Player.class, tapped).setup();
        Phone.settle();
        Activity_Player player = first.get();
        VideoView video = player.findViewById(R.id.videoView);
        assertEquals(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, older).toString(),
                shadowOf(video).getVideoURIString());
        assertEquals("older.mp4", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
        // Starting playback must have written exactly one history row for this video id.
        Cursor history = new DatabaseClass(player).getAHistoryData(older);
        assertEquals(1, history.getCount());
        history.close();

        // The position set here must survive destroying the player: a new player built from the
        // same intent is expected to start at 4200 ms.
        video.seekTo(4200);
        first.pause().stop().destroy();
        Activity_Player again = Robolectric.buildActivity(Activity_Player.class, tapped).setup().get();
        assertEquals(4200, ((VideoView) again.findViewById(R.id.videoView)).getCurrentPosition());
    }

    @Test
    public void viewIntentPlaysContentWithHistoryAndFileWithout() throws Exception {
        Phone phone = new Phone();
        int id = phone.addVideo("Movies", "clip.mp4", 5, 1000L);
        Uri content = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(content, "video/mp4");
        // Restricts resolution to this app, so the check is that its own VIEW filter for video/mp4
        // leads to Activity_OpenPlayer.
        view.setPackage(phone.app.getPackageName());
        assertEquals(Activity_OpenPlayer.class.getName(),
                phone.app.getPackageManager().resolveActivity(view, 0).activityInfo.name);

        Activity_OpenPlayer player = Robolectric.buildActivity(Activity_OpenPlayer.class, view).setup().get();
        assertEquals(content.toString(), shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());
        assertEquals("clip.mp4", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
        DatabaseClass database = new DatabaseClass(player);
        assertEquals(1, database.getAllHistoryData().getCount());

        // Emptied first, so the count of 0 below proves that playing a plain file adds no history.
        database.deleteAllHistoryData();
        Uri file = Uri.fromFile(new File(phone.storage, "Movies/clip.mp4"));
        player = Robolectric.buildActivity(Activity_OpenPlayer.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(file, "video/mp4")).setup().get();
        assertEquals(file.toString(), shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());
        assertEquals("clip.mp4", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(0, database.getAllHistoryData().getCount());
    }

    /** Releases the brightness slider at the given level; returns the system brightness after. */
    private static int releaseBrightness(android.app.Activity player, int level) throws Exception {
        // Sets the level directly, then calls the slider's stop-tracking callback as a lifted
        // finger would; the window brightness must then be level/100, so 20 gives 0.2.
        SeekBar slider = player.findViewById(R.id.seekBar_brightness);
        slider.setProgress(level);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        assertEquals(level / 100f, player.getWindow().getAttributes().screenBrightness, 0.001f);
        return Settings.System.getInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
    }

    @Test
    public void brightnessSliderSetsTheWindowAndTheSystemOnlyWithLeave() throws Exception {
        Phone phone = new Phone();
        // A known start value: reading 100 back later shows the system setting was left alone.
        Settings.System.putInt(phone.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        AppOpsManager appOps = (AppOpsManager) phone.app.getSystemService(Context.APP_OPS_SERVICE);
        // Denies the app op for writing system settings, so the players may change only their own
        // window.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), phone.app.getPackageName(), AppOpsManager.MODE_ERRORED);
        // No video lies here; this test looks only at brightness.
        Uri file = Uri.fromFile(new File(phone.storage, "clip.mp4"));
        Activity_OpenPlayer opened = Robolectric.buildActivity(Activity_OpenPlayer.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(file, "video/mp4")).setup().get();
        // Set only while the link player is created, so setup sees a local address instead of an
        // outside host.
        System.setProperty("linkplayer.feed", "http://127.0.0.1:9/");
        Activity_LinkPlayer linked = Robolectric.buildActivity(Activity_LinkPlayer.class,
                new Intent().putExtra("videoURL", "http://video.example/watch?v=abc")).setup().get();
        System.clearProperty("linkplayer.feed");

        assertEquals(100, releaseBrightness(opened, 20));
        assertEquals(100, releaseBrightness(linked, 30));

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), phone.app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // With the op allowed, the slider's 0 to 100 maps onto the 0 to 255 system range and is
        // cut down: 20 gives 51, 30 gives 76.5, stored as 76.
        assertEquals(51, releaseBrightness(opened, 20));
        assertEquals(76, releaseBrightness(linked, 30));
    }

    @Test
    public void testScreenLogsTheEncodedPathOfItsData() {
        // getEncodedPath of this URI keeps %20 and leaves out the authority, which is the text
        // expected under the tag "hello".
        Robolectric.buildActivity(ActivityTest.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("content://media/external/my%20clip.mp4"))).setup();
        assertEquals("/external/my%20clip.mp4", ShadowLog.getLogsForTag("hello").get(0).msg);
        // Started without data, the screen logs nothing under that tag, so one entry remains.
        Robolectric.buildActivity(ActivityTest.class).setup();
        assertEquals(1, ShadowLog.getLogsForTag("hello").size());
    }
}
