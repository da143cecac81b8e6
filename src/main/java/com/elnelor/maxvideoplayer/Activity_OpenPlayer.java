/*
 * Plays one video, taken from the launching intent's data URI, in a VideoView with custom controls
 * and touch gestures. After askPermission, load() resolves the title and id through getFileName,
 * may record a history row, and hands the URI to the VideoView. When onPrepared supplies the
 * MediaPlayer, a 5 ms handler loop keeps the seek bar and time label current, and play() and
 * pause() start and stop that loop. Touches go through a GestureDetector: taps toggle the controls
 * and play/pause, vertical drags set brightness or volume, and horizontal drags seek. Touch
 * handling waits on loaded, the locked flag blocks gestures and the back key, and runnableControls
 * hides the controls three seconds after most interactions.
 */
package com.elnelor.maxvideoplayer;

import android.Manifest;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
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
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.elnelor.maxvideoplayer.Helper.DatabaseClass;

import java.util.Calendar;

/**
 * Implements OnGestureListener so that gestureDetector, built with this activity as listener,
 * calls back onSingleTapUp and onScroll for the events onTouchEvent passes to it.
 */
public class Activity_OpenPlayer extends AppCompatActivity implements GestureDetector.OnGestureListener {

    VideoView videoView;
    Uri videoUri;
    DatabaseClass database;
    SharedPreferences sharedPreferences;
    ProgressBar progressbar_loading;
    ImageButton btn_play,btn_pause,btn_lock,btn_unlock,btn_rotate;
    SeekBar seekBar_player,seekBar_brightness,seekBar_volume;
    TextView tv_title,tv_brightVolPer,tv_duration;
    RelativeLayout relativeLayout_controls,relativeLayout,rellay_tip;
    GestureDetectorCompat gestureDetector;
    ImageView img_brightVolIndicator;
    AudioManager audioManager;

    /**
     * duration and current are in milliseconds, and current is the base position for gestureSeek.
     * screenWidth sets both the left/right split in onScroll and skipValue. firstThreshold is 0
     * until the first horizontal move of a drag, then 1 for a first move to the right or 2 for a
     * first move to the left.
     */
    int duration,current,screenWidth,verticalHeight,volbrightControl,firstThreshold =0;
    /**
     * skipValue is milliseconds per pixel of horizontal drag, brightnessSkip is brightness percent
     * per pixel and volSkip is volume steps per pixel of vertical drag. currentVolume and
     * currentBrightnessValue (0..100) are the baselines a drag adds to. currentBrightness is the
     * 0..1 window brightness.
     */
    float skipValue,brightnessSkip,volSkip,currentVolume,currentBrightness,currentBrightnessValue;
    MediaPlayer mediaPlayer;
    Handler handler = new Handler();
    /**
     * isPlaying is the wanted play state, not the player's state, and it starts true so the video
     * plays as soon as it is prepared. loaded stays false until a video is handed to the
     * VideoView, and every touch handler checks it first.
     */
    boolean isContent = true,isPlaying =true,loaded = false,locked = false;
    Button btn_gotIt;

    @Override
    public void onPause() {
        // Only the handler loops are cancelled here; the MediaPlayer itself is not paused by this
        // method.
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
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_openplayer);
        // Starts in portrait to match the initial true value of portrait, which btn_rotate
        // toggles.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        database = new DatabaseClass(this);
        sharedPreferences = getSharedPreferences("sharedPrefs", MODE_PRIVATE);

        // Can be null; getFileName handles a null URI by using a fixed title and skipping history.
        videoUri = getIntent().getData();
        audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
        videoView = findViewById(R.id.videoView);
        gestureDetector = new GestureDetectorCompat(this,this);
        progressbar_loading = findViewById(R.id.progressBar_loadingVideo);
        btn_play = findViewById(R.id.btn_play);
        btn_pause = findViewById(R.id.btn_pause);
        btn_lock = findViewById(R.id.btn_lock);
        btn_unlock = findViewById(R.id.btn_unlock);
        btn_rotate  = findViewById(R.id.btn_rotate);
        relativeLayout_controls = findViewById(R.id.relativeLayout_controls);
        relativeLayout = findViewById(R.id.rellay_volbright);
        rellay_tip = findViewById(R.id.rellay_tip);

