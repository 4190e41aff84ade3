/*
 * Turns device commands into what the screen shows. EventBus events for a media item, the
 * screensaver, a program or an app page arrive on the main thread, and each one clears the current
 * playback before it shows one of four stacked views through showView. A program is a list played
 * by playNextProgramItem: video completion moves it on, and for images a delayed handler post
 * does. The synergy HTTP server runs from onCreate to onDestroy and calls the listener methods at
 * the bottom to seek, start or pause the same VideoView in work mode.
 */
package cn.com.broadlink.vt.blvtcontainer.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.broadlink.vt.blvtcontainer.base.BLBaseActivity;
import cn.com.broadlink.vt.blvtcontainer.common.synergywork.PlayWorkModeManager;
import cn.com.broadlink.vt.blvtcontainer.common.synergywork.SynergyHttpServer;
import cn.com.broadlink.vt.blvtcontainer.data.MediaListDesFileInfo;
import cn.com.broadlink.vt.blvtcontainer.data.event.EventBusIotDeviceControl;
import cn.com.broadlink.vt.blvtcontainer.data.event.EventBusMediaPlayInfo;
import cn.com.broadlink.vt.blvtcontainer.data.event.EventBusPlayProgram;
import cn.com.broadlink.vt.blvtcontainer.data.event.EventBusScreenSaver;
import cn.com.broadlink.vt.blvtcontainer.http.AppCommonService;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.DataMediaPrepared;
import cn.com.broadlink.vt.blvtcontainer.jsbridge.LinkLinkAppNativeBridger;
import cn.com.broadlink.vt.blvtcontainer.mediaplay.AppControlConfig;
import cn.com.broadlink.vt.blvtcontainer.mediaplay.DeviceStatusProvider;
import cn.com.broadlink.vt.blvtcontainer.provider.PlatformPushContentDownloader;
import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;

import com.alibaba.fastjson.JSON;
import com.broadlink.vt.miracast.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Main screen: shows what the device commands ask for (a media file, the screensaver, a program,
 * an app page) and is the player that the synergy HTTP endpoints drive.
 */
public class MainActivity extends BLBaseActivity implements SynergyHttpServer.OnHttpRequestListener {

    /**
     * File types of the foreground player; audio is BGMediaPlayManager.FILE_TYPE_AUDIO.
     */
    public static final int FILE_TYPE_VIDEO = 1;
    /**
     * play compares a file type only with this value; every other type, 1 included, goes to the
     * VideoView.
     */
    public static final int FILE_TYPE_IMAGE = 3;

    /**
     * How long an image item of a program stays before the next item.
     */
    private static final int PROGRAM_IMAGE_TIME = 10 * 1000;

    /**
     * Only one of these four views is visible at a time; showView switches between them.
     */
    private VideoView mVideoView;
    private ImageView mIvImage;
    private WebView   mWebView;
    private TextView  mTvMessage;

    /**
     * Page JavaScript sees this bridger under the name LinkLinkAppNativeBridger, and it calls back
     * into the page through evaluateJavascript; onDestroy destroys it.
     */
    private LinkLinkAppNativeBridger    mNativeBridger;
    /**
     * Non-null only while a program plays; setting it to null ends the chain of next items,
     * because playNextProgramItem then returns at once.
     */
    private List<EventBusMediaPlayInfo> mProgramList;
    /**
     * Counts the items started and is never wrapped; the list position is this count modulo the
     * list size.
     */
    private int                         mProgramIndex;
    /**
     * Volume for the next prepared video, taken from the item's volume divided by 100: an item
     * volume of 80 becomes 0.8.
     */
    private float                       mVolume = 1f;

