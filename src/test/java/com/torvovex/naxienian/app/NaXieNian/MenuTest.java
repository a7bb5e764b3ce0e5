/*
 * Drives the side menu the way a user does: horizontal swipes open and hide it, and clicks hit
 * items found by their visible text. Each test checks what an item changes in the activity, the
 * camera or the players. Each test first calls start with the camera facings it needs, and the
 * test that watches clips also calls createSurface so that frames can draw. CameraDevice is one
 * shared instance, so a step that stops the camera starts it again before later steps rely on it.
 */
package com.torvovex.naxienian.app.NaXieNian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera.CameraInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.qualcomm.vuforia.CameraDevice;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends ArTestBase
{
    /**
     * Three touch events at height 200, with 20 ms of main-looper time after the down and after
     * the move, so the gesture has a duration; the move goes to the midpoint, e.g. 130 for a swipe
     * from 10 to 250.
     */
    private void swipe(float fromX, float toX)
    {
        touch(MotionEvent.ACTION_DOWN, fromX, 200);
        idle(20);
        touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200);
        idle(20);
        touch(MotionEvent.ACTION_UP, toX, 200);
    }
    
    private View panel()
    {
        // The menu's container is taken as the parent of the view showing "Video Playback"; if no
        // view shows that text, find returns null and this throws.
        return (View) find("Video Playback").getParent();
    }
    
    @Test
    public void swipesOpenAndHideTheMenu() throws Exception
    {
        start(CameraInfo.CAMERA_FACING_BACK);
        // The menu starts hidden, a swipe from near the left edge opens it, and the reverse swipe
        // hides it again.
        assertEquals(View.GONE, panel().getVisibility());
        swipe(10, 250);
        assertEquals(View.VISIBLE, panel().getVisibility());
        swipe(250, 10);
        assertEquals(View.GONE, panel().getVisibility());
    }
    
    @Test
    public void itemsSwitchTrackingFocusFlashAndFullscreen() throws Exception
    {
        start(CameraInfo.CAMERA_FACING_BACK);
        createSurface();
        
        ((CompoundButton) find("Extended Tracking")).performClick();
        assertTrue(activity.isExtendedTrackingOn());
        // A tracked picture stays tracked out of view, so its clip plays on
        show("poster");
        // With extended tracking on, the renderer keeps reporting the hidden poster's last pose,
        // so slot 12 still plays after 200 ms out of view.
        frame();
        hide("poster");
        frame();
        idle(200);
        frame();
        assertEquals(PlayerState.PLAYING, player(12).getStatus());
        
        CompoundButton autofocus = (CompoundButton) find("Continuous Autofocus");
        // Autofocus starts checked, so this click turns it off.
        autofocus.performClick();
        assertFalse(autofocus.isChecked());
        // With the camera stopped, setFocusMode reports failure, so the next click leaves the box
        // unchecked and shows a toast; the camera is then started again because the flash needs a
        // running camera.
        CameraDevice.getInstance().stop();
        autofocus.performClick();
        assertFalse(autofocus.isChecked());
        assertEquals("Unable to enable continuous autofocus", ShadowToast.getTextOfLatestToast());
        CameraDevice.getInstance().start();
        
        CompoundButton flash = (CompoundButton) find("Flash");
        flash.performClick();
        assertTrue(flash.isChecked());
        
        // Playing clips go full screen, and back on their texture
        CompoundButton fullscreen = (CompoundButton) find("Play Fullscreen Video");
        // The poster is playing, so turning fullscreen on starts an activity for result with the
        // poster's asset; turning it off again starts nothing and leaves the clip playing on its
        // texture.
        fullscreen.performClick();
        assertEquals("VideoPlayback/poster.mp3",
            shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("movieName"));
        fullscreen.performClick();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(PlayerState.PLAYING, player(12).getStatus());
        
        find("Back").performClick();
        assertTrue(activity.isFinishing());
    }
    
    @Test
    public void cameraChoiceNeedsBothCamerasAndTheFrontOneHasNoFlash() throws Exception
    {
        start(CameraInfo.CAMERA_FACING_BACK);
        // With only a back camera the menu offers no camera choice, and option 5 is refused with a
        // toast.
        assertNull(find("Front camera"));
        assertFalse(activity.onMenuOption(5));
        assertEquals("Unable to start camera device 2", ShadowToast.getTextOfLatestToast());
        // The @After method is called here to close the first activity before a second start;
        // start adds camera infos from index 0 again, so this device gets a back camera at 0 and a
        // front one at 1.
        close();
        
        start(CameraInfo.CAMERA_FACING_BACK, CameraInfo.CAMERA_FACING_FRONT);
        find("Front camera").performClick();
        CompoundButton flash = (CompoundButton) find("Flash");
        // The front camera is not back-facing, so the torch request fails, the box stays unchecked
        // and a toast appears.
        flash.performClick();
        assertFalse(flash.isChecked());
        assertEquals("Unable to turn on flash", ShadowToast.getTextOfLatestToast());
        // Resume starts the camera that ran before
        controller.pause().resume();
        // Clears the earlier toast, so the assertion below can only pass on a toast from this
        // click, which shows the front camera came back after resume.
        ShadowToast.reset();
        flash.performClick();
        assertEquals("Unable to turn on flash", ShadowToast.getTextOfLatestToast());
        
        // Back on the rear camera, the torch request succeeds.
        find("Rear camera").performClick();
        flash.performClick();
        assertTrue(flash.isChecked());
    }
}
