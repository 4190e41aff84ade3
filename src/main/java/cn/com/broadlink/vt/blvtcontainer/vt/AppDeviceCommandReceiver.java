/*
 * Callbacks the application implements to receive commands, version updates, name changes, resets
 * and version queries from the bridge.
 */
package cn.com.broadlink.vt.blvtcontainer.vt;

import java.util.HashMap;

public interface AppDeviceCommandReceiver {

	void onCommandReceiver(boolean isGet, HashMap<String, Object> params);

	void onVersionUpdate(String version);

	void onDeviceNameChange(String name, boolean lock);

	int versionCode();

	void onDeviceRest();

}
