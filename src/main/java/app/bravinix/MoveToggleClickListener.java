/*
 * Toggles left-move or right-move editing from BraviNixActivity's edit toolbar: id 0 drives the
 * left-move button and any other id drives the right-move button. Each click is ignored while the
 * activity is busy. Otherwise it flips the button's selected state, paints it with the active or
 * inactive color, passes the new state to the track control and shows a matching toast.
 */
package app.bravinix;

import android.view.View;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.newstudio_android_cn.R;
import app.util.ToastUtil;

public final class MoveToggleClickListener implements View.OnClickListener {
    public final int actionId;
    public final int activeColor;
    public final BraviNixActivity activity;
    public final int inactiveColor;

    /**
     * Arguments run active color, inactive color, then action id, which differs from the field
     * order.
     */
    public MoveToggleClickListener(BraviNixActivity braviNixActivity, int i, int i5, int i8) {
        this.actionId = i8;
        this.activeColor = i;
        this.inactiveColor = i5;
        this.activity = braviNixActivity;
    }

    @Override
    public final void onClick(View view) {
        int i;
        switch (this.actionId) {
            case 0:
                BraviNixActivity braviNixActivity = this.activity;
                if (!braviNixActivity.isBusy()) {
                    // The old state is read first and everything after uses its inverse, so an
                    // unselected button becomes selected, gets activeColor and shows the enable
                    // message.
                    boolean isSelected = braviNixActivity.editToolbar.leftMoveButton.isSelected();
                    boolean leftMove = !isSelected;
                    braviNixActivity.editToolbar.leftMoveButton.setSelected(leftMove);
                    View view2 = braviNixActivity.editToolbar.leftMoveButton;
                    if (!isSelected) {
                        i = this.activeColor;
                    } else {
                        i = this.inactiveColor;
                    }
                    view2.setBackgroundColor(i);
                    // The track control receives the same flag the button now shows, keeping the
                    // two in step.
                    braviNixActivity.trackControl.setLMove(leftMove);
                    ToastUtil.show(braviNixActivity, braviNixActivity.getString(!isSelected ? R.string.string_enable_left_move : R.string.string_dis_enable_left_move));
                    return;
                }
                return;
            default:
                BraviNixActivity braviNixActivity2 = this.activity;
                // Same busy guard as the left branch: a busy activity makes the click do nothing.
                if (!braviNixActivity2.isBusy()) {
                    boolean isSelected2 = braviNixActivity2.editToolbar.rightMoveButton.isSelected();
                    boolean rightMove = !isSelected2;
                    braviNixActivity2.editToolbar.rightMoveButton.setSelected(rightMove);
                    View view3 = braviNixActivity2.editToolbar.rightMoveButton;
                    if (!isSelected2) {
                        i = this.activeColor;
                    } else {
                        i = this.inactiveColor;
                    }
                    view3.setBackgroundColor(i);
                    braviNixActivity2.trackControl.setRMove(rightMove);
                    ToastUtil.show(braviNixActivity2, braviNixActivity2.getString(!isSelected2 ? R.string.string_enable_right_move : R.string.string_dis_enable_right_move));
                    return;
                }
                return;
        }
    }
}
