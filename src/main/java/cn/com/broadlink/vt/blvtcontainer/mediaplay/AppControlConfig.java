/*
 * Process-wide holder of the last open request. save overwrites all four values together, and the
 * getters return them unchanged until the next save, or null before the first. getDid is the
 * exception: it reads the stored device info instead of a saved value.
 */
package cn.com.broadlink.vt.blvtcontainer.mediaplay;

import cn.com.broadlink.vt.blvtcontainer.data.bean.BLVTDeviceInfo;
import cn.com.broadlink.vt.blvtcontainer.db.VTDeviceInfoDBHelper;

/**
 * The app (or program) the cloud last asked the device to open, held for the main screen and the
 * JavaScript bridge.
 */
public class AppControlConfig {

    /**
     * Created when the class loads, so getInstance needs no lock and always returns the same
     * object.
     */
    private static final AppControlConfig mInstance = new AppControlConfig();

    private String mAppName;
    private String mPackageName;
    private String mUrl;
    private String mExtension;

    public static AppControlConfig getInstance() {
        return mInstance;
    }

    public void save(String appName, String packageName, String url, String extension) {
        mAppName = appName;
        mPackageName = packageName;
        mUrl = url;
        mExtension = extension;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getExtension() {
        return mExtension;
    }

    /**
     * The device's did, or null while no device info is stored.
     */
    public String getDid() {
        // Read from the database on every call, not cached, so it follows the stored device info
        // as it changes.
        BLVTDeviceInfo info = VTDeviceInfoDBHelper.getInstance().getDeviceInfo();
        return info == null ? null : info.getDid();
    }
}
