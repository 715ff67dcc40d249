/*
 * Five untyped fields (values, times, extra, index, slots) are reused with a different meaning for
 * each job, and each method casts them to its own types. Callers must therefore only call the
 * methods that match how the fields were filled. The TableInfo constructor gathers where-clause
 * entries into a growable array and can run the query builder. The delay-settings constructor
 * forwards setting changes to a volume/pan info and redraws the track control. The waveform
 * methods keep sorted positions, rates and a running integral, which turn a position into a phase
 * for a periodic wave, and seek walks sorted volume points.
 */
package app.envelope;

import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.i_2;

import app.core.TypedHolder;

import com.midatia.core.RMFilter.RMDelayFilterInfo;
import com.midatia.core.RMVPModelInfo;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMDelaySettingView;

import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableInfo;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import app.fx.EnvelopeListener;
import wave.WaveShaper;

public final class VolumeEnvelope implements EnvelopeListener {
    /**
     * Valid only for the delay-settings form, where times is the host frame and extra is the
     * settings view; removes the view, then hides the frame.
     */
    @Override
    public void hide(){
        FrameLayout detail_FL = (FrameLayout) times;
        detail_FL.removeView((RMDelaySettingView) extra);
        detail_FL.setVisibility(View.GONE);
    }

    /**
     * Does nothing while no project is open; otherwise it stores the flag for item index before
     * notifying the track control, so that the refreshed settings view reads the new value.
     */
    @Override
    public void onEnabledChanged(boolean record) {
        // 修改选中项

        if (EZAudioCutMTAPP.instance.projectManager.getCurrentProject() == null) return;

        ((RMVolPanInfo) this.values).setDelayEnabled(this.index, record);

        ((MTTrackControl) ((TypedHolder) this.slots).extra).sendEffectSettingChanged();
        ((MTTrackControl) ((TypedHolder) this.slots).extra).filterSettingView.refreshSettings();
    }

    /**
     * Same order as onEnabledChanged: write the delay info for item index first, then notify and
     * refresh.
     */
    @Override
    public void onDelayFilterChanged(RMDelayFilterInfo sRMDelayFilterInfo) {
            // 修改选中项

            if (EZAudioCutMTAPP.instance.projectManager.getCurrentProject() == null) return;

            ((RMVolPanInfo) this.values).setDelayInfo(this.index, sRMDelayFilterInfo);

            ((MTTrackControl) ((TypedHolder) this.slots).extra).sendEffectSettingChanged();
            ((MTTrackControl) ((TypedHolder) this.slots).extra).filterSettingView.refreshSettings();

    }

    public VolumeEnvelope(TableInfo dbAudioProvider, QueryBuilder dao, DatabaseType onAudioPlayerChanged) {
        this.kind = 1;
        this.slots = new i_2[4];
        this.values = dbAudioProvider;
        this.times = dao;
        Object idColumn = dbAudioProvider.getIdField();
        this.extra = onAudioPlayerChanged;
    }

    public Object values;
    public Object times;
    public Object extra;
    public int index;
    public Object slots;
    /**
     * Wraps col, its field type looked up in values, and obj into one entry and appends it; index
     * counts stored entries. When the array is full, capacity doubles, e.g. a fifth clause moves 4
     * entries into a new array of 8, and the old slots are nulled.
     */
    public void addClause(final Object obj, String col) throws SQLException {

        final i_2 entry = new i_2(col, ((TableInfo) values).getFieldTypeByColumnName(col), obj);
        if (index == ((i_2[])slots).length) {
            final i_2[] entries = new i_2[index * 2];
            for (int i = 0; i < index; i++) {
                entries[i] = ((i_2[])slots)[i];
                ((i_2[])slots)[i] = null;
            }
            slots = entries;
        }
        ((i_2[])slots)[index++] = entry;
    }
    /**
     * Returns the integral of the piecewise-linear rate in values (sampled at times) from 0 to
     * value, using extra as the integral up to each sample. The rate between samples is a*x+b, so
     * the last term adds its exact integral from x0. Example: times {0,1}, values {1,1}, extra
     * {0,1}, value 0.5 gives lidx 1, a 0, b 1 and a result of 0.5. Inputs are clamped to 0 and 1,
     * and times must bracket (0,1) so lidx-1 stays in range.
     */
    public double valueAt(double value) {
        if (value <= 0) {
            return 0.;
        }
        if (value >= 1) {
            return 1.;
        }
        int lidx = Arrays.binarySearch((double[])times, value);
        if (lidx < 0) {
            lidx = -lidx - 1;
        }
        final float y1 = ((float[])values)[lidx];
        final float y0 = ((float[])values)[lidx - 1];
        final double x1 = ((double[])times)[lidx];
        final double x0 = ((double[])times)[lidx - 1];
        final double a = (y1 - y0) / (x1 - x0);
        final double b = y0 - a * x0;
        return (value * value - x0 * x0) * a / 2.0 + ((value - x0) * b + ((double[])extra)[lidx - 1]);
    }

