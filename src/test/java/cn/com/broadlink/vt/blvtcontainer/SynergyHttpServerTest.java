package cn.com.broadlink.vt.blvtcontainer;

import static cn.com.broadlink.vt.blvtcontainer.LaunchActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.com.broadlink.vt.blvtcontainer.activity.MainActivity;
import cn.com.broadlink.vt.blvtcontainer.common.synergywork.PlayWorkModeManager;

import com.alibaba.fastjson.JSON;
import com.broadlink.vt.miracast.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.PlatformServer;
import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

@RunWith(RobolectricTestRunner.class)
public class SynergyHttpServerTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private PlatformServer mServer;
    private String mWorkUrl;
    private ActivityController<MainActivity> mController;
    private VideoView mVideoView;

    @Before
    public void setUp() throws Exception {
        // The bytes are never decoded: under Robolectric the player takes its duration from the
        // media-info provider set below.
        Files.write(new File(mFolder.getRoot(), "work.mp4").toPath(), new byte[64]);
        mServer = new PlatformServer(mFolder.getRoot());
        mWorkUrl = "http://127.0.0.1:" + mServer.start() + "/work.mp4";
        // MediaInfo(60000, 0) means a duration of 60000 ms with no preparation delay, so the seeks
        // to 3000 and 5000 ms later in the test fall inside the media.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mVideoView = mController.get().findViewById(R.id.video_view);
    }

    @After
    public void tearDown() {
        // The activity is taken through pause, stop and destroy so that whatever it started on
        // setup is released before the next test.
        mController.pause().stop().destroy();
        mServer.stop();
        // The manager is a singleton that keeps the work URL across tests, so it is cleared here.
        PlayWorkModeManager.getInstance().clear();
    }

    @Test
    public void endpointsDriveTheWorkModePlayer() throws Exception {
        // the downloaded work is shown and waits for its start time
        assertEquals(0, post("wait", "{\"synergyWorkUrl\":\"" + mWorkUrl + "\"}"));
        // This log line shows the activity has received the work URL; the player must still be
        // idle because no start time has been given yet.
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("MainActivity play url:")));
        assertEquals(mWorkUrl, PlayWorkModeManager.getInstance().getWorkPlayUrl());
        assertEquals(BaseVideoView.STATE_IDLE, mVideoView.getCurrentPlayState());
        // The start time is 5 s ahead in wall-clock milliseconds, so playback must not begin until
        // the main looper's clock is moved forward.
        assertEquals(0, post("mediaPlay", "{\"startTime\":" + (System.currentTimeMillis() + 5000) + "}"));
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("MainActivity synergy start play")));
        assertEquals(BaseVideoView.STATE_IDLE, mVideoView.getCurrentPlayState());
        // The start was scheduled at most 5 s ahead, less any real time spent since it was
        // computed, so advancing the main looper by 5 s runs it and playback begins.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(BaseVideoView.STATE_PLAYING, mVideoView.getCurrentPlayState());

        // Pausing with a duration of 3000 leaves the player paused at 3000 ms, which the next
        // assertion checks.
        assertEquals(0, post("mediaControl", "{\"pause\":true,\"duration\":3000}"));
        waitFor(() -> mVideoView.getCurrentPlayState() == BaseVideoView.STATE_PAUSED);
        assertEquals(3000, mVideoView.getCurrentPosition());

        // A start time of 0 is already in the past, so playback resumes without any clock advance.
        assertEquals(0, post("mediaPlay", "{\"startTime\":0}"));
        waitFor(() -> mVideoView.getCurrentPlayState() == BaseVideoView.STATE_PLAYING);

        // A progress sync for the work that is already playing seeks it to 5000 ms.
        assertEquals(0, post("mediaPlayProgressSync", "{\"url\":\"" + mWorkUrl + "\",\"duration\":5000}"));
        waitFor(() -> mVideoView.getCurrentPosition() == 5000);

        assertEquals(0, post("mediaPrepared", "{}"));
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("synergy media prepared")));

        // The work already playing is not downloaded and started again.
        assertEquals(0, post("wait", "{\"synergyWorkUrl\":\"" + mWorkUrl + "\"}"));
        // A repeated wait has nothing to poll for, so the test gives the request thread 300 ms and
        // then runs any posted main-thread work. The position then staying at 5000 shows that the
        // work was neither reloaded nor restarted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5000, mVideoView.getCurrentPosition());
    }

    /** @return the status of the JSON reply */
    private static int post(String endpoint, String body) throws Exception {
        // The port is fixed, so the test needs the app's server to be on 15535 and nothing else
        // holding that port.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:15535/synergyWork/" + endpoint).openConnection();
        // Both timeouts bound each call, so a server that is missing or hangs fails the test after
        // 5 s instead of blocking it.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        // With output enabled, HttpURLConnection switches its default GET to POST when the body
        // stream is opened.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        // getInputStream throws on an HTTP error status of 400 or above, so a rejected request
        // fails the test before any status is parsed.
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(reply);
        }
        return JSON.parseObject(reply.toString("UTF-8")).getIntValue("status");
    }
}
