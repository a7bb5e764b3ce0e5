/*
 * Plays out target sightings: show and hide put a named target in the camera's view or take it
 * out, and frame runs one GL draw and then the UI looper. player(slot) and clip(slot) read the
 * activity's players by reflection to check their asset and PlayerState. Every clip is 1000 ms
 * long because of supplyClips, which bounds the positions and end times the tests expect. Each
 * test starts through startWithSurface, and the last one also drives a VideoPlayer of its own,
 * outside the activity's slots.
 */
package com.torvovex.naxienian.app.NaXieNian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera.CameraInfo;
import android.widget.CompoundButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

public class PlaybackTest extends ArTestBase
{
    /**
     * Frames draw nothing until the surface exists and the tumbler's model is loaded, so each test
     * here needs both.
     */
    private void startWithSurface() throws Exception
    {
        start(CameraInfo.CAMERA_FACING_BACK);
        createSurface();
    }
    
    @Test
    public void soundPicturePausesOutOfViewAndPlaysOnBackInView() throws Exception
    {
        startWithSurface();
        show("shutan");
        frame();
        assertPlays(6, "VideoPlayback/shutan.mp3");
        // Lets slot 6 play for 200 ms so that there is a position to keep.
        idle(200);
        
        hide("shutan");
        frame();
        // The clip still plays 100 ms after the target left view but is paused 10 ms later, so the
        // pause waits somewhere between 100 and 110 ms out of view rather than following the first
        // frame without the target.
        idle(100);
        frame();
        assertEquals(PlayerState.PLAYING, player(6).getStatus());
        idle(10);
        frame();
        assertEquals(PlayerState.PAUSED, player(6).getStatus());
        int position = player(6).getCurrentPosition();
        
        // Seeing the target again resumes from the saved position instead of reloading the clip.
        show("shutan");
        frame();
        assertEquals(PlayerState.PLAYING, player(6).getStatus());
        assertEquals(position, player(6).getCurrentPosition());
    }
    
    /** Sees the target twice and checks that each sighting plays another clip of the list. */
    private void assertNewClipEachSighting(String target, int slot, String... clips) throws Exception
    {
        startWithSurface();
        List<String> list = Arrays.asList(clips);
        show(target);
        frame();
        String first = clip(slot);
        assertTrue(first, list.contains(first));
        assertEquals(PlayerState.PLAYING, player(slot).getStatus());
        
        // A single frame without the target is enough for the next frame to count as a new
        // sighting.
        hide(target);
        frame();
        show(target);
        frame();
        assertTrue(clip(slot), list.contains(clip(slot)));
        // The second clip must come from the same list yet differ from the first; the clip path is
        // passed as the failure message so that a wrong pick shows.
        assertNotEquals(first, clip(slot));
        assertEquals(PlayerState.PLAYING, player(slot).getStatus());
    }
    
    @Test
    public void tvPlaysAnotherMovieEachSighting() throws Exception
    {
        assertNewClipEachSighting("tv", 0, "VideoPlayback/atonemu.mp4", "VideoPlayback/bianxing.mp4",
            "VideoPlayback/heimao.mp4", "VideoPlayback/hundouluo.mp4", "VideoPlayback/meishaonv.mp4",
            "VideoPlayback/shuangjiang.mp4", "VideoPlayback/xinwen.mp4");
    }
    
    @Test
    public void recorderPlaysAnotherTrackEachSighting() throws Exception
    {
        assertNewClipEachSighting("recorder", 3, "VideoPlayback/caomeng.mp3", "VideoPlayback/kuaile.mp3",
            "VideoPlayback/laodong.mp3", "VideoPlayback/tuange.mp3", "VideoPlayback/yancao.mp3");
    }
    
    @Test
    public void clockAndWatchTick() throws Exception
    {
        startWithSurface();
        // Two targets in view in the same frame play at once, each in its own slot.
        show("clock");
        show("watch");
        frame();
        assertPlays(1, "VideoPlayback/clock.mp3");
        assertPlays(2, "VideoPlayback/watch.mp3");
    }
    
    @Test
    public void coinsPlayTheirSong() throws Exception
    {
        startWithSurface();
        show("rmb");
        frame();
        assertPlays(37, "VideoPlayback/gongxini.mp3");
    }
    
