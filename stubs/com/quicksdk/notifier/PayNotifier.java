/* Stand-in for the QuickSDK channel SDK's PayNotifier, the callback the SDK reports to. */
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderID, String cpOrderID, String extras);

    void onFailed(String type, String orderID, String extras);

    void onCancel(String orderID);
}
