/*
 * Walks the app's settings screens under Robolectric: each test builds an activity, taps a row or
 * button, then takes the next start the application recorded and builds that activity from the
 * same Intent, so every step runs on what the previous screen produced. Three shadows replace
 * PdfRenderer, its Page and ParcelFileDescriptor.close so the instructions PDF can be opened on
 * the JVM. Preferences are checked directly in the "preset" store and SettingsStore, and the
 * language tests restart the main screen to see the stored language applied. The @Before consent
 * must run before any screen, since it sets the privacy flag and starts the app's services.
 */
package com.midatia.newstudio_code.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.PublicWebViewActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.pdf.PDF2ViewActivity;
import com.midatia.ezaudiocut_mt_android.ui.introvideo.OnboardingActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.Help.ContactsActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.Help.HelpAcivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.Language.LanguageSettingActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.MethodEntry;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.ezaudiocut_mt_android.ui.setting.SwitchItem;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.BelvaTecActivity;
import com.midatia.newstudio_code.mt.MTEditorTest;
import com.midatia.newstudio_code.mt.export.MTExportActivity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.util.ReflectionHelpers;

/** Settings, language, help, web pages and the version check, reached from the main screen's gear. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SettingsTest.PdfiumStandIn.class, SettingsTest.PdfiumPageStandIn.class, SettingsTest.OpenDescriptor.class})
public class SettingsTest {
    /**
     * The device's PDF engine (pdfium, behind PdfRenderer), which the JVM lacks: it reads the page
     * count of a plain PDF (its "/Type /Page" objects) and renders nothing.
     */
    @Implements(PdfRenderer.class)
    public static class PdfiumStandIn {
        /**
         * The PdfRenderer being constructed; openPage hands it to each Page it builds.
         */
        @RealObject PdfRenderer real;
        /**
         * Number of page objects found in the file, returned by getPageCount.
         */
        int pages;

        @Implementation
        protected void __constructor__(ParcelFileDescriptor input) throws IOException {
            FileInputStream in = new FileInputStream(input.getFileDescriptor());
            // ISO-8859-1 maps every byte to one char, so binary parts of the file cannot break the
            // decoding.
            String text = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            // Input that does not begin with the PDF header is rejected with an IOException.
            if (!text.startsWith("%PDF-")) throw new IOException("not a PDF");
            // The [^s] after Page skips "/Pages" tree nodes, so only leaf pages are counted: a
            // file with one page object and one page tree gives 1.
            Matcher page = Pattern.compile("/Type\\s*/Page[^s]").matcher(text);
            while (page.find()) pages++;
        }

        @Implementation
        protected int getPageCount() {
            return pages;
        }

        @Implementation
        protected PdfRenderer.Page openPage(int index) {
            // Calls Page's constructor through reflection; with PdfiumPageStandIn active that
            // constructor does nothing, so the Page holds no native handle.
            return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                    ReflectionHelpers.ClassParameter.from(PdfRenderer.class, real),
                    ReflectionHelpers.ClassParameter.from(int.class, index));
        }

        /**
         * Nothing was opened natively, so closing has nothing to release.
         */
        @Implementation
        protected void close() {
        }
    }

    /**
     * Robolectric closes a ParcelFileDescriptor through java.io internals that this JVM keeps
     * closed (no --add-opens java.base/java.io); the test leaves the few files it opens open.
     */
    @Implements(ParcelFileDescriptor.class)
    public static class OpenDescriptor extends ShadowParcelFileDescriptor {
        /**
         * Leaves the descriptor open so that closing it cannot fail on the JVM's closed internals.
         */
        @Implementation
        @Override
        protected void close() {
        }
    }

    @Implements(PdfRenderer.Page.class)
    public static class PdfiumPageStandIn {
        /**
         * Keeps no state, so every page is answered by the fixed methods below whatever its index.
         */
        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        @Implementation
        protected int getWidth() {
            // Width and height are fixed, so the viewer can size its bitmaps without reading the
            // file.
            return 595;
        }

        @Implementation
        protected int getHeight() {
            return 842;
        }

        /**
         * Leaves the bitmap as it was, so pages come out blank.
         */
        @Implementation
        protected void render(Bitmap bitmap, Rect clip, Matrix transform, int mode) {
        }

        @Implementation
        protected void close() {
        }
    }

    private Application app;

    @Before
    public void consent() {
        app = RuntimeEnvironment.getApplication();
        // Stored before initServices so the app starts as if the privacy terms had been accepted.
        app.getSharedPreferences("appInfo", 0).edit().putBoolean("haveAgreenPrivacy", true).commit();
        EZAudioCutMTAPP.instance.initServices();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        // Each call removes one recorded start from the application's queue, so calls walk the
        // starts in order and return null once none are left.
        return shadowOf(app).getNextStartedActivity();
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // A null intent means the tap started nothing; the class check then catches a start of the
        // wrong screen.
        assertNotNull("nothing was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    private MainActivity mainActivity() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        idle();
        // Drains the starts made while the main screen came up, so the next nextStarted returns
        // only what a later tap started.
        while (nextStarted() != null) { }
        return main;
    }

    /** The gear of the clip list (the main screen's first tab) opens the settings. */
    private NewSettingActivity openSettings() {
        MainActivity main = mainActivity();
        // The gear sits in the action bar's custom view.
        main.getSupportActionBar().getCustomView().findViewById(R.id.settingID).performClick();
        idle();
        return start(NewSettingActivity.class, nextStarted());
    }

    /** Taps the row with this label in a settings or help list, as the user does. */
    private static void tapRow(ListView list, MethodEntry[] models, String label, int headers) {
        for (int i = 0; i < models.length; i++) {
            if (label.equals(models[i].label)) {
                // Positions count the list's header rows before the models, so with one header the
                // model at index 2 is clicked at position 3; help lists pass 0.
                shadowOf(list).performItemClick(i + headers);
                idle();
                return;
            }
        }
        // A missing label fails the test, so tapRow also checks that a row with that text exists.
        throw new AssertionError("no row " + label);
    }

    private static SwitchItem switchRow(ViewGroup list, String label) {
        // Only rows currently laid out as children are searched; a row scrolled out of view is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            Object tag = list.getChildAt(i).getTag();
            // Rows are matched by the SwitchItem stored as the view's tag and the text of its
            // title.
            if (tag instanceof SwitchItem && label.contentEquals(((SwitchItem) tag).titleView.getText())) {
                return (SwitchItem) tag;
            }
        }
        throw new AssertionError("no switch " + label);
    }

    private static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 2 s, then reads the condition once more so the caller gets its final
        // value.
        recorder.service.RecordTest.waitFor(condition, 2000);
        return condition.getAsBoolean();
    }

    @Test
    public void switchesAreStoredAndReadBack() {
        NewSettingActivity settings = openSettings();
        ListView list = settings.findViewById(R.id.listView);
        String lossless = settings.getString(R.string.setting_force_LossLess);
        // Lossless starts on, so the tap below turns it off.
        assertTrue(SettingsStore.sInstance.getForceLossLess());

        switchRow(list, lossless).toggleSwitch.performClick();
        switchRow(list, settings.getString(R.string.setting_classic_wav)).toggleSwitch.performClick();
        switchRow(list, settings.getString(R.string.setting_prevent_sleep)).toggleSwitch.performClick();
        idle();

        // The recorder picks MP3 instead of FLAC from this getter; the waveform views read the other.
        assertFalse(SettingsStore.sInstance.getForceLossLess());
        assertTrue(SettingsStore.sInstance.getClassicWavform());
        SharedPreferences preset = app.getSharedPreferences("preset", 0);
        // Keep-screen-on is stored as EnableLockSleep, read with a default of true so only a
        // stored false passes.
        assertFalse(preset.getBoolean("EnableLockSleep", true));
        // The settings screen's own window drops the keep-screen-on flag once the switch is off.
        assertEquals(0, settings.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A new settings screen shows the stored state.
        NewSettingActivity again = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
        assertFalse(switchRow(again.findViewById(R.id.listView), lossless).toggleSwitch.isChecked());
    }

    @Test
    public void languageIsStoredAppliedAndRestartsTheMainScreen() {
        NewSettingActivity settings = openSettings();
        // Settings rows sit behind one header view, hence 1.
        tapRow(settings.findViewById(R.id.listView), settings.getModels(), settings.getString(R.string.switchLanguage), 1);
        LanguageSettingActivity language = start(LanguageSettingActivity.class, nextStarted());

        ListView list = language.findViewById(R.id.list_view);
        shadowOf(list).performItemClick(1);   // 简体中文
        idle();

        // The chosen list position is stored as the language index.
        assertEquals(1, app.getSharedPreferences("preset", 0).getInt("AppLanguageIndex", 0));
        assertTrue(language.isFinishing());
        Intent restart = nextStarted();
        // Exactly these two flags: the main screen restarts in a new task that clears the old one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());

        // The restarted main screen (and every later start) applies the stored language itself.
        Configuration system = new Configuration(app.getResources().getConfiguration());
        // Forcing the system locale to US means the Chinese locale asserted below can only come
        // from the stored index.
        system.setLocale(Locale.US);
        app.getResources().updateConfiguration(system, app.getResources().getDisplayMetrics());
        MainActivity main = start(MainActivity.class, restart);
        assertEquals(Locale.SIMPLIFIED_CHINESE, main.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void helpOpensTheIntroPagesAndTheInstructions() {
        NewSettingActivity settings = openSettings();
        tapRow(settings.findViewById(R.id.listView), settings.getModels(), settings.getString(R.string.setting_help), 1);
        NewHelpActivity help = start(NewHelpActivity.class, nextStarted());
        ListView rows = help.findViewById(R.id.listView);

        tapRow(rows, help.getModels(), help.getString(R.string.intro_video), 0);
        OnboardingActivity intro = start(OnboardingActivity.class, nextStarted());
        // The intro has seven pages; each Next advances one, and the start button shows only on
        // the last.
        assertEquals(7, intro.viewPager.getAdapter().getItemCount());
        for (int page = 1; page < 7; page++) {
            assertEquals(View.GONE, intro.startButton.getVisibility());
            intro.nextButton.performClick();
            idle();
            assertEquals(page, intro.viewPager.getCurrentItem());
        }
        assertEquals(View.VISIBLE, intro.startButton.getVisibility());
        intro.startButton.performClick();
        // Start ends the intro with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());
        assertTrue(intro.isFinishing());

        tapRow(rows, help.getModels(), help.getString(R.string.setting_help_instructions), 0);
        // The instructions open a PDF viewer on an asset path passed as an extra.
        PDF2ViewActivity pdf = start(PDF2ViewActivity.class, nextStarted());
        assertEquals("pdf/au_cn.pdf", pdf.getIntent().getStringExtra(PDF2ViewActivity.EXTRA_ASSET));
        // The content view's first child holds a container with one view per page, so one
        // ImageView means the single page that PdfiumStandIn counted.
        ViewGroup pages = (ViewGroup) ((ViewGroup) pdf.findViewById(android.R.id.content)).getChildAt(0);
        pages = (ViewGroup) pages.getChildAt(0);
        assertEquals(1, pages.getChildCount());
        assertTrue(pages.getChildAt(0) instanceof android.widget.ImageView);
    }

    @Test
    public void feedbackWritesAMailAndContactsCopyTheWeChatId() {
        // Built directly, without going through the settings screen.
        NewHelpActivity help = Robolectric.buildActivity(NewHelpActivity.class).setup().get();
        ListView rows = help.findViewById(R.id.listView);
        tapRow(rows, help.getModels(), help.getString(R.string.setting_feedback), 0);
        // Feedback starts a chooser that wraps the mail Intent in EXTRA_INTENT.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        // One recipient, and the subject is the app's feedback_sign string.
        assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
        assertEquals(help.getString(R.string.feedback_sign), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        tapRow(rows, help.getModels(), help.getString(R.string.setting_contact), 0);
        ContactsActivity contacts = start(ContactsActivity.class, nextStarted());
        contacts.findViewById(R.id.copyWeChat).performClick();
        // The copy button puts the contact id on the clipboard as the first item of the primary
        // clip.
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("example_wechat", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void privacyAndTermsPagesOpenFromTheAudioListGear() {
        MainActivity main = mainActivity();
        com.google.android.material.bottomnavigation.BottomNavigationView nav = main.findViewById(R.id.nav_view);
        // Switches to the audio library tab first, so the gear tapped is the one shown for that
        // tab.
        nav.setSelectedItemId(R.id.navigation_audiolist);
        idle();
        main.getSupportActionBar().getCustomView().findViewById(R.id.settingID).performClick();
        idle();
        NewSettingActivity settings = start(NewSettingActivity.class, nextStarted());

        tapRow(settings.findViewById(R.id.listView), settings.getModels(), settings.getString(R.string.privacy), 1);
        PublicWebViewActivity page = start(PublicWebViewActivity.class, nextStarted());
        // Only the URL's ending is checked, the page's path and file name.
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().endsWith("/newstudio/android/privacy_ch.html"));

        tapRow(settings.findViewById(R.id.listView), settings.getModels(), settings.getString(R.string.termofuse), 1);
        page = start(PublicWebViewActivity.class, nextStarted());
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().endsWith("/newstudio/android/termofuse_ch.html"));
    }

    @Test
    public void theMainScreenChecksForANewVersionAndStoresTheDate() throws Exception {
        // Taken before the main screen starts, so a stored date at or after it was written by this
        // start.
        long before = System.currentTimeMillis();
        mainActivity();
        SharedPreferences preset = app.getSharedPreferences("preset", 0);
        assertTrue(waitFor(() -> preset.getLong("lastAutoCheckUpdateDate", 0) >= before));
        // Read with a default of true, so only a stored false passes.
        assertFalse(preset.getBoolean("haveNewVersion", true));
    }

    @Test
    public void theOlderSettingsAndHelpScreensOpen() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Only checks that both older screens build with filled lists.
        assertTrue(((ListView) settings.findViewById(R.id.listView)).getAdapter().getCount() > 10);
        HelpAcivity help = Robolectric.buildActivity(HelpAcivity.class).setup().get();
        assertTrue(((ListView) help.findViewById(R.id.listView)).getAdapter().getCount() > 4);
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    public void toolBarPanelExportAndRecycleBinTextsAreWords() {
        BelvaTecActivity editor = MTEditorTest.openNewClip();
        // At the default locale the labels are English words.
        assertEquals("Process", editor.editTool.processBtn.titleView.getText().toString());
        assertEquals("Left to both", editor.editTool.leftSimulatorBtn.titleView.getText().toString());
        editor.headerView.settingBtn.performClick();
        idle();
        // switchRow throws when the label is missing, so this call alone asserts the fade switch's
        // English label.
        switchRow(editor.mSettingNavView.getMonitorView().optView.listView, "Adjust fades");
        editor.onBackPressed();

        editor.headerView.exportBtn.performClick();
        idle();
        Intent export = shadowOf(editor).getNextStartedActivityForResult().intent;
        MTExportActivity exportScreen = Robolectric.buildActivity(MTExportActivity.class, export).setup().get();
        // The default title is "Export " followed by six two-digit groups joined with hyphens.
        assertTrue(exportScreen.exportView.mixView.titleField.getText().toString().matches("Export \\d\\d(-\\d\\d){5}"));

        NewSettingActivity settings = openSettings();
        tapRow(settings.findViewById(R.id.listView), settings.getModels(), "Recycle bin", 1);
        RecycleBinActivity bin = start(RecycleBinActivity.class, nextStarted());
        bin.findViewById(R.id.deleteID).performClick();
        // Delete in the recycle bin asks for confirmation first; the dialog's message text is what
        // is checked.
        assertEquals("They will be deleted for good and cannot be restored.",
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    public void keepTheScreenOnHoldsForTheEditor() {
        NewSettingActivity settings = openSettings();
        ListView list = settings.findViewById(R.id.listView);
        // Keep-screen-on starts on, so this tap turns it off and the editor opened next lacks the
        // flag.
        switchRow(list, "Keep the screen on").toggleSwitch.performClick();
        BelvaTecActivity editor = MTEditorTest.openNewClip();
        int keepOn = android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals(0, editor.getWindow().getAttributes().flags & keepOn);

        // Back in the settings the user turns it on again, then returns to the editor.
        switchRow(list, "Keep the screen on").toggleSwitch.performClick();
        // The editor reads the setting again on resume, so resuming it after the second tap sets
        // the flag.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(editor);
        assertEquals(keepOn, editor.getWindow().getAttributes().flags & keepOn);
    }

    /** Picks a language in the language screen, reached from the settings' row, and starts the restarted main screen. */
    private MainActivity chooseLanguage(NewSettingActivity settings, String row, int position) {
        // row is the language row's label in the current language, "Language" in English and "语言"
        // in Chinese.
        tapRow(settings.findViewById(R.id.listView), settings.getModels(), row, 1);
        LanguageSettingActivity language = start(LanguageSettingActivity.class, nextStarted());
        shadowOf((ListView) language.findViewById(R.id.list_view)).performItemClick(position);
        idle();
        // Picking a language restarts the main screen; building it from that start shows the
        // stored language applied.
        MainActivity main = start(MainActivity.class, nextStarted());
        // Drains the new main screen's own starts, as mainActivity does, so gear sees only the
        // settings start.
        while (nextStarted() != null) { }
        return main;
    }

    private static String tabs(MainActivity main) {
        android.view.Menu menu = ((com.google.android.material.bottomnavigation.BottomNavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Titles of the two tabs joined with "|", e.g. "Clips|Audio library".
        return menu.findItem(R.id.navigation_cliplist).getTitle() + "|" + menu.findItem(R.id.navigation_audiolist).getTitle();
    }

    private NewSettingActivity gear(MainActivity main) {
        // Same steps as openSettings, but on a main screen that is already running.
        main.getSupportActionBar().getCustomView().findViewById(R.id.settingID).performClick();
        idle();
        return start(NewSettingActivity.class, nextStarted());
    }

    @Test
    public void chineseAndBackToEnglishChangeTheTabsAndTheSettingsRows() {
        MainActivity main = chooseLanguage(openSettings(), "Language", 1);   // 简体中文
        // After choosing Chinese both tab titles and the settings rows are in Chinese; switchRow
        // throws unless the Chinese label is found.
        assertEquals("片段|音频库", tabs(main));
        NewSettingActivity settings = gear(main);
        switchRow(settings.findViewById(R.id.listView), "保持屏幕常亮");

        // Position 3 in the language list brings the app back to English, and the English labels
        // are checked the same way.
        main = chooseLanguage(settings, "语言", 3);   // English
        assertEquals("Clips|Audio library", tabs(main));
        switchRow(gear(main).findViewById(R.id.listView), "Keep the screen on");
    }
}
