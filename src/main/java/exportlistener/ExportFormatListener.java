/*
 * Keeps STExportView's export fields in step with the panel's callbacks and refreshes the mix-down
 * info after each accepted change. Every VIP check reads view.vipChecked. When it is set, a VIP
 * format, a VIP quality or an advanced sample rate of 44100 Hz or more is refused: the view's
 * stored value stays as it was, that value is pushed back into the panel and promptUpgrade runs.
 * pageIndex switches pages through updatePages: onRecordClick opens page 1, while reset and an
 * accepted applyAdvRecInfo return to page 0.
 */
package exportlistener;

import android.app.Activity;

import com.midatia.newstudio_code.mt.export.ExportFormatView;
import com.midatia.newstudio_code.st.export.STExportView;

import app.audio.AudioConfig;
import app.audio.AudioFormat;
import app.audio.AudioQuality;
import app.export.ExportCallback;
import app.launcher.AppLauncher;
import app.util.DensityUtil;

/**
 * Receives the single-track export panel's format, quality, channel and advanced-quality events
 * and writes them into STExportView. While the VIP restriction is on, VIP-only choices are refused:
 * the panel goes back to the kept choice and the upgrade prompt opens.
 */
public final class ExportFormatListener implements app.export.ExportFormatListener, ExportCallback {
    public final STExportView view;

    public ExportFormatListener(STExportView view) {
        this.view = view;
    }

    /**
     * The prompt opens only when the view's context is an Activity; otherwise the refusal happens
     * with no prompt.
     */
    private void promptUpgrade() {
        if (view.getContext() instanceof Activity) {
            DensityUtil.promptUpgrade((Activity) view.getContext());
        }
    }

    @Override
    public void onEnabledChanged(boolean switchOn) {
        // Turning the switch on does not refresh advQualityPage here; onFormatChanged does that
        // only while this flag is on.
        view.showMoreQuality = switchOn;
        view.updateMixdownInfo();
    }

    @Override
    public void onFormatChanged(ExportFormatView formatView, AudioFormat format) {
        if (view.vipChecked && AppLauncher.isVipFormat(format)) {
            // The panel goes back to the last accepted format.
            formatView.setFormat(view.format);
            promptUpgrade();
            return;
        }
        view.format = format;
        // With advanced quality off, the advanced page keeps its old format until a channel change
        // or a later format change with the switch on.
        if (view.showMoreQuality) {
            view.advQualityPage.setFmt(view.format);
            view.mixView.formatView.setAdvQuality(view.recInfo);
        }
        view.refreshDefaultTitle();
        view.updateMixdownInfo();
    }

    @Override
    public void onQualityChanged(ExportFormatView formatView, AudioQuality sampLevel) {
        if (view.vipChecked && AppLauncher.isVipQuality(sampLevel)) {
            formatView.setQuality(view.quality);
            promptUpgrade();
            return;
        }
        view.quality = sampLevel;
        view.updateMixdownInfo();
    }

    /** Receives the channel count (1 or 2). */
    @Override
    public void onSampleRateChanged(int channel) {
        // No VIP check here. The count goes to recBitRate, which ExportClickListener saves, and to
        // recInfo.channels, which feeds the advanced page and the format view.
        view.recBitRate = channel;
        view.recInfo.channels = channel;
        view.advQualityPage.setFmt(view.format);
        view.advQualityPage.setAdvRecInfo(view.recInfo);
        view.mixView.formatView.setAdvQuality(view.recInfo);
        view.updateMixdownInfo();
    }

    @Override
    public void onRecordClick() {
        view.pageIndex = 1;
        view.updatePages();
        view.updateMixdownInfo();
    }

    @Override
    public void reset() {
        view.pageIndex = 0;
        view.updatePages();
    }

    @Override
    public void applyAdvRecInfo(AudioConfig info) {
        // Example: 48000 or 44100 is refused while vipChecked, and 22050 is accepted. On refusal
        // the page is reset to the kept recInfo.
        if (view.vipChecked && info.sampleRate >= 44100) {
            view.advQualityPage.setAdvRecInfo(view.recInfo);
            promptUpgrade();
            return;
        }
        // On acceptance recInfo takes the values through copyFrom, the format view shows them and
        // the main page returns.
        view.recInfo.copyFrom(info);
        view.mixView.formatView.setAdvQuality(view.recInfo);
        view.pageIndex = 0;
        view.updatePages();
        view.updateMixdownInfo();
    }
}
