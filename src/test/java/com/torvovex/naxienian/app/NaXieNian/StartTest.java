/*
 * Covers the activity's life around AR: what start sets up, what happens with no camera, how a
 * rotation is handled in place, and what closing releases. Each test starts through
 * ArTestBase.start with zero or one camera facing and reads the activity's fields directly.
 */
package com.torvovex.naxienian.app.NaXieNian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera.CameraInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.torvovex.naxienian.R;

import com.qualcomm.vuforia.CameraDevice;
import com.qualcomm.vuforia.ImageTracker;
import com.qualcomm.vuforia.TrackerManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

public class StartTest extends ArTestBase
{
    @Test
    public void startSetsUpAR() throws Exception
    {
        start(CameraInfo.CAMERA_FACING_BACK);
        
        // All 38 targets of the data set XML are loaded, and once init is done the loading
        // indicator is gone and its parent's background is transparent.
        assertEquals(38, activity.dataSet.getNumTrackables());
        View indicator = activity.findViewById(R.id.loading_indicator);
        assertEquals(View.GONE, indicator.getVisibility());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) ((View) indicator.getParent()).getBackground()).getColor());
        // Continuous autofocus took, so the camera runs
        assertTrue(((CompoundButton) find("Continuous Autofocus")).isChecked());
        // The card is three quarters of the screen width, with its height in the ratio 971 to 608
        // in integer pixels: a 320-pixel-wide screen gives 240 by 240*971/608 = 383.
        int width = display().widthPixels * 3 / 4;
        assertEquals(width, activity.imageCardView.getLayoutParams().width);
        assertEquals(width * 971 / 608, activity.imageCardView.getLayoutParams().height);
        createSurface();
    }
    
    @Test
    public void startFailsWithoutCamera() throws Exception
    {
        // With no camera, CameraDevice.init fails, so start returns once the activity is
        // finishing, with no renderer and an error in the log.
        start();
        
        assertTrue(activity.isFinishing());
        assertNull(activity.renderer);
        assertTrue(ShadowLog.getLogsForTag("NaXieNian").stream()
            .anyMatch(log -> log.msg.equals("Failed to initialize Vuforia")));
    }
    
    @Test
    public void rotationUpdatesTheProjection() throws Exception
    {
        start(CameraInfo.CAMERA_FACING_BACK);
        // The qualifier change alone doesn't reach the activity; configurationChange delivers it,
        // and assertSame shows the activity handles it without being recreated.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        
        assertSame(activity, controller.get());
        DisplayMetrics display = display();
        assertTrue(display.widthPixels > display.heightPixels);
        float[] projection = activity.appSession.getProjectionMatrix().getData();
        // The projection's two diagonal scale terms must stand in the ratio of the new width to
        // the new height.
        assertEquals((float) display.widthPixels / display.heightPixels, projection[5] / projection[0], 1e-4);
    }
    
    @Test
    public void closeStopsARAndDestroysTheDataSet() throws Exception
    {
        start(CameraInfo.CAMERA_FACING_BACK);
        controller.pause().stop().destroy();
        // Cleared so that the @After close does not pause, stop and destroy the activity a second
        // time.
        controller = null;
        
        assertNull(activity.dataSet);
        // The refresh timer stops with the activity: nothing more reaches the UI thread
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        Thread.sleep(300);
        assertFalse(activity.viewHandler.hasMessages(0));
        // Destroying the activity also removed the image tracker and stopped the camera, which is
        // why setFocusMode now fails, and it logged no error on the way.
        assertNull(TrackerManager.getInstance().getTracker(ImageTracker.getClassType()));
        assertFalse(CameraDevice.getInstance().setFocusMode(CameraDevice.FOCUS_MODE.FOCUS_MODE_CONTINUOUSAUTO));
        assertTrue(ShadowLog.getLogsForTag("NaXieNian").stream().noneMatch(log -> log.type == Log.ERROR));
    }
}
