/* Stand-in for the Aliyun EMAS push SDK (com.alibaba.sdk.android.push), which no registry serves. There is no push
 * server here: the device keeps its registration, aliases, account and tags itself. */
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
