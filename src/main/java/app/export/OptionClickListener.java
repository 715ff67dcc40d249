/*
 * Handles the two option buttons of an ExportFormatView by kind. Kind 0 flips showMore, refreshes
 * the extra quality controls and reports the new state; any other kind reports a record click.
 */
package app.export;

import android.view.View;

import com.midatia.newstudio_code.mt.export.ExportFormatView;

public final class OptionClickListener implements View.OnClickListener {
  public final int kind;
  public final ExportFormatView view;

  public OptionClickListener(ExportFormatView view, int kind) {
    this.kind = kind;
    this.view = view;
  }

  @Override
  public final void onClick(View v) {
    switch (this.kind) {
      case 0: {
        // The flag is flipped before the listener is notified, so onEnabledChanged receives the
        // new value. The view refreshes even when no listener is set.
        this.view.showMore = this.view.showMore == false;
        this.view.updateMoreQuality();
        if (this.view.formatListener == null) break;
        this.view.formatListener.onEnabledChanged(this.view.showMore);
        break;
      }
      default: {
        if (this.view.formatListener == null) break;
        this.view.formatListener.onRecordClick();
      }
    }
  }

}
