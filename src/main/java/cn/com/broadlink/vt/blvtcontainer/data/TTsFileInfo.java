/*
 * A plain two-field bean: text may be null until set, and loopCount starts at 0 and is stored
 * without any range check.
 */
package cn.com.broadlink.vt.blvtcontainer.data;

/**
 * TTS 播放队列中的一项
 */
public class TTsFileInfo {
    private String text;
    private int loopCount;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }
}
