/*
 * Applies export-panel events to the shared fields of an MTExportView: format, quality, channel
 * count, advanced settings and the page shown. Each handler writes view fields and then calls the
 * view's refresh methods, most of them ending with updateTitles. While view.vip is true, some
 * choices are rolled back to the view's stored value and an upgrade prompt opens on the activity
 * in exportListener.target. These are a format or quality that AppLauncher flags, or a sample rate
 * of 44100 or more.
 */
package app.export;

import com.midatia.newstudio_code.mt.export.ExportFormatView;
import com.midatia.newstudio_code.mt.export.MTExportActivity;
import com.midatia.newstudio_code.mt.export.MTExportView;

import app.audio.AudioConfig;
import app.audio.AudioFormat;
import app.audio.AudioQuality;
import app.launcher.AppLauncher;
import app.util.DensityUtil;

public final class ExportController implements ExportFormatListener, ExportCallback {
  public final MTExportView view;

  public ExportController(MTExportView view) {
    this.view = view;
  }

  /**
   * Receives the channel count, which FormatCheckListener sets to 1 or 2. The count is written
   * both to the view and to its advanced settings before the advanced panel is refreshed.
   */
  @Override public void onSampleRateChanged(int channel) {
    view.channel = channel;
    view.advRecInfo.channels = channel;
    view.advQualityView.setFmt(view.format);
    view.advQualityView.setAdvRecInfo(view.advRecInfo);
    view.applyAdvQuality(view.advRecInfo);
    view.updateTitles();
  }

  @Override public void onRecordClick() {
    // Page 1 shows the advanced settings; reset and applyAdvRecInfo switch back to page 0.
    view.pageIndex = 1;
    view.updatePage();
    view.updateTitles();
  }

  @Override public void onEnabledChanged(boolean switchOn) {
    view.showMore = switchOn;
    view.updateTitles();
  }

  @Override public void onFormatChanged(ExportFormatView formatView, AudioFormat format) {
    if (view.vip && AppLauncher.isVipFormat(format)) {
      // Setting the radio group back to view.format undoes the user's choice. If exportListener is
      // null, the rollback still happens but no prompt appears.
      formatView.setFormat(view.format);
      if (view.exportListener == null) {
        return;
      }
      DensityUtil.promptUpgrade((MTExportActivity) view.exportListener.target);
    } else {
      view.format = format;
      // Advanced quality is reapplied only while the extra options are shown.
      if (view.showMore) {
        view.advQualityView.setFmt(view.format);
        view.applyAdvQuality(view.advRecInfo);
      }
      view.updateTitles();
    }
  }

  @Override public void reset() {
    view.pageIndex = 0;
    view.updatePage();
  }

  @Override public void applyAdvRecInfo(AudioConfig info) {
    if (view.vip && info.sampleRate >= 44100) {
      // The advanced panel is reset from the view's unchanged settings, and the rejected info is
      // not used.
      view.advQualityView.setAdvRecInfo(view.advRecInfo);
      if (view.exportListener == null) {
        return;
      }
      DensityUtil.promptUpgrade((MTExportActivity) view.exportListener.target);
    } else {
      // The values of info are applied to the view's existing advRecInfo object, which the other
      // handlers also use.
      view.advRecInfo.copyFrom(info);
      view.applyAdvQuality(view.advRecInfo);
      view.pageIndex = 0;
      view.updatePage();
      view.updateTitles();
    }
  }

  @Override public void onQualityChanged(ExportFormatView formatView, AudioQuality sampLevel) {
    if (view.vip && AppLauncher.isVipQuality(sampLevel)) {
      formatView.setQuality(view.quality);
      if (view.exportListener == null) {
        return;
      }
      DensityUtil.promptUpgrade((MTExportActivity) view.exportListener.target);
    } else {
      view.quality = sampLevel;
      view.updateTitles();
    }
  }
}
