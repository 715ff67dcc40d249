/*
 * Drives an export from the single-track editor end to end under Robolectric. The setup opens a
 * two-track project through the multitrack editor and builds the single-track editor from the
 * intent it started. Each test then opens the export settings screen from that editor, takes the
 * ExportRequest the screen returns, and hands it back as the editor's activity result. The export
 * runs until the editor's export delegate reports finished. The one new library row it added is
 * then checked against the source tone, sample for sample when the format is WAV. settingsResult
 * must run before export, because export replies to the intent that settingsResult saved.
 */
package com.midatia.newstudio_code.st.export;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.midatia.newstudio_code.mt.export.MTExportTest.openTwoTracks;
import static com.midatia.newstudio_code.mt.export.MTExportTest.pcm;
import static com.midatia.newstudio_code.mt.export.MTExportTest.press;
import static com.midatia.newstudio_code.mt.export.MTExportTest.tone;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.BelvaTecActivity;
import com.midatia.newstudio_code.mt.export.MTExportTest;
import com.midatia.newstudio_code.st.STEditActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import app.audio.AudioFormat;
import app.audio.model.ExportRequest;
import recorder.service.RecordTest;

/**
 * Export from the single-track editor: its export button opens STExportSettingActivity, whose
 * result goes back to STEditActivity, which exports the whole clip or the selection of the edited
 * track.
 */
@RunWith(RobolectricTestRunner.class)
public class STExportTest {

    private EZAudioCutMTAPP app;
    /**
     * Passed to openTwoTracks when the project is set up; export drops every row whose id is in
     * it, which leaves only the row the export added.
     */
    private final Set<String> rowsBefore = new HashSet<>();
    /**
     * The first track's tone as interleaved stereo shorts, 22050 frames, so frame f sits at
     * indices 2f and 2f+1.
     */
    private short[] toneA;
    private STEditActivity st;

    /**
     * Two tracks, 0.5 s each; the single-track editor open on track 1 with 0.1 s..0.2 s selected,
     * the record service bound.
     */
    @Before
    public void openSingleTrackEditor() throws Exception {
        app = EZAudioCutMTAPP.instance;
        // The user allows the playback notice when asked.
        RecordTest.agreeAndBindRecordService("android.permission.POST_NOTIFICATIONS");
        toneA = tone(440, 22050);
        BelvaTecActivity mt = openTwoTracks(toneA, tone(660, 22050), rowsBefore);
        RMPrj prj = app.projectManager.getCurrentProject();
        prj.setTrackObjActive(0, 0, true);
        mt.openSingleTrackEditor(0, -1, false);
        idle();
        // Robolectric does not launch activities by itself, so the editor is built from the intent
        // the multitrack editor asked to start for a result.
        st = Robolectric.buildActivity(STEditActivity.class, shadowOf(mt).getNextStartedActivityForResult().intent).setup().get();
        idle();
        // At 44.1 kHz, frames 4410..8820 are 0.1 s..0.2 s of the 0.5 s clip.
        prj.setSelRange(4410, 8820);
    }

    /** "Selection" exports just the selected part of the edited track (not the other track). */
    @Test
    public void selectionExportWritesTheSelectedPart() throws Exception {
        ExportRequest request = settingsResult(R.id.exportRangeSegID);
        // Past the VIP gate, as a VIP user's choice: WAV at 44.1 kHz stereo, so the samples can be compared.
        request.params.format = AudioFormat.WAV;
        request.params.config.sampleRate = 44100;
        request.params.config.channels = 2;
        RMAudioListModel row = export(request);
        assertEquals(100, row.getDuration());
        File file = new File(app.utilHolder.getRecordDirectory(), row.getUuid() + ".wav");
        // 4410 frames, the 100 ms the row reports, are source indices 8820..17640 in stereo
        // shorts; they can match the file exactly only because the output is 44.1 kHz stereo WAV
        // like the source.
        assertArrayEquals(Arrays.copyOfRange(toneA, 4410 * 2, 8820 * 2), pcm(file));
    }

    /** "Whole clip" (the default) exports the whole clip whatever is selected: a free user's MP3. */
    @Test
    public void wholeClipExportWritesTheWholeClip() throws Exception {
        ExportRequest request = settingsResult(R.id.exportMixSegID);
        // When nothing is changed on the settings page, the format comes back as MP3.
        assertEquals(AudioFormat.MP3, request.params.format);
        RMAudioListModel row = export(request);
        assertEquals("mp3", row.getFileType());
        // 500 ms is the full 22050-frame clip, not the 0.1 s selection.
        assertEquals(500, row.getDuration());
        assertTrue(new File(app.utilHolder.getRecordDirectory(), row.getUuid() + ".mp3").length() > 0);
    }

