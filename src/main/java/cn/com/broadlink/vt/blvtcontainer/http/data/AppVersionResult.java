/*
 * Adds version and url as plain String fields on top of BaseResult; nothing here parses or
 * compares versions, and both read null until set.
 */
package cn.com.broadlink.vt.blvtcontainer.http.data;

import cn.com.broadlink.vt.blvtcontainer.http.service.data.BaseResult;

/**
 * Reply of the app-version query: the newest version and its download url, both empty when there
 * is none.
 */
public class AppVersionResult extends BaseResult {

    private String version;
    private String url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
