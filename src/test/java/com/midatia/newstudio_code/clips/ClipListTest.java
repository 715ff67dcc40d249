/*
 * Exercises the clip list on the main screen and the ways clips leave it and return: opening in
 * the multi-track editor, renaming and copying, binning, restoring from the recycle bin, and
 * sharing and importing as a zip. Tests seed real clip folders, each with a cover, a saved project
 * and a DAO row, then drive the screen under Robolectric. The static helpers
 * clearFileProviderRoots, started, idle and list let other test classes wait for the app's worker
 * threads on the main looper. They also lay a RecyclerView out before its rows are read.
 */
package com.midatia.newstudio_code.clips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.ImportClipActivity;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.BelvaTecActivity;
import com.midatia.newstudio_code.mt.MTEditorTest;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinTest;
import com.midatia.ezaudiocut_mt_android.ui.introvideo.OnboardingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import recorder.service.RecordTest;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/** The main screen's clip tab. */
@RunWith(RobolectricTestRunner.class)
public class ClipListTest {
    private EZAudioCutMTAPP app;

    /** Each test is a fresh device: FileProvider must not keep the roots of an earlier test's app. */
    public static void clearFileProviderRoots() throws Exception {
        // Reads FileProvider's private sCache map by reflection. The field is static, so get(null)
        // reads it.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @Before
    public void agree() throws Exception {
        clearFileProviderRoots();
        app = EZAudioCutMTAPP.instance;
        // The clip table is emptied before initServices, and only when a DAO already exists.
        if (app.getClipsListDAO() != null) for (RMClipListModel c : app.getClipsListDAO().allModels()) app.getClipsListDAO().delete(c);
        app.getSharedPreferences("appInfo", 0).edit().putBoolean("haveAgreenPrivacy", true).commit();
        app.initServices();
        // the phone has 8 GiB free
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 4 << 20, 2 << 20, 2 << 20);
    }

