/*
 * A static entry point to the virtual-device bridge, and it cannot be instantiated. initLib hands
 * a command receiver to the bridge singleton, and createDeviceInfo stores the device identity in
 * the local database. runDevice reads that identity back and starts the device link. Each
 * connection state the bridge reports is posted on the default EventBus and then passed to every
 * listener registered here.
 */
package cn.com.broadlink.vt.blvtcontainer;

import android.text.TextUtils;

import cn.com.broadlink.vt.blvtcontainer.data.bean.BLVTDeviceInfo;
import cn.com.broadlink.vt.blvtcontainer.db.VTDeviceInfoDBHelper;
import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;
import cn.com.broadlink.vt.blvtcontainer.vt.AppDeviceCommandReceiver;
import cn.com.broadlink.vt.blvtcontainer.vt.BLVTBridger;
import cn.com.broadlink.vt.blvtcontainer.vt.DeviceConnectState;
import cn.com.broadlink.vt.blvtcontainer.vt.IDeviceConnectServiceListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

public class BLVTDeviceSDK {

    /**
     * Copy-on-write: a listener may be added or removed from inside onConnected, or from another
     * thread during dispatch.
     */
    private static List<IDeviceConnectServiceListener>mDeviceConnectServiceListeners = new CopyOnWriteArrayList<>();
    private BLVTDeviceSDK(){}

    public static void initLib(AppDeviceCommandReceiver commandReceiver) {
        BLVTBridger.getInstance().setCommandReceiver(commandReceiver);
    }

    public static void createDeviceInfo(String did, String name, String key) {
        VTDeviceInfoDBHelper.getInstance().setDeviceInfo(did, name, key);
    }

    public static boolean isOnline() {
        return BLVTBridger.getInstance().isOnline();
    }

    private static String mDeviceHttpServer;
    private static String mDeviceTcpServer;

    /**
     * Keeps the device servers of the latest activation; the caller then restarts the device
     * link, which runDevice starts with the same two servers.
     */
    public static void setDeviceServer(String deviceHttpServer, String deviceTcpServer) {
        BLLogUtil.info("setDeviceServer http:" + deviceHttpServer + " tcp:" + deviceTcpServer);
        mDeviceHttpServer = deviceHttpServer;
        mDeviceTcpServer = deviceTcpServer;
    }

    public static void stopVtDevice() {
        BLVTBridger.getInstance().stopVtDevice();
    }

    public static void runDevice(String license, int appVersion, String baseurl, String mqtturl) {
      BLVTDeviceInfo info = VTDeviceInfoDBHelper.getInstance().getDeviceInfo();
      // Without stored device info (createDeviceInfo never called) or with a null or empty
      // license, nothing starts and no listener hears anything.
      if (info != null && !TextUtils.isEmpty(license)) {
        BLLogUtil.info("blVTDeviceAdd:" + info.getDid());
        BLVTBridger.getInstance().runVtDevice(license, appVersion, baseurl, mqtturl, info, new IDeviceConnectServiceListener() {

          @Override
          public void onConnected(DeviceConnectState state) {
            handlerDeviceConnectServiceListener(state);
          }
        });
      }
    }

  private static void handlerDeviceConnectServiceListener(DeviceConnectState state){
      // EventBus subscribers receive the state before the registered listeners are called.
      EventBus.getDefault().post(state);
      // The loop walks a snapshot of the list, so a listener that removes itself here is still
      // called in this round and is skipped only from the next state on.
      for (IDeviceConnectServiceListener listener:mDeviceConnectServiceListeners){
        listener.onConnected(state);
      }

    }

    public static void addDeviceConnectServiceListener(IDeviceConnectServiceListener listener){
      // Null is ignored, but duplicates are kept: a listener added twice is called twice per
      // state, and one remove call drops only one of its entries.
      if (listener != null){
        mDeviceConnectServiceListeners.add(listener);
      }
    }

    public static void removeDeviceConnectServiceListener(IDeviceConnectServiceListener listener){
      mDeviceConnectServiceListeners.remove(listener);
    }
}
