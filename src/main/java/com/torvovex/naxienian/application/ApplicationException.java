package com.torvovex.naxienian.application;

/** A failure of ApplicationSession, with a code for the step that failed. */
public class ApplicationException extends Exception
{
    public static final int INITIALIZATION_FAILURE = 0;
    public static final int LOADING_TRACKERS_FAILURE = 1;
    public static final int CAMERA_INITIALIZATION_FAILURE = 2;
    public static final int UNLOADING_TRACKERS_FAILURE = 3;
    
    private final int code;
    
    public ApplicationException(int code, String message)
    {
        super(message);
        this.code = code;
    }
    
    public int getCode()
    {
        return code;
    }
    
    public String getString()
    {
        return getMessage();
    }
}
