/*
 * Shows or toggles the soft keyboard; toggleSoftInput relies on MyUtils.init having stored the
 * application context first.
 */
package com.qualevio.appbase.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    public static void showSoftInput(Activity activity) {
        if (activity == null) return;
        // Setting this window mode asks for the keyboard when the window gains focus, even if no
        // view has focus yet; a null activity does nothing.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void toggleSoftInput() {
        InputMethodManager imm = (InputMethodManager) MyUtils.app.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
