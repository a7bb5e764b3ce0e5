/* Stand-in for Vuforia's Matrix44F (see Vuforia.java). */
package com.qualcomm.vuforia;

public final class Matrix44F extends FloatData
{
    public Matrix44F()
    {
        super(new float[16]);
    }
}
