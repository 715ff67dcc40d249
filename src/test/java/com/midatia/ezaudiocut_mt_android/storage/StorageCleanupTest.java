/*
 * Tests the storage-space checks against faked file-system statistics. A low reading makes
 * MainActivity show a banner and blocks opening a clip with a dialog whose positive button starts
 * StorageCleanupActivity. That screen clears temporary cache files and links to the system storage
 * settings and to the recycle bin. Setup accepts consent, starts the services and empties the clip
 * list, so a clip a test adds is at adapter position 0.
 */
package com.midatia.ezaudiocut_mt_android.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.midatia.newstudio_code.clips.ClipListTest.idle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.clips.ClipListTest;

import app.storage.StorageSpaceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/** Free-space levels, the low-space banner, the block before the editor, the cleanup screen. */
@RunWith(RobolectricTestRunner.class)
public class StorageCleanupTest {
    private EZAudioCutMTAPP app;

    @Before
    public void agree() {
        app = EZAudioCutMTAPP.instance;
        app.getSharedPreferences("appInfo", 0).edit().putBoolean("haveAgreenPrivacy", true).commit();
        app.initServices();
        // Every clip record is deleted, so the list holds only what the test adds.
        for (RMClipListModel c : app.getClipsListDAO().allModels()) app.getClipsListDAO().delete(c);
    }

    /**
     * Searches depth-first for a shown TextView whose text equals the given string. Hidden
     * subtrees are skipped, so a banner that is not visible does not count.
     */
    private static boolean shows(View view, String text) {
        if (!view.isShown()) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void lowSpaceShowsTheBannerAndBlocksTheEditorWithAWayToTheCleanup() {
        // 1 GiB free of 16 GiB: level 3, as the app's next check measures it
        idle();
        // 4 << 20 is 4,194,304 blocks and 1 << 18 is 262,144 blocks; at Robolectric's 4096-byte
        // block size that is 16 GiB in total with 1 GiB free.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 4 << 20, 1 << 18, 1 << 18);
        // The manager is refreshed after the stats are registered and the looper is idled, so its
        // level reflects the new numbers before MainActivity is built.
        StorageSpaceManager.getInstance(app).refresh(true, null);
        idle();
        RMClipListModel clip = new RMClipListModel();
        clip.setUuid("bbbbbbbb-0001");
        clip.setFileName("Clip");
        clip.setCreateDate(new Date());
        app.getClipsListDAO().addModel(clip);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The expected text comes from the same string resource with 1 GiB formatted for the
        // current configuration, so the assertion does not depend on wording.
        String banner = activity.getString(R.string.storage_critical_banner, android.text.format.Formatter.formatFileSize(activity, 1L << 30));
        assertTrue(shows(activity.getWindow().getDecorView(), banner));

        RecyclerView list = ClipListTest.list(activity);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // Tapping the clip must leave no project open and show the blocking dialog, which is the
        // latest dialog.
        assertFalse(app.projectManager.isProjectOpen());
        AlertDialog block = (AlertDialog) ShadowDialog.getLatestDialog();
        block.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(StorageCleanupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cleanupClearsTemporaryFilesAndOpensSettingsAndTheRecycleBin() throws Exception {
        // 2 << 20 free blocks out of 4 << 20 is 8 GiB free of 16 GiB.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 4 << 20, 2 << 20, 2 << 20);
        // A 100-byte leftover file in the cache directory, which must be gone after the ok button
        // and the confirmation dialog's positive button.
        File temp = new File(app.getCacheDir(), "left-over.tmp");
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(new byte[100]);
        }
        StorageCleanupActivity cleanup = Robolectric.buildActivity(StorageCleanupActivity.class).setup().get();
        idle();
        cleanup.findViewById(R.id.okBtnID).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(temp.exists());

        cleanup.findViewById(R.id.settingID).performClick();
        // The settings button starts the system storage settings by action, and the delete button
        // starts the recycle bin by class.
        assertEquals(Settings.ACTION_INTERNAL_STORAGE_SETTINGS, shadowOf(cleanup).getNextStartedActivity().getAction());
        cleanup.findViewById(R.id.deleteID).performClick();
        assertEquals(RecycleBinActivity.class.getName(), shadowOf(cleanup).getNextStartedActivity().getComponent().getClassName());
    }
}
