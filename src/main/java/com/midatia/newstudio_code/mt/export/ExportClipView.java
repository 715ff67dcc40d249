/*
 * Form for exporting clips per track: a track list, an all/selected segment, a marker checkbox, an
 * embedded format view and an OK button. setModel installs the ClipInfos and derives
 * selectedFlags. A track starts selected only if it has clips for the current mode, and the OK
 * button is enabled while at least one flag is set. getSelectClipInfos then gathers the flagged
 * tracks into a new ClipInfos, keeping their order.
 */
package com.midatia.newstudio_code.mt.export;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.audio.ui.ItemClickListener;
import app.audio.ui.MultiListAdapter;
import app.audio.ui.CheckedChangeListener;

import com.midatia.newstudio_android_cn.R;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

import app.audio.model.ClipInfo;
import app.audio.model.ClipInfos;

/**
 * Per-track clip export form. selectedFlags runs parallel to clipModel.items and marks which
 * tracks are exported.
 */
public class ExportClipView extends FrameLayout {
    public CheckBox markerCheck;
    public ExportFormatView formatView;
    public TextView detailText;
    public SegmentedGroup clipGroup;
    public ListView trackList;
    public Button okButton;
    public ClipInfos clipModel;
    public boolean selectedOnly = false;
    public boolean[] selectedFlags = null;

    public ExportClipView(Context context) {
        super(context);
        initViews(context);
    }

    public ExportClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ExportClipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public ExportClipView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Field initializers run before any constructor body, so this adapter already exists when
     * initViews attaches it to the list, even though it is declared after the constructors.
     */
    public final MultiListAdapter clipAdapter = new MultiListAdapter(this,10);

    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.export_clip_view, this, true);
        this.markerCheck = (CheckBox) findViewById(R.id.exportAuMarkerID);
        this.formatView = (ExportFormatView) findViewById(R.id.exportFmtID);
        this.detailText = (TextView) findViewById(R.id.detailID);
        this.clipGroup = (SegmentedGroup) findViewById(R.id.segmentedControlClipID);
        this.trackList = (ListView) findViewById(R.id.trackListID);
        this.okButton = (Button) findViewById(R.id.okBtnID);
        this.trackList.setAdapter(this.clipAdapter);
        // selectedOnly is still false here, so the all-clips segment is checked at construction.
        int checkId  = this.selectedOnly ? R.id.selectedClipID : R.id.allClipsID;
        this.clipGroup.check(checkId);
        this.clipGroup.setOnCheckedChangeListener(new CheckedChangeListener(5,this));
        this.trackList.setOnItemClickListener(new ItemClickListener(14,this));
    }

    /**
     * Returns null when there is no model, no item list, or index is not below the item count.
     */
    public final ClipInfo getClip(int index) {
        int cnt = 0;
        ClipInfo info = null;
        if (this.clipModel != null && clipModel.items!=null) {
            cnt = clipModel.items.size();
        }

        if (cnt > index) {
            info = (ClipInfo) clipModel.items.get(index);
        }
        return info;
    }

    /**
     * The button stays disabled when no flag array exists or every flag is false.
     */
    public final void updateOkButton() {
        boolean enable = false;
        if (this.selectedFlags != null) {
            int n = this.selectedFlags.length;

            for (int i = 0; i<n; ++i){
                boolean select = selectedFlags[i];
                if (select) {
                    enable = true;
                    break;
                }
            }
        }
        this.okButton.setEnabled(enable);
    }

    /**
     * In selected-only mode a track counts if it has any range clips; otherwise it counts if it
     * has any clips. For example, a track with two clips but no range clips is selected in all
     * mode and unselected in selected mode.
     */
    public final void rebuildFlags() {
        int n = 0;
        if (this.clipModel != null) {
            n = clipModel.items.size();
        }

        if (n > 0) {
            this.selectedFlags = new boolean[n];
            for (int i = 0; i<n; ++i){
                    ClipInfo clip = getClip(i);
                    boolean select = true;
                    if (this.selectedOnly) {
                        select = clip.rangeClips.size()>0;
                    } else {
                        select = clip.clips.size()>0;
                    }
                    selectedFlags[i] = select;
            }
        }
    }

    /**
     * Order matters: flags are rebuilt before the adapter redraws and before updateOkButton reads
     * them.
     */
    public void setModel(ClipInfos clipModel) {
        this.clipModel = clipModel;
        int n = 0;
        if (this.clipModel != null) {
            n = clipModel.items.size();
        }

        if (n > 0) {
            this.selectedFlags = new boolean[n];
            for (int i = 0; i<n; ++i){
                selectedFlags[i] = false;
            }
        }
        this.rebuildFlags();
        this.clipAdapter.notifyDataSetChanged();
        this.updateOkButton();
    }

    /**
     * Needs a model and a flag array at least as long as its items. rangeMode records whether
     * selected-only mode was active.
     */
    public ClipInfos getSelectClipInfos() {
        ClipInfos infos = new ClipInfos();
        infos.rangeMode = selectedOnly;
        ArrayList<ClipInfo> cls = this.clipModel.items;
        int n = cls.size();
        for (int i = 0; i<n; ++i){
            boolean select = this.selectedFlags[i];
            if (select) {
                ClipInfo info = (ClipInfo) cls.get(i);
                infos.items.add(info);
            }
        }
        return infos;
    }
}
