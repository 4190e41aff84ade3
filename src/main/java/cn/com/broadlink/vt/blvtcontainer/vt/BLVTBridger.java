/*
 * Connects a single virtual device to the cloud through LLVTDeviceLib, which is started by
 * runVtDevice, and routes the traffic in both directions. Each library event either updates the
 * online flag or notifies the connect listener. Its payload string then goes to BLVTEventHandler,
 * which decodes it and calls back into this object's IVTDeviceReceiveDataListener methods. Those
 * methods send fixed or framed replies through controlDataResponse and forward the commands to the
 * AppDeviceCommandReceiver set by setCommandReceiver. Outgoing traffic uses reportData,
 * responseDevCtrlResult, responseData and privateDataRequest.
 */
package cn.com.broadlink.vt.blvtcontainer.vt;

import android.text.TextUtils;
import android.util.Log;

import cn.com.broadlink.vt.blvtcontainer.data.bean.BLVTDeviceInfo;
import cn.com.broadlink.vt.blvtcontainer.db.VTDeviceInfoDBHelper;
import cn.com.broadlink.vt.blvtcontainer.privatedata.PrivateDataManager;
import cn.com.broadlink.vt.blvtcontainer.tools.BLConvertUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;
import cn.com.broadlink.vt.blvtcontainer.tools.vt.BLVTCtrlDataProvider;
import cn.com.broadlink.vt.blvtcontainer.tools.vt.BLVTPrototype;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.broadlink.office.lib.vtbridge.LLVTDeviceLib;

import java.util.HashMap;

public class BLVTBridger implements IVTDeviceReceiveDataListener {

    private LLVTDeviceLib mVtBridgeApi;

    private String mDeviceGatewayUrl;

    /**
     * Written only by the library event callback; it stays false until a DEVICE_ONLINE event
     * arrives and returns to false on DEVICE_OFFLINE.
     */
    private boolean mOnline = false;

    private static BLVTBridger mBLVTBridger;//单例

    private IDeviceConnectServiceListener mIDeviceConnectServiceListener;

    private AppDeviceCommandReceiver mAppDeviceCommandReceiver;

    private BLVTBridger() {
        mVtBridgeApi = new LLVTDeviceLib();
    }

    /**
     * Takes the class lock on every call and creates the instance on first use, so each caller
     * shares one library wrapper.
     */
    public static BLVTBridger getInstance() {
        synchronized (BLVTBridger.class) {
            if (mBLVTBridger == null) {
                mBLVTBridger = new BLVTBridger();
            }
        }
        return mBLVTBridger;
    }
    public void stopVtDevice() {
        BLLogUtil.info("BLVTBridger stopVtDevice");
        mVtBridgeApi.stop();
    }

    public boolean isOnline() {
        return mOnline;
    }

