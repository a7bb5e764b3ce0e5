package com.torvovex.naxienian.application;

/** A failure of ApplicationSession, with a message that tells which step failed. */
public class ApplicationException extends Exception
{
    public ApplicationException(String message)
    {
        super(message);
    }
    
    public String getString()
    {
        return getMessage();
    }
}