    /**
     * Carries the image timer of a program and the delayed synergy start; play and stopPlay remove
     * all of its posts, so a stale advance or start never runs.
     */
    private final Handler             mHandler     = new Handler(Looper.getMainLooper());
    /**
     * Holds the image downloads, which are disposed in onDestroy so that no late result reaches
     * the views.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The fields must be set before initWebView and the state listener below use them.
        findView();
        initWebView();
        // The player, made when playing starts, takes the item's volume; a finished program item
        // moves on to the next one.
        mVideoView.addOnStateChangeListener(new BaseVideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                if (playState == BaseVideoView.STATE_PREPARING) {
                    // The volume is applied while preparing because play sets mVolume after
                    // setUrl, before the player exists.
                    mVideoView.setVolume(mVolume, mVolume);
                } else if (playState == BaseVideoView.STATE_PLAYBACK_COMPLETED) {
                    playNextProgramItem();
                }
            }
        });
        // Registered only after the views are ready, since every subscriber touches them.
        EventBus.getDefault().register(this);
        // This activity is the request listener, so the server's synergy calls arrive in
        // onPlayProgressSync, onReceiveMediaPrepared, onStartPlay and onMediaControl.
        SynergyHttpServer.getInstance().startHttpServer(this);
    }

    private void findView() {
        mVideoView = findViewById(R.id.video_view);
        mIvImage = findViewById(R.id.iv_image);
        mWebView = findViewById(R.id.web_view);
        mTvMessage = findViewById(R.id.tv_message);
    }

    private void initWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mNativeBridger = new LinkLinkAppNativeBridger(new LinkLinkAppNativeBridger.CallWebViewMethodInterface() {
            @Override
            public void load(String method, String data) {
                // JSON.toJSONString turns data into a quoted JavaScript string literal, so method
                // "f" with data a"b runs f("a\"b"). The call is posted to the UI thread because
                // WebView must be used there.
                runOnUiThread(() -> mWebView.evaluateJavascript(method + "(" + JSON.toJSONString(data) + ")", null));
            }

            @Override
            public void thirdSDKStartError(String error) {
                BLLogUtil.error("MainActivity thirdSDKStartError:" + error);
            }
        });
        mWebView.addJavascriptInterface(mNativeBridger, "LinkLinkAppNativeBridger");
    }

    @Override
    protected boolean showMenu() {
        return false;
    }

    @Override
    public int pageType() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        SynergyHttpServer.getInstance().stopHttpServer();
        // Pending posts are removed before the player is released, so a queued start or image
        // advance cannot run after destroy.
        mHandler.removeCallbacksAndMessages(null);
        mDisposables.dispose();
        mVideoView.release();
        mNativeBridger.destroy();
        mWebView.destroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayMedia(EventBusMediaPlayInfo info) {
        // A direct play ends any program, so a later video completion does not advance it.
        mProgramList = null;
        // false means no status record here and no image timer, so a direct image stays on screen
        // until the next command.
        play(info, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenSaver(EventBusScreenSaver event) {
        // The screensaver image comes from the device status and replaces anything playing or
        // queued.
        stopPlay();
        String url = DeviceStatusProvider.getInstance().getStatus().getScreenSaverImage();
        BLLogUtil.error("MainActivity screensaver:" + url);
        showImage(url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayProgram(EventBusPlayProgram event) {
        // Downloads the program description from the configured URL. Only onSuccess starts a new
        // program; the other outcomes go through showMessage, which also stops the current
        // playback.
        new PlatformPushContentDownloader().receive(AppControlConfig.getInstance().getUrl(), new PlatformPushContentDownloader.OnDownloadCallback() {
            @Override
            public void onStart(String url) {

            }

            @Override
            public void onSuccess(String url, MediaListDesFileInfo mediaListDesFileInfo) {
                stopPlay();
                mProgramList = mediaListDesFileInfo.getList();
                // The index resets so that the new program starts at its first item.
                mProgramIndex = 0;
                playNextProgramItem();
            }

            @Override
            public void onInvalidTime(String url, MediaListDesFileInfo mediaListDesFileInfo) {
                showMessage(getString(R.string.program_invalid_time));
            }

            @Override
            public void onFileEmpty(String url, MediaListDesFileInfo mediaListDesFileInfo) {
                showMessage(getString(R.string.program_empty));
            }

            @Override
            public void onFailed(String url) {
                showMessage(getString(R.string.program_download_failed));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIotDeviceControl(EventBusIotDeviceControl event) {
        // Playback stops before the page is shown, so no video keeps playing behind the web view.
        stopPlay();
        String url = AppControlConfig.getInstance().getUrl();
        BLLogUtil.error("MainActivity show app:" + event.getAppName() + " url:" + url);
        showView(mWebView);
        mWebView.loadUrl(url);
    }

    /**
     * Program items play in order and start again after the last one.
     */
    private void playNextProgramItem() {
        // Without a program, a video completion or a leftover call does nothing.
        if (mProgramList == null) {
            return;
        }
        // With 3 items, index 0, 1, 2 plays items 0, 1, 2 and index 3 plays item 0 again.
        play(mProgramList.get(mProgramIndex++ % mProgramList.size()), true);
    }

