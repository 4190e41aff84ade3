/*
 * init keeps the application context rather than the one passed in, so an activity given here is
 * not held by the static field.
 */
package cn.com.broadlink.vt.blvtcontainer.timer;

import android.content.Context;

/**
 * Home of the device's timers; set up at start so that commands arriving over the device link find
 * it ready. No timer command exists in this version, so init only keeps the application context.
 */
public class DeviceTimerUnit {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }
}
