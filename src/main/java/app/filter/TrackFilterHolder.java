/*
 * Binds the dialog's fields each time content is added, so callers must add the layout before
 * using any field; until then every field is null. The radio group switches pages through a shared
 * listener that holds this dialog.
 */
package app.filter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.ui.filter.singleltrack.STFilterDialogPage2View;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.st.fx.STFxSettingView;

import app.audio.ui.CheckedChangeListener;

/**
 * The track filter dialog of the older single-track editor: a filter page (EQ, reverb, delay) and
 * a pitch page with the BPM, switched by two radio buttons, plus the unlock button, label and
 * badge shown while the filters are locked. The views are looked up when the content is added.
 */
public final class TrackFilterHolder extends Dialog {
    public RadioGroup pageGroup;
    public STFxSettingView filterView;
    public STFilterDialogPage2View pitchView;
    public STFilterDialogPage2View bpmView;
    public View unlockButton;
    public TextView unlockLabel;
    public View unlockBadge;

    public TrackFilterHolder(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public final void addContentView(View view, ViewGroup.LayoutParams params) {
        // The base call runs first so findViewById can see the new content; an id missing from the
        // layout leaves its field null.
        super.addContentView(view, params);
        this.pageGroup = (RadioGroup) findViewById(R.id.trackFilterSegID);
        this.filterView = (STFxSettingView) findViewById(R.id.trackFilterViewID);
        this.pitchView = (STFilterDialogPage2View) findViewById(R.id.trackPitchViewID);
        // The pitch page also shows the BPM, so both fields refer to the same view.
        this.bpmView = this.pitchView;
        this.unlockButton = findViewById(R.id.unlockBtnID);
        this.unlockLabel = (TextView) findViewById(R.id.unlockLabelID);
        this.unlockBadge = findViewById(R.id.unlockBadgeID);
        // A layout without the group skips both the listener setup and the initial check.
        if (this.pageGroup != null) {
            // Kind 12 has no branch of its own, so the listener's default branch (this dialog)
            // switches the pages.
            this.pageGroup.setOnCheckedChangeListener(new CheckedChangeListener(12, this));
            // Checking after the listener is set fires it, so the filter page is shown straight
            // away.
            this.pageGroup.check(R.id.trackFilterRB);
        }
    }
}
