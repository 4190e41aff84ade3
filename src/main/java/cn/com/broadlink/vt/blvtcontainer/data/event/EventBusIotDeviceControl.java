/*
 * Immutable event: the constructor sets all three strings and only getters follow, so a subscriber
 * sees exactly what the sender passed, nulls included.
 */
package cn.com.broadlink.vt.blvtcontainer.data.event;

/**
 * An app (other than the program player) that the cloud asks the main screen to open.
 */
public class EventBusIotDeviceControl {

    private String appName;
    private String packageName;
    private String extension;

    public EventBusIotDeviceControl(String appName, String packageName, String extension) {
        this.appName = appName;
        this.packageName = packageName;
        this.extension = extension;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getExtension() {
        return extension;
    }
}
