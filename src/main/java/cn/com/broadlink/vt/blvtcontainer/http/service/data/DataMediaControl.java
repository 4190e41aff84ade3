/*
 * Bean of a media control message: whether play is paused and a duration, set and read through
 * plain accessors.
 */
package cn.com.broadlink.vt.blvtcontainer.http.service.data;

public class DataMediaControl {

    private boolean pause;
    private long    duration;

    public boolean isPause() {
        return pause;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
