/*
 * Closes the soft keyboard and clears focus from the user-name field when the keyboard's done
 * action is pressed.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public final class ModifyUserNameEditorListener implements TextView.OnEditorActionListener {

    public final ModifyUserNameActivity activity;
    
    public ModifyUserNameEditorListener(ModifyUserNameActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 6 is EditorInfo.IME_ACTION_DONE. Returning true consumes it, and returning false for any
        // other action leaves the default handling in place.
        if (actionId == 6) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            this.activity.userNameField.clearFocus();
            return true;
        } else {
            return false;
        }
    }
}
