/*
 * Wraps Firebase Analytics logging. Each analytics method builds a fresh Bundle of parameters and
 * logs it under a fixed or given event name, but only when the instance fetched once in the
 * constructor is present. logNonFatalEvent instead sends a wrapped Exception to Crashlytics.
 */
package com.fentarix.openclipart.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class FirebaseHelper {

    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Holds parameter and event names private to this class; EVENT_CATEGORY_CLICK names the
     * category event and ERROR_MESSAGE keys the message in error events.
     */
    @SuppressWarnings("unused")
    private interface FAConsts {

        //Custom events
        String EVENT_CATEGORY_CLICK = "category_select";
        String CATEGORY_TYPE = "category_type";
        String ERROR_MESSAGE = "error_message";

    }


    public FirebaseHelper(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }


    /**
     * Sends the given name as the item name of the standard select-content event, so all such
     * calls share one analytics event and differ only by that parameter.
     */
    public void logJustEvent(String eventName) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, eventName);

        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }

    }

    public void logCategoryClick(String categoryName, boolean isSubCategory) {

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, categoryName);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, isSubCategory ? "SUB_CATEGORY" : "CATEGORY");

        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(FAConsts.EVENT_CATEGORY_CLICK, bundle);
        }

    }

    public void logDownloadEvent(int imageId, String method, String downloadOrigin) {

        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, imageId);
        bundle.putString(FirebaseAnalytics.Param.ORIGIN, downloadOrigin);
        // Prefixes the method, so a method of "SHARE" is sent as "DOWNLOAD_SHARE"; a null method
        // becomes "DOWNLOAD_null" through string concatenation.
        bundle.putString(FirebaseAnalytics.Param.METHOD, ("DOWNLOAD_" + method));

        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent("DOWNLOAD_IMAGE", bundle);
        }

    }

    public void logErrorEvent(String errorMsg, String errorOrigin) {

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ERROR");
        bundle.putString(FAConsts.ERROR_MESSAGE, errorMsg);
        bundle.putString(FirebaseAnalytics.Param.METHOD, errorOrigin);

        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent("APP_ERROR", bundle);
        }

    }

    /**
     * Always records page 1, unlike the overload below; both label the origin Category Page when
     * bIsMainScreen is true, otherwise Search Result Page.
     */
    public void logSearchEvent(String query, boolean bIsMainScreen) {

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, query);
        bundle.putInt("SEARCH_PAGE", 1);
        bundle.putString(FirebaseAnalytics.Param.ORIGIN, (bIsMainScreen ? "Category Page" : "Search Result Page"));

        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle);
        }

    }

    public void logSearchEvent(String query, boolean bIsMainScreen, int searchPage) {

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, query);
        bundle.putInt("SEARCH_PAGE", searchPage);
        bundle.putString(FirebaseAnalytics.Param.ORIGIN, (bIsMainScreen ? "Category Page" : "Search Result Page"));

        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle);
        }

    }


    /**
     * The title becomes the event name itself, and the data goes under the event_data key.
     */
    public void logCustomEvent(String eventTitle, String eventData) {

        Bundle bundle = new Bundle();
        bundle.putString("event_data", eventData);
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(eventTitle, bundle);
        }

    }

    /**
     * Stores the count as an int under the same event_data key that logCustomEvent fills with a
     * string.
     */
    public void logBookmarkImagesEvent(int imagesCount) {

        Bundle bundle = new Bundle();
        bundle.putInt("event_data", imagesCount);
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(FAEvents.BOOKMARKED_IMAGES, bundle);
        }

    }


    public void logShareEvent(int imageId, String origin) {

        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, imageId);
        bundle.putString(FirebaseAnalytics.Param.ORIGIN, origin);

        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
        }

    }

    public void logNonFatalEvent(String reason) {

        // The recorded stack trace points at this method and its callers, not where the reason
        // arose.
        Exception ex = new Exception(reason);
        //Notify Crashlytics of this non-fatal exception
        FirebaseCrashlytics.getInstance().recordException(ex);

    }


}