    /** With 1.5 s on the track, all selected, both pages show 1.5 s. */
    @Test
    public void bothPagesShowTheDuration() throws Exception {
        RMPrj prj = app.projectManager.getCurrentProject();
        // A 1 s tone placed at frame 22050, right after the 0.5 s clip, so the track runs to 66150
        // frames; the selection below covers all of it.
        prj.addAudioToTrack(MTExportTest.writeWav(new File(app.getCacheDir(), "c.wav"), tone(440, 44100)), "c", 0, 22050);
        prj.setSelRange(0, 66150);
        press(st.headerView.exportButton);
        idle();
        STExportSettingActivity settings = Robolectric.buildActivity(STExportSettingActivity.class, shadowOf(st).getNextStartedActivityForResult().intent).setup().get();
        // The selection equals the whole track here, so the whole-clip page and the selection page
        // must both show 1.5 s.
        for (int page : new int[]{R.id.exportMixSegID, R.id.exportRangeSegID}) {
            press(settings.findViewById(page));
            String shown = settings.exportView.mixView.detailText.getText().toString();
            assertTrue(shown, shown.contains("00:01.500"));
        }
    }

    /** The FX panel's tempo item 1.25x: the 0.5 s clip plays (once through) and exports in 0.4 s. */
    @Test
    public void aTempoOf125PlaysAndExportsTheClipIn80Percent() throws Exception {
        press(st.toolView.filterButton);
        idle();
        press(st.fxSettingView.pitchView.itemButtons.get(3));
        ((SharedPreferences) SettingsStore.sInstance.preferences).edit().putBoolean("isMTLoopPlay", false).commit();
        // Frames sent to the speaker up to the last one heard (silence follows the end until play stops).
        AtomicLong sent = new AtomicLong(), played = new AtomicLong();
        // Counts every 4-byte stereo frame written to any AudioTrack; played keeps the count at
        // the last frame with a nonzero byte, so trailing silence is not counted.
        ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> {
            for (int i = 0; i + 3 < data.length; i += 4) {
                long n = sent.incrementAndGet();
                if ((data[i] | data[i + 1] | data[i + 2] | data[i + 3]) != 0) played.set(n);
            }
        };
        ShadowAudioTrack.addAudioDataListener(speaker);
        try {
            // Loop play was turned off above, so playback stops on its own after one pass and the
            // play button clears; the wait gives up after 60 s.
            press(st.transportView.playButton);
            RecordTest.waitFor(() -> !st.transportView.playButton.isSelected(), 60000);
        } finally {
            // The listener is registered statically on ShadowAudioTrack, so it is removed even if
            // the wait throws.
            ShadowAudioTrack.removeAudioDataListener(speaker);
        }
        // 22050 frames at 1.25x last 22050 / 1.25 = 17640 frames, allowed to be off by 2.
        assertEquals(17640, played.get(), 2);
        ExportRequest request = settingsResult(R.id.exportMixSegID);
        // As in the selection test, WAV at 44.1 kHz stereo keeps the output comparable with toneA
        // sample for sample.
        request.params.format = AudioFormat.WAV;
        request.params.config.sampleRate = 44100;
        request.params.config.channels = 2;
        RMAudioListModel row = export(request);
        short[] out = pcm(new File(app.utilHolder.getRecordDirectory(), row.getUuid() + ".wav"));
        // The whole clip, 1.25 frames of it a frame: frame 17000 is its frame 21250.
        assertEquals(17640 * 2, out.length);
        assertEquals(toneA[21250 * 2], out[17000 * 2]);
    }

    /** Opens the export settings from the editor, picks the page and presses export. */
    private ExportRequest settingsResult(int page) {
        press(st.headerView.exportButton);
        idle();
        // Kept for export, which must reply to this same intent for the editor to take the result.
        settingsIntent = shadowOf(st).getNextStartedActivityForResult().intent;
        STExportSettingActivity settings = Robolectric.buildActivity(STExportSettingActivity.class, settingsIntent).setup().get();
        press(settings.findViewById(page));
        press(settings.exportView.mixView.okButton);
        // The ok button must finish the screen with a result; the request comes back serialized
        // under "exportInfo".
        assertTrue(settings.isFinishing());
        return (ExportRequest) shadowOf(settings).getResultIntent().getSerializableExtra("exportInfo");
    }

    private Intent settingsIntent;

    /** Hands the request back to the editor, waits for the export and returns its library row. */
    private RMAudioListModel export(ExportRequest request) throws Exception {
        shadowOf(st).receiveResult(settingsIntent, Activity.RESULT_OK, new Intent().putExtra("exportInfo", request));
        // Polls the main looper for up to 12 s; if the export never finishes, the row count
        // assertion below fails instead.
        RecordTest.waitFor(st.exportDelegate.finished::get, 12000);
        ArrayList<RMAudioListModel> rows = app.getAudioListDAO().allModels();
        rows.removeIf(row -> rowsBefore.contains(row.getUuid()));
        assertEquals(1, rows.size());
        assertEquals("EXPT", rows.get(0).getSouceType());
        return rows.get(0);
    }

    private static void idle() {
        // Runs everything queued on the paused main looper, which Robolectric does not run on its
        // own between test steps.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
