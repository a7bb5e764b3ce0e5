package com.torvovex.naxienian.app.NaXieNian;

/** Where a VideoPlayer may show its clip: on its target's texture or full screen, or only full screen. */
public enum VideoDisplayMode
{
    ON_TEXTURE_FULLSCREEN, FULLSCREEN
}
