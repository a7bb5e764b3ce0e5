/* Stand-in for Vuforia's STORAGE_TYPE (see Vuforia.java). */
package com.qualcomm.vuforia;

public final class STORAGE_TYPE
{
    /** A file in the app's assets. */
    public static final int STORAGE_APPRESOURCE = 1;
}
