/* Stand-in for the QuickSDK channel SDK's InitNotifier, the callback the SDK reports to. */
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String code, String msg);
}
