/*
 * Singleton entry for private-data notices; a version change is only logged, and no data is
 * fetched or stored.
 */
package cn.com.broadlink.vt.blvtcontainer.privatedata;

import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;

/**
 * Receives the private-data notices that the cloud sends over the device link.
 */
public class PrivateDataManager {

    /**
     * Created eagerly when the class loads, so INSTANCE() always returns the same object.
     */
    private static final PrivateDataManager mInstance = new PrivateDataManager();

    public static PrivateDataManager INSTANCE() {
        return mInstance;
    }

    public void onReceivePrivateVersionChanged(String devVersion) {
        BLLogUtil.info("PrivateDataManager private data version:" + devVersion);
    }
}
