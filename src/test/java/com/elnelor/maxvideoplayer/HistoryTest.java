/*
 * Checks the playback history screen and DatabaseClass's video-list table. History rows are
 * inserted with numeric date strings, and the screen must show them newest first. A tap must start
 * Activity_Player for the tapped row, and the clear-all menu item must empty both the table and
 * the list.
 */
package com.elnelor.maxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnelor.maxvideoplayer.Helper.DatabaseClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Test
    public void historyListsNewestFirstPlaysATapAndClearsAll() throws Exception {
        Phone phone = new Phone();
        int first = phone.addVideo("Movies", "first.mp4", 5, 1000L);
        int second = phone.addVideo("Movies", "second.mp4", 5, 1000L);
        int third = phone.addVideo("Movies", "third.mp4", 5, 1000L);
        DatabaseClass database = new DatabaseClass(phone.app);
        database.insertHistoryData(first, "first", "", "1000");
        database.insertHistoryData(second, "second", "", "3000");
        // Dates of 1000, 3000 and 2000 must list as second, third, first, with the largest value
        // on top.
        database.insertHistoryData(third, "third", "", "2000");
        Activity_Home home = phone.startHome().get();

        Phone.open(home, R.id.nav_playback);
        assertEquals("Playback History", home.getSupportActionBar().getTitle());
        RecyclerView list = home.findViewById(R.id.recyclerView_historyList);
        assertEquals(Arrays.asList("second", "third", "first"), Phone.rows(list));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(Activity_Player.class.getName(), play.getComponent().getClassName());
        // Row 1 is third, so the id the player finds at its given position must be third's.
        assertEquals(third, (int) play.getIntegerArrayListExtra("array").get(play.getIntExtra("video", -1)));

        shadowOf(home).clickMenuItem(R.id.options_clearallHistory);
        Phone.settle();
        assertEquals(0, database.getAllHistoryData().getCount());
        assertEquals(0, list.getAdapter().getItemCount());
        // Once the history is empty, linlay_null is shown in place of the list.
        assertEquals(View.VISIBLE, home.findViewById(R.id.linlay_null).getVisibility());
    }

    @Test
    public void databaseHoldsTheVideoListTableBesideHistory() {
        DatabaseClass database = new DatabaseClass(RuntimeEnvironment.getApplication());
        // A second insert of id 7 returns false and adds nothing, so the table holds at most one
        // row per id.
        assertTrue(database.insertVideoListData(7));
        assertFalse(database.insertVideoListData(7));
        assertEquals(1, database.getAVideoListData(7).getCount());
    }
}
