/*
 * Result carrying a list of AddAppInfo entries; the list starts empty, but setData can replace it
 * with null.
 */
package cn.com.broadlink.vt.blvtcontainer.http.service.data.cluster;

import cn.com.broadlink.vt.blvtcontainer.http.service.data.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class ResultAddAppList extends BaseResult {
    private List<AddAppInfo> data = new ArrayList<>();

    public List<AddAppInfo> getData() {
        return data;
    }

    public void setData(List<AddAppInfo> data) {
        this.data = data;
    }
}
