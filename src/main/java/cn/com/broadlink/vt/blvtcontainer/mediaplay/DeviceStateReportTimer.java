/*
 * statusValue maps each report key to a DeviceStatus getter, and reportDeviceState collects the
 * values for a list of keys into one JSON object. The object is sent with BLVTBridger under the
 * did that AppControlConfig reads from the database. Callers choose which keys go out and when.
 */
package cn.com.broadlink.vt.blvtcontainer.mediaplay;

import cn.com.broadlink.vt.blvtcontainer.data.DeviceStatus;
import cn.com.broadlink.vt.blvtcontainer.vt.BLVTBridger;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Reports device status keys (DeviceStatusProvider's preference keys) up the device link.
 */
public class DeviceStateReportTimer {

    /**
     * Reports the current values of the keys; keys without a value are left out.
     */
    public static void reportDeviceState(List<String> keys) {
        // Built fresh on each call; statusValue fetches DeviceStatusProvider's status again for
        // every key.
        JSONObject state = new JSONObject();
        for (String key : keys) {
            state.put(key, statusValue(key));
        }
        // The did is null when no device info is stored; it is passed on as is.
        BLVTBridger.getInstance().reportData(AppControlConfig.getInstance().getDid(), state.toJSONString());
    }

    /**
     * The current value of a status key, or null for a key the device status does not have.
     */
    public static Object statusValue(String key) {
        DeviceStatus status = DeviceStatusProvider.getInstance().getStatus();
        // Keys are the device link's names, not the getter names: "bestsign_playurl" reads getUrl
        // and "screenshort" reads getScreenShortID. A key not listed here, or a misspelt one,
        // falls to default and is dropped from the report.
        switch (key) {
            case "screenorientation": return status.getScreenorientation();
            case "bestsign_playurl": return status.getUrl();
            case "bestsign_playname": return status.getPlay_name();
            case "bestsign_playtype": return status.getType();
            case "switchingeffect": return status.getSwitchingeffect();
            case "bestsign_control": return status.getControl();
            case "bestsign_pwr": return status.getPwr();
            case "screensaver_url": return status.getScreenSaverImage();
            case "screensize": return status.getScreensize();
            case "maxvolume": return status.getAppSetMaxVolume();
            case "displaymode": return status.getDisplaymode();
            case "familyid": return status.getFamilyid();
            case "mute": return status.getMute();
            case "adurl": return status.getAdUrl();
            case "adenabled": return status.getAdEnable();
            case "bestsign_bgtype": return status.getBgType();
            case "bestsign_bgurl": return status.getBgUrl();
            case "volume": return status.getVolume();
            case "bestsign_displaywidth": return status.getDisplayWidth();
            case "bestsign_displayheight": return status.getDisplayHeight();
            case "extendconfig": return status.getExtendConfig();
            case "bestsign_playsource": return status.getPlaysource();
            case "offlineplaysetting": return status.getOfflinePlaySetting();
            case "screenshort": return status.getScreenShortID();
            case "screenshoturl": return status.getScreenShortURL();
            case "screenshottime": return status.getScreenShotTime();
            case "activestatus": return status.isActivestatus();
            case "activatedate": return status.getActivatedate();
            case "activateexpirationdate": return status.getActivateexpirationdate();
            case "broadcastactivestatus": return status.isBroadcastactivestatus();
            case "broadcastdate": return status.getBroadcastdate();
            case "broadcastexpirationdate": return status.getBroadcastexpirationdate();
            // Only mqtt_enable is turned from a boolean into 1 or 0; the other is* keys,
            // activestatus and broadcastactivestatus, go out as their getters return them.
            case "mqtt_enable": return status.isMqttEnable() ? 1 : 0;
            case "play_mode": return status.getPlay_mode();
            default: return null;
        }
    }
}
