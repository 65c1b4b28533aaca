/*
 * Each call to addValueEventListener reads and parses the whole local JSON source anew on its own
 * thread, converts it into maps, lists and scalars, and calls the listener exactly once, with the
 * result or with the exception's message. Firebase instead syncs with its remote server, calls a
 * value listener again on every later change, and keeps it attached until it is removed.
 */
package com.google.firebase.database;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Stand-in for a Firebase Realtime Database reference (see FirebaseDatabase). The whole database
 * is read from the local JSON source named by firebase_database_url (a string resource or an
 * application meta-data): a file path, a file:// URL or an asset name.
 */
public class DatabaseReference {

    private static final String SETTING = "firebase_database_url";

    private final Context context;

    DatabaseReference(Context context) {
        this.context = context;
    }

    /** Reads the database on a worker thread and reports it to the listener on the main thread. */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Object value = toValue(new JSONTokener(read(source())).nextValue());
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDataChange(new DataSnapshot(value));
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCancelled(new DatabaseError(String.valueOf(e.getMessage())));
                        }
                    });
                }
            }
        }).start();
        return listener;
    }

    private String source() throws Exception {
        int id = context.getResources().getIdentifier(SETTING, "string", context.getPackageName());
        if (id != 0) {
            return context.getString(id);
        }
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA);
        Bundle meta = info.metaData;
        if (meta == null || meta.getString(SETTING) == null) {
            throw new DatabaseException("no " + SETTING + " setting");
        }
        return meta.getString(SETTING);
    }

    private String read(String source) throws Exception {
        InputStream in;
        if (source.startsWith("file://")) {
            in = new FileInputStream(new File(source.substring("file://".length())));
        } else if (source.startsWith("/")) {
            in = new FileInputStream(new File(source));
        } else {
            in = context.getAssets().open(source);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static Object toValue(Object json) throws Exception {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            HashMap<String, Object> map = new HashMap<String, Object>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, toValue(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            ArrayList<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        if (json instanceof Integer || json instanceof Long) {
            return ((Number) json).longValue();
        }
        if (json == JSONObject.NULL) {
            return null;
        }
        return json;
    }
}
