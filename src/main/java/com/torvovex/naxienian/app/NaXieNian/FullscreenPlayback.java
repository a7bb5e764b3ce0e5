/*
 * Plays one clip from the assets full screen on a SurfaceView and hands it back to the activity
 * that started it. onCreate reads the clip name and start position from the intent, then prepares
 * and starts the player. The surface callback attaches the display later. Completion and Back both
 * go through returnToAR, which sends back the clip, its position and whether it is playing, then
 * releases the player and closes the activity.
 */
package com.torvovex.naxienian.app.NaXieNian;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays a clip full screen from the position that VideoPlayer passes. On Back, or when the clip
 * ends, it returns the clip, its position and whether it was playing to VideoPlayback.
 */
public class FullscreenPlayback extends Activity implements SurfaceHolder.Callback, MediaPlayer.OnCompletionListener
{
    /**
     * Made with the activity, so onCreate can set it up before any surface exists.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private String movieName;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SurfaceView surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(this);
        setContentView(surfaceView);
        
        movieName = getIntent().getStringExtra("movieName");
        mediaPlayer.setOnCompletionListener(this);
        try
        {
            // The descriptor's offset and length pick the clip's bytes out of the package file.
            AssetFileDescriptor afd = getAssets().openFd(movieName);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.prepare();
            // A missing extra starts from 0. The seek follows prepare because the player needs to
            // be prepared first.
            mediaPlayer.seekTo(getIntent().getIntExtra("currentSeekPosition", 0));
            mediaPlayer.start();
        } catch (IOException e)
        {
            // A failure is only logged. The activity stays open until Back or completion returns
            // to the caller.
            Log.e("FullscreenPlayback", "Failed to play " + movieName);
        }
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // The display is attached here, after start, because the holder's surface only exists once
        // this callback runs.
        mediaPlayer.setDisplay(holder);
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
    }
    
    @Override
    public void onCompletion(MediaPlayer mp)
    {
        returnToAR();
    }
    
    @Override
    public void onBackPressed()
    {
        returnToAR();
    }
    
    private void returnToAR()
    {
        Intent data = new Intent();
        data.putExtra("movieName", movieName);
        // Position and play state are read before release, since the player can't be asked
        // anything after it.
        data.putExtra("currentSeekPosition", mediaPlayer.getCurrentPosition());
        data.putExtra("playing", mediaPlayer.isPlaying());
        setResult(RESULT_OK, data);
        // Released before finish so that the player isn't held after the activity leaves.
        mediaPlayer.release();
        finish();
    }
}
