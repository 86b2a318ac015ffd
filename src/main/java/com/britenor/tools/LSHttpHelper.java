/*
 * Static helpers for downloading text and files over HTTP, plus the dialogs and file operations
 * that go with them. Text and files can be fetched two ways: through HttpURLConnection with
 * 3-second timeouts, or through one shared OkHttpClient. Both file downloads pass the response
 * stream to SaveInputStream, which creates the directory and file and writes the body, and they
 * report LSHttpSuccess (1) or LSHttpError (0). ShowReplaceApkDialog keeps its listener in a static
 * field that the OK button reads later.
 */
package com.britenor.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.britenor.jyjh.zcxlqy.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LSHttpHelper {

    private static final String TAG = "cmx";
    /**
     * Return codes of HttpGetFile and OkHttpGetFile; callers compare against these fields.
     */
    public static int LSHttpSuccess = 1;
    public static int LSHttpError = 0;

    //! http
    static private final OkHttpClient mOkHttpClient = new OkHttpClient();

    /**
     * Written by ShowReplaceApkDialog and read when its OK button is tapped, so a second call
     * before the tap replaces the listener the first dialog will invoke.
     */
    private static ILSUpdateApkListener updateApkListener = null;

    // 3秒 超时
    public static String HttpGetString(String path) {
        StringBuffer re = new StringBuffer();
        HttpURLConnection urlConn = null;
        BufferedReader in = null;

        try {
            // Appending the current time in milliseconds as a query makes each request URL
            // different, e.g. path becomes path?<millis>.
            String urlString = path + "?" + System.currentTimeMillis();
            URL url = new URL(urlString);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setConnectTimeout(3000);
            urlConn.setReadTimeout(3000);
            urlConn.setRequestMethod("GET");

            int responseCode = urlConn.getResponseCode();
            // On a non-200 status the empty buffer is returned, so callers get "" both here and on
            // IOException. readLine strips line breaks, so a body "a\nb" comes back as "ab".
            if (responseCode == HttpURLConnection.HTTP_OK) {
                in = new BufferedReader(new InputStreamReader(
                        urlConn.getInputStream()));

                String line = "";
                while ((line = in.readLine()) != null) {
                    re.append(line);
                }
                return re.toString();
            } else {
                Log.e(TAG, "load:" + path + "fail!");
                return re.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
            return "";
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 下载文件
    public static int HttpGetFile(String urlPath, String dirPath,
                                  String fileName) {
        boolean isok = false;
        HttpURLConnection urlConn = null;
        try {
            String urlString = urlPath + "?" + System.currentTimeMillis();
            URL url = new URL(urlString);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setConnectTimeout(3000);
            urlConn.setReadTimeout(3000);
            urlConn.setRequestMethod("GET");

            int responseCode = urlConn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedInputStream in = new BufferedInputStream(
                        urlConn.getInputStream());
                // SaveInputStream closes this stream itself, on success and on failure.
                isok = SaveInputStream(in, dirPath, fileName);
            } else {
                isok = false;
                Log.e(TAG, "load:" + urlPath + "fail!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
            isok = false;
        } finally {
            // 释放连接
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
        // Both the non-200 branch and the exception branch leave isok false and end here with
        // LSHttpError.
        if (isok == false) {
            Log.e(TAG, "file:" + fileName + "write fail!");
            return LSHttpError;
        } else {
            Log.i(TAG, "load" + fileName + "success!");
            return LSHttpSuccess;
        }
    }

    public static Response execute(Request request) throws IOException {
        // Synchronous: blocks the calling thread until a response arrives. The caller must close
        // the returned Response.
        return mOkHttpClient.newCall(request).execute();
    }

    // 下载数据
    public static String OkHttpGetString(String urlPath) throws InterruptedException {
        String content = "";
        try {
            Response response = execute(new Request.Builder().url(urlPath).build());
            if (!response.isSuccessful()) {
                response.close();
                Log.e(TAG, "load:" + urlPath + "fail!");
            } else {
                // string() reads the whole body into memory and closes it.
                content = response.body().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
        // An empty result, whether from a failure status, an IOException or a successful empty
        // body, waits one second and calls this method again. The method therefore returns
        // normally only with non-empty content, and each retry adds a stack frame.
        if (content.equals("")) {
            Log.e(TAG, "load:::" + urlPath + "fail!");
            Thread.sleep(1000);
            content = OkHttpGetString(urlPath);
        }
        return content;
    }

    // 下载文件
    public static int OkHttpGetFile(String urlPath, String dirPath,
                                    String fileName) {
        boolean isok = false;
        try {
            Response response = execute(new Request.Builder().url(urlPath).build());
            if (!response.isSuccessful()) {
                response.close();
                isok = false;
                Log.e(TAG, "load:" + urlPath + "fail!");
            } else {
                // The stream is closed by SaveInputStream; the success log comes before the write
                // is attempted.
                InputStream in = response.body().byteStream();
                Log.i(TAG, "load" + fileName + "success!");
                isok = SaveInputStream(in, dirPath, fileName);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
            // Returns straight away, so this path skips the "write fail" log below.
            return LSHttpError;
        }
        if (isok == false) {
            Log.e(TAG, "file:" + fileName + "write fail!");
            return LSHttpError;
        } else {
            Log.i(TAG, "file:" + fileName + "write success!");
            return LSHttpSuccess;
        }
    }
    /**
     * 保存缓存文件
     * */
    public static boolean SaveInputStream(InputStream in, String dirPath,
                                          String filename) {
        OutputStream out = null;
        try {
            // CreateDir uses mkdir, which creates only the last path segment. If the parent is
            // missing, FileOutputStream throws, and the catch below returns false.
            CreateDir(dirPath);
            File file = CreateFile(dirPath + "/" + filename);
            out = new FileOutputStream(file);
            // Reads in 10 KB chunks into memory, then writes all bytes in one call, so the whole
            // download is held in memory before anything reaches disk.
            byte[] buffer = new byte[1024 * 10];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int length = 0;
            while ((length = in.read(buffer)) != -1) {
                bos.write(buffer, 0, length);
            }
            bos.close();
            buffer = bos.toByteArray();
            out.write(buffer);
            out.close();
            if (in != null) {
                in.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Closes both streams on failure. The file created above is not removed, so it may
            // remain empty or partly written.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            return false;
        }
    }
    public static void ShowAlertDialog(final Activity context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Tapping OK finishes the activity that was passed in.
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.finish();
                    }
                });
        builder.setMessage(message);
        builder.show();
    }


    public static void ShowReplaceApkDialog(final Activity activity, String message,ILSUpdateApkListener listener) {
        updateApkListener = listener;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Calls whatever listener the static field holds at click time, which may
                        // be one set by a later call rather than this call's argument.
                        updateApkListener.ReplaceApk();
                    }
                });
        builder.setMessage(message);
        builder.show();
    }

    // 创建目录
    public static File CreateDir(String path) {
        File mf = new File(path);
        // The boolean from mkdir is ignored, so an existing directory or a failed create both
        // return the File unchanged.
        mf.mkdir();
        return mf;
    }

    // 创建文件
    public static File CreateFile(String path) throws IOException {
        File mf = new File(path);
        // createNewFile returns false without throwing when the file already exists; opening
        // FileOutputStream afterwards then truncates it.
        mf.createNewFile();
        return mf;
    }
    // 删除文件
    public boolean DeleteFile(String path) {
        File mf = new File(path);
        return mf.delete();
    }
    // 递归遍历目录下的所有文件
    public static boolean DeleteFilesInDir(File dir) {
        // Depth-first: children are deleted before their directory. It stops at the first failure,
        // leaving the rest in place. A plain file skips the loop and is just deleted.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean deleted = DeleteFilesInDir(new File(dir,
                        children[i]));
                if (deleted == false) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
