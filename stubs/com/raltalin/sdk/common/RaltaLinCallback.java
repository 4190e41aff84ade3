// Stand-in for the RaltaLin (HiFive) music SDK's result callback, com.raltalin.sdk.common.RaltaLinCallback:
// the SDK itself is not available here.
package com.raltalin.sdk.common;

import com.raltalin.sdk.rx.BaseException;

public interface RaltaLinCallback {

    void onError(BaseException e);

    void onSuccess();
}
