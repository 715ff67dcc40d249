/*
 * Shows the app language picker. It reads the stored app language from SettingsStore and keeps its
 * ordinal in languageIndex. It then fills a list through MultiListAdapter and routes taps to
 * ItemClickListener, and both of these receive this activity and the same code 5.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting.Language;

import android.os.Bundle;
import android.widget.ListView;

import app.audio.ui.ItemClickListener;
import app.audio.ui.MultiListAdapter;

import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;

import app.util.EnumOrdinals;
import app.util.PathUtils;

public class LanguageSettingActivity extends BaseActivity {

    public ListView listView;

    public MultiListAdapter adapter;
    /**
     * Stays 0 until onCreate replaces it with the stored language's ordinal.
     */
    public int languageIndex = 0;
    public final int[] values = EnumOrdinals.values(12);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // languageIndex is set before the adapter is created, so it already holds the stored
        // language when the list is first drawn.
        this.languageIndex = EnumOrdinals.ordinal(SettingsStore.sInstance.getAppLanguage());
        this.titleTextView.setText(R.string.switchLanguage);
        setContentView(R.layout.activity_language_setting);
        this.listView = findViewById(R.id.list_view);
        this.adapter = new MultiListAdapter(this, 5);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new ItemClickListener(5, this));
    }
}
