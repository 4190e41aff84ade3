package cn.com.broadlink.vt.blvtcontainer.data.event;

/**
 * Play the program saved in AppControlConfig.
 */
public class EventBusPlayProgram {
}
