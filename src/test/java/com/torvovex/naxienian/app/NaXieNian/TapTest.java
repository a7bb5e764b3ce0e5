/*
 * Taps and double taps on the AR activity: tap sends a down and an up, then waits out the
 * double-tap time. Single taps hit-test the targets, such as the tumbler, and double taps show the
 * image card. Each test starts with a back camera and a created surface. Targets are shown at the
 * AHEAD pose, straight in front of the camera, so a tap in the middle of the screen lands on them.
 */
package com.torvovex.naxienian.app.NaXieNian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.hardware.Camera.CameraInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.torvovex.naxienian.application.utils.ModelMesh;

import org.junit.Test;

public class TapTest extends ArTestBase
{
    @Test
    public void tapOnTumblerSwingsItAndPlaysItsClipUntilItRests() throws Exception
    {
        start(CameraInfo.CAMERA_FACING_BACK);
        createSurface();
        show("bdwmodel");
        frame();
        // In view, the tumbler's clip is loaded but not played; a tap in the corner misses and
        // leaves it READY.
        assertEquals(PlayerState.READY, player(9).getStatus());
        
        tap(0, 0);
        frame();
        assertEquals(PlayerState.READY, player(9).getStatus());
        
        float x = display().widthPixels / 2f;
        float y = display().heightPixels / 2f;
        // A target that was never seen has no pose to hit
        assertFalse(renderer.isPointOnTarget(12, x, y));
        tap(x, y);
        frame();
        assertPlays(9, "VideoPlayback/bdw.mp3");
        
        // The swing fades by 0.05 degrees a frame from the push's 15
        for (int i = 0; i < 300; i++)
            frame();
        // 15 degrees at 0.05 a frame is 300 frames, so after this loop the swing has stopped and
        // its clip is paused.
        assertEquals(PlayerState.PAUSED, player(9).getStatus());
    }
    
    @Test
    public void tumblerIsDrawnWithExtendedTracking() throws Exception
    {
        start(CameraInfo.CAMERA_FACING_BACK);
        createSurface();
        int[] draws = { 0 };
        // Replaces the model with one that counts calls to getVertexCount, taken here as one per
        // draw.
        renderer.model = new ModelMesh("VideoPlayback/budaoweng.txt", activity.getAssets())
        {
            @Override
            public int getVertexCount()
            {
                draws[0]++;
                return super.getVertexCount();
            }
        };
        ((CompoundButton) find("Extended Tracking")).performClick();
        show("bdwmodel");
        frame();
        // With extended tracking switched on, one frame draws the tumbler exactly once.
        assertEquals(1, draws[0]);
    }
    
    @Test
    public void doubleTapShowsCardAndTapOnNoTargetHidesIt() throws Exception
    {
        start(CameraInfo.CAMERA_FACING_BACK);
        createSurface();
        
        // Two down-up pairs 50 ms apart make a double tap, which shows the card.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        idle(50);
        touch(MotionEvent.ACTION_UP, 100, 100);
        idle(50);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
        assertEquals(View.VISIBLE, activity.imageCardLayout.getVisibility());
        
        // Waiting out the double-tap time first keeps this tap from pairing with the earlier ones.
        idle(400);
        tap(100, 100);
        // A refresh, sent from the timer's own thread, hides it
        waitFor(() -> activity.imageCardLayout.getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, activity.imageCardLayout.getVisibility());
        // The tap was handled, so no tap stays pending.
        assertFalse(activity.hasPendingTap);
    }
}
