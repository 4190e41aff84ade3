/*
 * Bean of a media play message carrying only a start time as a long.
 */
package cn.com.broadlink.vt.blvtcontainer.http.service.data;

public class DataMediaPlay {

    private long startTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
