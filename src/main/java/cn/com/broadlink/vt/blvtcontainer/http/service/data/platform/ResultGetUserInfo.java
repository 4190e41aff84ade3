/*
 * Result of a user info request, carrying one BwpUserInfo in the info field.
 */
package cn.com.broadlink.vt.blvtcontainer.http.service.data.platform;

import cn.com.broadlink.vt.blvtcontainer.http.service.data.BaseResult;

public class ResultGetUserInfo extends BaseResult {

    private BwpUserInfo info;

    public BwpUserInfo getInfo() {
        return info;
    }

    public void setInfo(BwpUserInfo info) {
        this.info = info;
    }
}
