/*
 * Handles one device command from the cloud. A get fills each requested key with its current value
 * from DeviceStateReportTimer. A set writes the keys into DeviceStatusProvider and may also play
 * media or open an app. Either way, the same map goes back through BLVTBridger as the reply, and
 * after a set the keys are also reported as a state change. The other callbacks post name changes
 * to EventBus, clear the stored status on reset and give AppConstants.VERSION as the version.
 */
package cn.com.broadlink.vt.blvtcontainer.vt;

import cn.com.broadlink.vt.blvtcontainer.data.AppConstants;
import cn.com.broadlink.vt.blvtcontainer.data.DeviceStatus;
import cn.com.broadlink.vt.blvtcontainer.data.event.EventBusNameChanged;
import cn.com.broadlink.vt.blvtcontainer.data.event.EventBusSetFamilyId;
import cn.com.broadlink.vt.blvtcontainer.mediaplay.DeviceStateReportTimer;
import cn.com.broadlink.vt.blvtcontainer.mediaplay.DeviceStatusProvider;
import cn.com.broadlink.vt.blvtcontainer.mediaplay.VTMediaPlayHandler;
import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The device commands of the cloud. Keys are DeviceStatusProvider's preference keys; a get answers
 * their current values (unknown keys are left out), a set applies them, echoes them and reports
 * them. bestsign_playtype (with bestsign_playurl, bestsign_playname) plays through
 * VTMediaPlayHandler.controlScreen, packagename (with appname, url, extension) opens an app
 * through VTMediaPlayHandler.controlApp.
 */
public class VTProjectorCommandReceiver implements AppDeviceCommandReceiver {

    @Override
    public void onCommandReceiver(boolean isGet, HashMap<String, Object> params) {
        if (isGet) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // setValue is not a structural change, so writing during the iteration is allowed.
                entry.setValue(DeviceStateReportTimer.statusValue(entry.getKey()));
            }
        } else {
            // Wrapping the map in a fastjson JSONObject gives the typed getters used below.
            setDeviceStatus(new JSONObject(params));
        }
        BLVTBridger.getInstance().responseDevCtrlResult(params);
        if (!isGet) {
            // The report is sent after the reply, and only for a set; the key list is a fresh
            // copy.
            DeviceStateReportTimer.reportDeviceState(new ArrayList<>(params.keySet()));
        }
    }

    /**
     * Keys the switch does not name, such as bestsign_playurl, are skipped in the loop and only
     * read by the play and app steps.
     */
    private void setDeviceStatus(JSONObject params) {
        DeviceStatusProvider provider = DeviceStatusProvider.getInstance();
        for (String key : params.keySet()) {
            switch (key) {
                // getIntValue turns a missing or null value into 0, while getInteger, used for
                // mqtt_enable and the display size, passes null through.
                case "volume": provider.setVolume(params.getIntValue(key)); break;
                case "mute": provider.setMute(params.getIntValue(key)); break;
                case "mqtt_enable": provider.setMqttEnable(params.getInteger(key)); break;
                case "offlineplaysetting": provider.setOfflinePlaySetting(params.getIntValue(key)); break;
                case "screenorientation": provider.setScreenOrientation(params.getIntValue(key)); break;
                case "extendconfig": provider.setExtendConfig(params.getString(key)); break;
                case "switchingeffect": provider.setSwitchingEffect(params.getIntValue(key)); break;
                case "bestsign_control": provider.setControl(params.getIntValue(key)); break;
                case "bestsign_pwr": provider.setPwr(params.getIntValue(key)); break;
                // Width and height arrive as separate keys, so each call passes null for the side
                // it does not set.
                case "bestsign_displaywidth": provider.setDisplayScreenSize(params.getInteger(key), null); break;
                case "bestsign_displayheight": provider.setDisplayScreenSize(null, params.getInteger(key)); break;
                case "screensize": provider.setScreenSize(params.getString(key)); break;
                case "screensaver_url": provider.setScreenSaverImage(params.getString(key)); break;
                case "maxvolume": provider.setAppSetMaxVolume(params.getIntValue(key)); break;
                case "displaymode": provider.setDisplaymode(params.getIntValue(key)); break;
                case "play_mode": provider.setPlayMode(params.getIntValue(key)); break;
                case "adurl": provider.setAdUrl(params.getString(key)); break;
                case "adenabled": provider.setAdEnable(params.getIntValue(key)); break;
                case "familyid":
                    // The id is stored before the event is posted, so the provider already holds
                    // it when subscribers run.
                    provider.setFamilyId(params.getString(key));
                    EventBus.getDefault().post(new EventBusSetFamilyId(params.getString(key)));
                    break;
                default: break;
            }
        }
        // Played after the other keys, so a volume sent with the play is used.
        if (params.containsKey("bestsign_playtype")) {
            // The status is read after the loop, so an offline-play setting sent in the same
            // command is also used.
            DeviceStatus status = provider.getStatus();
            VTMediaPlayHandler.controlScreen(params.getIntValue("bestsign_playtype"), params.getString("bestsign_playurl"),
                    params.getString("bestsign_playname"), status.getOfflinePlaySetting(), status.getVolume());
        }
        if (params.containsKey("packagename")) {
            // The other three values may be absent and then arrive as null.
            VTMediaPlayHandler.controlApp(params.getString("appname"), params.getString("packagename"),
                    params.getString("url"), params.getString("extension"));
        }
    }

    @Override
    public void onVersionUpdate(String version) {
        BLLogUtil.info("VTProjectorCommandReceiver firmware update notice:" + version);
    }

    @Override
    public void onDeviceNameChange(String name, boolean lock) {
        EventBus.getDefault().post(new EventBusNameChanged(name, lock));
    }

    @Override
    public int versionCode() {
        return AppConstants.VERSION;
    }

    @Override
    public void onDeviceRest() {
        // A device reset drops all stored status.
        DeviceStatusProvider.getInstance().clear();
    }
}
