/*
 * Plays audio and speech outside the foreground player, one item at a time, through static state
 * shared by every caller. playMedia replaces whatever audio plays with a new MediaPlayer, and
 * playTTS creates TextToSpeech on first use and flushes earlier speech. mediaCompleted and
 * speechCompleted report an item only while its url or id is the current one, then clear it, so a
 * stop followed by a late framework callback is reported at most once. Start, progress and
 * completion events are posted to the main thread.
 */
package cn.com.broadlink.vt.blvtcontainer.common.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import cn.com.broadlink.vt.blvtcontainer.data.event.EventBusMediaPlayInfo;
import cn.com.broadlink.vt.blvtcontainer.tools.BLAppUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;

import java.util.ArrayList;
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

    /**
     * Copy-on-write lets listeners be added or removed while a posted loop is iterating over them.
     */
    private static final List<IBGMediaPlayEventListener> mListeners = new CopyOnWriteArrayList<>();
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Null when no audio player exists, for example after stopAll.
     */
    private static MediaPlayer mMediaPlayer;
    /**
     * Kept after stop so later speech reuses it; null only before the first use or after a failed
     * init.
     */
    private static TextToSpeech mTextToSpeech;
    /**
     * The whole text being spoken, given to listeners as the single entry of the progress list.
     */
    private static String mSpeakingText;
    // What plays now and has not been reported completed: the audio url, the utterance id.
    private static String mMediaUrl;
    private static String mSpeakingId;

    /**
     * 2 is background audio; 1 and 3 are not.
     */
    public static boolean isBackgroundType(int fileType) {
        return fileType == FILE_TYPE_AUDIO;
    }

    /**
     * A listener added twice is kept once.
     */
    public static void addMediaPlayEventListener(IBGMediaPlayEventListener listener) {
        // contains uses equals, so two equal listeners also count as one.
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
        // Neither a released player nor TextToSpeech.stop() reports onDone, so what they stopped is
        // reported completed here.
        mediaCompleted(mMediaUrl, false);
        speechCompleted(mSpeakingId, false);
    }

    public static void playMedia(EventBusMediaPlayInfo info) {
        // stopAll runs before mMediaUrl is replaced, so the previous audio is reported completed
        // under its own url.
        stopAll();
        String url = info.getUrl();
        MediaPlayer player = new MediaPlayer();
        // The player and url become current before setDataSource, so a failure there is reported
        // through mediaCompleted.
        mMediaPlayer = player;
        mMediaUrl = url;
        try {
            player.setDataSource(url);
        } catch (Exception e) {
            BLLogUtil.error(e);
            mediaCompleted(url, true);
            return;
        }
        // The volume is divided by 100 for each channel, so 50 becomes 0.5.
        player.setVolume(info.getVolume() / 100f, info.getVolume() / 100f);
        player.setOnPreparedListener(mp -> {
            mp.start();
            notifyStart(url);
        });
        // The callbacks capture url, so a callback from a replaced player fails the check in
        // mediaCompleted and reports nothing.
        player.setOnCompletionListener(mp -> mediaCompleted(url, false));
        player.setOnErrorListener((mp, what, extra) -> {
            mediaCompleted(url, true);
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        // Preparation is asynchronous; the prepared listener starts playback later.
        player.prepareAsync();
    }

    /**
     * Speaks the text; a null utteranceId gets a generated one.
     */
    public static void playTTS(String utteranceId, String text) {
        // A missing id becomes "tts_" plus the current time in milliseconds.
        String id = utteranceId != null ? utteranceId : "tts_" + System.currentTimeMillis();
        if (mTextToSpeech == null) {
            // Initialization is asynchronous; the first text is spoken from this callback once the
            // engine reports SUCCESS.
            mTextToSpeech = new TextToSpeech(BLAppUtils.getApp(), status -> {
                if (status == TextToSpeech.SUCCESS) {
                    mTextToSpeech.setOnUtteranceProgressListener(mUtteranceListener);
                    speak(id, text);
                } else {
                    // Clearing the field lets the next playTTS try to create the engine again; the
                    // failure is sent straight to listeners because mSpeakingId was never set.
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
        // The id is set before speak, so an early onStart or onDone from the engine matches it.
        mSpeakingId = id;
        // QUEUE_FLUSH drops anything queued, and an ERROR return is reported at once as a
        // completion with error.
        if (mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, id) == TextToSpeech.ERROR) {
            speechCompleted(id, true);
        }
    }

    private static final UtteranceProgressListener mUtteranceListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
            notifyStart(utteranceId);
        }

        @Override
        public void onRangeStart(String utteranceId, int start, int end, int frame) {
            // The engine calls this on its own thread; start and end are character offsets into
            // the text, and the list is built before the post.
            List<String> textList = Collections.singletonList(mSpeakingText);
            mHandler.post(() -> {
                for (IBGMediaPlayEventListener listener : mListeners) {
                    listener.onPlayProgress(utteranceId, textList, start, end);
                }
            });
        }

        @Override
        public void onDone(String utteranceId) {
            speechCompleted(utteranceId, false);
        }

        @Override
        public void onError(String utteranceId) {
            speechCompleted(utteranceId, true);
        }
    };

    /**
     * Reports the audio playing now as completed, once; another url is not reported.
     */
    private static synchronized void mediaCompleted(String url, boolean error) {
        // A null url or a url that is no longer current is ignored; the second report of the same
        // url finds mMediaUrl already cleared.
        if (url != null && url.equals(mMediaUrl)) {
            mMediaUrl = null;
            notifyCompleted(url, error);
        }
    }

    /**
     * Reports the utterance speaking now as completed, once; another id is not reported.
     */
    private static synchronized void speechCompleted(String id, boolean error) {
        // The same once-only rule for speech: only the current id is reported, and then it is
        // cleared.
        if (id != null && id.equals(mSpeakingId)) {
            mSpeakingId = null;
            notifyCompleted(id, error);
        }
    }

    private static void notifyStart(String id) {
        mHandler.post(() -> {
            for (IBGMediaPlayEventListener listener : mListeners) {
                listener.onStart(id);
            }
        });
    }

    /**
     * The listeners of the moment of completion are told, also one removed before the report runs.
     */
    private static void notifyCompleted(String id, boolean error) {
        // Copying the listeners at the moment of completion means later adds and removes do not
        // change who hears this report.
        List<IBGMediaPlayEventListener> listeners = new ArrayList<>(mListeners);
        mHandler.post(() -> {
            for (IBGMediaPlayEventListener listener : listeners) {
                listener.onCompleted(id, error);
            }
        });
    }
}
