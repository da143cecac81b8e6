/*
 * Runs the app's main screen, where a navigation drawer swaps fragments in one container and a
 * collapsing app bar cycles cover thumbnails taken from playback history. onResume reloads history
 * from the database unless the bar is locked, then starts the cover slideshow, and onPause stops
 * it. lockAppBar shrinks the bar and halts the slideshow for screens other than the library, and
 * the unlock path restores both. The theme flag is read before super.onCreate so the chosen style
 * applies; toggling it saves the flag and relaunches the app. Banner ads load only when a network
 * is reported.
 */
package com.elnelor.maxvideoplayer;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.elnelor.maxvideoplayer.Helper.DatabaseClass;
import com.elnelor.maxvideoplayer.Hidden.Fragment_Authenticate;
import com.elnelor.maxvideoplayer.Hidden.Fragment_ChangePin;
import com.elnelor.maxvideoplayer.History.ModelHistory;

import java.util.ArrayList;

public class Activity_Home extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener {

    public static final String KEY_SORTING = "sortBy";
    /**
     * Preference file opened in onCreate; besides sorting it holds the "theme" flag read by
     * theme() and by the header toggle button.
     */
    public static final String SP_NAME_SORTINGPREFS = "sortingPrefs";
    SharedPreferences sharedPreferences;
    /**
     * Created on the thread that builds the activity, so the slideshow runnable it posts runs
     * there and can touch views.
     */
    Handler handler = new Handler();
    /**
     * True while the app bar is collapsed for a non-library screen; lockAppBar uses it so the
     * collapse work runs only once, and onResume skips reloading history while it is set.
     */
    boolean locked = false;
    DatabaseClass database;
    RequestManager glide;
    /**
     * Class of the fragment last committed; loadFragment compares against it so choosing the
     * current screen again does not rebuild it.
     */
    Class currentFragmentClass;

    /**
     * Video ids from history in cursor order, kept index-for-index with modelHistoryList and
     * handed whole to the player.
     */
    ArrayList<Integer> modelAllContentList = new ArrayList<>();
    ArrayList<ModelHistory> modelHistoryList = new ArrayList<>();
    /**
     * Index of the next cover to show; after a cover appears it points one past it, so the cover
     * on screen is currentPos - 1.
     */
    int currentPos;
    ModelHistory modelHistory;
    long currentVideoId;
    AlertDialog alertDialog;
    /**
     * Full height of the collapsing toolbar, zero until measured; unlocking the app bar restores
     * its height to this value.
     */
    int collapsingToolbarHeight = 0;
    Toolbar toolbar;
    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsingToolbarLayout;
    Context ctx;
    ImageView imgView_toolbar;
    LinearLayout linearAdsBanner;

    LinearLayout adContainer;

