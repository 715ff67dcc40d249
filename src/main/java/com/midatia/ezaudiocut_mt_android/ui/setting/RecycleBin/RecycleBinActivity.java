/*
 * Builds the recycle bin screen. The edit and clear buttons are wired to RecycleBinClickListener
 * with kinds 1 and 2, and the tab group to CheckedChangeListener kind 3. A RecycleBinDialogHelper
 * sits in the static AppState.listener while this activity lives. onDestroy clears it only if it
 * still belongs to this activity. refreshToolbar enables or disables both buttons from the item
 * count of the fragment that matches the checked tab.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentTransaction;

import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.newstudio_android_cn.R;

import app.audio.ui.CheckedChangeListener;
import app.recycle.ui.AppState;
import app.recycle.ui.ClipFragment;
import app.recycle.ui.RecycleBinDialogHelper;
import app.recycle.ui.RecycleAudioFragment;
import app.recycle.ui.RecycleBinClickListener;

/**
 * The recycle bin: a clip tab and an audio tab, each a fragment in fragmentID listing the items
 * moved to the bin. The edit button starts selection (restore or delete chosen items), the clear
 * button deletes everything in the shown tab.
 */
public class RecycleBinActivity extends BaseActivity {
    public static int requestCode = 0;

    public RadioGroup tabGroup;
    public ImageButton editButton;
    public ImageButton clearButton;
    public RecycleAudioFragment audioFragment;
    public ClipFragment clipFragment;
    public FragmentTransaction transaction;
    public ProgressDialog progressDialog;
    public Dialog currentDialog;
    public boolean selectionMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a3_activity_recycle_bin);
        if (titleTextView != null) {
            titleTextView.setText(R.string.setting_recycle);
        }
        tabGroup = findViewById(R.id.segTypeID);
        editButton = findViewById(R.id.editBtnID);
        clearButton = findViewById(R.id.deleteID);
        editButton.setOnClickListener(new RecycleBinClickListener(this, 1));
        clearButton.setOnClickListener(new RecycleBinClickListener(this, 2));
        // The listener is attached before check, so checking the clip tab on the next line already
        // notifies it.
        tabGroup.setOnCheckedChangeListener(new CheckedChangeListener(3, this));
        tabGroup.check(R.id.clipID);
        // The field is static, so one helper is reachable app-wide, and setting it replaces any
        // helper an older instance registered.
        AppState.listener = new RecycleBinDialogHelper(this);
    }

    @Override
    public void onDestroy() {
        // Clears the helper only if it is this activity's own. If another instance registered
        // since, that one is left in place.
        if (AppState.listener != null && AppState.listener.activity == this) {
            AppState.listener = null;
        }
        super.onDestroy();
    }

    public final void updateEditButton(boolean enabled) {
        editButton.setEnabled(enabled);
    }

    public final void updateSelectButton(boolean enabled) {
        // Enables or disables the clear button.
        clearButton.setEnabled(enabled);
    }

    /** Enables the buttons only while the shown tab has items and no operation runs. */
    public final void refreshToolbar() {
        boolean hasItems;
        // Any tab other than audio counts as the clip tab, including no checked tab, which
        // getCheckedRadioButtonId reports as -1.
        if (tabGroup.getCheckedRadioButtonId() == R.id.audioID) {
            // A fragment not yet created counts as empty, which disables both buttons.
            hasItems = audioFragment != null && audioFragment.hasItems();
        } else {
            hasItems = clipFragment != null && clipFragment.hasItems();
        }
        updateEditButton(hasItems);
        updateSelectButton(hasItems);
    }
}
