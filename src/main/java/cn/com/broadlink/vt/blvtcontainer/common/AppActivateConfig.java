/*
 * Stores the activation data in one SharedPreferences file and reads it back one value at a time.
 * save writes all eight keys in a single edit, and dataError tells callers whether enough is
 * stored to connect. Nothing is cached in memory, so the next getter call sees a save.
 */
package cn.com.broadlink.vt.blvtcontainer.common;

import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.com.broadlink.vt.blvtcontainer.http.service.data.ParamDeviceActivate;
import cn.com.broadlink.vt.blvtcontainer.tools.BLAppUtils;

/**
 * The stored activation (licence, platform and cluster hosts, device HTTP and TCP servers, lid,
 * company id, token), kept in preferences across starts; every getter reads the store.
 */
public class AppActivateConfig {

    /**
     * Created eagerly; the class has no state of its own besides the preferences file.
     */
    private static final AppActivateConfig mInstance = new AppActivateConfig();

    private AppActivateConfig() {
    }

    public static AppActivateConfig getInstance() {
        return mInstance;
    }

    private SharedPreferences preferences() {
        // Looked up on every call instead of kept; the framework returns the same instance for the
        // same name.
        return BLAppUtils.getApp().getSharedPreferences("app_activate_config", android.content.Context.MODE_PRIVATE);
    }

    /**
     * Written at once (commit), since the device link starts from these values right after.
     */
    public void save(ParamDeviceActivate data) {
        // A null value in data reads back as null, the same as a key that was never written.
        preferences().edit()
                .putString("license", data.getLicense())
                .putString("platformHost", data.getPlatformHost())
                .putString("clusterHost", data.getClusterHost())
                .putString("deviceHttpServer", data.getDeviceHttpServer())
                .putString("deviceTcpServer", data.getDeviceTcpServer())
                .putString("lid", data.getLid())
                .putString("companyId", data.getCompanyId())
                .putString("token", data.getToken())
                .commit();
    }

    /**
     * True while a required value is missing: licence, platform host, cluster host or a device
     * server (the rule of ParamDeviceActivate.dataError).
     */
    public boolean dataError() {
        // TextUtils.isEmpty treats null and "" alike. Lid, company id and token are not checked,
        // so a store with every host and server set but an empty licence still counts as an error.
        return TextUtils.isEmpty(getLicense()) || TextUtils.isEmpty(getPlatformHost()) || TextUtils.isEmpty(getClusterHost())
                || TextUtils.isEmpty(getDeviceHttpServer()) || TextUtils.isEmpty(getDeviceTcpServer());
    }

    /**
     * Each getter returns null until save has stored the key.
     */
    public String getLicense() {
        return preferences().getString("license", null);
    }

    public String getPlatformHost() {
        return preferences().getString("platformHost", null);
    }

    public String getClusterHost() {
        return preferences().getString("clusterHost", null);
    }

    public String getDeviceHttpServer() {
        return preferences().getString("deviceHttpServer", null);
    }

    public String getDeviceTcpServer() {
        return preferences().getString("deviceTcpServer", null);
    }

    public String getLid() {
        return preferences().getString("lid", null);
    }

    public String getCompanyId() {
        return preferences().getString("companyId", null);
    }

    public String getToken() {
        return preferences().getString("token", null);
    }
}
