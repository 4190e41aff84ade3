/*
 * Stand-in for the MWeer call-number SDK (cn.com.linklink.lib.mweer), a vendor library that finds
 * the vendor's call-number master on the local network and reports each called number. The
 * library can't be had here, so there is no master to find: init reports that it failed, and no
 * number is ever called. Only the members the app calls are here.
 */
package cn.com.linklink.lib.mweer;

public class MWeerSDK {
    private static volatile MWeerSDK singleton = null;

    private MWeerSDK() {
    }

    public static MWeerSDK INSTANCE() {
        if (singleton == null) {
            synchronized (MWeerSDK.class) {
                if (singleton == null) {
                    singleton = new MWeerSDK();
                }
            }
        }
        return singleton;
    }

    /** The vendor's SDK is absent: the start fails and the master is never found. */
    public void init(String clientKey, IMWeerSDKCallback callback) {
        callback.onInitResult(false);
        callback.onFoundMasterResult(false);
    }

    /** Nothing was started, so there is nothing to stop. */
    public void destroy() {
    }
}
