/*
 * Callbacks for session expiry and for looking up localized message text by resource id or by
 * error code name; AppServiceFactory holds one instance behind a package-private getter.
 */
package cn.com.broadlink.vt.blvtcontainer.http.rxjava;

public interface IRxHttpInterceptorListener {

    /**
     * 用户帐号过期
     */
    void onAccountSessionInvalid();

    /**
     * 返回多语言消息
     */
    String multiLanguageText(int resId);

    /**
     * 返回多语言消息
     */
    String multiLanguageText(String errorCodeName);

}
