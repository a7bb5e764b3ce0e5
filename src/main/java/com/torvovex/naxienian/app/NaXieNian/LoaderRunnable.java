package com.torvovex.naxienian.app.NaXieNian;

import android.util.Log;

import com.torvovex.naxienian.application.utils.ModelMesh;

import java.io.IOException;

/** Loads the tumbler's model off the GL thread. The renderer draws the tumbler once it is in. */
final class LoaderRunnable implements Runnable
{
    private final VideoPlaybackRenderer renderer;
    
    LoaderRunnable(VideoPlaybackRenderer renderer)
    {
        this.renderer = renderer;
    }
    
    @Override
    public void run()
    {
        try
        {
            renderer.model = new ModelMesh("VideoPlayback/budaoweng.txt", renderer.activity.getAssets());
            renderer.bdwActive = true;
        } catch (IOException e)
        {
            Log.e("LoaderRunnable", "Failed to load the tumbler's model", e);
        }
    }
}
