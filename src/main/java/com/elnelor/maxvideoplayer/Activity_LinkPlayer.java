/*
 * Plays a video named by a link in the launching intent's "videoURL" extra inside a VideoView,
 * with overlay controls driven by buttons, seekbars and touch gestures. onCreate wires the views
 * and listeners, then resolves the link on a background task through getUrlVideoRTSP and hands the
 * result to the VideoView. The prepared listener captures the MediaPlayer that play, pause,
 * seeking and the progress poll all depend on. Touches go from onTouchEvent to the gesture
 * detector, which calls onSingleTapUp for showing controls and double-tap play/pause, and onScroll
 * for brightness, volume and seeking. One Handler schedules the progress poll, the three-second
 * control hide and the double-tap reset, and the locked flag blocks gestures, controls and the
 * back key.
 */
package com.elnelor.maxvideoplayer;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.elnelor.maxvideoplayer.Helper.DatabaseClass;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Activity_LinkPlayer extends AppCompatActivity implements GestureDetector.OnGestureListener {
    //initializing variables
    VideoView videoView;
    /**
     * Stays null until onPrepared stores the player, so play, pause, gestureSeek and the seekbar
     * listener all check for null before using it.
     */
    MediaPlayer mediaPlayer;
    /**
     * relativeLayout is the brightness/volume overlay whose measured height sets the per-pixel
     * steps; relativeLayout_controls is hidden by runnableControls three seconds after it is
     * shown.
     */
    RelativeLayout relativeLayout, relativeLayout_controls, rellay_tip;
    SeekBar seekBar_player, seekBar_brightness, seekBar_volume;
    ImageView img_brightVolIndicator;
    ImageButton btn_lock, btn_unlock, btn_play, btn_pause, btn_rotate;
    ProgressBar progressbar_loading;

    /**
     * Milliseconds of video per pixel of horizontal drag, set in onPrepared from duration and
     * screenWidth.
     */
    float skipValue;
    /**
     * Both values are in milliseconds; current is the position a horizontal drag seeks from,
     * refreshed by the progress poll, by user seekbar drags and on touch release.
     */
    int duration, current;
    Handler handler = new Handler();
    TextView tv_duration, tv_brightVolPer, tv_title;

    /**
     * Holds the wanted state rather than the player's: it starts true so the first prepare starts
     * playback, and it decides whether to resume after a seekbar drag or a scroll.
     */
    boolean isPlaying = true;
    /**
     * Every touch handler checks this first; populateRecyclerView clears it while it loads and
     * sets it again on success.
     */
    boolean loaded = false;
    /**
     * While true, onScroll and onSingleTapUp do nothing, the back key is ignored and a tap only
     * toggles the unlock button.
     */
    boolean locked = false;
    DatabaseClass database;
    SharedPreferences sharedPreferences;

    //push to database the last video played
    populateRecyclerView populateRecyclerView;
    //create video with its uri and metadata
    Uri currentUri;
    String currentVideoData, currentVideoTitle;
    String[] mProjection = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DATA
    };
    /**
     * Row id in MediaStore that populateRecyclerView looks up with mProjection to fill the title
     * and file path.
     */
    long currentVideoId;
    public static String[] thumbColumns = new String[]{
            MediaStore.Video.Thumbnails.DATA
    };


    String videoUrl;
    /**
     * verticalHeight starts as the display height and is replaced by the overlay's height once the
     * overlay is laid out.
     */
    int screenWidth, verticalHeight;
    /**
     * direction is 0 for a vertical drag and 1 for a horizontal one, chosen once per drag in
     * onScroll.
     */
    int direction, volbrightControl;
    AudioManager audioManager;
    /**
     * currentVolume is the stream volume read at touch-down and used as the baseline for
     * volumeSeek; volSkip is volume steps per pixel.
     */
    float currentVolume, volSkip;
    /**
     * currentBrightnessValue is the 0..100 baseline for brightnessSeek, refreshed on touch
     * release; brightnessSkip is percent per pixel.
     */
    float currentBrightness, currentBrightnessValue, brightnessSkip;

    //create in create method
    GestureDetectorCompat gestureDetector;

    /**
     * 0 until the first horizontal move of a drag, then 1 if the finger first went right or 2 if
     * it first went left; it fixes which 100 pixel offset onScroll applies for the rest of the
     * drag.
     */
    int firstThreshold = 0;
    Button btn_gotIt;
    //triggered when playback completes
    MediaPlayer.OnCompletionListener mediaCompleteListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {

            // The progress poll stops rescheduling once position reaches duration, so the bar is
            // set to full here.
            seekBar_player.setProgress(duration);

            handler.removeCallbacks(runnable);

            // pause() swaps to the play button and clears isPlaying, so a later seekbar release or
            // scroll does not restart the video.
            pause();
            Log.d("commpp","completed");


        }
    };
    //trigger when the media is ready
    MediaPlayer.OnPreparedListener mediaReadyListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {

            // The player is only reachable through this callback; storing it is what lets the
            // buttons and gestures act.
            mediaPlayer = mp;
            duration = mediaPlayer.getDuration();
            seekBar_player.setMax(duration);
            seekBar_player.setProgress(mediaPlayer.getCurrentPosition());
            tv_duration.setText(getDurationFromMills(mediaPlayer.getCurrentPosition()) + " / " + getDurationFromMills(duration));
            // Integer division of milliseconds by pixels: 120000 ms on a 1080 px wide screen gives
            // 111, so a drag across the full width covers roughly the whole video.
            skipValue = duration / screenWidth;


            // When the user had paused, the player is started and at once paused through pause(),
            // which also removes the poll just posted and leaves the play button showing.
            if (isPlaying) {
                play();
            } else {
                if (mediaPlayer != null) {
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 0);
                    btn_play.setVisibility(View.INVISIBLE);
                    btn_pause.setVisibility(View.VISIBLE);
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                    }
                    pause();

                }
            }


        }
    };

    /**
     * Counts taps inside the 200 ms window that runnableDoubleTapPlay closes by resetting it to
     * zero.
     */
    int playDoubleTapCount = 0;

    @Override
    public void onPause() {

        // Removes all three pending runnables so none of them fires on the views while the
        // activity is not in front.
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(runnableControls);
        handler.removeCallbacks(runnableDoubleTapPlay);

        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes the hardware volume keys change the music stream, the same stream the volume
        // seekbar and vertical drags control.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(R.layout.activity_openplayer);
        // Starts in portrait; btn_rotate flips between this and landscape using the portrait
        // field.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //initializing the database
        database = new DatabaseClass(this);
        sharedPreferences = getSharedPreferences("sharedPrefs", MODE_PRIVATE);
        //initalizing media manager
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        //getting the videoView

        videoView = (VideoView) findViewById(R.id.videoView);
        //instantiating the gesture detector with this activity

        gestureDetector = new GestureDetectorCompat(this, this);
        progressbar_loading = (ProgressBar) findViewById(R.id.progressBar_loadingVideo);
        //setting the buttons
        btn_play = (ImageButton) findViewById(R.id.btn_play);
        btn_pause = (ImageButton) findViewById(R.id.btn_pause);
        btn_lock = (ImageButton) findViewById(R.id.btn_lock);
        btn_unlock = (ImageButton) findViewById(R.id.btn_unlock);
        btn_rotate = (ImageButton) findViewById(R.id.btn_rotate);
        //setting the relative layouts

        relativeLayout_controls = (RelativeLayout) findViewById(R.id.relativeLayout_controls);
        relativeLayout = (RelativeLayout) findViewById(R.id.rellay_volbright);
        rellay_tip = (RelativeLayout) findViewById(R.id.rellay_tip);
        //seekbars
        seekBar_player = (SeekBar) findViewById(R.id.seekBar_player);
        seekBar_brightness = (SeekBar) findViewById(R.id.seekBar_brightness);
        seekBar_volume = (SeekBar) findViewById(R.id.seekBar_volume);

        // The tip overlay keeps showing on every launch until the got-it button has stored
        // "firstTipDone".
        if (sharedPreferences.getBoolean("firstTipDone", false) == true) {
            rellay_tip.setVisibility(View.GONE);
        } else {

            rellay_tip.setVisibility(View.VISIBLE);
        }

        btn_gotIt = (Button) findViewById(R.id.btn_gotit);
        btn_gotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("firstTipDone", true);
                // commit writes the flag synchronously, so it is stored before the overlay is
                // hidden.
                editor.commit();

                rellay_tip.setVisibility(View.GONE);
            }
        });

        img_brightVolIndicator = (ImageView) findViewById(R.id.imgView_controlIndicator);
        tv_brightVolPer = (TextView) findViewById(R.id.tv_volbrightper);
        tv_title = (TextView) findViewById(R.id.tv_title);

        tv_duration = (TextView) findViewById(R.id.tv_duration);

        //getting screen dimensions
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Width is used to split the screen into brightness and volume halves and to derive
        // skipValue.
        screenWidth = displayMetrics.widthPixels;
        verticalHeight = displayMetrics.heightPixels;
