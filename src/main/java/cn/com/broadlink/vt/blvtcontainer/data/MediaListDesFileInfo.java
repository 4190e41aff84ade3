/*
 * Besides plain accessors, only inValidityTime has logic: it tests the wall clock against the two
 * bounds each time it is called, so the answer changes as time passes.
 */
package cn.com.broadlink.vt.blvtcontainer.data;

import cn.com.broadlink.vt.blvtcontainer.data.event.EventBusMediaPlayInfo;

import java.util.List;

/**
 * Media list description file pushed by the platform (fastjson bean): the media to play and the
 * time span (ms since the epoch) in which the list is valid; a time of 0 leaves that end open.
 */
public class MediaListDesFileInfo {

    private String url;
    private List<EventBusMediaPlayInfo> list;
    private long validStartTime;
    private long validEndTime;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<EventBusMediaPlayInfo> getList() {
        return list;
    }

    public void setList(List<EventBusMediaPlayInfo> list) {
        this.list = list;
    }

    public long getValidStartTime() {
        return validStartTime;
    }

    public void setValidStartTime(long validStartTime) {
        this.validStartTime = validStartTime;
    }

    public long getValidEndTime() {
        return validEndTime;
    }

    public void setValidEndTime(long validEndTime) {
        this.validEndTime = validEndTime;
    }

    public boolean inValidityTime() {
        long now = System.currentTimeMillis();
        // Both bounds are inclusive and any value at or below 0 counts as open. Example: start 0,
        // end 1000, now 500 gives true; now 1500 fails the end test and gives false.
        return (validStartTime <= 0 || now >= validStartTime) && (validEndTime <= 0 || now <= validEndTime);
    }
}
