/*
 * Reports a Bluetooth connection attempt's outcome: socket and device on success, or the failure
 * cause.
 */
package cn.com.broadlink.vt.blvtcontainer.tools.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

public interface ConnectDeviceCallback {

    void connectSuccess(BluetoothSocket bluetoothSocket, BluetoothDevice remoteDevice);

    void connectError(Throwable throwable);
}
