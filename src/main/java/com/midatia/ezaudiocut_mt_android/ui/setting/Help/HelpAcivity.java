/*
 * Hosts the help menu, a list whose rows come from a MethodEntry array that is built on first use
 * and then cached. Each entry holds a label, a row code and a handler method of this activity that
 * was looked up by name through reflection. HelpAdapter reads getModels() to draw the rows.
 * onItemCellClick takes a row index, looks up the same array and invokes that entry's method. The
 * handlers open a bundled PDF, a web page, a mail chooser or ContactsActivity. Because drawing and
 * dispatch both index this one array, reordering it changes what is shown and what runs together.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting.Help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import app.audio.ui.ItemClickListener;

import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.PublicWebViewActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.pdf.PDF2ViewActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.MethodEntry;
import com.midatia.newstudio_android_cn.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class HelpAcivity extends BaseActivity {

    private ListView listView;
    HelpAdapter adapter;
    MethodEntry[] models;

    /**
     * Only the language of the first locale in the configuration's list is checked, so zh with any
     * region returns true.
     */
    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        String language = locale.getLanguage();
        return language.endsWith("zh");
    }

    // Looks up a public no-argument handler of this activity by name
    private Method methodWithString(String string) {
        try {
            return this.getClass().getMethod(string);
        } catch (NoSuchMethodException exception) {
            Log.e("No NoSuchMethodException", exception.toString());
        } catch (SecurityException e) {
            Log.e("SecurityException", e.toString());
        }

        // If the lookup fails, the error is logged and null is returned, so a misspelled name
        // gives a row that does nothing when tapped.
        return null;
    }

    public void callModelMethod(MethodEntry modelEntry) {
        Method method = modelEntry.method;
        // Separator entries are built with a null method, so tapping them has no effect.
        if (method != null) {
            try {
               // Reflection errors and exceptions thrown inside a handler are all discarded, so a
               // failing handler only shows up as a screen that never opens.
               method.invoke(this);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ignored) {
            }
        }
    }

    public MethodEntry[] getModels() {
        // The array is built once and reused by getCount, getView and onItemCellClick, so its
        // order is the on-screen row order. For example, row 2 runs onInstuctions and row 4 is the
        // second separator.
        if (this.models == null) {
            // Code 4 marks a separator row and code 1 a titled row. The same separator instance is
            // placed at both index 0 and index 4.
            MethodEntry seperator = new MethodEntry(null, null, 4, null);
            // Each name passed to methodWithString must match a public no-argument method below
            // exactly, including its spelling.
            MethodEntry quickStart = new MethodEntry(getString(R.string.setting_help_quickstart), null, 1, methodWithString("onQuickStart"));
            MethodEntry faq = new MethodEntry(getString(R.string.setting_help_faq), null, 1, methodWithString("onFAQ"));
            MethodEntry instuctions = new MethodEntry(getString(R.string.setting_help_instructions), null, 1, methodWithString("onInstuctions"));
            MethodEntry feedBack = new MethodEntry(getString(R.string.setting_feedback), null, 1, methodWithString("onFeedBack"));
            MethodEntry contancts = new MethodEntry(getString(R.string.setting_contact), null, 1, methodWithString("onContancts"));
            this.models = new MethodEntry[]{seperator, quickStart,instuctions, faq, seperator, feedBack, contancts};
        }
        return models;
    }

    public void onContancts() {
        Intent intent = new Intent();
        intent.setClass(this, ContactsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_acivity);
        this.titleTextView.setText(R.string.setting_help);
        this.listView = findViewById(R.id.listView);
        this.listView.setOnItemClickListener(new ItemClickListener(3, this));
        this.adapter = new HelpAdapter(this);
        this.listView.setAdapter(this.adapter);
    }

    public void onFAQ() {
        PublicWebViewActivity.open(this, "https://www.yuque.com/example/help-docs");
    }

    public void onFeedBack() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@studio.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_sign));
        intent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(intent, getString(R.string.please_choose_mail_app)));
    }

    public void onInstuctions() {
        PDF2ViewActivity.open(this, "pdf/instuctions.pdf", getString(R.string.setting_help_instructions));
    }

    public void onItemCellClick(int i) {
        MethodEntry modelEntry = getModels()[i];
        // Entries with code 3 are never dispatched. Every entry that getModels builds uses code 1
        // or 4.
        if (modelEntry.code != 3) {
            callModelMethod(modelEntry);
        }
    }

    public void onQuickStart() {
        String toolBarTitle = getString(R.string.setting_help_quickstart);
        // Any language other than Chinese falls back to the English quick-start PDF.
        if (isZh(this)) {
            PDF2ViewActivity.open(this,"pdf/MainHelp_Ch.pdf", toolBarTitle);
        } else {
            PDF2ViewActivity.open(this,"pdf/MainHelp_En.pdf", toolBarTitle);
        }
    }
}
