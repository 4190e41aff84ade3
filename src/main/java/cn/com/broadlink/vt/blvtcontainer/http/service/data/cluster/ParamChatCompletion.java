/*
 * Request body for a chat completion: a message text plus a devInfo JSON object identifying the
 * device endpoint.
 */
package cn.com.broadlink.vt.blvtcontainer.http.service.data.cluster;

import com.alibaba.fastjson.JSONObject;

public class ParamChatCompletion {

    private String message;
    private JSONObject devInfo = new JSONObject();

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JSONObject getDevInfo() {
        return devInfo;
    }

    public void setDevInfo(JSONObject devInfo) {
        this.devInfo = devInfo;
    }

    /**
     * Builds a fresh object rather than writing into the current one, so an object passed earlier
     * to the other setter is left unchanged.
     */
    public void setDevInfo(String endpointid, String endpointpid) {
        JSONObject devInfo = new JSONObject();
        devInfo.put("endpointid", endpointid);
        devInfo.put("endpointpid", endpointpid);
        setDevInfo(devInfo);
    }
}
