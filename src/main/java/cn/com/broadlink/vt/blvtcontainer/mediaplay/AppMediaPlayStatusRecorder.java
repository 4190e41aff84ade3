/*
 * Copies the name, type and url of a play event into the status kept by DeviceStatusProvider, for
 * background and foreground separately.
 */
package cn.com.broadlink.vt.blvtcontainer.mediaplay;

import cn.com.broadlink.vt.blvtcontainer.data.event.EventBusMediaPlayInfo;

/**
 * Records what is being played in the device status.
 */
public class AppMediaPlayStatusRecorder {

    public static void playBackGroundPlayContent(EventBusMediaPlayInfo info) {
        DeviceStatusProvider.getInstance().setBGPlayUrl(info.getName(), info.getType(), info.getUrl(), false);
    }

    public static void playForeGroundPlayContent(EventBusMediaPlayInfo info) {
        DeviceStatusProvider.getInstance().setFGPlayUrl(info.getName(), info.getType(), info.getUrl(), false);
    }
}
