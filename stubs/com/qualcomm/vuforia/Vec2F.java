/* Stand-in for Vuforia's Vec2F (see Vuforia.java). */
package com.qualcomm.vuforia;

public final class Vec2F extends FloatData
{
    public Vec2F()
    {
        super(new float[2]);
    }
    
    public Vec2F(float x, float y)
    {
        super(x, y);
    }
}
