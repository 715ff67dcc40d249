/*
 * Pan column beside the tracks: it inflates a ListView of per-track pan cells, keeps its
 * PanAdapter in step with the project's volume, mute, solo, record and filter state, and lets the
 * user drag a track's volume bar up and down. onInterceptTouchEvent hit-tests the down point with
 * findPanIndex and stores the list position and down point in dragState. Once the finger has moved
 * on both axes it takes the gesture over. onTouchEvent then passes each later move to updateDrag,
 * which turns vertical distance into a 0..1 bar value and sends the decibel value to panDelegate.
 * refreshPans rebuilds the adapter's track list and then either reloads all rows or rebinds only
 * the changed rows that are on screen.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import app.bravinix.MTTrackTimeLineCallback;
import app.bravinix.PanAdapter;
import app.bravinix.PanCellHolder;
import app.bravinix.TrackPanItem;
import app.launcher.AppLauncher;
import app.compat.ContentHolder;
import app.belvatec.ScrollSyncListener;
import androidx.core.content.ContextCompat;
import app.touch.LongPressHandler;
import app.util.DensityUtil;
import app.widget.ScrollListener;
import app.widget.TrackTouchHandler;

import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.newstudio_android_cn.R;

import java.util.ArrayList;

public class MTTrackPanControl extends FrameLayout {
    public MTTrackTimeLineCallback panDelegate;

    public PanAdapter adapter;
    public ListView listView;

    public Boolean needsRefresh = false;
    public LongPressHandler touchHelper;
    /**
     * Both colors are resolved once, from the view's context at construction.
     */
    public final int highlightColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PANBG_HL);
    public final int normalColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PANBG);

    public TrackTouchHandler dragState = null;
    public boolean dragging = false;
    /**
     * Bar progress captured when a drag begins. updateDrag adds the finger's travel to this
     * baseline, so the bar moves relative to where it started instead of jumping to the touch
     * point.
     */
    public float dragStartProgress = 0.0f;

    public MTTrackPanControl(Context context) {
        super(context);
        init(context);
    }

    public MTTrackPanControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MTTrackPanControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MTTrackPanControl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public final void init(Context context) {
        // Attaches the pans_track layout to this view; the list must carry the id listView,
        // because the calls below use it without a null check.
        LayoutInflater.from(context).inflate(R.layout.pans_track, this, true);

        listView = findViewById(R.id.listView);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new PanAdapter(this);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setClipToPadding(false);//设置是否剪切边框
        listView.setCacheColorHint(0);//设置滑动时不变色
        // Two listeners are attached: a scroll-change listener and an AbsListView scroll listener,
        // each built with this control and its own tag value.
        listView.setOnScrollChangeListener(new ScrollSyncListener(this, 1));
        listView.setOnScrollListener(new ScrollListener(2, this));

        touchHelper = new LongPressHandler(new ContentHolder(29, this));
        // Populates the list on creation. This has no effect until panDelegate is set, because
        // refreshPans returns early without a delegate.
        refreshPans();
    }

    /**
     * Maps a touch point in this view's coordinates to the adapter position of the row whose
     * volume bar contains it, or -1. It assumes every row has the height of the first visible
     * child.
     */
    public final int findPanIndex(Point point) {
        int hitX = point.x;
        int hitY = point.y;
        int ret = -1;
        int firstVisible = this.listView.getFirstVisiblePosition();
        int lastVisible = this.listView.getLastVisiblePosition();

        View subView = this.listView.getChildAt(0);
        if (subView == null) {
            return ret;
        }
        //给定item高度，由第一个item的top推算出触点落在可见区域的第i个item
        int i = (int) ((((float) hitY) - subView.getTop()) / subView.getHeight());
        if (i >= 0 && i <= lastVisible - firstVisible) {
            View subView2 = this.listView.getChildAt(i);
            TrackPan pan = subView2 != null ? (TrackPan) subView2.findViewById(R.id.trackPansID) : null;
            if (pan != null) {
                boolean masterPan = subView2 == subView;
                Rect visibleRect = new Rect();
                getGlobalVisibleRect(visibleRect);
                Rect panRect = new Rect();
                pan.volumeBar.getGlobalVisibleRect(panRect);
                // The bar's rect is global, so the local touch is shifted by this view's global
                // left and top before the containment test.
                if (panRect.contains(hitX + visibleRect.left,hitY+visibleRect.top)){
                    // For i = 0 both branches give firstVisible, so the result is always
                    // firstVisible + i.
                    ret     = masterPan ? firstVisible : firstVisible+i;
                }
            }
        }
        return ret;
    }

    /**
     * Takes an adapter position, not a child index. It returns null when that row is not currently
     * laid out on screen.
     */
    public final TrackPan getPanAt(int index) {
        View view = listView.getChildAt(index - listView.getFirstVisiblePosition());
        return view != null ? (TrackPan) view.findViewById(R.id.trackPansID) : null;
    }
    public final void updateDrag(TrackTouchHandler state,Point location){
        // Vertical travel from the down point, negated so that moving up gives a positive value
        // that raises the volume.
        int velocty         = -(location.y - ((Point) state.target).y);
        TrackPan pan        = getPanAt(state.gestureState);
        if (pan != null){
            // Full range is 100 dp of travel. Example: density 2, finger 50 px above the down
            // point: 50 / 100 / 2 = 0.25, added to a start of 0.5 gives 0.75. The next line clamps
            // the sum to 0..1.
            float volume    = ((float)velocty) / 100.0f / DensityUtil.getDensity(getContext());
            volume          = (float)Math.max(0.0,Math.min(1.0,volume+dragStartProgress));  //干掉异常值
            pan.volumeBar.setProgress(volume);

            // The bar shows the 0..1 position, while the delegate receives the value converted by
            // AppLauncher.toDecibels, keyed by the row's adapter position.
            float value     = AppLauncher.toDecibels(volume);
            MTTrackTimeLineCallback   delegate2    = this.panDelegate;
            if (delegate2 != null){
                delegate2.setVolume(state.gestureState,value);
            }
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // The long-press helper sees every event before normal dispatch, including events that end
        // up intercepted for a volume drag.
        touchHelper.handleTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Works out a refresh style: 0 means nothing to do (always the case without a delegate), 1
     * means rebind only the rows marked in selectedPositions, 2 means notifyDataSetChanged. It
     * then applies that style.
     */
    public final void refreshPans() {
        PanAdapter panAdapter = adapter;

        int style = 0;
        MTTrackTimeLineCallback trackTimeLineCallback = panAdapter.control.panDelegate;
        if (trackTimeLineCallback == null) {
            style = 0;
        } else {
            ArrayList trackInfos = null;
            // Without project vol/pan info, trackInfos stays null and the new size counts as 0, so
            // the adapter is left with a null track list.
            final RMVolPanInfo slider   = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
            if (slider == null){
                trackInfos    = null;
            } else {
                trackInfos    = new ArrayList();
                int nTracks         = trackTimeLineCallback.control.getTrackCnt();
                int recordingAt     = slider.getRecordTrackIndex();
                for (int i=0;i<nTracks;i++){
                    TrackPanItem item       = new TrackPanItem();
                    item.muted      = false;
                    item.soloed     = false;
                    item.recording  = false;
                    item.monitored  = false;
                    item.volume     = 1.0f;


                    item.muted      = slider.isMute(i);
                    item.soloed     = slider.isSolo(i);
                    item.recording  = recordingAt == i;
                    item.monitored  = slider.hasFilter(i);
                    item.volume     = slider.getVolume(i);
                    trackInfos.add(item);
                }
            }
            int activityIndex = panAdapter.control.panDelegate.control.getActiveTrack();
            int trackHeight = panAdapter.control.panDelegate.control.trackDipHeight;
            int oldSize = 0;
            int newSize = 0;
            if (panAdapter.tracks != null) {
                oldSize = panAdapter.tracks.size();
            }
            if (trackInfos != null) {
                newSize = trackInfos.size();
            }
            boolean reloadData = true;
            // A partial update is only possible after an earlier refresh has enabled selection,
            // with the same track count and the same row height. Any other case reloads every row.
            if (panAdapter.selectionEnabled && oldSize == newSize && panAdapter.cellHeight == trackHeight) {
                reloadData = false;
            }
            // selectedPositions is rebuilt from scratch on each call; it only holds the rows that
            // changed in this refresh.
            panAdapter.selectedPositions.clear();
            if (!reloadData) {
                for (int i2 = 0; i2 < newSize; i2++) {
                    TrackPanItem oldinfo = (TrackPanItem) panAdapter.tracks.get(i2);
                    TrackPanItem newInfo = (TrackPanItem) trackInfos.get(i2);
                    // 状态未变化的轨道不需要刷新
                    if (newInfo != null && oldinfo.muted == newInfo.muted && oldinfo.soloed == newInfo.soloed
                            && oldinfo.recording == newInfo.recording && oldinfo.monitored == newInfo.monitored
                            && Float.compare(oldinfo.volume, newInfo.volume) == 0) {
                        continue;
                    }
                    panAdapter.selectPosition(i2, newSize);
                }
                int lastIdx = panAdapter.selectedIndex;
                // When the active track moves, both the old and the new row are marked so that the
                // highlight is redrawn on each.
                if (lastIdx != activityIndex) {
                    panAdapter.selectPosition(lastIdx, newSize);
                    panAdapter.selectPosition(activityIndex, newSize);
                }
            }
            panAdapter.tracks = trackInfos;
            panAdapter.selectedIndex = activityIndex;
            panAdapter.cellHeight = trackHeight;
            panAdapter.selectionEnabled = true;
            // With reloadData false and nothing marked, style is 0 and the list is not touched at
            // all.
            style = reloadData ? 2 : (!panAdapter.selectedPositions.isEmpty() ? 1 : 0);

        }
        if (style == 2) {
            adapter.notifyDataSetChanged();
            return;
        }
        if (style == 1) {
            PanAdapter adapterx = adapter;
            MTTrackPanControl control = adapterx.control;
            int firstVisible = control.listView.getFirstVisiblePosition();
            int lastVisible = control.listView.getLastVisiblePosition();
            ArrayList positions = adapterx.selectedPositions;
            int count = positions.size();
            for (int n = 0; n < count; n++) {
                int idx = (Integer) positions.get(n);
                // Marked rows outside the visible range are skipped here.
                if (idx >= firstVisible && idx <= lastVisible) {
                    View cellView = control.listView.getChildAt(idx - firstVisible);
                    // Rebinding in place needs the PanCellHolder stored as the child's tag. If a
                    // visible row lacks one, the whole list is reloaded instead and the loop
                    // stops.
                    if (cellView == null || !(cellView.getTag() instanceof PanCellHolder)) {
                        adapterx.notifyDataSetChanged();
                        return;
                    }
                    adapterx.bindTrackCell((PanCellHolder) cellView.getTag(), idx);
                }
            }
        }
    }

    public int getPanDipheight() {
        MTTrackTimeLineCallback trackTimeLineCallback = this.panDelegate;
        if (trackTimeLineCallback != null) {
            return trackTimeLineCallback.control.trackDipHeight;
        }
        // 106 is the fallback row height used while no delegate is attached.
        return 106;
    }

    /**
     * Estimates the list's vertical scroll in pixels as firstVisible times the first child's
     * height, minus that child's top, assuming equal row heights. Example: first visible 3, top
     * -20, height 106 gives 3 × 106 + 20 = 338. It is 0 when the list has no children.
     */
    public int getScrollYY() {
        View c      = listView.getChildAt(0);
        if (c == null){
            return 0;
        }
        int z       = listView.getFirstVisiblePosition();
        int top     = c.getTop();
        int offset  = -top;
        int height  = c.getHeight();
        offset      += z * height;
        return offset;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // Compares the raw getAction() without masking, so only the plain single-pointer down,
        // move, up and cancel codes match. Pointer-down and pointer-up of a second finger fall
        // through.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Point tp = new Point((int) event.getX(), (int) event.getY());
                int group = findPanIndex(tp);
                TrackTouchHandler handler;
                if (group == -1) {
                    handler = null;
                } else {
                    handler = new TrackTouchHandler();
                    handler.moved = false;
                    handler.gestureState = -1;
                    handler.target = new Point();
                    new Point();
                    handler.gestureState = group;
                    handler.target = tp;
                }
                // A down outside every volume bar leaves dragState null, so later moves are never
                // intercepted and the list scrolls normally.
                dragState   = handler;
                dragging    = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && dragState != null) {
                    Point   point   = (Point) dragState.target;
                    // A drag starts only when both x and y differ from the down point. A purely
                    // vertical or purely horizontal first move keeps the gesture with the list.
                    dragging = point.y != event.getY() &&
                            point.x != event.getX();
                    dragState.moved = true;
                    if (dragging){
                        Point       pt      = new Point((int) event.getX(),(int) event.getY());
                        TrackPan    pan     = getPanAt(dragState.gestureState);
                        if (pan != null) {
                            // The baseline is read just before the first update, so the bar moves
                            // relative to its current value.
                            dragStartProgress = pan.volumeBar.getProgress();
                            updateDrag(dragState,pt);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true steals the rest of the gesture from the list, and later events go to
        // onTouchEvent.
        return dragging;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean result  = super.onTouchEvent( event );
        int evtAction   = event.getAction();
        // Events are only consumed while a drag has moved. Otherwise false is returned so the
        // event is not claimed.
        if (!(dragState != null && dragState.moved)){
            return false;
        } else {
            Point touchPoint    = new Point((int) event.getX(), (int) event.getY());
            switch (evtAction & MotionEvent.ACTION_MASK){
                case MotionEvent.ACTION_DOWN:
                {
                    Object pt       = dragState.target;
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                {
                    updateDrag(dragState,touchPoint);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                {
                    // The lift position is applied once more before the drag state is cleared, so
                    // the final value matches where the finger left the screen.
                    updateDrag(dragState,touchPoint);
                    dragState = null;
                    dragging  = false;
                    break;
                }
                default:
                    break;
            }
        }

        return  true;
    }
}
