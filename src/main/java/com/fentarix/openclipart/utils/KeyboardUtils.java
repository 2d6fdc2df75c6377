/*
 * Static helpers that hide or show the soft keyboard for an Activity through the system input
 * method service.
 */
package com.fentarix.openclipart.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {


    public static void hideKeyboard(Activity activity) {
        // Uses the content root's window token, so the keyboard hides whichever view in the window
        // has focus, and no focused view is needed.
        View view = activity.findViewById(android.R.id.content);
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static void showKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows nothing when no view holds focus, since showSoftInput needs a target view.
        View view = activity.getCurrentFocus();
        if (inputMethodManager != null && view != null) {
            // Showing for the focused view leaves a keyboard that is already shown as it is.
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }
}
