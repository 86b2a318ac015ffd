/* Stand-in for the QuickSDK channel SDK's BaseCallBack, the answer to an Extend function call. */
package com.quicksdk;

public interface BaseCallBack {
    void onSuccess(Object... objects);

    void onFailed(Object... objects);
}
