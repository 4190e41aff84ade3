package cn.com.broadlink.vt.blvtcontainer.data.event;

/**
 * Show the screensaver.
 */
public class EventBusScreenSaver {
}
