/*
 * Parameters of the page's tts call: the text to speak and how many times; loopCount stays 0 when
 * never set.
 */
package cn.com.broadlink.vt.blvtcontainer.jsbridge;

/**
 * tts(json) 的参数: {"text":"...","loopCount":1}
 */
public class JSParamTTS {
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
