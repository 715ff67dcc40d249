/*
 * Handles taps on the contact screen by switching on the action code fixed at construction. Code 0
 * opens a web page in a viewer app. Code 1 opens a mail chooser with the recipient and subject
 * already filled in. Code 2 and every other value copy a contact string to the clipboard and
 * confirm with a short toast. The owning ContactsActivity is the Context for every intent, system
 * service and string lookup.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting.Help;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.midatia.newstudio_android_cn.R;

public final class ContactsClickListener implements View.OnClickListener {
    public final int action;
    public final ContactsActivity activity;

    public ContactsClickListener(ContactsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ClipData clipData;
        Context context = activity;
        // Any code outside 0 to 2 reaches the default branch, so an unexpected value copies the
        // same text as code 3 instead of failing.
        switch (this.action) {
            case 0:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.studio.example"));
                context.startActivity(intent);
                return;
            case 1:
                Intent intent2 = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle mail, and
                // createChooser shows the picker even when the user has set a default app.
                intent2.setType("message/rfc822");
                intent2.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@studio.example"});
                intent2.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_sign));
                intent2.putExtra(Intent.EXTRA_TEXT, "");
                context.startActivity(Intent.createChooser(intent2, context.getString(R.string.please_choose_mail_app)));
                return;
            case 2:
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The first argument of newPlainText is only a label describing the clip; the
                // second is the text that is actually pasted.
                clipData = ClipData.newPlainText("WeChat", "example_wechat");
                cm.setPrimaryClip(clipData);
                // The confirmation uses the same string resource as the default branch, so both
                // copy actions show an identical toast.
                Toast.makeText(context, context.getString(R.string.copy_to_pastebroad_succeed) , Toast.LENGTH_SHORT).show();
                return;
            default:
                ClipboardManager cm1 = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipData = ClipData.newPlainText("QQ", "10000001");
                cm1.setPrimaryClip(clipData);
                Toast.makeText(context, context.getString(R.string.copy_to_pastebroad_succeed) , Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
