/*
 * Shows the soft keyboard for a given field, or toggles it, through the input method service.
 */
package drabeto.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {
    /**
     * 强制输入法显示
     */
    public static void showSoftInput(EditText editText) {
        // Focus is set up first because the input method shows the keyboard for the focused view;
        // a missing service just returns.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        Context context = editText.getContext();
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager == null) {
            return;
        }
        inputManager.showSoftInput(editText, 0);
    }

    //强制软键盘的显示与隐藏
    public static void toggleSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // SHOW_FORCED toggling opens the keyboard when hidden and closes it when shown.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
