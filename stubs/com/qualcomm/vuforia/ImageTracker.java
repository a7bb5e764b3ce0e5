/* Stand-in for Vuforia's ImageTracker (see Vuforia.java). It keeps one active data set. */
package com.qualcomm.vuforia;

public final class ImageTracker extends Tracker
{
    private DataSet activeDataSet = null;
    
    public static int getClassType()
    {
        return 0;
    }
    
    public DataSet createDataSet()
    {
        return new DataSet();
    }
    
    /** An active data set can't be destroyed. */
    public boolean destroyDataSet(DataSet dataSet)
    {
        return dataSet != activeDataSet;
    }
    
    public boolean activateDataSet(DataSet dataSet)
    {
        if (activeDataSet != null)
            return false;
        activeDataSet = dataSet;
        return true;
    }
    
    public boolean deactivateDataSet(DataSet dataSet)
    {
        if (dataSet != activeDataSet)
            return false;
        activeDataSet = null;
        return true;
    }
    
    public DataSet getActiveDataSet()
    {
        return activeDataSet;
    }
}