    private void play(EventBusMediaPlayInfo info, boolean isRecordFile) {
        BLLogUtil.error("MainActivity play url:" + info.getUrl());
        // Removing the posts first cancels the image timer of the previous item, so it cannot cut
        // this item short.
        mHandler.removeCallbacksAndMessages(null);
        // The previous video is released before the view takes a new url or is hidden behind an
        // image.
        mVideoView.release();
        if (info.getFileType() == FILE_TYPE_IMAGE) {
            showImage(info.getUrl());
            if (isRecordFile) {
                // Only program items get a timer; the timer calls playNextProgramItem after
                // PROGRAM_IMAGE_TIME.
                mHandler.postDelayed(this::playNextProgramItem, PROGRAM_IMAGE_TIME);
            }
        } else {
            showView(mVideoView);
            mVideoView.setUrl(info.getUrl());
            mVolume = info.getVolume() / 100f;
            // A synergy work waits for its start time (onStartPlay or mediaControl).
            if (!info.isWorkMode()) {
                mVideoView.start();
            }
        }
        // A direct play is recorded by AppMediaPlayStatusRecorder; program items are recorded here.
        if (isRecordFile) {
            // Program items record their name, type and url as the foreground play every time one
            // starts.
            DeviceStatusProvider.getInstance().setFGPlayUrl(info.getName(), info.getType(), info.getUrl(), true);
        }
    }

    private void stopPlay() {
        // Clearing the list first means a completion that arrives after the release does not start
        // a program item.
        mProgramList = null;
        mHandler.removeCallbacksAndMessages(null);
        mVideoView.release();
    }

    /**
     * A network url is fetched with the app's http client; anything else is read as a local file.
     */
    private void showImage(String url) {
        showView(mIvImage);
        if (URLUtil.isNetworkUrl(url)) {
            // The body is fetched and decoded on an io thread and the bitmap is set on the main
            // thread. A failure is only logged, so the view keeps whatever it showed before.
            mDisposables.add(AppCommonService.Creater.downloadService().fileDownLoad(new HashMap<>(), url)
                    .map(body -> BitmapFactory.decodeStream(body.byteStream()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(mIvImage::setImageBitmap, e -> BLLogUtil.error("MainActivity image failed:" + url + " " + e)));
        } else {
            // decodeFile gives null for a file it cannot read or decode, and setting null leaves
            // the image view empty.
            mIvImage.setImageBitmap(BitmapFactory.decodeFile(url));
        }
    }

    private void showMessage(String message) {
        // A message always ends playback first, so nothing plays behind the text.
        stopPlay();
        BLLogUtil.error("MainActivity " + message);
        mTvMessage.setText(message);
        showView(mTvMessage);
    }

    private void showView(View view) {
        // Each view is visible only when it is the one passed in.
        mVideoView.setVisibility(view == mVideoView ? View.VISIBLE : View.GONE);
        mIvImage.setVisibility(view == mIvImage ? View.VISIBLE : View.GONE);
        mWebView.setVisibility(view == mWebView ? View.VISIBLE : View.GONE);
        mTvMessage.setVisibility(view == mTvMessage ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPlayProgressSync(String url, long position) {
        // Only progress of the work that plays here is followed.
        if (url != null && url.equals(PlayWorkModeManager.getInstance().getWorkPlayUrl())) {
            BLLogUtil.error("MainActivity synergy progress sync:" + position);
            // Seeks to the position the server sends, with no check against the current position.
            mVideoView.seekTo(position);
        }
    }

    @Override
    public void onReceiveMediaPrepared(DataMediaPrepared data) {
        // Only logs in work mode; preparation itself runs through play and the VideoView.
        if (PlayWorkModeManager.getInstance().isWorkMode()) {
            BLLogUtil.error("MainActivity synergy media prepared");
        }
    }

    @Override
    public void onStartPlay(long startTime) {
        if (PlayWorkModeManager.getInstance().isWorkMode()) {
            BLLogUtil.error("MainActivity synergy start play at:" + startTime);
            // startTime is a wall-clock time in milliseconds, and the delay is its distance from
            // now: a start 1500 ms ahead waits 1500 ms, and one 200 ms in the past waits 0.
            mHandler.postDelayed(mVideoView::start, Math.max(0, startTime - System.currentTimeMillis()));
        }
    }

    @Override
    public void onMediaControl(boolean pause, long position) {
        if (PlayWorkModeManager.getInstance().isWorkMode()) {
            BLLogUtil.error("MainActivity synergy control pause:" + pause + " position:" + position);
            // The seek comes before pause or start, so both cases continue from the given
            // position.
            mVideoView.seekTo(position);
            if (pause) {
                mVideoView.pause();
            } else {
                mVideoView.start();
            }
        }
    }
}
