/*
 * Shows the device's videos from the MediaStore in a grid, leaving out ids stored as hidden,
 * ordering them by a saved sort choice and filling in thumbnails and card colors in the
 * background. onCreate opens the database and preferences, and onCreateView builds the grid and an
 * adapter over two parallel lists. It then runs populateHiddenData, which loads the hidden and
 * history ids and calls askPermission, which starts the scan task once storage access is granted.
 * The task adds each video on the UI thread, re-sorting after every add, then loads thumbnails and
 * refreshes single items. Its onPostExecute drops database entries for videos that no longer
 * exist. Deletion either removes files directly or hands ids and paths to Service_DeleteFiles,
 * whose result comes back through a local broadcast.
 */
package com.elnelor.maxvideoplayer;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.elnelor.maxvideoplayer.Helper.DatabaseClass;
import com.elnelor.maxvideoplayer.VideosList.AdapterVideos;
import com.elnelor.maxvideoplayer.VideosList.ModelVideos;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Holds the shared lists the adapter reads, and coordinates scanning, sorting, hiding, sharing and
 * deleting over them.
 */
public class Fragment_MyLibrary extends Fragment {



    /**
     * Built in onCreateView over modelVideosList and modelAllContentList themselves, so every
     * change to those lists shows only after a notify call on this adapter.
     */
    AdapterVideos adapterVideos;
    /**
     * Only mGridLayoutManagerDef and currlayman are assigned here, both to the same manager.
     * onConfigurationChanged puts a fresh manager on the view without updating either field.
     */
    GridLayoutManager mGridLayoutManager1,mGridLayoutManager2,mGridLayoutManager3,mGridLayoutManager4,mGridLayoutManagerDef,currlayman;
    /**
     * An AsyncTask instance can be executed only once, so a new one is created in each
     * onCreateView. Both askPermission and onRequestPermissionsResult call execute on this
     * instance.
     */
    populateRecyclerView populateRecyclerView;
    RecyclerView recyclerView_videos;

    DatabaseClass database;

    AlertDialog alertDialog;
    SharedPreferences sharedPreferences;
    /**
     * KEY_SORTING stores the index of the chosen item in showSortingDialog, from 0 to 3. Every
     * reader defaults to 3, which is date added, descending.
     */
    public static final String SP_NAME_SORTINGPREFS = "sortingPrefs",
            KEY_THEME = "theme", KEY_SORTING = "sortBy";

    /**
     * Handles the result broadcast that Service_DeleteFiles sends on "com.broadcast.delete". It is
     * registered in onResume and unregistered in onPause, so a result that arrives while the
     * fragment is paused is not handled.
     */
    private BroadcastReceiver DeletReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ids the service reports as deleted. They are matched against selToDelete, the
            // snapshot taken by the deleteVidFiles call that started the service.
            ArrayList<Integer> deletedIds=intent.getIntegerArrayListExtra("deletedIDs");