    /**
     * The envelope result plus phase is the wave's phase, and index picks the shape: 1 square (+1
     * on the first half cycle, -1 on the second), 2 triangle (0 at 0, 1 at 0.25), 3 rising saw, 4
     * falling saw, 5 cosine, 6 a parabolic arc, 7 a WaveShaper read at the fractional phase, and
     * anything else a sine.
     */
    public double shapeValue(double value, double phase) {
        value = valueAt(value) + phase;
        switch (index) {
            case 1:
                return Math.signum(0.5 - value % 1.);
            case 2:
                return 1 - Math.abs(((value * 4 + 1) % 4) - 2);
            case 3:
                return (value * 2 + 1) % 2 - 1;
            case 4:
                return 1 - (value * 2 + 1) % 2;
            case 5:
                return Math.cos(2 * Math.PI * value);
            case 6:
                value = 1 - Math.abs((4 * value % 4 - 2));
                return 1 - value * value;
            case 7:
                return ((WaveShaper) slots).evaluate((value) % 1.);
        }
        return Math.sin(2 * Math.PI * value);
    }

    // 1: where 条件, 2: 延迟设置回调, 3: 周期波形
    public final int kind;
    /**
     * Sets only kind; the other fields stay null and index stays 0 until the caller fills them.
     */
    public VolumeEnvelope(int kind) {
        this.kind = kind;
    }

    /**
     * index is the item number passed to setDelayEnabled and setDelayInfo, and slots must hold a
     * holder whose extra is the MTTrackControl to notify.
     */
    public VolumeEnvelope(final TypedHolder typedHolder, final RMVolPanInfo assetLoader, int itemNum, FrameLayout cvBox, RMDelaySettingView videoRangeView) {
        this.kind =2;
        this.values = assetLoader;
        this.index = itemNum;
        this.times = cvBox;
        this.extra = videoRangeView;

        this.slots = typedHolder;
    }

    /**
     * Runs the query builder held in times and returns its rows.
     */
    public List getItems() throws SQLException {
        return ((QueryBuilder) times).query();
    }

    /**
     * extra holds the points sorted by lPos. On return, values and times are the points around
     * nPos, with times at index. slots is true when either of them has sVolume other than 400 (unity).
     */
    public void seek(long nPos) {
        RMVPModelInfo[] vPoint = (RMVPModelInfo[]) extra;
        // With fewer than two points there is no segment, so the state is cleared and slots
        // becomes false.
        if (vPoint == null || vPoint.length < 2) {
            values = null;
            times = null;
            index = -1;
            slots = Boolean.FALSE;
        } else {
            // A binary search is used when there is no bracket yet or when nPos has moved back
            // before the left point; otherwise a forward scan from the current bracket is cheaper
            // for rising positions.
            if (values == null || times == null || index <= 0 || nPos < ((RMVPModelInfo)values).lPos) {

                /* 折半查找当前位置点 */
                int begin = 1;
                int end = vPoint.length - 1;
                // Finds the first index in [1, length-1] whose lPos is not below nPos. Example:
                // lPos {0,100,200} and nPos 150 give index 2. Past the last point, index ends at
                // length-1.
                while (begin < end) {
                    int cur = (end - begin) / 2 + begin;
                    if (((RMVPModelInfo[]) extra)[cur].lPos < nPos) {
                        begin = cur + 1;
                    } else {
                        end = cur;
                    }
                }
                index = begin;
                values = ((RMVPModelInfo[]) extra)[index - 1];
                times = ((RMVPModelInfo[]) extra)[index];
            } else {
                /* 从当前点开始顺序向后查找 */
                while (index < ((RMVPModelInfo[]) extra).length - 1 && nPos > ((RMVPModelInfo)times).lPos) {
                    values = times;
                    index++;
                    times = ((RMVPModelInfo[]) extra)[index];
                }
            }
            slots = ((RMVPModelInfo)values).sVolume != 400 || ((RMVPModelInfo) times).sVolume != 400;
        }
    }
	
    public void insertPoint(double x0, float y0) {
        // Inserts (x0, y0) so that times stays sorted; for an equal x0 it lands before the match.
        // copyOf grows both arrays by one at the end before the tail shifts right, which needs the
        // extra slot.
        final int n = ((float[])values).length + 1;
        int idx = Arrays.binarySearch((double[])times, x0);
        if (idx < 0) {
            idx = -idx - 1;
        }
        times = Arrays.copyOf((double[])times, n);
        values = Arrays.copyOf((float[])values, n);
        extra = new double[n];
        System.arraycopy((double[])times, idx, (double[])times, idx + 1, n - idx - 1);
        System.arraycopy((float[])values, idx, (float[])values, idx + 1, n - idx - 1);
        ((double[])times)[idx] = x0;
        ((float[])values)[idx] = y0;
        // Rebuilds extra as a trapezoid running integral with extra[0] at 0. Example: times
        // {0,0.5,1} and values {1,3,1} give extra {0,1,2}.
        for (int i = 1; i < n; i++) {
            ((double[])extra)[i] = ((double[])extra)[i - 1] + (((double[])times)[i] - ((double[])times)[i - 1]) * (((float[])values)[i] + ((float[])values)[i - 1]) / 2.0;
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            case 1:
                return index == 0 ? "empty where clause" : ("where clause: " + ((i_2[])slots)[index - 1]);
            case 3:
                return "pos =" + Arrays.toString((double[]) times) + " period=" + Arrays.toString((float[]) values);
            default:
                return super.toString();
        }
    }
}
