package com.elnelor.maxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.elnelor.maxvideoplayer.FolderVideosList.Activity_FolderVideos;
import com.elnelor.maxvideoplayer.Helper.DatabaseClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FoldersTest {

    @Test
    public void drawerFoldersListsEachFolderOnceAndOpensItsVideos() throws Exception {
        Phone phone = new Phone();
        int trip = phone.addVideo("Trips", "alps.mp4", 65, 3000L);
        phone.addVideo("Trips", "coast.mp4", 5, 2000L);
        int hidden = phone.addVideo("Trips", "secret.mp4", 5, 1000L);
        phone.addVideo("Camera", "party.mp4", 5, 1000L);
        new DatabaseClass(phone.app).insertHiddenData(hidden, "secret", "", "1");
        Activity_Home home = phone.startHome().get();

        Phone.open(home, R.id.nav_folders);
        assertEquals("Folders", home.getSupportActionBar().getTitle());
        RecyclerView folders = home.findViewById(R.id.recyclerView_foldersList);
        assertEquals(Arrays.asList("Trips | 3 items", "Camera | 1 items"), Phone.rows(folders));

        folders.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        Activity_FolderVideos videos = Robolectric.buildActivity(Activity_FolderVideos.class, open).setup().get();
        Phone.settle();
        assertEquals("Trips", videos.getSupportActionBar().getTitle());
        RecyclerView rows = videos.findViewById(R.id.recyclerView_folderVideosList);
        assertEquals(Arrays.asList("alps.mp4 | 132 BYTE | 00:01:05", "coast.mp4 | 132 BYTE | 00:00:05"),
                Phone.rows(rows));

        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(Activity_Player.class.getName(), play.getComponent().getClassName());
        assertEquals(trip, (int) play.getIntegerArrayListExtra("array").get(play.getIntExtra("video", -1)));
    }

    @Test
    public void folderSizesDivideByTheirUnit() {
        assertEquals("2 TB", Activity_FolderVideos.bytesToHuman(2L << 40));
    }
}
