/*
 * Bean of a progress sync message: the url of the media and a duration, both set and read through
 * plain accessors.
 */
package cn.com.broadlink.vt.blvtcontainer.http.service.data;

public class DataMediaProgressSync {

    private String url;
    private long   duration;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
