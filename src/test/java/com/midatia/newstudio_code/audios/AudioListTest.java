/*
 * Exercises the audio library tab of the main screen under Robolectric, with real WAV files and
 * the app's audio DAO. Each test starts from an empty audio table, registered disk stats and a
 * preview service that bindService can reach. It seeds rows with audio, opens the tab through
 * library, and lays the list out with ClipListTest's helpers before reading rows. The tests cover
 * the row detail text, the source filter segments, the preview dialog's play, edit, share and
 * delete, and binning several rows from select mode.
 */
package com.midatia.newstudio_code.audios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.midatia.newstudio_code.clips.ClipListTest.clearFileProviderRoots;
import static com.midatia.newstudio_code.clips.ClipListTest.idle;
import static com.midatia.newstudio_code.clips.ClipListTest.list;
import static com.midatia.newstudio_code.clips.ClipListTest.started;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.midatia.core.AudioIoTest;
import com.midatia.core.RMService.RMAudioFilePlayService;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.newstudio_code.mt.BelvaTecActivity;
import com.midatia.newstudio_android_cn.R;

import java.io.File;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

import app.audio.OperationType;
import app.dialog.ChoiceDialog;
import app.share.RMAudioShareTools;
import app.share.ShareSession;
import com.midatia.ezaudiocut_mt_android.ui.common.CountdownTimer;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioSeletedTool;

/** The main screen's audio library tab. */
@RunWith(RobolectricTestRunner.class)
public class AudioListTest {
    private EZAudioCutMTAPP app;

