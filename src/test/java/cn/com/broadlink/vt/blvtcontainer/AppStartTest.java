/*
 * Robolectric tests of startup. They check that the manifest's application finished its onCreate
 * work, that activation data is rejected until it is complete and is then kept in shared
 * preferences, and that device info is derived once and read back from the database. The runner
 * gives each test a fresh application and data directory, so the empty-state asserts hold at the
 * start of each test.
 */
package cn.com.broadlink.vt.blvtcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import cn.com.broadlink.vt.blvtcontainer.common.AppActivateConfig;
import cn.com.broadlink.vt.blvtcontainer.data.AppConstants;
import cn.com.broadlink.vt.blvtcontainer.data.bean.BLVTDeviceInfo;
import cn.com.broadlink.vt.blvtcontainer.db.VTDeviceInfoDBHelper;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.ParamDeviceActivate;
import cn.com.broadlink.vt.blvtcontainer.tools.BLCrashUtils;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory;
import xyz.doikki.videoplayer.player.VideoViewManager;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The manifest's application ran onCreate through: screen size, device status, crash hook, player. */
    @Test
    public void applicationStartsWhole() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BestSignApplication);
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        // The app's screen size constants must match the display metrics Robolectric reports.
        assertEquals(metrics.widthPixels, AppConstants.P_WIDTH);
        assertEquals(metrics.heightPixels, AppConstants.P_HEIGHT);
        // DeviceStatusProvider.init loaded the status and completed the stored extend config with the ip
        String extendConfig = app.getSharedPreferences("device_status", Context.MODE_PRIVATE).getString("extendconfig", null);
        assertTrue(JSON.parseObject(extendConfig).containsKey("ip"));
        // startsWith matches the private nested handler class, whose name begins with
        // BLCrashUtils's name.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName()
                .startsWith(BLCrashUtils.class.getName()));
        assertTrue(VideoViewManager.getConfig().mPlayerFactory instanceof ExoMediaPlayerFactory);
        assertNotNull(BestSignApplication.getThumbnailCache(app));
    }

    /** No activation passes without its licence or a host; a complete one is stored on disk. */
    @Test
    public void activationNeedsCompleteDataAndIsKept() throws Exception {
        AppActivateConfig config = AppActivateConfig.getInstance();
        // Nothing has been saved yet, so the config counts as in error.
        assertTrue(config.dataError());
        ParamDeviceActivate data = JSON.parseObject("{\"platformHost\":\"platform.test\",\"clusterHost\":"
                + "\"cluster.test\",\"deviceHttpServer\":\"gw.test\",\"deviceTcpServer\":\"tcp.test\",\"lid\":\"L1\"}",
                ParamDeviceActivate.class);
        assertTrue(data.dataError());
        // Saving data that fails its own check leaves the config still in error.
        config.save(data);
        assertTrue(config.dataError());

        data.setLicense("licence-1");
        assertFalse(data.dataError());
        config.save(data);
        assertFalse(config.dataError());
        // a restart reads the preferences file again
        File stored = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs/app_activate_config.xml");
        String xml = new String(Files.readAllBytes(stored.toPath()), "UTF-8");
        // The raw XML is searched for the stored entries, which shows that the values reached the
        // file and not only memory.
        assertTrue(xml.contains("\"license\">licence-1<") && xml.contains("\"deviceTcpServer\">tcp.test<"));
        assertEquals("L1", config.getLid());
    }

    /** The device info is made once: mac from the did, device type from the product id, a random aes key. */
    @Test
    public void deviceInfoIsDerivedAndKept() {
        VTDeviceInfoDBHelper db = VTDeviceInfoDBHelper.getInstance();
        // A fresh database holds no device info.
        assertNull(db.getDeviceInfo());
        // The asserts below expect the did's last twelve hex digits as the mac, and 0xac21 from
        // the pid's 21 ac pair read low byte first.
        BLVTDeviceSDK.createDeviceInfo("00000000000000000000b4430d112233", "00000000000000000000000021ac0000", "Screen");
        // The name and the lock flag are written to the row just made.
        db.upDeviceInfo("Hall", true);
        BLVTDeviceInfo info = VTDeviceInfoDBHelper.getInstance().getDeviceInfo();
        assertEquals("b4:43:0d:11:22:33", info.getMac());
        assertEquals(0xac21, info.getDeviceType());
        // 32 lower-case hex digits, that is 16 random bytes.
        assertTrue(info.getAeskey().matches("[0-9a-f]{32}"));
        assertEquals("Hall", info.getName());
        assertTrue(info.isLock());
    }
}
