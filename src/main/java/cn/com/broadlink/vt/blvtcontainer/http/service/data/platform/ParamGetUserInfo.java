/*
 * Request bean for the platform's user info lookup, carrying only the login token.
 */
package cn.com.broadlink.vt.blvtcontainer.http.service.data.platform;

public class ParamGetUserInfo {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
