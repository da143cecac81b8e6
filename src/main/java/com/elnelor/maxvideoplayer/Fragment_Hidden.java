/*
 * Lists the videos recorded in the app's hidden-video table in a grid, and fills them in from
 * MediaStore each time the fragment resumes. onResume starts a background populateRecyclerView
 * task. The task reads each hidden row's video id, queries MediaStore for that one video, and
 * formats its size and duration. It then hands each finished ModelHidden to the UI thread, where
 * it is appended to the two lists shared with AdapterHidden. The options menu reads and writes PIN
 * settings in the "prefs" file, and an interstitial ad is requested in onCreate and shown as soon
 * as it loads.
 */
package com.elnelor.maxvideoplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.elnelor.maxvideoplayer.Helper.DatabaseClass;
import com.elnelor.maxvideoplayer.Hidden.AdapterHidden;
import com.elnelor.maxvideoplayer.Hidden.ModelHidden;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class Fragment_Hidden extends Fragment {

    View rootView;
    AdapterHidden adapterHidden;
    RecyclerView recyclerView_hidden;
    DatabaseClass database;
    LinearLayout linlay_null;
    populateRecyclerView populateRecyclerView;
    /**
     * Columns fetched for each hidden video; the background task looks them up by name through
     * ColumnIndexCache, so their order here does not matter.
     */
    String[] mProjection = {MediaStore.Video.VideoColumns._ID,
            MediaStore.Video.VideoColumns.TITLE, MediaStore.Video.VideoColumns.DATE_TAKEN,
            MediaStore.Video.VideoColumns.MIME_TYPE, MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Video.VideoColumns.SIZE, MediaStore.Video.VideoColumns.DATA};
    /**
     * Ids of the shown videos, kept in the same order as modelHiddenList; both lists are owned
     * here and handed to AdapterHidden, and the task changes them only from the UI thread.
     */
    ArrayList<Integer> modelAllContentList = new ArrayList<>();
    ArrayList<ModelHidden> modelHiddenList = new ArrayList<ModelHidden>();
    /**
     * Both layout-manager fields end up pointing at the same default grid, set in onCreateView.
     */
    GridLayoutManager currlayman;
    GridLayoutManager mGridLayoutManagerDef;
    private RecyclerView.LayoutManager mCurrentLayoutManager;
    /**
     * Opened in onCreate from the "prefs" file; holds the PIN flag read by the options menu and
     * the PIN overwritten when the PIN is removed.
     */
    SharedPreferences sharedPreferences;
    InterstitialAd interstitialAd;
    public static final String SP_NAME_PREFS = "prefs";
    public static final String KEY_HIDDEN_ENABLE = "hid_pin_enable";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ads SDK is initialized before the interstitial is built, because
        // loadfbinterstitialad starts loading straight away.
        AudienceNetworkAds.initialize(requireContext());
        loadfbinterstitialad();
        database = new DatabaseClass(getActivity());
        setHasOptionsMenu(true);
        // This first task is never executed; onResume cancels it and replaces it with a fresh one,
        // since an AsyncTask instance can run only once.
        populateRecyclerView = new populateRecyclerView();

        sharedPreferences = getActivity().getSharedPreferences(SP_NAME_PREFS,
                Context.MODE_PRIVATE);
    }

    /**
     * Builds the interstitial from the ad unit id in resources and requests it. The listener shows
     * the ad as soon as onAdLoaded fires, so it can appear while the list is still filling. Only
     * onAdLoaded acts; errors are ignored and then nothing is shown.
     */
    private void loadfbinterstitialad() {
        
        interstitialAd=new InterstitialAd(requireContext(), getString(R.string.fb_interstitial));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
               interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        // Loading is asynchronous, so interstitialAd must stay alive until onDestroy releases it.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());

        
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hidden, container, false);

        // Uses the same column-count calculation as Fragment_MyLibrary for this grid.
        mGridLayoutManagerDef = new GridLayoutManager(getActivity(), Fragment_MyLibrary.calculateNoOfColumns(getActivity()));

        recyclerView_hidden = (RecyclerView) rootView.findViewById(R.id.recyclerView_hiddenList);

        mCurrentLayoutManager = mGridLayoutManagerDef;
        currlayman = mGridLayoutManagerDef;
        recyclerView_hidden.setLayoutManager(mCurrentLayoutManager);
        recyclerView_hidden.setItemAnimator(new DefaultItemAnimator());
        // Keeps up to 20 off-screen item views bound, so scrolling back to them does not rebind
        // them.
        recyclerView_hidden.setItemViewCacheSize(20);
        recyclerView_hidden.setDrawingCacheEnabled(true);
        recyclerView_hidden.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The adapter receives the lists the task fills later, together with this fragment.
        adapterHidden = new AdapterHidden(modelHiddenList, modelAllContentList, getActivity(), recyclerView_hidden, this);
        recyclerView_hidden.setAdapter(adapterHidden);

        linlay_null = (LinearLayout) rootView.findViewById(R.id.linlay_null);

        return rootView;
    }

    /**
     * Remembers each column's index by name, so a cursor is asked only once per name. The first
     * lookup for a name stores whatever cursor.getColumnIndex returns, including -1 for a missing
     * column. Later lookups return the stored value, even when they are made on a different
     * cursor.
     */
    public class ColumnIndexCache {
        private ArrayMap<String, Integer> mMap = new ArrayMap<>();

        public int getColumnIndex(Cursor cursor, String columnName) {
            if (!mMap.containsKey(columnName)) mMap.put(columnName, cursor.getColumnIndex(columnName));
            return mMap.get(columnName);
        }

        public void clear() {
            mMap.clear();
        }
    }

    /**
     * Writes the map as one JSON string under "My_map" in the "MyVariables" file, for example
     * {"_id":0,"title":1}. The key is first removed and committed, then the new string is put and
     * committed in a second synchronous write.
     */
    private void saveMap(ArrayMap<String,Integer> inputMap){
        SharedPreferences pSharedPref = getActivity().getSharedPreferences("MyVariables", Context.MODE_PRIVATE);
        if (pSharedPref != null){
            JSONObject jsonObject = new JSONObject(inputMap);
            String jsonString = jsonObject.toString();
            SharedPreferences.Editor editor = pSharedPref.edit();
            editor.remove("My_map").commit();
            editor.putString("My_map", jsonString);
            editor.commit();
        }
    }

    /**
     * Reads the "My_map" JSON back into a map; when the key is missing it falls back to "{}" and
     * yields an empty map.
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
                    // Each value must be an Integer. If this cast or the JSON parsing throws, the
                    // stack trace is printed and the entries read so far are returned.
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
    public void onResume() {
        super.onResume();
        // Cancels the previous task so that two tasks never fill the same lists at once; its loop
        // stops at the next isCancelled check.
        if (populateRecyclerView != null) {
            populateRecyclerView.cancel(true);
        }
        // A new instance is needed on every resume because an AsyncTask instance can be executed
        // only once.
        populateRecyclerView = new populateRecyclerView();
        // doInBackground ignores the string argument.
        populateRecyclerView.execute("");
    }

    @Override
    public void onDestroy() {
        if (populateRecyclerView != null) {
            populateRecyclerView.cancel(true);
        }
        // Releases the interstitial created in onCreate.
        interstitialAd.destroy();
        // Closes any action mode the adapter still has open before the fragment goes away.
        adapterHidden.finishActionMode();
        super.onDestroy();
    }

    /**
     * Picks the largest 1024-based unit the size reaches and divides by it. For example, 1536
     * bytes is at least 1 KB but below 1 MB, so it becomes floatForm(1.5) + " KB". Sizes under
     * 1024, negatives included, are passed through as whole bytes.
     */
    public static String bytesToHuman(long size)
    {
        long Kb = 1024;
        long Mb = Kb * 1024;
        long Gb = Mb * 1024;
        long Tb = Gb * 1024;
        long Pb = Tb * 1024;
        long Eb = Pb * 1024;

        if (size <  Kb)                 return Fragment_MyLibrary.floatForm(        size     ) + " BYTE";
        if (size >= Kb && size < Mb)    return Fragment_MyLibrary.floatForm((double)size / Kb) + " KB";
        if (size >= Mb && size < Gb)    return Fragment_MyLibrary.floatForm((double)size / Mb) + " MB";
        if (size >= Gb && size < Tb)    return Fragment_MyLibrary.floatForm((double)size / Gb) + " GB";
        if (size >= Tb && size < Pb)    return Fragment_MyLibrary.floatForm((double)size / Tb) + " TB";
        if (size >= Pb && size < Eb)    return Fragment_MyLibrary.floatForm((double)size / Pb) + " PB";
        if (size >= Eb)                 return Fragment_MyLibrary.floatForm((double)size / Eb) + " EB";

        // Every long value is caught by one of the branches above, so this line is not reached.
        return "???";
    }

    /**
     * Can be called from any thread, because the visibility change is posted to the UI thread.
     */
    public void showNullLayout() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerView_hidden.setVisibility(View.INVISIBLE);
                linlay_null.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.frag_hidden, menu);

        // hidden pin enabled or not
        boolean isHidPinEanbled = sharedPreferences.getBoolean(KEY_HIDDEN_ENABLE, true);

        // With no PIN set, the change item is relabelled "Set PIN" and the remove item is hidden.
        if (!isHidPinEanbled)  {
            menu.findItem(R.id.option_changePIN).setTitle("Set PIN");
            menu.findItem(R.id.option_removePIN).setVisible(false);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The cast requires the hosting activity to be Activity_Home, which shows the
            // change-PIN screen.
            case R.id.option_changePIN:

                // change pin option click

                ((Activity_Home)getActivity()).showHiddenChangePin();
                break;

            case R.id.option_removePIN:

                // remove pin option click

                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Overwrites the stored PIN and turns the flag off in one synchronous commit, so
                // the menu rebuilt below already reads false.
                editor.putString("hid_pin", "0000");
                editor.putBoolean(KEY_HIDDEN_ENABLE, false);
                editor.commit();

                // show toast
                Toast.makeText(getActivity(), "PIN Lock removed", Toast.LENGTH_SHORT).show();

                // refresh option menu
                getActivity().invalidateOptionsMenu();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Runs the hidden-list refresh off the UI thread. Every list or view change is posted with
     * runOnUiThread, and posted runnables run in order. That way the clear posted first always
     * lands before the rows added later.
     */
    private class populateRecyclerView extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {

        }

        @Override
        public String doInBackground(String... params) {

            // The lists the adapter reads change only on the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    modelHiddenList.clear();
                    modelAllContentList.clear();
                    adapterHidden.notifyDataSetChanged();
                }
            });

            // Rows come from the app database; each one supplies a MediaStore video id and a
            // stored thumb.
            Cursor cursorGetHiddenData = database.getAllHiddenData();
            // An empty table skips the loop and shows the empty layout instead.
            if (cursorGetHiddenData.getCount() != 0) {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView_hidden.setVisibility(View.VISIBLE);
                        linlay_null.setVisibility(View.INVISIBLE);
                    }
                });


                // The count check above guarantees a first row, so the do-while reads it before it
                // advances.
                cursorGetHiddenData.moveToFirst();
                // The loop ends after the last row, or at the first row boundary after a cancel; a
                // cancelled task leaves the rows already posted in the list.
                do {

                    int vidId = cursorGetHiddenData.getInt(cursorGetHiddenData.getColumnIndex("video_id"));
                    String title = cursorGetHiddenData.getString(cursorGetHiddenData.getColumnIndex("title"));
                    String thumb = cursorGetHiddenData.getString(cursorGetHiddenData.getColumnIndex("thumb"));
                    String createdDate = cursorGetHiddenData.getString(cursorGetHiddenData.getColumnIndex("created_date"));

                    // A fresh cache is built for each row and seeded with the saved index map from
                    // loadMap; names not in that map are looked up on cursorAll and added.
                    ColumnIndexCache cache = new ColumnIndexCache();
                    cache.mMap = loadMap();

                    // Queries MediaStore for exactly the one video whose _ID equals the stored id.
                    Cursor cursorAll = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mProjection,
                            MediaStore.Video.Media._ID + " = " + vidId,
                            null, null);

                    // A hidden row whose video no longer appears in MediaStore adds nothing to the
                    // list; its cursor is still closed below.
                    if (cursorAll.getCount() != 0) {

                        cursorAll.moveToFirst();
                        int id = cursorAll.getInt(cache.getColumnIndex(cursorAll, MediaStore.Video.Media._ID));
                        long sizeLong = cursorAll.getLong(cache.getColumnIndex(cursorAll, MediaStore.Video.Media.SIZE));
                        String dateTaken = cursorAll.getString(cache.getColumnIndex(cursorAll, MediaStore.Video.Media.DATE_TAKEN));
                        String titleAll = cursorAll.getString(cache.getColumnIndex(cursorAll, MediaStore.Video.Media.TITLE));
                        String mimeType = cursorAll.getString(cache.getColumnIndex(cursorAll, MediaStore.Video.Media.MIME_TYPE));
                        String durStr = cursorAll.getString(cache.getColumnIndex(cursorAll, MediaStore.Video.Media.DURATION));
                        String filePathCur = cursorAll.getString(cache.getColumnIndex(cursorAll, MediaStore.Video.Media.DATA));

                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                        // The extension is derived from the MIME type (video/mp4 gives mp4) and
                        // appended to the title to form the displayed name.
                        String extension = mime.getExtensionFromMimeType(mimeType);

                        int milliSec;
                        int sec;
                        int min;
                        int hrs;

                        Log.d("vvideoos",durStr+"");

                        // A missing or blank duration is treated as 0, so parseInt gets "0"
                        // instead of throwing.
                        if(durStr==null||durStr.trim().equals("")){
                            durStr = "0";
                        }
                        milliSec = Integer.parseInt(durStr);

                        // Splits milliseconds into clock parts. For example, 3725000 ms is 3725 s,
                        // giving sec 3725 % 60 = 5, min 62 % 60 = 2 and hrs 1, shown as
                        // "01:02:05". Hours wrap at 24.
                        sec = ((milliSec / 1000) % 60);
                        min = ((milliSec / (1000 * 60)) % 60);
                        hrs = ((milliSec / (1000 * 60 * 60)) % 24);

                        String showDur = String.format("%02d", hrs) + ":" + String.format("%02d", min) + ":" + String.format("%02d", sec);

                        String sizeCur = bytesToHuman(sizeLong);

                        String fullName = titleAll + "." + extension;

                        // add model info

                        final ModelHidden hidden = new ModelHidden(id, sizeCur, 0, 0, fullName, dateTaken,
                                filePathCur, showDur,thumb);

                        // Adds the row and refreshes the adapter after every added row, not once
                        // at the end.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                modelHiddenList.add(hidden);
                                modelAllContentList.add(hidden.getId());
                                adapterHidden.notifyDataSetChanged();
                            }
                        });

                    }
                    cursorAll.close();

                } while (!isCancelled() && cursorGetHiddenData.moveToNext());

            } else {
                // show null layout

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView_hidden.setVisibility(View.INVISIBLE);
                        linlay_null.setVisibility(View.VISIBLE);

                    }
                });


            }
            // The database cursor is closed on both branches, after the loop finishes or the empty
            // layout is posted.
            cursorGetHiddenData.close();

            // The result string is not read, since onPostExecute is empty.
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {

        }

        @Override
        public void onProgressUpdate(Void... values) {

        }
    }

}
