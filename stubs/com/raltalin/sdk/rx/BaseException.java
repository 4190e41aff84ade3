// Stand-in for the RaltaLin (HiFive) music SDK's error type, com.raltalin.sdk.rx.BaseException:
// the SDK itself is not available here. Only the member the app calls (getMsg) is kept.
package com.raltalin.sdk.rx;

public class BaseException extends Exception {

    public BaseException(String msg) {
        super(msg);
    }

    public String getMsg() {
        return getMessage();
    }
}
