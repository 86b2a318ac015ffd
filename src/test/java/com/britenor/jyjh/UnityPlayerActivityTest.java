/*
 * Drives UnityPlayerActivity under Robolectric and checks what it hands the QuickSDK classes and
 * what it sends back through UnityPlayer. The SDK objects are singletons and UnityPlayer.messages
 * is static, so setUp resets them before every test; otherwise state would carry over between
 * tests. start grants the chosen permissions before building the activity, and idle drains the
 * main looper before results are checked. PAY and ROLE are the JSON the game's scripts send, and
 * UnityGameExample reuses them.
 */
package com.britenor.jyjh;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.britenor.jyjh.zcxlqy.R;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.InitNotifier;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    /**
     * Order JSON in which count is a number and amount a string. The pay test expects cpOrderId,
     * goodsId, count 3, amount 6.0 and extraParams on the OrderInfo, and serverId, roleId and
     * vipLevel on the GameRoleInfo.
     */
    static final String PAY = "{\"serverId\":\"s1\",\"serverName\":\"One\",\"roleName\":\"Ann\",\"roleId\":\"r1\","
            + "\"roleLevel\":\"10\",\"vipLevel\":\"2\",\"roleBalance\":\"50\",\"partyName\":\"P\","
            + "\"cpOrderId\":\"cp-1\",\"goodsId\":\"g1\",\"goodsName\":\"Gems\",\"count\":3,\"amount\":\"6\","
            + "\"goodsDesc\":\"60 gems\",\"extraParams\":\"x\"}";
    /**
     * Role JSON whose keys are spelled differently from PAY (serverID, roleID, VIPLevel). The role
     * test expects VIPLevel to reach getVipLevel, createRoleTime to reach getRoleCreateTime and
     * occupationName to reach getProfession.
     */
    static final String ROLE = "{\"serverID\":\"s1\",\"serverName\":\"One\",\"roleName\":\"Ann\",\"roleLevel\":\"10\","
            + "\"roleID\":\"r1\",\"balance\":\"50\",\"VIPLevel\":\"2\",\"partyName\":\"P\",\"createRoleTime\":\"1700000000\","
            + "\"occupationMale\":\"1\",\"fightPower\":\"900\",\"occupationID\":\"4\",\"occupationName\":\"Mage\"}";

    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;

    @Before
    public void setUp() {
        // The init flag is static, so it is cleared for the tests that check whether init
        // happened.
        HaotianSDKBridge.SdkInitSuccess = false;
        UnityPlayer.messages.clear();
        // signIn(null) signs out without a switch event, so a test's first sign-in does not
        // produce OnSwitchAccountCallBack.
        User.getInstance().signIn(null);
        // Defaults every test relies on: Payment answers unpaid, the channel shows no exit dialog,
        // function 105 is unsupported and no function calls are recorded.
        Payment.getInstance().setPays(false);
        QuickSDK.getInstance().setShowExitDialog(false);
        Extend.getInstance().setFunctionSupported(105, false);
        Extend.getInstance().calledFunctions.clear();
    }

    /**
     * Grants go on the application before setup. setup runs the activity from create through
     * resume at once, so any permission check made then already sees them.
     */
    private void start(String... granted) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What _PlatformManager received, as "method text". */
    private static List<String> received() {
        // Also fails the test if a message went to any receiver other than _PlatformManager. Empty
        // text gives "method " with a trailing space, as the Quit checks expect.
        List<String> list = new ArrayList<>();
        for (String[] message : UnityPlayer.messages) {
            assertEquals("_PlatformManager", message[0]);
            list.add(message[1] + " " + message[2]);
        }
        return list;
    }

    /**
     * Token and name derive from the uid (u1 gives token-u1 and name-u1), which is what
     * assertAccount checks for.
     */
    static UserInfo account(String uid) {
        UserInfo user = new UserInfo();
        user.setUID(uid);
        user.setToken("token-" + uid);
        user.setUserName("name-" + uid);
        return user;
    }

    /**
     * Expects exactly five keys: Success, UserID, Token, userName and Sign. Sign is expected as 7
     * because every test that calls this sets channel type 7 first.
     */
    private static void assertAccount(String expectedUid, String json) {
        JSONObject sent = JSONObject.parseObject(json);
        assertEquals("success", sent.getString("Success"));
        assertEquals(expectedUid, sent.getString("UserID"));
        assertEquals("token-" + expectedUid, sent.getString("Token"));
        assertEquals("name-" + expectedUid, sent.getString("userName"));
        assertEquals("7", sent.getString("Sign"));
        assertEquals(5, sent.size());
    }

    /**
     * With both grants present, the splash ImageView built from R.drawable.company is the first
     * child of mUnityPlayer, and mUnityPlayer is the content view.
     */
    @Test
    public void startWithPermissionsInitsSdkAndShowsSplash() {
        start(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        assertTrue(HaotianSDKBridge.SdkInitSuccess);
        assertSame(activity, UnityPlayer.currentActivity);
        ImageView splash = (ImageView) activity.mUnityPlayer.getChildAt(0);
        assertEquals(R.drawable.company, shadowOf(splash.getDrawable()).getCreatedFromResId());
        assertSame(activity.mUnityPlayer, shadowOf(activity).getContentView());
    }

    /** Answers the pending permission request the way Android does. */
    private void answer(String[] permissions, int... results) {
        // An Intent with these extras, dispatched under the requestPermissions tag, makes Activity
        // call onRequestPermissionsResult, just as the system permission dialog would.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 1, Activity.RESULT_OK, data);
    }

    @Test
    public void permissionDenialAsksAgainAndGrantInitsOnce() {
        // Only READ_PHONE_STATE is granted, so init waits and both permissions are requested
        // together.
        start(READ_PHONE_STATE);
        assertFalse(HaotianSDKBridge.SdkInitSuccess);
        String[] both = {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE};
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(both, asked.requestedPermissions);
        // Empty arrays are how Android reports a cancelled dialog: no new request follows and init
        // stays pending.
        answer(new String[0]);
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());

        // With a rationale available for the denied phone permission, the denial leads to a fresh
        // request for both permissions.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, true);
        answer(both, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);
        assertFalse(HaotianSDKBridge.SdkInitSuccess);
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertArrayEquals(both, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // This answer grants READ_PHONE_STATE and denies storage, for which no rationale was set,
        // and the SDK then initialises.
        answer(both, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertTrue(HaotianSDKBridge.SdkInitSuccess);
        // A counting notifier replaces the activity's own, so any second init would show up in the
        // count.
        final int[] inits = {0};
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            public void onSuccess() {
                inits[0]++;
            }

            public void onFailed(String code, String msg) {
            }
        });
        // A later request for another permission comes back through the same result path but must
        // not start init again, so inits stays 0.
        activity.RequestPermission(CAMERA);
        assertArrayEquals(new String[] {CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        answer(new String[] {CAMERA}, PackageManager.PERMISSION_GRANTED);
        assertEquals(0, inits[0]);
    }

    @Test
    public void denialThatAndroidNoLongerAsksInitsWithoutAsking() {
        // Nothing is granted and no rationale is set, so both denials lead straight to init with
        // no second request.
        start();
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        answer(asked.requestedPermissions, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertTrue(HaotianSDKBridge.SdkInitSuccess);
    }

    @Test
    public void checkSelfPermissionAnswersFromGrants() {
        start(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        // CheckSelfPermission returns the grant as a boolean. RequestPermissions passes its array
        // on in order, including permissions already granted.
        assertTrue(activity.CheckSelfPermission(READ_PHONE_STATE));
        assertFalse(activity.CheckSelfPermission(CAMERA));
        activity.RequestPermissions(new String[] {CAMERA, WRITE_EXTERNAL_STORAGE});
        assertArrayEquals(new String[] {CAMERA, WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void hideSplashRemovesIt() {
        start(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        activity.HideSplash();
        idle();
        assertEquals(0, activity.mUnityPlayer.getChildCount());
    }

    @Test
    public void loginSendsSignedInAccount() {
        start(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        // Channel type 7 becomes the Sign value that assertAccount expects.
        Extend.getInstance().setChannelType(7);
        // With no account signed in, User reports a login failure and nothing reaches
        // _PlatformManager.
        activity.Login();
        idle();
        assertTrue(received().isEmpty());

        User.getInstance().signIn(account("u1"));
        // After sign-in, exactly one OnLoginCallBack carries the account JSON.
        activity.Login();
        idle();
        assertEquals(1, UnityPlayer.messages.size());
        assertEquals("OnLoginCallBack", UnityPlayer.messages.get(0)[1]);
        assertAccount("u1", UnityPlayer.messages.get(0)[2]);
    }

    @Test
    public void logoutSendsSuccess() {
        start(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        User.getInstance().signIn(account("u1"));
        activity.Logout();
        idle();
        assertEquals(List.of("OnLogoutCallBack success"), received());
    }

    @Test
    public void switchAccountSendsNewAccount() {
        start(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        Extend.getInstance().setChannelType(7);
        User.getInstance().signIn(account("u1"));
        // Signing in a different account while u1 is signed in counts as a switch. The message
        // arrives synchronously, so no idle is needed before the check.
        User.getInstance().signIn(account("u2"));
        assertEquals("OnSwitchAccountCallBack", UnityPlayer.messages.get(0)[1]);
        assertAccount("u2", UnityPlayer.messages.get(0)[2]);
    }

    @Test
    public void payHandsOrderAndRoleAndReportsOnlyWhenPaid() {
        start(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        // By default Payment answers unpaid, so the order and role are handed over but no message
        // is sent.
        activity.Pay(PAY);
        idle();
        assertTrue(received().isEmpty());
        OrderInfo order = Payment.getInstance().getOrderInfo();
        assertEquals("cp-1", order.getCpOrderID());
        assertEquals("g1", order.getGoodsID());
        assertEquals(3, order.getCount());
        // The string amount "6" is expected to arrive as the double 6.0.
        assertEquals(6.0, order.getAmount(), 0);
        assertEquals("x", order.getExtrasParams());
        GameRoleInfo role = Payment.getInstance().getGameRoleInfo();
        assertEquals("s1", role.getServerID());
        assertEquals("r1", role.getGameRoleID());
        assertEquals("2", role.getVipLevel());

        // Once Payment pays, the only message is OnPayCallBack success.
        Payment.getInstance().setPays(true);
        activity.Pay(PAY);
        idle();
        assertEquals(List.of("OnPayCallBack success"), received());
    }

    @Test
    public void payWithoutCountOrInvalidJsonStartsNoPayment() {
        start(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        Payment.getInstance().setPays(true);
        OrderInfo before = Payment.getInstance().getOrderInfo();
        // Without count no payment starts, so Payment still holds the very same order object.
        activity.Pay(PAY.replace("\"count\":3,", ""));
        idle();
        assertSame(before, Payment.getInstance().getOrderInfo());
        assertTrue(received().isEmpty());
        try {
            // Malformed JSON must throw fastjson's JSONException out of Pay rather than be
            // swallowed.
            activity.Pay("{not json");
            throw new AssertionError("invalid JSON accepted");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void roleReportsHandRoleKeysWithCreateFlag() {
        start(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        // CreateRole hands the role over with the create flag true, while LoginRole and LevelUp
        // hand it over with false. Each call replaces the role User saved.
        activity.CreateRole(ROLE);
        idle();
        GameRoleInfo role = User.getInstance().getGameRoleInfo();
        assertTrue(User.getInstance().isCreateRole());
        assertEquals("s1", role.getServerID());
        assertEquals("r1", role.getGameRoleID());
        assertEquals("2", role.getVipLevel());
        assertEquals("1700000000", role.getRoleCreateTime());
        assertEquals("Mage", role.getProfession());

        activity.LoginRole(ROLE.replace("Ann", "Bob"));
        idle();
        assertFalse(User.getInstance().isCreateRole());
        assertEquals("Bob", User.getInstance().getGameRoleInfo().getGameRoleName());

        activity.LevelUp(ROLE.replace("Ann", "Cid"));
        idle();
        assertFalse(User.getInstance().isCreateRole());
        assertEquals("Cid", User.getInstance().getGameRoleInfo().getGameRoleName());
    }

    @Test
    public void exitAndBackKeyQuit() {
        start(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        activity.Exit();
        idle();
        // Exit gives Quit. Back gives QuitGame while the channel shows no exit dialog, and Quit
        // once it does. Every message has empty text, and the Back key never reaches
        // mUnityPlayer's events.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        QuickSDK.getInstance().setShowExitDialog(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(List.of("Quit ", "QuitGame ", "Quit "), received());
        assertTrue(activity.mUnityPlayer.events.isEmpty());
    }

    @Test
    public void verifyRealNameCallsFunction105OnlyWhenSupported() {
        start(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        // Function 105 is called only when Extend reports it supported. Calls are recorded, so an
        // empty list proves none was made.
        activity.verifyRealName();
        idle();
        assertTrue(Extend.getInstance().calledFunctions.isEmpty());
        Extend.getInstance().setFunctionSupported(105, true);
        activity.verifyRealName();
        idle();
        assertEquals(List.of(105), Extend.getInstance().calledFunctions);
    }

    @Test
    public void eventsReachTheEngine() {
        start(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        UnityPlayer player = activity.mUnityPlayer;
        // TRIM_MEMORY_RUNNING_LOW must not cause lowMemory, and TRIM_MEMORY_RUNNING_CRITICAL must.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertFalse(player.calls.contains("lowMemory"));
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        assertTrue(player.calls.contains("lowMemory"));

        // A multiple-character key event, a key down and a touch must each be consumed and reach
        // mUnityPlayer in that order.
        KeyEvent multiple = new KeyEvent(0, "ab", 0, 0);
        assertTrue(activity.dispatchKeyEvent(multiple));
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, down));
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        assertTrue(activity.onTouchEvent(touch));
        assertEquals(List.of(multiple, down, touch), player.events);

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The configuration change and the pause, stop and destroy steps must all be forwarded.
        // containsAll ignores both order and repeats.
        controller.configurationChange(landscape);
        controller.pause().stop().destroy();
        assertTrue(player.calls.containsAll(List.of("start", "resume", "configurationChanged", "pause", "stop", "destroy")));
    }
}