    @Test
    public void fullscreenResultResumesTheClipWhereItWas() throws Exception
    {
        startWithSurface();
        ((CompoundButton) find("Play Fullscreen Video")).performClick();
        show("poster");
        frame();
        
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FullscreenPlayback.class.getName(), intent.getComponent().getClassName());
        assertEquals("VideoPlayback/poster.mp3", intent.getStringExtra("movieName"));
        // The AR activity is paused as it would be behind the fullscreen one; 300 ms of playback
        // there makes the returned seek position at least 300.
        controller.pause();
        ActivityController<FullscreenPlayback> fullscreen = Robolectric.buildActivity(FullscreenPlayback.class, intent).setup();
        idle(300);
        fullscreen.get().onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(fullscreen.get()).getResultCode());
        Intent result = shadowOf(fullscreen.get()).getResultIntent();
        assertTrue(result.getIntExtra("currentSeekPosition", 0) >= 300);
        assertTrue(result.getBooleanExtra("playing", false));
        
        // The result goes back to the AR activity, which after resume needs a new surface before a
        // frame can reload slot 12 at the returned position and play it.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, result);
        controller.resume();
        createSurface();
        frame();
        assertEquals(PlayerState.PLAYING, player(12).getStatus());
        assertEquals(result.getIntExtra("currentSeekPosition", 0), player(12).getCurrentPosition());
    }
    
    @Test
    public void pauseSavesAndResumeReloadsEachClip() throws Exception
    {
        startWithSurface();
        CompoundButton flash = (CompoundButton) find("Flash");
        // The flash is turned on to check that pause turns it off.
        flash.performClick();
        assertTrue(flash.isChecked());
        show("poster");
        frame();
        idle(400);
        int position = player(12).getCurrentPosition();
        assertTrue(position >= 400);
        
        // Pause unloads slot 12 and unchecks the flash, and a frame drawn while paused does not
        // reload the clip.
        controller.pause();
        assertEquals(PlayerState.NOT_READY, player(12).getStatus());
        assertFalse(flash.isChecked());
        frame();
        assertEquals(PlayerState.NOT_READY, player(12).getStatus());
        // After resume and a new surface, one frame reloads the clip at the position saved on
        // pause and plays it.
        controller.resume();
        createSurface();
        frame();
        assertEquals(PlayerState.PLAYING, player(12).getStatus());
        assertEquals(position, player(12).getCurrentPosition());
    }
    
    @Test
    public void backPausesPlayersAndCloses() throws Exception
    {
        startWithSurface();
        show("poster");
        frame();
        // Back pauses the poster's player before the activity finishes.
        activity.onBackPressed();
        assertEquals(PlayerState.PAUSED, player(12).getStatus());
        assertTrue(activity.isFinishing());
    }
    
    @Test
    public void playerStatesFollowLoadPlayPauseAndEnd() throws Exception
    {
        startWithSurface();
        // A player outside the activity's slots needs init and setActivity before load.
        VideoPlayer player = new VideoPlayer();
        player.init();
        player.setActivity(activity);
        
        // A missing asset puts the player in ERROR, and a later load of an existing asset still
        // works.
        player.load("VideoPlayback/none.mp3", VideoDisplayMode.ON_TEXTURE_FULLSCREEN, false, 0);
        assertEquals(PlayerState.ERROR, player.getStatus());
        player.load("VideoPlayback/bdw.mp3", VideoDisplayMode.ON_TEXTURE_FULLSCREEN, true, 600);
        // idle(0) runs the posted main-looper work, so the player reaches PLAYING at the requested
        // 600 ms.
        idle(0);
        assertEquals(PlayerState.PLAYING, player.getStatus());
        assertEquals(600, player.getCurrentPosition());
        player.pause();
        assertEquals(PlayerState.PAUSED, player.getStatus());
        // Resumed from 600 ms, a further 400 ms reaches the 1000 ms end of the clip, so the player
        // ends in REACHED_END.
        player.play(false, -1);
        idle(400);
        assertEquals(PlayerState.REACHED_END, player.getStatus());
        player.unload();
        assertEquals(PlayerState.NOT_READY, player.getStatus());
    }
}
