/*
 * Request bean whose only logic is dataError, which checks the five fields activation cannot do
 * without. lid, companyId and token are optional and are never tested here, so a missing one
 * passes.
 */
package cn.com.broadlink.vt.blvtcontainer.http.service.data;

import android.text.TextUtils;

/**
 * Body of POST /device/licenseActivate: the licence and the cloud hosts the phone app hands to the
 * device (fastjson bean).
 */
public class ParamDeviceActivate {

    private String license;
    private String platformHost;
    private String clusterHost;
    private String deviceHttpServer;
    private String deviceTcpServer;
    private String lid;
    private String companyId;
    private String token;

    /**
     * True when a required field is missing: licence, platform host, cluster host or a device
     * server.
     */
    public boolean dataError() {
        // TextUtils.isEmpty treats null and "" alike, so a field left out and one sent empty both
        // count as missing, while a string of spaces passes. Example: all five set but
        // deviceTcpServer as "" gives true.
        return TextUtils.isEmpty(license) || TextUtils.isEmpty(platformHost) || TextUtils.isEmpty(clusterHost)
                || TextUtils.isEmpty(deviceHttpServer) || TextUtils.isEmpty(deviceTcpServer);
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getPlatformHost() {
        return platformHost;
    }

    public void setPlatformHost(String platformHost) {
        this.platformHost = platformHost;
    }

    public String getClusterHost() {
        return clusterHost;
    }

    public void setClusterHost(String clusterHost) {
        this.clusterHost = clusterHost;
    }

    public String getDeviceHttpServer() {
        return deviceHttpServer;
    }

    public void setDeviceHttpServer(String deviceHttpServer) {
        this.deviceHttpServer = deviceHttpServer;
    }

    public String getDeviceTcpServer() {
        return deviceTcpServer;
    }

    public void setDeviceTcpServer(String deviceTcpServer) {
        this.deviceTcpServer = deviceTcpServer;
    }

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
