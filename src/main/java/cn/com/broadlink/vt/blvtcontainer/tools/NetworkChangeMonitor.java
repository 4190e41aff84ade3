/*
 * Registers one connectivity receiver for the whole process. Each later change is passed on as a
 * connected flag to the top activity when that activity is a BLBaseActivity; with any other
 * activity on top, the change only gets a log line.
 */
package cn.com.broadlink.vt.blvtcontainer.tools;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.broadlink.vt.blvtcontainer.base.BLBaseActivity;

/**
 * Watches connectivity; on each change the BLBaseActivity on top gets
 * onNetworkStatusChanged(connected).
 */
public final class NetworkChangeMonitor {

    private NetworkChangeMonitor() {
    }

    public static void init(Context context) {
        // The receiver is registered on the application context and never unregistered, so it
        // lasts as long as the process; calling init twice registers two receivers.
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The sticky broadcast delivered on registering is the current state, not a change.
                if (isInitialStickyBroadcast()) {
                    return;
                }
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();
                // No active network gives null, which counts as disconnected.
                boolean connected = info != null && info.isConnected();
                BLLogUtil.info("NetworkChangeMonitor connected:" + connected);
                // Only the top activity hears of the change; screens below it are not told.
                Activity top = BLAppUtils.getTopActivity();
                if (top instanceof BLBaseActivity) {
                    ((BLBaseActivity) top).onNetworkStatusChanged(connected);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
