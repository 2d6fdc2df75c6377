// Replacement for FirebaseRemoteConfig (com.google.firebase:firebase-config, not served by any registry).
// No server: fetchAndActivate() reads key=value lines (java.util.Properties format) from the file named by
// the system property "remote.config.file". Activated values persist in the SharedPreferences file
// "firebase_remote_config"; defaults come from a res/xml file in Firebase's <defaultsMap> format.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static FirebaseRemoteConfig instance;
    private final Application app;
    private final Map<String, String> defaults = new HashMap<>();

    private FirebaseRemoteConfig(Application app) { this.app = app; }

    /** One instance per Application: a new Robolectric test, with its new Application, gets a new one. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        Application app = ActivityThread.currentApplication();
        if (instance == null || instance.app != app) instance = new FirebaseRemoteConfig(app);
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null); // nothing is throttled locally
    }

    /** Reads <defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>. */
    public Task<Void> setDefaultsAsync(int xmlResId) {
        try (XmlResourceParser p = app.getResources().getXml(xmlResId)) {
            String key = null, value = null;
            for (int ev = p.next(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
                String tag = p.getName();
                if (ev == XmlPullParser.START_TAG && "key".equals(tag)) key = p.nextText().trim();
                else if (ev == XmlPullParser.START_TAG && "value".equals(tag)) value = p.nextText();
                else if (ev == XmlPullParser.END_TAG && "entry".equals(tag)) {
                    if (key != null && value != null) defaults.put(key, value);
                    key = value = null;
                }
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            Log.e(TAG, "cannot read defaults", e);
            return Tasks.forException(e);
        }
    }

    /** true when the file's values differ from the active ones (they become active); else false. */
    public Task<Boolean> fetchAndActivate() {
        String path = System.getProperty("remote.config.file");
        if (path == null || !new File(path).isFile()) return Tasks.forResult(false);
        Properties props = new Properties();
        try (Reader r = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            props.load(r);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        Map<String, String> fetched = new HashMap<>();
        for (String k : props.stringPropertyNames()) fetched.put(k, props.getProperty(k));
        if (fetched.equals(prefs().getAll())) return Tasks.forResult(false);
        SharedPreferences.Editor ed = prefs().edit().clear();
        for (Map.Entry<String, String> e : fetched.entrySet()) ed.putString(e.getKey(), e.getValue());
        ed.commit();
        Log.i(TAG, "activated " + fetched + " from " + path);
        return Tasks.forResult(true);
    }

    public long getLong(String key) {
        for (String v : new String[]{prefs().getString(key, null), defaults.get(key)}) {
            try {
                if (v != null) return Long.parseLong(v.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return 0L;
    }

    public String getString(String key) {
        String v = prefs().getString(key, defaults.get(key));
        return v == null ? "" : v;
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("firebase_remote_config", 0);
    }
}
