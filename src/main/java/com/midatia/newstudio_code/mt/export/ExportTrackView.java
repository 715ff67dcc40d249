/*
 * Shows a track list for a per-track export, with a fill-empty switch, a marker check box and an
 * OK button, all inflated from a layout. setModel takes a TrackInfo and builds trackSelected, one
 * flag per range at the same index. A track is preselected only if it has audio, and OK is enabled
 * only when at least one track is selected. getSelectTrackInfos later reads model and
 * trackSelected together, so setModel must have run with a non-empty list before it is called.
 */
package com.midatia.newstudio_code.mt.export;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import app.audio.ui.ItemClickListener;
import app.audio.ui.MultiListAdapter;

import com.midatia.newstudio_android_cn.R;

import app.audio.model.AudioRange;
import app.audio.model.TrackInfo;

import app.export.SettingCheckListener;

public class ExportTrackView extends FrameLayout {
    public ListView trackList;
    public Switch fillEmptySwitch;

    public Button okButton;
    public ExportFormatView formatView;
    public TextView detailView;
    public CheckBox markerCheckBox;

    /**
     * Copied into every TrackInfo that getSelectTrackInfos builds.
     */
    public boolean fillEmptyOn = false;
    /**
     * Indexed in step with model.ranges. It stays null until setModel sees at least one track.
     */
    public boolean[] trackSelected = null;

    public TrackInfo model;
    public final MultiListAdapter trackAdapter = new MultiListAdapter(this, 11);

    /**
     * Walks model.ranges and keeps each entry whose flag in trackSelected is set, so both must
     * have the same length. For example, three ranges with flags [true, false, true] give a
     * TrackInfo holding ranges 0 and 2. The kept entries are the same AudioRange objects, not
     * copies.
     */
    public TrackInfo getSelectTrackInfos() {
        TrackInfo trackInfo = new TrackInfo();
        trackInfo.fillEmpty = fillEmptyOn;
        for (int i = 0; i < model.ranges.size(); ++i) {
            if (trackSelected[i]) {
                AudioRange info = model.ranges.get(i);
                trackInfo.ranges.add(info);
            }
        }
        return trackInfo;
    }

    public ExportTrackView(Context context) {
        super(context);
        initViews(context);
    }

    public ExportTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ExportTrackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public ExportTrackView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * The layout is attached to this view, so the findViewById calls below search this view's own
     * children. They must therefore come after the inflate.
     */
    public final void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.export_track_view, this, true);

        this.markerCheckBox = this.findViewById(R.id.exportAuMarkerID);
        this.formatView = this.findViewById(R.id.exportFmtID);
        this.detailView = this.findViewById(R.id.detailID);
        this.fillEmptySwitch = this.findViewById(R.id.fillEmptyID);
        this.trackList = this.findViewById(R.id.trackListID);
        this.okButton = this.findViewById(R.id.okBtnID);

        fillEmptySwitch.setOnCheckedChangeListener(new SettingCheckListener(this, 0));
        trackList.setOnItemClickListener(new ItemClickListener(15, this));
        trackList.setAdapter(trackAdapter);
    }

    /**
     * A null model counts as zero tracks. With zero tracks no new selection array is allocated.
     */
    public void setModel(TrackInfo model) {
        this.model = model;
        int trackCount = 0;
        if (model != null) {
            trackCount = model.ranges.size();
        }
        if (trackCount > 0) {
            trackSelected = new boolean[trackCount];
            for (int i = 0; i < trackCount; ++i) {
                AudioRange info = null;
                if (model != null && model.ranges != null && model.ranges.size() > i)
                    info = model.ranges.get(i);
                // only tracks that contain audio are preselected
                trackSelected[i] = model != null && (info.end - info.begin > 0);
            }
        }
        // Makes the list re-read its rows after the selection flags change.
        trackAdapter.notifyDataSetChanged();

        // For example, if every track has begin equal to end, no flag is set and OK stays
        // disabled.
        boolean enableOK = false;
        if (trackSelected != null) {
            for (boolean s : trackSelected) {
                if (s) {
                    enableOK = true;
                    break;
                }
            }
        }
        okButton.setEnabled(enableOK);
    }
}
