/* Stand-in for Vuforia's TrackerManager (see Vuforia.java). It knows only the image tracker. */
package com.qualcomm.vuforia;

public final class TrackerManager
{
    private static final TrackerManager instance = new TrackerManager();
    
    private ImageTracker imageTracker = null;
    
    public static TrackerManager getInstance()
    {
        return instance;
    }
    
    public Tracker initTracker(int type)
    {
        if (type != ImageTracker.getClassType())
            return null;
        imageTracker = new ImageTracker();
        return imageTracker;
    }
    
    public Tracker getTracker(int type)
    {
        return type == ImageTracker.getClassType() ? imageTracker : null;
    }
    
    public boolean deinitTracker(int type)
    {
        // Drops the image tracker for any type; Vuforia frees only the given type's.
        imageTracker = null;
        return type == ImageTracker.getClassType();
    }
}
