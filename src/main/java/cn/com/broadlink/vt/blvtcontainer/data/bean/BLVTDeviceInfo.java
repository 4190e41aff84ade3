/*
 * Mutable bean read and written whole by VTDeviceInfoDBHelper, which builds mac and deviceType
 * from did and name and stores lock as an integer column.
 */
package cn.com.broadlink.vt.blvtcontainer.data.bean;

/**
 * The device's identity on the device link, as VTDeviceInfoDBHelper stores it (fastjson bean).
 */
public class BLVTDeviceInfo {

    private String  did;
    private String  name;
    private String  key;
    /**
     * As written by VTDeviceInfoDBHelper: the did's last 12 characters, lower-cased and
     * colon-separated, or an empty string when the did is shorter.
     */
    private String  mac;
    /**
     * 0 unless the name given at creation was 32 hex digits.
     */
    private int     deviceType;
    private String  aeskey;
    private boolean lock;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getAeskey() {
        return aeskey;
    }

    public void setAeskey(String aeskey) {
        this.aeskey = aeskey;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }
}
