/*
 * A list dialog for picking a center-cut preset. Once content is added, it binds the list, close
 * and OK views and attaches a MultiListAdapter and an item-click listener. The close button is
 * routed to DialogClickAction action 0 and the OK button to action 1. The chosen row is kept in
 * selectedPosition, and the click handling goes through owner.
 */
package app.melmeno;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.midatia.newstudio_android_cn.R;

import app.audio.ui.ItemClickListener;
import app.audio.ui.MultiListAdapter;

public final class CenterCutDialog extends Dialog {

    public MultiListAdapter adapter;

    public ListView listView;

    public ImageButton closeButton;

    public Button okButton;

    /**
     * DialogClickAction reads this as a direct index into EffectPresetTable.presets().
     */
    public int selectedPosition;

    /**
     * While this is null, both button actions return without doing anything.
     */
    public androidx.lifecycle.i_2 owner;

    public CenterCutDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        // Views are looked up only after super.addContentView, because findViewById finds nothing
        // before the layout is attached.
        super.addContentView(view, params);
        this.listView = (ListView) this.findViewById(R.id.listViewID);
        this.closeButton = (ImageButton) this.findViewById(R.id.closeID);
        this.okButton = (Button) this.findViewById(R.id.okBtnID);

        this.adapter = new MultiListAdapter(this, 12);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(
                new ItemClickListener(16, this));
        this.closeButton.setOnClickListener(
                new DialogClickAction(this, 0));
        this.okButton.setOnClickListener(
                new DialogClickAction(this, 1));
        this.listView.requestFocus();
    }
}
