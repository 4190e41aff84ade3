/*
 * Each public method builds an event object through event, adds its own fields and hands it to
 * report, which sends it under the stored did.
 */
package cn.com.broadlink.vt.blvtcontainer.mediaplay.report;

import cn.com.broadlink.vt.blvtcontainer.data.bean.BLVTDeviceInfo;
import cn.com.broadlink.vt.blvtcontainer.db.VTDeviceInfoDBHelper;
import cn.com.broadlink.vt.blvtcontainer.vt.BLVTBridger;

import com.alibaba.fastjson.JSONObject;

/**
 * Reports play events up the device link, as JSON with an "event" name. Nothing is reported while
 * no device info exists (the device is not on the link then).
 */
public class EventMediaPlayReport {

    public static void appCrash(String message) {
        JSONObject event = event("appcrash");
        event.put("message", message);
        report(event);
    }

    public static void programReceived(String url) {
        JSONObject event = event("programreceived");
        event.put("url", url);
        report(event);
    }

    public static void controlPlay(int type, String name, String url) {
        JSONObject event = event("controlplay");
        event.put("type", type);
        event.put("name", name);
        event.put("url", url);
        report(event);
    }

    private static JSONObject event(String name) {
        // true makes fastjson keep insertion order, so "event" and "time" come first in the JSON,
        // ahead of the fields each method adds.
        JSONObject event = new JSONObject(true);
        event.put("event", name);
        // Wall-clock milliseconds taken when the event is built.
        event.put("time", System.currentTimeMillis());
        return event;
    }

    private static void report(JSONObject event) {
        // Read from the database for each event, so reports begin as soon as device info is
        // stored.
        BLVTDeviceInfo info = VTDeviceInfoDBHelper.getInstance().getDeviceInfo();
        if (info != null) {
            BLVTBridger.getInstance().reportData(info.getDid(), event.toJSONString());
        }
    }
}
