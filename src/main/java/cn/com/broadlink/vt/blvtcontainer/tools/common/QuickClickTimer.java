/*
 * Counts repeated trigger calls in shared static state and runs the callback on the third call
 * when each call comes less than one second after the previous one. Every counted call restarts a
 * one-second Timer whose task resets the count to zero; the third call resets the count itself and
 * fires onLaunch, which is skipped if the callback is null.
 */
package cn.com.broadlink.vt.blvtcontainer.tools.common;

import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class QuickClickTimer {

    private static int mClickCount;

    private static Timer mExitTimer;

    private QuickClickTimer(){

    }

    public static void trigger(OnTriggerLaunchCallback callback){
        BLLogUtil.info("miracast:"+mClickCount);
        if (mClickCount >= 2){
            mClickCount = 0;
            if (callback != null){
                callback.onLaunch();
            }
        } else {
            mClickCount ++;
            if (mExitTimer != null) {
                mExitTimer.cancel();
                mExitTimer = null;
            }
            mExitTimer = new Timer();
            mExitTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mClickCount = 0;
                }
            }, 1000);
        }
    }

    public interface OnTriggerLaunchCallback {
        void onLaunch();
    }
}
