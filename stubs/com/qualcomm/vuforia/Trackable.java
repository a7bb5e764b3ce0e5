/* Stand-in for Vuforia's Trackable (see Vuforia.java). With extended tracking on, a target stays
 * tracked at its last pose once it has left the camera's view. */
package com.qualcomm.vuforia;

public class Trackable
{
    private final String name;
    boolean extendedTracking = false;
    float[] lastPose = null;
    
    Trackable(String name)
    {
        this.name = name;
    }
    
    public String getName()
    {
        return name;
    }
    
    public Object getUserData()
    {
        return null;
    }
    
    public boolean startExtendedTracking()
    {
        extendedTracking = true;
        return true;
    }
    
    public boolean stopExtendedTracking()
    {
        extendedTracking = false;
        return true;
    }
}
