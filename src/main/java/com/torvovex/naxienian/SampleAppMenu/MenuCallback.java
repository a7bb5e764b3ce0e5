package com.torvovex.naxienian.SampleAppMenu;

/** Receives the commands of the side menu's items. */
public interface MenuCallback
{
    // Returns false when the command failed, so that the item keeps its old state.
    boolean onMenuOption(int command);
}
