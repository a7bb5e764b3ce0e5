package com.torvovex.naxienian.application.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/** Shows the loading indicator on message 1 and hides it on message 0, on the UI thread. */
public final class LoadingHandler extends Handler
{
    public View loadingIndicator;
    
    // The activity may not be attached yet, so the handler takes the main looper itself.
    public LoadingHandler(Activity activity)
    {
        super(Looper.getMainLooper());
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        loadingIndicator.setVisibility(msg.what == 1 ? View.VISIBLE : View.GONE);
    }
}
