/*
 * Builds linked GLES 2 shader programs from source and logs pending GL errors. Both need a thread
 * with a current GL context.
 */
package com.torvovex.naxienian.application.utils;

import android.opengl.GLES20;
import android.util.Log;

/** Shader programs and GL error checks. */
public final class GlUtil
{
    private static final String LOGTAG = "GlUtil";
    
    // Returns the linked program, or 0 after logging why it failed.
    public static int createProgram(String vertexSource, String fragmentSource)
    {
        int program = GLES20.glCreateProgram();
        // The compile status isn't checked. A shader that fails to compile shows up as a link
        // failure in the info log.
        GLES20.glAttachShader(program, compileShader(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(program, compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(program);
        
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] != GLES20.GL_TRUE)
        {
            Log.e(LOGTAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
            // Deleted on failure, so a 0 result leaves nothing for the caller to free.
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }
    
    private static int compileShader(int type, String source)
    {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
    
    public static void checkGLError(String op)
    {
        // glGetError returns one flag per call, so the loop runs until GL_NO_ERROR, which logs and
        // clears every pending error.
        for (int error = GLES20.glGetError(); error != GLES20.GL_NO_ERROR; error = GLES20.glGetError())
            Log.e(LOGTAG, "After operation " + op + " got glError 0x" + Integer.toHexString(error));
    }
}
