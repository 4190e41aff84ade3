/*
 * Keeps one process-wide DeviceStatus snapshot of the player's settings and mirrors it into the
 * private "device_status" SharedPreferences file. init must run before any setter, because it
 * opens the preferences that the persisting setters write to. It then loads each stored value with
 * a default and makes sure the extend-config JSON carries an ip. Most setters update the in-memory
 * field first and then apply the same key asynchronously, so getStatus reflects a change at once,
 * while a few values stay in memory only. setFGPlayUrl also triggers a state report for the three
 * foreground play keys.
 */
package cn.com.broadlink.vt.blvtcontainer.mediaplay;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.com.broadlink.vt.blvtcontainer.data.DeviceStatus;
import cn.com.broadlink.vt.blvtcontainer.tools.BLAppUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLNetworkUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DeviceStatusProvider {

    /**
     * Single status object returned by getStatus; callers share this instance, so setter changes
     * are visible to them without fetching again.
     */
    private DeviceStatus mDeviceStatus;

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * before construction has finished.
     */
    private static volatile DeviceStatusProvider mInstance;

    private SharedPreferences     mDevicePreferences;

    /**
     * True when the previous setFGPlayUrl call played a recorded file; it lets only the first of
     * several recorded-file calls in a row reset the stored play keys.
     */
    private boolean mInPlayProgram = false;

    private DeviceStatusProvider() {
        mDeviceStatus = new DeviceStatus();
    }

    /**
     * The outer null check skips locking once the instance exists, and the inner check stops two
     * threads that both saw null from each creating one.
     */
    public static DeviceStatusProvider getInstance() {
        if (mInstance == null) {
            synchronized (DeviceStatusProvider.class) {
                if (mInstance == null) {
                    mInstance = new DeviceStatusProvider();
                }
            }
        }
        return  mInstance;
    }

    /**
     * Must be called before any setter or clear, since they all use mDevicePreferences, which
     * stays null until this runs.
     */
    public void init(Context context) {
        mDevicePreferences = context.getSharedPreferences("device_status", Context.MODE_PRIVATE);

        mDeviceStatus.setScreenorientation(mDevicePreferences.getInt("screenorientation", 0));
        mDeviceStatus.setUrl(mDevicePreferences.getString("bestsign_playurl", null));
        mDeviceStatus.setPlay_name(mDevicePreferences.getString("bestsign_playname", null));
        mDeviceStatus.setType(mDevicePreferences.getInt("bestsign_playtype", 0));
        mDeviceStatus.setSwitchingeffect(mDevicePreferences.getInt("switchingeffect", 0));
        mDeviceStatus.setControl(mDevicePreferences.getInt("bestsign_control", 0));
        // Unlike most integer keys, power defaults to 1, volume to 100 and offline play setting to
        // 1 when nothing has been stored yet.
        mDeviceStatus.setPwr(mDevicePreferences.getInt("bestsign_pwr", 1));
        mDeviceStatus.setScreenSaverImage(mDevicePreferences.getString("screensaver_url", null));
        mDeviceStatus.setScreensize(mDevicePreferences.getString("screensize", null));
        mDeviceStatus.setAppSetMaxVolume(mDevicePreferences.getInt("maxvolume", 0));
        mDeviceStatus.setDisplaymode(mDevicePreferences.getInt("displaymode", 0));
        mDeviceStatus.setFamilyid(mDevicePreferences.getString("familyid", ""));
        mDeviceStatus.setMute(mDevicePreferences.getInt("mute", 0));
        mDeviceStatus.setAdUrl(mDevicePreferences.getString("adurl", null));
        mDeviceStatus.setAdEnable(mDevicePreferences.getInt("adenabled", 0));
        mDeviceStatus.setBgType(mDevicePreferences.getInt("bestsign_bgtype", 0));
        mDeviceStatus.setBgUrl(mDevicePreferences.getString("bestsign_bgurl", null));
        mDeviceStatus.setVolume(mDevicePreferences.getInt("volume", 100));
        mDeviceStatus.setDisplayWidth(mDevicePreferences.getInt("bestsign_displaywidth", 0));
        mDeviceStatus.setDisplayHeight(mDevicePreferences.getInt("bestsign_displayheight", 0));
        // The "{}" default makes a first run parse to an empty object, so initExtendConfig only
        // has to add the ip.
        mDeviceStatus.setExtendConfig(mDevicePreferences.getString("extendconfig", "{}"));

        mDeviceStatus.setPlaysource(mDevicePreferences.getInt("bestsign_playsource", 0));
        mDeviceStatus.setOfflinePlaySetting(mDevicePreferences.getInt("offlineplaysetting", 1));

        mDeviceStatus.setScreenShortID(mDevicePreferences.getString("screenshort", null));
        mDeviceStatus.setScreenShortURL(mDevicePreferences.getString("screenshoturl", null));
        mDeviceStatus.setScreenShotTime(mDevicePreferences.getLong("screenshottime", 0));

        mDeviceStatus.setActivestatus(mDevicePreferences.getBoolean("activestatus", false));
        mDeviceStatus.setActivatedate(mDevicePreferences.getLong("activatedate", 0));
        mDeviceStatus.setActivateexpirationdate(mDevicePreferences.getLong("activateexpirationdate", 0));
        mDeviceStatus.setBroadcastactivestatus(mDevicePreferences.getBoolean("broadcastactivestatus", false));
        mDeviceStatus.setBroadcastdate(mDevicePreferences.getLong("broadcastdate", 0));
        mDeviceStatus.setBroadcastexpirationdate(mDevicePreferences.getLong("broadcastexpirationdate", 0));
        mDeviceStatus.setMqttEnable(mDevicePreferences.getBoolean("mqtt_enable", false));


        // Runs last so it works on the extend config just loaded, and it writes the result
        // straight back to preferences.
        initExtendConfig();
    }

    /**
     * Parses the stored extend config and falls back to an empty object if parsing throws. An ip
     * entry is filled from the current network info only when it is missing or empty, so an
     * existing ip is kept. The object is then serialized and stored through setExtendConfig, which
     * updates both memory and preferences. Example: "{}" becomes {"ip": current address}, and a
     * later call leaves that ip alone.
     */
    public void initExtendConfig() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = JSON.parseObject(mDeviceStatus.getExtendConfig());
        } catch (Exception unused) {
        }
        if (TextUtils.isEmpty(jsonObject.getString("ip"))) {
            jsonObject.put("ip", BLNetworkUtils.getNetworkInfo(BLAppUtils.getApp()).ip);
        }
        setExtendConfig(jsonObject.toJSONString());
    }

    public void setMute(int mute) {
        mDeviceStatus.setMute(mute);
        SharedPreferences.Editor edit = mDevicePreferences.edit();
        edit.putInt("mute", mute);
        edit.apply();
    }

    /**
     * A null argument is ignored. Only the value 1 turns MQTT on; 0, 2 or any other number stores
     * false, and the flag is kept as a boolean.
     */
    public void setMqttEnable(Integer mqttEnable) {
        if (mqttEnable == null) {
            return;
        }
        mDeviceStatus.setMqttEnable(mqttEnable == 1);
        SharedPreferences.Editor edit = mDevicePreferences.edit();
        edit.putBoolean("mqtt_enable", mDeviceStatus.isMqttEnable());
        edit.apply();
    }
    
    public void setOfflinePlaySetting(int offlinePlaySetting) {
        mDeviceStatus.setOfflinePlaySetting(offlinePlaySetting);
        SharedPreferences.Editor edit = mDevicePreferences.edit();
        edit.putInt("offlineplaysetting", offlinePlaySetting);
        edit.apply();
    }

    /**
     * Removes every stored key but leaves mDeviceStatus as it is, so old values stay in memory
     * until init reloads the defaults.
     */
    public void clear() {
        SharedPreferences.Editor edit = mDevicePreferences.edit();
        edit.clear();
        edit.apply();
    }

    public DeviceStatus getStatus() {
        return mDeviceStatus;
    }

    public void setVolume(int volume) {
        mDeviceStatus.setVolume(volume);
        SharedPreferences.Editor edit = mDevicePreferences.edit();
        edit.putInt("volume", volume);
        edit.apply();
    }

    public void setScreenOrientation(int orientation) {
        mDeviceStatus.setScreenorientation(orientation);
        SharedPreferences.Editor edit = mDevicePreferences.edit();
        edit.putInt("screenorientation", orientation);
        edit.apply();

    }

    /**
     * Sets the foreground item in memory and decides what to persist. A normal URL stores name,
     * type and url. A recorded program file stores null, 99 and null instead, so a restart reads
     * type 99 rather than the program item. This happens only on the first recorded-file call in a
     * row. Example: two recorded calls in a row write 99 once, and the second skips the write
     * because mInPlayProgram is already true. The three keys are reported every time, even when
     * nothing was written.
     */
    public void setFGPlayUrl(String name, int type, String url, boolean isRecordFile) {

        mDeviceStatus.setUrl(url);
        mDeviceStatus.setType(type);
        mDeviceStatus.setPlay_name(name);
        // The play source is 1 for a recorded file and 2 otherwise, and it changes only when there
        // is a URL. An empty URL instead resets the background play status to 0.
        if (!TextUtils.isEmpty(url)) {
            mDeviceStatus.setPlaysource(isRecordFile ? 1 : 2);
        }  else {
            mDeviceStatus.setBgPlayStatus(0);
        }
        if (!isRecordFile) {
            SharedPreferences.Editor edit = mDevicePreferences.edit();
            edit.putString("bestsign_playurl", url);
            edit.putInt("bestsign_playtype", type);
            edit.putString("bestsign_playname", name);
            edit.apply();
        } else {
            // This guard reads the flag before it is updated below, which is what limits the reset
            // to the first recorded call.
            if (!mInPlayProgram){
                SharedPreferences.Editor edit = mDevicePreferences.edit();
                edit.putString("bestsign_playurl", null);
                edit.putInt("bestsign_playtype", 99);
                edit.putString("bestsign_playname", null);
                edit.apply();
            }
        }

        // Updated after the persistence branch, so that branch sees whether the previous call was
        // a recorded file.
        mInPlayProgram = isRecordFile;

        List<String> name_List = new ArrayList<>();
        name_List.add("bestsign_playurl");
        name_List.add("bestsign_playtype");
        name_List.add("bestsign_playname");
        DeviceStateReportTimer.reportDeviceState(name_List);
    }

    /**
     * Background play info is kept only in memory, and nothing here writes preferences. The play
     * source field is shared with the foreground path, so whichever call had a non-empty URL last
     * decides it.
     */
    public void setBGPlayUrl(String name, int type, String url, boolean isRecordFile) {
        mDeviceStatus.setBgPlayName(name);
        mDeviceStatus.setBgType(type);
        mDeviceStatus.setBgUrl(url);

        if (!TextUtils.isEmpty(url)) {
            mDeviceStatus.setPlaysource(isRecordFile ? 1 : 2);
        }  else {
            mDeviceStatus.setBgPlayStatus(0);
        }

    }

    /**
     * Time, id and url are written in one editor, so a single apply stores all three screenshot
     * keys together.
     */
    public void setScreenShortID(long shot_time, String shot_id,String shot_url) {
        mDeviceStatus.setScreenShotTime(shot_time);
        mDeviceStatus.setScreenShortID(shot_id);
        mDeviceStatus.setScreenShortURL(shot_url);

        SharedPreferences.Editor edit = mDevicePreferences.edit();
        edit.putLong("screenshottime", shot_time);
        edit.putString("screenshort", shot_id);
        edit.putString("screenshoturl", shot_url);
        edit.apply();
    }

    public void setExtendConfig(String config) {
        mDeviceStatus.setExtendConfig(config);
        SharedPreferences.Editor edit = mDevicePreferences.edit();
        edit.putString("extendconfig", config);
        edit.apply();
    }

    public void setSwitchingEffect(int switchingEffect) {
        mDeviceStatus.setSwitchingeffect(switchingEffect);
        SharedPreferences.Editor edit = mDevicePreferences.edit();
        edit.putInt("switchingeffect", switchingEffect);
        edit.apply();
    }

    public void setControl(int control) {
        mDeviceStatus.setControl(control);
        SharedPreferences.Editor edit = mDevicePreferences.edit();
        edit.putInt("bestsign_control", control);
        edit.apply();
    }

    public void setPwr(int pwr) {
        mDeviceStatus.setPwr(pwr);
        SharedPreferences.Editor edit = mDevicePreferences.edit();
        edit.putInt("bestsign_pwr", pwr);
        edit.apply();
    }

    /**
     * A null dimension is skipped in both memory and storage, so callers can update width or
     * height alone. With both null the apply commits an empty edit.
     */
    public void setDisplayScreenSize(Integer displayWidth, Integer displayHeight) {
        SharedPreferences.Editor edit = mDevicePreferences.edit();
        if (displayWidth != null) {
            mDeviceStatus.setDisplayWidth(displayWidth);
            edit.putInt("bestsign_displaywidth", displayWidth);
        }
        if (displayHeight != null) {
            mDeviceStatus.setDisplayHeight(displayHeight);
            edit.putInt("bestsign_displayheight", displayHeight);
        }
        edit.apply();
    }

    public void setScreenSize(String screenSize) {
        mDeviceStatus.setScreensize(screenSize);
        SharedPreferences.Editor edit = mDevicePreferences.edit();
        edit.putString("screensize", screenSize);
        edit.apply();
    }

    public void setScreenSaverImage(String screenSaverImage) {
        mDeviceStatus.setScreenSaverImage(screenSaverImage);
        SharedPreferences.Editor edit = mDevicePreferences.edit();
        edit.putString("screensaver_url", screenSaverImage);
        edit.apply();
    }

    public void setAppSetMaxVolume(int appSetMaxVolume) {
        mDeviceStatus.setAppSetMaxVolume(appSetMaxVolume);
        SharedPreferences.Editor edit = mDevicePreferences.edit();
        edit.putInt("maxvolume", appSetMaxVolume);
        edit.apply();
    }

    public void setDisplaymode(int displaymode) {
        mDeviceStatus.setDisplaymode(displaymode);
        SharedPreferences.Editor edit = mDevicePreferences.edit();
        edit.putInt("displaymode", displaymode);
        edit.apply();
    }

    /**
     * Stored under play_mode, but init does not read this key back.
     */
    public void setPlayMode(int playMode) {
        mDeviceStatus.setPlay_mode(playMode);
        SharedPreferences.Editor edit = mDevicePreferences.edit();
        edit.putInt("play_mode", playMode);
        edit.apply();
    }

    public void setFamilyId(String familyId) {
        mDeviceStatus.setFamilyid(familyId);
        SharedPreferences.Editor edit = mDevicePreferences.edit();
        edit.putString("familyid", familyId);
        edit.apply();
    }

    /**
     * Held only in memory, with no preferences key.
     */
    public void setProgramUrl(String programUrl) {
        mDeviceStatus.setProgramUrl(programUrl);
    }

    /**
     * Writes only when the value actually changes. A stored "a" with a new "a" does nothing, "a"
     * to null writes null, null to "b" writes "b", and null to null does nothing.
     */
    public void setAdUrl(String adUrl) {
        if ((mDeviceStatus.getAdUrl() != null && adUrl == null) ||
                (adUrl != null && !adUrl.equals(mDeviceStatus.getAdUrl()))) {
            mDeviceStatus.setAdUrl(adUrl);
            SharedPreferences.Editor edit = mDevicePreferences.edit();
            edit.putString("adurl", adUrl);
            edit.apply();
        }
    }

    public void setAdEnable(int adEnable) {
        mDeviceStatus.setAdEnable(adEnable);
        SharedPreferences.Editor edit = mDevicePreferences.edit();
        edit.putInt("adenabled", adEnable);
        edit.apply();
    }

    /**
     * All three activation values go into one editor, so a single apply stores them together.
     */
    public void setDeviceActivateStatus(boolean activeStatus, long activeDate, long expirationDate){
        SharedPreferences.Editor edit = mDevicePreferences.edit();
        mDeviceStatus.setActivestatus(activeStatus);
        mDeviceStatus.setActivatedate(activeDate);
        mDeviceStatus.setActivateexpirationdate(expirationDate);

        edit.putBoolean("activestatus", activeStatus);
        edit.putLong("activatedate", activeDate);
        edit.putLong("activateexpirationdate", expirationDate);
        edit.apply();
    }

    /**
     * Same pattern as the device activation, using the broadcast keys.
     */
    public void setBroadcastActivateStatus(boolean activeStatus, long activeDate,long expirationDate){
        SharedPreferences.Editor edit = mDevicePreferences.edit();

        mDeviceStatus.setBroadcastactivestatus(activeStatus);
        mDeviceStatus.setBroadcastdate(activeDate);
        mDeviceStatus.setBroadcastexpirationdate(expirationDate);

        edit.putBoolean("broadcastactivestatus", activeStatus);
        edit.putLong("broadcastdate", activeDate);
        edit.putLong("broadcastexpirationdate", expirationDate);
        edit.apply();
    }
}
