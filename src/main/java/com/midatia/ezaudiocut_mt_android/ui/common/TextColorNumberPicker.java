/*
 * A NumberPicker restyled at runtime. Every child added through the three addView overloads is
 * checked, and an EditText gets the app's text color and size 18. Setting displayed values also
 * recolors the selection divider, which NumberPicker holds only in private fields, so
 * setNumberPickerDividerColor finds them by name with reflection. The divider is therefore
 * recolored only when setDisplayedValues is called, not at construction.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.midatia.newstudio_android_cn.R;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;

public class TextColorNumberPicker extends NumberPicker {

    public final void applyTextStyle(View view) {
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            // setTextSize(float) takes scaled pixels, so 18 follows the user's font-size setting.
            field.setTextColor(ContextCompat.getColor(getContext(), R.color.colorText));
            field.setTextSize(18);
        }
    }

    @Override
    public void setDisplayedValues(String[] values) {
        super.setDisplayedValues(values);
        // The divider always becomes colorPrimary, whatever values are passed.
        setNumberPickerDividerColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
    }

    // Uses reflection on NumberPicker's private divider fields
    public void setNumberPickerDividerColor(int dividerColor) {
        // getDeclaredFields lists the fields declared by NumberPicker itself, including private
        // ones, not those of this subclass.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        int index = 0;
        int length1 = pickerFields.length;
        while (true) {
            if (index < length1) {
                Field pf = pickerFields[index];
                // Only the first field with this name is set; if no field matches, the loop ends
                // without any change.
                if (pf.getName().equals("mSelectionDivider")) {
                    pf.setAccessible(true);
                    try {
                        // Errors are logged and swallowed, so a failed write leaves the default
                        // divider in place.
                        pf.set(this, new ColorDrawable(dividerColor));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                index++;
            } else {
                break;
            }
        }

        int index2 = 0;
        int length2 = pickerFields.length;

        while (true) {
            if (index2 < length2) {
                Field pf2 = pickerFields[index2];
                if (pf2.getName().equals("mSelectionDividerHeight")) {
                    pf2.setAccessible(true);
                    try {
                        // The height is written as the int 2, in whatever unit the field holds;
                        // any failure is logged and ignored.
                        pf2.set(this, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                index2++;
            } else {
                break;
            }
        }
    }

    public TextColorNumberPicker(Context context) {
        super(context);
    }

    public TextColorNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextColorNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void addView(View view, int index, ViewGroup.LayoutParams params) {
        super.addView(view, index, params);
        // Styling runs after super.addView, so the child is already attached when it is recolored.
        applyTextStyle(view);
    }

    @Override
    public final void addView(View view, ViewGroup.LayoutParams params) {
        super.addView(view, params);
        applyTextStyle(view);
    }

    @Override
    public final void addView(View view) {
        super.addView(view);
        applyTextStyle(view);
    }

}
