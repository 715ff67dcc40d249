/*
 * Handles the two buttons of the single-track export settings screen, with kind choosing the
 * button. The save path reads the current choices from the activity's STExportView and builds an
 * ExportRequest. It then writes the format, quality, high-quality flag, channel count and, with
 * advanced quality on, the bitrate and sample rate into SettingsStore's preferences. Finally it
 * returns the request and finishes. The channel count read here is the value ExportFormatListener
 * stores in recBitRate.
 */
package exportlistener;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.st.export.STExportSettingActivity;
import com.midatia.newstudio_code.st.export.STExportView;

import app.audio.AudioConfig;
import app.audio.model.ExportRequest;
import app.audio.model.MarkerRange;
import app.audio.model.MixDownInfo;
import app.helpers.IntentFactory;

/**
 * Buttons of the single-track export settings screen. Kind 0 closes the screen without a result.
 * Kind 1 saves the chosen format, quality and channel count for next time and returns the export
 * request under "exportInfo" with RESULT_OK: the whole clip, or the mix-down of the selection.
 */
public final class ExportClickListener implements View.OnClickListener {
    public final STExportSettingActivity activity;
    public final int kind;

    public ExportClickListener(STExportSettingActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            // Cancel path: nothing is saved to preferences.
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
            return;
        }
        STExportView view = activity.exportView;
        // Title and duration come from the mix view; only the selection request uses them.
        MixDownInfo mix = new MixDownInfo();
        mix.title = view.mixView.getTitle();
        mix.durationMS = view.mixView.getDurationMS();
        boolean withMarkers = view.mixView.markerCheck.isChecked();
        ExportRequest request;
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        // The whole-clip branch needs both the whole-clip radio button and an open project; with
        // no current project the selection request is built even when whole clip is checked.
        if (view.typeSegment.getCheckedRadioButtonId() == R.id.exportMixSegID && prj != null) {
            // "Whole clip": the range from the clip's start to its end, whatever is selected.
            RMRange whole = prj.getExportRange();
            MarkerRange range = new MarkerRange();
            range.name = mix.title;
            // The range copies the selBegin and selEnd bounds of the project's export range.
            range.begin = whole.selBegin;
            range.end = whole.selEnd;
            // Type 4 carries only the range; type 1 below carries only the mix info. Both pass the
            // marker flag.
            request = new ExportRequest(4, view.getExportFMT(), null, null, null, range, withMarkers);
        } else {
            // "Selection": the mix-down of the selected range.
            request = new ExportRequest(1, view.getExportFMT(), mix, null, null, null, withMarkers);
        }

        // The saved format is read back from the built request's params, so the preference matches
        // what is returned.
        SettingsStore.sInstance.setExportFormat(request.params.format);
        SettingsStore.sInstance.setExportQuality(view.getQuality());
        SettingsStore.sInstance.setEnableHighQuality(view.getShowMoreQuality());
        // recBitRate holds the channel count; anything outside 1..2 is stored as 2, so 0 or 3 both
        // save 2 while 1 saves 1.
        int channel = view.recBitRate;
        if (channel < 1 || channel > 2) {
            channel = 2;
        }
        SharedPreferences prefs = (SharedPreferences) SettingsStore.sInstance.preferences;
        IntentFactory.putInt(prefs, "ExportAudioChannel", channel);
        // Bitrate and sample rate are saved only with advanced quality on; otherwise the
        // previously saved values stay.
        if (view.getShowMoreQuality()) {
            AudioConfig config = request.params.config;
            IntentFactory.putInt(prefs, "highQualityBitRate", config.bitrate);
            IntentFactory.putInt(prefs, "highQualitySampleRate", config.sampleRate);
        }

        // The request travels as a Serializable extra under exportInfo, back to the activity that
        // opened this screen.
        Bundle bundle = new Bundle();
        bundle.putSerializable("exportInfo", request);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
