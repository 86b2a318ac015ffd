/*
 * Stand-in for the QuickSDK channel SDK's User (its sign-in service), which is not rebuilt here.
 * signIn plays the player's part in the SDK's own screen; login reports the account signed in that
 * way, or a failure when there is none; signing in another account while one is signed in is a
 * switch of account. setGameRoleInfo keeps the last role and flag for the caller to read back.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

public class User {
    private static final User instance = new User();
    private UserInfo account;
    private GameRoleInfo gameRoleInfo;
    private boolean createRole;

    public static User getInstance() {
        return instance;
    }

    /** The player signs in (null: signs out) in the SDK's screen. */
    public void signIn(UserInfo userInfo) {
        UserInfo previous = account;
        account = userInfo;
        if (previous != null && userInfo != null && previous != userInfo) {
            QuickSDK.getInstance().switchAccountNotifier.onSuccess(userInfo);
        }
    }

    public void login(Activity activity) {
        if (account != null) {
            QuickSDK.getInstance().loginNotifier.onSuccess(account);
        } else {
            QuickSDK.getInstance().loginNotifier.onFailed("-1", "no account signed in");
        }
    }

    public void logout(Activity activity) {
        account = null;
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean createRole) {
        this.gameRoleInfo = gameRoleInfo;
        this.createRole = createRole;
    }

    public GameRoleInfo getGameRoleInfo() {
        return gameRoleInfo;
    }

    public boolean isCreateRole() {
        return createRole;
    }
}
