/* Part of the Vuforia stand-in (see Vuforia.java): the float array behind its vectors and
 * matrices. getData and setData copy, as Vuforia's own do. */
package com.qualcomm.vuforia;

abstract class FloatData
{
    private float[] data;
    
    FloatData(float... data)
    {
        this.data = data;
    }
    
    public float[] getData()
    {
        return data.clone();
    }
    
    public void setData(float[] data)
    {
        this.data = data.clone();
    }
}
