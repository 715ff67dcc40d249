/*
 * Builds the editing-options page of the settings panel as a list whose rows come from a lazily
 * built array of MethodEntry items. Every constructor runs initViews, which inflates the list
 * layout, then gives this view to a MultiListAdapter, an ItemClickListener and a
 * SettingCheckListener. Row values are read from SettingsStore only when getModels first runs.
 * broadcastShowModeChange sends a TRACK_SHOW_MODE_CHANGE broadcast through the view's context.
 */
package com.midatia.newstudio_code.mt.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.audio.ui.ItemClickListener;
import app.audio.ui.MultiListAdapter;
import app.export.SettingCheckListener;

import com.midatia.ezaudiocut_mt_android.ui.setting.MethodEntry;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;

public class EditOptSettingView extends ConstraintLayout {

    public ListView listView;
    /**
     * Created in initViews and kept for other code to use; initViews does not attach it to the
     * list itself.
     */
    public SettingCheckListener listener;
    /**
     * Null until getModels first runs; after that the same array is returned, so later changes in
     * SettingsStore do not show up in it.
     */
    public MethodEntry[] models;

    public EditOptSettingView(Context context) {
        super(context);
        initViews(context);
    }

    public EditOptSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EditOptSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public EditOptSettingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    public MethodEntry[] getModels() {
        if (models != null)
            return models;

        // Entries with a null title and 4 open the array, separate the two groups and close it,
        // giving 11 entries. Every other entry pairs a resource title with 3 and a stored boolean.
        // Three of those booleans are read straight from the preferences with a default of true
        // when the key is absent; the rest come from SettingsStore getters.
        models = new MethodEntry[]{
                new MethodEntry(null, null, 4, null),
                new MethodEntry(getStringRes(R.string.setting_enable_fade),3,((SharedPreferences) SettingsStore.sInstance.preferences).getBoolean("EnableMTFadeAdjust", true), null),
                new MethodEntry(getStringRes(R.string.setting_enable_vpline),3,SettingsStore.sInstance.getEnableMTVPLineAdjust(), null),
                new MethodEntry(getStringRes(R.string.setting_enable_pantrim),3,((SharedPreferences) SettingsStore.sInstance.preferences).getBoolean("EnableMTTrimAdjust", true), null),
                new MethodEntry(getStringRes(R.string.setting_enable_show_marker),3,SettingsStore.sInstance.getEnableShowMarker(), null),

                new MethodEntry(getStringRes(R.string.setting_enable_snap_audio),3,((SharedPreferences) SettingsStore.sInstance.preferences).getBoolean("EnableSnapAudioEdge", true), null),

                new MethodEntry(null, null, 4, null),
                new MethodEntry(getStringRes(R.string.setting_classic_wav),3,SettingsStore.sInstance.getClassicWavform(), null),
                new MethodEntry(getStringRes(R.string.setting_stereo_wav),3,SettingsStore.sInstance.getShowStereoWavform(), null),
                new MethodEntry(null, null, 4, null),
        };

        return models;
    }

    public final void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this view makes the inflated children part of it, which the findViewById
        // call below depends on.
        inflater.inflate(R.layout.full_listview_layout, this, true);

        listView = findViewById(R.id.listViewID);
        // Both the adapter and the click listener receive this view as their owner.
        MultiListAdapter adapter = new MultiListAdapter(this,13);
        listView.setAdapter(adapter);

        ItemClickListener listener = new ItemClickListener(17, this);
        listView.setOnItemClickListener(listener);

        this.listener = new SettingCheckListener(this,3);
    }

    public final String getStringRes(int id) {
        Context context = getContext();
        // With no context the title falls back to an empty string instead of failing while the
        // rows are built.
        if (context != null) {
            return context.getString(id);
        }
        return "";
    }

    public final void broadcastShowModeChange() {
        // The intent carries only its action and no extras.
        Intent intent = new Intent();
        intent.setAction("TRACK_SHOW_MODE_CHANGE");

        Context context = getContext();
        context.sendBroadcast(intent);
    }
}
