/*
 * Callbacks from BLVTEventHandler for each decoded message type; BLVTBridger implements them and
 * forwards to the application.
 */
package cn.com.broadlink.vt.blvtcontainer.vt;

import java.util.HashMap;

interface IVTDeviceReceiveDataListener {

    void onDeviceControl(boolean isGet, HashMap<String, Object> params);

    void onQueryService();

    void onUpdateFirmwareVersoin(String version);

    int onQueryFmwareVersoin();

    void onEditDeviceName(String name, boolean isLock);

    void onDeviceRest();

    void onPrivateDataChanged(String jsonStr);
}
