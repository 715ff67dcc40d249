/*
 * Click handler for three toggle buttons in BelvaTecActivity's header: the left move button in
 * mode 0, the right move button in mode 1, and the multi-select button in any other mode. Each
 * click flips the button's selected state and paints it with enabledColor or disabledColor. It
 * then passes the new state to the recording view and shows a toast naming that state.
 */
package app.belvatec;

import android.view.View;

import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.BelvaTecActivity;

import app.util.ToastUtil;

public final class ToggleOptionClickListener implements View.OnClickListener {

    public final int mode;
    public final int enabledColor;
    public final int disabledColor;
    public final BelvaTecActivity activity;

    public ToggleOptionClickListener(BelvaTecActivity activity, int enabledColor, int disabledColor, int mode) {
        this.mode = mode;
        this.enabledColor = enabledColor;
        this.disabledColor = disabledColor;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                // Clicks while the activity is busy are ignored entirely, so the button's
                // selection, its color and the view flag are all left as they were.
                if (activity.isBusy())
                    return;
                // on is the state before the click. If the button was selected, it becomes
                // unselected, gets disabledColor, setLMove receives false and the disable message
                // is shown; if it was not selected, the reverse happens. The button's selected
                // state is the only record read back, so the view flag always follows it.
                boolean on = activity.headerView.leftGroupBtn.isSelected();
                activity.headerView.leftGroupBtn.setSelected(!on);
                int color = on ? disabledColor : enabledColor;
                activity.headerView.leftGroupBtn.setBackgroundColor(color);
                activity.mMTRecView.setLMove(!on);
                ToastUtil.show(activity, on ? activity.getString(R.string.string_dis_enable_left_move) : activity.getString(R.string.string_enable_left_move));
                break;
            }
            case 1: {
                if (activity.isBusy())
                    return;
                boolean on = activity.headerView.rightGroupBtn.isSelected();
                activity.headerView.rightGroupBtn.setSelected(!on);
                int color = on ? disabledColor : enabledColor;
                activity.headerView.rightGroupBtn.setBackgroundColor(color);
                activity.mMTRecView.setRMove(!on);
                ToastUtil.show(activity, on ? activity.getString(R.string.string_dis_enable_right_move) : activity.getString(R.string.string_enable_right_move));
                break;
            }
            default: {
                if (activity.isBusy())
                    return;
                boolean on = activity.headerView.multiSelectBtn.isSelected();
                activity.headerView.multiSelectBtn.setSelected(!on);
                int color = on ? disabledColor : enabledColor;
                activity.headerView.multiSelectBtn.setBackgroundColor(color);
                activity.mMTRecView.setbMutiSel(!on);
                ToastUtil.show(activity, on ? activity.getString(R.string.string_dis_enable_mutisel) : activity.getString(R.string.string_enable_mutisel));
                break;
            }
        }
    }
}