            // The message depends on the counts. For example, with 3 selected and 2 deleted,
            // neither 0 nor 3 matches, so "Some files could not be deleted." is shown.
            if (deletedIds.size()==0){
                Toast.makeText(context,"No files were deleted.",Toast.LENGTH_SHORT).show();
            }
            else if (deletedIds.size()==selToDelete.size()){
                Toast.makeText(context,"Successfully deleted.",Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(context,"Some files could not be deleted.",Toast.LENGTH_SHORT).show();
            }
            Log.d("deleting..",""+selToDelete.size()+", "+deletedIds.size());
            // Each selected model is checked against every reported id, and only matched models
            // leave the lists. A file the service failed to delete stays visible.
            for (int i = 0; i < selToDelete.size(); i++) {

                for (int j=0;j<deletedIds.size();j++){

                    if (selToDelete.get(i).getId() == deletedIds.get(j)) {

                        // The position must be taken before the model is removed.
                        // modelAllContentList is index-aligned with modelVideosList, and
                        // remove(int) drops the id at that same position.
                        int pos = modelVideosList.indexOf(selToDelete.get(i));

                        modelVideosList.remove(selToDelete.get(i));
                        modelAllContentList.remove(pos);

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapterVideos.notifyDataSetChanged();
                            }
                        });
                    }

                }
            }
        }
    };


    /**
     * Every MediaStore id the scan sees, hidden ones included. onPostExecute uses it to find
     * stored ids whose videos are gone.
     */
    ArrayList<Integer> allVideosIdList = new ArrayList<Integer>();
    /**
     * Ids read from the hidden table. The scan skips any row whose id is here, so this list must
     * be filled before the task runs.
     */
    ArrayList<Integer> hiddenIdList = new ArrayList<Integer>();
    /**
     * Ids read from the history table. In this class they are used only to prune entries for
     * videos that no longer exist.
     */
    ArrayList<Integer> historyIdList = new ArrayList<Integer>();

    View rootView;

    /**
     * Cursor of the MediaStore video query. It is opened and closed within one doInBackground run.
     */
    Cursor mCursor1;

    /**
     * Columns read for each video. ColumnIndexCache looks their indices up by these names.
     */
    String[] mProjection = {
            MediaStore.MediaColumns._ID,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATA
    };

    /**
     * Only the path column is read from the thumbnails table when looking for a stored thumbnail
     * file.
     */
    public static String[] thumbColumns = {MediaStore.Video.Media.DATA};

    /**
     * Looks up each column name on the cursor once and then reuses the index. The scan replaces
     * mMap with one loaded from preferences, so indices saved by an earlier scan are trusted and
     * must still match mProjection's order.
     */
    public class ColumnIndexCache {

        private  ArrayMap<String, Integer> mMap = new ArrayMap<>();

        public int getColumnIndex(Cursor cursor, String columnName) {

            // A name missing from the cursor gives -1 from getColumnIndex, and that -1 is cached
            // like any other index.
            if (!mMap.containsKey(columnName))
                mMap.put(columnName, cursor.getColumnIndex(columnName));
            return mMap.get(columnName);
        }

        public void clear() {
            mMap.clear();
        }
    }

    /**
     * modelVideosList and modelAllContentList are parallel lists. Entry i of the second is the
     * id of entry i of the first, and every add, remove or sort must keep them aligned.
     */
    ArrayList<ModelVideos> modelVideosList = new ArrayList<ModelVideos>();
    ArrayList<Integer> modelAllContentList = new ArrayList<Integer>();
    /**
     * Snapshot of the videos in the latest delete request. DeletReceiver and onActivityResult read
     * it later, so a new deleteVidFiles call replaces what a pending result is matched against.
     */
    ArrayList<ModelVideos> selToDelete = new ArrayList<ModelVideos>();


    public void sayHello(){
        Toast.makeText(getActivity(),"Helloo",Toast.LENGTH_SHORT).show();

    }


    /**
     * The database and preferences must exist before onCreateView, because populateHiddenData and
     * showSortingDialog use them. setHasOptionsMenu lets onCreateOptionsMenu add the sort action.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        database = new DatabaseClass(getActivity());
        sharedPreferences = getActivity().getSharedPreferences(SP_NAME_SORTINGPREFS, Context.MODE_PRIVATE);
        setHasOptionsMenu(true);
    }

    /**
     * The grid, adapter and a fresh task are set up before populateHiddenData. That method starts
     * the scan through askPermission and needs all three.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        rootView = inflater.inflate(R.layout.fragment_mylibrary,container,false);


        // The span count comes from screen width, for example 3 columns on a 411 dp wide screen.
        mGridLayoutManagerDef = new GridLayoutManager(getActivity(),calculateNoOfColumns(getActivity()));

        recyclerView_videos = (RecyclerView) rootView.findViewById(R.id.recyclerView_videosList);

        currlayman=mGridLayoutManagerDef;

        recyclerView_videos.setLayoutManager(currlayman);
        recyclerView_videos.setItemAnimator(new DefaultItemAnimator());
        recyclerView_videos.setItemViewCacheSize(20);
        recyclerView_videos.setDrawingCacheEnabled(true);
        recyclerView_videos.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The fragment itself is passed in, so the adapter can reach its public methods.
        adapterVideos = new AdapterVideos(modelVideosList,modelAllContentList, getActivity(),recyclerView_videos,this);

        recyclerView_videos.setAdapter(adapterVideos);

        populateRecyclerView = new populateRecyclerView();

        populateHiddenData();

        return rootView;
    }

    /**
     * Reloads both id tables on the calling thread and then starts the scan. The hidden ids have
     * to be in place first because doInBackground filters on them. Both lists are cleared first,
     * so repeat calls do not duplicate ids.
     */
    public void populateHiddenData() {

        //populating HiddenList
        hiddenIdList.clear();
        final Cursor res = database.getAllHiddenData();
        // The check is needed because the do-while below reads a row before testing for more. An
        // empty table leaves the list empty.
        if (res.getCount() == 0) {

        } else {
            res.moveToFirst();
            do {

                hiddenIdList.add(res.getInt(res.getColumnIndex("video_id")));

            } while (res.moveToNext());
        }
        res.close();
        //populating HistoryList
        historyIdList.clear();
        // Same steps as for the hidden table, filling historyIdList.
        final Cursor res1 = database.getAllHistoryData();
        if (res1.getCount() == 0) {

        } else {
            res1.moveToFirst();
            do {

                historyIdList.add(res1.getInt(res1.getColumnIndex("video_id")));

            } while (res1.moveToNext());
        }
        res1.close();

        askPermission();
    }

    /**
     * The "#" pattern drops the fraction and rounds with DecimalFormat's default half-even mode,
     * so 1.5 gives "2" and 2.5 gives "2".
     */
    public static String floatForm(double d) {
        return new DecimalFormat("#").format(d);
    }

    /**
     * Picks the largest 1024-based unit not above size and rounds to a whole number. For example,
     * 1,572,864 bytes is 1.5 MB, which floatForm turns into "2 MB". 1023 bytes gives "1023 BYTE".
     */
    public static String bytesToHuman(long size) {
        long Kb = 1024;
        long Mb = Kb * 1024;
        long Gb = Mb * 1024;
        long Tb = Gb * 1024;
        long Pb = Tb * 1024;
        long Eb = Pb * 1024;

        if (size <  Kb)                 return floatForm(        size     ) + " BYTE";
        if (size >= Kb && size < Mb)    return floatForm((double)size / Kb) + " KB";
        if (size >= Mb && size < Gb)    return floatForm((double)size / Mb) + " MB";
        if (size >= Gb && size < Tb)    return floatForm((double)size / Gb) + " GB";
        if (size >= Tb && size < Pb)    return floatForm((double)size / Tb) + " TB";
        if (size >= Pb && size < Eb)    return floatForm((double)size / Pb) + " PB";
        if (size >= Eb)                 return floatForm((double)size / Eb) + " EB";

        return "???";
    }

    /**
     * Converts the screen width from pixels to dp and fits one column per 115 dp, truncating. For
     * example, 1080 px at density 2.625 is about 411.4 dp, and 411.4 / 115 = 3.58, which gives 3
     * columns.
     */
    public static int calculateNoOfColumns(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        int scalingFactor = 115;
        int columnCount = (int) (dpWidth / scalingFactor);
        return columnCount;
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(DeletReceiver,
                new IntentFilter("com.broadcast.delete"));

    }

    /**
     * Stores the column index cache as a JSON object under "My_map" in "MyVariables". loadMap
     * reads it back on the next scan.
     */
    private void saveMap(ArrayMap<String,Integer> inputMap){
        SharedPreferences pSharedPref = getActivity().getSharedPreferences("MyVariables", Context.MODE_PRIVATE);
        if (pSharedPref != null){
            JSONObject jsonObject = new JSONObject(inputMap);
            String jsonString = jsonObject.toString();
            SharedPreferences.Editor editor = pSharedPref.edit();
            // The old value is removed and committed before the new string is put and committed
            // again.
            editor.remove("My_map").commit();
            editor.putString("My_map", jsonString);
            editor.commit();
        }
    }

    /**
     * Rebuilds the cache map from the stored JSON. A missing key parses as "{}" and gives an empty
     * map. On any parse or cast error the exception is printed and the entries read so far are
     * returned.
     */
    private ArrayMap<String,Integer> loadMap(){
        ArrayMap<String,Integer> outputMap = new ArrayMap<>();
        SharedPreferences pSharedPref = getActivity().getSharedPreferences("MyVariables", Context.MODE_PRIVATE);
        try{
            if (pSharedPref != null){
                String jsonString = pSharedPref.getString("My_map", (new JSONObject()).toString());
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> keysItr = jsonObject.keys();
                while(keysItr.hasNext()) {
                    String key = keysItr.next();
                    Integer value = (Integer) jsonObject.get(key);
                    outputMap.put(key, value);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return outputMap;
    }

    /**
     * Recomputes the span count for the new width and swaps in a new grid manager. A full notify
     * then rebinds every cell.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int spans = Fragment_MyLibrary.calculateNoOfColumns(getActivity());

        GridLayoutManager mGridLayoutManagerAll = new GridLayoutManager(getActivity(),spans);
        recyclerView_videos.setLayoutManager(mGridLayoutManagerAll);


        if (adapterVideos!=null)adapterVideos.notifyDataSetChanged();

    }

    /**
     * Before Android M, permissions are granted at install, so the scan starts at once. From M on,
     * both read and write must already be granted, or they are requested and the scan waits for
     * onRequestPermissionsResult.
     */
    public void askPermission(){
        Log.d("execute","calledd");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){

            populateRecyclerView.execute("");
            Log.d("execute","executedd2");
        }

        else {

            boolean a = (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
            boolean b = (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

            if (a && b) {
                populateRecyclerView.execute("");
                Log.d("execute","executedd1");
            }
            else{
                // Request code 597 is what onRequestPermissionsResult checks. Calling the
                // fragment's requestPermissions sends the result back to this fragment.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 597);
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 597) {

            // Only grantResults[0], the read permission in the requested order, decides whether
            // the scan starts.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Starting the task while it is still running is skipped.
                if(populateRecyclerView.getStatus() != AsyncTask.Status.RUNNING)
                {
                    populateRecyclerView.execute("");
                }
                Log.d("execute","executedd3");
            }
            else {
                Toast.makeText(getActivity(), "Permission was not granted. :(", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(DeletReceiver);

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // cancel(true) sets the flag that the scan loops check through isCancelled between rows
        // and between thumbnails.
        populateRecyclerView.cancel(true);
        adapterVideos.finishActionMode();
        super.onDestroy();
    }

    public void shareFile(boolean isMultiple,  ArrayList<ModelVideos> modelVideosArrayList){

        Intent intent = new Intent();

        if (isMultiple){

            ArrayList<Uri> imageUris = new ArrayList<Uri>();
            for (int i = 0 ; i < modelVideosArrayList.size(); i++) {
                File imageFile = new File(modelVideosArrayList.get(i).getData());
                imageUris.add(Uri.fromFile(imageFile));
            }
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            intent.setType("video/*");
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(Intent.createChooser(intent, "Share"));
        }
        else {
            intent.setAction(Intent.ACTION_SEND);
            intent.setType(modelVideosArrayList.get(0).getMimeType());
            intent.putExtra(Intent.EXTRA_STREAM,
                    Uri.fromFile(new File(modelVideosArrayList.get(0).getData())));
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            getActivity().startActivity(Intent.createChooser(intent, "Share"));
        }
    }

    /**
     * The model must be in modelVideosList. Its index is taken before removal so the matching id
     * leaves modelAllContentList, and a model not in the list gives -1, which makes remove(-1)
     * throw.
     */
    public void justHidden(ModelVideos modelVideos){
        int pos = modelVideosList.indexOf(modelVideos);
        modelVideosList.remove(modelVideos);
        modelAllContentList.remove(pos);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapterVideos.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.activity_home,menu);

        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the sort action is handled here. Other items fall through to the superclass.
        switch (item.getItemId()){

            case R.id.action_sort:
                showSortingDialog();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The item order here fixes the meaning of KEY_SORTING: 0 is title, 1 is length, 2 is date
     * ascending and 3 is date descending. Picking an item saves it and re-sorts only when the
     * choice changed. For example, with 3 stored, tapping "Title" saves 0 and soort orders the
     * list by title.
     */
    public void showSortingDialog(){
        final CharSequence[] items = {"Title", "Length",
                "Date added(Ascending)", "Date added(Descending)"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Sort by");
        builder.setSingleChoiceItems(
                items, sharedPreferences.getInt(KEY_SORTING, 3),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int sortBy = sharedPreferences.getInt(KEY_SORTING, 3);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt(KEY_SORTING, which);
                        editor.commit();
                        if (which != sortBy) {
                            soort();
                        }
                        alertDialog.dismiss();
                    }
                });
        // Kept in a field so the click listener can dismiss the dialog after a choice.
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Sorts modelVideosList by the stored sortBy value, then rebuilds modelAllContentList from
     * it so both lists stay aligned. It runs on the UI thread, where the adapter reads the lists.
     */
    public void soort(){


        // An empty list is left alone, and no notify is sent.
        if (modelVideosList.size()!=0){

            int sortBy = sharedPreferences.getInt(KEY_SORTING, 3);
            if (sortBy == 0) {
                Collections.sort(modelVideosList, new Comparator<ModelVideos>() {
                    @Override
                    public int compare(ModelVideos o1, ModelVideos o2) {
                        // String.compareTo is case-sensitive, so "Zoo.mp4" sorts before
                        // "apple.mp4".
                        return o1.getTitle().compareTo(o2.getTitle());
                    }
                });
            }else if (sortBy == 1){
                Collections.sort(modelVideosList, new Comparator<ModelVideos>() {
                    @Override
                    public int compare(ModelVideos o1, ModelVideos o2) {
                        // Longest first. Durations are zero-padded "HH:MM:SS" strings, so text
                        // order follows time order, for example "00:09:59" before "00:10:00".
                        return o2.getDuration().compareTo(o1.getDuration());
                    }
                });
            }else if (sortBy == 2){
                Collections.sort(modelVideosList, new Comparator<ModelVideos>() {
                    @Override
                    public int compare(ModelVideos o1, ModelVideos o2) {
                        if (o2.getDateTaken() != null && o1.getDateTaken() != null)
                            return o1.getDateTaken().compareTo(o2.getDateTaken());
                        // Videos without a date go last.
                        return (o1.getDateTaken() == null ? 1 : 0) - (o2.getDateTaken() == null ? 1 : 0);
                    }
                });
            }else if (sortBy == 3){
                // Collections.sort is stable, so videos with equal keys keep their previous
                // relative order.
                Collections.sort(modelVideosList, new Comparator<ModelVideos>() {
                    @Override
                    public int compare(ModelVideos o1, ModelVideos o2) {
                        if (o2.getDateTaken() != null && o1.getDateTaken() != null)
                            return o2.getDateTaken().compareTo(o1.getDateTaken());
                        // Videos without a date go last.
                        return (o1.getDateTaken() == null ? 1 : 0) - (o2.getDateTaken() == null ? 1 : 0);
                    }
                });
            }

            // The ids are rebuilt from the sorted models instead of sorted separately, which keeps
            // entry i of both lists on the same video.
            modelAllContentList.clear();

            for (int i=0;i<modelVideosList.size();i++){
                modelAllContentList.add(modelVideosList.get(i).getId());
            }

            // A full notify is used because sorting may move any item.
            adapterVideos.notifyDataSetChanged();

        }
    }

    public void deleteVidFiles(ArrayList<ModelVideos> vidPaths1){

        // A copy is taken, so later changes to the caller's list do not affect what the delete
        // result is matched against.
        selToDelete = new ArrayList<ModelVideos>(vidPaths1);

        int deletedCount = 0;
        File file;

        // Below Lollipop files are deleted directly and the lists are updated in the loop. From
        // Lollipop onward, deletion goes through Service_DeleteFiles with a stored document-tree
        // URI.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            for (int i = 0; i < selToDelete.size(); i++) {
                file = new File(selToDelete.get(i).getData());

                // A missing file, or one that File.delete cannot remove, is only logged and does
                // not count toward deletedCount.
                if (!file.exists()) {
                    Log.d("loggg","nooo existsssss");
                }else if (file.delete()){

                    deletedCount++;

                    Log.d("loggg","deleted");

                    // The index is taken before the model is removed, so the id at that same
                    // position is dropped.
                    int pos = modelVideosList.indexOf(selToDelete.get(i));

                    modelVideosList.remove(selToDelete.get(i));
                    modelAllContentList.remove(pos);

                    // Also removes the MediaStore row, so the next scan does not list the deleted
                    // video again.
                    getActivity().getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            selToDelete.get(i).getId()),null,null);

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapterVideos.notifyDataSetChanged();
                        }
                    });
                }else { Log.d("loggg","nooo fak"); }

            }


            if (deletedCount == 0)
                Toast.makeText(getActivity(), "No files were deleted.", Toast.LENGTH_SHORT).show();
            else if (deletedCount==selToDelete.size()){
                Toast.makeText(getActivity(), "Successfully deleted.", Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(getActivity(), "Some files could not be deleted.", Toast.LENGTH_SHORT).show();
            }


        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){


            // The document-tree URI saved by onActivityResult is kept under "uri" in
            // "sdPermissionURI". Only its presence is checked here, and the service receives just
            // the ids and paths.
            SharedPreferences pSharedPref = getActivity().getSharedPreferences("sdPermissionURI", Context.MODE_PRIVATE);
            String uriTreeData = "";
            if (pSharedPref != null){
                uriTreeData = pSharedPref.getString("uri", "");
            }

            // With no URI stored yet, the user is sent to the system folder picker with request
            // code 42. The delete then continues in onActivityResult.
            if (uriTreeData.length() == 0) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder
                        .setTitle("Please choose the root directory of your external storage (e.g: usbcard1) on the following screen to grand the app write permission.")
                        .setMessage("Beginning with Android 5.0 Lollipop, it may not be possible to remove or rename files on external storage without granting write permission to the app due to change of Android security policy.")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                                startActivityForResult(intent, 42);
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            } else {

                Toast.makeText(getActivity(),"Deleting... Please wait.", Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(getActivity(), Service_DeleteFiles.class);

                ArrayList<Integer> ids = new ArrayList<Integer>();
                ArrayList<String> datas = new ArrayList<String>();

                for (int i = 0; i < selToDelete.size(); i++) {

                    // Inserting at index i equals appending, since i counts up from 0. ids and
                    // datas stay parallel, one entry per selected video.
                    ids.add(i, selToDelete.get(i).getId());
                    datas.add(selToDelete.get(i).getData());
                }

                intent.putIntegerArrayListExtra("ids", ids);
                intent.putStringArrayListExtra("datas", datas);
                getActivity().startService(intent);

            }
        }

    }

    /**
     * Handles only the folder picker started by deleteVidFiles. If the user cancels, nothing is
     * saved or deleted, so the next delete asks again.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {

        if (requestCode == 42) {
            if (resultCode == Activity.RESULT_OK) {

                // The chosen tree URI is saved as a string, so later deletes skip the picker.
                Uri uri = resultData.getData();
                SharedPreferences.Editor preferencesEditor = getActivity().getSharedPreferences("sdPermissionURI", Context.MODE_PRIVATE).edit();
                preferencesEditor.putString("uri", uri.toString());
                preferencesEditor.commit();

                Toast.makeText(getActivity(),"Deleting... Please wait.", Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(getActivity(), Service_DeleteFiles.class);

                ArrayList<Integer> ids = new ArrayList<Integer>();
                ArrayList<String> datas = new ArrayList<String>();

                // Builds the same parallel ids and paths that deleteVidFiles sends, from the
                // selToDelete of the request that opened the picker.
                for (int i = 0; i < selToDelete.size(); i++) {

                    ids.add(i, selToDelete.get(i).getId());
                    datas.add(selToDelete.get(i).getData());
                }

                intent.putIntegerArrayListExtra("ids", ids);
                intent.putStringArrayListExtra("datas", datas);
                getActivity().startService(intent);
            }
        }
    }


    /**
     * The string parameter is ignored, and the "Executed" result is not used by onPostExecute.
     */
    private class populateRecyclerView extends AsyncTask<String,Void,String>{

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {

            // Rows come newest first by DATE_TAKEN. Both lists are cleared next, so a rerun
            // replaces any earlier contents. The lists the adapter reads change only on the UI
            // thread; the task keeps its own list of the rows it found.
            mCursor1= getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mProjection, null,
                    null, MediaStore.Video.Media.DATE_TAKEN+" DESC");

            // The models created by this run, in cursor order. The thumbnail pass works on this
            // list instead of the shared sorted one.
            final ArrayList<ModelVideos> found = new ArrayList<>();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    modelVideosList.clear();
                    modelAllContentList.clear();
                    adapterVideos.notifyDataSetChanged();
                }
            });

            // An empty or null cursor skips both passes and the cache save.
            if (mCursor1 != null && mCursor1.moveToFirst()) {
                String title;
                long size;
                String datetaken;
                String mimeType;
                String extension;
                String durationStr;
                String dataDir;
                int durationInMilliSecs = 0;

                ColumnIndexCache cache = new ColumnIndexCache();

                //update cache
                cache.mMap = loadMap();

                Log.d("kkkk",""+cache.mMap.size());

                do {

                    int id = mCursor1.getInt(cache.getColumnIndex(mCursor1,MediaStore.MediaColumns._ID));

                    // Hidden ids are recorded too, so onPostExecute does not prune hidden entries
                    // whose videos still exist.
                    allVideosIdList.add(id);

                    if (hiddenIdList.contains(id)){
                        Log.d("executeddd","chaina sir");
                    }else {

                        size = mCursor1.getLong(cache.getColumnIndex(mCursor1,MediaStore.MediaColumns.SIZE));
                        datetaken = mCursor1.getString(cache.getColumnIndex(mCursor1,MediaStore.Video.Media.DATE_TAKEN));
                        title =mCursor1.getString(cache.getColumnIndex(mCursor1,MediaStore.MediaColumns.TITLE));
                        mimeType = mCursor1.getString(cache.getColumnIndex(mCursor1,MediaStore.Video.Media.MIME_TYPE));
                        durationStr = mCursor1.getString(cache.getColumnIndex(mCursor1,MediaStore.Video.Media.DURATION));
                        dataDir = mCursor1.getString(cache.getColumnIndex(mCursor1,MediaStore.Video.Media.DATA));
                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                        // The extension comes from the MIME type and is added to the title, so
                        // "video/mp4" with title "clip" gives "clip.mp4".
                        extension = mime.getExtensionFromMimeType(mimeType);

                        Log.d("vvideoos",durationStr+"");
                        int seconds;

                        // A missing or blank duration is treated as 0, which shows as "00:00:00".
                        if (durationStr == null || durationStr.trim().equals(""))
                            durationStr = "0";

                        durationInMilliSecs = Integer.parseInt(durationStr);

                        // For example, 3,725,000 ms gives 5 s, 2 min and 1 h, formatted as
                        // "01:02:05". Hours wrap at 24.
                        seconds = (durationInMilliSecs / 1000) % 60;
                        int minutes = (durationInMilliSecs / (1000*60)) % 60;
                        int hours =   (durationInMilliSecs / (1000*60*60)) % 24;
                        durationStr = String.format("%02d", hours)+":"+String.format("%02d", minutes)+":"+String.format("%02d", seconds);

                        String sizeStr = bytesToHuman(size);
                        // Created without a bitmap and with the default card color 0x00c8c8c8. The
                        // thumbnail pass later sets both on this same object.
                        final ModelVideos video = new ModelVideos(id, sizeStr,0,0, title+"."+extension, datetaken,
                                dataDir, null, durationStr,0x00c8c8c8,"",mimeType);
                        found.add(video);

                        // Each video is added and the whole list re-sorted on the UI thread, so
                        // the grid stays in the chosen order as rows arrive.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                modelVideosList.add(video);
                                soort();
                            }
                        });
                    }

                } while (!isCancelled() && mCursor1.moveToNext());

                    // The second pass loads a thumbnail and derives a card color for each found
                    // video, stopping if the task is cancelled.
                    for (int h=0;!isCancelled() && h<found.size();h++){

                        Cursor thumbCursor = getActivity().getContentResolver().query(
                                MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,
                                MediaStore.Video.Thumbnails.VIDEO_ID
                                        + " = " + found.get(h).getId(), null, null);
                        String Path = "";
                        Bitmap bitmap;
                        int cardColor = 0x00c8c8c8;
                        if (thumbCursor != null && thumbCursor.moveToFirst()) {

                            Path = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Media.DATA));

                        }
                        if (thumbCursor != null) thumbCursor.close();

                        // With no stored thumbnail path, MediaStore is asked for a MINI_KIND
                        // thumbnail by id. Otherwise the stored file is decoded at 1/16 of its
                        // width and height, so 512x384 becomes 32x24.
                        if (Path.equals("")) {

                            bitmap = MediaStore.Video.Thumbnails.getThumbnail(getActivity().getContentResolver(),
                                    found.get(h).getId(), MediaStore.Video.Thumbnails.MINI_KIND, null);
                        } else {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 16;
                            bitmap = BitmapFactory.decodeFile(Path, options);
                        }



                        // Each palette getter returns defaultColor when its swatch is missing, so
                        // comparing against it tests whether the swatch exists. Swatches are tried
                        // in the order dark vibrant, dark muted, muted, light vibrant, vibrant and
                        // light muted. A null bitmap keeps 0x00c8c8c8.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            Palette palette = Palette.from(bitmap).generate();
                            int defaultColor = ContextCompat.getColor(getActivity(), R.color.colorPrimary);

                            int vibrantColor = palette.getVibrantColor(defaultColor);
                            int lightVibrantColor = palette.getLightVibrantColor(defaultColor);
                            int darkVibrantColor = palette.getDarkVibrantColor(defaultColor);
                            int mutedColor = palette.getMutedColor(defaultColor);
                            int lightMutedColor = palette.getLightMutedColor(defaultColor);
                            int darkMutedColor = palette.getDarkMutedColor(defaultColor);

                            if (darkVibrantColor != defaultColor)
                                cardColor = darkVibrantColor;
                            else if (darkMutedColor != defaultColor)
                                cardColor = darkMutedColor;
                            else if (mutedColor != defaultColor)
                                cardColor = mutedColor;
                            else if (lightVibrantColor != defaultColor)
                                cardColor = lightVibrantColor;
                            else if (vibrantColor != defaultColor)
                                cardColor = vibrantColor;
                            else if (lightMutedColor != defaultColor)
                                cardColor = lightMutedColor;
                            else
                                cardColor = defaultColor;
                        }


                        // These are the same objects held in modelVideosList, so setting the
                        // fields here changes what the adapter binds once it is notified.
                        found.get(h).setBmpPath(Path);
                        found.get(h).setBmp(bitmap);
                        found.get(h).setCardColor(cardColor);

                        // The sorted list the adapter shows may hold the video at another index.
                        final ModelVideos video = found.get(h);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapterVideos.notifyItemChanged(modelVideosList.indexOf(video));
                            }
                        });
                    }

                // Persists the column indices for the next scan, unless the scan was cancelled and
                // may have lost its activity.
                if (!isCancelled())
                    saveMap(cache.mMap);
                cache.clear();

            }
            // Closed whether or not the loops ran.
            if (mCursor1 != null ) mCursor1.close();

                Log.d("vvideoos",""+found.size());

            return "Executed";
        }

        @Override
        protected void onProgressUpdate(Void... progressBarStatus) {}

        @Override
        protected void onPostExecute(String result) {

            // Runs on the UI thread after a scan that was not cancelled. removeAll leaves only
            // stored ids that no MediaStore row has. For example, hidden {5, 9} with all {5, 7}
            // leaves {9}, and that entry is then deleted. After this, hiddenIdList no longer holds
            // the active hidden ids until populateHiddenData runs again.
            hiddenIdList.removeAll(allVideosIdList);
            historyIdList.removeAll(allVideosIdList);

            for (int hh=0;hh<hiddenIdList.size();hh++){
                database.deleteAHiddenData(hiddenIdList.get(hh));
            }

            // Stale history entries are deleted the same way.
            for (int hh=0;hh<historyIdList.size();hh++){
                database.deleteAHistoryData(historyIdList.get(hh));
            }
        }

    }

}
