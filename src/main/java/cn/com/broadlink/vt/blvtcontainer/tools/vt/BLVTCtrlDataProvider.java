/*
 * Turns a reply map into one JSON object string through fastjson; a HashMap gives its keys no
 * fixed order.
 */
package cn.com.broadlink.vt.blvtcontainer.tools.vt;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;

/**
 * Builds the JSON body of a device-control reply; keys with a null value are left out.
 */
public class BLVTCtrlDataProvider {

    public static String packageResult(HashMap<String, Object> params) {
        return JSON.toJSONString(params);
    }
}
