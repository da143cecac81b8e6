package com.elnelor.maxvideoplayer;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elnelor.maxvideoplayer.FoldersList.AdapterFolders;
import com.elnelor.maxvideoplayer.FoldersList.ModelFolders;
import com.elnelor.maxvideoplayer.Helper.DatabaseClass;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Lists video folders from the external MediaStore and shows up to four thumbnails per folder,
 * leaving out videos whose ids are stored as hidden.
 */
public class Fragment_Folder extends Fragment {
    RecyclerView recyclerView_folders;
    DatabaseClass database;
    ArrayList<Integer> hiddenIdList = new ArrayList<>();
    ArrayList<ModelFolders> modelFoldersList = new ArrayList<>();
    AdapterFolders adapterFolders;
    View rootView;
    String[] projection = {MediaStore.Files.FileColumns.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media._ID};
    LinearLayout linlay_null;
    populateFolderRecyclerView populateFolderRecyclerView;
    public static String[] thumbColumns = {MediaStore.Video.Media.DATA};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        populateFolderRecyclerView = new populateFolderRecyclerView();
        database = new DatabaseClass(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_folder, container, false);
        recyclerView_folders = (RecyclerView) rootView.findViewById(R.id.recyclerView_foldersList);
        recyclerView_folders.setLayoutManager(new LinearLayoutManager(getActivity()));

