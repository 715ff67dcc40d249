/*
 * Turns radio-group selections into the format, channel or quality field of an ExportFormatView,
 * and kind picks the group: 0 for format, 1 for channels, any other value for quality. Each branch
 * saves the old value and maps the checked id to a new one. It then calls the view's
 * formatListener only if the value changed.
 */
package app.export;

import android.widget.RadioGroup;

import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.export.ExportFormatView;

import app.audio.AudioFormat;
import app.audio.AudioQuality;

public final class FormatCheckListener implements RadioGroup.OnCheckedChangeListener {
  public final int kind;
  public final ExportFormatView view;

  public FormatCheckListener(ExportFormatView view, int kind) {
    this.kind = kind;
    this.view = view;
  }

  @Override
  public final void onCheckedChanged(RadioGroup group, int checkedId) {
    switch (this.kind) {
      case 0: {
        AudioFormat oriFormat = this.view.format;
        // An id that matches none of the four leaves the format unchanged, so no event is sent.
        if (checkedId == R.id.aacID) {
          this.view.format = AudioFormat.AAC;
        } else if (checkedId == R.id.wavID) {
          this.view.format = AudioFormat.WAV;
        } else if (checkedId == R.id.mp3ID) {
          this.view.format = AudioFormat.MP3;
        } else if (checkedId == R.id.flacID) {
          this.view.format = AudioFormat.FLAC;
        }
        // With no listener, the new format is still stored in the view.
        if (this.view.formatListener == null) break;
        if (oriFormat == this.view.format) {
          return;
        }
        this.view.formatListener.onFormatChanged(this.view, this.view.format);
        break;
      }
      case 1: {
        int oriChannel = this.view.channel;
        // Any id other than monoID counts as stereo, so channel ends up as 1 or 2.
        if (checkedId == R.id.monoID) {
          this.view.channel = 1;
        } else {
          this.view.channel = 2;
        }
        // formatListener is called below without a null check, so it must be set for this kind.
        if (oriChannel == this.view.channel) {
          return;
        }
        this.view.formatListener.onSampleRateChanged(this.view.channel);
        break;
      }
      default: {
        AudioQuality oriQuality = this.view.quality;
        // Example: checking R.id.medium sets Medium; if quality was already Medium, the method
        // returns without calling onQualityChanged.
        if (checkedId == R.id.ultraHighID) {
          this.view.quality = AudioQuality.UltraHigh;
        } else if (checkedId == R.id.highID) {
          this.view.quality = AudioQuality.High;
        } else if (checkedId == R.id.medium) {
          this.view.quality = AudioQuality.Medium;
        } else if (checkedId == R.id.lowID) {
          this.view.quality = AudioQuality.Low;
        } else if (checkedId == R.id.low2ID) {
          this.view.quality = AudioQuality.Low2;
        }
        if (this.view.formatListener == null) break;
        if (oriQuality == this.view.quality) {
          return;
        }
        this.view.formatListener.onQualityChanged(this.view, this.view.quality);
        break;
      }
    }
  }
}