//setting a globallayout listener the the relativelayout which manages the local layout, when the layout
//is done the global layout listener will trigger
        relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            //the method gets triggers when the global layout is ready
            @Override
            //assigning the dimensions of the relative layout to the variable and deriving the skip values
            public void onGlobalLayout() {
                // Example: a stream maximum of 15 and an overlay 1500 px tall give volSkip 0.01
                // steps per pixel and brightnessSkip about 0.067 percent per pixel, so a 300 px
                // drag moves volume 3 steps or brightness 20 percent.
                verticalHeight = relativeLayout.getHeight();
                volSkip = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / verticalHeight;
                brightnessSkip = 100f / verticalHeight;
                //removing the global layout listener
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    relativeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    relativeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                Log.d("volumee", "volProgress " + volSkip);
            }
        });

        videoView.setOnPreparedListener(mediaReadyListener);
        videoView.setOnCompletionListener(mediaCompleteListener);
        videoUrl = getIntent().getExtras().getString("videoURL");
        // Set before the video is prepared, so gestures work at once and rely on the mediaPlayer
        // null checks until onPrepared runs.
        loaded = true;

        progressbar_loading.setVisibility(View.GONE);
        relativeLayout_controls.setVisibility(View.VISIBLE);
        handler.removeCallbacks(runnableControls);
        // Controls show on start and are hidden three seconds later if playback is running by
        // then.
        handler.postDelayed(runnableControls, 3000);
        mediaPlayer = null;
        // The link is looked up off the main thread, where network access is not allowed.
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... links) {
                return getUrlVideoRTSP(links[0]);
            }

            @Override
            protected void onPostExecute(String url) {
                // onPostExecute runs on the main thread; setting the URI here starts preparation,
                // which later calls mediaReadyListener.
                videoView.setVideoURI(Uri.parse(url));
            }
        }.execute(videoUrl);
        videoView.requestFocus();


