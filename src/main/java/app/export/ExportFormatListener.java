/*
 * Events raised by the controls of ExportFormatView and implemented by ExportController.
 * FormatCheckListener passes onSampleRateChanged a channel count of 1 or 2.
 */
package app.export;

import com.midatia.newstudio_code.mt.export.ExportFormatView;

import app.audio.AudioFormat;
import app.audio.AudioQuality;

public interface ExportFormatListener {
  public void onEnabledChanged(boolean switchOn);
  public void onFormatChanged(ExportFormatView view, AudioFormat format);
  public void onQualityChanged(ExportFormatView view, AudioQuality sampLevel);
  public void onSampleRateChanged(int channel);
  public void onRecordClick();
}
