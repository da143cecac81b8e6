/*
 * Shows the playback history from the app database as a vertical list, and reloads it in a
 * background task on every resume. populateRecyclerView clears the two lists shared with
 * AdapterHistory, then posts one ModelHistory per history row to the UI thread. There each model
 * is appended and the adapter notified; an empty table shows linlay_null instead. The menu's
 * clear-all option wipes the table and the lists and asks Activity_Home to refresh its own
 * history. An interstitial ad is requested in onCreate and shown as soon as it loads.
 */
package com.elnelor.maxvideoplayer;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.elnelor.maxvideoplayer.Helper.DatabaseClass;
import com.elnelor.maxvideoplayer.History.AdapterHistory;
import com.elnelor.maxvideoplayer.History.ModelHistory;

import java.util.ArrayList;

public class Fragment_History extends Fragment {

    View rootView;
    public AdapterHistory adapterHistory;
    RecyclerView recyclerView;
    DatabaseClass database;
    LinearLayout linlay_null;
    /**
     * Ids kept parallel to modelHistoryList in the same order; both lists are passed to
     * AdapterHistory, and the task changes them only on the UI thread.
     */
    ArrayList<Integer> modelAllContentList = new ArrayList<>();
    ArrayList<ModelHistory> modelHistoryList = new ArrayList<>();
    populateRecyclerView populateRecyclerView;
    InterstitialAd interstitialAd;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialized with the application context before the interstitial below is
        // built and loaded.
        AudienceNetworkAds.initialize(getActivity().getApplicationContext());
        loadfbinterstitialad();
        database = new DatabaseClass(getActivity());
        setHasOptionsMenu(true);
    }

    /**
     * Requests an interstitial for the ad unit id in resources and shows it from onAdLoaded,
     * whenever loading finishes; errors are ignored.
     */
    private void loadfbinterstitialad() {
        
        interstitialAd=new InterstitialAd(requireContext(),getString(R.string.fb_interstitial));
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

        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());

        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_history, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_historyList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Tells RecyclerView that adapter changes do not change the list's own size, so it can
        // skip relaying out the view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The adapter receives the lists the task fills later.
        adapterHistory = new AdapterHistory(modelHistoryList, modelAllContentList, getActivity(), recyclerView);
        recyclerView.setAdapter(adapterHistory);

        linlay_null = (LinearLayout) rootView.findViewById(R.id.linlay_null);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancels the running task so two never fill the lists together, then starts a new
        // instance, since an AsyncTask runs only once.
        if (populateRecyclerView != null) {
            populateRecyclerView.cancel(true);
        }
        populateRecyclerView = new populateRecyclerView();
        populateRecyclerView.execute("");
    }

    @Override
    public void onDestroy() {
        if (populateRecyclerView != null) {
            populateRecyclerView.cancel(true);
        }
        // Releases the interstitial created in onCreate.
        interstitialAd.destroy();
        super.onDestroy();
    }

    /**
     * Fills the history list off the UI thread. All list and view changes are posted with
     * runOnUiThread in posting order, so the initial clear comes before any add.
     */
    private class populateRecyclerView extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {

        }

        @Override
        public String doInBackground(String... strings) {

            // The lists the adapter reads change only on the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    modelHistoryList.clear();
                    modelAllContentList.clear();
                    adapterHistory.notifyDataSetChanged();
                }
            });

            Cursor getAll = database.getAllHistoryData();
            // A nonzero count guarantees that moveToFirst lands on a row before the do-while reads
            // it.
            if (getAll.getCount() != 0) {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setVisibility(View.VISIBLE);
                        linlay_null.setVisibility(View.INVISIBLE);
                    }
                });


                getAll.moveToFirst();

                // Stops after the last row or at the first check after a cancel; rows already
                // posted stay in the list.
                do {
                    int videoId = getAll.getInt(getAll.getColumnIndex("video_id"));
                    String title = getAll.getString(getAll.getColumnIndex("title"));
                    String thumb = getAll.getString(getAll.getColumnIndex("thumb"));
                    String str_date = getAll.getString(getAll.getColumnIndex("date"));

                    // Each row's video_id, title, thumb and date are copied into the model without
                    // a MediaStore lookup, so entries for deleted videos still appear.
                    final ModelHistory history = new ModelHistory(videoId, title, thumb, str_date);

                    // Adds the row and refreshes the adapter after every added row.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            modelHistoryList.add(history);
                            modelAllContentList.add(history.getId());
                            adapterHistory.notifyDataSetChanged();
                        }
                    });

                } while (!isCancelled() && getAll.moveToNext());

            } else {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setVisibility(View.INVISIBLE);
                        linlay_null.setVisibility(View.VISIBLE);
                    }
                });


            }

            // Closes the cursor on both branches.
            if (getAll != null) {
                getAll.close();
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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.frag_history_item_options, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Runs on the UI thread, so the runOnUiThread calls below execute at once and in
            // order: notify the adapter, then show the empty layout. After that, the host, which
            // must be Activity_Home for the cast, is asked to reload its own history data.
            case R.id.options_clearallHistory:

                // clear all data
                database.deleteAllHistoryData();
                // The lists are cleared after the table rows are deleted, so the adapter and a
                // later reload both find nothing.
                modelHistoryList.clear();
                modelAllContentList.clear();

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapterHistory.notifyDataSetChanged();
                    }
                });

                // show null layout
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setVisibility(View.INVISIBLE);
                        linlay_null.setVisibility(View.VISIBLE);
                    }
                });

                ((Activity_Home)getActivity()).populateHistoryData();

                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }
}
