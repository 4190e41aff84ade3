package cn.com.broadlink.vt.blvtcontainer.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

public final class BLNetworkUtils {

    public static boolean checkNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // && binds tighter than ||, so this reads (active network connected) OR (telephony type is
        // UMTS). A UMTS type alone returns true even with no active connection.
        return cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED
                || telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS;
    }

    public static boolean isWifiConnect(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
    }

    public static boolean isEthernetConnect(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ethernetNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        return ethernetNetworkInfo != null && ethernetNetworkInfo.isConnected();
    }

    /**
     * A device with no mobile network info returns false.
     */
    public static boolean is3GConnect(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isMobile = false;
        if (mobileNetworkInfo != null) {
            isMobile = mobileNetworkInfo.isConnected();
        }
        return isMobile;
    }

    /**
     * 获取当前 wifi 信号是否是 5GHz 的 Wifi。
     */
    public static boolean wifiIs5G(Context context) {
        // Frequencies are in MHz, and only 4900 < f < 5900 counts as 5 GHz. Example: 5180 gives
        // true, 2437 gives false.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int srcFr = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            srcFr = wifiInfo.getFrequency();
        } else {
            // This path covers older APIs, which lack WifiInfo.getFrequency. It matches the SSID
            // against scan results, and finding no match leaves 0, which gives false.
            String ssid = wifiInfo.getSSID();
            // getSSID reports the name in quotes, so the length must exceed 2 for anything to
            // remain after the first and last characters are dropped.
            if (ssid != null && ssid.length() > 2) {
                String ssidTemp = ssid.substring(1, ssid.length() - 1);
                List<ScanResult> scanResults = wifiManager.getScanResults();
                for (ScanResult scanResult : scanResults) {
                    if (scanResult.SSID.equals(ssidTemp)) {
                        srcFr = scanResult.frequency;
                        break;
                    }
                }
            }
        }
        return srcFr > 4900 && srcFr < 5900;
    }


    public static boolean isMobileConnect(Context context) {
        return is3GConnect(context);
    }

    public static String wifiSSID(Context context) {
        String result = "";
        String ssid = "";
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // Returns "" unless association has completed, so a half-finished connection yields no
            // name.
            if (wifiInfo.getSupplicantState() != SupplicantState.COMPLETED) {
                return result;
            }

            // The "" + turns a null SSID into the text "null".
            ssid = "" + wifiInfo.getSSID();
            if (ssid.startsWith("\"") && ssid.endsWith("\""))
                result = ssid.substring(1, ssid.length() - 1);
            else
                result = ssid;

            if (result.equals("")) {
                return result;
            }

            // Android reports this placeholder when the SSID is not available, and it is returned
            // as "".
            if (result.equals("<unknown ssid>")) {
                return "";
            }

            return result;
        } catch (Exception e) {
            return result;
        }
    }

    public static String wifiGateWay(Context context) {
        WifiManager my_wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The gateway int stores its first octet in the low byte. Example: 0x0101A8C0 is formatted
        // as 192.168.1.1.
        DhcpInfo myDhcpInfo = my_wifiManager.getDhcpInfo();
        int ipAddress = myDhcpInfo.gateway;
        return Formatter.formatIpAddress(ipAddress);
    }

    public static String BSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Side effect: turns Wi-Fi on if it is off, then reads the BSSID at once, before any
        // connection may exist.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getBSSID();
    }

    public static String MobileOperator() {
        // Uses the application from BLAppUtils rather than a passed Context. A null or empty
        // operator name becomes "".
        TelephonyManager tm = (TelephonyManager) BLAppUtils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        String SIMOperator = tm.getSimOperatorName();
        if (!TextUtils.isEmpty(SIMOperator)) {
            return SIMOperator;
        }
        return "";
    }

    public static ActiveNetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null) {
            // Mobile and any other types skip both branches and reach the fallback below.
            int type = networkInfo.getType();
            if (type == ConnectivityManager.TYPE_ETHERNET) {
                return new ActiveNetworkInfo(getEtherNetIP(), type);
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                return new ActiveNetworkInfo(getWifiIP(context), type);
            }
        }

        return new ActiveNetworkInfo("0.0.0.0", ConnectivityManager.TYPE_ETHERNET);
    }

    /**
     * Plain holder: ip is dotted text, and type is a ConnectivityManager TYPE_ constant.
     */
    public static class ActiveNetworkInfo {

        public String ip;
        public int type;

        public ActiveNetworkInfo(String ip, int type) {
            this.ip = ip;
            this.type = type;
        }
    }

    public static String getEtherNetIP() {
        try {
            NetworkInterface ni;
            Enumeration<NetworkInterface> eni = NetworkInterface.getNetworkInterfaces();
            while (eni.hasMoreElements()) {
                ni = eni.nextElement();
                if (ni.getName().contains("") || ni.getName().contains("")) {
                    Enumeration<InetAddress> enumIpAddr = ni.getInetAddresses();
                    while (enumIpAddr.hasMoreElements()) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            BLLogUtil.error("WifiPreference IpAddress", ex.toString());
        }
        return "0.0.0.0";
    }

    public static String getWifiIP(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddressInt = wifiInfo.getIpAddress();

        byte[] ipAddressByte = new byte[]{(byte) (0xff & ipAddressInt),
                (byte) (0xff & (ipAddressInt >> 8)),
                (byte) (0xff & (ipAddressInt >> 16)),
                (byte) (0xff & (ipAddressInt >> 24))};

        InetAddress address = null;
        try {
            address = InetAddress.getByAddress(ipAddressByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address.getHostAddress();
    }

}
