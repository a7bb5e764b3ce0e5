package com.torvovex.naxienian.application.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** An image from the assets, as RGBA bytes ready for glTexImage2D. */
public class Texture
{
    public int width;
    public int height;
    public ByteBuffer data;
    // Filled by the renderer with glGenTextures
    public int[] textureID = new int[1];
    // Whether a quad drawn with this texture keeps the image's own height over width
    public boolean useImageAspect = false;
    
    // Returns null if the asset can't be read. Rows are stored bottom first, as GL expects.
    public static Texture loadFromAssets(String fileName, AssetManager assets)
    {
        Bitmap bitmap;
        try
        {
            InputStream in = assets.open(fileName);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e)
        {
            Log.e("Texture", "Failed to load texture " + fileName);
            return null;
        }
        
        Texture texture = new Texture();
        texture.width = bitmap.getWidth();
        texture.height = bitmap.getHeight();
        int[] pixels = new int[texture.width * texture.height];
        bitmap.getPixels(pixels, 0, texture.width, 0, 0, texture.width, texture.height);
        
        texture.data = ByteBuffer.allocateDirect(pixels.length * 4).order(ByteOrder.nativeOrder());
        for (int row = texture.height - 1; row >= 0; row--)
        {
            for (int column = 0; column < texture.width; column++)
            {
                int argb = pixels[row * texture.width + column];
                texture.data.put((byte) (argb >>> 16)).put((byte) (argb >>> 8)).put((byte) argb)
                    .put((byte) (argb >>> 24));
            }
        }
        texture.data.rewind();
        return texture;
    }
}
