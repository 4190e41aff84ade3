/*
 * Adds DetectionService to the system's list of enabled accessibility services, keeping the
 * services already listed, and then turns accessibility on.
 */
package cn.com.broadlink.vt.blvtcontainer.common;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.provider.Settings;
import android.text.TextUtils;

import cn.com.broadlink.vt.blvtcontainer.receiver.DetectionService;
import cn.com.broadlink.vt.blvtcontainer.tools.BLAppUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;

public class AppRemoteController {

    /**
     * Turns DetectionService on in the secure settings; this needs WRITE_SECURE_SETTINGS, which
     * only a system app holds.
     */
    public static void enabledAccessibilityServices() {
        ContentResolver resolver = BLAppUtils.getApp().getContentResolver();
        // The flattened package/class form is the form the setting lists.
        String service = new ComponentName(BLAppUtils.getApp(), DetectionService.class).flattenToString();
        // The setting holds colon-separated component names, or nothing when no service is
        // enabled.
        String enabled = Settings.Secure.getString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        try {
            if (TextUtils.isEmpty(enabled)) {
                Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, service);
            } else if (!enabled.contains(service)) {
                Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, enabled + ":" + service);
            }
            // The flag is written after the list, so the service is already listed when
            // accessibility turns on.
            Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        } catch (SecurityException e) {
            BLLogUtil.error(e);
        }
    }
}
