/*
 * Result of a private data query: the BaseResult fields plus the returned
 * FamilyDataPrivateDataInfo entries, which are an empty list until setData replaces it.
 */
package cn.com.broadlink.vt.blvtcontainer.http.service.data.cluster;

import cn.com.broadlink.vt.blvtcontainer.http.service.data.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class ResultFamilyPrivateDataInfo extends BaseResult {

    private List<FamilyDataPrivateDataInfo> data = new ArrayList<>();

    public List<FamilyDataPrivateDataInfo> getData() {
        return data;
    }

    public void setData(List<FamilyDataPrivateDataInfo> data) {
        this.data = data;
    }
}
