/*
 * Result of a play-content query, adding one EventBusMediaPlayInfo to the common BaseResult
 * fields.
 */
package cn.com.broadlink.vt.blvtcontainer.http.service.data;

import cn.com.broadlink.vt.blvtcontainer.data.event.EventBusMediaPlayInfo;

public class DataQueryPlayContent extends BaseResult {

    private EventBusMediaPlayInfo fileInfo;

    public EventBusMediaPlayInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(EventBusMediaPlayInfo fileInfo) {
        this.fileInfo = fileInfo;
    }
}
