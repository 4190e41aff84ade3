package cn.com.broadlink.vt.blvtcontainer.common;

/**
 * Builds the activation QR payload: the URL of the device's local HTTP server, to which the phone
 * app posts /device/licenseActivate.
 */
public class QrCodeFactory {

    public String builder(String address) {
        return "http://" + address;
    }
}
