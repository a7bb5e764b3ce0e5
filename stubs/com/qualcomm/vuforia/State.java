/* Stand-in for Vuforia's State (see Vuforia.java): the results of one camera frame. */
package com.qualcomm.vuforia;

import java.util.ArrayList;
import java.util.List;

public final class State
{
    final List<TrackableResult> results = new ArrayList<TrackableResult>();
    
    public int getNumTrackableResults()
    {
        return results.size();
    }
    
    public TrackableResult getTrackableResult(int index)
    {
        return results.get(index);
    }
}
