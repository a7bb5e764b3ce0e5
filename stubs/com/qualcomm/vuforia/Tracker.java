/* Stand-in for Vuforia's Tracker (see Vuforia.java). */
package com.qualcomm.vuforia;

public abstract class Tracker
{
    boolean started = false;
    
    public boolean start()
    {
        started = true;
        return true;
    }
    
    public void stop()
    {
        started = false;
    }
}
