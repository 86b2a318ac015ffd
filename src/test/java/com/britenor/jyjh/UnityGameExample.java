/*
 * Runs one scripted game session under Robolectric and prints what happened instead of asserting
 * it. A local HttpServer on a free port answers every path with a two-line body. Permissions are
 * granted before the activity is built, because setup decides then whether the SDK initialises. A
 * signed-in account then lets the script's calls from Login to Exit produce messages. Main-looper
 * idles run work posted to the UI thread before the SDK's saved role and order are read, and the
 * messages UnityPlayer collected are printed last.
 */
package com.britenor.jyjh;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.britenor.tools.LSHttpHelper;
import com.quicksdk.Payment;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The start example: Android starts the activity, a player signs in on the SDK's screen, and the
 * game's scripts call the activity and LSHttpHelper as they do in the game. Run it with
 * mvn -q test -Dtest=UnityGameExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {
    @Test
    public void play() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 keeps the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Echoing the path shows which URL was fetched. The embedded newline makes
            // HttpGetString's output (lines joined, e.g. "served /notice.txtversion 2") differ
            // from the saved patch file.
            byte[] body = ("served " + exchange.getRequestURI().getPath() + "\nversion 2").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        System.out.println("SDK initialised: " + HaotianSDKBridge.SdkInitSuccess);
        // Signs player1 in on the SDK's side, so the later Login has an account to report.
        User.getInstance().signIn(UnityPlayerActivityTest.account("player1"));

        // During setup the activity registers itself as UnityPlayer.currentActivity, which is how
        // the script reaches it.
        UnityPlayerActivity game = (UnityPlayerActivity) UnityPlayer.currentActivity;
        game.HideSplash();
        game.Login();
        game.CreateRole(UnityPlayerActivityTest.ROLE);
        game.LoginRole(UnityPlayerActivityTest.ROLE);
        // Reuses the role JSON, with roleLevel raised from 10 to 11 by text replacement.
        game.LevelUp(UnityPlayerActivityTest.ROLE.replace("\"roleLevel\":\"10\"", "\"roleLevel\":\"11\""));
        // Runs the tasks posted to the main thread before the role User saved is read back.
        shadowOf(Looper.getMainLooper()).idle();
        GameRoleInfo role = User.getInstance().getGameRoleInfo();
        System.out.println("SDK handed role: " + role.getGameRoleName() + " on " + role.getServerID()
                + ", create " + User.getInstance().isCreateRole());
        // Payment has not been set to pay here, so the order is kept but no OnPayCallBack message
        // follows.
        game.Pay(UnityPlayerActivityTest.PAY);
        game.Logout();
        game.Exit();
        shadowOf(Looper.getMainLooper()).idle();
        OrderInfo order = Payment.getInstance().getOrderInfo();
        System.out.println("SDK handed order: " + order.getCpOrderID() + " x" + order.getCount() + " for "
                + order.getAmount() + " by " + Payment.getInstance().getGameRoleInfo().getGameRoleID());
        System.out.println("splash shown: " + (game.mUnityPlayer.getChildCount() > 0));

        System.out.println("HttpGetString: " + LSHttpHelper.HttpGetString(base + "/notice.txt"));
        String dir = game.getFilesDir().getPath();
        // Saves into the activity's files directory. The printed label comes from comparing the
        // result with LSHttpSuccess.
        int result = LSHttpHelper.OkHttpGetFile(base + "/patch.bin", dir, "patch.bin");
        System.out.println("OkHttpGetFile: " + (result == LSHttpHelper.LSHttpSuccess ? "LSHttpSuccess " : "LSHttpError ")
                + new String(Files.readAllBytes(new File(dir, "patch.bin").toPath()), StandardCharsets.UTF_8));
        // stop(0) closes the server without waiting for open exchanges.
        server.stop(0);

        // Each recorded message is receiver, method and text, printed as receiver.method(text).
        for (String[] message : UnityPlayer.messages) {
            System.out.println(message[0] + "." + message[1] + "(" + message[2] + ")");
        }
    }
}
