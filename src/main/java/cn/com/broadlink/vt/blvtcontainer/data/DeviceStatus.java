/*
 * Groups the device's settings, playback state, screenshot data, activation dates and an MQTT flag
 * in one mutable bean, each value behind a getter and setter pair with no logic. Setters store
 * their argument unchanged, without range, null or consistency checks, so any rule between fields
 * has to be kept by the caller. Until set, int and long fields read 0, String fields null and
 * boolean fields false, and a reader cannot tell these apart from values that were set that way.
 */
package cn.com.broadlink.vt.blvtcontainer.data;

/**
 * The device status that DeviceStatusProvider keeps in memory and mirrors to preferences.
 */
public class DeviceStatus {

    private int screenorientation;
    /**
     * Nothing here links url, play_name and type; changing one leaves the others as they were, so
     * a caller switching content sets each of them.
     */
    private String url;
    private String play_name;
    private int type;
    private int switchingeffect;
    private int control;
    private int pwr;
    private String screenSaverImage;
    private String screensize;
    /**
     * Stored alone; setVolume never compares against this, so a volume above appSetMaxVolume is
     * kept as given.
     */
    private int appSetMaxVolume;
    private int displaymode;
    private String familyid;
    /**
     * mute is an int, not a boolean, so any value is stored; the class doesn't hold it to 0 or 1.
     */
    private int mute;
    private String adUrl;
    private int adEnable;
    /**
     * The bg fields are independent of url, play_name and type; setting either group leaves the
     * other unchanged.
     */
    private int bgType;
    private String bgUrl;
    private String bgPlayName;
    private int bgPlayStatus;
    private int volume;
    private int displayWidth;
    private int displayHeight;
    /**
     * Kept as an unparsed string; this class reads nothing inside it.
     */
    private String extendConfig;
    private int playsource;
    private int offlinePlaySetting;
    private int play_mode;
    private String programUrl;
    private String screenShortID;
    private String screenShortURL;
    /**
     * A long, like the activation and broadcast dates below; the class never compares any of them
     * with the clock.
     */
    private long screenShotTime;
    /**
     * Status flags are stored apart from their dates, so activestatus is not derived from
     * activateexpirationdate here, nor broadcastactivestatus from broadcastexpirationdate; each
     * must be set on its own.
     */
    private boolean activestatus;
    private long activatedate;
    private long activateexpirationdate;
    private boolean broadcastactivestatus;
    private long broadcastdate;
    private long broadcastexpirationdate;
    private boolean mqttEnable;

    public int getScreenorientation() {
        return screenorientation;
    }