//button click listeners

        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play();
            }
        });
        btn_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pause();
            }
        });

//seekbar button controls

        seekBar_player.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // Only user drags seek, so the poll's own setProgress calls through updateSeekbar
                // do not feed back into seekTo.
                if (b) {
                    handler.removeCallbacks(runnable);
                    // Storing the dragged position makes later horizontal gestures offset from it
                    // rather than from the old position.
                    current = i;

                    if (mediaPlayer != null) {

                        // The player is held paused while the thumb moves; onStopTrackingTouch
                        // resumes it only if the user had been playing.
                        mediaPlayer.pause();

                        mediaPlayer.seekTo(i);
                        tv_duration.setText(getDurationFromMills(mediaPlayer.getCurrentPosition()) + " / " + getDurationFromMills(duration));


                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isPlaying) {
                    play();
                }
            }
        });
//initializing volume
        seekBar_volume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBar_volume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        seekBar_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Runs for every change, including programmatic ones from volumeSeek and the
                // touch-down sync, so the stream always follows the bar.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

//initializing brightness
        seekBar_brightness.setMax(100);
        seekBar_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Maps progress 0..100 to the window's 0..1 brightness, for example 40 gives 0.4;
                // this affects only this window.
                currentBrightness = i / 100F;
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.screenBrightness = currentBrightness;
                getWindow().setAttributes(layoutParams);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //saving the current brightness level when user stops seeking, if the app may write settings
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(getApplicationContext()))
                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, (int) (currentBrightness * 255));

            }
        });

        // Reads the system brightness on its 0..255 scale, defaulting to 0; 128 becomes 50.19
        // percent and the bar gets 50, whose listener then sets the window brightness and resets
        // currentBrightness to 0.5.
        currentBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
        currentBrightnessValue = currentBrightness / 255F;
        currentBrightnessValue = currentBrightnessValue * 100;
        seekBar_brightness.setProgress((int) currentBrightnessValue);

