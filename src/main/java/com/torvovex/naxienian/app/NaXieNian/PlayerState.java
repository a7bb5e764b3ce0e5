package com.torvovex.naxienian.app.NaXieNian;

/** The states of a VideoPlayer. */
public enum PlayerState
{
    REACHED_END, PAUSED, STOPPED, PLAYING, READY, NOT_READY, ERROR;
    
    // 0 to 6, in the order above
    public int getNumericType()
    {
        return ordinal();
    }
}
