/* Stand-in for Vuforia's Matrix34F (see Vuforia.java). */
package com.qualcomm.vuforia;

public final class Matrix34F extends FloatData
{
    public Matrix34F()
    {
        super(new float[12]);
    }
}
