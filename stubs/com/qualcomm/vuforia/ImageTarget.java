/* Stand-in for Vuforia's ImageTarget (see Vuforia.java): a named picture of a given size. */
package com.qualcomm.vuforia;

public final class ImageTarget extends Trackable
{
    private final float width;
    private final float height;
    
    ImageTarget(String name, float width, float height)
    {
        super(name);
        this.width = width;
        this.height = height;
    }
    
    /** A new vector on every call, since callers change what they get. */
    public Vec2F getSize()
    {
        return new Vec2F(width, height);
    }
}