    public void setScreenorientation(int screenorientation) {
        this.screenorientation = screenorientation;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The accessor keeps the field's underscore, so JavaBeans tools derive the property name
     * play_name, matching the field; renaming either side changes the name those tools see.
     */
    public String getPlay_name() {
        return play_name;
    }

    public void setPlay_name(String play_name) {
        this.play_name = play_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSwitchingeffect() {
        return switchingeffect;
    }

    public void setSwitchingeffect(int switchingeffect) {
        this.switchingeffect = switchingeffect;
    }

    public int getControl() {
        return control;
    }

    public void setControl(int control) {
        this.control = control;
    }

    public int getPwr() {
        return pwr;
    }

    public void setPwr(int pwr) {
        this.pwr = pwr;
    }

    public String getScreenSaverImage() {
        return screenSaverImage;
    }

    public void setScreenSaverImage(String screenSaverImage) {
        this.screenSaverImage = screenSaverImage;
    }

    /**
     * The screensize string and the displayWidth and displayHeight ints are separate fields;
     * setting one never updates the others.
     */
    public String getScreensize() {
        return screensize;
    }

    public void setScreensize(String screensize) {
        this.screensize = screensize;
    }

    public int getAppSetMaxVolume() {
        return appSetMaxVolume;
    }

    public void setAppSetMaxVolume(int appSetMaxVolume) {
        this.appSetMaxVolume = appSetMaxVolume;
    }

    public int getDisplaymode() {
        return displaymode;
    }

    public void setDisplaymode(int displaymode) {
        this.displaymode = displaymode;
    }

    public String getFamilyid() {
        return familyid;
    }

    public void setFamilyid(String familyid) {
        this.familyid = familyid;
    }

    public int getMute() {
        return mute;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public int getAdEnable() {
        return adEnable;
    }

    public void setAdEnable(int adEnable) {
        this.adEnable = adEnable;
    }

    public int getBgType() {
        return bgType;
    }

    public void setBgType(int bgType) {
        this.bgType = bgType;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public String getBgPlayName() {
        return bgPlayName;
    }

    public void setBgPlayName(String bgPlayName) {
        this.bgPlayName = bgPlayName;
    }

    public int getBgPlayStatus() {
        return bgPlayStatus;
    }

    public void setBgPlayStatus(int bgPlayStatus) {
        this.bgPlayStatus = bgPlayStatus;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    public void setDisplayWidth(int displayWidth) {
        this.displayWidth = displayWidth;
    }

    public int getDisplayHeight() {
        return displayHeight;
    }

    public void setDisplayHeight(int displayHeight) {
        this.displayHeight = displayHeight;
    }

    public String getExtendConfig() {
        return extendConfig;
    }

    public void setExtendConfig(String extendConfig) {
        this.extendConfig = extendConfig;
    }

    public int getPlaysource() {
        return playsource;
    }

    public void setPlaysource(int playsource) {
        this.playsource = playsource;
    }

    public int getOfflinePlaySetting() {
        return offlinePlaySetting;
    }

    public void setOfflinePlaySetting(int offlinePlaySetting) {
        this.offlinePlaySetting = offlinePlaySetting;
    }

    /**
     * Like getPlay_name, the underscore in the accessor makes the bean property play_mode; keep
     * accessor and field names in step.
     */
    public int getPlay_mode() {
        return play_mode;
    }

    public void setPlay_mode(int play_mode) {
        this.play_mode = play_mode;
    }

    public String getProgramUrl() {
        return programUrl;
    }

    public void setProgramUrl(String programUrl) {
        this.programUrl = programUrl;
    }

    public String getScreenShortID() {
        return screenShortID;
    }

    /**
     * The screenShort fields and screenShotTime are independent; setting the ID or URL doesn't
     * stamp a time.
     */
    public void setScreenShortID(String screenShortID) {
        this.screenShortID = screenShortID;
    }

    public String getScreenShortURL() {
        return screenShortURL;
    }

    public void setScreenShortURL(String screenShortURL) {
        this.screenShortURL = screenShortURL;
    }

    public long getScreenShotTime() {
        return screenShotTime;
    }

    public void setScreenShotTime(long screenShotTime) {
        this.screenShotTime = screenShotTime;
    }

    /**
     * A boolean getter uses the is prefix, so bean tools report the property as activestatus.
     */
    public boolean isActivestatus() {
        return activestatus;
    }

    public void setActivestatus(boolean activestatus) {
        this.activestatus = activestatus;
    }

    public long getActivatedate() {
        return activatedate;
    }

    public void setActivatedate(long activatedate) {
        this.activatedate = activatedate;
    }

    public long getActivateexpirationdate() {
        return activateexpirationdate;
    }

    public void setActivateexpirationdate(long activateexpirationdate) {
        this.activateexpirationdate = activateexpirationdate;
    }

    public boolean isBroadcastactivestatus() {
        return broadcastactivestatus;
    }

    public void setBroadcastactivestatus(boolean broadcastactivestatus) {
        this.broadcastactivestatus = broadcastactivestatus;
    }

    public long getBroadcastdate() {
        return broadcastdate;
    }

    public void setBroadcastdate(long broadcastdate) {
        this.broadcastdate = broadcastdate;
    }

    public long getBroadcastexpirationdate() {
        return broadcastexpirationdate;
    }

    public void setBroadcastexpirationdate(long broadcastexpirationdate) {
        this.broadcastexpirationdate = broadcastexpirationdate;
    }

    /**
     * Same is-prefix rule as isActivestatus: the bean property is mqttEnable.
     */
    public boolean isMqttEnable() {
        return mqttEnable;
    }

    public void setMqttEnable(boolean mqttEnable) {
        this.mqttEnable = mqttEnable;
    }
}
