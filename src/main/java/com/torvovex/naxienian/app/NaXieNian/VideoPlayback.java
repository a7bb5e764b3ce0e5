/*
 * Runs an augmented-reality screen that plays one media file per image target, keeping 39 parallel
 * slots of player, asset path, seek position, playing flag and rotation settings. onCreate fills
 * the slots, loads the textures and starts AR initialisation. When onInitARDone reports success,
 * it builds the GL view and VideoPlaybackRenderer, gives the renderer every player and texture,
 * and requests each load from position 0. It then starts the camera, the menu and a 250 ms refresh
 * timer. onPause saves each slot's position and playing state and unloads the players, and
 * onResume asks the renderer to reload them from those positions, also restoring the playing flags
 * after a result for request code 1. The tracker methods load and activate the NaXieNian.xml data
 * set, and setPendingTap and hideImageCard share a pending-tap flag.
 */
package com.torvovex.naxienian.app.NaXieNian;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.torvovex.naxienian.R;
import com.torvovex.naxienian.SampleAppMenu.AppMenu;
import com.torvovex.naxienian.SampleAppMenu.AppMenuGroup;
import com.torvovex.naxienian.SampleAppMenu.MenuCallback;
import com.torvovex.naxienian.application.ApplicationControl;
import com.torvovex.naxienian.application.ApplicationException;
import com.torvovex.naxienian.application.ApplicationSession;
import com.torvovex.naxienian.application.utils.LoadingHandler;
import com.torvovex.naxienian.application.utils.Texture;
import com.torvovex.naxienian.application.utils.VuforiaGLView;
import com.torvovex.naxienian.ui.ActivityList.DeviceInfoReporter;
import com.qualcomm.vuforia.CameraDevice;
import com.qualcomm.vuforia.DataSet;
import com.qualcomm.vuforia.ImageTracker;
import com.qualcomm.vuforia.STORAGE_TYPE;
import com.qualcomm.vuforia.Trackable;
import com.qualcomm.vuforia.Tracker;
import com.qualcomm.vuforia.TrackerManager;
import com.qualcomm.vuforia.Vuforia;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/** The AR activity that plays the media attached to the image targets
 * of the NaXieNian data set.
 * */
public class VideoPlayback extends Activity implements MenuCallback, ApplicationControl
{
    private static final String LOGTAG = "NaXieNian";
    
    private VuforiaGLView glView;
    private GestureDetector gestureDetector = null;
    private SimpleOnGestureListener gestureListener = null;
    
    // The textures we will use for rendering:
    private Vector<Texture> textures;
    
    private RelativeLayout overlayView;
    
    RelativeLayout imageCardLayout;
    ImageView imageCardView;
    
    private View flashControl;
    
    /**
     * Parallel per-slot arrays, all of length 39 and indexed by slot, created in onCreate; every
     * loop in this class uses the literal 39, so that length must stay in step with the arrays.
     */
    private VideoPlayer []videoPlayers= null;
    /**
     * Last saved playback position per slot: written by onPause and onActivityResult, set to 0 or
     * -1 by resumeVideo, and passed to the renderer on resume.
     */
    private int []seekPositions= null;
    /**
     * Whether each slot was playing when saved; onResume hands it to the renderer only after a
     * result for request code 1 has arrived.
     */
    private boolean []playingStates= null;
    public String []movieNames= null;
    public boolean []videoFlags= null; // 是否是视频
    /**
     * onCreate enables rotation only for slots 4-6, 10-12, 14-32 and 35, and only those get
     * nonzero sizes; every videoFlags entry is set to false there.
     */
    public boolean []rotationEnabled= null; // 播放窗口是否可以旋转
    public float []offsetXs= null; // 对于窗口旋转角度，中心点偏移
    public float []offsetYs= null; // 对于窗口旋转角度，中心点偏移
    public float []sizes= null; // 对于窗口旋转角度，缩放大小 
    /**
     * Set by onActivityResult for request code 1 with RESULT_OK, then read and cleared by the next
     * onResume; onPause also clears it, and it runs before the result is delivered.
     */
    private boolean movieResultReceived= false;
    
    
    /**
     * Holds this same activity, assigned in onCreate; onActivityResult sets the orientation
     * through it.
     */
    Activity activity;

    
    
    
    /**
     * Runs refreshTask every 250 ms from onInitARDone until onDestroy cancels the timer.
     */
    Timer timer=new Timer();
    
    Handler viewHandler=new ViewHandler(this);
    
    TimerTask refreshTask=new RefreshTask(this);  

