package com.torvovex.naxienian.app.NaXieNian;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Hides the image card on the UI thread when a tap on no target asked for it. */
final class ViewHandler extends Handler
{
    private final VideoPlayback activity;
    
    ViewHandler(VideoPlayback activity)
    {
        super(Looper.getMainLooper());
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        activity.hideImageCard();
    }
}
