/*
 * Lists the videos that sit directly in one folder, leaving out any whose id is in the database's
 * hidden table. onCreate applies the theme and builds the RecyclerView and adapter around the
 * activity's two lists. populateHiddenData then loads the hidden ids, and askPermission starts
 * LongOperation once read access is held, either at once or from onRequestPermissionsResult. The
 * background task queries MediaStore and posts each kept row to the UI thread. A second pass
 * fetches and decodes a thumbnail per row and refreshes that row. Column indexes read from the
 * cursor are kept as a JSON map in SharedPreferences between scans.
 */
package com.elnelor.maxvideoplayer.FolderVideosList;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.elnelor.maxvideoplayer.Fragment_MyLibrary;
import com.elnelor.maxvideoplayer.Helper.DatabaseClass;
import com.elnelor.maxvideoplayer.R;
import com.elnelor.maxvideoplayer.VideosList.ModelVideos;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class Activity_FolderVideos extends AppCompatActivity {
    DatabaseClass database;
    SharedPreferences sharedPreferences;
    RecyclerView recyclerView_folderVideosList;
    AdapterFolderVideos adapterFolderVideos;
    String path;

    /**
     * Ids read from the video_id column of the hidden table; refilled by populateHiddenData before
     * each scan and used by the background task to skip rows.
     */
    ArrayList<Integer> hiddenIdList = new ArrayList<>();
    Cursor mCursor1;
    /**
     * Fixed column order for the folder query; the column indexes that saveMap stores only match
     * cursors built with this same order.
     */
    String[] mProjection = new String[]{
            MediaStore.Video.VideoColumns._ID,
            MediaStore.Video.VideoColumns.TITLE,
            MediaStore.Video.VideoColumns.DATE_TAKEN,
            MediaStore.Video.VideoColumns.MIME_TYPE,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Video.VideoColumns.SIZE,
            MediaStore.Video.VideoColumns.DATA,
    };
    /**
     * Only the thumbnail's file path is read from the thumbnails table.
     */
    public static String[] thumbColumns = new String[]{
            MediaStore.Video.Thumbnails.DATA};

    /**
     * Parallel to modelVideosList: index i in both is the same video. The adapter holds these
     * same list instances, not copies.
     */
    ArrayList<Integer> modelAllContentList = new ArrayList<>();
    ArrayList<ModelVideos> modelVideosList = new ArrayList<>();


    /**
     * Picks the largest power-of-1024 unit not above the size, divides by it and formats with
     * Fragment_MyLibrary.floatForm; e.g. 1536 is at least Kb but below Mb, so floatForm(1.5) gets
     * " KB" appended. Sizes under 1024, including zero and negatives, keep the BYTE unit with no
     * division.
     */
    public static String bytesToHuman(long size) {
        long Kb = 1024;
        long Mb = Kb * 1024;
        long Gb = Mb * 1024;
        long Tb = Gb * 1024;
        long Pb = Tb * 1024;
        long Eb = Pb * 1024;

        if (size < Kb) return Fragment_MyLibrary.floatForm(size) + " BYTE";
        if (size >= Kb && size < Mb) return Fragment_MyLibrary.floatForm((double) size / Kb) + " KB";
        if (size >= Mb && size < Gb) return Fragment_MyLibrary.floatForm((double) size / Mb) + " MB";
        if (size >= Gb && size < Tb) return Fragment_MyLibrary.floatForm((double) size / Gb) + " GB";
        if (size >= Tb && size < Pb) return Fragment_MyLibrary.floatForm((double) size / Tb) + " TB";
        if (size >= Pb && size < Eb) return Fragment_MyLibrary.floatForm((double) size / Pb) + " PB";
        if (size >= Eb) return Fragment_MyLibrary.floatForm((double) size / Eb) + " EB";
        return "???";
    }


    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme flag lives in the same sortingPrefs file, so this must be read before theme()
        // runs.
        sharedPreferences = getSharedPreferences("sortingPrefs", Context.MODE_PRIVATE);
        // setTheme has to come before setContentView, or the layout inflates with the manifest
        // theme; the adapter's placeholder attribute is also resolved against this theme.
        theme();

        setContentView(R.layout.activity_folder_videos);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Both extras are required; path must equal File.getParent() of each video exactly, so a
        // trailing separator would exclude every row.
        path = getIntent().getExtras().getString("folderPath");
        getSupportActionBar().setTitle(getIntent().getExtras().getString("folderName"));

        database = new DatabaseClass(this);

        recyclerView_folderVideosList = (RecyclerView) findViewById(R.id.recyclerView_folderVideosList);
        recyclerView_folderVideosList.setLayoutManager(new LinearLayoutManager(this));
        // Keeps up to 20 off-screen rows bound, so scrolling back to them does not rebind them.
        recyclerView_folderVideosList.setItemViewCacheSize(20);
        recyclerView_folderVideosList.setDrawingCacheEnabled(true);
        recyclerView_folderVideosList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The adapter is given the activity's own lists, so every add or clear below is what it
        // displays, and each change needs a notify call after it.
        adapterFolderVideos = new AdapterFolderVideos(modelVideosList, modelAllContentList, this, recyclerView_folderVideosList);
        recyclerView_folderVideosList.setAdapter(adapterFolderVideos);

        // Loads the hidden ids before askPermission starts the scan that reads them.
        populateHiddenData();
    }


    /**
     * Rebuilds hiddenIdList from every row of database.getAllHiddenData; an empty cursor leaves
     * the list empty. It ends by calling askPermission, so calling it again reruns the whole scan.
     */
    public void populateHiddenData() {
        hiddenIdList.clear();
        Cursor cursor = database.getAllHiddenData();
        // moveToFirst runs only after the count check, so the do-while never reads from an empty
        // cursor.
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            do {
                hiddenIdList.add(cursor.getInt(cursor.getColumnIndex("video_id")));
            } while (cursor.moveToNext());
        }
        cursor.close();

        askPermission();
    }


    /**
     * Below Android M permissions are granted at install, so the scan starts at once. Otherwise it
     * starts now only if read access is already held, and else after the user answers the request
     * made with code 567.
     */
    public void askPermission() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            LongOperation longOperation = new LongOperation();
            longOperation.execute("");
        } else {
            int permissionCheck = ContextCompat.checkSelfPermission(Activity_FolderVideos.this, Manifest.permission.READ_EXTERNAL_STORAGE);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                // Write access is requested along with read, but only the first result, for read,
                // is checked in onRequestPermissionsResult.
                requestPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 567);

            } else {
                LongOperation longOperation = new LongOperation();
                longOperation.execute("");

            }

        }
    }//end permission

    /**
     * The action-bar up arrow acts like Back; the item is still passed on to the superclass
     * afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the folder scan off the UI thread; onPreExecute, onPostExecute and onProgressUpdate are
     * empty, so every visible update goes through runOnUiThread from doInBackground.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {


        @Override
        public void onPreExecute() {

        }

        @Override
        public String doInBackground(String... params) {

            // LIKE '%path%' matches the path anywhere in DATA, so videos in subfolders match too.
            // A path containing % or _ acts as a wildcard. Rows of files outside the folder itself
            // are skipped below. Newest DATE_TAKEN comes first.
            mCursor1 = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    mProjection, MediaStore.Video.Media.DATA + " like?",
                    new String[]{"%" + path + "%"}, MediaStore.Video.Media.DATE_TAKEN + " DESC");


            // The task fills a list of its own; the lists the adapter reads change only on the UI
            // thread.
            final ArrayList<ModelVideos> found = new ArrayList<>();
            // This runnable is posted before any row, and runnables posted from one thread run in
            // order, so a rescan empties the lists before the first new row arrives.
            Activity_FolderVideos.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    modelVideosList.clear();
                    modelAllContentList.clear();
                    adapterFolderVideos.notifyDataSetChanged();
                }
            });


            if (mCursor1 != null && mCursor1.moveToFirst()) {

                ColumnIndexCache cache = new ColumnIndexCache();

                // The cache starts from the map saved by the last scan; names missing from it are
                // looked up on the cursor and added, so later scans skip getColumnIndex.
                cache.mMap = loadMap();
                Log.d("kkkk", "" + cache.mMap.size());

                do {

                    int id = mCursor1.getInt(cache.getColumnIndex(mCursor1, MediaStore.Video.VideoColumns._ID));

                    // Drops hidden ids and any row whose file's parent is not exactly the folder
                    // path, which removes subfolder matches of the LIKE query; e.g. with path
                    // /sdcard/Movies, /sdcard/Movies/a.mp4 is kept and /sdcard/Movies/old/b.mp4 is
                    // skipped.
                    if (hiddenIdList.contains(id) || !path.equals(new File(mCursor1.getString(cache.getColumnIndex(mCursor1, MediaStore.Video.Media.DATA))).getParent()))
                        continue;

                    long sizeBytes = mCursor1.getLong(cache.getColumnIndex(mCursor1, MediaStore.Video.VideoColumns.SIZE));
                    String title = mCursor1.getString(cache.getColumnIndex(mCursor1, MediaStore.Video.VideoColumns.TITLE));
                    String date_taken = mCursor1.getString(cache.getColumnIndex(mCursor1, MediaStore.Video.VideoColumns.DATE_TAKEN));
                    String mimeType = mCursor1.getString(cache.getColumnIndex(mCursor1, MediaStore.Video.VideoColumns.MIME_TYPE));
                    String durationString = mCursor1.getString(cache.getColumnIndex(mCursor1, MediaStore.Video.Media.DURATION));
                    String filePathOriginal = mCursor1.getString(cache.getColumnIndex(mCursor1, MediaStore.Video.Media.DATA));

                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    // The extension comes from the MIME type, not from the file name, and is
                    // appended to the title below.
                    String fileExtension = mime.getExtensionFromMimeType(mimeType);

                    Log.d("vvideoos", durationString + "");

                    // A missing or blank duration becomes 0, which formats as 00:00:00.
                    if (durationString == null || durationString.trim().equals("")) {
                        durationString = "0";
                    }

                    // Duration is in milliseconds; e.g. 3725000 is 3725 s, giving seconds 5,
                    // minutes 62 % 60 = 2 and hours 1, formatted as 01:02:05. Lengths of 24 hours
                    // or more wrap because of the % 24.
                    int seconds = (Integer.parseInt(durationString) / 1000) % 60;
                    int minutes = (Integer.parseInt(durationString) / (1000 * 60)) % 60;
                    int hours = (Integer.parseInt(durationString) / (1000 * 60 * 60)) % 24;

                    String duration = String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);


                    String size = bytesToHuman(sizeBytes);

                    // The same object goes into found here and into modelVideosList on the UI
                    // thread, so later setters on found.get(i) change what the adapter shows.
                    final ModelVideos video = new ModelVideos(id, size, 0, 0, title + "." + fileExtension, date_taken, filePathOriginal, null, duration, 0x00C8C8C8, "", mimeType);
                    found.add(video);


                    // Adapter changes must happen on the UI thread, so each row is added there.
                    Activity_FolderVideos.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            modelVideosList.add(video);
                            modelAllContentList.add(video.getId());
                            adapterFolderVideos.notifyDataSetChanged();
                        }
                    });


                } while (mCursor1.moveToNext());//moveToNext


                // Second pass: found and modelVideosList receive rows in the same order after the
                // clear, so index i here is also the adapter position passed to notifyItemChanged.
                for (int i = 0; i < found.size(); i++) {
                    // One thumbnail query per video, matched by VIDEO_ID; with no thumbnail row
                    // the path stays empty.
                    Cursor thumbCursor = getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,
                            MediaStore.Video.Thumbnails.VIDEO_ID + " = " + found.get(i).getId(), null,
                            null);

                    String thumbFilePath = "";

                    if (thumbCursor.moveToFirst()) {
                        thumbFilePath = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    }
                    if (thumbCursor != null) {
                        thumbCursor.close();
                    }
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    // inSampleSize 4 decodes a quarter of the width and height, a sixteenth of the
                    // pixels, to keep list bitmaps small.
                    bmOptions.inSampleSize = 4;
                    // decodeFile returns null for an empty or undecodable path.
                    Bitmap bmp = BitmapFactory.decodeFile(thumbFilePath, bmOptions);


                    // A non-empty path makes the adapter load the file through Glide; an empty one
                    // makes it show the bitmap set on the next line.
                    found.get(i).setBmpPath(thumbFilePath);
                    found.get(i).setBmp(bmp);
                    found.get(i).setCardColor(0x00C8C8C8);

                    final int finalI = i;
                    Activity_FolderVideos.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapterFolderVideos.notifyItemChanged(finalI);

                        }
                    });

                }

                // Indexes found during this scan are written back for the next one, and then the
                // in-memory map is emptied.
                saveMap(cache.mMap);
                cache.clear();

            }//if cursor not null
            // Reached on every path, including when moveToFirst fails on an empty result, so the
            // cursor is always closed.
            if (mCursor1 != null) {
                mCursor1.close();
                mCursor1 = null;
            }//null

            Log.d("vvideoos", found.size() + " ");
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {

        }

        @Override
        public void onProgressUpdate(Void... values) {

        }
    }  //end of long operation class


    @SuppressLint("WrongConstant")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // 567 matches the request code used in askPermission; results for other codes are ignored.
        if (requestCode == 567) {

            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                LongOperation longOperation = new LongOperation();
                longOperation.execute("");
            } else {
                Toast.makeText(this, "Permission was not granted. :(", Toast.LENGTH_SHORT).show();
            }
        }

    }//end method

    /**
     * Stores the map as one JSON string under My_map in the MyVariables preferences file. The key
     * is removed and committed before the new value is put and committed.
     */
    private void saveMap(ArrayMap<String, Integer> inputMap) {
        SharedPreferences pSharedPref = getSharedPreferences("MyVariables", Context.MODE_PRIVATE);
        if (pSharedPref != null) {
            JSONObject jsonObject = new JSONObject(inputMap);
            String jsonString = jsonObject.toString();
            SharedPreferences.Editor editor = pSharedPref.edit();
            editor.remove("My_map").commit();
            editor.putString("My_map", jsonString);
            editor.commit();
        }
    }


    /**
     * Reads My_map back, falling back to an empty JSON object when it is absent, so the first run
     * yields an empty map. Each value is cast to Integer; any parse or cast exception is printed,
     * and the entries read up to then are returned.
     */
    private ArrayMap<String, Integer> loadMap() {
        ArrayMap<String, Integer> outputMap = new ArrayMap<String, Integer>();
        SharedPreferences pSharedPref = getSharedPreferences("MyVariables", Context.MODE_PRIVATE);
        try {
            if (pSharedPref != null) {
                String jsonString = pSharedPref.getString("My_map", (new JSONObject()).toString());
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> keysItr = jsonObject.keys();
                while (keysItr.hasNext()) {
                    String key = keysItr.next();
                    Integer value = (Integer) jsonObject.get(key);
                    outputMap.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputMap;
    }

    /**
     * Memoises Cursor.getColumnIndex by column name. The first lookup of a name stores whatever
     * the cursor returns, -1 included, and later lookups reuse that value even on another cursor,
     * so the cache only holds for cursors with the same column layout.
     */
    public class ColumnIndexCache {
        private ArrayMap<String, Integer> mMap = new ArrayMap<>();

        public int getColumnIndex(Cursor cursor, String columnName) {
            if (!mMap.containsKey(columnName)) {
                mMap.put(columnName, cursor.getColumnIndex(columnName));
            }
            return mMap.get(columnName);
        }


        public void clear() {
            mMap.clear();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * A missing theme flag counts as true, so the dark theme is the default.
     */
    public void theme() {
        if (sharedPreferences.getBoolean("theme", true))
            setTheme(R.style.ActionBarThemedDark);
        else
            setTheme(R.style.ActionBarThemedLight);

    }
}
