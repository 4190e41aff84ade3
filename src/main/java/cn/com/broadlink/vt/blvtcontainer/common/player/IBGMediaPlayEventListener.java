/*
 * Three callbacks share one id per playback, so an implementation can match progress and
 * completion reports to the start it saw for that id.
 */
package cn.com.broadlink.vt.blvtcontainer.common.player;

import java.util.List;

/**
 * Events of the background player; the id is the audio url or the utterance id.
 */
public interface IBGMediaPlayEventListener {

    void onStart(String id);

    void onPlayProgress(String id, List<String> textList, int start, int end);

    /**
     * error is true when playback failed.
     */
    void onCompleted(String id, boolean error);
}
