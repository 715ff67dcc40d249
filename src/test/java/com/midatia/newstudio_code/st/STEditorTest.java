/*
 * Robolectric tests that drive the single-track editor end to end. Each test builds the
 * multi-track editor on a fresh clip, inserts a generated WAV, taps the clip and presses edit,
 * then builds STEditActivity from the intent that click started. The helpers chain: openClipWith
 * supplies the activity that openEditor uses, and openEditor calls selectClip to tap the clip
 * first; wav writes test audio for openClipWith. Both activities work on the same RMPrj, so the
 * tests read its ST-mode flag, length, track counts and volume points to see what an edit did and
 * whether it was merged back. After every click or touch the main looper is idled, because the
 * work those events post only runs then.
 */
package com.midatia.newstudio_code.st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.Detail_SeekBar;
import com.midatia.ezaudiocut_mt_android.ui.common.RMTitleImageBtn;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.FilterPresetView;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.BelvaTecActivity;
import com.midatia.newstudio_code.mt.MTEditorTest;
import com.midatia.newstudio_code.mt.export.MTExportTest;
import com.midatia.newstudio_code.st.fx.STFxSettingView;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import recorder.service.RecordTest;

/** The single-track editor as the multi-track editor's edit button opens it on a clip. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class STEditorTest {

    /** Behind the consent, a new clip holding one 0.5 s sine, open in the multi-track editor. */
    static BelvaTecActivity openClipWithSine() throws Exception {
        // The project length of 22050 that later tests assert comes from this sine's half second
        // of frames.
        return openClipWith(MTEditorTest.sine("a.wav", 440));
    }

    /**
     * Opens a new clip and inserts the audio under the label "a", then idles the main looper for
     * up to a second so the insert's posted work is done before callers read the project.
     */
    public static BelvaTecActivity openClipWith(File audio) throws Exception {
        BelvaTecActivity a = MTEditorTest.openNewClip();
        MTEditorTest.insert(a, audio, "a");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return a;
    }

    /**
     * Builds interleaved stereo with the same sample in both channels and writes it as a WAV; the
     * operator's result is cast to short, so values outside -32768..32767 wrap. With frames 3, lr
     * has 6 entries and i = 1 fills lr[2] and lr[3].
     */
    static File wav(String name, int frames, java.util.function.IntUnaryOperator sample) throws Exception {
        short[] lr = new short[frames * 2];
        for (int i = 0; i < frames; i++) {
            lr[2 * i] = lr[2 * i + 1] = (short) sample.applyAsInt(i);
        }
        // The file goes in the app's cache directory, so a later call with the same name
        // overwrites it.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        MTExportTest.writeWav(f, lr);
        return f;
    }

    /** Selects the clip by a tap and presses the edit button; returns the ST editor it starts. */
    public static ActivityController<STEditActivity> openEditor(BelvaTecActivity a) {
        selectClip(a);
        a.editTool.editBtn.performClick();
        // The click posts the start, so idling first is what puts the intent where
        // getNextStartedActivity can find it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull("the edit button starts nothing", next);
        assertEquals(STEditActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs create, start and resume, and focus is then given by hand so that any work
        // the editor does on gaining focus also runs.
        ActivityController<STEditActivity> c = Robolectric.buildActivity(STEditActivity.class, next).setup();
        c.get().onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return c;
    }

    /** A tap on the clip in the multi-track editor selects it. */
    static void selectClip(BelvaTecActivity a) {
        View tracks = a.findViewById(R.id.newTrackViewID);
        RMPrj prj = BelvaTecActivity.currentProject();
        // Maps sample 11025, the middle of the 22050-sample clip, to a pixel: (sample − first
        // visible sample) × width ÷ samples per page. With unit position 0, a page of 44100 and a
        // width of 1280 px, x = 11025 × 1280 / 44100 = 320. The cast to double keeps the division
        // from truncating; y is 20 px down.
        MTEditorTest.tap(tracks, (float) ((double) (11025 - prj.getCurUnitPos()) * tracks.getWidth() / prj.getPageRange()), 20);
    }

    @Test
    public void editButtonOpensTheTrackAndBackMergesIt() throws Exception {
        BelvaTecActivity a = openClipWithSine();
        ActivityController<STEditActivity> c = openEditor(a);
        STEditActivity st = c.get();
        RMPrj prj = st.getProject();
        // isStMode returns an int, so any nonzero value means the project is in single-track mode.
        assertTrue(prj.isStMode() != 0);
        assertEquals(22050, prj.getPrjLen());
        assertEquals("00:00.000", st.transportView.timeText.getText().toString());
        prj.setSelRange(5000, 15000);
        st.toolView.cutButton.performClick();
        st.headerView.backButton.performClick();
        // Leaving may finish the activity after a delay, so the test polls isFinishing, with 60000
        // passed to RecordTest.waitFor as its limit.
        RecordTest.waitFor(st::isFinishing, 60000);
        assertTrue(st.isFinishing());
        // The editor's result code is passed to the multi-track editor by hand, with request code
        // 2001, since nothing here delivers it on its own.
        a.onActivityResult(2001, shadowOf(st).getResultCode(), null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Back in the multi-track editor the cut is merged: the track holds the two parts left.
        assertEquals(0, prj.isStMode());
        assertEquals(2, prj.getTrackAudioCount(0));
        // 22050 − 10000 cut samples = 12050, left as the parts 0..5000 and 15000..22050.
        assertEquals(12050, prj.getPrjLen());
    }

    @Test
    public void selectionAtTheCursorCutThenUndo() throws Exception {
        STEditActivity st = openEditor(openClipWithSine()).get();
        RMPrj prj = st.getProject();
        // The selection buttons take the head cursor's position, so the cursor is moved before
        // each press.
        prj.setHeadCursorPos(5000);
        st.transportView.selBeginButton.performClick();
        prj.setHeadCursorPos(15000);
        st.transportView.selEndButton.performClick();
        assertEquals(5000, prj.getSelRange().selBegin);
        assertEquals(15000, prj.getSelRange().selEnd);
        st.toolView.cutButton.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(12050, prj.getPrjLen());
        st.transportView.undoButton.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(22050, prj.getPrjLen());
        // Undo restores the length and joins the two parts back into one audio object.
        assertEquals(1, prj.getTrackAudioCount(0));
    }

    @Test
    public void longPressFadeDragAndLMuteChangeTheClip() throws Exception {
        STEditActivity st = openEditor(openClipWithSine()).get();
        RMPrj prj = st.getProject();
        View w = st.trackControl;
        MTEditorTest.drawScreen(w);
        int before = prj.getVPCount(0, 0);
        // x of sample 5000 on the wave: samples / scale = dp, less the wave's scroll offset.
        float x = 5000 / st.trackControl.scale * w.getResources().getDisplayMetrics().density
                - st.trackControl.trackView.getWavView().getWavOffset().x;
        // Mid-height on the track control, so the press lands on the wave, not on the handles near
        // its top.
        float y = w.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Both events share down time t, and idling for a second between DOWN and UP moves the
        // looper clock on, so the press is held long enough to count as the long press the test is
        // named for.
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        w.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The long press adds exactly one volume point.
        assertEquals(before + 1, prj.getVPCount(0, 0));
        // L-mute acts on the edited clip: one more step to undo.
        st.transportView.undoButton.performClick();
        assertEquals(before, prj.getVPCount(0, 0));
        // A freshly opened editor has no history, so after that undo there is nothing left to
        // undo.
        assertTrue(!prj.canUndo());
        st.toolView.leftMuteButton.performClick();
        assertTrue(prj.canUndo());
        // A drag of the fade-in handle (top of the wave at the clip's begin) to the right.
        View tv = st.trackControl.trackView;
        float d = tv.getResources().getDisplayMetrics().density;
        // Starts 4 px inside the clip's begin, allowing for the wave's scroll offset.
        float x0 = 4 - st.trackControl.trackView.getWavView().getWavOffset().x;
        // The drag starts 10 dp from the top and moves 100 dp right with no vertical change.
        MTEditorTest.drag(tv, x0, 10 * d, 100 * d, 0);
        assertEquals(100 * 144, prj.getTrackAudioMode0(0, 0).fadeInLen); // 100 dp at 144 samples a dp
    }

    @Test
    public void bpmDetectionOnAClickTrackShowsItsTempo() throws Exception {
        // 8 s of 120 BPM: a 20 ms 1 kHz burst every 0.5 s.
        File clicks = wav("clicks.wav", 8 * 44100, i -> i % 22050 < 882 ? (int) (20000 * Math.sin(2 * Math.PI * 1000 * i / 44100)) : 0);
        STEditActivity st = openEditor(openClipWith(clicks)).get();
        // The whole clip selected with the cursor at its begin and at its end.
        RMPrj prj = st.getProject();
        prj.setHeadCursorPos(0);
        st.transportView.selBeginButton.performClick();
        // The cursor at getPrjLen puts the end of the selection on the clip's last sample.
        prj.setHeadCursorPos(prj.getPrjLen());
        st.transportView.selEndButton.performClick();
        st.toolView.filterButton.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(st.fxSettingView);
        st.fxSettingView.pitchView.detectButton.performClick();
        // Detection finishes later, so the test polls until the text mentions 120 and only then
        // checks the exact text.
        RecordTest.waitFor(() -> st.fxSettingView.pitchView.bpmText.getText().toString().contains("120"), 60000);
        assertEquals("BPM: 120 *", st.fxSettingView.pitchView.bpmText.getText().toString());
    }

    @Test
    public void olderEditorOpensOnTheProject() throws Exception {
        // The older editor is built with no intent, so it only sees the clip through the current
        // project that selectClip leaves selected.
        selectClip(openClipWithSine());
        RMPrj prj = BelvaTecActivity.currentProject();
        ActivityController<com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity> c =
                Robolectric.buildActivity(com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity.class).setup();
        c.get().onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(!c.get().isFinishing());
        // Just opening the older editor puts the project into single-track mode.
        assertEquals(1, prj.isStMode());
        assertTrue(c.get().toolbar.doneButton.isShown());
    }

    @Test
    public void leavingWithAnEqSetExportsAndReplacesTheClip() throws Exception {
        STEditActivity st = openEditor(openClipWithSine()).get();
        RMPrj prj = st.getProject();
        // The clip's current name is kept so the wait below can tell when the clip has been
        // replaced.
        String before = prj.getTrackAudioMode0(0, 0).name;
        st.toolView.filterButton.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MTEditorTest.drawScreen(st.getWindow().getDecorView());
        // The first EQ preset (entries 0 and 1 are "close" and "custom").
        androidx.recyclerview.widget.RecyclerView presets = st.fxSettingView.eqView.presetView;
        // findViewHolderForAdapterPosition only finds rows that have been laid out, which is why
        // the screen was drawn just before.
        presets.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        st.headerView.backButton.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Asked: export and replace, cancel, or revoke the filter.
        android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // The EQ choice set a filter on track 0; it must still be there while the dialog asks.
        assertTrue(EZAudioCutMTAPP.instance.projectManager.getVolPanInfo().hasFilter(0));
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // Searches the dialog's views for the button text; the first match is the button that gets
        // pressed.
        d.getWindow().getDecorView().findViewsWithText(found, st.getString(R.string.export_and_replace), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // The export runs in the background, so the test waits until the clip's name differs from
        // the one it had before.
        RecordTest.waitFor(() -> !before.equals(prj.getTrackAudioMode0(0, 0).name), 60000);
        // The clip now plays the processed file, the EQ is off again and the editor closes.
        assertEquals("FxReplace", prj.getTrackAudioMode0(0, 0).name);
        assertTrue(!EZAudioCutMTAPP.instance.projectManager.getVolPanInfo().hasFilter(0));
        assertTrue(st.isFinishing());
    }

    @Test
    public void copyPasteUndoRedoAndAMarkerAtTheCursor() throws Exception {
        STEditActivity st = openEditor(openClipWithSine()).get();
        RMPrj prj = st.getProject();
        prj.setSelRange(5000, 15000);
        st.toolView.copyButton.performClick();
        prj.setHeadCursorPos(0);
        assertTrue(st.toolView.pasteButton.isEnabled());
        st.toolView.pasteButton.performClick();
        // The copied 5000..15000 is inserted at the cursor and the rest moves right.
        assertEquals(32050, prj.getPrjLen());
        // The first object on the track carries a left trim of 5000, the begin of the copied
        // range.
        assertEquals(5000, prj.getTrackAudioMode0(0, 0).lTrimLen);
        st.transportView.undoButton.performClick();
        assertEquals(22050, prj.getPrjLen());
        assertTrue(st.transportView.redoButton.isEnabled());
        st.transportView.redoButton.performClick();
        assertEquals(32050, prj.getPrjLen());
        prj.setHeadCursorPos(3000);
        // The marker is placed at the head cursor, here at 3000.
        st.toolView.markerButton.performClick();
        // Queries markers over the whole project, from 0 to its length.
        assertEquals(1, prj.getObjMarkerInfoWithRange(0, -1, 0, prj.getPrjLen()).length);
    }

    @Test
    public void rightMuteAndTheLeftAndRightSimulations() throws Exception {
        STEditActivity st = openEditor(openClipWithSine()).get();
        RMPrj prj = st.getProject();
        // Channel types: 0 silent, 1 the left channel, 2 the right one.
        st.toolView.rightMuteButton.performClick();
        // Only streams[0] of the first object is checked.
        assertEquals(0, prj.getTrackAudioMode0(0, 0).streams[0].nRightChannelType);
        st.toolView.llSimulatorButton.performClick();
        assertEquals(1, prj.getTrackAudioMode0(0, 0).streams[0].nLeftChannelType);
        // After llSimulator both channels take the left channel's type.
        assertEquals(1, prj.getTrackAudioMode0(0, 0).streams[0].nRightChannelType);
        st.toolView.rrSimulatorButton.performClick();
        assertEquals(2, prj.getTrackAudioMode0(0, 0).streams[0].nLeftChannelType);
        assertEquals(2, prj.getTrackAudioMode0(0, 0).streams[0].nRightChannelType);
    }

    @Test
    public void gainDragAndMovingAVolumePoint() throws Exception {
        STEditActivity st = openEditor(openClipWithSine()).get();
        RMPrj prj = st.getProject();
        NewSTTrackView tv = st.trackControl.trackView;
        MTEditorTest.drawScreen(tv);
        float d = tv.getResources().getDisplayMetrics().density;
        int h = tv.getHeight();
        float ox = tv.getWavView().getWavOffset().x;
        // The gain handle sits mid-clip and mid-height; up by a quarter of the height doubles the gain.
        MTEditorTest.drag(tv, 11025 / st.trackControl.scale * d - ox, h / 2f, 0, -(h / 4));
        assertEquals(2f, prj.prepareObjGain(0, 0).srcGain, 0.01f);
        // A long press adds a volume point at about 5000 (at full volume, near the top); drag it right and down.
        float x = 5000 / st.trackControl.scale * d - ox;
        long t = SystemClock.uptimeMillis();
        st.trackControl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, h / 2f, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        st.trackControl.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, h / 2f, 0));
        // With three points, index 1 is the point the long press added, between the two outer
        // ones.
        long before = prj.getAudioVPModel(0, 0)[1].lPos;
        // Grabs the new point at 10% height, where a full-volume point sits, and moves it 20 dp
        // right and a quarter of the height down.
        MTEditorTest.drag(tv, x, (int) (h * 0.1), 20 * d, h / 4f);
        assertEquals(3, prj.getVPCount(0, 0));
        // scale is samples per dp, so a 20 dp drag has to move the point by more than 10 dp worth
        // of samples.
        assertTrue(prj.getAudioVPModel(0, 0)[1].lPos > before + 10 * st.trackControl.scale);
        assertTrue(prj.getAudioVPModel(0, 0)[1].sVolume < 330);
    }

    @Test
    public void tappingAVolumePointOrAMarkerAndChoosingDeleteRemovesIt() throws Exception {
        STEditActivity st = openEditor(openClipWithSine()).get();
        RMPrj prj = st.getProject();
        NewSTTrackView tv = st.trackControl.trackView;
        float d = tv.getResources().getDisplayMetrics().density;
        float ox = tv.getWavView().getWavOffset().x;
        int h = tv.getHeight();
        // A long press adds a middle volume point at about 5000 (at full volume, near the top).
        float x = 5000 / st.trackControl.scale * d - ox;
        long t = SystemClock.uptimeMillis();
        st.trackControl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, h / 2f, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        st.trackControl.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, h / 2f, 0));
        assertEquals(3, prj.getVPCount(0, 0));
        // Picks the point at its full-volume height near the top; the tap opens a popup whose
        // first entry is delete.
        choose(tv, x, h * 0.1f, st.getString(R.string.delete));
        assertEquals(2, prj.getVPCount(0, 0));
        // A marker at 15000: its flag hangs 42% down the wave, from the marker 20 dp to the right.
        prj.setHeadCursorPos(15000);
        st.toolView.markerButton.performClick();
        // The tap lands 5 dp right of the marker and 42% down the wave, inside the marker's flag.
        choose(tv, 15000 / st.trackControl.scale * d - ox + 5 * d, h * 0.42f, st.getString(R.string.delete));
        assertEquals(0, prj.getObjMarkerInfoWithRange(0, -1, 0, prj.getPrjLen()).length);
    }

    /** A tap at x, y opens a popup whose text begins with choice; that text is pressed. */
    static void choose(View v, float x, float y, String choice) {
        MTEditorTest.tap(v, x, y);
        // Only the most recently shown popup is checked.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        // Only the first child of the popup's content is checked; startsWith allows extra text
        // after the choice.
        TextView item = (TextView) ((ViewGroup) popup.getContentView()).getChildAt(0);
        assertTrue(item.getText().toString().startsWith(choice));
        item.performClick();
    }

    @Test
    public void everyControlOfTheFxPanelCanBeReachedInLandscape() throws Exception {
        STEditActivity st = openEditor(openClipWithSine()).get();
        st.toolView.filterButton.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        STFxSettingView fx = st.fxSettingView;
        // The panel hides the wave under it; its texts and the clip name on the wave are light on dark.
        assertEquals(255, Color.alpha(((ColorDrawable) fx.getChildAt(0).getBackground()).getColor()));
        assertTrue(Color.luminance(fx.pitchView.bpmText.getCurrentTextColor()) > 0.5f);
        assertEquals(Color.WHITE, st.trackControl.trackWavView.labelPaint.getColor());
        // The pitch view's grandparent is cast to ScrollView, so a different nesting fails here
        // with ClassCastException.
        ScrollView scroll = (ScrollView) fx.pitchView.getParent().getParent();
        View[] pages = {fx.eqView, fx.reverbView, fx.delayView};
        int[] segments = {R.id.eqSegID, R.id.reverbSegID, R.id.delaySegID};
        for (int i = 0; i < 3; i++) {
            fx.findViewById(segments[i]).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ArrayList<View> controls = new ArrayList<>();
            controls(pages[i], controls);
            // Controls at index onPage and above belong to the pitch view itself, the tempo row,
            // so the overlap check below skips them.
            int onPage = controls.size();
            controls.addAll(fx.pitchView.itemButtons);
            controls.add(fx.pitchView.detectButton);
            for (int j = 0; j < controls.size(); j++) {
                View c = controls.get(j);
                // Scrolled to, the whole control shows in the panel, clear of the tempo row.
                Rect r = new Rect(0, 0, c.getWidth(), c.getHeight());
                // Converts the control's bounds into the scroll view's coordinates, and scrolling
                // to r.top then brings the control's top edge to the top of the scroll view.
                scroll.offsetDescendantRectToMyCoords(c, r);
                scroll.scrollTo(0, r.top);
                Rect shown = new Rect(), tempo = new Rect();
                // A global visible height equal to the control's height means no part of it is
                // clipped.
                assertTrue(c + " shown", c.isShown() && c.getGlobalVisibleRect(shown) && shown.height() == c.getHeight() && c.getHeight() > 0);
                assertTrue(c + " under the tempo row", j >= onPage || !(fx.pitchView.getGlobalVisibleRect(tempo) && Rect.intersects(shown, tempo)));
            }
        }
    }

    /** The sliders, buttons and preset rows of an FX page. */
    static void controls(View v, ArrayList<View> out) {
        // Recursion stops at a matched view, so its children are never searched.
        if (v instanceof Detail_SeekBar || v instanceof RMTitleImageBtn
                || v instanceof FilterPresetView) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) controls(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void scrollAndPinchMoveTheVisibleRangeTheCursorAndTheTime() throws Exception {
        // 4 s of frames with a sine in sin(i / 10) and an amplitude of 8000, long enough to need
        // scrolling.
        STEditActivity st = openEditor(openClipWith(wav("long.wav", 4 * 44100, i -> (int) (8000 * Math.sin(i / 10.0))))).get();
        RMPrj prj = st.getProject();
        NewSTTrackView tv = st.trackControl.trackView;
        long range = prj.getPageRange();
        // A drag to the left scrolls on: the page follows the wave and the cursor stays mid-view.
        MTEditorTest.drag(tv, 400, tv.getHeight() * 0.8f, -200, 0);
        long begin = prj.getCurUnitPos();
        // The page start must stay above −range / 2.
        assertTrue(begin > -range / 2);
        // After the scroll the cursor sits at the page centre, within one dp's worth of samples.
        assertEquals(begin + range / 2, prj.getHeadCursorPos(), st.trackControl.scale);
        // Samples ÷ 44.1 gives milliseconds at 44100 Hz; for example, 22050 gives 500 ms.
        assertEquals(app.util.TimeFormatter.formatTime((long) (prj.getHeadCursorPos() / 44.1)), st.transportView.timeText.getText().toString());
        // Two fingers spread apart zoom in around the cursor.
        MTEditorTest.pinch(tv, 350, tv.getHeight() * 0.8f, 100, 600);
        // The pinch must cut the page to less than three quarters of its earlier range; the cursor
        // stays centred within two dp's worth of samples.
        assertTrue(prj.getPageRange() < range * 3 / 4);
        assertEquals(prj.getCurUnitPos() + prj.getPageRange() / 2, prj.getHeadCursorPos(), 2 * st.trackControl.scale);
    }

    @Test
    public void anEditCutOffByTheProcessDyingIsReopenedAndKept() throws Exception {
        BelvaTecActivity a = openClipWithSine();
        // The clip model is kept so the same clip can be reopened after the project is closed.
        com.midatia.ezaudiocut_mt_android.db.RMClipListModel clip = EZAudioCutMTAPP.instance.projectManager.currentList;
        STEditActivity first = openEditor(a).get();
        RMPrj prj = first.getProject();
        prj.setSelRange(5000, 15000);
        first.toolView.cutButton.performClick();
        // The autosave taken before a take, on the recorder's worker thread; then the process dies.
        boolean[] saved = new boolean[1];
        // The one-element array carries the lambda's result out of the thread; && runs the save
        // only if the prepare step returned true.
        Thread worker = new Thread(() -> saved[0] = prj.prepareAutoSaveForRecord() && prj.saveCurrentAutoSaveVersion());
        worker.start();
        // join waits until the save has finished and its result is visible before the assert reads
        // it.
        worker.join();
        assertTrue(saved[0]);
        EZAudioCutMTAPP.instance.projectManager.closeProject();

        // Reopened from disk, the multi-track editor opens the single-track editor on the edit.
        assertTrue(EZAudioCutMTAPP.instance.projectManager.openClip(clip));
        // The relaunched multi-track editor uses the first activity only as the context for its
        // intent.
        BelvaTecActivity a2 = Robolectric.buildActivity(BelvaTecActivity.class, new Intent(a, BelvaTecActivity.class)).setup().get();
        a2.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(a2).getNextStartedActivity();
        // The editor that the relaunched activity starts must carry the recover_edit_obj extra.
        assertTrue(next.getBooleanExtra("recover_edit_obj", false));
        STEditActivity st = Robolectric.buildActivity(STEditActivity.class, next).setup().get();
        st.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RMPrj again = st.getProject();
        assertTrue(!st.isFinishing());
        assertEquals(1, again.isStMode());
        // 12050 shows that the cut made before the autosave survived the reopen.
        assertEquals(12050, again.getPrjLen());
        st.headerView.backButton.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(st.isFinishing());
        // The result is handed over by hand, with request code 2001, just as in the first test.
        a2.onActivityResult(2001, shadowOf(st).getResultCode(), null);
        assertEquals(0, again.isStMode());
        assertEquals(2, again.getTrackAudioCount(0));
        assertEquals(12050, again.getPrjLen());
    }
}
