/*
 * Runs the launch screen's update check in Robolectric against a local PlatformServer that serves
 * a temporary folder. Each test first writes an APK named container_<version>.apk into that
 * folder. The server offers only an APK whose trailing number is above the caller's version, so
 * writing VERSION+1 makes an update available and writing only VERSION does not. setUp starts the
 * server and points AppServiceFactory at it before any activity is built. The check and the
 * download finish after setup() returns, so every result is polled with LaunchActivityTest.waitFor
 * rather than read straight away.
 */
package cn.com.broadlink.vt.blvtcontainer;

import static cn.com.broadlink.vt.blvtcontainer.LaunchActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.broadlink.vt.blvtcontainer.activity.MainActivity;
import cn.com.broadlink.vt.blvtcontainer.activity.launch.StartUpdateCheckActivity;
import cn.com.broadlink.vt.blvtcontainer.data.AppConstants;
import cn.com.broadlink.vt.blvtcontainer.http.rxjava.AppServiceFactory;

import com.broadlink.vt.miracast.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class StartUpdateCheckActivityTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards, so an APK written by
     * one test is never listed by the server in another.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private PlatformServer mServer;

    @Before
    public void setUp() throws Exception {
        // The rule has already created the root by the time @Before runs, so the server has a real
        // directory to list and serve.
        mServer = new PlatformServer(mFolder.getRoot());
        String host = "127.0.0.1:" + mServer.start();
        // Together with the host above, this sends the app's platform requests to the local server
        // over plain HTTP; tearDown clears it because system properties outlive the test and would
        // carry into later tests in the same JVM.
        System.setProperty("bl.host.format", "http://%s");
        AppServiceFactory.init(host, host);
    }

    @After
    public void tearDown() {
        // Stopping releases the port and shuts down the server's executor threads before the next
        // test starts a new server.
        mServer.stop();
        System.clearProperty("bl.host.format");
    }

    @Test
    public void newerVersionIsShownDownloadedAndInstalled() throws Exception {
        // Seeded random bytes make the content repeatable but not uniform, so the byte-for-byte
        // check at the end catches a truncated or reordered download that a zero-filled file would
        // hide.
        byte[] apk = new byte[200 * 1024];
        new Random(5).nextBytes(apk);
        // The server reads the number before ".apk" as the version: with VERSION 12 this file is
        // container_13.apk, and the tip must then read 12 and 13.
        Files.write(new File(mFolder.getRoot(), "container_" + (AppConstants.VERSION + 1) + ".apk").toPath(), apk);
        StartUpdateCheckActivity activity = showTip();
        assertEquals(activity.getString(R.string.format_fw_update_tip, String.valueOf(AppConstants.VERSION),
                String.valueOf(AppConstants.VERSION + 1)), ((TextView) activity.findViewById(R.id.tv_message)).getText().toString());

        // Agreeing starts the download; the installer intent checked next is only started once the
        // download has completed.
        activity.findViewById(R.id.btn_agree).performClick();
        Intent[] installer = new Intent[1];
        // The one-element array lets the lambda keep the intent it finds; getNextStartedActivity
        // removes the intent it returns, so it has to be captured at that moment rather than
        // fetched again.
        waitFor(() -> (installer[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        assertEquals(activity.getString(R.string.downing_apk, 100), loadingText(activity));
        // The download is written to the app's cache at apk/update.apk, and its bytes must equal
        // the served file exactly.
        assertArrayEquals(apk, Files.readAllBytes(new File(activity.getCacheDir(), "apk/update.apk").toPath()));
    }

    @Test
    public void noNewerVersionGoesToMainActivity() throws Exception {
        // Only a file at the app's own version is present; the server offers only versions
        // strictly above the caller's, so the reply has no version and the activity goes on to
        // MainActivity.
        Files.write(new File(mFolder.getRoot(), "container_" + AppConstants.VERSION + ".apk").toPath(), new byte[1024]);
        // showTip is not used here because the update tip must never appear in this case.
        StartUpdateCheckActivity activity = Robolectric.buildActivity(StartUpdateCheckActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedDownloadStaysOnTheLoadingViewWithTheFailure() throws Exception {
        // The file must exist while the version query lists the folder, or no update would be
        // offered and the tip would not appear.
        File apk = new File(mFolder.getRoot(), "container_" + (AppConstants.VERSION + 1) + ".apk");
        Files.write(apk.toPath(), new byte[1024]);
        StartUpdateCheckActivity activity = showTip();
        // Deleting the file after the tip is shown makes the later GET get a 404 from the server,
        // which forces the download to fail; the assert makes sure the delete really happened.
        assertTrue(apk.delete());

        activity.findViewById(R.id.btn_agree).performClick();
        String failed = activity.getString(R.string.downing_apk_failed);
        waitFor(() -> failed.equals(loadingText(activity)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_loading).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_update_tip).getVisibility());
        // Neither the installer nor MainActivity may have been started after the failure.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * setup() creates, starts and resumes the activity; the tip layout becomes visible only once
     * the version query has answered with a newer version.
     */
    private StartUpdateCheckActivity showTip() throws InterruptedException {
        StartUpdateCheckActivity activity = Robolectric.buildActivity(StartUpdateCheckActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.layout_update_tip).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** The text of the loading cover (its second child). */
    private static String loadingText(StartUpdateCheckActivity activity) {
        // The text is read as child 1 of view_loading, so a change to the order of that layout's
        // children breaks this cast.
        ViewGroup loading = activity.findViewById(R.id.view_loading);
        return ((TextView) loading.getChildAt(1)).getText().toString();
    }
}