    //连接设备
    public void runVtDevice(String license, int fvVersion, String activateHost, String accessHost, BLVTDeviceInfo deviceInfo, IDeviceConnectServiceListener deviceConnectServiceListener) {
        mIDeviceConnectServiceListener = deviceConnectServiceListener;
        mDeviceGatewayUrl = formatHttp(activateHost);

        // Only whether a license is present is logged; its value is masked.
        BLLogUtil.info("BLVTBridger runDevice license:" + (TextUtils.isEmpty(license) ? "" : "******"));
        BLLogUtil.info("BLVTBridger runDevice fvVersion:" + fvVersion);
        BLLogUtil.info("BLVTBridger runDevice deviceInfo:" + JSON.toJSONString(deviceInfo));
        BLLogUtil.info("BLVTBridger runDevice activateHost:" + activateHost);
        BLLogUtil.info("BLVTBridger runDevice accessHost:" + accessHost);

        // Stop is called before every start, so calling runVtDevice again restarts the session
        // with the new parameters.
        stopVtDevice();
        // Library log messages are routed to the debug log, and the callback returns an empty
        // string.
        mVtBridgeApi.setAppLogcatInterface(msg -> {
            BLLogUtil.debug("VTBridgeApiPrinter:" + msg);
            return "";
        });
        // The library reports events as integers that are compared with DeviceConnectState
        // ordinals, so the enum order is part of this contract. DEVICE_ERROR is reported to the
        // listener as DEVICE_CONN_FAILED. Online and offline events only set mOnline, and any
        // other code, DEVICE_CONTORL_DATA included, changes nothing here.
        mVtBridgeApi.start(license, deviceInfo.getMac(), "00008720", String.valueOf(deviceInfo.getDeviceType()), String.valueOf(fvVersion), accessHost, accessHost, deviceInfo.getAeskey(), (eventareavalue, datastring) -> {
            if (eventareavalue == DeviceConnectState.DEVICE_OFFLINE.ordinal()) {
                mOnline = false;
            } else if (eventareavalue == DeviceConnectState.DEVICE_ONLINE.ordinal()) {
                mOnline = true;
            } else if (eventareavalue == DeviceConnectState.DEVICE_ERROR.ordinal()) {
                notifyDeviceStateChanged(DeviceConnectState.DEVICE_CONN_FAILED);
            } else if (eventareavalue == DeviceConnectState.DEVICE_CONN_START.ordinal()) {
                notifyDeviceStateChanged(DeviceConnectState.DEVICE_CONN_START);
            } else if (eventareavalue == DeviceConnectState.DEVICE_CONN_SUCCESS.ordinal()) {
                notifyDeviceStateChanged(DeviceConnectState.DEVICE_CONN_SUCCESS);
            } else if (eventareavalue == DeviceConnectState.DEVICE_CONN_FAILED.ordinal()) {
                notifyDeviceStateChanged(DeviceConnectState.DEVICE_CONN_FAILED);
            }
            // Runs for every event, state events included; empty payloads are dropped in
            // handleReceiveData.
            handleReceiveData(datastring);
            return "";
        });
    }

    /**
     * Connect-state changes are silently dropped while no listener has been passed to runVtDevice.
     */
    private void notifyDeviceStateChanged(DeviceConnectState state) {
        if (mIDeviceConnectServiceListener != null) {
            mIDeviceConnectServiceListener.onConnected(state);
        }
    }

    public String getDeviceGatewayUrl() {
        return mDeviceGatewayUrl;
    }

    private void handleReceiveData(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // This instance is passed in as the listener, so the decoded commands come back to the
        // onXxx methods below.
        BLVTEventHandler.getInstance().eventVTBridgeControlDevData(data, this);
    }

    public void reportData(String deviceId, String dataStr) {
        BLLogUtil.info("reportDataStr:" + dataStr);
        // The text is encoded with the platform default charset and then converted to hex; for
        // example "{}" becomes the hex of the bytes 7B 7D.
        String dataHS = BLConvertUtils.bytes2HexStr(dataStr.getBytes());
        mVtBridgeApi.reportStatus(dataHS);
    }

    public void responseDevCtrlResult(HashMap<String, Object> deviceCtrlParams) {
        // The result map is turned into a string, wrapped in a protocol frame, hex-encoded and
        // sent as the control response.
        String resultStr = BLVTCtrlDataProvider.packageResult(deviceCtrlParams);
        BLLogUtil.info("Response result:" + resultStr);
        byte[] resultByte = BLVTPrototype.packageUrtCmdData(resultStr);
        String dataHs = BLVTPrototype.bytesToHexString(resultByte);
        mVtBridgeApi.controlDataResponse(dataHs);
    }

