/*
 * Drives LaunchActivity through its start-up paths against a local PlatformServer. These paths are
 * the QR panel carrying the device's HTTP address, activation posted to that HTTP server, the
 * network-error panel, the permission-denied dialog and the step on to the update check. setUp
 * starts the server and points bl.weather.host at it, picks a free port for the device link
 * through vt.link.port, and grants the permissions, so each test starts from the normal path and
 * changes only what it probes. Asynchronous work is awaited with waitFor, which the other test
 * classes also use.
 */
package cn.com.broadlink.vt.blvtcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.com.broadlink.vt.blvtcontainer.activity.launch.LaunchActivity;
import cn.com.broadlink.vt.blvtcontainer.activity.launch.StartUpdateCheckActivity;
import cn.com.broadlink.vt.blvtcontainer.common.AppActivateConfig;
import cn.com.broadlink.vt.blvtcontainer.common.AppHttpServer;
import cn.com.broadlink.vt.blvtcontainer.common.QrCodeFactory;
import cn.com.broadlink.vt.blvtcontainer.data.event.EventBusSetFamilyId;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.ParamDeviceActivate;
import cn.com.broadlink.vt.blvtcontainer.tools.BLNetworkUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLQrCodeUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.broadlink.vt.miracast.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * Granted in setUp; the permission test denies the same set.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Activation body with every field present; lic-1 is the license the activation test waits
     * for, and removing its entry makes the missing-field case.
     */
    static final String ACTIVATION = "{\"license\":\"lic-1\",\"platformHost\":\"127.0.0.1:1\","
            + "\"clusterHost\":\"127.0.0.1:1\",\"deviceHttpServer\":\"127.0.0.1:1\",\"deviceTcpServer\":\"127.0.0.1:1\"}";

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private PlatformServer mServer;
    private int mLinkPort;
    private ActivityController<LaunchActivity> mController;

    @Before
    public void setUp() throws Exception {
        // The platform server works in the rule's temporary folder, and its port becomes
        // bl.weather.host, the address the error-panel test shows the network check depends on.
        mServer = new PlatformServer(mFolder.getRoot());
        System.setProperty("bl.weather.host", "http://127.0.0.1:" + mServer.start());
        // A port found free at this moment, used for the link that activation starts; linkListens
        // probes the same port.
        mLinkPort = freePort();
        System.setProperty("vt.link.port", String.valueOf(mLinkPort));
        // Granting these up front keeps the permission prompt out of every test except the one
        // that denies them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    @After
    public void tearDown() {
        // Stops the activity, then the link that activation may have started, then the server; the
        // properties are cleared so they do not carry into other test classes.
        mController.pause().stop().destroy();
        BLVTDeviceSDK.stopVtDevice();
        mServer.stop();
        System.clearProperty("bl.weather.host");
        System.clearProperty("vt.link.port");
    }

    @Test
    public void qrPanelTakesTheActivationAndStartsTheDeviceLink() throws Exception {
        LaunchActivity activity = showQrPanel();
        String ip = BLNetworkUtils.getNetworkInfo(activity).ip;
        BitmapDrawable qr = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_qrcode)).getDrawable();
        // Decoding the bitmap with BLQrCodeUtils checks that the image carries the QrCodeFactory
        // content for ip:HTTP_PORT, not just that some image is shown.
        assertEquals(new QrCodeFactory().builder(ip + ":" + AppHttpServer.HTTP_PORT),
                BLQrCodeUtils.scanningImage(qr.getBitmap()).getText());
        assertEquals(activity.getString(R.string.bound_device_tip_3_ethernet, ip),
                ((TextView) activity.findViewById(R.id.tv_network_tip)).getText().toString());

        // Posting to the device's own HTTP server is the step that scanning the code leads to;
        // status 0 is the success answer.
        assertEquals("{\"status\":0}", post(ACTIVATION));
        // The stored license and the listening link may both come after the HTTP answer, hence the
        // wait for both.
        waitFor(() -> "lic-1".equals(AppActivateConfig.getInstance().getLicense()) && linkListens());
    }

    @Test
    public void activationWithMissingFieldsAnswersParamErrorAndStoresNothing() throws Exception {
        showQrPanel();
        // Dropping the license entry gives status -10001, and dataError still being true shows
        // that no activation was stored.
        assertEquals("{\"status\":-10001}", post(ACTIVATION.replace("\"license\":\"lic-1\",", "")));
        assertTrue(AppActivateConfig.getInstance().dataError());
    }

    @Test
    public void failedNetworkCheckShowsTheErrorPanelWithItsWiFiButton() throws Exception {
        // Overrides setUp's host with a port nothing listens on, so the network check fails.
        System.setProperty("bl.weather.host", "http://127.0.0.1:" + freePort());
        mController = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity activity = mController.get();
        waitFor(() -> activity.findViewById(R.id.layout_network_error).getVisibility() == View.VISIBLE);
        // The error panel replaces the QR panel rather than showing beside it.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_add_device_tip).getVisibility());

        activity.findViewById(R.id.btn_connect_wifi).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // On key-up, the menu key opens the system settings screen.
        activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void deniedPermissionsShowTheDialogThatLeadsToAppSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        mController = Robolectric.buildActivity(LaunchActivity.class).setup();
        // the system's permission request, answered "deny"
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The permission request is carried by the intent started above; building a
        // UtilsTransActivity with it and feeding that activity a result completes the request.
        Activity requester = Robolectric.buildActivity(UtilsTransActivity.class, request).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(requester).getLastRequestedPermission();
        requester.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        // Idling delivers the result back to the launch screen, which then shows the dialog.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Empties the queue of started activities, so the check below sees only what the positive
        // button starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the system screens started so far
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(mController.get()).getNextStartedActivity().getAction());
    }

    @Test
    public void familyIdOfAnActivatedDeviceGoesToTheUpdateCheck() throws Exception {
        LaunchActivity activity = showQrPanel();
        // Stored directly rather than over HTTP, so the device counts as activated before the
        // family id arrives.
        AppActivateConfig.getInstance().save(JSON.parseObject(ACTIVATION, ParamDeviceActivate.class));
        EventBus.getDefault().post(new EventBusSetFamilyId("family-1"));
        // A family id on an activated device makes the launch screen finish and start
        // StartUpdateCheckActivity.
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartUpdateCheckActivity.class.getName(), next.getComponent().getClassName());
    }

    private LaunchActivity showQrPanel() throws InterruptedException {
        mController = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity activity = mController.get();
        // Waits for both the panel and the QR drawable, since the image may be set after the panel
        // becomes visible.
        waitFor(() -> activity.findViewById(R.id.layout_add_device_tip).getVisibility() == View.VISIBLE
                && ((ImageView) activity.findViewById(R.id.iv_qrcode)).getDrawable() != null);
        return activity;
    }

    private static int freePort() throws IOException {
        // Binding port 0 takes any free port, and closing the socket on return leaves that port
        // free for the caller.
        try (ServerSocket free = new ServerSocket(0)) {
            return free.getLocalPort();
        }
    }

    private boolean linkListens() {
        // A successful connection means something listens on mLinkPort; the socket is closed at
        // once.
        try (Socket ignored = new Socket("127.0.0.1", mLinkPort)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Posts an activation body to the device's HTTP server on HTTP_PORT and returns the answer
     * text. getInputStream throws for an error status, so any answer read here came with a success
     * status.
     */
    static String post(String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:"
                + AppHttpServer.HTTP_PORT + "/device/licenseActivate").openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Idles the main looper before each check so posted UI work runs, and returns as soon as the
     * condition holds. It fails with "timed out" after ten seconds and sleeps 20 ms between tries
     * so background threads can progress.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }
}
