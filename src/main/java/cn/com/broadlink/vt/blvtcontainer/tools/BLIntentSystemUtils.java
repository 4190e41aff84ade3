/*
 * Static helpers that start the system's app-details, Wi-Fi and main settings screens, all through
 * one private starter.
 */
package cn.com.broadlink.vt.blvtcontainer.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens system settings pages.
 */
public final class BLIntentSystemUtils {

    private BLIntentSystemUtils() {
    }

    public static void toAppSetting(Context context) {
        // The package: uri names this app, so the details page shown is its own.
        start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName())));
    }

    public static void toSystemWiFiSetting(Context context) {
        start(context, new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    public static void toSystemSetting(Context context) {
        start(context, new Intent(Settings.ACTION_SETTINGS));
    }

    private static void start(Context context, Intent intent) {
        // This flag is needed when the context is not an activity, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
