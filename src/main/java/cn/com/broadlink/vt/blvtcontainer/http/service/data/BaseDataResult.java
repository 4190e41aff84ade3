/*
 * Response wrapper that keeps its payload as a raw JSONObject and converts it to the requested
 * type only when dataInfo is called.
 */
package cn.com.broadlink.vt.blvtcontainer.http.service.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class BaseDataResult<T> extends BaseResult {

    private JSONObject data;

    public void setData(JSONObject data) {
        this.data = data;
    }

    /**
     * Returns null if either data or clazz is null.
     */
    public T dataInfo(Class<T> clazz){
        if(data != null && clazz != null) {
            return JSON.parseObject(data.toString(), clazz);
        }
        return null;
    }

    public JSONObject getData() {
        return data;
    }
}
