/*
 * Unbind request: the AddedAppInfo fields for the app itself, plus a list of related devices that
 * is empty by default.
 */
package cn.com.broadlink.vt.blvtcontainer.http.service.data.cluster;

import java.util.ArrayList;
import java.util.List;

public class ParamUnBoundApp extends AddedAppInfo {

    private List<AddedAppInfo> relateddev = new ArrayList<>();

    public List<AddedAppInfo> getRelateddev() {
        return relateddev;
    }

    public void setRelateddev(List<AddedAppInfo> relateddev) {
        this.relateddev = relateddev;
    }
}
