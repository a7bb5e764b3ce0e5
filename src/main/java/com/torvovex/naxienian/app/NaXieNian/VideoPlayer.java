package com.torvovex.naxienian.app.NaXieNian;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;

/**
 * Plays one target's clip from the assets, onto a SurfaceTexture that the renderer draws, or in the
 * full-screen player.
 */
public class VideoPlayer implements MediaPlayer.OnCompletionListener
{
    private static final String LOGTAG = "VideoPlayer";
    
    private Activity activity;
    private MediaPlayer mediaPlayer;
    private SurfaceTexture surfaceTexture = null;
    private Surface surface = null;
    private VideoDisplayMode displayMode = VideoDisplayMode.ON_TEXTURE_FULLSCREEN;
    private String assetPath = null;
    private PlayerState currentState = PlayerState.NOT_READY;
    
    public void init()
    {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
    }
    
    public void deinit()
    {
        unload();
        mediaPlayer.release();
        releaseSurface();
    }
    
    public void setActivity(Activity activity)
    {
        this.activity = activity;
    }
    
    // Replaces any clip loaded before. It leaves the player READY, PLAYING from seekPosition when
    // playImmediately is set, or in ERROR when the asset can't be opened.
    public void load(String path, VideoDisplayMode mode, boolean playImmediately, int seekPosition)
    {
        unload();
        assetPath = path;
        displayMode = mode;
        try
        {
            AssetFileDescriptor afd = activity.getAssets().openFd(path);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.setSurface(surface);
            mediaPlayer.prepare();
        } catch (IOException e)
        {
            Log.e(LOGTAG, "Failed to load " + path);
            currentState = PlayerState.ERROR;
            return;
        }
        currentState = PlayerState.READY;
        if (playImmediately)
            play(false, seekPosition);
    }
    
    public void unload()
    {
        mediaPlayer.reset();
        currentState = PlayerState.NOT_READY;
    }
    
    public PlayerState getStatus()
    {
        return currentState;
    }
    
    public int getCurrentPosition()
    {
        return mediaPlayer.getCurrentPosition();
    }
    
    public boolean isPlayableOnTexture()
    {
        return surface != null;
    }
    
    // A seekPosition of -1 plays on from where the clip is. Full screen, or a player that can show
    // its clip only full screen, opens the full-screen player, which returns to onActivityResult.
    public void play(boolean fullScreen, int seekPosition)
    {
        if (fullScreen || displayMode == VideoDisplayMode.FULLSCREEN)
        {
            Intent intent = new Intent(activity, FullscreenPlayback.class);
            intent.putExtra("movieName", assetPath);
            intent.putExtra("currentSeekPosition", seekPosition < 0 ? mediaPlayer.getCurrentPosition() : seekPosition);
            activity.startActivityForResult(intent, 1);
        } else
        {
            if (seekPosition >= 0)
                mediaPlayer.seekTo(seekPosition);
            mediaPlayer.start();
        }
        currentState = PlayerState.PLAYING;
    }
    
    public void pause()
    {
        if (currentState == PlayerState.PLAYING)
        {
            if (mediaPlayer.isPlaying())
                mediaPlayer.pause();
            currentState = PlayerState.PAUSED;
        }
    }
    
    @Override
    public void onCompletion(MediaPlayer mp)
    {
        currentState = PlayerState.REACHED_END;
    }
    
    // Called on the GL thread, each time its surface is made, so that the texture is made there.
    // Always possible from ICE_CREAM_SANDWICH on.
    public boolean setupSurfaceTexture(int textureId)
    {
        releaseSurface();
        surfaceTexture = new SurfaceTexture(textureId);
        surface = new Surface(surfaceTexture);
        return true;
    }
    
    private void releaseSurface()
    {
        if (surface != null)
        {
            surface.release();
            surfaceTexture.release();
        }
    }
    
    // Latches the newest video frame into the texture
    public void updateVideoData()
    {
        surfaceTexture.updateTexImage();
    }
    
    public void getTextureTransformMatrix(float[] matrix)
    {
        surfaceTexture.getTransformMatrix(matrix);
    }
    
    public int getVideoWidth()
    {
        return mediaPlayer.getVideoWidth();
    }
    
    public int getVideoHeight()
    {
        return mediaPlayer.getVideoHeight();
    }
}
