/*
 * Negative integer error codes reported for network failures and insufficient storage.
 */
package cn.com.broadlink.vt.blvtcontainer.http.service.data;

public class ErrorCodeCommon {
    public static final int NETWORK_ERROR = -22000;
    public static final int NO_SPACE = -22001; // /没有空间
}
