/*
 * Sends play, app and program commands through VTMediaPlayHandler to a running MainActivity and
 * checks what its video, image, web and message views show. Media, pages and program lists are
 * files in the rule's temporary folder, fetched from a PlatformServer at mHost. Every
 * ShadowMediaPlayer is given media info so playback can start without real media. Asynchronous
 * results are awaited with LaunchActivityTest.waitFor, and tearDown stops the activity before the
 * server.
 */
package cn.com.broadlink.vt.blvtcontainer;

import static cn.com.broadlink.vt.blvtcontainer.LaunchActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.broadlink.vt.blvtcontainer.activity.MainActivity;
import cn.com.broadlink.vt.blvtcontainer.jsbridge.LinkLinkAppNativeBridger;
import cn.com.broadlink.vt.blvtcontainer.mediaplay.DeviceStatusProvider;
import cn.com.broadlink.vt.blvtcontainer.mediaplay.VTMediaPlayHandler;

import com.broadlink.vt.miracast.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import standin.PlatformServer;
import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Package id sent with every program command in this class; the value is used as given.
     */
    private static final String PROGRAM_PACKAGE = "000000000000000000000000f4130100";

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private PlatformServer mServer;
    private String mHost;
    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // A 4x4 RGB PNG gives the image items and the screen saver a real image to decode.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", new File(mFolder.getRoot(), "image.png"));
        mServer = new PlatformServer(mFolder.getRoot());
        mHost = "http://127.0.0.1:" + mServer.start() + "/";
        // Every data source reports 60000 ms of media and no preparation delay, so the video
        // player can reach the playing state.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
    }

    @After
    public void tearDown() {
        mController.pause().stop().destroy();
        mServer.stop();
    }

    @Test
    public void eachCommandShowsOnMainScreen() throws Exception {
        VideoView videoView = mActivity.findViewById(R.id.video_view);
        ImageView imageView = mActivity.findViewById(R.id.iv_image);
        WebView webView = mActivity.findViewById(R.id.web_view);

        // Volume 40 is expected to reach the player as 0.4, the command value over 100.
        VTMediaPlayHandler.controlScreen(1, mHost + "video.mp4", "video", 0, 40);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mHost + "video.mp4", DeviceStatusProvider.getInstance().getStatus().getUrl());
        assertEquals(BaseVideoView.STATE_PLAYING, videoView.getCurrentPlayState());
        // the player of the view plays at the command's volume
        MediaPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(videoView, "mMediaPlayer"), "mMediaPlayer");
        // The view's player wrapper keeps the Android MediaPlayer in a field also named
        // mMediaPlayer, which is read by reflection to reach the shadow's volume.
        assertEquals(0.4f, shadowOf(player).getLeftVolume(), 0.001f);

        VTMediaPlayHandler.controlApp("app", "pkg", mHost + "app.html", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mHost + "app.html", shadowOf(webView).getLastLoadedUrl());
        // An app command both loads the page and attaches the bridge to the WebView.
        assertTrue(shadowOf(webView).getJavascriptInterface("LinkLinkAppNativeBridger") instanceof LinkLinkAppNativeBridger);

        // The first item is the image, fileType 3, and the second a video, fileType 1; the checks
        // below expect the image to be shown first.
        write("program.json", "{\"list\":[{\"type\":1,\"url\":\"" + mHost + "image.png\",\"name\":\"one\",\"fileType\":3},"
                + "{\"type\":1,\"url\":\"" + mHost + "video.mp4\",\"name\":\"two\",\"fileType\":1}]}");
        VTMediaPlayHandler.controlApp("program", PROGRAM_PACKAGE, mHost + "program.json", "");
        waitFor(() -> imageView.getDrawable() != null);
        assertEquals(mHost + "image.png", DeviceStatusProvider.getInstance().getStatus().getUrl());
        assertEquals(View.VISIBLE, imageView.getVisibility());

        // Clearing the drawable makes the next wait see only the screen-saver image.
        imageView.setImageDrawable(null);
        DeviceStatusProvider.getInstance().setScreenSaverImage(mHost + "image.png");
        // With code 99 and no URL, the screen is expected to show the screen-saver image set just
        // above and hide the video view.
        VTMediaPlayHandler.controlScreen(99, null, null, 0, 0);
        waitFor(() -> imageView.getDrawable() != null);
        assertEquals(View.GONE, videoView.getVisibility());
    }

    @Test
    public void emptyAndExpiredProgramsShowWhy() throws Exception {
        TextView message = mActivity.findViewById(R.id.tv_message);
        write("empty.json", "{\"list\":[]}");
        VTMediaPlayHandler.controlApp("program", PROGRAM_PACKAGE, mHost + "empty.json", "");
        // An empty list leaves the program_empty message on the screen.
        waitFor(() -> mActivity.getString(R.string.program_empty).contentEquals(message.getText()));

        // An end time of 1 lies before any current clock reading, so the list is rejected as
        // expired even though its item is valid.
        write("expired.json", "{\"validEndTime\":1,\"list\":[{\"url\":\"" + mHost + "image.png\",\"fileType\":3}]}");
        VTMediaPlayHandler.controlApp("program", PROGRAM_PACKAGE, mHost + "expired.json", "");
        waitFor(() -> mActivity.getString(R.string.program_invalid_time).contentEquals(message.getText()));
        assertEquals(View.VISIBLE, message.getVisibility());
    }

    private void write(String name, String content) throws Exception {
        // Writes into the folder the platform server serves from, so each file is reachable under
        // mHost by its name.
        Files.write(new File(mFolder.getRoot(), name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }
}
