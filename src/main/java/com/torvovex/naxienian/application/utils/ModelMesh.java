/*
 * Reads a whitespace-separated text model from the assets into three direct, native-order float
 * buffers for GL. The constructor collects the non-blank lines and sizes each buffer by their
 * count. It then splits the first eight numbers of each line into position, normal and texture
 * coordinates. Last, it rewinds the buffers so that getBuffer hands them out from their start.
 */
package com.torvovex.naxienian.application.utils;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A model for GL_TRIANGLES, read from a text asset with one vertex a line: its position x y z,
 * normal x y z and texture coordinates u v.
 */
public class ModelMesh
{
    private final FloatBuffer vertices;
    private final FloatBuffer normals;
    private final FloatBuffer texCoords;
    private final int vertexCount;
    
    public ModelMesh(String fileName, AssetManager assets) throws IOException
    {
        List<String[]> lines = new ArrayList<String[]>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open(fileName)));
        for (String line = reader.readLine(); line != null; line = reader.readLine())
            if (line.trim().length() > 0)
                lines.add(line.trim().split("\\s+"));
        reader.close();
        
        // One vertex per non-blank line, so for GL_TRIANGLES 12 lines give 4 triangles.
        vertexCount = lines.size();
        vertices = floatBuffer(vertexCount * 3);
        normals = floatBuffer(vertexCount * 3);
        texCoords = floatBuffer(vertexCount * 2);
        for (String[] values : lines)
        {
            // Fields 0 to 2 fill positions, 3 to 5 normals, and 6 and 7 texture coordinates. Extra
            // fields are ignored. A short line throws ArrayIndexOutOfBoundsException, and a field
            // that isn't a number throws NumberFormatException.
            for (int i = 0; i < 8; i++)
                (i < 3 ? vertices : i < 6 ? normals : texCoords).put(Float.parseFloat(values[i]));
        }
        // The puts leave each position at the end, so rewinding lets GL read from the first
        // vertex.
        vertices.rewind();
        normals.rewind();
        texCoords.rewind();
    }
    
    private static FloatBuffer floatBuffer(int size)
    {
        // Four bytes per float, in direct memory and native byte order, as GL's buffer calls need.
        return ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
    
    public Buffer getBuffer(BufferType type)
    {
        switch (type)
        {
            case BUFFER_TYPE_VERTEX:
                return vertices;
            case BUFFER_TYPE_NORMALS:
                return normals;
            // Every other type, which here is BUFFER_TYPE_TEXTURE_COORD, gets the texture
            // coordinates.
            default:
                return texCoords;
        }
    }
    
    public int getVertexCount()
    {
        return vertexCount;
    }
}