    /**
     * The FileProvider roots are cleared first because share URIs come from the provider. The
     * preview service is set up once here so that bindService calls for it receive that service's
     * binder.
     */
    @Before
    public void agree() throws Exception {
        clearFileProviderRoots();
        app = EZAudioCutMTAPP.instance;
        app.getSharedPreferences("appInfo", 0).edit().putBoolean("haveAgreenPrivacy", true).commit();
        app.initServices();
        for (RMAudioListModel a : app.getAudioListDAO().allModels()) app.getAudioListDAO().delete(a);
        // Registers 4 << 20 blocks in all, and 2 << 20 free and available, for the external files
        // folder.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 4 << 20, 2 << 20, 2 << 20);
        // the system binds the preview service
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RMAudioFilePlayService.class),
                Robolectric.setupService(RMAudioFilePlayService.class).onBind(null));
    }

    /** A library row with its 0.5 s 440 Hz mono 16-bit WAV under <record>/<uuid>.wav. */
    private RMAudioListModel audio(String uuid, String name, OperationType source) throws Exception {
        // The WAV is stored under the uuid in the record directory, while the row's file name is
        // the display name the list shows.
        File file = new File(app.utilHolder.getRecordDirectory(), uuid + ".wav");
        int rate = 8000;
        // At 8000 Hz, rate / 2 gives 4000 frames, which is 0.5 s and matches the 500 ms duration
        // set below. Each sample is 8000 times a 440 Hz sine.
        AudioIoTest.wav(file, rate, 1, rate / 2, (i, c) -> (int) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        RMAudioListModel model = new RMAudioListModel();
        model.setUuid(uuid);
        model.setFileName(name);
        model.setFileType("wav");
        // The OperationType tag goes into setSouceType as it stands; the filter tests rely on it.
        model.setSouceType(source.tag);
        model.setFileSize(file.length());
        model.setDuration(500);
        model.setCreateDate(new Date());
        // addModel must return true, so a failed insert stops the test here rather than showing up
        // later as a missing row.
        assertTrue(app.getAudioListDAO().addModel(model));
        return model;
    }

    /**
     * Builds the main screen and switches the bottom navigation to the audio list, idling so that
     * its list is filled.
     */
    private MainActivity library() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_audiolist);
        idle();
        return activity;
    }

    /**
     * Reads a TextView of the bound row at position row. The list must first be laid out by list,
     * or the holder is null.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void libraryShowsTheAudioWithQualityAndTheSourceFilterNarrowsIt() throws Exception {
        audio("a0000000-0001", "Imported", OperationType.IMPORT);
        audio("a0000000-0002", "Recorded", OperationType.RECORD);
        MainActivity activity = library();
        idle();
        RecyclerView list = list(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        // 8000 samples per second × 16 bits × 1 channel is 128000 bit/s, shown as 128Kbps.
        assertEquals("8000Hz Mono 128Kbps", app.getAudioListDAO().findModelWithAudioName("a0000000-0002").get(0).getLocationString());
        assertEquals("8000Hz Mono 128Kbps", text(list, 0, R.id.textView_detail));

        activity.findViewById(R.id.typeRecordID).performClick();
        // The list is fetched and laid out again after the filter tap, so that the rows are
        // rebound.
        list = list(activity);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Recorded", text(list, 0, R.id.textView_Title));
    }

    @Test
    public void previewPlaysTheAudioAndEditMakesANewClipInTheEditor() throws Exception {
        audio("a0000000-0003", "Voice", OperationType.RECORD);
        String path = app.utilHolder.getRecordDirectory() + "/a0000000-0003.wav";
        // Registers a 500 ms duration with no prepare delay for this path, so the shadow
        // MediaPlayer can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(500, 0));
        MainActivity activity = library();
        list(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertEquals("Voice", ((TextView) preview.findViewById(R.id.audio_preview_name)).getText().toString());
        // The play button shows the pause label, so the preview began playing as soon as it
        // opened.
        assertEquals(activity.getString(R.string.audio_preview_pause), ((TextView) preview.findViewById(R.id.audio_preview_play)).getText().toString());
        preview.findViewById(R.id.audio_preview_edit).performClick();
        // Idles 1 s of scheduled main-looper time so that delayed posts from the edit action run
        // before the editor intent is looked for.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent editor = started(activity);
        assertEquals(BelvaTecActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(path, editor.getStringExtra("filePath"));
        assertEquals("Voice", editor.getStringExtra("markName"));
        // The edit creates a new clip row, made current in the project manager and named after the
        // audio.
        RMClipListModel clip = app.getClipsListDAO().modelsWithUUID(app.projectManager.getCurrentId()).get(0);
        assertEquals("Voice", clip.getFileName());
    }

    /**
     * Searches group depth first and returns its direct child whose subtree holds a TextView with
     * exactly label. The click then lands on the whole row rather than on its label. Returns null
     * when nothing matches.
     */
    private static View row(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && label.contentEquals(((TextView) child).getText())) return child;
            if (child instanceof ViewGroup && row((ViewGroup) child, label) != null) return child;
        }
        return null;
    }

    @Test
    public void audioIsSentToAnotherAppAndMovedToTheRecycleBin() throws Exception {
        audio("a0000000-0004", "Song", OperationType.IMPORT);
        MainActivity activity = library();
        list(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.audio_preview_share).performClick();
        idle();
        // The share session is looked up per activity in RMAudioShareTools.sessionsByActivity; its
        // sheet lists the share choices.
        ChoiceDialog sheet = (ChoiceDialog) ((ShareSession) RMAudioShareTools.sessionsByActivity.get(activity)).sheet;
        row(((CountdownTimer) sheet.b).itemsContainer, activity.getString(R.string.share_audio_file)).performClick();
        // started returns the chooser, and the send intent is the chooser's EXTRA_INTENT.
        Intent send = started(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
        // The shared file carries the display name, Song, not the uuid it is stored under.
        assertTrue(uri.getPath().endsWith("/Song.wav"));

        // Deleting from the preview keeps the row in the table, flagged as recycled, and drops it
        // from the list.
        list(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.audio_preview_delete).performClick();
        idle();
        RMAudioListModel row = app.getAudioListDAO().findModelWithAudioName("a0000000-0004").get(0);
        assertTrue(row.isRecycle());
        assertEquals(0, list(activity).getAdapter().getItemCount());
    }

    /**
     * At 360 dp wide, all five segments must fit inside the segmented control, each on one line.
     * The four audios get uuids a0000000-0010 to a0000000-0013 and are named after their types.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void everySourceSegmentShowsOnOneLineAndFiltersAt360dp() throws Exception {
        OperationType[] types = {OperationType.IMPORT, OperationType.RECORD, OperationType.DOWNLOAD, OperationType.EXPORT};
        for (int i = 0; i < types.length; i++) audio("a0000000-001" + i, types[i].name(), types[i]);
        MainActivity activity = library();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View group = activity.findViewById(R.id.segmentedControl);
        int[] segments = {R.id.typeImportID, R.id.typeRecordID, R.id.typeDownloadID, R.id.typeExportID, R.id.allAudioID};
        for (int i = 0; i < segments.length; i++) {
            TextView segment = activity.findViewById(segments[i]);
            assertTrue(segment.getWidth() > 0 && segment.getRight() <= group.getWidth() && segment.getLineCount() == 1);
            segment.performClick();
            RecyclerView list = list(activity);
            // Each of the four type segments shows its single audio; the last, allAudioID, shows
            // all four.
            assertEquals(i < types.length ? 1 : types.length, list.getAdapter().getItemCount());
            if (i < types.length) assertEquals(types[i].name(), text(list, 0, R.id.textView_Title));
        }
    }

    /**
     * Both recordings are selected under the record filter and binned with the toolbar's right
     * button. Under All, the binned rows must not come back.
     */
    @Test
    public void recordingsBinnedTogetherUnderTheRecordFilterStayGoneUnderAll() throws Exception {
        audio("a0000000-0005", "Take 1", OperationType.RECORD);
        audio("a0000000-0006", "Take 2", OperationType.RECORD);
        audio("a0000000-0007", "Song", OperationType.IMPORT);
        MainActivity activity = library();
        activity.findViewById(R.id.typeRecordID).performClick();
        activity.findViewById(R.id.selectID).performClick();
        RecyclerView list = list(activity);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((AudioSeletedTool) activity.findViewById(R.id.toolbarID)).rightButton.performClick();
        idle();
        activity.findViewById(R.id.allAudioID).performClick();
        list = list(activity);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Song", text(list, 0, R.id.textView_Title));
        assertEquals(2, app.getAudioListDAO().allModelWithInRecycle().size());
    }
}
