/*
 * Robolectric tests of the activation-code screen, run against the platform HTTP server on a
 * temporary folder. setUp starts the server, points bl.weather.host and the mDNS interface at
 * loopback, grants permissions and brings the activity up. tearDown undoes each step so later
 * tests see none of it. The tests check that the QR payload is also advertised over mDNS, that
 * binding posts the config and closes the screen, what the accessibility service logs, and that
 * back kills the process.
 */
package cn.com.broadlink.vt.blvtcontainer;

import static cn.com.broadlink.vt.blvtcontainer.LaunchActivityTest.ACTIVATION;
import static cn.com.broadlink.vt.blvtcontainer.LaunchActivityTest.PERMISSIONS;
import static cn.com.broadlink.vt.blvtcontainer.LaunchActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

import cn.com.broadlink.vt.blvtcontainer.activity.launch.DeviceActivateCodeActivity;
import cn.com.broadlink.vt.blvtcontainer.common.AppActivateConfig;
import cn.com.broadlink.vt.blvtcontainer.data.event.EventBusSetFamilyId;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.ParamDeviceActivate;
import cn.com.broadlink.vt.blvtcontainer.receiver.DetectionService;
import cn.com.broadlink.vt.blvtcontainer.receiver.JMDNSService;
import cn.com.broadlink.vt.blvtcontainer.tools.BLQrCodeUtils;

import com.alibaba.fastjson.JSON;
import com.broadlink.vt.miracast.R;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceActivateCodeActivityTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * Configs posted on EventBus, collected by onConfig.
     */
    private final List<AppActivateConfig> mPosted = new ArrayList<>();
    private PlatformServer mServer;
    private ActivityController<DeviceActivateCodeActivity> mController;
    private DeviceActivateCodeActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // start returns the port it bound.
        mServer = new PlatformServer(mFolder.getRoot());
        System.setProperty("bl.weather.host", "http://127.0.0.1:" + mServer.start());
        // JmDNS's own setting: the interface it advertises on.
        System.setProperty("net.mdns.interface", "127.0.0.1");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        mController = Robolectric.buildActivity(DeviceActivateCodeActivity.class,
                new Intent(app, DeviceActivateCodeActivity.class)).setup();
        mActivity = mController.get();
        // Registered only after the activity is up, so anything posted during its startup is not
        // collected.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        mController.pause().stop().destroy();
        mServer.stop();
        // System properties outlive the test, so both are cleared.
        System.clearProperty("bl.weather.host");
        System.clearProperty("net.mdns.interface");
    }

    @Subscribe
    public void onConfig(AppActivateConfig config) {
        mPosted.add(config);
    }

    @Test
    public void qrPayloadIsAdvertisedAndBindingPostsTheConfigAndCloses() throws Exception {
        ImageView qr = mActivity.findViewById(R.id.iv_qrcode);
        // The QR image is set some time after setup, so the test waits for it.
        waitFor(() -> qr.getDrawable() != null);
        // Decoding the bitmap gives back the exact text the QR carries.
        String payload = BLQrCodeUtils.scanningImage(((BitmapDrawable) qr.getDrawable()).getBitmap()).getText();
        // Opening the screen must have enabled the app's accessibility service in secure settings.
        String service = new ComponentName(mActivity, DetectionService.class).flattenToString();
        assertTrue(Settings.Secure.getString(mActivity.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES).contains(service));
        assertEquals(1, Settings.Secure.getInt(mActivity.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED));

        // The client binds to loopback, the interface the app advertises on.
        try (JmDNS client = JmDNS.create(InetAddress.getLoopbackAddress(), "client")) {
            long deadline = System.currentTimeMillis() + 15_000;
            String advertised = null;
            // Each list call waits up to a second. If several services answer, the last one's
            // value is kept, and finding nothing within 15 seconds leaves null and fails the
            // equals.
            while (advertised == null && System.currentTimeMillis() < deadline) {
                for (ServiceInfo info : client.list(JMDNSService.SERVICE_TYPE, 1000)) {
                    advertised = info.getPropertyString(JMDNSService.KEY_QRCODE);
                }
            }
            assertEquals(payload, advertised);
        }

        // A complete activation followed by a family id is what lets the screen finish.
        AppActivateConfig.getInstance().save(JSON.parseObject(ACTIVATION, ParamDeviceActivate.class));
        EventBus.getDefault().post(new EventBusSetFamilyId("family-1"));
        waitFor(mActivity::isFinishing);
        // The config posted is the same singleton instance.
        assertSame(AppActivateConfig.getInstance(), mPosted.get(0));
    }

    @Test
    public void enabledAccessibilityServiceLogsWindowChangesOnly() {
        DetectionService detection = Robolectric.setupService(DetectionService.class);
        // A focus event, which should log nothing.
        AccessibilityEvent focus = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        detection.onAccessibilityEvent(focus);
        AccessibilityEvent window = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        window.setClassName("com.example.Player");
        window.setPackageName("com.example");
        detection.onAccessibilityEvent(window);
        // a window change may come without class and package names
        detection.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("DetectionService");
        // The test expects four lines from the two window changes together and none from the focus
        // event.
        assertEquals(4, logs.size());
        // The first line ends with the window's class name.
        assertTrue(logs.get(0).msg.endsWith("com.example.Player"));
    }

    @Test
    public void backLeavesTheApp() {
        mActivity.onBackPressed();
        assertTrue(mActivity.isFinishing());
        // ShadowProcess records the kill instead of ending the JVM, so the test can check it.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
