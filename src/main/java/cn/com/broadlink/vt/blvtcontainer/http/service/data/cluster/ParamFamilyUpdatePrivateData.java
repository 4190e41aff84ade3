/*
 * Request body for updating a family's private data: the family id plus a list of entries, which
 * starts as an empty list ready for adding to.
 */
package cn.com.broadlink.vt.blvtcontainer.http.service.data.cluster;

import java.util.ArrayList;
import java.util.List;

public class ParamFamilyUpdatePrivateData {

    private String familyid;
    private List<FamilyDataPrivateDataInfo> datalist = new ArrayList<>();
    /**
     * Sent as 0 unless a caller sets another value.
     */
    private int updatefamily = 0;

    public String getFamilyid() {
        return familyid;
    }

    public void setFamilyid(String familyid) {
        this.familyid = familyid;
    }

    public List<FamilyDataPrivateDataInfo> getDatalist() {
        return datalist;
    }

    public void setDatalist(List<FamilyDataPrivateDataInfo> datalist) {
        this.datalist = datalist;
    }

    public int getUpdatefamily() {
        return updatefamily;
    }

    public void setUpdatefamily(int updatefamily) {
        this.updatefamily = updatefamily;
    }
}
