/* Stand-in for Vuforia's Tool (see Vuforia.java). */
package com.qualcomm.vuforia;

public final class Tool
{
    /** Turns a row-major 3x4 pose into the column-major 4x4 matrix that GL takes. */
    public static Matrix44F convertPose2GLMatrix(Matrix34F pose)
    {
        float[] rows = pose.getData();
        float[] columns = new float[16];
        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 4; column++)
                columns[column * 4 + row] = rows[row * 4 + column];
        columns[15] = 1;
        
        Matrix44F matrix = new Matrix44F();
        matrix.setData(columns);
        return matrix;
    }
}
