package com.torvovex.naxienian.app.NaXieNian;

import java.util.TimerTask;

/** Runs every 250 ms on the activity's timer and asks the UI thread to refresh the views. */
final class RefreshTask extends TimerTask
{
    private final VideoPlayback activity;
    
    RefreshTask(VideoPlayback activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void run()
    {
        activity.viewHandler.sendEmptyMessage(0);
    }
}
