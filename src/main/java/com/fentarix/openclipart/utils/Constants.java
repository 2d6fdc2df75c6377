/*
 * Holds shared string keys: three name extras passed between screens, and three name remote
 * configuration values for app version codes and release notes.
 */
package com.fentarix.openclipart.utils;

public interface Constants {
    String INTENT_DATA_SEARCH_KEY = "intent_search_key";
    String INTENT_DATA_THUMB_RES_ID = "intent_thumb_image_id";
    String INTENT_RETURN_DATA_CLIPART_PATH = "intent_return_data_clipart_path";
    String REMOTE_CONFIG_LATEST_VERSION = "latest_playstore_app_version_code";
    String REMOTE_CONFIG_STABLE_VERSION = "stable_playstore_app_version_code";
    String REMOTE_CONFIG_RELEASE_NOTES = "latest_version_release_notes";
}
