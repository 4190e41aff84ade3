/*
 * States of the device connection; BLVTBridger matches library event codes against these ordinals.
 */
package cn.com.broadlink.vt.blvtcontainer.vt;

public enum DeviceConnectState {

    DEVICE_OFFLINE,

    DEVICE_ONLINE,

    DEVICE_CONTORL_DATA,

    DEVICE_ERROR,

    DEVICE_CONN_START,

    DEVICE_CONN_SUCCESS,

    DEVICE_CONN_FAILED,

    DEVICE_UNKOWN

}