    public void blVTDeviceRemove(String deviceId) {
        // Stop runs on a new thread, so the caller does not wait for the library to shut down.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("VtBridge", "deleteResult start");
                mVtBridgeApi.stop();
            }
        }).start();
    }

    @Override
    public void onEditDeviceName(String name, boolean isLock) {
        BLLogUtil.debug("onEditDeviceName name:" + name);
        BLLogUtil.debug("onEditDeviceName lock:" + isLock);
        // The acknowledgement string is sent first, so the reply goes out even when no receiver is
        // set.
        mVtBridgeApi.controlDataResponse("01000000");
        if (mAppDeviceCommandReceiver != null) {
            mAppDeviceCommandReceiver.onDeviceNameChange(name, isLock);
        }

        // The new name and lock flag are persisted whether or not an app receiver exists.
        VTDeviceInfoDBHelper.getInstance().upDeviceInfo(name, isLock);
    }

    public void setCommandReceiver(AppDeviceCommandReceiver receiver) {
        // May be null; every forwarding method checks for null before calling it.
        mAppDeviceCommandReceiver = receiver;
    }

    @Override
    public void onDeviceControl(boolean isGet, HashMap<String, Object> hashMap) {
        if (mAppDeviceCommandReceiver != null) {
            // isGet is true for 0x0b01 frames and false for 0x0b02 frames, as decided by
            // BLVTEventHandler.
            mAppDeviceCommandReceiver.onCommandReceiver(isGet, hashMap);
        }
    }

    @Override
    public void onQueryService() {
        // Answers a service query with a 0x0B27 frame carrying an empty JSON object, hex-encoded.
        byte[] getServiceCmdBytes = BLVTPrototype.packageUrtCmdData((short) 0x0B27, "{}");
        mVtBridgeApi.controlDataResponse(BLConvertUtils.bytes2HexStr(getServiceCmdBytes));
    }

    @Override
    public void onUpdateFirmwareVersoin(String versionStr) {
        // The update is acknowledged before the app is told the new version string.
        mVtBridgeApi.controlDataResponse("69000000");
        if (mAppDeviceCommandReceiver != null) {
            mAppDeviceCommandReceiver.onVersionUpdate(versionStr);
        }
    }

    @Override
    public int onQueryFmwareVersoin() {
        if (mAppDeviceCommandReceiver != null) {
            return mAppDeviceCommandReceiver.versionCode();
        }
        // Without a receiver, 0 is the version written into the version reply frame.
        return 0;
    }

    @Override
    public void onDeviceRest() {
        if (mAppDeviceCommandReceiver != null) {
            mAppDeviceCommandReceiver.onDeviceRest();
        }
        // The stored device flag is set to false even when no app receiver is set.
        VTDeviceInfoDBHelper.getInstance().upDeviceInfo(false);
    }

    @Override
    public void onPrivateDataChanged(String callbackPrivateData) {
        // Only a notifyType of "privatedata" is acted on, and its data.devVersion is handed to
        // PrivateDataManager. A payload that is not JSON, or that lacks the data object, makes
        // this call throw.
        JSONObject callbackPrivateDataObj = JSON.parseObject(callbackPrivateData);
        if ("privatedata".equals(callbackPrivateDataObj.getString("notifyType"))) {
            JSONObject privateDataObj = callbackPrivateDataObj.getJSONObject("data");
            PrivateDataManager.INSTANCE().onReceivePrivateVersionChanged(privateDataObj.getString("devVersion"));
        }
    }

    public void responseData(byte[] bytes) {
        // The constructor always sets the library, so this check only matters if the field is
        // cleared.
        if (mVtBridgeApi != null) {
            mVtBridgeApi.controlDataResponse(BLConvertUtils.bytes2HexStr(bytes));
        }
    }

    public String privateDataRequest(String url, String httpBody) {
        if (null != mVtBridgeApi) {
            BLLogUtil.info("BLVTBridgerPrivateData Request:" + url + " httpBody:" + httpBody);
            // The request and the response are logged in full; null is returned only when no
            // library exists.
            String response = mVtBridgeApi.requestPrivateData(url, httpBody);
            BLLogUtil.info("BLVTBridgerPrivateData Response:" + response);
            return response;
        }
        return null;
    }

    public static String formatHttp(String host) {
        if (host != null && !host.startsWith("http")) {
            return "http://" + host;
        }
        return host;
    }
}
