/*
 * Tests the My Library start screen end to end. It covers listing visible videos on cards tinted
 * from their thumbnails, and pruning database rows whose videos are gone. It also covers the four
 * sort choices and their saved preference, hiding videos with a notice that can be turned off,
 * deleting through a storage-access grant and Service_DeleteFiles, and sharing one or several
 * files. Rows are selected by a long press that opens an action mode, then taps, and actions are
 * fired through Phone.clickAction.
 */
package com.elnelor.maxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.elnelor.maxvideoplayer.Helper.DatabaseClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyLibraryTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startsFromLauncherListsVisibleVideosAndPrunesGoneOnes() throws Exception {
        Phone phone = new Phone();
        Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        new File(phone.storage, "Movies").mkdirs();
        // Only older.mp4 gets a thumbnail, a solid red PNG, so its card colour can be checked
        // below.
        try (FileOutputStream out = new FileOutputStream(new File(phone.storage, "Movies/older.png"))) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // 3725 seconds is 1 h 2 min 5 s, shown as 01:02:05.
        phone.addVideo("Movies", "older.mp4", 3725, 1000L);
        phone.addVideo("Camera", "newer.mp4", 65, 2000L);
        int hidden = phone.addVideo("Camera", "hidden.mp4", 5, 3000L);
        DatabaseClass database = new DatabaseClass(phone.app);
        database.insertHiddenData(hidden, "hidden", "", "1");
        // Ids 900 and 901 match no video, so their hidden and history rows must be removed at
        // start. The hidden row for a real video stays.
        database.insertHiddenData(900, "gone", "", "1");
        database.insertHistoryData(901, "gone", "", "1");

        Activity_Home home = phone.startHome().get();

        assertEquals("My Library", home.getSupportActionBar().getTitle());
        RecyclerView list = home.findViewById(R.id.recyclerView_videosList);
        // newer.mp4, dated 2000, comes before older.mp4, dated 1000, and hidden.mp4 is left out
        // although it is the newest.
        assertEquals(Arrays.asList("newer.mp4 | 00:01:05 | 132 BYTE", "older.mp4 | 01:02:05 | 132 BYTE"),
                Phone.rows(list));
        // The card takes the thumbnail's red, as the palette quantizes it.
        assertEquals(0xFFF80000, ((CardView) list.findViewHolderForAdapterPosition(1).itemView)
                .getCardBackgroundColor().getDefaultColor());
        assertEquals(1, database.getAllHiddenData().getCount());
        assertEquals(0, database.getAllHistoryData().getCount());
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.banner_container)).getChildCount());
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Keeps each row's text up to the first space, which is the file name, since these names
        // contain no spaces.
        for (String row : Phone.rows(list)) titles.add(row.substring(0, row.indexOf(' ')));
        return titles;
    }

    @Test
    public void eachSortChoiceReordersTheListAndIsKept() throws Exception {
        Phone phone = new Phone();
        phone.addVideo("Movies", "b.mp4", 30, 1000L);
        phone.addVideo("Movies", "a.mp4", 10, 3000L);
        phone.addVideo("Movies", "c.mp4", 20, 2000L);
        // Videos without a date go last in both date orders.
        ContentValues undated = new ContentValues();
        // Each undated video is first added with date 0, then has DATE_TAKEN set to null through
        // the content resolver.
        undated.putNull(MediaStore.Video.Media.DATE_TAKEN);
        for (String name : new String[] {"d.mp4", "e.mp4"}) {
            phone.app.getContentResolver().update(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    phone.addVideo("Movies", name, 40, 0L)), undated, null, null);
        }
        Activity_Home home = phone.startHome().get();
        RecyclerView list = home.findViewById(R.id.recyclerView_videosList);
        SharedPreferences prefs = home.getSharedPreferences("sortingPrefs", 0);
        // Orders by dialog position: 0 by name, 1 by duration longest first (40, 40, 30, 20, 10),
        // 2 by date oldest first, 3 by date newest first. The starting order matches choice 3.
        List<List<String>> orders = Arrays.asList(Arrays.asList("a.mp4", "b.mp4", "c.mp4", "d.mp4", "e.mp4"),
                Arrays.asList("d.mp4", "e.mp4", "b.mp4", "c.mp4", "a.mp4"), Arrays.asList("b.mp4", "c.mp4", "a.mp4", "d.mp4", "e.mp4"),
                Arrays.asList("a.mp4", "c.mp4", "b.mp4", "d.mp4", "e.mp4"));
        assertEquals(orders.get(3), titles(list));

        for (int choice = 0; choice < 4; choice++) {
            shadowOf(home).clickMenuItem(R.id.action_sort);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getListView().performItemClick(null, choice, choice);
            Phone.settle();
            assertEquals(orders.get(choice), titles(list));
            // The choice index is kept as sortBy in sortingPrefs, and the dialog closes itself
            // after a pick.
            assertEquals(choice, prefs.getInt("sortBy", -1));
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void hiddenVideosLeaveListAndHistoryAfterANoticeThatCanBeTurnedOff() throws Exception {
        Phone phone = new Phone();
        int first = phone.addVideo("Movies", "first.mp4", 5, 2000L);
        int second = phone.addVideo("Movies", "second.mp4", 5, 1000L);
        DatabaseClass database = new DatabaseClass(phone.app);
        // first is also in history, so hiding it must remove that row too.
        database.insertHistoryData(first, "first", "", "1");
        Activity_Home home = phone.startHome().get();
        RecyclerView list = home.findViewById(R.id.recyclerView_videosList);

        Phone.rows(list);
        // Row 0 is first, the newer video, and the long press opens the mode whose hide action is
        // clicked.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        Phone.clickAction(home, R.id.options_hide);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // The hide is applied while the notice is still showing: the hidden row exists, history is
        // empty and only second is listed.
        assertEquals(1, database.getAHiddenData(first).getCount());
        assertEquals(0, database.getAllHistoryData().getCount());
        assertEquals(Arrays.asList("second.mp4"), titles(list));
        // Checking the box before confirming turns the notice off, so the next hide shows none,
        // and getLatestDialog returns the closed one.
        Phone.find(notice.getWindow().getDecorView(), CheckBox.class).setChecked(true);
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.settle();

        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        Phone.clickAction(home, R.id.options_hide);
        assertFalse(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
        assertEquals(1, database.getAHiddenData(second).getCount());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * Lays out the rows, long-presses the first given row and taps every given row, including the
     * first, before choosing delete; the given rows are then expected to be selected.
     */
    private static void delete(Activity_Home home, RecyclerView list, int... rows) {
        Phone.rows(list);
        list.findViewHolderForAdapterPosition(rows[0]).itemView.performLongClick();
        for (int row : rows) list.findViewHolderForAdapterPosition(row).itemView.performClick();
        Phone.clickAction(home, R.id.options_delete);
    }

    private static void runDeleteService(Activity_Home home) {
        // The delete action records a Service_DeleteFiles start, and that intent is run through a
        // service built by hand.
        Intent service = shadowOf(home).getNextStartedService();
        Robolectric.buildService(Service_DeleteFiles.class, service).create().startCommand(0, 1);
        Phone.settle();
    }

    @Test
    public void deleteAsksForStorageAccessThenDeletesFilesAndMediaRows() throws Exception {
        Phone phone = new Phone();
        phone.addVideo("Movies", "kept.mp4", 5, 4000L);
        int missing = phone.addVideo("Movies", "missing.mp4", 5, 3000L);
        int gone = phone.addVideo("Movies", "gone.mp4", 5, 2000L);
        int last = phone.addVideo("Movies", "last.mp4", 5, 1000L);
        // missing.mp4 keeps its MediaStore row but loses its file, so deleting it cannot succeed.
        new File(phone.storage, "Movies/missing.mp4").delete();
        Activity_Home home = phone.startHome().get();
        RecyclerView list = home.findViewById(R.id.recyclerView_videosList);

        delete(home, list, 1, 2);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the notice opens the tree picker, and the tree it returns is stored as uri in
        // sdPermissionURI.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.settle();
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3A");
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals(tree.toString(), home.getSharedPreferences("sdPermissionURI", 0).getString("uri", ""));
        runDeleteService(home);

        // Of the two selected files, gone.mp4 is deleted and missing.mp4 is not, which gives the
        // partial message. gone's media row is removed, and missing stays listed.
        assertEquals("Some files could not be deleted.", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(phone.storage, "Movies/gone.mp4").exists());
        assertEquals(Arrays.asList("kept.mp4", "missing.mp4", "last.mp4"), titles(list));
        assertEquals(0, phone.app.getContentResolver().query(
                ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, gone), null, null, null, null).getCount());

        // Row 0 is now kept.mp4, whose file exists, so the success message shows.
        delete(home, list, 0);
        runDeleteService(home);
        assertEquals("Successfully deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("missing.mp4", "last.mp4"), titles(list));

        // Row 0 is now missing.mp4, and with nothing deleted the list is unchanged.
        delete(home, list, 0);
        runDeleteService(home);
        assertEquals("No files were deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("missing.mp4", "last.mp4"), titles(list));

        // Without a stored tree the service deletes by path; if killed, it is started again with its intent.
        home.getSharedPreferences("sdPermissionURI", 0).edit().putString("uri", "").commit();
        // ids and datas pair up by position, here one id and its file path.
        Intent batch = new Intent(home, Service_DeleteFiles.class)
                .putIntegerArrayListExtra("ids", new ArrayList<>(Arrays.asList(last)))
                .putStringArrayListExtra("datas", new ArrayList<>(Arrays.asList(new File(phone.storage, "Movies/last.mp4").getPath())));
        Service_DeleteFiles service = Robolectric.buildService(Service_DeleteFiles.class, batch).create().get();
        // onStartCommand is called directly so that its return value can be compared.
        assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(batch, 0, 1));
        Phone.settle();
        assertFalse(new File(phone.storage, "Movies/last.mp4").exists());
        assertEquals(0, phone.app.getContentResolver().query(
                ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, last), null, null, null, null).getCount());
    }

    @Test
    public void shareSendsOneVideoWithItsTypeOrSeveralAtOnce() throws Exception {
        Phone phone = new Phone();
        phone.addVideo("Movies", "one.mp4", 5, 2000L);
        phone.addVideo("Movies", "two.mp4", 5, 1000L);
        Activity_Home home = phone.startHome().get();
        Fragment_MyLibrary library = (Fragment_MyLibrary) home.getSupportFragmentManager()
                .findFragmentById(R.id.fragments_container);

        // A single video goes out as ACTION_SEND with its own MIME type and a file URI built from
        // its path, wrapped in a chooser.
        library.shareFile(false, new ArrayList<>(library.modelVideosList.subList(0, 1)));
        Intent one = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, one.getAction());
        assertEquals("video/mp4", one.getType());
        assertEquals(Uri.fromFile(new File(phone.storage, "Movies/one.mp4")), one.getParcelableExtra(Intent.EXTRA_STREAM));

        // Passing true with the whole list sends ACTION_SEND_MULTIPLE with one stream per video.
        library.shareFile(true, library.modelVideosList);
        Intent several = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, several.getAction());
        assertEquals(2, several.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }
}
