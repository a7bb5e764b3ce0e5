package com.torvovex.naxienian.application.utils;

/** The vertex data that ModelMesh keeps. */
public enum BufferType
{
    BUFFER_TYPE_VERTEX, BUFFER_TYPE_NORMALS, BUFFER_TYPE_TEXTURE_COORD
}