    private void showToast(String text)
    {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    
    /**
     * Loads 52 textures, and the order of adds fixes each one's index in the vector given to the
     * renderer: 0 is news.jpg, 1 to 20 the recorder frames, 21 to 28 the clock and watch parts, 29
     * to 48 the tip frames, and 49 to 51 the last three images.
     */
    private void loadTextures()
    {
        textures.add(Texture.loadFromAssets("VideoPlayback/news.jpg", getAssets()));
        for(int i=0;i<20;i++){
        	String targetName;
        	// The two branches keep the frame number at five digits: i = 7 gives
        	// recorder_00007.png and i = 12 gives recorder_00012.png.
        	if(i<10){
        		 targetName="VideoPlayback/recorder_0000"+i+".png";
        	}else{
        		 targetName="VideoPlayback/recorder_000"+i+".png";
        	}
        	
        	textures.add(Texture.loadFromAssets(targetName, getAssets()));
        }
        
        
        textures.add(Texture.loadFromAssets("VideoPlayback/clockpan.png", getAssets()));
        textures.add(Texture.loadFromAssets("VideoPlayback/clockhourpin.png", getAssets()));
        textures.add(Texture.loadFromAssets("VideoPlayback/clockminpin.png", getAssets()));
        textures.add(Texture.loadFromAssets("VideoPlayback/clocksecpin.png", getAssets()));
        textures.add(Texture.loadFromAssets("VideoPlayback/watchpan.png", getAssets()));
        textures.add(Texture.loadFromAssets("VideoPlayback/watchhourpin.png", getAssets()));
        textures.add(Texture.loadFromAssets("VideoPlayback/watchminpin.png", getAssets()));
        textures.add(Texture.loadFromAssets("VideoPlayback/watchsecpin.png", getAssets()));
        
        for(int i=0;i<20;i++){
        	String targetName;
        	// Same five-digit naming as the recorder frames, e.g. tip_00003.png and tip_00015.png.
        	if(i<10){
        		 targetName="VideoPlayback/tip_0000"+i+".png";
        	}else{
        		 targetName="VideoPlayback/tip_000"+i+".png";
        	}
        	textures.add(Texture.loadFromAssets(targetName, getAssets()));
        }
        
        textures.add(Texture.loadFromAssets("VideoPlayback/budaoweng.jpg", getAssets()));
        textures.add(Texture.loadFromAssets("VideoPlayback/bdwshadow.png", getAssets()));
        textures.add(Texture.loadFromAssets("VideoPlayback/rmb.png", getAssets()));
        
    }


    // Anything to be added to the options menu goes in here:
    private AppMenu appMenu;
    
    /**
     * These mirror camera state and change only after the CameraDevice call succeeds; createMenu
     * uses autofocusOn as the autofocus item's initial state.
     */
    private boolean flashOn = false;
    private boolean autofocusOn = false;
    
    
    // Records a pending position unless the event was already handled;
    // hideImageCard() consumes the flag
    final void setPendingTap(int x, int y, boolean handled)
    {
        // A handled event leaves the previous pending values untouched; otherwise pendingState is
        // reset to 0 and the coordinates are stored along with the flag.
        if (!handled)
        {
            pendingState = 0;
            pendingX = x;
            pendingY = y;
            hasPendingTap = true;
        }
    }
    
    
    @Override
    public final void onInitARDone(ApplicationException e)
    {
        // A null exception means initialisation succeeded; any other value is logged and the
        // activity finishes.
        if (e == null)
        {
            boolean requiresAlpha = Vuforia.requiresAlpha();
            
            glView = new VuforiaGLView(this);
            glView.init(requiresAlpha);
            
            renderer = new VideoPlaybackRenderer(this, appSession);
            renderer.setTextures(textures);
            
            // Each player is attached before its load request, and every slot is first asked to
            // load from position 0 without starting; onResume later repeats the requests with
            // saved positions.
            for (int i = 0; i < 39; ++i)
            {
                renderer.setVideoPlayer(i, videoPlayers[i]);
                renderer.requestLoad(i, movieNames[i], 0, false);
            }
            
            glView.setRenderer(renderer);
            
            // These per-slot defaults, a zero target size and texture ID -1, are written before
            // renderer.ready becomes true below.
            for (int i = 0; i < 39; i++)
            {
                renderer.targetSizes[i].setData(new float[] { 0.0f, 0.0f });
                renderer.videoPlaybackTextureID[i] = -1;
            }
            
            renderer.ready = true;
            
            addContentView(glView, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            
            // The GL view was just added on top, so the overlay is brought forward again to stay
            // above the camera image.
            overlayView.bringToFront();
            
            // Hides the Loading Dialog
            loadingHandler.sendEmptyMessage(0);
            
            // The overlay was black while loading (set in onCreate); it turns transparent so the
            // camera image shows through.
            overlayView.setBackgroundColor(Color.TRANSPARENT);
            
            try
            {
                // A failure to start AR is only logged; the rest of the setup still runs.
                appSession.startAR(0);
            }
            catch (ApplicationException ex)
            {
                Log.e(LOGTAG, ex.getString());
            }
            
            // This will be reflected in menu:
            boolean setContinuous = CameraDevice.getInstance().setFocusMode(CameraDevice.FOCUS_MODE.FOCUS_MODE_CONTINUOUSAUTO);
            // createMenu runs after this, so the autofocus item starts in whatever state the
            // camera actually accepted.
            if (setContinuous)
            {
                autofocusOn = true;
            }
            else
            {
                Log.e(LOGTAG, "Unable to enable continuous autofocus");
            }
            
            // The menu is built here rather than in onCreate because it needs glView, which exists
            // only after initialisation succeeds.
            appMenu = new AppMenu(this, this, "Video Playback",
                    glView, overlayView);
            createMenu();
            
            // From now on onResume reapplies continuous autofocus; before this point the camera
            // has not been started by this activity.
            overlayAdded=true;
            // The image card layout is added last, so it sits above both the GL view and the
            // overlay.
            addContentView(imageCardLayout, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
            
            ViewGroup.LayoutParams imageCardViewLayoutParams=imageCardView.getLayoutParams();
            // Card width is three quarters of the display width, and the height keeps a 608:971
            // ratio in integer arithmetic; a 1080-pixel display gives 1080*3/4 = 810 and
            // 810*971/608 = 1293.
            imageCardViewLayoutParams.width=getWindowManager().getDefaultDisplay().getWidth()*3/4;
            imageCardViewLayoutParams.height=imageCardViewLayoutParams.width*971/608;
            imageCardView.setLayoutParams(imageCardViewLayoutParams);
            
            // The first refresh runs at once, then every 250 ms.
            timer.schedule(refreshTask, 0L, 250L);
        } else
        {
            Log.e(LOGTAG, e.getString());
            finish();
        }
    }
    
    
    /**
     * Created in onInitARDone and stays null if initialisation fails, which onResume checks before
     * reloading.
     */
    VideoPlaybackRenderer renderer;
    
    // We do not handle the touch event here, we forward it to the
    // gesture detector and then to the menu
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Events the detector reports as handled never reach the menu. appMenu is null until
        // onInitARDone builds it, so earlier touches go only to the detector.
        boolean result = gestureDetector.onTouchEvent(event);
        if (! result)
        {
            if (appMenu != null)
            {
                result = appMenu.processEvent(event);
            }
        }
        
        return result;
    }
    

    /**
     * Builds a first group holding the back item and a main group with selection items 1 to 4. A
     * camera group with radio items 5 (front) and 6 (back) is added only when both a front and a
     * back camera exist. These are the same numbers onMenuOption handles.
     */
    private void createMenu()
    {
        appMenu.addGroup("", false).addTextItem(getString(R.string.menu_back));
        
        boolean mainGroup = true;
        
        AppMenuGroup group = appMenu.addGroup("", mainGroup);
        

        group.addSelectionItem(
            getString(R.string.menu_extended_tracking),
            1,
            false);
            
        group.addSelectionItem(
            getString(R.string.menu_contAutofocus),
            2,
            autofocusOn);
            
        // The flash item's view is kept so that camera switches and onPause can uncheck it while
        // the torch is on.
        flashControl = group.addSelectionItem(
            getString(R.string.menu_flash),
            3,
            false);
        
        // Fullscreen playback is offered only on API 14 and above, and its initial state comes
        // from fullscreenOn.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            group.addSelectionItem(
                getString(R.string.menu_playFullscreenVideo),
                4,
                fullscreenOn);
        
        CameraInfo ci = new CameraInfo();
        boolean deviceHasFrontCamera = false;
        boolean deviceHasBackCamera = false;
        // Checks every camera once, reusing ci for each query.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++)
        {
            Camera.getCameraInfo(i, ci);
            if (ci.facing == CameraInfo.CAMERA_FACING_FRONT)
                deviceHasFrontCamera = true;
            else if (ci.facing == CameraInfo.CAMERA_FACING_BACK)
                deviceHasBackCamera = true;
        }
        
        if (deviceHasBackCamera && deviceHasFrontCamera)
        {
            group = appMenu.addGroup(getString(R.string.menu_camera),
                mainGroup);
            group.addRadioItem(
                getString(R.string.menu_camera_front),
                5,
                false);
            group.addRadioItem(
                getString(R.string.menu_camera_back),
                6,
                true);
        }
        
        appMenu.attachMenu();
    }
    
    
    @Override
    public final boolean onMenuOption(int option)
    {
        // Options not listed below fall through the switch and report true.
        boolean result = true;
        switch (option)
        {
            case -1:
                // Return button
                finish();
                break;

            
            case 2: // continuous autofocus
                // The flag flips only when the camera accepts the new mode; on failure it keeps
                // its old value and the user sees a toast.
                if (autofocusOn)
                {
                    result = CameraDevice.getInstance().setFocusMode(CameraDevice.FOCUS_MODE.FOCUS_MODE_NORMAL);
                    if (result)
                    {
                        autofocusOn = false;
                    } else
                    {
                        showToast(getString(R.string.menu_contAutofocus_error_off));
                        Log.e(LOGTAG, getString(R.string.menu_contAutofocus_error_off));
                    }
                } else
                {
                    result = CameraDevice.getInstance().setFocusMode(CameraDevice.FOCUS_MODE.FOCUS_MODE_CONTINUOUSAUTO);
                    if (result)
                    {
                        autofocusOn = true;
                    } else
                    {
                        showToast(getString(R.string.menu_contAutofocus_error_on));
                        Log.e(LOGTAG, getString(R.string.menu_contAutofocus_error_on));
                    }
                }
                
                break;

            
            case 3: // flash
                // Requests the opposite of the current torch state. On failure the message is
                // chosen from flashOn, which still holds the old state, so a failure while on
                // reports the turn-off error.
                result = CameraDevice.getInstance().setFlashTorchMode(!flashOn);
                
                if (result)
                {
                    flashOn = !flashOn;
                } else
                {
                    showToast(getString(flashOn ? R.string.menu_flash_error_off : R.string.menu_flash_error_on));
                    Log.e(LOGTAG, getString(flashOn ? R.string.menu_flash_error_off : R.string.menu_flash_error_on));
                }
                
                break;

            case 1: // extended tracking
                result = true;
                // dataSet must already exist, which holds only after loadTrackingData created it.
                // Every trackable is switched the same way, and one failure makes the option
                // report false and leaves extendedTrackingOn unchanged, though trackables already
                // switched stay switched.
                for (int tIdx = 0; tIdx < dataSet.getNumTrackables(); tIdx++)
                {
                    Trackable trackable = dataSet.getTrackable(tIdx);
                    if (!extendedTrackingOn)
                    {
                        if (!trackable.startExtendedTracking())
                        {
                            Log.e(LOGTAG, "Failed to start extended tracking target");
                            result = false;
                        } else
                        {
                            Log.d(LOGTAG,
                                "Successfully started extended tracking target");
                        }
                    } else
                    {
                        if (!trackable.stopExtendedTracking())
                        {
                            Log.e(LOGTAG, "Failed to stop extended tracking target");
                            result = false;
                        } else
                        {
                            Log.d(LOGTAG,
                                "Successfully started extended tracking target");
                        }
                    }
                }
                
                if (result)
                    extendedTrackingOn = !extendedTrackingOn;
                
                break;
            
            case 4: // fullscreen video
                // Each playing player is paused and restarted in the new mode from its
                // seekPositions entry, which holds the last saved position, or -1 once resumeVideo
                // has started that slot.
                fullscreenOn = !fullscreenOn;
                
                for (int i = 0; i < videoPlayers.length; ++i)
                {
                    if (videoPlayers[i].getStatus() == PlayerState.PLAYING)
                    {
                        videoPlayers[i].pause();
                        videoPlayers[i].play(fullscreenOn, seekPositions[i]);
                    }
                }
                
                break;
                
            case 6: // back camera
            case 5: // front camera
                // Unchecks the flash control while the torch is on, casting to Switch from API 17
                // and to CheckBox below.
                if (flashControl != null && flashOn)
                {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
                        ((Switch)flashControl).setChecked(false);
                    else
                        ((CheckBox)flashControl).setChecked(false);
                }
                // Trackers stop before the camera is stopped and deinitialised, and restart after
                // startAR with the new direction; they restart even when startAR fails.
                stopTrackers();
                CameraDevice.getInstance().stop();
                CameraDevice.getInstance().deinit();
                try
                {
                    appSession.startAR(option == 5 ? CameraDevice.CAMERA_DIRECTION.CAMERA_DIRECTION_FRONT
                                                   : CameraDevice.CAMERA_DIRECTION.CAMERA_DIRECTION_BACK);
                } catch (ApplicationException e)
                {
                    showToast(e.getString());
                    Log.e(LOGTAG, e.getString());
                    result = false;
                }
                
                startTrackers();
                
                break;
        }
        
        return result;
    }
    
    
    
    /**
     * Read by resumeVideo and the fullscreen option when starting players, and by createMenu for
     * the item's initial state.
     */
    private boolean fullscreenOn = false;

    
    final void pauseBdwVideo()
    {
        // Slot 9 is the bdw.mp3 slot.
        videoPlayers[9].pause(); // 停止播放
    }
    
    
    final boolean isExtendedTrackingOn()
    {
        return extendedTrackingOn;
    }
    
 
    
    // Callback for configuration changes the activity handles itself
    @Override
    public void onConfigurationChanged(Configuration config)
    {
        Log.d(LOGTAG, "onConfigurationChanged");
        super.onConfigurationChanged(config);
        
        appSession.onConfigurationChanged();
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any result with request code 1 restores portrait orientation, whether or not it is
        // RESULT_OK.
        if (requestCode == 1)
        {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            
            if (resultCode == RESULT_OK)
            {
                String movieName = data.getStringExtra("movieName");
                movieResultReceived = true;
                // Every slot whose name matches is updated, so a shared name updates several
                // slots: goshopping.mp3 is slots 18 and 31, and menwei.mp3 is slots 20 and 35.
                // Missing extras give position 0 and not playing.
                for (int i = 0; i < 39; ++i)
                {
                    if (movieName.compareTo(movieNames[i]) == 0)
                    {
                        seekPositions[i] = data.getIntExtra(
                            "currentSeekPosition", 0);
                        playingStates[i] = data.getBooleanExtra("playing",
                            false);
                    }
                }
            }
        }
    }
    
    
    @Override
    public void onBackPressed()
    {
        // Only players playable on texture are paused before the default back handling finishes
        // the activity.
        for (int i = 0; i < 39; i++)
        {
            if (videoPlayers[i].isPlayableOnTexture())
                videoPlayers[i].pause();
        }
        
        super.onBackPressed();
    }
    
    
    /** Called when the activity first starts. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.d(LOGTAG, "onCreate");
        super.onCreate(savedInstanceState);
        
        DeviceInfoReporter.reportDeviceInfo(VideoPlayback.this);
        
        appSession = new ApplicationSession(this);
        activity=this;

            // The overlay starts black with the loading indicator shown (message 1); onInitARDone
            // hides it with message 0 and makes the background transparent.
            overlayView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.camera_overlay, null, false);
            overlayView.setVisibility(View.VISIBLE);
            overlayView.setBackgroundColor(Color.BLACK);
            
            // Gets a reference to the loading dialog
            loadingHandler.loadingIndicator = overlayView.findViewById(R.id.loading_indicator);
            
            // Shows the loading indicator at start
            loadingHandler.sendEmptyMessage(1);
            
            // Adds the inflated layout to the view
            addContentView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        
        // onInitARDone reads textures, videoPlayers and movieNames, which are all filled in below
        // this call.
        appSession.initAR(this);
        
        textures = new Vector<Texture>();
        loadTextures();
        
        // The detector's own listener is the plain SimpleOnGestureListener; double taps go to
        // DoubleTapListener, attached at the end of onCreate.
        gestureListener = new SimpleOnGestureListener();
        
        gestureDetector = new GestureDetector(getApplicationContext(), gestureListener);
        
        // Create the video players that handle the playback
        videoPlayers = new VideoPlayer[39];
        seekPositions = new int[39];
		playingStates = new boolean[39];
        movieNames = new String[39];
        videoFlags = new boolean[39];
        rotationEnabled = new boolean[39];
        offsetXs = new float[39];
        offsetYs = new float[39];
        sizes = new float[39];

        // Each slot gets a freshly initialised player, default flags and offsets, then its asset
        // path. Slot 8 is the only index without a case of its own, so it falls to the final else
        // and takes whiteplanet.mp3.
        for (int i = 0; i < 39; i++)
        {
            videoPlayers[i] = new VideoPlayer();
            videoPlayers[i].init();
            videoPlayers[i].setActivity(this);
            videoFlags[i] = false;
            rotationEnabled[i] = false;
            offsetXs[i] = 0.0f;
            offsetYs[i] = 0.0f;
            sizes[i] = 0.0f;
        
            if (i == 0)
                this.movieNames[i] = "VideoPlayback/xinwen.mp4";
            else if (i == 1)
                this.movieNames[i] = "VideoPlayback/clock.mp3";
            else if (i == 2)
                this.movieNames[i] = "VideoPlayback/watch.mp3";
            else if (i == 3)
                this.movieNames[i] = "VideoPlayback/kuaile.mp3";
            
            else if (i == 4){
                this.movieNames[i] = "VideoPlayback/tiaosheng.mp3";
                // For rotation-enabled slots the three values are set together, e.g. slot 4 uses
                // offset (22, -38) and size 1436.
                this.rotationEnabled[i] = true;
                this.offsetXs[i] = 22;
                this.offsetYs[i] = -38;
                this.sizes[i] = 1436;
            }else if (i == 5){
                this.movieNames[i] = "VideoPlayback/lvche.mp3";
                this.rotationEnabled[i] = true;
                this.offsetXs[i] = 0;
                this.offsetYs[i] = 30;
                this.sizes[i] = 907;
            }
            else if (i == 6){
                this.movieNames[i] = "VideoPlayback/shutan.mp3";
                this.rotationEnabled[i] = true;
                this.offsetXs[i] = -5;
                this.offsetYs[i] = -22;
                this.sizes[i] = 1432;
            }
            else if (i == 7)
                this.movieNames[i] = "VideoPlayback/station.mp3";
            else if (i == 9)
                this.movieNames[i] = "VideoPlayback/bdw.mp3";
            
            else if (i == 10){
                this.movieNames[i] = "VideoPlayback/buytv.mp3";
                this.rotationEnabled[i] = true;
                this.offsetXs[i] = -5;
                this.offsetYs[i] = -10;
                this.sizes[i] = 1436;
            }
            else if (i == 11){
                this.movieNames[i] = "VideoPlayback/whiteshirt.mp3";
                this.rotationEnabled[i] = true;
                this.offsetXs[i] = -50;
                this.offsetYs[i] = -60;
                this.sizes[i] = 989;
            }
            else if (i == 12){
                this.movieNames[i] = "VideoPlayback/poster.mp3";
                this.rotationEnabled[i] = true;
                this.offsetXs[i] = -33;
                this.offsetYs[i] = 5;
                this.sizes[i] = 1438;
            }
            else if (i == 13)
                this.movieNames[i] = "VideoPlayback/yanchong.mp3";
            
            else if (i == 14){
                this.movieNames[i] = "VideoPlayback/xiuche.mp3";
                this.rotationEnabled[i] = true;
                this.offsetXs[i] = -17;
                this.offsetYs[i] = -15;
                this.sizes[i] = 1434;
            }
            else if (i == 15){
                this.movieNames[i] = "VideoPlayback/xiaohua.mp3";
                this.rotationEnabled[i] = true;
                this.offsetXs[i] = -2;
                this.offsetYs[i] = -33;
                this.sizes[i] = 1436;
            }
            else if (i == 16){
                this.movieNames[i] = "VideoPlayback/xiaoqiche.mp3";
                this.rotationEnabled[i] = true;
                this.offsetXs[i] = -60;
                this.offsetYs[i] = 0;
                this.sizes[i] = 1436;
            }
            else if (i == 17){
                this.movieNames[i] = "VideoPlayback/dapaidang.mp3";
                this.rotationEnabled[i] = true;
                this.offsetXs[i] = -70;
                this.offsetYs[i] = 25;
                this.sizes[i] = 684;
            }
            else if (i == 18){
                this.movieNames[i] = "VideoPlayback/goshopping.mp3";
                this.rotationEnabled[i] = true;
                this.offsetXs[i] = 80;
                this.offsetYs[i] = -60;
                this.sizes[i] = 576;
            }
            else if (i == 19){
                this.movieNames[i] = "VideoPlayback/shangren.mp3";
                this.rotationEnabled[i] = true;
                this.offsetXs[i] = 68;
                this.offsetYs[i] = -10;
                this.sizes[i] = 1434;
            }
            else if (i == 20){
                this.movieNames[i] = "VideoPlayback/menwei.mp3";
                this.rotationEnabled[i] = true;
                this.offsetXs[i] = 58;
                this.offsetYs[i] = -25;
                this.sizes[i] = 1436;
            }
            else if (i == 21){
                this.movieNames[i] = "VideoPlayback/tanghulu.mp3";
                this.rotationEnabled[i] = true;
                this.offsetXs[i] = -95;
                this.offsetYs[i] = -33;
                this.sizes[i] = 1298;
            }
            else if (i == 22){
                this.movieNames[i] = "VideoPlayback/fanpai.mp3";
                this.rotationEnabled[i] = true;
                this.offsetXs[i] = -48;
                this.offsetYs[i] = 65;
                this.sizes[i] = 764;
            }
            else if (i == 23){
                this.movieNames[i] = "VideoPlayback/maiyanjing.mp3";
                this.rotationEnabled[i] = true;
                this.offsetXs[i] = 2;
                this.offsetYs[i] = -15;
                this.sizes[i] = 1432;
            }
            else if (i == 24){
                this.movieNames[i] = "VideoPlayback/buysome.mp3";
                this.rotationEnabled[i] = true;
                this.offsetXs[i] = -78;
                this.offsetYs[i] = -18;
                this.sizes[i] = 1102;
            }
            else if (i == 25){
                this.movieNames[i] = "VideoPlayback/tangren.mp3";
                this.rotationEnabled[i] = true;
                this.offsetXs[i] = 25;
                this.offsetYs[i] = 0;
                this.sizes[i] = 1434;
            }
            else if (i == 26){
                this.movieNames[i] = "VideoPlayback/baoshe.mp3";
                this.rotationEnabled[i] = true;
                this.offsetXs[i] = 8;
                this.offsetYs[i] = -38;
                this.sizes[i] = 1434;
            }
            else if (i == 27){
                this.movieNames[i] = "VideoPlayback/wanniba.mp3";
                this.rotationEnabled[i] = true;
                this.offsetXs[i] = -45;
                this.offsetYs[i] = -70;
                this.sizes[i] = 586;
            }
            else if (i == 28){
                this.movieNames[i] = "VideoPlayback/pingping.mp3";
                this.rotationEnabled[i] = true;
                this.offsetXs[i] = 78;
                this.offsetYs[i] = -20;
                this.sizes[i] = 1434;
            }
            else if (i == 29){
                this.movieNames[i] = "VideoPlayback/maipen.mp3";
                this.rotationEnabled[i] = true;
                this.offsetXs[i] = -48;
                this.offsetYs[i] = -30;
                this.sizes[i] = 1430;
            }
            else if (i == 30){
                this.movieNames[i] = "VideoPlayback/qunzipiao.mp3";
                this.rotationEnabled[i] = true;
                this.offsetXs[i] = 85;
                this.offsetYs[i] = -25;
                this.sizes[i] = 1432;
            }
            else if (i == 31){
                this.movieNames[i] = "VideoPlayback/goshopping.mp3";
                this.rotationEnabled[i] = true;
                this.offsetXs[i] = 65;
                this.offsetYs[i] = -38;
                this.sizes[i] = 1436;
            }
            else if (i == 32){
                this.movieNames[i] = "VideoPlayback/tuiche.mp3";
                this.rotationEnabled[i] = true;
                this.offsetXs[i] = 40;
                this.offsetYs[i] = -27;
                this.sizes[i] = 1500;
            }
            else if (i == 33)
                this.movieNames[i] = "VideoPlayback/garden.mp3";
            else if (i == 34)
                this.movieNames[i] = "VideoPlayback/bicycle.mp3";
            else if (i == 35){
                this.movieNames[i] = "VideoPlayback/menwei.mp3";
                this.rotationEnabled[i] = true;
                this.offsetXs[i] = 58;
                this.offsetYs[i] = 57;
                this.sizes[i] = 586;
            }
            else if (i == 36)
                this.movieNames[i] = "VideoPlayback/geshao.mp3";
            else if (i == 37)
                this.movieNames[i] = "VideoPlayback/gongxini.mp3";
            else if (i == 38)
                this.movieNames[i] = "VideoPlayback/fengrenji.mp3";
            else
                this.movieNames[i] = "VideoPlayback/whiteplanet.mp3";


        }
        
        
        // The image card starts invisible. hideImageCard hides it again only while a pending tap
        // is recorded.
        imageCardLayout= (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.imagecard_layout, null, false);
        imageCardLayout.setVisibility(View.INVISIBLE);
        imageCardView=imageCardLayout.findViewById(R.id.imagecard);
        
        
        // Double taps on the GL view reach this listener through onTouchEvent's detector.
        gestureDetector.setOnDoubleTapListener(new DoubleTapListener(this));
        
    }

    /**
     * Created in onCreate and used for every AR start, pause, resume and stop.
     */
    ApplicationSession appSession;
    
    
    @Override
    protected void onDestroy()
    {
        Log.d(LOGTAG, "onDestroy");
        super.onDestroy();
        
        // The refresh task stops with the activity.
        timer.cancel();
        
        // Players are deinitialised and released before AR stops, and the textures are dropped
        // after it.
        for (int i = 0; i < 39; i++)
        {
            if (videoPlayers[i] != null)
                videoPlayers[i].deinit();
            
            videoPlayers[i] = null;
        }
        try
        {
            appSession.stopAR();
        } catch (ApplicationException e)
        {
            Log.e(LOGTAG, e.getString());
        }
        
        textures.clear();
        textures = null;
        
        System.gc();
    }
    
    
    @Override
    protected void onPause()
    {
        Log.d(LOGTAG, "onPause");
        super.onPause();
        
        // glView is null until onInitARDone succeeds.
        if (glView != null)
        {
            glView.setVisibility(View.INVISIBLE);
            glView.onPause();
        }

        // Position and playing state are saved only for players playable on texture, but every
        // player is unloaded; onResume reloads them from seekPositions.
        for (int i = 0; i < 39; i++)
        {
            if (videoPlayers[i].isPlayableOnTexture())
            {
                seekPositions[i] = videoPlayers[i].getCurrentPosition();
                playingStates[i] = (videoPlayers[i].getStatus() == PlayerState.PLAYING);
            }

            if (videoPlayers[i] != null)
                videoPlayers[i].unload();
        }
        
        // Clears any result flag, so a resume that brings no new result starts the slots paused.
        movieResultReceived=false;
        // Turn off the flash
        if (flashControl != null && flashOn)
        {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
                    ((Switch)flashControl).setChecked(false);
                else
                    ((CheckBox)flashControl).setChecked(false);
        }
        
        // AR pauses last, after the GL view, players and flash are handled.
        appSession.pauseAR();
    }
    
    
    @Override
    protected void onResume()
    {
        Log.d(LOGTAG, "onResume");
        super.onResume();
        
        if (orientationResetNeeded)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        try
        {
            appSession.resumeAR();
            // Continuous focus is reapplied only after onInitARDone has run, and only if it was
            // on.
            if(overlayAdded&&autofocusOn)
                CameraDevice.getInstance().setFocusMode(CameraDevice.FOCUS_MODE.FOCUS_MODE_CONTINUOUSAUTO);
        } catch (ApplicationException e)
        {
            Log.e(LOGTAG, e.getString());
        }
        
        if (glView != null)
        {
            glView.setVisibility(View.VISIBLE);
            glView.onResume();
        }
        
        // Until initialisation succeeds renderer is null, and onInitARDone issues the first load
        // requests itself.
        if(renderer!=null){
		    for (int i = 0; i < 39; ++i)
		    {
		        // Without a fresh result each slot reloads at its saved position without starting;
		        // after a result for request code 1, the saved playing flag decides whether it
		        // starts at once.
		        if (!movieResultReceived)
                {
                    renderer.requestLoad(i, movieNames[i], seekPositions[i], false);
                } else
                {
                    // renderer receives startposition and
                    // bStartImmediately
                    renderer.requestLoad(i, movieNames[i], seekPositions[i],playingStates[i]);
                }
		    }
		}
		
        // Clearing here lets one result affect only the resume that follows it.
        movieResultReceived=false;


    }
    
    boolean orientationResetNeeded = false;
    
    // Set once the AR views have been added to the activity
    boolean overlayAdded=false;
    
    Bitmap placeholderBitmap=null;

    /**
     * Written by setPendingTap; hasPendingTap is consumed by hideImageCard.
     */
    int pendingState=0;
    int pendingX=0;
    int pendingY=0;
    boolean hasPendingTap=false;

    /**
     * Shows the overlay's loading indicator with message 1 and hides it with message 0.
     */
    private LoadingHandler loadingHandler=new LoadingHandler(this);
    
    /**
     * Created and activated by loadTrackingData and destroyed by destroyTrackingData; the
     * extended-tracking option iterates its trackables.
     */
    DataSet dataSet = null;

    private boolean extendedTrackingOn = false;
    
    
    // Methods to load and destroy tracking data.
    @Override
    public final boolean loadTrackingData()
    {
        // Fails early when the ImageTracker has not been initialised, which initTrackers does.
        ImageTracker imageTracker = (ImageTracker)TrackerManager.getInstance().getTracker(ImageTracker.getClassType());
        if (imageTracker == null)
        {
            Log.d(LOGTAG, "Failed to load tracking data set because the ImageTracker has not been initialized.");
            return false;
        }
        
        // Create the data sets:
        dataSet = imageTracker.createDataSet();
        if (dataSet == null)
        {
            Log.d(LOGTAG, "Failed to create a new tracking data.");
            return false;
        }

        // STORAGE_APPRESOURCE loads NaXieNian.xml from the app's own resources. If loading or
        // activation fails, dataSet keeps the created set, and destroyTrackingData destroys it
        // later.
        if (!dataSet.load("NaXieNian.xml",STORAGE_TYPE.STORAGE_APPRESOURCE))
        {
            Log.d(LOGTAG, "Failed to load data set.");
            return false;
        }
        
        // Activate the data set:
        if (!imageTracker.activateDataSet(dataSet))
        {
            Log.d(LOGTAG, "Failed to activate data set.");
            return false;
        }
        
        Log.d(LOGTAG, "Successfully loaded and activated data set.");
        return true;
    }
    
    
    @Override
    public final boolean destroyTrackingData()
    {
        ImageTracker imageTracker = (ImageTracker)TrackerManager.getInstance().getTracker(ImageTracker.getClassType());
        if (imageTracker == null)
        {
            Log.d(LOGTAG, "Failed to destroy the tracking data set because the ImageTracker has not been initialized.");
            return false;
        }
        
        if (dataSet != null)
        {
            boolean result;
            // Deactivation is tried only when this set is the active one, and if it fails the set
            // is not destroyed; a set that is not active goes straight to destroyDataSet.
            if (imageTracker.getActiveDataSet() == dataSet  && !imageTracker.deactivateDataSet(dataSet))
            {
                Log.d(LOGTAG, "Failed to destroy the tracking data set StonesAndChips because the data set could not be deactivated.");
                result = false;
            }
            else if (!imageTracker.destroyDataSet(dataSet))
            {
                Log.d(LOGTAG, "Failed to destroy the tracking data set StonesAndChips.");
                result = false;
            }
            else
            {
                result = true;
            }
            
            // dataSet is cleared whatever the outcome, so a later call returns true without
            // retrying.
            dataSet = null;
            return result;
        }
        
        // Having nothing loaded counts as success.
        return true;
    }
    
    
    @Override
    public final boolean initTrackers()
    {
        TrackerManager tManager = TrackerManager.getInstance();
        Tracker tracker;
        // Indicate if the trackers were initialized correctly
        boolean result = true;
        
        // Initialize the image tracker:
        tracker = tManager.initTracker(ImageTracker.getClassType());
        // initTracker returning null is the only way this method reports false.
        if (tracker == null)
        {
            Log.d(LOGTAG, "Failed to initialize ImageTracker.");
            result = false;
        }
        
        return result;
    }
    
    
    @Override
    public final boolean deinitTrackers()
    {
        // Deinitialize the image tracker:
        TrackerManager tManager = TrackerManager.getInstance();
        // Returns true without checking the outcome of deinitTracker.
        tManager.deinitTracker(ImageTracker.getClassType());
        
        return true;
    }
    
    
    @Override
    public final boolean startTrackers()
    {
        TrackerManager tManager = TrackerManager.getInstance();
        Tracker imageTracker = tManager.getTracker(ImageTracker.getClassType());
        boolean result = true;
        if (imageTracker != null)
        {
            imageTracker.start();
            // After starting, up to two image targets may be tracked at the same time.
            Vuforia.setHint(Vuforia.HINT_MAX_SIMULTANEOUS_IMAGE_TARGETS, 2);
        } else
            result=false;
        
        return result;
    }

    @Override
    public final boolean stopTrackers()
    {
        TrackerManager tManager = TrackerManager.getInstance();
        Tracker imageTracker = tManager.getTracker(ImageTracker.getClassType());
        // A missing tracker makes both stop and start report false instead of throwing.
        boolean result = true;
        if (imageTracker != null)
        {
            imageTracker.stop();
        } else
            result=false;
        
        return result;
    }
    
    
    /**
     * Returns true only when a pending tap was recorded. It consumes that flag, so a second call
     * returns false until setPendingTap records again.
     */
    final boolean hideImageCard(){
        boolean isHidden=false;
        if(hasPendingTap){
            hasPendingTap=false;
            // Only the layout's visibility changes; the pending coordinates are left as they were.
            imageCardLayout.setVisibility(View.INVISIBLE);
            isHidden=true;
        }
        return isHidden;    
    }
    
    
    final void resumeVideo(int tappedTarget){
        // tappedTarget must be a slot index from 0 to 38. Playback starts only from the paused,
        // ready, stopped or reached-end states; a player in any other state is left alone.
        if (videoPlayers[tappedTarget].getStatus() == PlayerState.PAUSED
            || videoPlayers[tappedTarget].getStatus() == PlayerState.READY
            || videoPlayers[tappedTarget].getStatus() == PlayerState.STOPPED
            || videoPlayers[tappedTarget].getStatus() == PlayerState.REACHED_END)
        {
            // A finished clip restarts from 0 rather than from its stored position.
            if (videoPlayers[tappedTarget].getStatus() == PlayerState.REACHED_END)
                seekPositions[tappedTarget] = 0;
            videoPlayers[tappedTarget].play(fullscreenOn, seekPositions[tappedTarget]);
            // After play, the stored position becomes -1; onPause overwrites it with the real
            // position for slots playable on texture.
            seekPositions[tappedTarget] = -1;
        }   
    }
}
