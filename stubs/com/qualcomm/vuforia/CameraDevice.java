/* Stand-in for Vuforia's CameraDevice (see Vuforia.java). It picks among the device's own cameras
 * through android.hardware.Camera, and it holds the targets that tries and tests put in view. */
package com.qualcomm.vuforia;

import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;

import java.util.HashMap;
import java.util.Map;

public final class CameraDevice
{
    public static final class CAMERA_DIRECTION
    {
        public static final int CAMERA_DIRECTION_DEFAULT = 0;
        public static final int CAMERA_DIRECTION_BACK = 1;
        public static final int CAMERA_DIRECTION_FRONT = 2;
    }
    
    public static final class FOCUS_MODE
    {
        public static final int FOCUS_MODE_NORMAL = 0;
        public static final int FOCUS_MODE_CONTINUOUSAUTO = 2;
    }
    
    private static final CameraDevice instance = new CameraDevice();
    
    /** The facing of the initialised camera, or -1 when none is. */
    int facing = -1;
    boolean running = false;
    /** Poses, as row-major 3x4 matrices, of the targets in front of the camera, by name. */
    final Map<String, float[]> targetsInView = new HashMap<String, float[]>();
    
    public static CameraDevice getInstance()
    {
        return instance;
    }
    
    /** Direction 0 is the back camera, or the only one. It fails for a facing the device lacks. */
    public boolean init(int direction)
    {
        int count = Camera.getNumberOfCameras();
        CameraInfo info = new CameraInfo();
        for (int i = 0; i < count; i++)
        {
            Camera.getCameraInfo(i, info);
            boolean front = info.facing == CameraInfo.CAMERA_FACING_FRONT;
            if (direction == CAMERA_DIRECTION.CAMERA_DIRECTION_FRONT ? front
                : !front || (direction == CAMERA_DIRECTION.CAMERA_DIRECTION_DEFAULT && count == 1))
            {
                facing = info.facing;
                return true;
            }
        }
        return false;
    }
    
    public boolean deinit()
    {
        running = false;
        facing = -1;
        return true;
    }
    
    public boolean start()
    {
        running = facing >= 0;
        return running;
    }
    
    public boolean stop()
    {
        boolean wasRunning = running;
        running = false;
        return wasRunning;
    }
    
    public boolean setFocusMode(int focusMode)
    {
        return running;
    }
    
    public boolean setFlashTorchMode(boolean on)
    {
        return running && facing == CameraInfo.CAMERA_FACING_BACK;
    }
    
    /** Stand-in only: puts the named target in front of the camera at a row-major 3x4 pose. */
    public void putTargetInView(String name, float[] pose)
    {
        targetsInView.put(name, pose.clone());
    }
    
    /** Stand-in only: takes the named target out of the camera's view. */
    public void takeTargetOutOfView(String name)
    {
        targetsInView.remove(name);
    }
}
