/*
 * Lists analytics event names as string constants; each value is the exact name text sent to
 * analytics, and FirebaseHelper logs BOOKMARKED_IMAGES as its own event name.
 */
package com.fentarix.openclipart.utils;

public interface FAEvents {

    String DIALOG_APP_BTN_CLICK = "update_app_btn_clicked";
    String BOOKMARK_BUTTON_CLICK = "bookmark_button_click";
    String DIALOG_APP_UPDATE_SHOWN = "update_app_dialog_shown";
    String BOOKMARKED_IMAGES = "images_bookmarked";
    String FEEBACK_BTN_CLICKED = "feedback_btn_clicked";
    String APP_RATE_NOW_BUTTON_CLICKED = "app_rate_now_click";
    String APP_RATE_NOW_DIALOG_SHOWN = "app_rate_dialog_shown";
    String APP_EXCEPTION = "app_exception";
    String HOME_BUTTON_CLICK = "home_btn_click";
    String ABOUT_BUTTON_CLICK = "about_button_click";
    String SEARCH_BUTTON_CLICK = "search_button_click";
    String RATE_BUTTON_CLICK = "rating_button_click";
    String RATE_APP_ON_PLAY = "rate_the_app";
    String DIALOG_CANCEL_CLICKED = "dialog_cancel_click";
    String CATEGORY_CLICK = "category_click";
    /**
     * Shares the value of CATEGORY_CLICK, so events logged under either constant carry the same
     * name and cannot be told apart in analytics.
     */
    String SEARCH_IMAGE_THUMB_CLICK = CATEGORY_CLICK;
    /**
     * Its value differs from the SharedPref.IS_RATED preference key of the same name, so the two
     * constants cannot stand in for each other.
     */
    String IS_RATED = "menu_rate_app_click";
    String PHOTO_EDITOR_OPEN = "photo_editor_open";
    String PHOTO_EDITOR_ADD_TEXT = "photo_editor_add_text";
    String PHOTO_EDITOR_ADD_CLIPART = "photo_editor_add_clipart";
    String PHOTO_EDITOR_SAVED_SUCCESS = "photo_editor_save_success";
    String PHOTO_EDITOR_SAVED_FAILED = "photo_editor_save_failed";
    String CROPPED_AND_SAVED = "cropped_and_saved";
    String WHATSAPP_STICKER_BUTTON_CLICK = "wasticker_button_click";
    String BOOKMARK_TUTORIAL_OK = "bookmark_tutorial_ok";

}
