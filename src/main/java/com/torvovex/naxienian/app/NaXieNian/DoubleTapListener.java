package com.torvovex.naxienian.app.NaXieNian;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A single tap pushes the tumbler or plays the clip of the picture under it. A double tap shows
 * the image card.
 */
final class DoubleTapListener implements GestureDetector.OnDoubleTapListener
{
    private final VideoPlayback activity;
    
    DoubleTapListener(VideoPlayback activity)
    {
        this.activity = activity;
    }
    
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e)
    {
        // The renderer exists only once AR is set up
        if (activity.renderer == null)
            return false;
        
        boolean handled = false;
        for (int i = 0; i < 39; i++)
        {
            if (activity.renderer.isPointOnTarget(i, e.getX(), e.getY()))
            {
                if (i == 9)
                    activity.renderer.triggerSwing();
                else
                    activity.resumeVideo(i);
                handled = true;
            }
        }
        activity.setPendingTap((int) e.getX(), (int) e.getY(), handled);
        return true;
    }
    
    @Override
    public boolean onDoubleTap(MotionEvent e)
    {
        activity.imageCardLayout.setVisibility(View.VISIBLE);
        return true;
    }
    
    @Override
    public boolean onDoubleTapEvent(MotionEvent e)
    {
        return false;
    }
}
