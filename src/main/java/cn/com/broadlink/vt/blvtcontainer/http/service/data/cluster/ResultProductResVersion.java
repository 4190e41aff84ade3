/*
 * Result listing ProductResourceVersion entries under the versions field rather than data; the
 * list starts empty and setVersions replaces it wholesale.
 */
package cn.com.broadlink.vt.blvtcontainer.http.service.data.cluster;

import cn.com.broadlink.vt.blvtcontainer.http.service.data.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class ResultProductResVersion extends BaseResult {

    private List<ProductResourceVersion> versions = new ArrayList<>();

    public List<ProductResourceVersion> getVersions() {
        return versions;
    }

    public void setVersions(List<ProductResourceVersion> versions) {
        this.versions = versions;
    }
}
