/*
 * Holds the color swatch, title, detail text and checkbox of one option row, each looked up once
 * by id under the row's root. applyEnabled switches all four between enabled and disabled. It
 * tints the checkbox in the enabled or disabled blue and colors both texts in the text color or
 * gray.
 */
package app.export;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.midatia.newstudio_android_cn.R;

public final class OptionItemHolder {
  public final View root;
  public final View colorView;
  public final TextView titleView;
  public final TextView detailView;
  public final CheckBox checkBox;

  public OptionItemHolder(View root) {
    this.root = root;
    colorView = root.findViewById(R.id.colorViewID);
    titleView = root.findViewById(R.id.titleID);
    detailView = root.findViewById(R.id.detailID);
    checkBox = root.findViewById(R.id.checkBoxID);
  }

  public final void applyEnabled(boolean enabled) {
    checkBox.setEnabled(enabled);
    detailView.setEnabled(enabled);
    titleView.setEnabled(enabled);
    colorView.setEnabled(enabled);

    // Colors are resolved through the root view's context, so the holder needs no Context of its
    // own.
    checkBox.setButtonTintList(ColorStateList.valueOf(
      root.getContext().getColor(enabled ? R.color.coloriOSBlue : R.color.coloriOSBlue_Disable))
    );
    int color = root.getContext().getColor(
      enabled ? R.color.colorText : R.color.colorGray
    );
    detailView.setTextColor(color);
    titleView.setTextColor(color);
  }
}
