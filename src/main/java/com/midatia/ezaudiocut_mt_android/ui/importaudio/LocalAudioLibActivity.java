/*
 * Lists library audio records that are not in the recycle bin, with a mini player previewing the
 * chosen one. A segmented control in the custom action bar, its listener attached before the
 * default segment is checked, selects the audio type; the "NewStudio" extra removes the import,
 * record and download segments. selectAudio maps a list position to a record file for playback.
 */
package com.midatia.ezaudiocut_mt_android.ui.importaudio;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import app.audio.ui.CheckedChangeListener;
import app.audio.ui.ItemClickListener;
import app.audio.ui.MultiListAdapter;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.MiniFilePlayer;
import com.midatia.newstudio_android_cn.R;

import app.events.ClickDispatcher;

import androidx.appcompat.app.ActionBar;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

public class LocalAudioLibActivity extends BaseActivity {
    public RMAudioListModel selectedModel;
    /**
     * Segment checked when the screen opens.
     */
    public int defaultFilterId = R.id.allAudioID;
    public ArrayList allModels;
    /**
     * List that positions in selectAudio index into; it starts as the same list as allModels.
     */
    public ArrayList visibleModels;
    public MiniFilePlayer miniPlayer;
    public MultiListAdapter audioAdapter;
    public int selectedIndex = -1;
    public ListView audioListView;
    public SegmentedGroup typeSwitcher;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.import_audio_local_lib_actionbar);
            View actionbarView = actionBar.getCustomView();
            if (actionbarView != null) {
                typeSwitcher = findViewById(R.id.segmentedControl);
                if (getIntent().getBooleanExtra("NewStudio", false)) {
                    typeSwitcher.removeView(findViewById(R.id.typeImportID));
                    typeSwitcher.removeView(findViewById(R.id.typeRecordID));
                    typeSwitcher.removeView(findViewById(R.id.typeDownloadID));
                }

                backBtn = actionbarView.findViewById(R.id.backBtnID);
                backBtn.setOnClickListener(new ClickDispatcher(1, LocalAudioLibActivity.this));

                typeSwitcher.setOnCheckedChangeListener(new CheckedChangeListener(0, LocalAudioLibActivity.this));
                // Checking after the listener is attached lets it run for the default segment.
                typeSwitcher.check(defaultFilterId);
            }
        }

        // Loads from the DAO only when no visible list exists yet.
        if (visibleModels == null) {
            allModels = EZAudioCutMTAPP.instance.getAudioListDAO().allModelWithOutInRecycle();
            visibleModels = allModels;
        }

        setContentView(R.layout.activity_loacal_audio_lib);
        audioListView = (ListView) findViewById(R.id.listViewID);
        audioAdapter = new MultiListAdapter(this, 1);
        audioListView.setAdapter(audioAdapter);
        audioListView.setOnItemClickListener(new ItemClickListener(1, LocalAudioLibActivity.this));

        miniPlayer = (MiniFilePlayer) findViewById(R.id.miniPlayerID);
        miniPlayer.setVisibility(View.GONE);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        miniPlayer.stop();
        // Playback stops and the selection is cleared when leaving or stopping.
        selectedModel = null;
    }

    @Override
    public final void onStop() {
        super.onStop();
        miniPlayer.stop();
        selectedModel = null;
    }

    /**
     * Stores pos even when invalid. A valid position builds recordDirectory + "/" + uuid + "." +
     * fileType, so uuid "ab12" with type "mp3" plays ".../ab12.mp3". Position -1, one past the end
     * or a null list hides the player. The adapter refreshes in both cases.
     */
    public final void selectAudio(int pos) {
        selectedIndex = pos;
        if (visibleModels != null && pos != -1 && pos < visibleModels.size()) {
            RMAudioListModel am = (RMAudioListModel) visibleModels.get(pos);
            selectedModel = am;
            String storageName = EZAudioCutMTAPP.instance.utilHolder.getRecordDirectory() + "/" + am.getUuid() + "." + am.getFileType();
            miniPlayer.setSource(storageName);
            miniPlayer.setTitle(am.getFileName());
            miniPlayer.setVisibility(View.VISIBLE);
        } else {
            miniPlayer.setVisibility(View.GONE);
        }
        audioAdapter.notifyDataSetChanged();
    }
}
