/*
 * Every screen extends this class and gets its shared behaviour through the lifecycle callbacks.
 * onCreate sets up the title bar. onContentChanged runs after each setContentView to attach the
 * insets handler and, once only, the storage banner. onResume and onPause apply the keep-screen-on
 * setting and run the login-notice task. The static started-screen count is shared by all screens.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.midatia.ezaudiocut_mt_android.ui.setting.ActivityNavigator;
import com.midatia.newstudio_android_cn.R;

import app.events.ClickDispatcher;
import app.projectopen.ReloginNoticeTask;
import app.storage.ProjectState;
import app.storage.StorageBanner;
import app.storage.StorageSpaceManager;

/**
 * The base of the app's screens. It puts a title bar with a back button into the action bar
 * (titleTextView, backBtn), keeps the content clear of the system bars, tracks whether the app
 * is in the background, shows a pending "sign in again" notice while a screen is resumed, and
 * shows the low-storage banner (StorageBanner) as measured on each resume.
 */
public class BaseActivity extends AppCompatActivity {
    /** True while none of the app's screens is started. */
    public static boolean isBackground = true;
    /**
     * Counts the screens between onStart and onStop. When switching screens, Android starts the
     * new one before it stops the old one, so the count stays above 0 and isBackground turns true
     * only when the last screen stops.
     */
    private static int startedCount;

    public TextView titleTextView;
    public View backBtn;

    private ActivityCallbackHolder callbackHolder;
    /** The low-storage banner above the action bar; made with the content view. */
    public StorageBanner storageBanner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        // Without an action bar (for example with a NoActionBar theme) this block is skipped, and
        // titleTextView and backBtn stay null, so subclasses must check them.
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.a7_base_actionbar);
            View customView = actionBar.getCustomView();
            titleTextView = customView.findViewById(R.id.titleID);
            backBtn = customView.findViewById(R.id.backBtnID);
            backBtn.setOnClickListener(new ClickDispatcher(3, this));
        }
        // callbackHolder is handed to the login-notice task in onResume and onPause.
        callbackHolder = new ActivityCallbackHolder(this);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        ViewGroup content = findViewById(android.R.id.content);
        if (content != null) {
            // Set again on every content change because the content view may have been replaced.
            // The new listener replaces the earlier one rather than adding to it.
            ViewCompat.setOnApplyWindowInsetsListener(content, new WindowInsetsHandler(this, content, true));
        }
        // The window's top view: action_bar_root without an action bar, decor_content_parent with one.
        View anchor = findViewById(R.id.action_bar_root);
        if (anchor == null) {
            anchor = findViewById(R.id.decor_content_parent);
        }
        // The null check creates the banner only once per screen, even though this method runs on
        // every setContentView. The banner is only created when the top view sits in a
        // FrameLayout.
        if (storageBanner == null && anchor != null && anchor.getParent() instanceof android.widget.FrameLayout) {
            storageBanner = new StorageBanner(this, (ViewGroup) anchor.getParent(), anchor);
        }
    }

    /** Pads container so that its content stays clear of the navigation bar. */
    public static void applyInsets(View view, ViewGroup container, boolean fitPadding, WindowInsetsCompat insets) {
        // When fitPadding is false or there are no insets, the padding is left unchanged.
        if (!fitPadding || insets == null) {
            return;
        }
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Top padding is kept; left, right and bottom become the bar sizes. For example, a 48 px
        // navigation bar at the bottom gives a bottom padding of 48, and any earlier bottom
        // padding is lost.
        container.setPadding(bars.left, container.getPaddingTop(), bars.right, bars.bottom);
    }

    /** Shows the storage state the check returned (the manager keeps it) in the screen's banner. */
    public static void onStorageCallback(BaseActivity activity, ProjectState state) {
        // The storage check can answer after the screen is finishing or gone; the banner update is
        // skipped in that case.
        if (activity.storageBanner != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.storageBanner.showStatus(state);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        startedCount++;
        isBackground = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clamped at 0 so that an unmatched onStop cannot drive the count negative and later keep
        // isBackground false.
        startedCount = Math.max(0, startedCount - 1);
        isBackground = startedCount == 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // "Keep the screen on" (EnableLockSleep in the settings file "preset", on by default) holds for every screen.
        setSreenAwalysOn(getSharedPreferences("preset", 0).getBoolean("EnableLockSleep", true));
        // The same task runs with 0 on every resume and with 1 in onPause, where it runs before
        // super.onPause.
        new ReloginNoticeTask(callbackHolder, 0).run();
        StorageSpaceManager.getInstance(this).refresh(false, new ActivityResultAdapter(this, 0));
    }

    @Override
    public void onPause() {
        new ReloginNoticeTask(callbackHolder, 1).run();
        super.onPause();
    }

    /** Tells the user that the login has expired and offers the login screen. */
    public void showReloginNotice() {
        // A dialog cannot be shown on the window of a finishing or destroyed activity (it would
        // throw), so the notice is dropped then.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Cancel only closes the dialog; OK opens the user-info or login screen through
        // ActivityNavigator.
        new AlertDialog.Builder(this)
                .setMessage("登录已失效，请重新登录")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> ActivityNavigator.gotoUserInfoOrLogin(this))
                .show();
    }

    /** Keeps the screen on while this screen is shown, or lets it sleep again. */
    public void setSreenAwalysOn(boolean on) {
        // The flag belongs to this window only. onResume calls this method again on every resume,
        // so a changed setting takes effect when the screen comes back.
        if (on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /** Gives the status bar and the navigation bar the given colours (colour resources). */
    public void applyUnifiedSystemBarColors(int statusBarColorRes, int navigationBarColorRes) {
        // Both arguments are colour resource ids, resolved with getColor. Passing a raw ARGB value
        // instead would make the resource lookup fail.
        getWindow().setStatusBarColor(getColor(statusBarColorRes));
        getWindow().setNavigationBarColor(getColor(navigationBarColorRes));
    }
}
