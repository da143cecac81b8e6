/*
 * Plays one video picked from a list of MediaStore ids and keeps its playback position per id.
 * onCreate turns the picked id into a content URI on the launching intent before the parent sets
 * up playback. load then seeks to the position stored for that id, and onPause writes the current
 * position back. The three methods share videoId and the database's time rows, keyed by that id.
 */
package com.elnelor.maxvideoplayer;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.elnelor.maxvideoplayer.Helper.DatabaseClass;

import java.util.ArrayList;

/**
 * Plays the video at position "video" of the list's MediaStore ids in "array". The player,
 * its controls and the history entry are Activity_OpenPlayer's, handed the video's content URI.
 * The position is saved when the screen is left and restored when the video is opened again.
 */
public class Activity_Player extends Activity_OpenPlayer {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The "array" extra is required, since without it ids is null and the get below throws; a
        // missing "video" extra picks position 0.
        ArrayList<Integer> ids = getIntent().getIntegerArrayListExtra("array");
        videoId = ids.get(getIntent().getIntExtra("video", 0));
        // The intent's data is replaced before super.onCreate runs, so the URI is in place for the
        // parent; id 42, for example, gives the external video URI with /42 appended.
        getIntent().setData(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void load(Uri uri) {
        // The seek comes after super.load so it applies to the video just loaded; with no stored
        // row for this id, no seek is made.
        super.load(uri);
        Cursor cursor = database.getAVideoTimeData(videoId);
        if (cursor.moveToFirst()) {
            videoView.seekTo(cursor.getInt(cursor.getColumnIndex(DatabaseClass.KEY_SEEK)));
        }
        cursor.close();
    }

    @Override
    public void onPause() {
        int seek = videoView.getCurrentPosition();
        // An insert that returns false, as for an id that already has a row, falls back to an
        // update, so each id keeps one saved position.
        if (!database.insertVideoTimeData(videoId, seek)) {
            database.updateVideoTimeData(videoId, seek);
        }
        super.onPause();
    }
}
