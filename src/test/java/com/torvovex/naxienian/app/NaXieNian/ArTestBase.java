package com.torvovex.naxienian.app.NaXieNian;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.hardware.Camera.CameraInfo;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualcomm.vuforia.CameraDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Starts the app from its launcher entry and plays the device's part: GL thread, camera and taps. */
@RunWith(RobolectricTestRunner.class)
public abstract class ArTestBase
{
    // A target straight ahead of the camera, 500 units away, as a row-major 3x4 pose
    static final float[] AHEAD = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, -500 };
    
    ActivityController<VideoPlayback> controller;
    VideoPlayback activity;
    VideoPlaybackRenderer renderer;
    private final List<String> shown = new ArrayList<String>();
    
    @Before
    public void supplyClips()
    {
        // The host's part: every clip is 1 s long
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }
    
    @After
    public void close()
    {
        for (String name : shown)
            CameraDevice.getInstance().takeTargetOutOfView(name);
        if (controller != null)
            controller.pause().stop().destroy();
    }
    
    /** Starts the app on a device with cameras of these facings, and waits for onInitARDone. */
    @SuppressWarnings("unchecked")
    VideoPlayback start(int... facings) throws Exception
    {
        for (int i = 0; i < facings.length; i++)
        {
            CameraInfo info = new CameraInfo();
            info.facing = facings[i];
            ShadowCamera.addCameraInfo(i, info);
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage("com.torvovex.naxienian");
        controller = Robolectric.buildActivity(
            (Class<VideoPlayback>) Class.forName(launch.getComponent().getClassName()), launch).setup();
        activity = controller.get();
        waitFor(() -> activity.renderer != null || activity.isFinishing());
        renderer = activity.renderer;
        return activity;
    }
    
    /** What the GL thread does when the surface is made, then waits for the tumbler's model. */
    void createSurface() throws InterruptedException
    {
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 320, 470);
        waitFor(() -> renderer.bdwActive);
    }
    
    static void waitFor(BooleanSupplier done) throws InterruptedException
    {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++)
        {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }
    
    static void idle(long ms)
    {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }
    
    void show(String name)
    {
        CameraDevice.getInstance().putTargetInView(name, AHEAD);
        shown.add(name);
    }
    
    void hide(String name)
    {
        CameraDevice.getInstance().takeTargetOutOfView(name);
    }
    
    /** A frame on the GL thread, then what the UI thread has to do, such as seeks. */
    void frame()
    {
        renderer.onDrawFrame(null);
        ShadowLooper.idleMainLooper();
    }
    
    void touch(int action, float x, float y)
    {
        long now = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
    
    /** A tap, confirmed as single once the double-tap time has passed. */
    void tap(float x, float y)
    {
        touch(MotionEvent.ACTION_DOWN, x, y);
        idle(50);
        touch(MotionEvent.ACTION_UP, x, y);
        idle(400);
    }
    
    DisplayMetrics display()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
    
    VideoPlayer player(int slot) throws Exception
    {
        return ((VideoPlayer[]) read(activity, VideoPlayback.class, "videoPlayers"))[slot];
    }
    
    /** Checks that the slot's player plays this asset. */
    void assertPlays(int slot, String clip) throws Exception
    {
        assertEquals(clip, clip(slot));
        assertEquals(PlayerState.PLAYING, player(slot).getStatus());
    }
    
    /** The asset that the slot's player has loaded. */
    String clip(int slot) throws Exception
    {
        return (String) read(player(slot), VideoPlayer.class, "assetPath");
    }
    
    private static Object read(Object owner, Class<?> type, String field) throws Exception
    {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(owner);
    }
    
    /** The view in the activity's window that shows this text, or null. */
    View find(String text)
    {
        return find(activity.getWindow().getDecorView(), text);
    }
    
    private static View find(View view, String text)
    {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
