/*
 * Carries one media item; MediaListDesFileInfo holds a list of these. Instances stay mutable after
 * being posted, so a field changed by one holder is seen by every holder of the same object.
 */
package cn.com.broadlink.vt.blvtcontainer.data.event;

/**
 * A media file to play (posted to MainActivity, also read and written as JSON).
 */
public class EventBusMediaPlayInfo {

    private int type;
    private String url;
    private String name;
    private int volume;
    private int fileType;
    private boolean workMode;

    /**
     * Needed for JSON reading: a mapper creates the object here and fills it through the setters,
     * leaving absent fields at 0, null or false.
     */
    public EventBusMediaPlayInfo() {
    }

    /**
     * Sets every field at once, for code that posts an item directly.
     */
    public EventBusMediaPlayInfo(int type, String url, String name, int volume, int fileType, boolean workMode) {
        this.type = type;
        this.url = url;
        this.name = name;
        this.volume = volume;
        this.fileType = fileType;
        this.workMode = workMode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public boolean isWorkMode() {
        return workMode;
    }

    public void setWorkMode(boolean workMode) {
        this.workMode = workMode;
    }
}
