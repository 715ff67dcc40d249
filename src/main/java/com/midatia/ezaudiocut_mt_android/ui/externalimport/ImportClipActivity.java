/*
 * onCreate builds a two-column grid over the non-recycled clip list and registers an
 * ImportListener with the shared ImportManager. On a fresh start only, it also hands every uri of
 * the launch intent to importArchive, and onNewIntent feeds later intents the same way. The
 * listener is added in onCreate and removed in onDestroy, so each instance stays registered only
 * while it lives.
 */
package com.midatia.ezaudiocut_mt_android.ui.externalimport;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.newstudio_android_cn.R;

import java.util.ArrayList;

import app.clip.listeners.ClipItemDecoration;
import app.task2.TaskRunner;
import importer.ImportListener;
import importer.ImportManager;
import recycler.ItemAdapter;

/**
 * Receives clip archives (zip) shared from another app or opened with this one, imports each
 * through ImportManager, and shows the clip list with a progress view while imports are pending.
 * The close button goes on to the main screen (or the consent screen on a first run).
 */
public class ImportClipActivity extends AppCompatActivity {
    public int spanCount = 2;
    /**
     * Starts as an empty list, so it is never null even when the DAO returns null.
     */
    public ArrayList<RMClipListModel> clips = new ArrayList<>();
    public ItemAdapter adapter;
    public View progressView;
    public ImportListener importListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_clip);
        progressView = findViewById(R.id.import_progress);
        RecyclerView list = findViewById(R.id.import_clip_list);
        list.setLayoutManager(new GridLayoutManager(this, spanCount));
        list.addItemDecoration(new ClipItemDecoration(this, getResources().getDimensionPixelSize(R.dimen.import_clip_spacing)));
        ArrayList<RMClipListModel> models = EZAudioCutMTAPP.instance.getClipsListDAO().allModelWithOutInRecycle();
        if (models != null) {
            clips = models;
        }
        adapter = new ItemAdapter(this);
        list.setAdapter(adapter);
        findViewById(R.id.import_close).setOnClickListener(v -> new TaskRunner(18, this).run());

        ImportManager manager = ImportManager.get(this);
        importListener = new ImportListener(this);
        manager.addListener(importListener);
        // Skipped when the activity is recreated with saved state, so a rotation does not import
        // the same archives again.
        if (savedInstanceState == null) {
            importFrom(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        importFrom(intent);
    }

    public void importFrom(Intent intent) {
        if (intent == null) {
            return;
        }
        ImportManager manager = ImportManager.get(this);
        // Uses the same SEND, SEND_MULTIPLE and VIEW rules as the audio import, and each uri
        // becomes a separate importArchive call.
        for (Uri uri : AudioImportActivity.collectUris(intent)) {
            manager.importArchive(uri);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the addListener call in onCreate.
        ImportManager.get(this).removeListener(importListener);
        super.onDestroy();
    }
}
