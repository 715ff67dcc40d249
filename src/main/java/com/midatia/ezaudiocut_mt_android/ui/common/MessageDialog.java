/*
 * Dialog that binds three view fields in addContentView according to variant. Variant 0 binds a
 * title text, a detail text and an image. Any other value binds the OK button, the cancel button
 * and a checkbox into the same fields. This fits because Button extends TextView. The fields stay
 * null until content is added.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.midatia.newstudio_android_cn.R;

public final class MessageDialog extends Dialog {
     public final int variant;

     public TextView titleView;

     public TextView detailView;

     public View extraView;

     public MessageDialog(Context context, int themeId,int setting) {
         super(context, themeId);
        this.variant = setting;
     }

     @Override
     public final void addContentView(View view, ViewGroup.LayoutParams params) {
         // The layout is attached in both branches before lookup, so findViewById sees the
         // supplied view.
         switch (variant) {
            case 0: {
                super.addContentView(view, params);
                this.titleView = ((TextView) findViewById(R.id.titleID));
                this.detailView = ((TextView) findViewById(R.id.detailID));
                this.extraView = ((ImageView) findViewById(R.id.imageID));
                break;
            }
            default: {
                super.addContentView(view, params);
                this.titleView = (Button) findViewById(R.id.okBtnID);
                this.detailView = (Button) findViewById(R.id.cancelID);
                this.extraView = (CheckBox) findViewById(R.id.checkBoxID);
                break;
            }
         }
     }
}
