/*
 * Builds the contact screen: once the base activity has run its setup, it inflates the contacts
 * layout, sets the title and header image, and gives each of the four copy buttons its own
 * ContactsClickListener. The integer passed to each listener selects what a tap does, so this
 * mapping (copyWeb 0, copyMail 1, copyWeChat 2, copyQQ 3) must stay in step with the switch in
 * ContactsClickListener.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting.Help;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.newstudio_android_cn.R;

public class ContactsActivity extends BaseActivity {

    public ImageButton copyWebButton;
    public ImageButton copyQQButton;
    public ImageButton copyWeChatButton;
    public ImageButton copyMailButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        this.titleTextView.setText(R.string.setting_contact);

        this.copyWebButton = findViewById(R.id.copyWeb);
        this.copyQQButton = findViewById(R.id.copyQQ);
        this.copyWeChatButton = findViewById(R.id.copyWeChat);
        this.copyMailButton = findViewById(R.id.copyMail);
        ImageView imageView = findViewById(R.id.imageID);
        imageView.setImageResource(R.drawable.au_about);
        // Each listener keeps its own action code and a reference back to this activity, which it
        // uses as the Context for intents, the clipboard and toasts.
        copyWebButton.setOnClickListener(new ContactsClickListener(this, 0));
        copyMailButton.setOnClickListener(new ContactsClickListener(this, 1));
        copyWeChatButton.setOnClickListener(new ContactsClickListener(this, 2));
        // Code 3 has no case of its own in the listener and is handled by its default branch.
        copyQQButton.setOnClickListener(new ContactsClickListener(this, 3));
    }
}
