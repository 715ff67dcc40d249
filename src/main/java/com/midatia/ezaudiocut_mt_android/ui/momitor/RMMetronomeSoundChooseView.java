/*
 * Metronome sound chooser: a list view whose adapter and item click listener are both built from
 * this view and the value 4. selectedIndex is read from SettingsStore in a field initializer,
 * before initView runs, so the stored choice is known when the adapter is created. VOICE_NUMBERS
 * lists fourteen voice numbers, and a SoundChooseCallback can be registered through
 * setOnSoundChangeListener.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;

import app.audio.ui.ItemClickListener;
import app.audio.ui.MultiListAdapter;

import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;

import app.monitor.ui.SoundChooseCallback;

public class RMMetronomeSoundChooseView extends FrameLayout {
    public Context context;
    public ListView listView;
    public MultiListAdapter adapter;
    public SoundChooseCallback listener;

    public static final Integer[] VOICE_NUMBERS = {1,2,3,4,5,6,7,8,9,10,11,12,13,14};
    /**
     * Zero-based list index derived from the stored one-based type: stored type 1 gives index 0,
     * and type 14 gives index 13.
     */
    public int selectedIndex = getIndexFromSetting();

    private int getIndexFromSetting(){
        int type = SettingsStore.sInstance.getMetronomeType();
        return type - 1;
    }

    public RMMetronomeSoundChooseView(Context context) {
        super(context);
        initView(context);
    }

    public RMMetronomeSoundChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public RMMetronomeSoundChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_metronome_sound_choose, this, true);

        listView = findViewById(R.id.listViewID);
        adapter = new MultiListAdapter(this, 4);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new ItemClickListener(4, this));
    }

    public String getVoiceTiltle() {
        return getContext().getString(R.string.metronome_voice);
    }

    public void setOnSoundChangeListener(SoundChooseCallback listener) {
        this.listener = listener;
    }
}