        //Trying to optimise recyclerview
        recyclerView_folders.setItemViewCacheSize(20);
        recyclerView_folders.setDrawingCacheEnabled(true);
        recyclerView_folders.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The adapter gets the same list object the task fills, so entries added in the background
        // appear after each notify call.
        adapterFolders = new AdapterFolders(modelFoldersList, getActivity(), recyclerView_folders);
        recyclerView_folders.setAdapter(adapterFolders);
        linlay_null = (LinearLayout) rootView.findViewById(R.id.linlay_null);
        // Each view gets a scan of its own, since a task can be executed only once.
        populateFolderRecyclerView.cancel(true);
        populateFolderRecyclerView = new populateFolderRecyclerView();
        populateHiddenData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Loads the hidden video ids before the scan is started, because the thumbnail pass reads
     * hiddenIdList.
     */
    public void populateHiddenData() {
        hiddenIdList.clear();
        Cursor cursor = database.getAllHiddenData();
        // The do-while reads a row before it moves, so it needs the count check to avoid reading
        // an empty cursor.
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            do {
                hiddenIdList.add(cursor.getInt(cursor.getColumnIndex("video_id")));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        askPermission();
    }

    /*--------------------------Asking for runtime permission starts-----------------------------*/
    public void askPermission() {
        // Below Android M, storage permission is granted at install time, so the scan starts at
        // once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            populateFolderRecyclerView.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            return;
        }
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //Asking request Permissions
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 568);
            return;
        } else {
            populateFolderRecyclerView.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == 568) {
            // Only the first result, READ_EXTERNAL_STORAGE, decides whether the scan runs.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted
                populateFolderRecyclerView.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                return;
            } else {
                // Permission request was denied.
                Toast.makeText(getActivity(), "Permission was not granted. :(", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*------------------------- Asking for runtime permission ends---------------------------------*/

    public void setRecyclerViewPadding(int padding) {
        // Bottom padding with clipToPadding off lets the last items scroll into the padded area
        // instead of being cut off.
        recyclerView_folders.setPadding(0, 0, 0, padding);
        recyclerView_folders.setClipToPadding(false);
    }

    /**
     * An instance can be executed only once (AsyncTask throws IllegalStateException on a second
     * execute), so onCreateView builds a new one for each view. The scan fills a list of its own;
     * the list the adapter reads changes only on the UI thread.
     */
    private class populateFolderRecyclerView extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
            Log.d("porggg", "garnaai lako la");

        }

        @Override
        public String doInBackground(String... strings) {
            Log.d("porggg", "doing bro");

            // getActivity() is called from the worker thread, so the fragment has to stay attached
            // while the scan runs.
            Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

            final ArrayList<ModelFolders> folders = new ArrayList<>();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    modelFoldersList.clear();
                    adapterFolders.notifyDataSetChanged();
                }
            });
            if (cursor == null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView_folders.setVisibility(View.INVISIBLE);
                        linlay_null.setVisibility(View.VISIBLE);
                    }
                });
            } else if (cursor != null && cursor.getCount() != 0) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView_folders.setVisibility(View.VISIBLE);
                        linlay_null.setVisibility(View.INVISIBLE);
                    }
                });
                ColumnIndexCache cache = new ColumnIndexCache();
                // Column indexes saved by an earlier run are reused. With this projection, DATA is
                // 0, BUCKET_DISPLAY_NAME is 1 and _ID is 2, and those values stay valid only while
                // the projection keeps that order.
                cache.mMap = loadMap();
                Log.d("kkkk",""+cache.mMap.size());
                while (!isCancelled() && cursor.moveToNext()) {
                    File file = new File(cursor.getString(cache.getColumnIndex(cursor, MediaStore.Files.FileColumns.DATA)));
                    String parent = file.getParent();
                    boolean listed = false;
                    for (int i = 0; i < folders.size(); i++) {
                        listed = listed || folders.get(i).getPath().equals(parent);
                    }
                    if (listed) {
                        continue;
                    }
                    String folderName = cursor.getString(cache.getColumnIndex(cursor, MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                    String selection = MediaStore.Files.FileColumns.DATA + " like?";
                    String[] selectionArgs=new String[]{"%"+parent+"%"};
                    // LIKE with % on both sides matches any path that contains parent. For
                    // "/sdcard/Movies", this also matches "/sdcard/Movies/Trips/a.mp4", so only
                    // the rows of files directly in parent are counted.
                    Cursor cursor2 = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, null);
                    Log.d("filderr", parent + " " + folderName + "     " + cursor2.getCount());
                    int count = 0;
                    while (cursor2.moveToNext()) {
                        if (parent.equals(new File(cursor2.getString(cursor2.getColumnIndex(MediaStore.Video.Media.DATA))).getParent()))
                            count++;
                    }
                    cursor2.close();
                    // One entry is added per folder: the rows of a folder already listed are
                    // skipped above.
                    final ModelFolders folder = new ModelFolders(parent, folderName, "", "", "", "", count);
                    folders.add(folder);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            modelFoldersList.add(folder);
                            adapterFolders.notifyDataSetChanged();
                        }
                    });
                }
                // loop over the folders and pick up to four thumbnails for each
                for (int i = 0; !isCancelled() && i < folders.size(); i++) {
                    Cursor cursor2;
                    String folderPath = folders.get(i).getPath();
                    String thumb1 = "";
                    String thumb2 = "";
                    String thumb3 = "";
                    String thumb4 = "";
                    // rewind before the first row so that the loop below sees every video
                    cursor.moveToPosition(-1);
                    while (!isCancelled() && cursor.moveToNext()) {
                        File file = new File(cursor.getString(cache.getColumnIndex(cursor,MediaStore.MediaColumns.DATA)));
                        // As in the count, this match is exact, so videos in subfolders are not
                        // counted.
                        if (file.getParent().equals(folderPath)) {

                            int idd = cursor.getInt(cache.getColumnIndex(cursor,MediaStore.Video.Media._ID));
                            // Hidden videos never supply a thumbnail, but they still count in the
                            // folder total.
                            if (!hiddenIdList.contains(idd)) {
                                // Each visible video fills the first empty slot. A video with no
                                // thumbnail row leaves that slot empty, so the next video tries
                                // the same slot.
                                if (thumb1.equals("")) {
                                    cursor2 = getActivity().getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + " = " + idd, null, null);
                                    if (cursor2.moveToFirst()) {
                                        thumb1 = cursor2.getString(cursor2.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                                    }
                                } else if (thumb2.equals("")) {
                                    cursor2 = getActivity().getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + " = " + idd, null, null);
                                    if (cursor2.moveToFirst()) {
                                        thumb2 = cursor2.getString(cursor2.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                                    }
                                } else if (thumb3.equals("")) {
                                    cursor2 = getActivity().getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + " = " + idd, null, null);
                                    if (cursor2.moveToFirst()) {
                                        thumb3 = cursor2.getString(cursor2.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                                    }
                                } else if (thumb4.equals("")) {
                                    cursor2 = getActivity().getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + " = " + idd, null, null);
                                    if (cursor2.moveToFirst()) {
                                        thumb4 = cursor2.getString(cursor2.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                                    }
                                } else {
                                    // Once all four slots are filled, no query is run and there is
                                    // nothing to close.
                                    cursor2 = null;
                                }
                                folders.get(i).setBmp1(thumb1);
                                folders.get(i).setBmp2(thumb2);
                                folders.get(i).setBmp3(thumb3);
                                folders.get(i).setBmp4(thumb4);
                                // The anonymous Runnable can capture only a final copy of the loop
                                // index.
                                final int finalI = i;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapterFolders.notifyItemChanged(finalI);
                                    }
                                });
                                if (cursor2 != null) {
                                    cursor2.close();
                                }
                            }
                        }
                    }
                }
                // Saves the indexes found in this run so the next run can skip getColumnIndex
                // lookups. A cancelled scan may have lost its activity, so it saves nothing.
                if (!isCancelled())
                    saveMap(cache.mMap);
                cache.clear();

            }
            if (cursor != null) {

                cursor.close();
            }
            return "Executed";
        }

        @Override
        public void onPostExecute(String s) {
        }

        @Override
        public void onProgressUpdate(Void... values) {
        }
    }

    public class ColumnIndexCache {
        /**
         * Stores -1 for a column the cursor lacks, and later calls return that -1 as well.
         */
        private ArrayMap<String, Integer> mMap = new ArrayMap<>();

        public int getColumnIndex(Cursor cursor, String columnName) {
            if (!mMap.containsKey(columnName))
                mMap.put(columnName, cursor.getColumnIndex(columnName));
            return mMap.get(columnName);
        }

        public void clear() {
            mMap.clear();
        }
    }

    private void saveMap(ArrayMap<String, Integer> inputMap ){
        SharedPreferences pSharedPref = getActivity().getSharedPreferences("MyVariablesFolder", Context.MODE_PRIVATE);
        if (pSharedPref != null){
            JSONObject jsonObject = new JSONObject(inputMap);
            String jsonString = jsonObject.toString();
            SharedPreferences.Editor editor = pSharedPref.edit();
            // The remove is committed on its own before the new value is put and committed.
            editor.remove("My_map").commit();
            editor.putString("My_map", jsonString);
            editor.commit();
        }
    }
    private ArrayMap<String,Integer> loadMap(){
        ArrayMap<String, Integer> outputMap = new ArrayMap<>();
        SharedPreferences pSharedPref = getActivity().getApplicationContext().getSharedPreferences("MyVariablesFolder", Context.MODE_PRIVATE);
        try{
            if (pSharedPref != null){
                // If no map was saved yet, the default "{}" gives an empty map, and every index is
                // looked up fresh.
                String jsonString = pSharedPref.getString("My_map", (new JSONObject()).toString());
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> keysItr = jsonObject.keys();
                while(keysItr.hasNext()) {
                    String key = keysItr.next();
                    // Whole numbers parsed by JSONObject come back as Integer. Any other type
                    // throws, and the catch below then returns only the entries read so far.
                    Integer value = (Integer) jsonObject.get(key);
                    outputMap.put(key, value);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return outputMap;
    }

    @Override
    public void onDestroy() {
        // Passing true allows the worker thread to be interrupted if the scan is still running;
        // the scan's loops stop once it is cancelled.
        populateFolderRecyclerView.cancel(true);
        super.onDestroy();
    }
}
