/*
 * Checks LSHttpHelper's downloads, dialogs and file helpers against a local HttpServer that is
 * started fresh for every test and stopped after it. The server returns two lines on /text, and on
 * /late an empty body the first time and ready after that. Every other path gets a 404 with no
 * body, which is how the error paths are reached. Dialog tests press the positive button and idle
 * the main looper, so the click's effects run before they are checked.
 */
package com.britenor.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Button;

import com.britenor.jyjh.zcxlqy.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LSHttpHelperTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private HttpServer server;
    private String base;
    /**
     * Counts /late requests so that a test can show exactly one retry.
     */
    private final AtomicInteger lateAsks = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = path.equals("/text") ? "line1\nline2\n"
                    : path.equals("/late") ? (lateAsks.incrementAndGet() == 1 ? "" : "ready") : null;
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that no body follows, whereas 0 would mean a chunked
            // body of unknown length.
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void httpGetStringJoinsLinesAndIsEmptyOnError() {
        // Line breaks are dropped, so "line1\nline2\n" becomes line1line2. A 404 gives an empty
        // string.
        assertEquals("line1line2", LSHttpHelper.HttpGetString(base + "/text"));
        assertEquals("", LSHttpHelper.HttpGetString(base + "/missing"));
    }

    @Test
    public void getFileSavesBodyOrReportsError() throws Exception {
        // This folder does not exist yet, and both download helpers are expected to create it.
        String dir = temp.getRoot() + "/update";
        assertEquals(LSHttpHelper.LSHttpSuccess, LSHttpHelper.HttpGetFile(base + "/text", dir, "a.txt"));
        assertEquals("line1\nline2\n", new String(Files.readAllBytes(new File(dir, "a.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals(LSHttpHelper.LSHttpSuccess, LSHttpHelper.OkHttpGetFile(base + "/text", dir, "b.txt"));
        assertEquals("line1\nline2\n", new String(Files.readAllBytes(new File(dir, "b.txt").toPath()), StandardCharsets.UTF_8));

        // On a 404 both helpers report LSHttpError and leave no c.txt behind.
        assertEquals(LSHttpHelper.LSHttpError, LSHttpHelper.HttpGetFile(base + "/missing", dir, "c.txt"));
        assertEquals(LSHttpHelper.LSHttpError, LSHttpHelper.OkHttpGetFile(base + "/missing", dir, "c.txt"));
        assertFalse(new File(dir, "c.txt").exists());
    }

    @Test
    public void okHttpGetStringAsksAgainUntilBodyIsNonEmpty() throws Exception {
        // The first /late reply is empty, so OkHttpGetString must ask again, making two requests
        // in all.
        assertEquals("ready", LSHttpHelper.OkHttpGetString(base + "/late"));
        assertEquals(2, lateAsks.get());
    }

    /**
     * Fails unless the positive button reads R.string.ok, then clicks it and runs the work that
     * was posted.
     */
    private static AlertDialog pressOk() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(dialog.getContext().getString(R.string.ok), ok.getText().toString());
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void dialogsOkFinishesOrReplacesApk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // OK on the plain alert finishes the activity. OK on the replace dialog calls ReplaceApk
        // once and leaves its activity running.
        LSHttpHelper.ShowAlertDialog(activity, "network error");
        pressOk();
        assertTrue(activity.isFinishing());

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger replaced = new AtomicInteger();
        LSHttpHelper.ShowReplaceApkDialog(other, "new version", replaced::incrementAndGet);
        pressOk();
        assertEquals(1, replaced.get());
        assertFalse(other.isFinishing());
    }

    @Test
    public void deleteRemovesFilesAndSubfolders() throws Exception {
        // CreateDir and CreateFile return the File they made, so later paths are built from them.
        File dir = LSHttpHelper.CreateDir(temp.getRoot() + "/cache");
        LSHttpHelper.CreateDir(dir + "/sub");
        LSHttpHelper.CreateFile(dir + "/sub/b.txt");
        File single = LSHttpHelper.CreateFile(dir + "/a.txt");
        // DeleteFile is an instance method, unlike the static helpers, so a new LSHttpHelper is
        // made to call it.
        assertTrue(new LSHttpHelper().DeleteFile(single.getPath()));
        assertFalse(single.exists());
        LSHttpHelper.CreateFile(dir + "/c.txt");

        // Removes nested content too: sub with its b.txt and the loose c.txt are all gone
        // afterwards.
        assertTrue(LSHttpHelper.DeleteFilesInDir(dir));
        assertFalse(new File(dir, "sub").exists());
        assertFalse(new File(dir, "c.txt").exists());
    }
}