    private AdView adView;
    private com.google.android.gms.ads.AdView mAdView;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Height is only known after layout, so it is captured at the first focus; the zero check
        // stops later focus changes from overwriting it with a collapsed height.
        if (collapsingToolbarHeight == 0) {
            collapsingToolbarHeight = collapsingToolbarLayout.getHeight();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Preferences load and the theme is set before super.onCreate and setContentView, so the
        // inflated views get the chosen style.
        sharedPreferences = getSharedPreferences(SP_NAME_SORTINGPREFS, Context.MODE_PRIVATE);
        theme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("My Library");
        database = new DatabaseClass(this);
        glide = Glide.with(this);

        addBannerAds();

        ctx = this;
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.CollapsingToolbarLayout_event);
        /*drawer code*/
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Tints the drawer toggle icon white.
        toggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.white));
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        /* AppBar and ImageView on Toolbar */
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        imgView_toolbar = (ImageView) findViewById(R.id.imgView_toolbar);
        // Placeholder cover shown until the slideshow loads history thumbnails.
        glide.load(R.drawable.img_defcover1).centerCrop().into(imgView_toolbar);
        imgView_toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                // A value above zero means at least one cover has been shown. Example: after item
                // 0 appears currentPos is 1, so index 0 is sent as "video" with the full id list
                // as "array".
                if (currentPos > 0) {
                    Intent intent = new Intent(v.getContext(), Activity_Player.class);
                    intent.putExtra("video", currentPos - 1);
                    intent.putIntegerArrayListExtra("array", modelAllContentList);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    v.getContext().startActivity(intent);
                }
            }
        });

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        // Marks the first drawer entry checked to match the library fragment loaded next.
        navigationView.getMenu().getItem(0).setChecked(true);
        loadFragment(Fragment_MyLibrary.class);

        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        int width = display.widthPixels;
        // Gives the app bar a height close to a 16:9 frame of the screen width; e.g. width 1080
        // gives 1080 / 1.78 = 606.7, truncated to 606 px.
        params.height = (int) (width / 1.78);
        appBarLayout.setLayoutParams(params);

        // Theme toggle button in the navigation header.
        View header = navigationView.getHeaderView(0);
        final ImageButton imageButton = (ImageButton) header.findViewById(R.id.imgBtn_dark);
        // The flag defaults to true, meaning dark; the icon shows the mode a tap switches to, so
        // dark mode shows the light icon.
        if (sharedPreferences.getBoolean("theme", true)) {
            imageButton.setImageResource(R.drawable.ic_light);
        } else {
            imageButton.setImageResource(R.drawable.ic_dark);
        }
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                // Flips the stored flag and swaps the icon to match the new state.
                boolean isDark;
                if (Activity_Home.this.sharedPreferences.getBoolean("theme", true)) {
                    isDark = false;
                    imageButton.setImageResource(R.drawable.ic_dark);
                } else {
                    isDark = true;
                    imageButton.setImageResource(R.drawable.ic_light);
                }

                //saving state of theme.
                SharedPreferences.Editor editor = Activity_Home.this.sharedPreferences.edit();
                editor.putBoolean("theme", isDark);
                // commit writes synchronously, so the new flag is stored before the relaunched
                // activity reads it in onCreate.
                editor.commit();
                //restart the app to see the effect after state is saved of theme.
                Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                finish();
                startActivity(intent);
            }
        });
    }

    /**
     * Adds an AdMob smart banner to the banner container only when isOnline reports a network;
     * offline, the container stays empty.
     */
    void addBannerAds() {
        linearAdsBanner = (LinearLayout) findViewById(R.id.banner_container);
        if (isOnline()) {
            //For ADmob
            mAdView = new com.google.android.gms.ads.AdView(this);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(getString(R.string.admob_banner));

            // Create an ad request.
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            // Add the AdView to the view hierarchy. The view will have no size
            // until the ad is loaded.
            linearAdsBanner.addView(mAdView);
            // Start loading the ad in the background.
            mAdView.loadAd(adRequestBuilder.build());
        }
    }

    /**
     * Returns false when no network is active: getActiveNetworkInfo gives null then, and the
     * resulting exception is caught like any other.
     */
    private boolean isOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Rebuilds both history lists from the database cursor, clearing them first so repeated
     * resumes do not add duplicates.
     */
    public void populateHistoryData() {
        modelHistoryList.clear();
        modelAllContentList.clear();
        Cursor cursor = database.getAllHistoryData();
        // The do-while reads a row before checking for more, so an empty cursor must skip the loop
        // entirely; either way the cursor is closed.
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            do {
                int vid = cursor.getInt(cursor.getColumnIndex("video_id"));
                // Only the id and thumbnail come from the row; the other two fields are set to
                // empty strings.
                ModelHistory modelHistory = new ModelHistory(vid,
                        "",
                        cursor.getString(cursor.getColumnIndex("thumb")),
                        "");
                modelHistoryList.add(modelHistory);
                // The id is appended in the same step so both lists keep matching indices.
                modelAllContentList.add(vid);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Removing pending posts first keeps a single slideshow chain alive; a zero delay runs the
     * first cover on the next loop pass.
     */
    public void runCoverSlide() {
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 0);
    }

    /**
     * Shows one history cover per run. With several items it fades out for 1 s, swaps the image,
     * fades in for 1 s, then schedules itself 3 s later, so each cover takes about 5 s.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (modelHistoryList.size() != 0) {
                // Wraps to the start after the last item; e.g. with 3 items, currentPos 3 becomes
                // 0.
                if (currentPos >= modelHistoryList.size()) {
                    currentPos = 0;
                }
                modelHistory = modelHistoryList.get(currentPos++);
                final String thumb = modelHistory.getThumb();

                // A single item is loaded without a fade and does not reschedule, so the slideshow
                // stays on that one cover.
                if (modelHistoryList.size() == 1) {
                    glide.load(thumb).centerCrop().into(imgView_toolbar);
                } else {
                    imgView_toolbar.animate().alpha(0f).setDuration(1000).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            glide.load(thumb).centerCrop().into(imgView_toolbar);
                            // currentVideoId is updated only on this multi-item path, once the new
                            // thumbnail is being loaded.
                            currentVideoId = modelHistory.getId();
                            imgView_toolbar.animate().alpha(1f).setDuration(1000).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // Rescheduling only after the fade-in ends keeps fades from
                                    // overlapping; stopCoverSlide drops this listener so a
                                    // cancelled fade schedules nothing.
                                    handler.removeCallbacks(runnable);
                                    handler.postDelayed(runnable, 3000);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {
                                }
                            }).start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    }).start();
                }
            } else {
                // Empty history falls back to the default cover with no further runs.
                glide.load(R.drawable.img_defcover1).into(imgView_toolbar);
            }
        }
    };

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only with the drawer closed does it show the exit
        // dialog.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            ExitDialog();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The library screen unlocks the app bar and its slideshow; the other content screens
        // collapse it under their own title.
        if (id == R.id.nav_allVids) {
            //loading fragment cover slider all video
            lockAppBar(false, "My Library");
            loadFragment(Fragment_MyLibrary.class);
        } else if (id == R.id.nav_playback) {
            lockAppBar(true, "Playback History");
            loadFragment(Fragment_History.class);
        } else if (id == R.id.nav_folders) {
            lockAppBar(true, "Folders");
            loadFragment(Fragment_Folder.class);
        } else if (id == R.id.nav_network) {
            dialog();
        } else if (id == R.id.nav_hidden) {
            // The PIN flag defaults to true, so unless it is disabled the hidden screen opens
            // through the authentication fragment first.
            if (getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("hid_pin_enable", true)) {
                lockAppBar(true, "Hidden");
                loadFragment(Fragment_Authenticate.class);
            } else {
                showHidden();
            }
        } else if (id == R.id.nav_rate) {
            // Opens the store listing; with no app to handle the market URI the tap does nothing.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                //do nothing
            }

        } else if (id == R.id.nav_share) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String shareBody = "\nLet me recommend you this application\n\n";
                String app_name = getString(R.string.app_name);
                intent.putExtra(Intent.EXTRA_SUBJECT, app_name);
                intent.putExtra(Intent.EXTRA_TEXT,
                        shareBody + "https://play.google.com/store/apps/details?id=" + "com.elnelor.maxvideoplayer" + "\n\n");
                startActivity(Intent.createChooser(intent, "choose one"));
            } catch (Exception e) {
            }

        }

        // Every item, handled or not, rebuilds the options menu, closes the drawer and returns
        // true so the item shows as selected.
        supportInvalidateOptionsMenu();
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Collapses the bar under the title "Hidden" and loads the hidden-videos list; nothing changes
     * if that fragment is already showing.
     */
    public void showHidden() {
        lockAppBar(true, "Hidden");
        loadFragment(Fragment_Hidden.class);
    }

    /**
     * Same bar handling as showHidden, but loads the PIN-change fragment.
     */
    public void showHiddenChangePin() {
        lockAppBar(true, "Hidden");
        loadFragment(Fragment_ChangePin.class);
    }

    /**
     * Explains that hiding only removes videos from this app's lists, with a checkbox that stores
     * a never-ask flag.
     */
    public void showHiddenMessage() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog alertDialog;
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_custom, null);
        CheckBox checkBoxDontShow = (CheckBox) dialogView.findViewById(R.id.checkBox);
        builder.setTitle("Hide Videos");
        builder.setMessage("Videos are hidden from this app's home page only, and is not encrypted by any means. " +
                "This means the videos can by accessed and viewed by other apps.");
        builder.setView(dialogView);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog = builder.create();
        alertDialog.show();

        checkBoxDontShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each check change writes the flag at once, so the choice is kept even if the
                // dialog is left without pressing OK.
                if (buttonView.isChecked()) {
                    storeDialogStatus(true);
                } else {
                    storeDialogStatus(false);
                }
            }
        });

        // The stored never-ask flag decides the outcome: true dismisses the dialog, false keeps it
        // on screen.
        if (getDialogStatus()) {
            alertDialog.dismiss();
        } else {
            alertDialog.show();
        }

    }

    /**
     * Saves the flag under "item1" in the "DialogBoxNeverAsk" file; apply writes to disk in the
     * background.
     */
    private void storeDialogStatus(boolean isChecked) {
        SharedPreferences mSharedPreferences = getSharedPreferences("DialogBoxNeverAsk", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean("item1", isChecked);
        mEditor.apply();
    }

    /**
     * Defaults to false, so the message shows until the box has been checked once.
     */
    private boolean getDialogStatus() {
        SharedPreferences mSharedPreferences = getSharedPreferences("DialogBoxNeverAsk", Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("item1", false);
    }

    /**
     * Asks for a stream address and opens the link player with the typed text, unchanged, as
     * "videoURL"; the negative button only closes the dialog.
     */
    public void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final EditText editText = new EditText(this);
        builder.setMessage("Enter Your Message");
        builder.setTitle("Enter Your Title");
        builder.setView(editText);

        builder.setPositiveButton("Yes Option",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Activity_Home.this, Activity_LinkPlayer.class);
                        intent.putExtra("videoURL", editText.getText().toString());
                        startActivity(intent);
                    }
                });

        builder.setNegativeButton("No Option",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        builder.show();
    }

    /**
     * Creates the fragment by reflection, so each class passed needs a public no-argument
     * constructor; a failed creation prints its stack trace.
     */
    public void loadFragment(Class fragmentClass) {
        Fragment fragment = null;
        try {
            fragment = (Fragment) fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reselecting the screen already shown skips the transaction, keeping that fragment's
        // state.
        if (currentFragmentClass != fragmentClass) {
            currentFragmentClass = fragmentClass;
            getSupportFragmentManager().beginTransaction().replace(R.id.fragments_container, fragment).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While locked, the history lists keep their previous contents instead of being reloaded.
        if (!locked) {
            populateHistoryData();
        }
        runCoverSlide();
    }

    public void stopCoverSlide() {
        // Dropping pending posts stops the 3 s reschedule between covers.
        handler.removeCallbacks(runnable);
        // A running fade is dropped with its listener, so it cannot schedule the next cover.
        imgView_toolbar.animate().setListener(null).cancel();
        // Restores full opacity so a fade cancelled halfway does not leave the cover half
        // transparent.
        imgView_toolbar.setAlpha(1f);
    }

    @Override
    public void onPause() {
        // The slideshow stops before the activity pauses, so no fades or posts run while it is in
        // the background.
        stopCoverSlide();
        super.onPause();
    }

    @SuppressLint("WrongConstant")
    public void lockAppBar(boolean lock, String title) {
        // The title changes on every lock; the collapse below runs only on the change from
        // unlocked, so locking twice just renames the bar.
        if (lock) {
            toolbar.setTitle(title);
            if (!locked) {
                stopCoverSlide();
                imgView_toolbar.setVisibility(View.INVISIBLE);
                appBarLayout.setExpanded(false, true);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                // 80 dp converted for the screen density; e.g. density 2.0 gives 160 px.
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
                appBarLayout.setLayoutParams(params);
                collapsingToolbarLayout.setTitleEnabled(false);
                collapsingToolbarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
                // Status bar colouring needs API 21, so older devices skip it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                }
            }
            locked = true;
        } else {
            // Reverses the lock: transparent status bar, visible cover, expanded bar without
            // animation, theme background colour, saved height and the library title.
            locked = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.transparent));
            }
            imgView_toolbar.setVisibility(View.VISIBLE);
            appBarLayout.setExpanded(true, false);
            //set the color of collapsingToolbarLayout's background
            TypedValue tv = new TypedValue();
            getTheme().resolveAttribute(R.attr.backgroundActivityColor, tv, true);
            collapsingToolbarLayout.setBackgroundColor(tv.data);
            appBarLayout.setActivated(true);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            params.height = collapsingToolbarHeight;
            collapsingToolbarLayout.setTitleEnabled(true);
            collapsingToolbarLayout.setTitle("My Library");
            // Restarts the slideshow that locking stopped.
            runCoverSlide();
        }
    }

    /**
     * Looks up the platform's status bar height by resource name; returns 0 when the resource is
     * not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    public void theme() {
        // A missing flag counts as true, so the dark style is the default.
        if (sharedPreferences.getBoolean("theme", true)) {
            setTheme(R.style.NoActionBarThemedDark);
        } else {
            setTheme(R.style.NoActionBarThemedLight);
        }
    }

    /**
     * Shows a borderless exit dialog that back presses cannot cancel, with buttons to exit, close
     * the dialog or rate; any exception while building it is swallowed.
     */
    private void ExitDialog() {

        try {
            final Dialog exitDialog = new Dialog(this);
            exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The feature must be requested before setContentView.
            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            exitDialog.setContentView(R.layout.exit);
            exitDialog.setCancelable(false);
            // This button dismisses the dialog and finishes the activity.
            Button btnExit = (Button) exitDialog.findViewById(R.id.btn_spotify);
            btnExit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    exitDialog.dismiss();
                    finish();
                }
            });

            Button btnClose = (Button) exitDialog.findViewById(R.id.btn_close);
            btnClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    exitDialog.dismiss();

                }
            });

            // Rating tries the store app first and falls back to the store web page when no app
            // handles the market URI.
            Button btnRate = (Button) exitDialog.findViewById(R.id.btn_rate);
            btnRate.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    exitDialog.dismiss();
                    try {

                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    }

                }
            });


            exitDialog.show();
        } catch (Exception e) {
            e.toString();
        }

    }

}
