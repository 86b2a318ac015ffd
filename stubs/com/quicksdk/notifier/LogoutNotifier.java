/* Stand-in for the QuickSDK channel SDK's LogoutNotifier, the callback the SDK reports to. */
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String code, String msg);
}
