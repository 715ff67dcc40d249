/*
 * Hosts the mini mixer panel: a list of per-track rows, master mute and solo buttons, and an
 * expand button, all inflated from one layout. refreshTracks reads mute, solo, volume, filter
 * state and the record track from the project's vol/pan info. It builds EditState items on the
 * adapter from them and redraws the list only when they differ from the last snapshot.
 * updateVuMeters pushes left and right PCM levels into the meters of one visible row, and
 * getScrollYY turns the list position into a pixel offset. The compactMode flag is shared with the
 * adapter and decides which row class carries meters.
 */
package com.midatia.newstudio_code.mt;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import com.midatia.core.RMFilter.RMEQFilterInfo;
import com.midatia.core.RMFilter.RMReverbFilterInfo;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.TitleCircleBtn;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMEQSettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMReverbSettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMVUMeter;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMVerticalVUMeter;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.pan.NewMiniPanExpandedView;
import com.midatia.newstudio_code.mt.pan.NewMiniPanFoldView;

import androidx.core.content.ContextCompat;

import app.compat.ContentHolder;

import java.util.ArrayList;

import app.widget.ScrollListener;

import app.belvatec.EditState;
import app.belvatec.ScrollSyncListener;
import app.belvatec.MiniPanClickListener;
import app.belvatec.MiniPanTrackAdapter;
import app.belvatec.TrackControlCallbacks;

