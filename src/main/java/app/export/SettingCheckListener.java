/*
 * Handles checkbox changes for several screens in one class; kind picks the behaviour and the type
 * target is cast to. Kind 0 expects an ExportTrackView, 1 an MTExportView, 2 a MuteRemoveDialog,
 * and any other value an EditOptSettingView. If a kind is paired with a target of another type,
 * the first change throws ClassCastException. The settings cases save the value through
 * SettingsStore or its SharedPreferences, then have the view refresh or broadcast.
 */
package app.export;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.midatia.ezaudiocut_mt_android.ui.setting.MethodEntry;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.export.ExportTrackView;
import com.midatia.newstudio_code.mt.export.MTExportView;
import com.midatia.newstudio_code.mt.setting.EditOptSettingView;

import app.melmeno.MuteRemoveDialog;

public final class SettingCheckListener implements CompoundButton.OnCheckedChangeListener {
  public final KeyEvent.Callback target;
  public final int kind;

  public SettingCheckListener(KeyEvent.Callback target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onCheckedChanged(CompoundButton button, boolean checked) {
    switch (kind) {
      case 0: {
        ExportTrackView obj = (ExportTrackView) target;
        // The adapter is notified so that every row is redrawn with the new fillEmptyOn flag.
        obj.fillEmptyOn = checked;
        obj.trackAdapter.notifyDataSetChanged();
        break;
      }
      case 1:
        SettingsStore.sInstance.setEnableExportAuMarker(checked);
        ((MTExportView) target).syncSwitches();
        break;
      case 2: {
        MuteRemoveDialog obj = (MuteRemoveDialog) target;
        obj.replaceMiniMute = checked;
        // Reads the box's state rather than the checked argument. When checked, the slider is
        // fully opaque and clickable; otherwise it has 0.5 alpha and is not clickable.
        float alpha = obj.replaceMiniMuteBox.isChecked() ? 1.0f : 0.5f;
        obj.miniMuteSlider.setAlpha(alpha);
        obj.miniMuteSlider.setClickable(obj.replaceMiniMuteBox.isChecked());
        // Both labels are refreshed from their stored values after the flag changes.
        obj.updateMiniMuteLabel(obj.miniMuteValue);
        obj.updateRemoveMuteLabel(obj.removeMuteValue);
        break;
      }
      default:
        // The button's tag must be an Integer index into view.models. A missing tag fails when
        // unboxed, and an index out of range throws.
        final int viewTag = (Integer) button.getTag();
        EditOptSettingView view = (EditOptSettingView) target;

        final MethodEntry model = view.models[viewTag];
        model.enabled = checked;

        final String title = model.label;
        // The row is identified by comparing its label with localized string resources. A label
        // that matches none of them only updates model.enabled in memory.
        if (title.equals(view.getStringRes(R.string.setting_enable_fade))) {
          SharedPreferences.Editor editor = ((SharedPreferences) SettingsStore.sInstance.preferences).edit();
          editor.putBoolean("EnableMTFadeAdjust", model.enabled);
          // commit writes synchronously, so the value is saved before broadcastShowModeChange
          // runs.
          editor.commit();
          view.broadcastShowModeChange();
        } else if (title.equals(view.getStringRes(R.string.setting_enable_vpline))) {
          SharedPreferences.Editor editor = ((SharedPreferences) SettingsStore.sInstance.preferences).edit();
          editor.putBoolean("EnableMTVPLineAdjust", model.enabled);
          editor.commit();
          view.broadcastShowModeChange();
        } else if (title.equals(view.getStringRes(R.string.setting_enable_pantrim))) {
          SharedPreferences.Editor editor = ((SharedPreferences) SettingsStore.sInstance.preferences).edit();
          editor.putBoolean("EnableMTTrimAdjust", model.enabled);
          editor.commit();
          view.broadcastShowModeChange();
        } else if (title.equals(view.getStringRes(R.string.setting_enable_show_marker))) {
          SharedPreferences.Editor editor = ((SharedPreferences) SettingsStore.sInstance.preferences).edit();
          editor.putBoolean("EnableShowMarker", model.enabled);
          editor.commit();
          view.broadcastShowModeChange();
        } else if (title.equals(view.getStringRes(R.string.setting_enable_snap_audio))) {
          SharedPreferences.Editor editor = ((SharedPreferences) SettingsStore.sInstance.preferences).edit();
          editor.putBoolean("EnableSnapAudioEdge", model.enabled);
          editor.commit();
          view.broadcastShowModeChange();
        } else if (title.equals(view.getStringRes(R.string.setting_classic_wav))) {
          // These two settings go through SettingsStore setters instead of direct preference keys.
          SettingsStore.sInstance.setClassicWavform(model.enabled);
          view.broadcastShowModeChange();
        } else if (title.equals(view.getStringRes(R.string.setting_stereo_wav))) {
          SettingsStore.sInstance.setShowStereoWavform(model.enabled);
          view.broadcastShowModeChange();
        }
    }
  }
}