        ImageView imageView = findViewById(R.id.imgViewTip);
        Glide.with(Activity_OpenPlayer.this).load(R.drawable.img_tip).into(imageView);

        seekBar_player = findViewById(R.id.seekBar_player);
        seekBar_brightness = findViewById(R.id.seekBar_brightness);
        seekBar_volume = findViewById(R.id.seekBar_volume);
        // The tip overlay keeps showing on each launch until "firstTipDone" is stored by the
        // got-it button.
        if(sharedPreferences.getBoolean("firstTipDone",false)){
            rellay_tip.setVisibility(View.GONE);
        }else{
            rellay_tip.setVisibility(View.VISIBLE);
        }
        btn_gotIt = findViewById(R.id.btn_gotit);
        btn_gotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("firstTipDone",true);
                // commit writes the preference synchronously, so the flag is stored before the
                // overlay is hidden.
                editor.commit();
                rellay_tip.setVisibility(View.GONE);
            }
        });
        img_brightVolIndicator = findViewById(R.id.imgView_controlIndicator);
        tv_brightVolPer = findViewById(R.id.tv_volbrightper);
        tv_title = findViewById(R.id.tv_title);
        tv_duration = findViewById(R.id.tv_duration);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        verticalHeight = displayMetrics.heightPixels;

        // Waits until rellay_volbright has been laid out so that its height, not the screen
        // height, scales vertical drags. Example: a maximum music volume of 15 over 1500 px gives
        // volSkip 0.01 steps per pixel, and brightnessSkip 100/1500 ≈ 0.067 percent per pixel.
        relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                verticalHeight = relativeLayout.getHeight();
                volSkip = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/ verticalHeight;
                brightnessSkip = 100f/ verticalHeight;

                // removeOnGlobalLayoutListener only exists from API 16, so older devices use the
                // older method name. Removing the listener makes the scale factors be computed
                // once.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    relativeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    relativeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                Log.d("volumee","volProgress "+volSkip);
            }
        });

        Uri.parse(Environment.getExternalStorageDirectory().getPath()+"/media/1.mp4");

        // Both listeners are set before askPermission, which may call load and start preparing the
        // video right away.
        videoView.setOnPreparedListener(mediaReadyListener);
        videoView.setOnCompletionListener(mediaCompleteListener);

        // Either loads at once or waits for onRequestPermissionsResult, so nothing below may
        // assume a video is loading yet.
        askPermission();

        progressbar_loading.setVisibility(View.GONE);
        relativeLayout_controls.setVisibility(View.INVISIBLE);

        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });

        btn_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
            }
        });

        seekBar_player.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // updateSeekbar also calls setProgress on this bar, with fromUser false. Without
                // this check the 5 ms position loop would seek the player on every tick.
                if(fromUser){
                    // Stops the position loop so it does not pull the thumb back while dragging.
                    // The player is paused but isPlaying stays as it was, which lets
                    // onStopTrackingTouch resume.
                    handler.removeCallbacks(runnable);
                    current = progress;
                    if(mediaPlayer !=null) {
                        mediaPlayer.pause();
                        mediaPlayer.seekTo(progress);

                        tv_duration.setText(getDurationFromMills(mediaPlayer.getCurrentPosition())+" / "+getDurationFromMills(duration));
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // play() also restarts the position loop that the drag stopped.
                if(isPlaying)play();
            }
        });

        // The bar uses the stream's own volume steps, so a progress value is a volume index that
        // can be passed straight to setStreamVolume.
        seekBar_volume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBar_volume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");

        seekBar_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for every change, including setProgress from volumeSeek and from the
                // ACTION_DOWN sync in onTouchEvent. A flags value of 0 shows no system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,progress,0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar_brightness.setMax(100);
        seekBar_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps 0..100 to the window's 0..1 brightness, so progress 40 gives 0.4 for this
                // window only.
                currentBrightness = (float) progress/100;
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.screenBrightness = currentBrightness;
                getWindow().setAttributes(lp);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Also writes the system-wide setting, scaled back to 0..255, when the app may
                // write settings. Example: 0.5 becomes 127.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || android.provider.Settings.System.canWrite(getApplicationContext()))
                    android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, (int) (currentBrightness * 255));
            }
        });
        // The system setting is on a 0..255 scale and falls back to 0 if it is missing.
        // currentBrightness holds this raw value only until the next lines run.
        currentBrightness = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 0);
        // Example: 128 gives 128/255*100 ≈ 50.2, so progress 50. setProgress fires the listener
        // above, which replaces currentBrightness with 0.5 and applies it to the window.
        this.currentBrightnessValue = (currentBrightness/255)*100;
        seekBar_brightness.setProgress((int) currentBrightnessValue);

        btn_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While locked, onTouchEvent, onSingleTapUp, onScroll and the back key do nothing
                // except toggle the unlock button.
                if(!locked) {
                    locked = true;
                    btn_unlock.setVisibility(View.VISIBLE);
                    relativeLayout_controls.setVisibility(View.INVISIBLE);
                }
            }
        });

        btn_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlocking brings back the controls and schedules their auto-hide three seconds
                // later.
                if(locked) {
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
            public void onClick(View v) {
                // portrait mirrors the last requested orientation. Going to landscape also
                // dismisses the tip overlay, without storing firstTipDone.
                if(portrait){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    portrait = false;
                    rellay_tip.setVisibility(View.GONE);
                }else{
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    portrait = true;
                }
            }
        });

    }

    /**
     * The projection for the thumbnail path lookup used by load and populateRecyclerView.
     */
    public static String[] thumbColumns = new String[] {
            MediaStore.Video.Thumbnails.DATA
    };


    /**
     * getFileName must run first because it sets isContent, currentVideoId and noId, which the
     * history step reads. For content URIs, it looks up the thumbnail path and writes a history
     * row. Then it marks the screen loaded and starts the VideoView on the URI, whose onPrepared
     * callback sets mediaPlayer.
     */
    public void load(Uri uri){

        tv_title.setText(getFileName(uri));
       if(isContent) {
           String videoThumb = "";
           // Looks up the thumbnail by currentVideoId. When there is no row, videoThumb stays
           // empty and the history row is stored with it.
           Cursor thumbCursor = getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,
                   MediaStore.Video.Thumbnails.VIDEO_ID + " = " + currentVideoId, null, null);
           if (thumbCursor != null) {
               if (thumbCursor.moveToFirst()) {
                   videoThumb = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
               }

               thumbCursor.close();
           }


           // A history row is written only when getAHiddenData returns no rows for this id and
           // getFileName read an id from the provider.
           Cursor hisCursor = database.getAHiddenData(currentVideoId);
           if (hisCursor != null) {
               if (hisCursor.getCount() == 0) {

                   if(!noId){
                       Calendar calendar = Calendar.getInstance();
                       // Stores the current time as epoch milliseconds in a string. When
                       // insertHistoryData returns false, the same values go to updateHistoryData.
                       if (!database.insertHistoryData(currentVideoId, currentVideoTitle, videoThumb, String.valueOf(calendar.getTimeInMillis()))) {
                           database.updateHistoryData(currentVideoId, currentVideoTitle, videoThumb, String.valueOf(calendar.getTimeInMillis()));
                       }
                   }
               }
               hisCursor.close();
           }
       }
        // From here on, touches are handled, and the controls hide three seconds after loading
        // unless another action reschedules the timer.
        loaded = true;
        handler.removeCallbacks(runnableControls);
        handler.postDelayed(runnableControls, 3000);

        // Clears the old player so that play(), pause() and the seek handlers do nothing until
        // onPrepared supplies the new one.
        mediaPlayer = null;
        videoView.setVideoURI(uri);
        videoView.requestFocus();

    }

    /**
     * Moves the bar to the end, stops the position loop and calls pause(), which sets isPlaying to
     * false and shows the play button.
     */
    MediaPlayer.OnCompletionListener mediaCompleteListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            seekBar_player.setProgress(duration);
            handler.removeCallbacks(runnable);
            pause();
            Log.d("commpp","completed");
        }
    };

    /**
     * Keeps the prepared player and sizes the seek bar to its duration. Then it either plays or
     * leaves the player paused, depending on isPlaying.
     */
    MediaPlayer.OnPreparedListener mediaReadyListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            Activity_OpenPlayer.this.mediaPlayer = mediaPlayer;
            duration = Activity_OpenPlayer.this.mediaPlayer.getDuration();
            seekBar_player.setMax(duration);
            seekBar_player.setProgress(Activity_OpenPlayer.this.mediaPlayer.getCurrentPosition());
            tv_duration.setText(getDurationFromMills(Activity_OpenPlayer.this.mediaPlayer.getCurrentPosition())+" / "+getDurationFromMills(duration));
            // Integer division of two ints. Example: 600000 ms over 1080 px gives 555 ms per pixel
            // of horizontal drag.
            skipValue  = duration/screenWidth;
                // isPlaying is still true on first load, and after a reload it keeps whatever
                // state the user last chose.
                if(isPlaying) {
                    play();
                }else{
                    // Starts the player and then calls pause() at once. pause() cancels the loop
                    // posted here and shows the play button, so the player ends paused.
                    if (Activity_OpenPlayer.this.mediaPlayer != null) {
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 0);
                        btn_play.setVisibility(View.INVISIBLE);
                        btn_pause.setVisibility(View.VISIBLE);
                        if (!Activity_OpenPlayer.this.mediaPlayer.isPlaying()) {
                            Activity_OpenPlayer.this.mediaPlayer.start();
                        }

                        pause();
                    }
                }
        }
    };

    /**
     * Below API 23 there are no runtime permissions, so loading is immediate. Otherwise both
     * storage permissions are requested if either is missing, with request code 597, which
     * onRequestPermissionsResult matches.
     */
    public void askPermission(){
        Log.d("execute","calledd");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            load(videoUri);
            Log.d("execute","executedd2");
        } else {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 597);
            } else {
                load(videoUri);
                Log.d("execute","executedd1");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 597:
                // Only the first result, READ_EXTERNAL_STORAGE in the requested order, decides. On
                // denial nothing loads and loaded stays false, so all touches are ignored.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    load(videoUri);
                    Log.d("execute","executedd3");
                } else {
                    Toast.makeText(this, "Permission was not granted. :(", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }



    /**
     * Does nothing before onPrepared. Posting with delay 0 restarts the position loop at once, and
     * removing the callback first keeps only one loop pending.
     */
    public void play(){
        if(mediaPlayer !=null) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 0);
            btn_play.setVisibility(View.INVISIBLE);
            btn_pause.setVisibility(View.VISIBLE);
            if(mediaPlayer !=null) {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
            }
            isPlaying = true;
            handler.removeCallbacks(runnableControls);
            handler.postDelayed(runnableControls, 3000);
        }
    }

    /**
     * Sets isPlaying to false, so runnableControls leaves the controls visible and a seek-bar
     * release does not resume playback.
     */
    public void pause(){
        if(mediaPlayer !=null) {
            handler.removeCallbacks(runnable);
            // An IllegalStateException from the player is swallowed; the buttons and isPlaying
            // still switch to the paused state.
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }catch (IllegalStateException e) {

            }
            btn_play.setVisibility(View.GONE);
            btn_play.setVisibility(View.VISIBLE);
            btn_pause.setVisibility(View.INVISIBLE);
            isPlaying = false;
        }
    }

    /**
     * Posts to the bar's UI queue. There, setProgress fires the bar listener with fromUser false,
     * so it never seeks.
     */
    public void updateSeekbar (final int position) {

            seekBar_player.post(new Runnable() {
                @Override
                public void run() {
                    seekBar_player.setProgress(position);
                    tv_duration.setText(getDurationFromMills(position)+" / "+getDurationFromMills(duration));
                }
            });
        Log.d("flinggg","progressss "+position);
    }


    /**
     * The position loop reposts itself every 5 ms. It stops by itself when the position reaches
     * the duration, when mediaPlayer is null, or when any exception occurs, because none of those
     * cases reposts.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (mediaPlayer != null) {
                    current = mediaPlayer.getCurrentPosition();
                    // It also refreshes current, the base that horizontal drags seek from.
                    if (mediaPlayer.getCurrentPosition() < mediaPlayer.getDuration()) {
                        updateSeekbar(mediaPlayer.getCurrentPosition());
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 5);
                    }
                }
            }catch (Exception e){

            }
        }
    };

    /**
     * The controls hide only while playing, so a paused video keeps its controls on screen. The
     * unlock button always hides.
     */
    Runnable runnableControls = new Runnable() {
        @Override
        public void run() {
            if(isPlaying) {
                relativeLayout_controls.setVisibility(View.INVISIBLE);
            }
            btn_unlock.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Resets the tap counter 200 ms after the first tap of a pair.
     */
    Runnable runnableDoubleTapPlay = new Runnable() {
        @Override
        public void run() {
            playDoubleTapCount = 0;
        }
    };

    /**
     * Counts taps since the last reset. Only the value 2 toggles play, so a third quick tap does
     * nothing.
     */
    int playDoubleTapCount = 0;



    boolean portrait = true;
    /**
     * Every event goes to the GestureDetector first, so onScroll has already run for a move before
     * the ACTION_UP handling below clears scrolling and scrolled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(loaded) {
            gestureDetector.onTouchEvent(event);
            // Each new touch resets the seek direction offset and reads the system volume as the
            // baseline for volumeSeek. Setting the bar also writes that same volume back through
            // its listener.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if(!locked) {
                    firstThreshold = 0;
                    Log.d("gesturee", "gesturreeeDown");
                    currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    seekBar_volume.setProgress((int) currentVolume);
                }
            }
            // When locked, each release toggles the unlock button, and it hides by itself three
            // seconds after being shown.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if(locked){

                    if(btn_unlock.getVisibility() == View.VISIBLE){
                        handler.removeCallbacks(runnableControls);
                        btn_unlock.setVisibility(View.INVISIBLE);
                    }else{
                        btn_unlock.setVisibility(View.VISIBLE);
                        handler.removeCallbacks(runnableControls);
                        handler.postDelayed(runnableControls, 3000);
                    }
                }

                // scrolling is set by any onScroll call while loaded, even when the drag never
                // passed the 100 px threshold.
                if(scrolling) {

                    if(!locked) {
                        relativeLayout_controls.setVisibility(View.GONE);
                        relativeLayout_controls.setVisibility(View.VISIBLE);


                        seekBar_brightness.setVisibility(View.INVISIBLE);
                        seekBar_volume.setVisibility(View.INVISIBLE);
                        tv_brightVolPer.setVisibility(View.INVISIBLE);
                        img_brightVolIndicator.setVisibility(View.INVISIBLE);

                        firstThreshold = 0;
                        // The brightness reached by this drag becomes the baseline for the next
                        // one. Volume instead gets a fresh baseline on each ACTION_DOWN.
                        currentBrightnessValue = seekBar_brightness.getProgress();
                        // Clearing scrolled lets the next drag choose its direction again.
                        scrolled = false;
                        if (mediaPlayer != null) {
                            try {
                                current = mediaPlayer.getCurrentPosition();
                                seekBar_player.setProgress(current);
                            } catch (Exception e) {

                            }
                        }
                        // A horizontal drag paused the player directly without changing isPlaying,
                        // so playback resumes here.
                        if (isPlaying) play();
                    }
                    handler.removeCallbacks(runnableControls);
                    handler.postDelayed(runnableControls, 3000);
                    scrolling = false;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {

        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Returns true whenever it runs. Each tap toggles the controls, so a double tap shows and then
     * hides them while it toggles play.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if(loaded){
            if(!locked) {
                if (relativeLayout_controls.getVisibility() == View.VISIBLE) {
                    relativeLayout_controls.setVisibility(View.INVISIBLE);
                } else {
                    relativeLayout_controls.setVisibility(View.GONE);
                    relativeLayout_controls.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(runnableControls);
                    handler.postDelayed(runnableControls, 3000);
                }

                // Example: taps at 0 ms and 150 ms make the count 2 before the 200 ms reset, so
                // play toggles. With a second tap at 250 ms, the reset has already set the count
                // to 0, so that tap only counts as 1.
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

    /**
     * scrolled stays true from the moment a direction is chosen until ACTION_UP, which keeps a
     * drag from switching between seek and volume/brightness midway.
     */
    boolean scrolled = false;
    boolean scrolling = false;
    /**
     * 0 means vertical (brightness or volume) and 1 means horizontal (seek).
     */
    int direction;
    /**
     * The total movement from the drag's start point e1 is used, not the per-call distanceX and
     * distanceY.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {


        if(loaded) {
            scrolling = true;
            if(!locked) {
                // Both values are start minus current, so distanceY_ is positive when the finger
                // moves up and distanceX_ is negative when it moves right.
                int distanceX_ = (int) (e1.getX() - e2.getX());
                int distanceY_ = (int) (e1.getY() - e2.getY());

                // The dominant axis must pass 100 px before a direction is chosen. Until then,
                // moves change nothing.
                if (Math.abs(distanceY_) > Math.abs(distanceX_)) {
                    if (Math.abs(distanceY_) > 100) {
                        Log.d("directioon", "vertical " + e2.getY());
                        if (!scrolled) {
                            scrolled = true;
                            direction = 0;
                        }
                    }
                } else {
                    if (Math.abs(distanceX_) > 100) {
                        if (!scrolled) {
                            scrolled = true;
                            direction = 1;
                        }
                    }
                }

                if (scrolled) {
                    if (direction == 0) {


                        relativeLayout_controls.setVisibility(View.INVISIBLE);

                        // The side is chosen by where the drag started, e1, so sliding across the
                        // middle keeps adjusting the same setting.
                        int half = screenWidth / 2;

                        if (e2.getAction() == MotionEvent.ACTION_MOVE) {
                            // Example: with a baseline of 50, brightnessSkip 0.067 and a drag 300
                            // px up, brightnessSeek sets about 50 + 20 = 70.
                            if (e1.getX() <= half) {

                                Log.d("directioon", "vertical BRIGHTNESS");

                                seekBar_brightness.setVisibility(View.VISIBLE);
                                seekBar_volume.setVisibility(View.INVISIBLE);


                                tv_brightVolPer.setVisibility(View.VISIBLE);
                                img_brightVolIndicator.setVisibility(View.VISIBLE);

                                img_brightVolIndicator.setImageResource(R.drawable.ic_brightness);

                                if (distanceY_ < 0) {
                                    brightnessSeek(distanceY_);

                                } else {
                                    brightnessSeek(distanceY_);
                                }

                            } else {

                                Log.d("directioon", "vertical VOLUME");
                                seekBar_brightness.setVisibility(View.INVISIBLE);
                                seekBar_volume.setVisibility(View.VISIBLE);

                                tv_brightVolPer.setVisibility(View.VISIBLE);
                                img_brightVolIndicator.setVisibility(View.VISIBLE);
                                img_brightVolIndicator.setImageResource(R.drawable.ic_volume);

                                if (distanceY_ < 0) {
                                    volumeSeek(distanceY_);
                                } else {
                                    volumeSeek(distanceY_);
                                }

                            }
                        }

                    } else {


                        relativeLayout_controls.setVisibility(View.GONE);
                        relativeLayout_controls.setVisibility(View.VISIBLE);

                        // Pauses the player and stops the position loop directly, leaving
                        // isPlaying unchanged so ACTION_UP can resume.
                        if (mediaPlayer != null) {
                            handler.removeCallbacks(runnable);
                            if (mediaPlayer.isPlaying()) mediaPlayer.pause();
                        }


                        // The direction of the first move fixes a ±100 offset for the whole drag,
                        // even if the finger crosses back past the start. This cancels out the 100
                        // px used to choose the direction, so seeking starts near zero instead of
                        // jumping.
                        if (e2.getAction() == MotionEvent.ACTION_MOVE) {
                            if (distanceX_ < 0) {
                                // Example: after a first move to the right, a drag of -300 px
                                // becomes gestureSeek(-200).
                                if (firstThreshold == 0) {
                                    firstThreshold = 1;
                                    gestureSeek(distanceX_ + 100);
                                } else if (firstThreshold == 1) {
                                    gestureSeek(distanceX_ + 100);
                                } else if (firstThreshold == 2) {
                                    gestureSeek(distanceX_ - 100);
                                }
                            } else {
                                if (firstThreshold == 0) {
                                    firstThreshold = 2;
                                    gestureSeek(distanceX_ - 100);
                                } else if (firstThreshold == 1) {
                                    gestureSeek(distanceX_ + 100);
                                } else if (firstThreshold == 2) {
                                    gestureSeek(distanceX_ - 100);
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }
    /**
     * current is not refreshed while the loop is stopped, so each call seeks from the drag's start
     * position instead of adding up. Example: current 60000, skipValue 555 and dist -200 give
     * 60000 + 111000 = 171000 ms. Only the displayed position is clamped to 0..duration.
     */
    public void gestureSeek(float dist){
        int toSeek = (int) (current+(skipValue*-dist));

        if(mediaPlayer !=null) {
            mediaPlayer.seekTo(toSeek);
            if(toSeek <=0) {
                updateSeekbar(0);
            }else if(toSeek >=mediaPlayer.getDuration()){
                updateSeekbar(mediaPlayer.getDuration());
            }else{
                updateSeekbar(toSeek);
            }
        }else{
            updateSeekbar(0);
        }
    }

    /**
     * Adds the scaled drag to the volume read at ACTION_DOWN. Example: baseline 7, volSkip 0.01
     * and a 300 px drag up give 10. The bar keeps the value within 0..max, and its listener
     * applies it to the stream. The label shows the bar's value.
     */
    public void volumeSeek(float dist){
        float toSet = currentVolume + (volSkip*dist);
        seekBar_volume.setProgress((int) toSet);
        tv_brightVolPer.setText(""+seekBar_volume.getProgress());
        Log.d("gesturee","gesturreeeMoveVolume "+(volSkip*dist)+" "+volSkip+" "+verticalHeight);
    }

    /**
     * Adds the scaled drag to the brightness baseline. The bar's listener applies the result to
     * the window, and the label shows the bar's 0..100 value.
     */
    public void brightnessSeek(float dist){

        float toSet = currentBrightnessValue + (brightnessSkip*dist);
        seekBar_brightness.setProgress((int) toSet);
        tv_brightVolPer.setText(""+seekBar_brightness.getProgress());

        Log.d("gesturee","gesturreeeMoveBrightness "+(brightnessSkip*dist)+" "+currentBrightnessValue+" "+verticalHeight);
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        Log.d("flinggg","flinged");
        return false;
    }

    /**
     * Integer arithmetic on milliseconds. Example: 3725000 gives 01:02:05. Hours wrap at 24.
     */
    public String getDurationFromMills(int duration) {
        int second = (duration / 1000) % 60;
        int minute = (duration / (1000 * 60)) % 60;
        int hour = (duration / (1000 * 60 * 60)) % 24;

        return String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":" + String.format("%02d", second);
    }

    @Override
    public void onBackPressed() {
        // While locked, the back key is ignored.
        if(!locked)super.onBackPressed();
    }

    /**
     * Refreshes the sizes after a rotation, so the left/right split in onScroll follows the new
     * width. skipValue, volSkip and brightnessSkip are not recomputed here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        verticalHeight = displayMetrics.heightPixels;
    }

    /**
     * The columns populateRecyclerView reads for the video with currentVideoId.
     */
    String[] mProjection =
            {
                    MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA
            };

    /**
     * currentVideoTitle and currentVideoId are written by getFileName and read by load and
     * populateRecyclerView. currentVideoData holds the file path found by populateRecyclerView.
     */
    String currentVideoTitle,currentVideoData,fileName;
    long currentVideoId,videoId;
    Uri currentUri;
    boolean noId = false;

    /**
     * Looks up currentVideoId in MediaStore on a background thread, then plays the file path it
     * finds on the UI thread and records history in the same way as load.
     */
    private class populateRecyclerView extends AsyncTask<String, Void, String> {

        /**
         * Returns "Executed" when a row matches and "Failed" otherwise. The title and path are
         * stored in fields for onPostExecute.
         */
        @Override
        public String doInBackground(String... params) {
            Cursor videoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,mProjection,
                    MediaStore.Video.Media._ID + " = " + currentVideoId,null,null);

                if(videoCursor.getCount() !=0) {
                    videoCursor.moveToFirst();

                    currentVideoTitle = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                    currentVideoData = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA));

                    Log.d("resultttt", "hello doing");
                    return "Executed";
                }else{
                    if (videoCursor != null) {
                        videoCursor.close();
                    }
                    return "Failed";
                }
        }

        @Override
        public void onPostExecute(String result) {
            Log.d("resultttt", "hello done");
            // On "Failed" nothing here runs, so the spinner stays visible and loaded stays false.
            if (result.equals("Executed")) {
                loaded = true;
                progressbar_loading.setVisibility(View.GONE);
                relativeLayout_controls.setVisibility(View.GONE);
                relativeLayout_controls.setVisibility(View.VISIBLE);
                handler.removeCallbacks(runnableControls);
                handler.postDelayed(runnableControls, 3000);
                // The DATA column holds a file path, which is parsed into the URI the VideoView
                // plays.
                currentUri = Uri.parse(currentVideoData);
                mediaPlayer = null;
                videoView.setVideoURI(currentUri);
                videoView.requestFocus();


                String videoThumb = "";
                Cursor thumbCursor = getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,
                        MediaStore.Video.Thumbnails.VIDEO_ID + " = " + currentVideoId, null, null);
                if (thumbCursor.moveToFirst()) {
                    videoThumb = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                }

                if (thumbCursor != null) {
                    thumbCursor.close();
                }



                // Uses the same rule as load: a history row is written only when getAHiddenData
                // returns no rows and an id is known.
                Cursor hisCursor = database.getAHiddenData(currentVideoId);
                if (hisCursor.getCount() == 0) {

                    if(!noId){
                        Calendar calendar = Calendar.getInstance();
                        if (!database.insertHistoryData(currentVideoId, currentVideoTitle, videoThumb, String.valueOf(calendar.getTimeInMillis()))) {
                            database.updateHistoryData(currentVideoId, currentVideoTitle, videoThumb, String.valueOf(calendar.getTimeInMillis()));
                        }
                    }
                }

                if (hisCursor != null) {
                    hisCursor.close();
                }
            }
        }

        /**
         * Shows the spinner and blocks all touch handling until onPostExecute sets loaded.
         */
        @Override
        public void onPreExecute() {
            progressbar_loading.setVisibility(View.VISIBLE);
            loaded = false;
            handler.removeCallbacks(runnableControls);
            relativeLayout_controls.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onProgressUpdate(Void... item) {

        }
    }

    /**
     * Besides returning the title, this sets isContent, currentVideoId and noId. A null URI leaves
     * isContent unchanged and sets noId, so no history is written. Only a content URI sets
     * isContent. A file URI uses its last path segment.
     */
    public String getFileName(Uri uri) {

        if (uri!=null) {
            String scheme = uri.getScheme();
            // Resets the title and isContent for each non-null URI. Schemes other than file and
            // content keep "No title".
            currentVideoTitle = "No title";
            isContent = false;
            if (scheme != null) {
                if (scheme.equals("file")) {
                    currentVideoTitle = uri.getLastPathSegment();
                    isContent = false;
                } else if (scheme.equals("content")) {
                    isContent = true;
                    String[] proj = {MediaStore.Video.Media.TITLE, MediaStore.Video.Media._ID,MediaStore.Video.Media.DISPLAY_NAME};
                    // Queries the URI itself. A null or empty cursor leaves noId and
                    // currentVideoId as they were before.
                    Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                    if (cursor != null && cursor.getCount() != 0) {
                        cursor.moveToFirst();
                        try {
                            currentVideoTitle = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                        }catch (IllegalArgumentException e){
                            e.printStackTrace();
                            try {
                                currentVideoTitle = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                            }catch (IllegalArgumentException f){
                                f.printStackTrace();
                                currentVideoTitle = "No title";
                            }
                        }

                        // A provider without an _ID column makes noId true, and load then skips
                        // writing history.
                        try {
                            currentVideoId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                            noId = false;
                        }catch (IllegalArgumentException e){
                            noId = true;
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                }
            }
        }else{
            currentVideoTitle = "No title";
            noId = true;
        }
        return currentVideoTitle;
    }
}
