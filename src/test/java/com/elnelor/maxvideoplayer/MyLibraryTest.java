package com.elnelor.maxvideoplayer;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyLibraryTest {

    @Test
    public void startsFromLauncherAndListsTheLibrary() throws Exception {
        Phone phone = new Phone();
        phone.addVideo("Movies", "older.mp4", 3725, 1000L);
        phone.addVideo("Camera", "newer.mp4", 65, 2000L);

        Activity_Home home = phone.startHome().get();

        assertEquals("My Library", home.getSupportActionBar().getTitle());
        RecyclerView list = home.findViewById(R.id.recyclerView_videosList);
        assertEquals(Arrays.asList("newer.mp4 | 00:01:05 | 132 BYTE", "older.mp4 | 01:02:05 | 132 BYTE"),
                Phone.rows(list));
    }
}