//lock control listener
        btn_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the controls and leaves only the unlock button, which runnableControls
                // later hides; a tap then toggles it again.
                if (!locked) {
                    locked = true;
                    btn_unlock.setVisibility(View.VISIBLE);
                    relativeLayout_controls.setVisibility(View.INVISIBLE);
                }
            }
        });
//unlock controls listener
        btn_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlocking shows the controls again and restarts the three-second hide timer.
                if (locked) {
                    locked = false;
                    btn_unlock.setVisibility(View.INVISIBLE);
                    relativeLayout_controls.setVisibility(View.GONE);
                    relativeLayout_controls.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(runnableControls);
                    handler.postDelayed(runnableControls, 3000);
                }
            }
        });
        btn_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hiding the tip on the switch to landscape keeps it from covering the rotated
                // video.
                if (portrait == true) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    portrait = false;
                    rellay_tip.setVisibility(View.GONE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    portrait = true;
                }

            }
        });
    }

    /**
     * Does nothing before onPrepared; otherwise it restarts the progress poll at once, swaps to
     * the pause button, starts the player if idle and restarts the three-second hide timer.
     */
    public void play() {
        if (mediaPlayer != null) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 0);
            btn_play.setVisibility(View.INVISIBLE);
            btn_pause.setVisibility(View.VISIBLE);
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }

            isPlaying = true;
            handler.removeCallbacks(runnableControls);
            handler.postDelayed(runnableControls, 3000);
        }
    }

    /**
     * Stops the poll so the bar freezes at the paused spot; the hide timer is left running, and
     * runnableControls keeps the controls visible because isPlaying is now false.
     */
    public void pause() {
        if (mediaPlayer != null) {
            handler.removeCallbacks(runnable);
            mediaPlayer.pause();
            btn_play.setVisibility(View.VISIBLE);
            btn_pause.setVisibility(View.INVISIBLE);
            isPlaying = false;

        }
    }

    /**
     * Polls the position every 5 ms on the main thread while it is below the duration; reaching
     * the end or any exception ends the loop because nothing reposts it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {


                if (mediaPlayer != null) {
                    // Keeps current in step with playback so a horizontal drag starts from where
                    // the video actually is.
                    current = mediaPlayer.getCurrentPosition();


                    if (mediaPlayer.getCurrentPosition() < mediaPlayer.getDuration()) {
                        updateSeekbar(mediaPlayer.getCurrentPosition());
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 5);
                    }
                }

            } catch (Exception e) {
            }
        }
    };
//hide the controls; posted with a 3 second delay

    Runnable runnableControls = new Runnable() {
        @Override
        public void run() {
            // Controls stay visible while paused so the play button remains reachable; the unlock
            // button is hidden either way.
            if (isPlaying) {
                relativeLayout_controls.setVisibility(View.INVISIBLE);
            }
            btn_unlock.setVisibility(View.INVISIBLE);
        }
    };

    Runnable runnableDoubleTapPlay = new Runnable() {
        @Override
        public void run() {
            // Runs 200 ms after the first tap, so only a second tap inside that window reaches a
            // count of 2.
            playDoubleTapCount = 0;
        }
    };


//getting the video url

    public static String getUrlVideoRTSP(String urlYoutube) {
        try {
            String feedUrl = System.getProperty("linkplayer.feed", "http://gdata.youtube.com/feeds/api/videos/");
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = dbf.newDocumentBuilder();
            Document doc = null;
            String videoId = extractYoutubeId(urlYoutube);
            URL url = new URL(feedUrl + videoId);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            try {
                // disconnect sits in the finally block so the connection is released even when
                // parsing throws.
                doc = docBuilder.parse(urlConnection.getInputStream());
            } finally {
                urlConnection.disconnect();
            }
            Element el = doc.getDocumentElement();
            NodeList list = el.getElementsByTagName("media:content");
            // Starts as the input link, so the input is returned when no element carries a format.
            String streamUrl = urlYoutube;
            for (int i = 0; i < list.getLength(); i++) {
                Node node = list.item(i);
                if (node != null) {
                    NamedNodeMap nodeMap = node.getAttributes();
                    HashMap<String, String> maps = new HashMap<String, String>();
                    for (int j = 0; j < nodeMap.getLength(); j++) {
                        Attr att = (Attr) nodeMap.item(j);
                        maps.put(att.getName(), att.getValue());
                    }
                    // An element with a format but no "url" attribute leaves the earlier candidate
                    // in place.
                    if (maps.containsKey("yt:format")) {
                        String format = maps.get("yt:format");
                        if (maps.containsKey("url")) {
                            streamUrl = maps.get("url");
                        }
                        // A format value of "1" ends the scan at once; other formats only replace
                        // the candidate, so the last one seen is returned.
                        if (format.equals("1"))
                            return streamUrl;
                    }

                }
            }
            return streamUrl;
        } catch (Exception ex) {

            Log.e("Get Url ViTSPExcn>", ex.toString());
        }
        return urlYoutube;

    }


    /**
     * With a query such as "v=abc&t=10" the pairs are split on "&" and "=" and the value of "v"
     * becomes the id, "abc"; a later "v" pair overrides an earlier one. Without a query, a link
     * containing "embed" yields the text after the last slash, so a path ending "/embed/abc" also
     * gives "abc". Anything else yields null.
     */
    protected static String extractYoutubeId(String urlYoutube) throws MalformedURLException {
        String id = null;

        try {
            String query = new URL(urlYoutube).getQuery();

            if (query == null) {
                if (urlYoutube.contains("embed")) {
                    id = urlYoutube.substring(urlYoutube.lastIndexOf("/") + 1);

                }
            } else {
                String[] pairs = query.split("&");
                for (String row : pairs) {
                    try {
                        // A pair "v" with no "=" has no second element; the index error is caught
                        // and the id found so far is returned.
                        String[] keyValue = row.split("=");
                        if (keyValue[0].equals("v")) {
                            id = keyValue[1];
                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.toString());
                        return id;
                    }
                }
            }
            return id;
        } catch (Exception e) {
            // A malformed link is caught here, so null is returned instead of throwing.
            Log.e("Exception", e.toString());
        }
        return id;
    }


    public void updateSeekbar(final int i) {
        // Posting to the seekbar's queue lets this run from any thread; setProgress here is not
        // from the user, so the seekbar listener does not seek.
        seekBar_player.post(new Runnable() {
            @Override
            public void run() {

                seekBar_player.setProgress(i);
                tv_duration.setText(getDurationFromMills(i) + " / " + getDurationFromMills(duration));
            }
        });
        Log.d("flinggg", "progressss " + i);
    }

    boolean scrolled = false;
    boolean scrolling = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (loaded) {
            // Every event reaches the gesture detector first, so onScroll and onSingleTapUp run
            // before the down and up handling below.
            gestureDetector.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!locked) {
                    // Each new touch clears the seek offset choice and snapshots the volume, which
                    // may have changed through the hardware keys, as volumeSeek's baseline.
                    firstThreshold = 0;
                    Log.d("gesturee", "gesturreeeDown");
                    currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    seekBar_volume.setProgress((int) currentVolume);
                }
            }

            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                // While locked, a release toggles the unlock button, and only showing it restarts
                // the hide timer.
                if (locked) {
                    if (btn_unlock.getVisibility() == View.VISIBLE) {
                        handler.removeCallbacks(runnableControls);
                        btn_unlock.setVisibility(View.INVISIBLE);
                    } else {
                        btn_unlock.setVisibility(View.VISIBLE);
                        handler.removeCallbacks(runnableControls);
                        handler.postDelayed(runnableControls, 3000);
                    }
                }
                // Set by onScroll, so this part only runs when the touch was a drag and not a
                // plain tap.
                if (scrolling) {
                    if (!locked) {
                        relativeLayout_controls.setVisibility(View.GONE);
                        relativeLayout_controls.setVisibility(View.VISIBLE);
                        seekBar_brightness.setVisibility(View.INVISIBLE);
                        seekBar_volume.setVisibility(View.INVISIBLE);
                        tv_brightVolPer.setVisibility(View.INVISIBLE);
                        img_brightVolIndicator.setVisibility(View.INVISIBLE);
                        firstThreshold = 0;
                        // Stores the brightness reached by this drag as the baseline for the next
                        // one, since brightnessSeek always adds to this value.
                        currentBrightnessValue = seekBar_brightness.getProgress();
                        // Clearing this lets the next drag choose its direction again.
                        scrolled = false;
                        if (mediaPlayer != null) {
                            current = mediaPlayer.getCurrentPosition();
                            seekBar_player.setProgress(mediaPlayer.getCurrentPosition());

                        }


                        // A horizontal drag paused the player, so it is resumed here only if the
                        // user had been playing.
                        if (isPlaying) {
                            play();
                        }

                    }
                    handler.removeCallbacks(runnableControls);
                    // Runs even when locked, restarting the timer that hides the unlock button.
                    handler.postDelayed(runnableControls, 3000);
                    scrolling = false;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {

        // Every tap toggles the controls; when they appear, the hide timer restarts.
        if (loaded) {
            if (!locked) {
                if (relativeLayout_controls.getVisibility() == View.VISIBLE) {
                    relativeLayout_controls.setVisibility(View.INVISIBLE);
                } else {
                    relativeLayout_controls.setVisibility(View.GONE);

                    relativeLayout_controls.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(runnableControls);
                    handler.postDelayed(runnableControls, 3000);
                }
                // Example: taps at 0 ms and 150 ms reach a count of 2 and toggle play/pause; with
                // taps at 0 ms and 250 ms the reset at 200 ms has run, so the second tap counts as
                // 1 again.
                if (playDoubleTapCount == 0) {
                    handler.removeCallbacks(runnableDoubleTapPlay);
                    handler.postDelayed(runnableDoubleTapPlay, 200);
                }
                playDoubleTapCount++;
                if (playDoubleTapCount == 2) {

                    if (isPlaying) {
                        pause();
                    } else {
                        play();
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {

        if (loaded) {
            scrolling = true;
            if (!locked) {

                // motionEvent is the drag's down event and motionEvent1 the current one, so
                // positive y means the finger moved up and positive x means it moved left.
                int x = (int) (motionEvent.getX() - motionEvent1.getX());
                int y = (int) (motionEvent.getY() - motionEvent1.getY());
                if (Math.abs(y) > Math.abs(x)) {
                    // The direction is only chosen after more than 100 pixels along the dominant
                    // axis and then stays fixed until the release clears scrolled.
                    if (Math.abs(y) > 100) {
                        Log.d("directioon", "vertical " + motionEvent1.getY());

                        if (scrolled == false) {
                            scrolled = true;
                            direction = 0;
                        }
                    }
                } else {

                    if (Math.abs(x) > 100) {

                        if (scrolled == false) {
                            scrolled = true;
                            direction = 1;

                        }
                    }
                }
                if (scrolled == true) {

                    if (direction == 0) {
                        relativeLayout_controls.setVisibility(View.INVISIBLE);
                        int half = screenWidth / 2;


                        if (motionEvent1.getAction() == MotionEvent.ACTION_MOVE) {
                            // The side is decided by where the drag started: the left half
                            // controls brightness, the right half volume.
                            if (motionEvent.getX() <= half) {
                                Log.d("directioon", "vertical BRIGHTNESS");
                                seekBar_brightness.setVisibility(View.VISIBLE);
                                seekBar_volume.setVisibility(View.INVISIBLE);
                                tv_brightVolPer.setVisibility(View.VISIBLE);
                                img_brightVolIndicator.setVisibility(View.VISIBLE);
                                img_brightVolIndicator.setImageResource(R.drawable.ic_brightness);

                                if (y < 0) {
                                    // Moving up raises the value: a 300 px upward drag with
                                    // brightnessSkip about 0.067 adds 20 percent to the baseline.
                                    brightnessSeek(y);
                                } else {
                                    brightnessSeek(y);
                                }
                            } else {
                                Log.d("directioon", "vertical VOLUME");
                                seekBar_volume.setVisibility(View.VISIBLE);
                                seekBar_brightness.setVisibility(View.INVISIBLE);
                                tv_brightVolPer.setVisibility(View.VISIBLE);
                                img_brightVolIndicator.setVisibility(View.VISIBLE);
                                img_brightVolIndicator.setImageResource(R.drawable.ic_volume);
                                if (y < 0) {
                                    volumeSeek(y);
                                } else {
                                    volumeSeek(y);
                                }

                            }
                        }
                    } else {
                        relativeLayout_controls.setVisibility(View.GONE);
                        relativeLayout_controls.setVisibility(View.VISIBLE);
                        if (mediaPlayer != null) {
                            // Playback and the poll are halted while dragging so the seeks are not
                            // overwritten; the release resumes them.
                            handler.removeCallbacks(runnable);
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.pause();
                            }
                        }
                        if (motionEvent1.getAction() == MotionEvent.ACTION_MOVE) {
                            if (x < 0) {

                                // Subtracting the threshold makes seeking start from zero at the
                                // point the drag was recognised. Example: skipValue 111, current
                                // 60000, finger 300 px right gives x = -300 and gestureSeek(-200),
                                // so the target is 60000 + 22200 = 82200 ms; 300 px left gives
                                // gestureSeek(200) and 37800 ms.
                                if (firstThreshold == 0) {

                                    firstThreshold = 1;
                                    gestureSeek(x + 100);
                                } else if (firstThreshold == 1) {
                                    gestureSeek(x + 100);

                                } else if (firstThreshold == 2) {
                                    gestureSeek(x - 100);

                                }
                            } else {
                                if (firstThreshold == 0) {

                                    firstThreshold = 2;


                                    gestureSeek(x - 100);
                                } else if (firstThreshold == 1) {
                                    gestureSeek(x + 100);

                                } else if (firstThreshold == 2) {
                                    gestureSeek(x - 100);

                                }
                            }
                        }

                    }
                }


            }
        }


        return true;
    }

    public void gestureSeek(float skip) {
        // Always computed from current, which is not changed during the drag, so each move gives
        // an absolute offset from the drag's start; the player receives the raw value while the
        // bar shows it limited to 0..duration.
        int value = (int) (current + skipValue * (-skip));
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(value);
        }

        if (value <= 0) {
            updateSeekbar(0);
        } else if (mediaPlayer != null && value >= mediaPlayer.getDuration()) {
            updateSeekbar(mediaPlayer.getDuration());
        } else {
            updateSeekbar(value);
        }
    }

    public void volumeSeek(float skip) {
        // Example: currentVolume 7, volSkip 0.01 and a 300 px upward drag give 7 + 3 = 10; the bar
        // limits the result to 0..max, and its listener then sets the stream volume.
        float value = (volSkip * skip);
        seekBar_volume.setProgress((int) (currentVolume + value));

        // Shows the volume index itself, not a percentage.
        tv_brightVolPer.setText(seekBar_volume.getProgress() + "");
        Log.d("gesturee", "gesturreeeMoveVolume " + value + " " + volSkip + " " + verticalHeight);

    }

    public void brightnessSeek(float skip) {
        float value = (brightnessSkip * skip);

        // The bar limits the sum to 0..100, and its listener applies the window brightness.
        seekBar_brightness.setProgress((int) (currentBrightnessValue + value));
        tv_brightVolPer.setText(seekBar_brightness.getProgress() + "");

        Log.d("gesturee", "gesturreeeMoveBrightness " + value + " " + currentBrightnessValue + " " + verticalHeight);

    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    /**
     * Read and flipped by btn_rotate's listener, matching the portrait orientation set in
     * onCreate.
     */
    boolean portrait = true;

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        Log.d("flinggg", "flinged");


        return false;
    }

    public String getDurationFromMills(int durationInMilliseconds) {
        // Example: 3725000 ms gives 3725 s, so 05 seconds, 02 minutes and 01 hour, shown as
        // "01:02:05"; hours wrap at 24.
        long second = (durationInMilliseconds / 1000) % 60;
        long minute = (durationInMilliseconds / (1000 * 60)) % 60;
        long hour = (durationInMilliseconds / (1000 * 60 * 60)) % 24;
        return (String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":" + String.format("%02d", second));

    }

    @Override
    public void onBackPressed() {
        // The back key is ignored while the screen is locked.
        if (!locked) {
            super.onBackPressed();
        }
    }

    /**
     * Loads the video with id currentVideoId from MediaStore and plays its file. onPreExecute
     * shows the spinner and blocks touches, doInBackground reads the title and path, and
     * onPostExecute sets the VideoView URI, finds a thumbnail path and records the video in the
     * history through DatabaseClass.
     */
    private class populateRecyclerView extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... strings) {

            Cursor getVideoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mProjection, MediaStore.Video.Media._ID + " = " + currentVideoId, null, null);
            if (getVideoCursor.getCount() == 0) {

                // On "Failed", onPostExecute does nothing, so loaded stays false and the spinner
                // stays visible.
                return "Failed";
            } else {

                getVideoCursor.moveToFirst();
                currentVideoTitle = getVideoCursor.getString(getVideoCursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                currentVideoData = getVideoCursor.getString(getVideoCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                Log.d("resultttt", "hello doing");
                return "Executed";
            }


        }

        @Override
        public void onPostExecute(String s) {
            Log.d("resultttt", "hello done");
            if (s.equals("Executed")) {
                loaded = true;
                progressbar_loading.setVisibility(View.GONE);
                relativeLayout_controls.setVisibility(View.GONE);
                relativeLayout_controls.setVisibility(View.VISIBLE);
                handler.removeCallbacks(runnableControls);
                handler.postDelayed(runnableControls, 3000);
                currentUri = Uri.parse(currentVideoData);
                // Cleared so the controls stay inactive until onPrepared stores the player for the
                // new video.
                mediaPlayer = null;
                videoView.setVideoURI(currentUri);

                videoView.requestFocus();

                Cursor thumbCursor = getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + " = " + currentVideoId, null, null);
                String currentData;
                if (thumbCursor.moveToFirst()) {
                    currentData = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                } else {
                    // An empty path is stored in the history when MediaStore has no thumbnail for
                    // the video.
                    currentData = "";
                }
                // History is written only when getAHiddenData returns no rows for this id; if
                // insertHistoryData returns false, the existing row is updated with the new title,
                // thumbnail and epoch-millisecond time.
                if (database.getAHiddenData(currentVideoId).getCount() == 0) {
                    Calendar c = Calendar.getInstance();
                    if (!database.insertHistoryData(currentVideoId, currentVideoTitle, currentData, String.valueOf(c.getTimeInMillis()))) {
                        database.updateHistoryData(currentVideoId, currentVideoTitle, currentData, String.valueOf(c.getTimeInMillis()));
                    }
                }

            }

        }

        @Override
        public void onPreExecute() {

            progressbar_loading.setVisibility(View.VISIBLE);
            // Blocks gestures and cancels the pending hide while the lookup runs, since the
            // controls are hidden here anyway.
            loaded = false;
            handler.removeCallbacks(runnableControls);
            relativeLayout_controls.setVisibility(View.INVISIBLE);

        }

        @Override
        public void onProgressUpdate(Void... values) {

        }
    }


}
