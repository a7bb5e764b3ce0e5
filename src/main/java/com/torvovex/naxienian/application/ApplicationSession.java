/*
 * Drives Vuforia's lifecycle for one activity and calls the ApplicationControl at each stage.
 * initAR runs Vuforia's init and the tracker setup on a worker thread and reports to onInitARDone
 * on the UI thread. startAR then opens the camera, builds the projection and starts the trackers.
 * pauseAR and resumeAR stop and restart the camera around Vuforia's own pause and resume, and
 * stopAR tears the camera, trackers and Vuforia down.
 */
package com.torvovex.naxienian.application;

import android.app.Activity;
import android.opengl.Matrix;
import android.util.DisplayMetrics;

import com.qualcomm.vuforia.CameraDevice;
import com.qualcomm.vuforia.Matrix44F;
import com.qualcomm.vuforia.Vuforia;

/** Starts, pauses, resumes and stops Vuforia for the activity that it calls back. */
public class ApplicationSession
{
    private final ApplicationControl control;
    private Activity activity;
    
    // Set by startAR, so that resumeAR can start the same camera again
    private boolean started = false;
    /**
     * Holds the default direction until startAR passes one.
     */
    private int camera = CameraDevice.CAMERA_DIRECTION.CAMERA_DIRECTION_DEFAULT;
    
    /**
     * Null until startAR or onConfigurationChanged builds it.
     */
    private Matrix44F projectionMatrix;
    
    public ApplicationSession(ApplicationControl control)
    {
        this.control = control;
    }
    
    // Returns at once. Vuforia and the trackers are set up off the UI thread, and the result reaches
    // onInitARDone on the UI thread.
    public void initAR(final Activity activity)
    {
        // Kept for the whole session. setProjectionMatrix reads the display through it, so initAR
        // must come before startAR or onConfigurationChanged.
        this.activity = activity;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final ApplicationException result = initSteps();
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        control.onInitARDone(result);
                    }
                });
            }
        }).start();
    }
    
    private ApplicationException initSteps()
    {
        Vuforia.setInitParameters(activity, Vuforia.GL_20);
        int progress;
        // Loops while the progress is from 0 to 99. A result of 100 ends the loop as done, and a
        // negative one ends it as a failure.
        do
        {
            progress = Vuforia.init();
        } while (progress >= 0 && progress < 100);
        
        if (progress < 0)
            return new ApplicationException("Failed to initialize Vuforia");
        // The tracker steps run only once Vuforia is up. The first step that fails names the
        // returned exception, and null means every step succeeded.
        if (!control.initTrackers())
            return new ApplicationException("Failed to initialize the trackers");
        if (!control.loadTrackingData())
            return new ApplicationException("Failed to load the tracking data");
        return null;
    }
    
    public void startAR(int camera) throws ApplicationException
    {
        this.camera = camera;
        // When init fails, start is skipped. Either failure throws before the trackers start or
        // started is set.
        if (!CameraDevice.getInstance().init(camera) || !CameraDevice.getInstance().start())
            throw new ApplicationException("Unable to start camera device " + camera);
        
        setProjectionMatrix();
        // The trackers' result is ignored, so only the camera can make startAR fail.
        control.startTrackers();
        started = true;
    }
    
    public void stopAR() throws ApplicationException
    {
        stopCamera();
        started = false;
        
        // Both steps run, whichever fails
        boolean unloaded = control.destroyTrackingData();
        boolean deinited = control.deinitTrackers();
        // Vuforia is deinitialised even after a failed tracker step, so the exception is thrown
        // only once everything is torn down.
        Vuforia.deinit();
        
        if (!unloaded || !deinited)
            throw new ApplicationException("Failed to destroy the tracking data or to deinit the trackers");
    }
    
    public void pauseAR()
    {
        // With no started session there is no camera to stop, but Vuforia is still paused.
        if (started)
            stopCamera();
        Vuforia.onPause();
    }
    
    public void resumeAR() throws ApplicationException
    {
        Vuforia.onResume();
        // startAR also rebuilds the projection, so a screen change made while paused is picked up.
        if (started)
            startAR(camera);
    }
    
    private void stopCamera()
    {
        control.stopTrackers();
        // The trackers stop first, then the camera is stopped and deinitialised, the reverse of
        // startAR.
        CameraDevice.getInstance().stop();
        CameraDevice.getInstance().deinit();
    }
    
    public void onConfigurationChanged()
    {
        setProjectionMatrix();
    }
    
    // A perspective projection for the screen as it is now
    private void setProjectionMatrix()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float[] projection = new float[16];
        // Uses a 45 degree vertical field of view, width over height as the aspect, and near and
        // far planes at 10 and 5000. For example, a 1920x1080 landscape screen gives an aspect of
        // about 1.78.
        Matrix.perspectiveM(projection, 0, 45f, (float) metrics.widthPixels / metrics.heightPixels, 10f, 5000f);
        projectionMatrix = new Matrix44F();
        projectionMatrix.setData(projection);
    }
    
    public Matrix44F getProjectionMatrix()
    {
        return projectionMatrix;
    }
}
