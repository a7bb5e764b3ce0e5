/*
 * Writes one info log line with the maker, the model, the Android release and the display's pixel
 * size, read from the activity's default display. The size follows the current orientation, so
 * width and height swap when the screen rotates.
 */
package com.torvovex.naxienian.ui.ActivityList;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

/** Logs what the app runs on. */
public final class DeviceInfoReporter
{
    public static void reportDeviceInfo(Activity activity)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Log.i("DeviceInfoReporter", Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
            + ", display " + metrics.widthPixels + "x" + metrics.heightPixels);
    }
}
