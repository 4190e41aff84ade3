/*
 * Queues text-to-speech requests so that only one utterance plays at a time. A request that
 * arrives while nothing is playing goes straight to BGMediaPlayManager. Otherwise it waits in a
 * list, and the internal listener's completion callback starts the head of that list. Only when
 * the list is empty is the playing flag cleared and completion passed to the single outside
 * listener. That listener therefore hears onStart for each item but onCompleted only once per
 * batch.
 */
package cn.com.broadlink.vt.blvtcontainer.jsbridge;

import cn.com.broadlink.vt.blvtcontainer.common.player.BGMediaPlayManager;
import cn.com.broadlink.vt.blvtcontainer.common.player.IBGMediaPlayEventListener;
import cn.com.broadlink.vt.blvtcontainer.data.TTsFileInfo;
import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * @Description:   用于TTS队列播放
 */
public class TTSQueenPlay {

    private volatile static TTSQueenPlay singleton = null;

    private boolean                         mInPlayTTS = false;
    private LinkedList<TTsFileInfo>         ttsPlayQueue;
    private IBGMediaPlayEventListener       mMediaPlayEventListener;

    private TTSQueenPlay() {
        ttsPlayQueue = new LinkedList<>();
    }

    public static TTSQueenPlay INSTANCE() {
        if (singleton == null) {
            synchronized (TTSQueenPlay.class) {
                if (singleton == null) {
                    singleton = new TTSQueenPlay();
                }
            }
        }
        return singleton;
    }

    public void addPlayText(String text) {
        BLLogUtil.info("addText:" + text);

        TTsFileInfo info = new TTsFileInfo();
        info.setText(text);

        addPlayText(info);
    }

    public void addPlayText(TTsFileInfo info) {
        // The flag, not the queue, decides: an item is queued only while a playback is marked as
        // running.
        if (!mInPlayTTS) {
            playTTS(info);
        } else {
            ttsPlayQueue.add(info);
        }
    }

    public void destroy() {
        mInPlayTTS = false;
        ttsPlayQueue.clear();
        BGMediaPlayManager.stopAll();
        BGMediaPlayManager.removeMediaPlayEventListener(mIBGMediaPlayEventListener);
    }

    private void playTTS(TTsFileInfo info) {
        mInPlayTTS = true;
        // This pops the item when it came from the queue head; for a fresh item that is not in the
        // list it removes nothing.
        ttsPlayQueue.remove(info);
        BGMediaPlayManager.addMediaPlayEventListener(mIBGMediaPlayEventListener);
        BGMediaPlayManager.playTTS(null, info.getText());
    }

    private IBGMediaPlayEventListener mIBGMediaPlayEventListener = new IBGMediaPlayEventListener() {

        @Override
        public void onPlayProgress(String utteranceId, List<String> words, int start, int end) {

        }

        @Override
        public void onStart(String utteranceId) {
            mInPlayTTS = true;
            if (mMediaPlayEventListener != null) {
                mMediaPlayEventListener.onStart(utteranceId);
            }
        }

        @Override
        public void onCompleted(String utteranceId, boolean error) {
            // Playback moves on to the next item even when the finished one reported an error; the
            // error flag reaches the outside listener only for the last item.
            if (!ttsPlayQueue.isEmpty()) {
                TTsFileInfo ttsFileInfo = ttsPlayQueue.get(0);
                playTTS(ttsFileInfo);
            } else {
                mInPlayTTS = false;
                if (mMediaPlayEventListener != null) {
                    mMediaPlayEventListener.onCompleted(utteranceId, error);
                }
            }
        }
    };

    public void addMediaPlayEventListener(IBGMediaPlayEventListener listener) {
        mMediaPlayEventListener = listener;
    }
}