public class NewMiniPan extends FrameLayout {
    /**
     * Resolved in field initializers, which run after the FrameLayout super constructor, so
     * getContext() is already set; the pair gives the highlighted and normal panel backgrounds.
     */
    public final int highlightColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PANBG_HL);
    public final int normalColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PANBG);

    public ListView listView;
    public ImageButton expandButton;
    public TrackControlCallbacks panHost;
    public MiniPanTrackAdapter panAdapter;
    public TitleCircleBtn muteButton;
    public TitleCircleBtn soloButton;
    public Boolean showExpanded = false;
    public final MiniPanClickListener scrollListener0 = new MiniPanClickListener(this, 0);
    public final MiniPanClickListener scrollListener1 = new MiniPanClickListener(this, 1);
    public final MiniPanClickListener scrollListener2 = new MiniPanClickListener(this, 2);
    public final MiniPanClickListener scrollListener3 = new MiniPanClickListener(this, 3);
    public final MiniPanClickListener scrollListener4 = new MiniPanClickListener(this, 4);
    public final MiniPanClickListener scrollListener5 = new MiniPanClickListener(this, 5);
    public final ContentHolder refreshTask = new ContentHolder(12,this);
    /**
     * Copied into adapter.compactMode by refreshTracks. A mismatch with the adapter's copy forces
     * a redraw, and updateVuMeters uses it to choose which row class holds meters.
     */
    public boolean compactMode = false;

    public NewMiniPan(Context context) {
        super(context);
        initViews(context);
    }

    public NewMiniPan(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NewMiniPan(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public NewMiniPan(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Shared by all four constructors. The layout is attached to this view, so findViewById works
     * right after inflating. The M and S master buttons get a default background and their own
     * selected colors. The list never shows overscroll glow, and it gets both a scroll-change
     * listener and a scroll listener bound to this panel.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.new_pan_view, this, true);
        listView  = (ListView) findViewById(R.id.panlistID);
        expandButton = (ImageButton) findViewById(R.id.expandID);
        muteButton = (TitleCircleBtn) findViewById(R.id.mainMuteID);
        muteButton.setText("M");
        muteButton.setBGColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_DEF));
        muteButton.setSelColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_MUTE));
        soloButton = (TitleCircleBtn) findViewById(R.id.mainSoloID);
        soloButton.setText("S");
        soloButton.setBGColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_DEF));
        soloButton.setSelColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_SOLO));

        panAdapter = new MiniPanTrackAdapter(this);
        listView.setAdapter(panAdapter);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setOnScrollChangeListener(new ScrollSyncListener(this,0));
        listView.setOnScrollListener(new ScrollListener(1,this));
    }

    // Rebuilds the per-track state and only refreshes the list when something changed.
    public final void refreshTracks(){
        MiniPanTrackAdapter adapter = this.panAdapter;
        // The host is read through the adapter's back reference. With no host nothing is rebuilt,
        // hasChange stays false and the list is not notified.
        TrackControlCallbacks host = adapter.pan.panHost;
        boolean hasChange = false;
        if (host != null) {
            ArrayList items = new ArrayList<>();
            RMVolPanInfo info = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
            // Without vol/pan info the snapshot becomes null; two null snapshots in a row count as
            // unchanged below.
            if (info == null) {
                items = null;
            } else {
                int trackCnt = host.control.getTrackCnt();
                int selectedTrack = info.getRecordTrackIndex();
                for (int track = 0; track < trackCnt; track++) {
                    // Defaults are set first, then every field is overwritten from info for this
                    // track. active is true only for the record track index.
                    EditState state = new EditState();
                    state.mute = false;
                    state.solo = false;
                    state.active = false;
                    state.volume = 1.0F;
                    state.filterSummary = "";
                    state.mute = info.isMute(track);
                    state.solo = info.isSolo(track);
                    state.active = selectedTrack == track;
                    state.mode = info.hasFilter(track);
                    state.volume = info.getVolume(track);
                    View trackView = host.control;
                    // The summary reads the info again; when that read is null, the row's summary
                    // is null.
                    RMVolPanInfo filterInfo = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
                    String summary;
                    if (filterInfo == null) {
                        summary = null;
                    } else {
                        String eqTitle = trackView.getContext().getString(R.string.EQ_filter);
                        String reverbTitle = trackView.getContext().getString(R.string.Reverb);
                        String delayTitle = trackView.getContext().getString(R.string.delay_filter);
                        RMEQFilterInfo eqInfo = filterInfo.getEQInfo(track);
                        // A disabled EQ is passed to getTitleResId as null, so its label comes
                        // from the null case rather than from the stored EQ settings.
                        if (!filterInfo.isEQEnabled(track)) {
                            eqInfo = null;
                        }
                        String eqName = trackView.getContext().getString(RMEQSettingView.getTitleResId(eqInfo));
                        RMReverbFilterInfo reverbInfo = filterInfo.getReverbInfo(track);
                        String reverbName = trackView.getContext().getString(RMReverbSettingView.getTitleResId(reverbInfo));
                        boolean delayOn = filterInfo.isDelayEnabled(track);
                        String delayName = trackView.getContext().getString(delayOn ? R.string.power_on : R.string.power_off);
                        // Produces "EQ title:EQ name Reverb title:reverb name Delay title:on/off",
                        // with every part taken from string resources.
                        StringBuilder builder = new StringBuilder();
                        builder.append(eqTitle);
                        builder.append(":");
                        builder.append(eqName);
                        builder.append(" ");
                        builder.append(reverbTitle);
                        builder.append(":");
                        builder.append(reverbName);
                        builder.append(" ");
                        builder.append(delayTitle);
                        builder.append(":");
                        builder.append(delayName);
                        summary = builder.toString();
                    }
                    state.filterSummary = summary;
                    items.add(state);
                }
            }
            // A redraw is assumed unless the adapter already holds a loaded snapshot for the same
            // active track and compact mode. A first load, a track switch or a mode toggle always
            // notifies.
            int activeTrack = adapter.pan.panHost.control.getActiveTrack();
            hasChange = true;
            if (adapter.loaded && adapter.selectedIndex == activeTrack && adapter.compactMode == adapter.pan.compactMode) {
                ArrayList oldItems = adapter.items;
                if (oldItems == items) {
                    hasChange = false;
                } else if (oldItems != null && items != null && oldItems.size() == items.size()) {
                    hasChange = false;
                    for (int index = 0; index < oldItems.size(); index++) {
                        EditState oldState = (EditState) oldItems.get(index);
                        EditState newState = (EditState) items.get(index);
                        // Float.compare treats NaN as equal to NaN and tells 0.0 apart from -0.0,
                        // so those volume cases are compared exactly.
                        if (newState == null
                                || !(oldState.mute == newState.mute && oldState.solo == newState.solo
                                && oldState.active == newState.active && oldState.mode == newState.mode
                                && Float.compare(oldState.volume, newState.volume) == 0 && Float.compare(0.0F, 0.0F) == 0
                                && TextUtils.equals(oldState.filterSummary, newState.filterSummary))) {
                            hasChange = true;
                            break;
                        }
                    }
                }
            }
            // The new snapshot replaces the old one whether or not it changed, so the next call
            // compares against this state.
            adapter.items = items;
            adapter.selectedIndex = activeTrack;
            adapter.compactMode = adapter.pan.compactMode;
            adapter.loaded = true;
        }
        if (hasChange){
            panAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Estimates the pixel scroll offset by assuming every row is as tall as the first visible one.
     * With first visible position 3, row height 100 and the first child's top at -40, it returns
     * 3*100+40 = 340. An empty list gives 0.
     */
    public int getScrollYY() {
        View c = listView.getChildAt(0); //this is the first visible row
        if (c == null) {
            return 0;
        }
        int scrollY = -c.getTop();
        int firstVisibleItem = listView.getFirstVisiblePosition();
        int top = firstVisibleItem * c.getHeight() + scrollY;
        return top;
    }

    /**
     * Drops the update when the panel is hidden, the list is missing, or channel lies outside the
     * visible range, since only attached rows have meter views.
     */
    public final void updateVuMeters(int channel, short left, short right) {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        if (listView == null) {
            return;
        }
        int firstPos = this.listView.getFirstVisiblePosition();
        int lastPos = this.listView.getLastVisiblePosition();
        if (firstPos > channel || channel > lastPos) {
            return;
        }

        // child views are indexed relative to the first visible row
        View view = this.listView.getChildAt(channel - firstPos);
        // For example, channel 7 with first visible position 5 reads child 2. A null child ends
        // the update.
        if (view == null) {
            return;
        }

        // In compact mode only NewMiniPanExpandedView rows get levels, on vertical meters;
        // otherwise only NewMiniPanFoldView rows get them, on horizontal meters. The exact class
        // comparison skips rows of any other class, subclasses included.
        if (this.compactMode) {
            Class<?> curItemClass = view.getClass();
            if (curItemClass != NewMiniPanExpandedView.class) {
                return;
            }

            RMVerticalVUMeter leftVUMeter = (RMVerticalVUMeter) view.findViewById(R.id.leftVUID);
            RMVerticalVUMeter rightVUMeter = (RMVerticalVUMeter) view.findViewById(R.id.rightVUID);
            leftVUMeter.setPcm(left);
            rightVUMeter.setPcm(right);
        } else {
            Class<?> curItemClass = view.getClass();
            if (curItemClass != NewMiniPanFoldView.class) {
                return;
            }

            RMVUMeter leftVUMeter = (RMVUMeter) view.findViewById(R.id.leftVUID);
            RMVUMeter rightVUMeter = (RMVUMeter) view.findViewById(R.id.rightVUID);
            leftVUMeter.setPcm(left);
            rightVUMeter.setPcm(right);
        }
    }
}
