/* Stand-in for Qualcomm's Vuforia SDK, which no registry serves. It keeps only the calls that this
 * app makes and needs no native library: the camera is the device's own, and the targets in view
 * are the ones that tries and tests put there through CameraDevice. */
package com.qualcomm.vuforia;

import android.app.Activity;
import android.hardware.Camera;

public final class Vuforia
{
    public static final int GL_20 = 2;
    public static final int INIT_DEVICE_NOT_SUPPORTED = -2;
    public static final int HINT_MAX_SIMULTANEOUS_IMAGE_TARGETS = 0;
    
    static Activity activity;
    static int maxSimultaneousImageTargets = 1;
    
    public static void setInitParameters(Activity activity, int flags)
    {
        Vuforia.activity = activity;
    }
    
    /** Returns the progress in percent, or INIT_DEVICE_NOT_SUPPORTED on a device with no camera. */
    public static int init()
    {
        return Camera.getNumberOfCameras() > 0 ? 100 : INIT_DEVICE_NOT_SUPPORTED;
    }
    
    public static void deinit()
    {
        activity = null;
        maxSimultaneousImageTargets = 1;
    }
    
    public static boolean setHint(long hint, int value)
    {
        if (hint == HINT_MAX_SIMULTANEOUS_IMAGE_TARGETS)
            maxSimultaneousImageTargets = value;
        return hint == HINT_MAX_SIMULTANEOUS_IMAGE_TARGETS;
    }
    
    public static boolean requiresAlpha()
    {
        return false;
    }
    
    public static void onSurfaceCreated()
    {
    }
    
    public static void onSurfaceChanged(int width, int height)
    {
    }
    
    public static void onPause()
    {
    }
    
    public static void onResume()
    {
    }
}
