package com.torvovex.naxienian.application;

/** What an AR activity does for ApplicationSession as AR starts, runs and stops. */
public interface ApplicationControl
{
    // Called on the UI thread once AR is set up, with null, or with the failure.
    void onInitARDone(ApplicationException e);
    
    boolean initTrackers();
    
    boolean loadTrackingData();
    
    boolean startTrackers();
    
    boolean stopTrackers();
    
    boolean destroyTrackingData();
    
    boolean deinitTrackers();
}
