/* Stand-in for Vuforia's VideoBackgroundConfig (see Vuforia.java). */
package com.qualcomm.vuforia;

public final class VideoBackgroundConfig
{
    public static final int VIDEO_BACKGROUND_REFLECTION_ON = 1;
    public static final int VIDEO_BACKGROUND_REFLECTION_OFF = 2;
    
    private final int reflection;
    
    /**
     * Package-private here; Vuforia's constructor is public.
     */
    VideoBackgroundConfig(int reflection)
    {
        this.reflection = reflection;
    }
    
    public int getReflection()
    {
        return reflection;
    }
}
