/*
 * A single click listener whose action code, fixed at construction, decides what target is and
 * what a click does. Code 0 finishes the onboarding screen with a result, and code 1 asks the VIP
 * purchase screen to require login. Codes 2 to 4 act on text-input handlers: they clear the text,
 * delegate an end-icon click, or toggle password masking. Any other code opens the storage cleanup
 * screen.
 */
package app.onboarding;

import android.content.Intent;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.storage.StorageCleanupActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.introvideo.OnboardingActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.BuyVipActivity;

import textinput.ClearTextHandler;
import textinput.EndIconHandler;
import textinput.PasswordToggleHandler;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick; target must have the type that branch casts to, or the
     * click throws ClassCastException.
     */
    public final int action;
    public final Object target;

    public ActionClickListener(int i, Object obj) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                OnboardingActivity onboardingActivity = (OnboardingActivity) this.target;
                int i = OnboardingActivity.INITIAL_PAGE;
                // -1 is Activity.RESULT_OK.
                onboardingActivity.setResult(-1);
                onboardingActivity.finish();
                return;
            case 1:
                BuyVipActivity buyVipActivity = (BuyVipActivity) this.target;
                int i2 = BuyVipActivity.DEFAULT_PAY_TYPE;
                buyVipActivity.requireLogin(0);
                return;
            case 2:
                ClearTextHandler clearTextHandler = (ClearTextHandler) this.target;
                EditText editText = clearTextHandler.editText;
                // With no EditText nothing happens; the icon is updated after clearing, so it
                // reflects the now-empty field.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    clearTextHandler.updateIcon();
                }
                return;
            case 3:
                EndIconHandler endIconHandler = (EndIconHandler) this.target;
                endIconHandler.handleClick();
                return;
            case 4:
                PasswordToggleHandler passwordToggleHandler = (PasswordToggleHandler) this.target;
                TextView passwordText = passwordToggleHandler.editText;
                if (passwordText != null) {
                    // Changing the transformation method can move the cursor, so the selection end
                    // is saved and restored afterwards; -1 means no selection and is not restored.
                    int selectionEnd = passwordText.getSelectionEnd();
                    TextView currentText = passwordToggleHandler.editText;
                    // Text counts as hidden only when a PasswordTransformationMethod is applied,
                    // so any other method switches to masked.
                    boolean hidden = currentText != null
                            && currentText.getTransformationMethod() instanceof PasswordTransformationMethod;
                    TextView toggledText = passwordToggleHandler.editText;
                    if (hidden) {
                        toggledText.setTransformationMethod(null);
                    } else {
                        toggledText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        passwordToggleHandler.editText.setSelection(selectionEnd);
                    }
                    passwordToggleHandler.updateIcon();
                }
                return;
            default:
                // Does nothing when the target already is the cleanup screen, so it never opens on
                // top of itself.
                BaseActivity baseActivity = (BaseActivity) this.target;
                if (!(baseActivity instanceof StorageCleanupActivity)) {
                    baseActivity.startActivity(new Intent(baseActivity, StorageCleanupActivity.class));
                    return;
                }
                return;
        }
    }
}
