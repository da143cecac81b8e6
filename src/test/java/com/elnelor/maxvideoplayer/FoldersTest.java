/*
 * Drives the folders screen through Robolectric. Videos are added through Phone, the home drawer
 * opens the folder list, and tapping a card leads to Activity_FolderVideos and then to
 * Activity_Player. Robolectric only records started intents, so each one is built into the next
 * activity by hand. Also checks that a row rebound while its thumbnail loads drops that load, and
 * that sizes are formatted per unit.
 */
package com.elnelor.maxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.elnelor.maxvideoplayer.FolderVideosList.Activity_FolderVideos;
import com.elnelor.maxvideoplayer.Helper.DatabaseClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FoldersTest {

    @Test
    public void drawerFoldersListsEachFolderOnceAndOpensItsVideos() throws Exception {
        Phone phone = new Phone();
        int trip = phone.addVideo("Trips", "alps.mp4", 65, 3000L);
        phone.addVideo("Trips", "coast.mp4", 5, 2000L);
        // secret.mp4 is hidden, yet the Trips card below expects 3 items, while the opened folder
        // lists only alps and coast. The count includes hidden videos, and the folder's list
        // leaves them out.
        int hidden = phone.addVideo("Trips", "secret.mp4", 5, 1000L);
        phone.addVideo("Camera", "party.mp4", 5, 1000L);
        // Day_1 lies under Trips, and TripsAbroad only starts with Trips, so their separate cards
        // show that a folder counts only files directly inside it and is matched by its whole
        // path.
        phone.addVideo("Trips/Day_1", "hike.mp4", 5, 1000L);
        phone.addVideo("TripsAbroad", "rome.mp4", 5, 1000L);
        new DatabaseClass(phone.app).insertHiddenData(hidden, "secret", "", "1");
        Activity_Home home = phone.startHome().get();

        Phone.open(home, R.id.nav_folders);
        assertEquals("Folders", home.getSupportActionBar().getTitle());
        RecyclerView folders = home.findViewById(R.id.recyclerView_foldersList);
        List<String> cards = Arrays.asList("Trips | 3 items", "Camera | 1 items", "Day_1 | 1 items", "TripsAbroad | 1 items");
        assertEquals(cards, Phone.rows(folders));

        // The view made again, as on a return from the back stack, scans again.
        Fragment folder = home.getSupportFragmentManager().findFragmentById(R.id.fragments_container);
        // Detaching and attaching destroy and rebuild the fragment's view while keeping the same
        // fragment instance. commitNow applies each step at once, so the rescan has started before
        // settle.
        home.getSupportFragmentManager().beginTransaction().detach(folder).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(folder).commitNow();
        Phone.settle();
        // The list is looked up again because the earlier RecyclerView belonged to the destroyed
        // view.
        folders = home.findViewById(R.id.recyclerView_foldersList);
        assertEquals(cards, Phone.rows(folders));

        folders.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        Activity_FolderVideos videos = Robolectric.buildActivity(Activity_FolderVideos.class, open).setup().get();
        Phone.settle();
        assertEquals("Trips", videos.getSupportActionBar().getTitle());
        RecyclerView rows = videos.findViewById(R.id.recyclerView_folderVideosList);
        // alps is 65 seconds, so it shows as 00:01:05. It comes first because its date of 3000 is
        // newer than coast's 2000. Both rows expect the same size whatever their length.
        assertEquals(Arrays.asList("alps.mp4 | 132 BYTE | 00:01:05", "coast.mp4 | 132 BYTE | 00:00:05"),
                Phone.rows(rows));

        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(Activity_Player.class.getName(), play.getComponent().getClassName());
        // The player gets the folder's whole id list plus a position, and the id at that position
        // must be the tapped video's.
        assertEquals(trip, (int) play.getIntegerArrayListExtra("array").get(play.getIntExtra("video", -1)));

        // A folder whose videos are gone opens empty.
        open.putExtra("folderPath", new File(phone.storage, "Gone").getPath());
        videos = Robolectric.buildActivity(Activity_FolderVideos.class, open).setup().get();
        Phone.settle();
        assertEquals(0, ((RecyclerView) videos.findViewById(R.id.recyclerView_folderVideosList)).getAdapter().getItemCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRowReboundToAVideoWithoutThumbnailDropsTheEarlierLoad() throws Exception {
        // Native graphics mode lets the 8x8 PNG really be encoded and decoded, so the alps row has
        // a thumbnail to load.
        Phone phone = new Phone();
        new File(phone.storage, "Trips").mkdirs();
        // alps.png sits beside alps.mp4 and gives row 0 a thumbnail, while coast has no image
        // file.
        try (FileOutputStream out = new FileOutputStream(new File(phone.storage, "Trips/alps.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        phone.addVideo("Trips", "alps.mp4", 5, 2000L);
        phone.addVideo("Trips", "coast.mp4", 5, 1000L);
        Intent open = new Intent(phone.app, Activity_FolderVideos.class)
                .putExtra("folderPath", new File(phone.storage, "Trips").getPath()).putExtra("folderName", "Trips");
        Activity_FolderVideos videos = Robolectric.buildActivity(Activity_FolderVideos.class, open).setup().get();
        RecyclerView rows = videos.findViewById(R.id.recyclerView_folderVideosList);
        // Called for its side effect of laying out the rows, so that a view holder exists for
        // position 0; the returned text is not used.
        Phone.rows(rows);

        // The first row's thumbnail is still loading when the row is rebound.
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(0);
        // Binding position 1 into row 0's holder before settling acts like recycling mid-load. The
        // expected empty BitmapDrawable shows that the late alps bitmap must not land on the coast
        // row.
        rows.getAdapter().bindViewHolder(row, 1);
        Phone.settle();
        Drawable shown = ((ImageView) row.itemView.findViewById(R.id.imgView_thumb)).getDrawable();
        assertTrue(shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() == null);
    }

    @Test
    public void folderSizesDivideByTheirUnit() {
        // 2L << 40 is 2 × 2^40 bytes, which must print as 2 TB rather than as a count of a smaller
        // unit.
        assertEquals("2 TB", Activity_FolderVideos.bytesToHuman(2L << 40));
    }
}
