/* Stand-in for Vuforia's Renderer (see Vuforia.java). It draws nothing: begin() reports the targets
 * of the active data set that are in view, or under extended tracking were, while the camera runs
 * and the image tracker is started. */
package com.qualcomm.vuforia;

import android.hardware.Camera.CameraInfo;

public final class Renderer
{
    private static final Renderer instance = new Renderer();
    
    public static Renderer getInstance()
    {
        return instance;
    }
    
    public State begin()
    {
        State state = new State();
        CameraDevice camera = CameraDevice.getInstance();
        ImageTracker tracker = (ImageTracker) TrackerManager.getInstance().getTracker(ImageTracker.getClassType());
        if (camera.running && tracker != null && tracker.started && tracker.getActiveDataSet() != null)
        {
            for (Trackable trackable : tracker.getActiveDataSet().trackables)
            {
                float[] pose = camera.targetsInView.get(trackable.getName());
                if (pose != null)
                    trackable.lastPose = pose;
                else if (trackable.extendedTracking)
                    pose = trackable.lastPose;
                if (pose != null && state.results.size() < Vuforia.maxSimultaneousImageTargets)
                    state.results.add(new TrackableResult(trackable, pose));
            }
        }
        return state;
    }
    
    public void end()
    {
    }
    
    public void drawVideoBackground()
    {
    }
    
    /** The video background is mirrored while the front camera runs. */
    public VideoBackgroundConfig getVideoBackgroundConfig()
    {
        CameraDevice camera = CameraDevice.getInstance();
        return new VideoBackgroundConfig(camera.running && camera.facing == CameraInfo.CAMERA_FACING_FRONT
            ? VideoBackgroundConfig.VIDEO_BACKGROUND_REFLECTION_ON : VideoBackgroundConfig.VIDEO_BACKGROUND_REFLECTION_OFF);
    }
}
