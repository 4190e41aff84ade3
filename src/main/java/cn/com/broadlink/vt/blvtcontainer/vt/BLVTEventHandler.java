/*
 * Decodes one hex-encoded message from the device library and dispatches it by its leading bytes.
 * The same raw string arriving again within 1000 ms is ignored. Frames starting "a5a55a5a" are
 * parsed into a command code and JSON text for control, service query or private data. Other
 * prefixes mean a name edit, a firmware update or a firmware version query, and anything unmatched
 * is echoed back. Callbacks go to the listener passed in, and replies go through the BLVTBridger
 * singleton.
 */
package cn.com.broadlink.vt.blvtcontainer.vt;

import android.util.Pair;

import cn.com.broadlink.vt.blvtcontainer.data.bean.LastCmdInfo;
import cn.com.broadlink.vt.blvtcontainer.tools.BLConvertUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;
import cn.com.broadlink.vt.blvtcontainer.tools.vt.BLVTPrototype;
import cn.com.broadlink.vt.blvtcontainer.tools.vt.ByteConvert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class BLVTEventHandler {

    private static BLVTEventHandler mBLVTEventHandler;//单例
    /**
     * Holds the last accepted raw string and its arrival time for the duplicate filter; every call
     * shares this one object.
     */
    private static volatile LastCmdInfo LASTCMD = new LastCmdInfo();

    public static BLVTEventHandler getInstance() {
        synchronized (BLVTEventHandler.class) {
            if (mBLVTEventHandler == null) {
                mBLVTEventHandler = new BLVTEventHandler();
            }
        }
        return mBLVTEventHandler;
    }

    public int eventVTBridgeControlDevData(String controlStr, IVTDeviceReceiveDataListener deviceCtrlListener) {
        // A dropped duplicate does not refresh the stored time. So the same string at 0, 600 and
        // 1100 ms is handled at 0, dropped at 600 (600 < 1000) and handled at 1100 (1100 ≥ 1000).
        // The check runs before lowercasing, so strings differing only in case are not duplicates.
        if (LASTCMD.cmd != null && LASTCMD.time != null) {
            if (LASTCMD.cmd.equals(controlStr) && (System.currentTimeMillis() - LASTCMD.time) < 1000) {
                BLLogUtil.info("Receive same cmdJsonStr");
                return 0;
            }
        }
        LASTCMD.cmd = controlStr;
        LASTCMD.time = System.currentTimeMillis();
        BLLogUtil.info("-->Receive dataHex:" + controlStr);
        // The bytes come from the original string; lowercasing below only serves the prefix
        // matching.
        byte[] cmdByte = BLConvertUtils.hexStr2Bytes(controlStr);
        controlStr = controlStr.toLowerCase();
        if (controlStr.startsWith("a5a55a5a")) {
            // Matches when characters 12–15 are "260b", that is, when bytes 6 and 7 are 0x26 and
            // 0x0b. Such a frame goes to the service-query reply without being parsed.
            if (controlStr.length() > 16 && controlStr.startsWith("260b", 12)) {
                deviceCtrlListener.onQueryService();
            } else {
                // Returns the frame's command code and its JSON payload text.
                Pair<Short, String> parsed = BLVTPrototype.parserUrtCmdData(cmdByte);
                Short cmdCode = parsed.first;
                String cmdJsonStr = parsed.second;
                if (cmdCode == 0x0b01 || cmdCode == 0x0b02) {
                    //控制数据
                    if (cmdCode == 0x0b01) {
                        BLLogUtil.info("-->ReceiveCmdStr get:" + cmdJsonStr);
                    } else {
                        BLLogUtil.info("-->ReceiveCmdStr set:" + cmdJsonStr);
                    }
                    try {
                        JSONObject cmdJson = JSON.parseObject(cmdJsonStr);
                        if (deviceCtrlListener != null) {
                            // The keys are copied in the order keySet yields them, and the
                            // LinkedHashMap keeps that order for the receiver.
                            HashMap<String, Object> cmdsMap = new LinkedHashMap<>();
                            for (String key : cmdJson.keySet()) {
                                Object value = cmdJson.get(key);
                                cmdsMap.put(key, value);
                            }
                            deviceCtrlListener.onDeviceControl(cmdCode == 0x0b01, cmdsMap);
                        }
                    } catch (Exception e) {
                        // A payload that fails to parse is only logged; no callback and no reply
                        // follow.
                        BLLogUtil.error("BLVTEventHandler control data " + cmdJsonStr + ": " + e);
                    }
                } else if (cmdCode == 0x0900) {
                    //私有数据
                    if (deviceCtrlListener != null) {
                        //透传结构，仅把私有数据转发到app层
                        deviceCtrlListener.onPrivateDataChanged(cmdJsonStr);
                        // Private data is acknowledged with a 0x0901 frame carrying "{}" after it
                        // has been forwarded. Frame codes other than those handled here get
                        // neither a callback nor a reply.
                        byte[] responseCmdBytes = BLVTPrototype.packageUrtCmdData((short) 0x0901, "{}");
                        BLVTBridger.getInstance().responseData(responseCmdBytes);
                    }
                }
            }
        } else if (controlStr.startsWith("00000000") && controlStr.length() > 136) {
            //编辑设备名称
            BLLogUtil.info("BLVTEventHandler edit device Name");
            // Characters 8–131 are bytes 4–65, a 62-byte name field, and byte 67 (characters
            // 134–135) is the lock flag, with only 0x01 counting as locked. trim removes the zero
            // padding and spaces around the name.
            byte[] nameByte = BLConvertUtils.hexStr2Bytes(controlStr.substring(8, 132));
            byte[] isLockByte = BLConvertUtils.hexStr2Bytes(controlStr.substring(134, 136));
            boolean isLock = isLockByte[0] == 0x01;
            String deviceNameStr = new String(nameByte).trim();
            if (deviceCtrlListener != null) {
                deviceCtrlListener.onEditDeviceName(deviceNameStr, isLock);
            }
        } else if (controlStr.startsWith("6a000000")) {
            // Everything after the first four bytes is taken as the version text.
            byte[] versionNameByte = BLConvertUtils.hexStr2Bytes(controlStr.substring(8));
            if (versionNameByte != null) {
                BLLogUtil.info("BLVTEventHandler update device version:" + new String(versionNameByte).trim());
                if (deviceCtrlListener != null) {
                    deviceCtrlListener.onUpdateFirmwareVersoin(new String(versionNameByte).trim());
                }
            }
        } else if (controlStr.startsWith("68000000")) {
            //获取固件版本
            int fmwareVersion = deviceCtrlListener.onQueryFmwareVersoin();
            // The 16-byte reply is built from four 4-byte fields: code 105, the app's version
            // number, then two zero fields. Byte order follows ByteConvert.intToBytes.
            byte[] responseVersionByte = new byte[16];
            byte[] code = ByteConvert.intToBytes(105);
            byte[] fmwareVersionByte = ByteConvert.intToBytes(fmwareVersion);
            byte[] reserver_1 = ByteConvert.intToBytes(0);
            byte[] reserver_2 = ByteConvert.intToBytes(0);

            System.arraycopy(code, 0, responseVersionByte, 0, 4);
            System.arraycopy(fmwareVersionByte, 0, responseVersionByte, 4, 4);
            System.arraycopy(reserver_1, 0, responseVersionByte, 8, 4);
            System.arraycopy(reserver_2, 0, responseVersionByte, 12, 4);
            BLVTBridger.getInstance().responseData(responseVersionByte);
        }else {
            // An unrecognised message is sent back unchanged, as its original bytes.
            BLVTBridger.getInstance().responseData(cmdByte);
        }
        // Returns 0 in every case, dropped duplicates included.
        return 0;
    }

}
