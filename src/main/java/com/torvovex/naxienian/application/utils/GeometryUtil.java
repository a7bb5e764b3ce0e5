package com.torvovex.naxienian.application.utils;

import android.opengl.Matrix;

import com.qualcomm.vuforia.Matrix44F;
import com.qualcomm.vuforia.Vec2F;
import com.qualcomm.vuforia.Vec3F;

/** Matrix and ray math for hit tests on targets. */
public final class GeometryUtil
{
    // A singular matrix gives all zeros.
    public static Matrix44F invert(Matrix44F matrix)
    {
        float[] inverse = new float[16];
        Matrix.invertM(inverse, 0, matrix.getData(), 0);
        Matrix44F result = new Matrix44F();
        result.setData(inverse);
        return result;
    }
    
    /**
     * Casts the touched pixel from the camera into the scene and returns where it meets the plane,
     * in the coordinates of the target at the given pose. A ray that misses gives NaN.
     */
    public static Vec3F intersectRayWithPlane(Matrix44F inverseProjection, Matrix44F pose,
        float screenWidth, float screenHeight, Vec2F touchPoint, Vec3F planeCenter, Vec3F planeNormal)
    {
        // Normalised device coordinates, in which y grows upwards
        float x = touchPoint.getData()[0] * 2 / screenWidth - 1;
        float y = 1 - touchPoint.getData()[1] * 2 / screenHeight;
        float[] inversePose = invert(pose).getData();
        float[] near = unproject(inverseProjection.getData(), inversePose, x, y, -1);
        float[] far = unproject(inverseProjection.getData(), inversePose, x, y, 1);
        
        float[] center = planeCenter.getData();
        float[] normal = planeNormal.getData();
        float towardsPlane = 0;
        float along = 0;
        for (int i = 0; i < 3; i++)
        {
            towardsPlane += normal[i] * (center[i] - near[i]);
            along += normal[i] * (far[i] - near[i]);
        }
        float t = towardsPlane / along;
        return new Vec3F(near[0] + t * (far[0] - near[0]), near[1] + t * (far[1] - near[1]),
            near[2] + t * (far[2] - near[2]));
    }
    
    // A point in device coordinates, taken back to the camera and then to the target
    private static float[] unproject(float[] inverseProjection, float[] inversePose, float x, float y, float z)
    {
        float[] eye = new float[4];
        Matrix.multiplyMV(eye, 0, inverseProjection, 0, new float[] { x, y, z, 1 }, 0);
        for (int i = 0; i < 3; i++)
            eye[i] /= eye[3];
        eye[3] = 1;
        float[] target = new float[4];
        Matrix.multiplyMV(target, 0, inversePose, 0, eye, 0);
        return target;
    }
}
