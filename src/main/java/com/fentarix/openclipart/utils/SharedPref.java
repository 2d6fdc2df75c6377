/*
 * Static wrapper over one private SharedPreferences file named after the package. init must run
 * before any read or write, which otherwise throw NullPointerException on the null field.
 * Overloaded read and write pick the string, boolean or int store by argument type, and the second
 * argument of read is the default.
 */
package com.fentarix.openclipart.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {
    public final static String BOOKMARK_TUTORIAL_SHOWN = "bookmark_tutorial_shown";
    public final static String BOOKMARK_BUTTON_TUTORIAL_SHOWN = "bookmark_button_tutorial_shown";
    public final static String CROPANDSAVE_BUTTON_TUTORIAL_SHOWN = "cropandsave_button_tutorial_shown";
    public final static String PHOTO_EDITOR_TEXT_EDIT_TUTORIAL_SHOWN = "photo_Editor_text_edit_tutorial_shown";

    public final static String APP_LAUNCH_COUNT = "app_launch_count";
    public final static String NUM_IMAGES_BOOKMARKED = "numImagesBookmarked";
    public final static String APP_RATE_DIALOG_SHOWN = "app_rating_dialog_shown";
    public final static String LAST_CHECKED_STABLE_VERSION = "lastCheckedStableVersion";
    public final static String LAST_CHECKED_LATEST_VERSION = "lastCheckedLatestVersion";
    public final static String IS_RATED = "isRated";

    private static SharedPreferences mSharedPref;

    private SharedPref() {
    }

    public static void init(Context context) {
        // Later calls keep the first instance, so repeated init does nothing further.
        if (mSharedPref == null) {
            mSharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
    }

    public static String read(String key, String value) {
        return mSharedPref.getString(key, value);
    }

    public static void write(String key, String value) {
        SharedPreferences.Editor prefsEditor = mSharedPref.edit();
        prefsEditor.putString(key, value);
        // commit writes synchronously on the calling thread, so the value is stored when write
        // returns.
        prefsEditor.commit();
    }

    public static boolean read(String key, boolean value) {
        return mSharedPref.getBoolean(key, value);
    }

    public static void write(String key, boolean value) {
        SharedPreferences.Editor prefsEditor = mSharedPref.edit();
        prefsEditor.putBoolean(key, value);
        prefsEditor.commit();
    }



    public static Integer read(String key, int value) {
        return mSharedPref.getInt(key, value);
    }

    /**
     * Takes a boxed Integer that is unboxed for putInt, so a null value throws
     * NullPointerException.
     */
    public static void write(String key, Integer value) {
          mSharedPref.edit().putInt(key,value).commit();
    }


}
