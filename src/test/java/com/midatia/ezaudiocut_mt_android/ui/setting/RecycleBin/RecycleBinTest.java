/*
 * Drives the recycle bin screen through Robolectric against the app's real clip DAO and clips
 * folder. The setup empties the clip table. The test seeds binned rows with matching folders
 * through recycled, then taps the bin's edit mode, rows, toolbar and clear-all dialog, checking
 * both the database and the disk. pick is shared with other test classes.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.midatia.newstudio_code.clips.ClipListTest.idle;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.newstudio_android_cn.R;

import java.io.File;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The recycle bin's clip tab: restore, delete for good, clear all. */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinTest {
    private EZAudioCutMTAPP app;

    /**
     * Marks the privacy consent as given before initServices, then empties the clip table so every
     * count starts at zero.
     */
    @Before
    public void agree() {
        app = EZAudioCutMTAPP.instance;
        app.getSharedPreferences("appInfo", 0).edit().putBoolean("haveAgreenPrivacy", true).commit();
        app.initServices();
        for (RMClipListModel c : app.getClipsListDAO().allModels()) app.getClipsListDAO().delete(c);
    }

    /**
     * Adds a binned clip row created age ms ago and makes its folder under the clips directory.
     * The returned folder lets a test check that deleting for good also removes it from disk.
     */
    private File recycled(String uuid, long age) {
        RMClipListModel clip = new RMClipListModel();
        clip.setUuid(uuid);
        clip.setFileName(uuid);
        clip.setCreateDate(new Date(System.currentTimeMillis() - age));
        clip.setRecycle(true);
        clip.setDeleteDate(new Date());
        app.getClipsListDAO().addModel(clip);
        File dir = new File(app.utilHolder.getClipsDirectory(), uuid);
        dir.mkdirs();
        return dir;
    }

    /**
     * Enters edit mode and selects the row at position row. It then taps the toolbar's left button
     * when button is 0, otherwise the right one; in the test below, left restores and right
     * deletes for good. idle gives any background work time to finish before the caller checks.
     */
    public static void pick(RecycleBinActivity bin, int row, int button) {
        bin.findViewById(R.id.editBtnID).performClick();
        ListView list = bin.findViewById(R.id.listViewID);
        list.performItemClick(null, row, row);
        RecycleSelectedTool tool = bin.findViewById(R.id.toolbarID);
        (button == 0 ? tool.leftButton : tool.rightButton).performClick();
        idle();
    }

    @Test
    public void restoreDeleteForGoodAndClearAll() {
        // Ages of 0, 60000 and 120000 ms make aaaaaaaa-0001 the newest. Row 0 is expected to be
        // that clip at first, and aaaaaaaa-0002 once the first has been restored.
        recycled("aaaaaaaa-0001", 0);
        File second = recycled("aaaaaaaa-0002", 60000);
        File third = recycled("aaaaaaaa-0003", 120000);
        RecycleBinActivity bin = Robolectric.buildActivity(RecycleBinActivity.class,
                new Intent().putExtra("NewStudio", true)).setup().get();
        idle();
        assertEquals(3, ((ListView) bin.findViewById(R.id.listViewID)).getAdapter().getCount());

        pick(bin, 0, 0);
        assertFalse(app.getClipsListDAO().modelsWithUUID("aaaaaaaa-0001").get(0).isRecycle());
        assertEquals(2, ((ListView) bin.findViewById(R.id.listViewID)).getAdapter().getCount());

        pick(bin, 0, 1);
        assertTrue(app.getClipsListDAO().modelsWithUUID("aaaaaaaa-0002").isEmpty());
        assertFalse(second.exists());

        bin.findViewById(R.id.deleteID).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(app.getClipsListDAO().allModelWithInRecycle().isEmpty());
        assertFalse(third.exists());
        // The restored clip is the only row left after the bin is cleared.
        assertEquals(1, app.getClipsListDAO().allModels().size());
    }
}
