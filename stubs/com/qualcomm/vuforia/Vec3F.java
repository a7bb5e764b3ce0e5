/* Stand-in for Vuforia's Vec3F (see Vuforia.java). */
package com.qualcomm.vuforia;

public final class Vec3F extends FloatData
{
    public Vec3F(float x, float y, float z)
    {
        super(x, y, z);
    }
}
