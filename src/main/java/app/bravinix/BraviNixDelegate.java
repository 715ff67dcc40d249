/*
 * Runs one activity action once a permission is granted, picked by the action code given at
 * construction: 0 opens record settings, 1 saves the project, and any other value starts a new
 * record.
 */
package app.bravinix;

import app.permission.PermissionListener;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;

public final class BraviNixDelegate extends PermissionListener
{
    public final BraviNixActivity activity;
    public final int action;

    public BraviNixDelegate(BraviNixActivity activity, int action)
    {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onGranted(int processType)
    {
        // processType is not used; the choice depends only on the stored action code.
        switch (this.action)
        {
        case 0:
        {
            this.activity.openRecordSetting();
            break;
        }
        case 1:
        {
            this.activity.saveProject();
            break;
        }
        default:
        {
            this.activity.newRecord();
            break;
        }
        }
    }
}
