/*
 * Stand-in for the QuickSDK channel SDK's Payment (its billing service), which is not rebuilt here.
 * pay keeps the order and role it is handed and answers unpaid, unless a test's own call to
 * setPays(true) lets it pay: then it reports its own order id with the order's cpOrderID and extras.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final Payment instance = new Payment();
    private boolean pays;
    private int orders;
    private OrderInfo orderInfo;
    private GameRoleInfo gameRoleInfo;

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        this.orderInfo = orderInfo;
        this.gameRoleInfo = gameRoleInfo;
        if (pays) {
            QuickSDK.getInstance().payNotifier.onSuccess("sdk-" + (++orders), orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
        } else {
            QuickSDK.getInstance().payNotifier.onFailed("unpaid", orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
        }
    }

    public void setPays(boolean pays) {
        this.pays = pays;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public GameRoleInfo getGameRoleInfo() {
        return gameRoleInfo;
    }
}
