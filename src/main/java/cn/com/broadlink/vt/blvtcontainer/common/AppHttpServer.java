/*
 * Process-wide singleton around one AsyncHttpServer router that other classes fill through
 * addPost. start binds a listening socket on the given IPv4 address at port 15535 and returns
 * "ip:port". Routes are kept on the router, independent of the socket.
 */
package cn.com.broadlink.vt.blvtcontainer.common;

import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;
import cn.com.broadlink.vt.blvtcontainer.tools.BLNetworkUtils;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.AsyncServerSocket;
import com.koushikdutta.async.http.server.AsyncHttpServer;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class AppHttpServer {

    public static final int HTTP_PORT = 15535;

    private AsyncHttpServer       mAsyncHttpServer;
    private AsyncServerSocket     mAsyncServerSocket;

    /**
     * Volatile, so double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile AppHttpServer mInstance;

    private AppHttpServer(){
        mAsyncHttpServer = new AsyncHttpServer();
    }

    public static AppHttpServer getInstance() {
        if (mInstance == null) {
            synchronized (AppHttpServer.class) {
                if (mInstance == null) {
                    mInstance = new AppHttpServer();
                }
            }
        }
        return mInstance;
    }

    public String start(BLNetworkUtils.ActiveNetworkInfo info) {
        stop();
        BLLogUtil.info("AppHttpServer socket start");
        if (mAsyncServerSocket == null) {
            String[] ips = info.ip.split("\\.");
            byte[] bytes = new byte[ips.length];
            for (int i = 0; i < ips.length; i++) {
                bytes[i] = (byte) Integer.parseInt(ips[i]);
            }
            InetAddress inetAddress = null;
            try {
                inetAddress = InetAddress.getByAddress(bytes);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            mAsyncServerSocket = AsyncServer.getDefault().listen(inetAddress, HTTP_PORT, mAsyncHttpServer.getListenCallback());
        }

        if (mAsyncServerSocket == null) {
            BLLogUtil.info("AppHttpServer socket null");
        } else {
            BLLogUtil.info("AppHttpServer socket:" + mAsyncServerSocket.getLocalPort());
        }

        return info.ip + ":" + HTTP_PORT;
    }

    /**
     * Stops the router's server and drops the socket reference, which lets start open a new one.
     */
    public void stop() {
        BLLogUtil.info("AppHttpServer socket stop");
        mAsyncHttpServer.stop();
        if (mAsyncServerSocket != null) {
            mAsyncServerSocket = null;
        }
    }

    public void addPost(String key, HttpServerRequestCallback callback) {
        mAsyncHttpServer.post(key, callback);
    }
}
