/*
 * Result listing the apps already added, as AddedAppInfo entries.
 */
package cn.com.broadlink.vt.blvtcontainer.http.service.data.cluster;

import cn.com.broadlink.vt.blvtcontainer.http.service.data.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class ResultQueryAddedAppList extends BaseResult {
    private List<AddedAppInfo> data = new ArrayList<>();

    public List<AddedAppInfo> getData() {
        // Never returns null: if setData stored null, a new empty list is returned each time, and
        // it is not stored back.
        return data == null ? new ArrayList<>() : data;
    }

    public void setData(List<AddedAppInfo> data) {
        this.data = data;
    }
}
