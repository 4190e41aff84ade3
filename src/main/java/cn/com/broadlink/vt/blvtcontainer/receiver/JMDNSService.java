/*
 * A lazily made singleton owns one JmDNS instance and one Wi-Fi multicast lock. start and stop
 * only queue work on the single executor, so they return at once and their work runs in call
 * order. Every start runs close first, before it registers again.
 */
package cn.com.broadlink.vt.blvtcontainer.receiver;

import android.content.Context;
import android.net.wifi.WifiManager;

import cn.com.broadlink.vt.blvtcontainer.common.AppHttpServer;
import cn.com.broadlink.vt.blvtcontainer.tools.BLAppUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/**
 * Advertises the activation QR payload over mDNS, so a phone can find the device without scanning.
 * JmDNS does network I/O, so start and stop run in order on one background thread. JmDNS binds to
 * the address of its own setting net.mdns.interface, else to the first non-loopback address.
 */
public class JMDNSService {

    public static final String SERVICE_TYPE = "_http._tcp.local.";
    public static final String SERVICE_NAME = "blvtcontainer";
    public static final String KEY_QRCODE = "qrcode";

    /**
     * volatile lets the double-checked lock in INSTANCE hand a fully built object to other
     * threads.
     */
    private static volatile JMDNSService mInstance;

    /**
     * mJmDNS and mMulticastLock are touched only by tasks on this thread, so they need no lock of
     * their own.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private JmDNS mJmDNS;
    private WifiManager.MulticastLock mMulticastLock;

    private JMDNSService() {
    }

    public static JMDNSService INSTANCE() {
        if (mInstance == null) {
            synchronized (JMDNSService.class) {
                if (mInstance == null) {
                    mInstance = new JMDNSService();
                }
            }
        }
        return mInstance;
    }

    /**
     * Registers the service carrying the payload, replacing the one registered before.
     */
    public void start(String qrContent) {
        mExecutor.execute(() -> {
            // Drops the previous advert and lock first, so repeated starts hold at most one of
            // each.
            close();
            try {
                // Without the lock, Wi-Fi drops the multicast queries that the advert answers.
                WifiManager wifiManager = (WifiManager) BLAppUtils.getApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                mMulticastLock = wifiManager.createMulticastLock("JMDNSService");
                mMulticastLock.acquire();
                // If create or register throws, the catch only logs; the lock acquired above stays
                // held, and mJmDNS may stay set, until the next start or stop runs close.
                mJmDNS = JmDNS.create();
                // The advert gives the app HTTP server's port and carries the payload in its TXT
                // properties under the key qrcode; weight and priority are 0.
                mJmDNS.registerService(ServiceInfo.create(SERVICE_TYPE, SERVICE_NAME, AppHttpServer.HTTP_PORT, 0, 0,
                        Collections.singletonMap(KEY_QRCODE, qrContent)));
                BLLogUtil.info("JMDNSService registered:" + qrContent);
            } catch (IOException e) {
                BLLogUtil.error(e);
            }
        });
    }

    public void stop() {
        mExecutor.execute(this::close);
    }

    private void close() {
        if (mJmDNS != null) {
            mJmDNS.unregisterAllServices();
            try {
                mJmDNS.close();
            } catch (IOException e) {
                BLLogUtil.error(e);
            }
            // Nulled so a second close, such as stop after stop, does nothing.
            mJmDNS = null;
        }
        if (mMulticastLock != null) {
            mMulticastLock.release();
            // Nulled after release so a later close never releases the same lock twice.
            mMulticastLock = null;
        }
    }
}
