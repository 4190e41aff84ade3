/*
 * Activation record for one device, holding a usage status, an activation type, and start and end
 * times as longs. Its boolean helpers only compare the integer codes to fixed values.
 */
package cn.com.broadlink.vt.blvtcontainer.http.service.data.cluster;

public class DeviceActivateStatusInfo {

    private int usagestatus;
    private long activateendtime;
    private long activatestarttime;
    private int activetype;

    /**
     * True for usagestatus 0 or 1, while any other value, such as 2, gives false. A
     * default-constructed instance holds 0, so it counts as activated.
     */
    public boolean isActivated(){
        return getUsagestatus() == 1 || getUsagestatus() == 0;
    }

    public int getUsagestatus() {
        return usagestatus;
    }

    public void setUsagestatus(int usagestatus) {
        this.usagestatus = usagestatus;
    }

    public long getActivateendtime() {
        return activateendtime;
    }

    public void setActivateendtime(long activateendtime) {
        this.activateendtime = activateendtime;
    }

    public long getActivatestarttime() {
        return activatestarttime;
    }

    public void setActivatestarttime(long activatestarttime) {
        this.activatestarttime = activatestarttime;
    }

    public boolean isDeviceActive(){
        return getActivetype() == 1;
    }

    public boolean isPublicDeviceActive(){
        return getActivetype() == 3;
    }

    public int getActivetype() {
        return activetype;
    }

    public void setActivetype(int activetype) {
        this.activetype = activetype;
    }
}
