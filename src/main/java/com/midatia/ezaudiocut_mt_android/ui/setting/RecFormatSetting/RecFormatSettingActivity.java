/*
 * Lists the recording formats and marks the stored one. selectedIndex is read from the settings
 * before the adapter and the click listener are created. Both are given this activity and kind 6.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting.RecFormatSetting;

import android.os.Bundle;
import android.widget.ListView;

import app.audio.AudioFormat;
import app.audio.ui.ItemClickListener;
import app.audio.ui.MultiListAdapter;

import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;

/**
 * Lets the user pick the file format new recordings are written in. A click stores the format's
 * ordinal under "recordFormatIndex" (ItemClickListener kind 6).
 */
public class RecFormatSettingActivity extends BaseActivity {
    public ListView listView;
    public MultiListAdapter adapter;
    /**
     * Holds every AudioFormat constant in declaration order, so a format's ordinal indexes this
     * array.
     */
    public final AudioFormat[] formats = AudioFormat.values();
    public int selectedIndex = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored format's ordinal, taken before any view is built.
        this.selectedIndex = SettingsStore.sInstance.getRecordFormat().ordinal();
        // The title view may be absent, so it is null-checked.
        if (this.titleTextView != null) {
            this.titleTextView.setText(R.string.setting_rec_format);
        }
        // Reuses the language-settings layout, which supplies the list view.
        setContentView(R.layout.activity_language_setting);
        this.listView = findViewById(R.id.list_view);
        this.adapter = new MultiListAdapter(this, 6);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new ItemClickListener(6, this));
    }
}
