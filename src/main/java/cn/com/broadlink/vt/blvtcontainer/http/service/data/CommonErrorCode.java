/*
 * Shared integer result codes: zero for success, negative values for failures.
 */
package cn.com.broadlink.vt.blvtcontainer.http.service.data;

public class CommonErrorCode {
    public static int SUCCESS = 0;
    public static int PARAM_ERROR = -10001;
    public static int SERVICE_ERROR = -10002;

}
