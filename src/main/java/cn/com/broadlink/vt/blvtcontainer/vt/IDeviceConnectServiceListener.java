/*
 * Receives connection-state changes reported while the device library runs.
 */
package cn.com.broadlink.vt.blvtcontainer.vt;

public interface IDeviceConnectServiceListener {

    void onConnected(DeviceConnectState connectState);

}
