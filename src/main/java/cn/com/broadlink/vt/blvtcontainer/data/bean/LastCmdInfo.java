/*
 * Public fields; time is a boxed Long, so it starts null.
 */
package cn.com.broadlink.vt.blvtcontainer.data.bean;

/**
 * The last frame received and when, used to drop a repeat within one second.
 */
public class LastCmdInfo {

    public String cmd;
    public Long time;
}
