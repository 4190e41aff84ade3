/*
 * Result carrying activation status records; unlike the other list results here, data has no
 * initial list and is null until set.
 */
package cn.com.broadlink.vt.blvtcontainer.http.service.data.cluster;

import cn.com.broadlink.vt.blvtcontainer.http.service.data.BaseResult;

import java.util.List;

public class ResultQueryAppActivateStatus extends BaseResult {

    private List<DeviceActivateStatusInfo> data;

    public List<DeviceActivateStatusInfo> getData() {
        return data;
    }

    public void setData(List<DeviceActivateStatusInfo> data) {
        this.data = data;
    }
}
