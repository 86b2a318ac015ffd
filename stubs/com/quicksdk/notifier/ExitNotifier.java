/* Stand-in for the QuickSDK channel SDK's ExitNotifier, the callback the SDK reports to. */
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String code, String msg);
}
