package cn.com.broadlink.vt.blvtcontainer.common.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import cn.com.broadlink.vt.blvtcontainer.data.event.EventBusMediaPlayInfo;
import cn.com.broadlink.vt.blvtcontainer.tools.BLAppUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Background player of audio (MediaPlayer) and speech (TextToSpeech).
 * Listener events are delivered on the main thread.
 */
public class BGMediaPlayManager {

    /**
     * File type of audio, the only media file type played in the background.
     */
    public static final int FILE_TYPE_AUDIO = 2;

    private static final List<IBGMediaPlayEventListener> mListeners = new CopyOnWriteArrayList<>();
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    private static MediaPlayer mMediaPlayer;
    private static TextToSpeech mTextToSpeech;
    private static String mSpeakingText;

    public static boolean isBackgroundType(int fileType) {
        return fileType == FILE_TYPE_AUDIO;
    }

    /**
     * A listener added twice is kept once.
     */
    public static void addMediaPlayEventListener(IBGMediaPlayEventListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public static void removeMediaPlayEventListener(IBGMediaPlayEventListener listener) {
        mListeners.remove(listener);
    }

    public static void stopAll() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
        }
    }

    public static void playMedia(EventBusMediaPlayInfo info) {
        stopAll();
        String url = info.getUrl();
        MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        try {
            player.setDataSource(url);
        } catch (Exception e) {
            BLLogUtil.error(e);
            notifyCompleted(url, true);
            return;
        }
        player.setVolume(info.getVolume() / 100f, info.getVolume() / 100f);
        player.setOnPreparedListener(mp -> {
            mp.start();
            notifyStart(url);
        });
        player.setOnCompletionListener(mp -> notifyCompleted(url, false));
        player.setOnErrorListener((mp, what, extra) -> {
            notifyCompleted(url, true);
            return true;
        });
        player.prepareAsync();
    }

    /**
     * Speaks the text; a null utteranceId gets a generated one.
     */
    public static void playTTS(String utteranceId, String text) {
        String id = utteranceId != null ? utteranceId : "tts_" + System.currentTimeMillis();
        if (mTextToSpeech == null) {
            mTextToSpeech = new TextToSpeech(BLAppUtils.getApp(), status -> {
                if (status == TextToSpeech.SUCCESS) {
                    mTextToSpeech.setOnUtteranceProgressListener(mUtteranceListener);
                    speak(id, text);
                } else {
                    mTextToSpeech = null;
                    notifyCompleted(id, true);
                }
            });
        } else {
            speak(id, text);
        }
    }

    private static void speak(String id, String text) {
        mSpeakingText = text;
        if (mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, id) == TextToSpeech.ERROR) {
            notifyCompleted(id, true);
        }
    }

    private static final UtteranceProgressListener mUtteranceListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
            notifyStart(utteranceId);
        }

        @Override
        public void onRangeStart(String utteranceId, int start, int end, int frame) {
            List<String> textList = Collections.singletonList(mSpeakingText);
            mHandler.post(() -> {
                for (IBGMediaPlayEventListener listener : mListeners) {
                    listener.onPlayProgress(utteranceId, textList, start, end);
                }
            });
        }

        @Override
        public void onDone(String utteranceId) {
            notifyCompleted(utteranceId, false);
        }

        @Override
        public void onError(String utteranceId) {
            notifyCompleted(utteranceId, true);
        }
    };

    private static void notifyStart(String id) {
        mHandler.post(() -> {
            for (IBGMediaPlayEventListener listener : mListeners) {
                listener.onStart(id);
            }
        });
    }

    private static void notifyCompleted(String id, boolean error) {
        mHandler.post(() -> {
            for (IBGMediaPlayEventListener listener : mListeners) {
                listener.onCompleted(id, error);
            }
        });
    }
}
