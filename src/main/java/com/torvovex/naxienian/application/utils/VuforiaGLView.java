package com.torvovex.naxienian.application.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

/** The GL view that the AR renderer draws into. */
public final class VuforiaGLView extends GLSurfaceView
{
    public VuforiaGLView(Context context)
    {
        super(context);
    }
    
    // Asks for an OpenGL ES 2 context, with a translucent 8888 surface and depth when translucent.
    public void init(boolean translucent)
    {
        setEGLContextClientVersion(2);
        if (translucent)
        {
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
            setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        }
    }
}
