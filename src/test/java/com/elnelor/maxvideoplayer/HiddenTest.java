/*
 * Covers the PIN-guarded hidden list. Opening it from the drawer shows Fragment_Authenticate until
 * the right PIN is typed, then Fragment_Hidden, whose rows play, select in an action mode and
 * unhide. The second test walks the change-PIN flow and its four-character rule, then cancelling
 * and removing the PIN. It reads the stored values from the "prefs" SharedPreferences.
 */
package com.elnelor.maxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v7.widget.ActionBarContextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnelor.maxvideoplayer.Helper.DatabaseClass;
import com.elnelor.maxvideoplayer.Hidden.Fragment_Authenticate;
import com.elnelor.maxvideoplayer.Hidden.Fragment_ChangePin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HiddenTest {

    /**
     * The screen currently shown is whatever fragment occupies fragments_container.
     */
    private static Fragment shown(Activity_Home home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragments_container);
    }

    /**
     * No button is pressed after typing: setting the text is enough for the authenticate screen to
     * check the PIN.
     */
    private static void type(Activity_Home home, String text) {
        ((EditText) home.findViewById(R.id.et_pin)).setText(text);
        Phone.settle();
    }

    @Test
    public void pinOpensHiddenListWhereRowsPlayAndUnhide() throws Exception {
        Phone phone = new Phone();
        int first = phone.addVideo("Movies", "first.mp4", 5, 1000L);
        int second = phone.addVideo("Movies", "second.mp4", 5, 1000L);
        DatabaseClass database = new DatabaseClass(phone.app);
        // first carries the larger date value and is expected first. Its row should read first.mp4
        // although the stored title is first.
        database.insertHiddenData(first, "first", "", "2");
        database.insertHiddenData(second, "second", "", "1");
        Activity_Home home = phone.startHome().get();

        Phone.open(home, R.id.nav_hidden);
        assertTrue(shown(home) instanceof Fragment_Authenticate);
        TextView info = home.findViewById(R.id.tv_info);
        // With no PIN set yet, the hint shows the default; after a PIN is set, the hint is empty,
        // as the second test checks.
        assertEquals("Default PIN: 0000", info.getText().toString());
        type(home, "1234");
        assertEquals("Invalid PIN", info.getText().toString());
        type(home, "0000");
        assertTrue(shown(home) instanceof Fragment_Hidden);
        RecyclerView list = home.findViewById(R.id.recyclerView_hiddenList);
        assertEquals(Arrays.asList("first.mp4", "second.mp4"), Phone.rows(list));

        // With no selection active, a tap plays the row: position 1 must map to second's id in the
        // player's list.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(second, (int) play.getIntegerArrayListExtra("array").get(play.getIntExtra("video", -1)));

        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ActionBarContextView mode = Phone.find(home.getWindow().getDecorView(), ActionBarContextView.class);
        // After the long press and the tap on row 0, the mode title counts one of two rows as
        // selected.
        assertEquals("1/2", mode.getTitle().toString());
        // Rebinding every row checks that the selection survives a rebind, since row 0's check
        // mark must still be visible.
        list.getAdapter().notifyDataSetChanged();
        Phone.rows(list);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.imgView_check).getVisibility());
        Phone.clickAction(home, R.id.options_unhide);
        // Unhiding deletes first's hidden row and drops it from the list, leaving only second.
        assertEquals(0, database.getAHiddenData(first).getCount());
        assertEquals(Arrays.asList("second.mp4"), Phone.rows(list));

        // A long press alone is expected to leave the last row selected here. Unhiding it empties
        // the hidden table, so the empty-state layout shows in place of the list.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        Phone.clickAction(home, R.id.options_unhide);
        assertEquals(0, database.getAllHiddenData().getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.linlay_null).getVisibility());
    }

    @Test
    public void pinCanBeChangedOnlyToFourCharactersCancelledAndRemoved() throws Exception {
        Phone phone = new Phone();
        Activity_Home home = phone.startHome().get();
        SharedPreferences prefs = home.getSharedPreferences("prefs", 0);
        Phone.open(home, R.id.nav_hidden);
        type(home, "0000");

        shadowOf(home).clickMenuItem(R.id.option_changePIN);
        Phone.settle();
        assertTrue(shown(home) instanceof Fragment_ChangePin);
        // Two characters are refused: Continue returns to the hidden list and hid_pin keeps its
        // default.
        type(home, "12");
        home.findViewById(R.id.btn_continue).performClick();
        Phone.settle();
        assertTrue(shown(home) instanceof Fragment_Hidden);
        assertEquals("0000", prefs.getString("hid_pin", "0000"));

        shadowOf(home).clickMenuItem(R.id.option_changePIN);
        Phone.settle();
        type(home, "4321");
        home.findViewById(R.id.btn_continue).performClick();
        Phone.settle();
        assertEquals("4321", prefs.getString("hid_pin", "0000"));

        shadowOf(home).clickMenuItem(R.id.option_changePIN);
        Phone.settle();
        // Cancel also returns to the list and leaves the saved 4321 in place.
        home.findViewById(R.id.btn_cancel).performClick();
        Phone.settle();
        assertTrue(shown(home) instanceof Fragment_Hidden);
        assertEquals("4321", prefs.getString("hid_pin", "0000"));

        // Going to another screen and back asks for the PIN again, now with an empty hint because
        // a PIN has been set.
        Phone.open(home, R.id.nav_playback);
        Phone.open(home, R.id.nav_hidden);
        assertEquals("", ((TextView) home.findViewById(R.id.tv_info)).getText().toString());
        type(home, "4321");
        assertTrue(shown(home) instanceof Fragment_Hidden);

        // Removing the PIN writes 0000 back and turns hid_pin_enable off. The menu then offers Set
        // PIN and hides Remove, and the next visit skips authentication.
        shadowOf(home).clickMenuItem(R.id.option_removePIN);
        Phone.settle();
        assertEquals("0000", prefs.getString("hid_pin", ""));
        assertFalse(prefs.getBoolean("hid_pin_enable", true));
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        assertEquals("Set PIN", toolbar.getMenu().findItem(R.id.option_changePIN).getTitle().toString());
        assertFalse(toolbar.getMenu().findItem(R.id.option_removePIN).isVisible());
        Phone.open(home, R.id.nav_playback);
        Phone.open(home, R.id.nav_hidden);
        assertTrue(shown(home) instanceof Fragment_Hidden);
    }
}
