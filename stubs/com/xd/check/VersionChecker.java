/*
 * Stand-in for the maker's update checker (com.xd.check.VersionChecker). execute() reads the
 * version JSON {versionCode, versionName, content, url, minVersionCode} on a worker thread from the
 * source that the manifest's <meta-data android:name="com.xd.check.VERSION_URL"> names (an URL,
 * a file path, or an asset name), compares it with the installed version and hands a Result to
 * the listener on the main thread; a missing setting or a failed read gives "no new version".
 */
package com.xd.check;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

public class VersionChecker {

    public static final String VERSION_URL = "com.xd.check.VERSION_URL";
    /** The action of the host's service that downloads an .apk link (extra "appUrl"). */
    public static final String ACTION_DOWNLOAD = "com.xd.check.DOWNLOAD";

    public interface ITaskComplete {
        void onTaskComplete(Result result);
    }

    private final Context context;
    private ITaskComplete listener;

    public VersionChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public VersionChecker setOnTaskCompleteListener(ITaskComplete listener) {
        this.listener = listener;
        return this;
    }

    public void execute() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = check();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onTaskComplete(result);
                        }
                    }
                });
            }
        }).start();
    }

    private Result check() {
        Result result = new Result(context);
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), 0);
            result.oldCode = installed.versionCode;
            result.oldName = installed.versionName;
            Bundle meta = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String source = meta == null ? null : meta.getString(VERSION_URL);
            if (source == null) {
                return result;
            }
            JSONObject json = new JSONObject(read(source));
            result.newCode = json.getInt("versionCode");
            result.newName = json.optString("versionName", String.valueOf(result.newCode));
            result.content = json.optString("content", null);
            result.url = json.optString("url", null);
            result.minCode = json.optInt("minVersionCode", 0);
        } catch (Exception e) {
            Log.w("VersionChecker", "version check failed: " + e);
        }
        return result;
    }

    private String read(String source) throws Exception {
        InputStream in;
        if (source.contains("://")) {
            in = new URL(source).openStream();
        } else if (source.startsWith("/")) {
            in = new FileInputStream(source);
        } else {
            in = context.getAssets().open(source);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public static class Result {
        private final Context context;
        private int oldCode;
        private int newCode;
        private int minCode;
        private String oldName;
        private String newName;
        private String content;
        private String url;

        Result(Context context) {
            this.context = context;
        }

        public boolean hasNewVersion() {
            return newCode > oldCode;
        }

        public String getNewVersionCode() {
            return newName;
        }

        public String getOldVersionCode() {
            return oldName;
        }

        public String getNewVersionContent() {
            return content;
        }

        /** A forced update: the installed version is below the minimum, or the major version grew. */
        public boolean hasBigVersion() {
            return hasNewVersion() && (oldCode < minCode || major(newName) > major(oldName));
        }

        private static int major(String name) {
            try {
                return Integer.parseInt(name.split("\\.")[0].trim());
            } catch (Exception e) {
                return 0;
            }
        }

        /**
         * An .apk link goes to the host's download service when it declares one; any other link,
         * or none, opens in a viewer (the store page of this app when there is no link).
         */
        public void openUpdateLink() {
            String link = url != null && url.length() > 0 ? url : "market://details?id=" + context.getPackageName();
            if (link.endsWith(".apk")) {
                Intent download = new Intent(ACTION_DOWNLOAD).setPackage(context.getPackageName()).putExtra("appUrl", link);
                if (context.getPackageManager().resolveService(download, 0) != null) {
                    context.startService(download);
                    return;
                }
            }
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                Log.w("VersionChecker", "no viewer for " + link);
            }
        }
    }
}
