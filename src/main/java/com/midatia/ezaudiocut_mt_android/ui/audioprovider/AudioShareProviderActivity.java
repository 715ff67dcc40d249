/*
 * onCreate loads the library's audios outside the recycle bin into allModels once, and
 * visibleModels starts as that same list. The segmented control's listener, CheckedChangeListener
 * with code 7, handles filter changes. RowAdapter reads visibleModels for its count and rows,
 * reusing AudioImportActivity's row holder and binding. A tap calls deliver, which turns the
 * audio's stored file into a content URI result.
 */
package com.midatia.ezaudiocut_mt_android.ui.audioprovider;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.AudioImportActivity;
import com.midatia.newstudio_android_cn.R;

import java.io.File;
import java.util.ArrayList;

import app.audio.ui.CheckedChangeListener;
import app.list.SpacingItemDecoration;
import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * Lets another app pick an audio from the library (GET_CONTENT / PICK): the library is listed,
 * filterable by source, and the tapped audio is returned as a content URI the caller may read.
 */
public class AudioShareProviderActivity extends BaseActivity {
    /**
     * Id of the segment checked at start, the all-audio segment.
     */
    public int filterId = R.id.allAudioID;
    public ArrayList allModels;
    /**
     * Starts as the same list object as allModels, not a copy, so the two stay identical until
     * visibleModels is reassigned.
     */
    public ArrayList visibleModels;
    public RecyclerView.Adapter listAdapter;
    /**
     * Column count of the grid; 1 makes it a plain single-column list.
     */
    public int columnCount = 1;
    public Dialog activePopup;
    public boolean isPopupShowing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a3_activity_audio_provider);
        allModels = EZAudioCutMTAPP.instance.getAudioListDAO().allModelWithOutInRecycle();
        // A null result from the DAO becomes an empty list, so the adapter always has something to
        // size.
        if (allModels == null) {
            allModels = new ArrayList();
        }
        visibleModels = allModels;
        SegmentedGroup group = findViewById(R.id.segmentedControl);
        group.check(filterId);
        group.setOnCheckedChangeListener(new CheckedChangeListener(7, this));
        RecyclerView list = findViewById(R.id.recycle_view);
        list.setLayoutManager(new GridLayoutManager(this, columnCount));
        list.addItemDecoration(new SpacingItemDecoration(this, 1, 1));
        listAdapter = new RowAdapter(this);
        list.setAdapter(listAdapter);
    }

    /** Returns the chosen audio to the calling app and closes. */
    public final void deliver(RMAudioListModel model) {
        // The stored file name is the model's uuid, a dot and its file type, inside the record
        // directory. For example, uuid abc with type m4a gives abc.m4a.
        File file = new File(EZAudioCutMTAPP.instance.utilHolder.getRecordDirectory(), model.getUuid() + "." + model.getFileType());
        // Requires a FileProvider registered under the package name plus ".provider".
        // getUriForFile throws IllegalArgumentException if the file lies outside that provider's
        // configured paths.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        Intent result = new Intent();
        // The MIME type comes from the provider, so the caller receives the audio's type along
        // with its URI.
        result.setDataAndType(uri, getContentResolver().getType(uri));
        // Grants the caller temporary read access to this URI. Without it, the calling app could
        // not open the content URI.
        result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        setResult(RESULT_OK, result);
        finish();
    }

    static final class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final AudioShareProviderActivity activity;

        RowAdapter(AudioShareProviderActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getItemCount() {
            // Guards against a null list so an empty picker shows no rows instead of failing.
            return activity.visibleModels == null ? 0 : activity.visibleModels.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return AudioImportActivity.RowAdapter.rowHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RMAudioListModel model = (RMAudioListModel) activity.visibleModels.get(position);
            // The shared binder returns the holder, and its new-item badge is always hidden in
            // this picker.
            AudioImportActivity.RowAdapter.bindRow(holder, model).newLogoView.setVisibility(View.GONE);
            // The listener captures this row's model. Rebinding a recycled holder replaces it with
            // the model at the new position.
            holder.itemView.setOnClickListener(v -> activity.deliver(model));
        }
    }
}
