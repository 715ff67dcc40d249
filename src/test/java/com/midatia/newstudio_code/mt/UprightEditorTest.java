/*
 * Runs the multitrack and single-track editors in a portrait phone configuration with native
 * graphics, so text and layout are measured by real rendering. The tests check that controls are
 * wholly on screen, that labels wrap only at spaces, and that state survives a rotation.
 * assertWhole compares a view's area with its globally visible area, and tapAtCentre sends a touch
 * through the root view so that hit-testing decides which view receives it. turn swaps the
 * qualifiers and delivers the new configuration to the running editor through MTEditorTest.editor,
 * which the tests also use to fetch the activity afterwards.
 */
package com.midatia.newstudio_code.mt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.RMTitleImageBtn;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.st.STEditActivity;
import com.midatia.newstudio_code.mt.export.MTExportTest;
import com.midatia.newstudio_code.st.STEditorTest;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import recorder.service.RecordServiceBinder;
import recorder.service.RecordTest;

/** The editors on a phone held upright, with text measured as the display measures it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class UprightEditorTest {

    /**
     * Passes only when the visible rect's area equals the view's full area, so any clipping by a
     * parent or by the screen edge fails it; v must have a resource id, which the failure message
     * looks up.
     */
    static void assertWhole(View v) {
        Rect shown = new Rect();
        assertTrue(v.getGlobalVisibleRect(shown));
        assertEquals(v.getResources().getResourceEntryName(v.getId()) + " shows " + shown,
                v.getWidth() * v.getHeight(), shown.width() * shown.height());
    }

    /** A finger tap on the screen at the centre of what v shows of itself. */
    static void tapAtCentre(View v) {
        Rect shown = new Rect();
        v.getGlobalVisibleRect(shown);
        // Taps through the root in window coordinates, so whichever view is on top at that point
        // receives the touch.
        MTEditorTest.tap(v.getRootView(), shown.exactCenterX(), shown.exactCenterY());
    }

    /** Turns the phone as the qualifiers say; the editor handles it in place (configChanges). */
    static void turn(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        // Applies the new configuration to the same activity instance instead of recreating it,
        // then idles 1 s so relayout finishes.
        MTEditorTest.editor.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void theBottomRowAndTheMixerRowShowWholeAndRecordStartsATake() throws Exception {
        // Sets up microphone input through RecordTest before the editor opens, for the recording
        // step below.
        RecordTest.sineMic();
        BelvaTecActivity a = MTEditorTest.openNewClip();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        File oneSecond = new File(a.getCacheDir(), "a.wav");
        // Writes the tone to a.wav in the cache dir and inserts it as track audio "a".
        MTExportTest.writeWav(oneSecond, MTExportTest.tone(440, 44100));
        MTEditorTest.insert(a, oneSecond, "a");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        NewMTTransport t = a.transport;
        assertEquals("00:00.000", t.timeText.getText().toString());
        // The time text must fit on one line at this width.
        assertEquals(1, t.timeText.getLineCount());
        RMPrj prj = BelvaTecActivity.currentProject();
        View ruler = a.mMTRecView.timeLineView;
        // Converts a project position to pixels: subtract the page start (getCurUnitPos), then
        // scale by view width over page range; the double cast keeps the fraction before scaling.
        MTEditorTest.tap(ruler, (float) ((33080 - prj.getCurUnitPos()) * (double) ruler.getWidth() / prj.getPageRange()), ruler.getHeight() / 2f);
        assertEquals("00:00.750", t.timeText.getText().toString());
        assertEquals(1, t.timeText.getLineCount());

        // Every bottom-row button must be wholly visible in portrait.
        for (View b : new View[] {a.insertButton, t.undoBtn, t.redoBtn, t.backBtn, t.stopBtn, t.playBtn, t.recBtn}) assertWhole(b);
        // The insert button must fill its parent's height.
        assertEquals(a.insertButton.getHeight(), ((View) a.insertButton.getParent()).getHeight());
        View row = a.mMTRecView.miniPan.listView.getChildAt(0);
        for (int id : new int[] {R.id.muteTrackID, R.id.soloTrackID, R.id.recTrackID, R.id.fxID}) assertWhole(row.findViewById(id));

        // A real tap, so the record button must also be hit-testable at its centre.
        tapAtCentre(t.recBtn);
        // Waits up to 60 s for playback mode 3.
        RecordTest.waitFor(() -> RecordServiceBinder.getPlaybackMode() == 3, 60000);
        assertEquals(3, RecordServiceBinder.getPlaybackMode());
        t.stopBtn.performClick();
        // Waits until track 0 holds more than one audio and the record saver has stopped saving,
        // so the take is stored before the test ends.
        RecordTest.waitFor(() -> prj.getTrackAudioCount(0) > 1 && !prj.recordSaver.saving.get(), 60000);
    }

    @Test
    public void turnedOnItsSideAndBackTheEditorKeepsItsPageAndItsBottomRowFits() throws Exception {
        MTEditorTest.openClipWithTwoFiles();
        float start = MTEditorTest.xOf(MTEditorTest.editor.get(), 0);
        turn("w640dp-h360dp-land-xhdpi");
        turn("w360dp-h640dp-port-xhdpi");
        BelvaTecActivity a = MTEditorTest.editor.get();
        // After landscape and back, track 0's x position must match within 1 px.
        assertEquals(start, MTEditorTest.xOf(a, 0), 1);
        assertWhole(a.transport.recBtn);
    }

    @Test
    public void theSingleTrackToolLabelsBreakOnlyBetweenWords() throws Exception {
        BelvaTecActivity a = MTEditorTest.openNewClip();
        MTEditorTest.insert(a, MTEditorTest.sine("a.wav", 440), "a");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        STEditActivity st = STEditorTest.openEditor(a).get();
        ViewGroup tools = st.toolView;
        // Checks the label of every button in the single-track tool row.
        for (int i = 0; i < tools.getChildCount(); i++) assertBreaksBetweenWords(((RMTitleImageBtn) tools.getChildAt(i)).titleView);
    }

    static void assertBreaksBetweenWords(TextView label) {
        CharSequence text = label.getText();
        for (int line = 0; line < label.getLineCount() - 1; line++) {
            int end = label.getLayout().getLineEnd(line);
            assertEquals("\"" + text + "\" breaks after " + text.subSequence(0, end), ' ', text.charAt(end - 1));
        }
    }

    @Test
    public void theFoldedMixerIs45DpWithEachControlWholeAtStartAndAfterExpandAndFoldBothWays() throws Exception {
        BelvaTecActivity a = MTEditorTest.openClipWithTwoFiles();
        NewMiniPan mixer = a.mMTRecView.miniPan;
        // The first pass stays in portrait (null); the second turns to landscape.
        for (String side : new String[] {null, "w640dp-h360dp-land-xhdpi"}) {
            if (side != null) turn(side);
            // Pass 0 checks the initial folded state; pass 1 checks it again after an expand and
            // fold.
            for (int fold = 0; fold < 2; fold++) {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                // 45 dp at xhdpi (density 2) is 90 px.
                assertEquals(45 * 2, mixer.getWidth());
                assertEquals(R.drawable.expand_right, shadowOf(mixer.expandButton.getDrawable()).getCreatedFromResId());
                for (View b : new View[] {mixer.expandButton, mixer.muteButton, mixer.soloButton}) assertWhole(b);
                View row = mixer.listView.getChildAt(0);
                // The first mixer row must start at the same screen y as the tracks.
                assertEquals(MTEditorTest.screenY(a.mMTRecView.scrollView), MTEditorTest.screenY(row));
                // The track rows on screen (the list is at its top; the last row adds a track).
                for (int i = 0; i < Math.min(mixer.listView.getChildCount(), mixer.panAdapter.getCount() - 1); i++) {
                    View each = mixer.listView.getChildAt(i);
                    for (int id : new int[] {R.id.muteTrackID, R.id.soloTrackID, R.id.recTrackID, R.id.fxID}) assertWhole(each.findViewById(id));
                    assertBreaksBetweenWords(each.findViewById(R.id.trackTitleID));
                }
                // Expands and then folds, so the next pass checks the restored folded layout.
                mixer.expandButton.performClick();
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                mixer.expandButton.performClick();
            }
        }
        // After the rotations, a real tap on solo must still reach track 0.
        tapAtCentre(mixer.listView.getChildAt(0).findViewById(R.id.soloTrackID));
        assertTrue(EZAudioCutMTAPP.instance.projectManager.getVolPanInfo().isSolo(0));
    }

    @Test
    public void anExpandedMixerDraggedUpMovesTheTracksByTheSameAmount() throws Exception {
        BelvaTecActivity a = MTEditorTest.openClipWithTwoFiles();
        a.mMTRecView.miniPan.expandButton.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        NewMTTrackWav tracks = a.mMTRecView.scrollView;
        // Drawn as the display draws it, the narrowed tracks, shorter than their view, stay level with their rows.
        MTEditorTest.drawScreen(tracks);
        assertEquals(0.0, tracks.getContentOffsetYDip(), 0);
        // Making index 2 active sends the insert to a third track, giving 3 track rows plus the
        // add-track row.
        BelvaTecActivity.currentProject().setActiveIdx(2);
        MTEditorTest.insert(a, MTEditorTest.sine("c.wav", 880), "c");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        android.widget.ListView mixer = a.mMTRecView.miniPan.listView;
        assertEquals(3, mixer.getCount() - 1);

        // Drags from 80% of the list height upward by 40% of it.
        MTEditorTest.drag(mixer, mixer.getWidth() / 2f, mixer.getHeight() * 0.8f, 0, -mixer.getHeight() * 0.4f);
        // Converts the dp offset to pixels with the display density so it can be compared with the
        // mixer's scroll.
        float scrolled = (float) tracks.getContentOffsetYDip() * tracks.getResources().getDisplayMetrics().density;
        assertTrue("tracks scrolled " + scrolled, scrolled > tracks.trackHeight / 2);
        // The tracks must have moved more than half a track height, and by the mixer's own scroll
        // to within 1 px.
        assertEquals(a.mMTRecView.miniPan.getScrollYY(), scrolled, 1);
    }
}
