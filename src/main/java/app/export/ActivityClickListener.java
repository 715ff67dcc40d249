/*
 * Sends a button click to its export activity according to kind. Kind 0 finishes the activity, and
 * every other kind, including 1 and 2, calls doExport.
 */
package app.export;

import android.view.View;

import com.midatia.newstudio_code.mt.export.MTExportActivity;

public final class ActivityClickListener implements View.OnClickListener {
  public final int kind;
  public final MTExportActivity activity;

  public ActivityClickListener(MTExportActivity activity, int kind) {
    this.kind = kind;
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    switch (this.kind) {
      case 0:
        this.activity.finish();
        break;
      case 1:
        this.activity.doExport();
        break;
      case 2:
        this.activity.doExport();
        break;
      default:
        this.activity.doExport();
    }
  }
}
