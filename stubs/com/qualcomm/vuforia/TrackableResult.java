/* Stand-in for Vuforia's TrackableResult (see Vuforia.java): one target seen at a pose. */
package com.qualcomm.vuforia;

public final class TrackableResult
{
    private final Trackable trackable;
    private final Matrix34F pose = new Matrix34F();
    
    TrackableResult(Trackable trackable, float[] pose)
    {
        this.trackable = trackable;
        this.pose.setData(pose);
    }
    
    public Trackable getTrackable()
    {
        return trackable;
    }
    
    public Matrix34F getPose()
    {
        return pose;
    }
}
