/*
 * Reads a hardware address through java.net.NetworkInterface and keeps no state, so every getDid
 * call looks the interfaces up again. When neither can be read, two calls give two different dids,
 * and a caller needing a stable id has to store the first.
 */
package cn.com.broadlink.vt.blvtcontainer.db;

import android.content.Context;

import cn.com.broadlink.vt.blvtcontainer.tools.BLConvertUtils;

import java.net.NetworkInterface;
import java.security.SecureRandom;

/**
 * Makes the device's did: 20 zero hex digits followed by the 12 hex digits of the device's MAC
 * address (Ethernet, else Wi-Fi; a random locally administered one when neither can be read).
 */
public class DeviceIdCreater {

    public DeviceIdCreater(Context context) {
    }

    public String getDid() {
        return "00000000000000000000" + BLConvertUtils.bytes2HexStr(mac());
    }

    private byte[] mac() {
        for (String name : new String[]{"eth0", "wlan0"}) {
            try {
                NetworkInterface networkInterface = NetworkInterface.getByName(name);
                byte[] address = networkInterface == null ? null : networkInterface.getHardwareAddress();
                if (address != null && address.length == 6) {
                    return address;
                }
            } catch (Exception ignored) {
            }
        }
        byte[] address = new byte[6];
        new SecureRandom().nextBytes(address);
        // Clears the multicast bit and sets the locally administered bit of the first byte; for
        // example 0xFF becomes 0xFE.
        address[0] = (byte) ((address[0] & 0xFC) | 0x02);
        return address;
    }
}
