/*
 * Checks whether a service is running by scanning the activity manager's running services for a
 * matching class name. It also checks whether the platform version reaches Jelly Bean or Ice Cream
 * Sandwich.
 */
package com.first.patil.musicplayer.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public class UtilFunctions {

    /**
     * Whether the service with this class name is running now.
     */
    public static boolean isServiceRunning(String className, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, so no limit cuts the list short.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean currentVersionSupportBigNotification() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean currentVersionSupportLockScreenControls() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
