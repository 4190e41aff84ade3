/*
 * Drives a classic Bluetooth A2DP connection to one remote device through a shared single
 * instance. init records the adapter, device and callback, stops any running discovery, starts
 * bonding and requests an A2DP profile proxy. The proxy arrives asynchronously in profileListener,
 * which stores it and calls connect; connect reports failures to the callback, and cancel releases
 * the proxy and clears the device. init must run first, since the listener and cancel rely on the
 * fields it sets.
 */
package cn.com.broadlink.vt.blvtcontainer.tools.ble;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class CbtClientService {

    public static UUID CBT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public boolean isConnection = false;

    private BluetoothSocket   mBluetoothSocket;
    private BluetoothAdapter  mBluetoothAdapter;
    private BluetoothDevice   mBluetoothDevice;
    private ConnectDeviceCallback mCallBack;

    /**
     * The JVM initializes this nested class, and so creates the single instance, only on the first
     * getInstance call; class-initialization locking gives one instance even under concurrent
     * first calls.
     */
    private static class CbtClientServiceHolder {

        private final static CbtClientService CBT_CLIENT_SERVICE = new CbtClientService();
    }

    public static CbtClientService getInstance() {
        return CbtClientServiceHolder.CBT_CLIENT_SERVICE;
    }

    public void init(Context context, BluetoothAdapter adapter, BluetoothDevice device, ConnectDeviceCallback callBack) {
        mCallBack = callBack;
        mBluetoothAdapter = adapter;
        mBluetoothDevice = device;

        // Discovery is stopped first because a running scan competes with bonding and connecting
        // for the radio.
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
            BLLogUtil.debug("CbtClientService cancelDiscovery:"+mBluetoothDevice.getName());
        }
        mBluetoothDevice.createBond();
        // getProfileProxy returns at once; the proxy is delivered later to profileListener, which
        // is where the connection attempt actually starts.
        mBluetoothAdapter.getProfileProxy(context,
                profileListener, BluetoothProfile.A2DP);
    }

    private BluetoothA2dp mBluetoothA2dp;

    private BluetoothProfile.ServiceListener profileListener =
            new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    if (profile == BluetoothProfile.A2DP) {
                        mBluetoothA2dp = (BluetoothA2dp) proxy;
                        connect();
                    }
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    if (profile == BluetoothProfile.A2DP) {
                        // Clearing the proxy makes later connect calls return early and lets
                        // cancel skip closing a proxy that is already gone.
                        mBluetoothA2dp = null;
                    }
                }
            };

    private void connect() {
        if (mBluetoothA2dp == null) {
            return;
        }
        // cancel nulls the device, so a proxy callback arriving after cancel stops here without
        // connecting.
        if (mBluetoothDevice == null) {
            return;
        }

        try {
            // BluetoothA2dp.connect is hidden, so it is called via reflection
            Method method = mBluetoothA2dp.getClass().getDeclaredMethod("connect", BluetoothDevice.class);
            method.setAccessible(true);
            method.invoke(mBluetoothA2dp, mBluetoothDevice);

            BLLogUtil.debug("CbtClientService connect:"+mBluetoothDevice.getName());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            mCallBack.connectError(e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            // The reflective call wraps whatever the hidden connect threw; getCause hands that
            // underlying exception to the callback instead of the wrapper.
            mCallBack.connectError(e.getCause());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            mCallBack.connectError(e);
        }
    }

    public void cancel() {
        try {
            if (mBluetoothA2dp != null) {
                mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, mBluetoothA2dp);
                mBluetoothA2dp = null;
            }
            if (mBluetoothSocket != null) {
                mBluetoothSocket.close();
            }
            mBluetoothDevice = null;
            isConnection = false;
        } catch (IOException e) {
        }
    }
}