    /**
     * Builds a complete clip: a folder under the clips directory holding an 8×6 JPEG cover and a
     * new, empty project saved as project.prj, then the DAO row. The row goes in last, after the
     * files exist. The 6 px height is what listShowsSavedClipsWithNameAndCover checks the cover
     * against.
     */
    private RMClipListModel clip(String uuid, String name) throws Exception {
        RMClipListModel clip = new RMClipListModel();
        clip.setUuid(uuid);
        clip.setFileName(name);
        clip.setCreateDate(new Date());
        clip.setModifyDate(new Date());
        File dir = new File(app.utilHolder.getClipsDirectory(), uuid);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "folder.jpg"))) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        RMPrj project = new RMPrj();
        project.newProject();
        assertTrue(project.saveAsFile(new File(dir, "project.prj").getAbsolutePath()));
        project.closeProject();
        assertTrue(app.getClipsListDAO().addModel(clip));
        return clip;
    }

    private MainActivity main() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The next activity the screen starts, waiting up to 5 s for the app's worker threads. */
    public static Intent started(android.app.Activity activity) {
        // Each of the 250 passes runs the main looper's queued tasks, checks for a started
        // activity, then sleeps 20 ms so worker threads can post more. Returns null when nothing
        // has started by the end.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            try { Thread.sleep(20); } catch (InterruptedException e) { }
        }
        return null;
    }

    /**
     * Runs the main looper 50 times with 20 ms sleeps in between, giving background threads about
     * 1 s to post their results. It then runs the looper once more, so anything posted during the
     * last sleep also runs. Unlike started, it always waits the full time.
     */
    public static void idle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * RecyclerView binds its rows only during layout, so the list is measured and laid out here in
     * a 1080×1920 px box. findViewHolderForAdapterPosition returns null for any row that has not
     * been laid out.
     */
    public static RecyclerView list(android.app.Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void listShowsSavedClipsWithNameAndCover() throws Exception {
        clip("11111111-aaaa", "Song one");
        RecyclerView list = list(main());
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("Song one", ((TextView) row.itemView.findViewById(R.id.titleID)).getText().toString());
        Bitmap cover = ((BitmapDrawable) ((ImageView) row.itemView.findViewById(R.id.imageViewID)).getDrawable()).getBitmap();
        assertEquals(6, cover.getHeight());
    }

    @Test
    public void tapOnClipOpensItInTheEditor() throws Exception {
        clip("22222222-bbbb", "Song two");
        MainActivity activity = main();
        list(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = started(activity);
        assertNotNull(next);
        assertEquals(BelvaTecActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("22222222-bbbb", app.projectManager.getCurrentId());
    }

    @Test
    public void newClipShowsTheIntroFirstThenMakesAClipAndOpensTheEditor() {
        MainActivity activity = main();
        // The first tap on the new-clip button starts the intro instead of the editor; the second
        // tap creates the clip.
        activity.findViewById(R.id.newClipBtnID).performClick();
        assertEquals(OnboardingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.newClipBtnID).performClick();
        Intent next = started(activity);
        assertEquals(BelvaTecActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isNewPrj", false));
        // agree emptied the table, so the only row is the one just created.
        RMClipListModel made = app.getClipsListDAO().allModels().get(0);
        assertEquals(made.getUuid(), app.projectManager.getCurrentId());
        assertTrue(new File(app.utilHolder.getClipsDirectory(), made.getUuid()).isDirectory());
    }

    @Test
    public void clipInfoRenamesAndCopiesTheClip() throws Exception {
        clip("33333333-cccc", "Song three");
        MainActivity activity = main();
        // The info button sits inside the row. Its dialog's title field is edited and then
        // confirmed with OK.
        list(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.infoBtnID).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        ((TextView) info.findViewById(R.id.titleID)).setText("Renamed");
        info.findViewById(R.id.okBtnID).performClick();
        assertEquals("Renamed", app.getClipsListDAO().modelsWithUUID("33333333-cccc").get(0).getFileName());

        list(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.infoBtnID).performClick();
        // idle gives the copy time to finish before the second row and its folder are checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.copyID).performClick();
        idle();
        assertEquals(2, app.getClipsListDAO().allModels().size());
        RMClipListModel copy = null;
        // The copy is whichever row lacks the original uuid; its name is the current name plus "
        // copy".
        for (RMClipListModel c : app.getClipsListDAO().allModels()) if (!c.getUuid().equals("33333333-cccc")) copy = c;
        assertEquals("Renamed copy", copy.getFileName());
        assertTrue(new File(app.utilHolder.getClipsDirectory(), copy.getUuid() + "/project.prj").isFile());
        assertEquals(2, list(activity).getAdapter().getItemCount());
    }

    /**
     * Reads the title of a bound row; the list must be laid out first.
     */
    private static String title(RecyclerView list, int row) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.titleID)).getText().toString();
    }

    /** Taps the row titled {@code name}; the editor starts on its clip. */
    private static ActivityController<BelvaTecActivity> open(MainActivity activity, String name) {
        // Every row titled name is tapped. started then waits for the editor intent, which is
        // built into a real editor that receives window focus by a direct call.
        RecyclerView list = list(activity);
        for (int row = 0; row < list.getAdapter().getItemCount(); row++) {
            if (name.equals(title(list, row))) list.findViewHolderForAdapterPosition(row).itemView.performClick();
        }
        Intent next = started(activity);
        assertNotNull(next);
        ActivityController<BelvaTecActivity> editor = Robolectric.buildActivity(BelvaTecActivity.class, next).setup();
        editor.get().onWindowFocusChanged(true);
        idle();
        return editor;
    }

    /** Save and exit; the system then destroys the finished editor. */
    private static void leave(ActivityController<BelvaTecActivity> editor) throws InterruptedException {
        // The back button saves and finishes the editor, and waitFor allows up to 60 s for that.
        // The controller then takes the finished editor through pause, stop and destroy.
        editor.get().headerView.backBtn.performClick();
        RecordTest.waitFor(editor.get()::isFinishing, 60000);
        editor.pause().stop().destroy();
    }

    /**
     * Each clip is opened, given a sine insert named after it plus " take", and left, so the two
     * editor sessions save one after the other. Reopening First must load its own project, not the
     * one saved last.
     */
    @Test
    public void twoClipsSavedAndLeftInTurnThenTheFirstOpensAgainWithWhatWasSaved() throws Exception {
        clip("77777777-0001", "First");
        clip("77777777-0002", "Second");
        MainActivity activity = main();
        for (String name : new String[]{"First", "Second"}) {
            ActivityController<BelvaTecActivity> editor = open(activity, name);
            MTEditorTest.insert(editor.get(), MTEditorTest.sine(name + ".wav", 440), name + " take");
            idle();
            leave(editor);
        }
        open(activity, "First");
        RMPrj project = app.projectManager.getCurrentProject();
        assertEquals("First take", project.getTrackAudioMode0(project.getActiveTrackIndex(), 0).name);
    }

    @Test
    public void aNewClipAndARestoredClipAreInTheListOnReturn() throws Exception {
        app.getSharedPreferences("AppPreferences", 0).edit().putBoolean("isFirstRun", false).commit();
        RMClipListModel binned = clip("99999999-0001", "Binned");
        binned.setRecycle(true);
        app.getClipsListDAO().update(binned);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        main.get().findViewById(R.id.newClipBtnID).performClick();
        assertNotNull(started(main.get()));
        // The binned clip exists but must not show, so after the new clip is made the list holds 1
        // row.
        assertEquals(1, list(main.get()).getAdapter().getItemCount());
        // The main screen is only paused and stopped, as when another screen covers it. Restart
        // and resume must then reload the list with both the new clip and the restored one.
        main.pause().stop();
        RecycleBinActivity bin = Robolectric.buildActivity(RecycleBinActivity.class, new Intent().putExtra("NewStudio", true)).setup().get();
        idle();
        // Restores row 0, the only binned clip, with the bin's left button.
        RecycleBinTest.pick(bin, 0, 0);
        main.restart().resume();
        idle();
        assertEquals(2, list(main.get()).getAdapter().getItemCount());
    }

    @Test
    public void afterTwoOfFourClipsGoToTheBinTheOtherTwoShowAndEachOpensItsOwnProject() throws Exception {
        for (int i = 1; i <= 4; i++) clip("44444444-000" + i, "Clip " + i);
        MainActivity activity = main();
        // Of four clips, rows 0 and 2 are selected in select mode, and the titles of rows 1 and 3
        // are kept for comparison.
        activity.findViewById(R.id.selectID).performClick();
        RecyclerView list = list(activity);
        List<String> kept = new ArrayList<>();
        for (int row = 0; row < 4; row++) {
            if (row % 2 == 0) list.findViewHolderForAdapterPosition(row).itemView.performClick();
            else kept.add(title(list, row));
        }
        // The clip list fragment is the first child of the primary navigation fragment. Once rows
        // are selected, its toolbar shows and the right button is enabled.
        NewClipListFragment fragment = (NewClipListFragment) activity.getSupportFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager().getFragments().get(0);
        assertTrue(fragment.toolbar.isShown() && fragment.toolbar.rightButton.isEnabled());
        fragment.toolbar.rightButton.performClick();
        idle();
        list = list(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(kept, Arrays.asList(title(list, 0), title(list, 1)));
        assertEquals(2, app.getClipsListDAO().allModelWithInRecycle().size());
        // Binned rows get a delete date.
        assertNotNull(app.getClipsListDAO().allModelWithInRecycle().get(0).getDeleteDate());
        // Each kept clip must open its own project, so the project manager's current row carries
        // that clip's name.
        for (String name : kept) {
            ActivityController<BelvaTecActivity> editor = open(activity, name);
            assertEquals(name, app.projectManager.currentList.getFileName());
            leave(editor);
        }
    }

    @Test
    public void sharedClipZipImportsBackAsANewClip() throws Exception {
        clip("66666666-ffff", "Shared");
        MainActivity activity = main();
        // In select mode, with the one clip picked, the toolbar's left button shares it. started
        // returns the chooser, whose EXTRA_INTENT is a zip send with a content URI.
        activity.findViewById(R.id.selectID).performClick();
        list(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        NewClipListFragment fragment = (NewClipListFragment) activity.getSupportFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager().getFragments().get(0);
        fragment.toolbar.leftButton.performClick();
        Intent chooser = started(activity);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/zip", send.getType());
        Uri zip = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", zip.getScheme());

        // The same content URI is handed to the import screen as an incoming zip share. Afterwards
        // there are two unbinned clips, each folder holding a project.prj.
        Robolectric.buildActivity(ImportClipActivity.class, new Intent(Intent.ACTION_SEND).setType("application/zip")
                .putExtra(Intent.EXTRA_STREAM, zip)).setup();
        idle();
        assertEquals(2, app.getClipsListDAO().allModelWithOutInRecycle().size());
        for (RMClipListModel c : app.getClipsListDAO().allModels()) {
            assertTrue(new File(app.utilHolder.getClipsDirectory(), c.getUuid() + "/project.prj").isFile());
        }
    }
}
