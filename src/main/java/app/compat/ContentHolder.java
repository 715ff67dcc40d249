/*
 * Acts as a multi-purpose adapter: the int kind field records which role an instance plays, and
 * the untyped target field holds the object that role needs. That object can be a writable
 * download database, a ContentInfo or its builder, the application object for storage paths, a
 * View for keyboard handling, or menu, seek-bar and activity objects whose callbacks are
 * forwarded. Each constructor sets kind and target together, and each method casts target to the
 * type its role expects. Calling a method that does not match how the instance was built therefore
 * throws ClassCastException. The builder setters z, setExtras and s work only on an instance built
 * from ClipData, while c, i, k and t read from one built from a ContentInfo.
 */
package app.compat;

import ac.y_2;

import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.w0_2;

import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.midatia.core.RMFilter.RMDelayFilterInfo;
import com.midatia.core.RMRecordInfo.RecordCheckTask;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.audioprovider.AudioShareProviderActivity;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackPanControl;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.TrackPan;
import com.midatia.ezaudiocut_mt_android.ui.common.OnSeekBarExChangeListener;
import com.midatia.ezaudiocut_mt_android.ui.common.RMVerticalSeekBarEx;
import com.midatia.newstudio_code.mt.fx.DelayFxView;


import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import l.l_2;
import l.n_2;
import l.w_2;

import app.widget.g2_2;
import app.widget.p0_2;
import app.widget.t1_2;

import q3.q_2;

import r0.c0_2;

import app.bravinix.PointListener;
import app.bravinix.MTTrackTimeLineCallback;
import app.fx.EnvelopeListener;
import app.actions.ActionListener;
import app.launcher.AppLauncher;
import editor.model.DownloadErrorListener;
import editor.model.TrackList;

public class ContentHolder implements t1_2, w_2, l.j_2, p0_2, w0_2, TrackList, l4.PlaybackStateListener, ActionListener, OnSeekBarExChangeListener, g2_2, r0.d_2, r0.f_2, PointListener {
    /**
     * Role tag fixed by the constructor; toString and m branch on it, e.g. 26 for a wrapped
     * ContentInfo, 25 for a builder, 15 for the download database.
     */
    public final int kind;
    /**
     * Wrapped object whose runtime type must match the role; the int-only constructor leaves it
     * null for the caller to fill in.
     */
    public Object target;
    /**
     * Searches only the text after the last slash, so the result includes the dot: "/a.b/c.mp3"
     * gives ".mp3", while "/a.b/c" gives "" even though a dot appears earlier in the path; null or
     * empty input also gives "".
     */
    public static String getFileExtension(String str) {
        if (!TextUtils.isEmpty(str)) {
            // 查找最后一个 "/"
            int lastIndex = str.lastIndexOf("/");
            if (lastIndex != -1) {
                // 提取路径末尾的文件名部分
                String fileExtension = str.substring(lastIndex + 1);
                // 查找最后一个 "."
                lastIndex = fileExtension.lastIndexOf(".");
                if (lastIndex != -1) {
                    return fileExtension.substring(lastIndex);
                }
            } else {
                // 如果没有斜杠，直接查找最后一个 "."
                lastIndex = str.lastIndexOf(".");
                if (lastIndex != -1) {
                    return str.substring(lastIndex);
                }
            }
        }
        return "";
    }

    @Override
    public void onProgressStateChanged(int progress){}

    /**
     * Target must be the application object.
     */
    public String getExternalCachePath(){
        String absolutePath = ((EZAudioCutMTAPP) target).getExternalCacheDir().getAbsolutePath();
        return absolutePath;
    }
    /**
     * Returns "" when the external "clips" directory is unavailable; otherwise creates it if
     * missing and returns its path whether or not creation succeeded.
     */
    public String getClipsDirectory(){
        EZAudioCutMTAPP app = (EZAudioCutMTAPP) target;
        File dir = app.getExternalFilesDir("clips");
        if(dir == null){
            return "";
        }
        String path;
        if (!dir.exists()) {
            dir.mkdir();
        }
        path = dir.getAbsolutePath();
        return path;
    }
    /**
     * Same approach as getClipsDirectory for the "record" directory, except that a failed creation
     * is logged.
     */
    public String getRecordDirectory(){
        EZAudioCutMTAPP app = (EZAudioCutMTAPP) target;
        File dir = app.getExternalFilesDir("record");
        if(dir == null){
            return "";
        }
        String path;
        if (!dir.exists()) {
            if(!dir.mkdir())
            {
                Log.d("Create failed", "deed");
            }
        }
        path = dir.getAbsolutePath();
        return path;
    }

    /**
     * Falls back from external to internal cache and returns "" only when neither exists; each
     * call makes a new UUID-named directory, and mkdirs also creates missing parents.
     */
    public String createRandomTempDirectory() {
        String ret = "";
        EZAudioCutMTAPP app = (EZAudioCutMTAPP) target;
        File cacheDirFile = app.getExternalCacheDir();
        if(cacheDirFile == null){
            cacheDirFile = app.getCacheDir();
        }
        if (cacheDirFile != null) {
            ret = cacheDirFile.getAbsolutePath();
        } else {
            return "";
        }

        UUID uuid = UUID.randomUUID();
        String tempDirectoryPath = ret + "/" + uuid.toString();
        File tempDirectoryFile = new File(tempDirectoryPath);
        if (!tempDirectoryFile.exists()) {
            tempDirectoryFile.mkdirs();
        }
        return tempDirectoryFile.getAbsolutePath();
    }
    /**
     * Unlike createRandomTempDirectory, nests the UUID directory under a "temp" folder in the
     * external cache only, and returns the path string as built.
     */
    public String createTempSubdirectory() {
        EZAudioCutMTAPP app = (EZAudioCutMTAPP) target;
        String ret = app.getExternalCacheDir().getAbsolutePath();
        String rootDirectoryPath = ret + "/temp";

        File rootDirectoryFile = new File(rootDirectoryPath);
        if (!rootDirectoryFile.exists()) {
            rootDirectoryFile.mkdir();
        }
        UUID uuid = UUID.randomUUID();
        String subdirectoryPath = rootDirectoryPath + "/" + uuid.toString();
        File subdirectoryFile = new File(subdirectoryPath);
        if (!subdirectoryFile.exists()) {
            subdirectoryFile.mkdir();
        }
        return subdirectoryPath;
    }


    /**
     * Target must be a View; its window token identifies the window whose soft keyboard is hidden,
     * and a null target is a no-op.
     */
    public void hideKeyboard() {
        View view = (View) target;
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Picks a view to show the keyboard for: the target itself if it edits text, otherwise the
     * current focus in its hierarchy, otherwise the root content view.
     */
    public void focusView(){
        View view = (View) target;
        if(view == null){
            return;
        }
        View focusedView;
        if (view.isInEditMode() || view.onCheckIsTextEditor()) {
            view.requestFocus();
            focusedView = view;
        } else {
            focusedView = view.getRootView().findFocus();
        }

        if (focusedView == null) {
            focusedView = view.getRootView().findViewById(android.R.id.content);
        }

        // Posting defers showing the keyboard until after the current focus change; a view without
        // window focus gets nothing.
        if (focusedView != null && focusedView.hasWindowFocus()) {
            focusedView.post(new f6.ShowKeyboardRunnable(focusedView, 1));
        }
    }

    /**
     * For an l.d0_2 menu, first calls c(false) on the object reached through its z field, then
     * forwards the close to the callback held in the target's e field, if one is set.
     */
    @Override
    public void b(l_2 menuBuilder, boolean isExiting) {
        if (menuBuilder instanceof l.d0_2) {
            ((l.d0_2) menuBuilder).z.k().c(false);
        }
        w_2 sCallback = ((m.l_2) target).e;
        if (sCallback != null) {
            sCallback.b(menuBuilder, isExiting);
        }
    }
    /**
     * Opens "prdownloader.db" at version 1 and keeps the helper's writable database as target;
     * addItem, remove, updateRange, itemAt and items all run against it on the calling thread.
     */
    public ContentHolder(EZAudioCutMTAPP app){
        kind = 15;
        o4.a_2 helper = new o4.a_2(app, "prdownloader.db", null, 1);
        target = helper.getWritableDatabase();
    }

    /**
     * Fails fast on null so the accessors below never see a missing ContentInfo.
     */
    public ContentHolder(ContentInfo contentInfo) {
        kind = 26;
        Objects.requireNonNull(contentInfo);
        target = contentInfo;
    }
    public ContentHolder(int v) {
        this.kind = v;
    }

    public ContentHolder(View view) {
        kind = 28;
        if(Build.VERSION.SDK_INT >= 30) {
            c0_2 impl = new c0_2(27, view);
            impl.c = view;
            target = impl;
        }
        else {
            // Below API 30 a nested kind-27 holder carries the view instead.
            target = new ContentHolder(27, view);
        }

    }

    /**
     * Stores the controller on a fresh c0_2 with no view, under the same kind as the View
     * constructor.
     */
    public ContentHolder(WindowInsetsController insetsController) {
        kind = 28;
        c0_2 impl = new c0_2(27, null);
        impl.d = insetsController;
        target = impl;
    }
    public ContentHolder(int v, Object target) {
        this.kind = v;
        this.target = target;
    }

    /**
     * Builds a ContentInfo.Builder from the clip and source; build() later turns it into a kind-26
     * holder.
     */
    public ContentHolder(ClipData clip, int source) {
        kind = 25;
        target = a7.ContentInfoBuilderApi31.f(clip, source);
    }

    /**
     * Target must be a builder; the built ContentInfo is wrapped in a new kind-26 holder.
     */
    @Override
    public r0.g_2 build() {
        return new r0.g_2(new ContentHolder(((ContentInfo.Builder) target).build()));
    }

    /**
     * This accessor and the three below require target to be a built ContentInfo, as set by the
     * kind-26 constructor.
     */
    @Override
    public ClipData c() {
        return ((ContentInfo) target).getClip();
    }

    @Override
    public int i() {
        return ((ContentInfo) target).getFlags();
    }

    @Override
    public ContentInfo k() {
        return (ContentInfo) target;
    }

    @Override
    public int t() {
        return ((ContentInfo) target).getSource();
    }


    @Override
    public String toString() {
        // Only a wrapped ContentInfo gets its own text; every other kind falls back to
        // Object.toString.
        switch (kind){
            case 26:
                return "ContentInfoCompat{" + target + "}";
        }
        return super.toString();
    }

    /**
     * Scans a copy of the initializer array for the first entry whose a field equals the Kotlin
     * class of modelClass; any match yields a fresh s1.f_2.a_2.
     */
    @Override
    public ViewModel u(Class modelClass, m1.c_2 extras) {
        kb.e_2 kClass = kb.o_2.a(modelClass);
        m1.d_2[] initializers = (m1.d_2[]) target;
        m1.d_2[] copy = Arrays.copyOf(initializers, initializers.length);
        m1.d_2 match = null;
        for (m1.d_2 initializer : copy) {
            if (initializer.a.equals(kClass)) {
                match = initializer;
                break;
            }
        }
        s1.f_2.a_2 viewModel = null;
        if (match != null) {
            viewModel = new s1.f_2.a_2();
        }
        if (viewModel != null) {
            return viewModel;
        }
        // With no match, reports the class name through l2.ArgumentErrors.a and, if that returns,
        // yields null.
        l2.ArgumentErrors.a(a0.StringConcat.q("No initializer set for given class ", p2.ClassNames.g(kClass)));
        return null;
    }

    /**
     * The three setters require target to be a ContentInfo.Builder, i.e. kind 25.
     */
    @Override
    public void z(int flags) {
        a7.ContentInfoBuilderApi31.k((ContentInfo.Builder) target, flags);
    }
    @Override
    public void setExtras(Bundle extras) {
        a7.ContentInfoBuilderApi31.m((ContentInfo.Builder) target, extras);
    }

    @Override
    public void s(Uri linkUri) {
        a7.ContentInfoBuilderApi31.l((ContentInfo.Builder) target, linkUri);
    }

    /**
     * Finds the pan under the point (-1 means none) and resets its volume bar to a fixed progress
     * of 0.6666666; the converted volume is then sent to the pan delegate for that index.
     */
    @Override
    public void onPointChanged(Point point) {
        MTTrackPanControl control = (MTTrackPanControl) this.target;
        int index = control.findPanIndex(point);
        if (index != -1) {
            TrackPan pan = control.getPanAt(index);
            if (pan != null) {
                float value = 0.6666666F;
                pan.volumeBar.setProgress(value);
                float vol = AppLauncher.progressToVolume(value);
                MTTrackTimeLineCallback del = control.panDelegate;
                if (del != null) {
                    del.setVolume(index, vol);
                }
            }
        }
    }

    /**
     * Kind 19 builds a q3.i_2 from the c and d fields of a y_2 target; every other kind expects an
     * e5.l_2 target whose four executors and three other fields feed a new q_2.
     */
    @Override
    public Object m() {
        switch (kind) {
            case 19:
                q3.l_2 holder = (q3.l_2) ((y_2) target).c;
                q3.i_2 sq = new q3.i_2(holder, (androidx.lifecycle.i_2) ((y_2) target).d);
                return sq;
            default:
                return new q_2((GlideExecutor) ((e5.l_2) target).a, (GlideExecutor) ((e5.l_2) target).b, (GlideExecutor) ((e5.l_2) target).c, (GlideExecutor) ((e5.l_2) target).d,
                        (q3.m_2) ((e5.l_2) target).e, (q3.m_2) ((e5.l_2) target).f, (androidx.lifecycle.i_2) ((e5.l_2) target).g);
        }
    }

    /**
     * Clears every pending post on the target's handler, then locates the menu in list h; an
     * unknown menu stops there.
     */
    @Override
    public void n(l_2 menuBuilder, n_2 item) {
        l.f_2 secondaryActionMenuItemView = (l.f_2) target;
        secondaryActionMenuItemView.f.removeCallbacksAndMessages(null);
        int ixt = -1;
        int c = secondaryActionMenuItemView.h.size();
        for (int i = 0; i < c; i++) {
            if (menuBuilder == ((l.e_2) secondaryActionMenuItemView.h.get(i)).b) {
                ixt = i;
                break;
            }
        }
        if (ixt == -1) {
            return;
        }

        int oixt = ixt + 1;
        l.e_2 next = (oixt < secondaryActionMenuItemView.h.size()) ? (l.e_2) secondaryActionMenuItemView.h.get(oixt) : null;
        Handler handler = secondaryActionMenuItemView.f;
        Runnable runnable = new RecordCheckTask(this, next, item, menuBuilder, 4);
        // Posting with menuBuilder as token 200 ms ahead lets o() cancel exactly this task if the
        // pointer leaves before it runs.
        handler.postAtTime(runnable, menuBuilder, SystemClock.uptimeMillis() + 200L);
    }

    /**
     * Removes only posts tokened with this menu, as queued by n().
     */
    @Override
    public void o(l_2 menu, MenuItem item) {
        Handler handler = ((l.f_2) target).f;
        handler.removeCallbacksAndMessages(menu);
    }

    /**
     * Clears the activity's popup reference and flag so the next request can show a new popup.
     */
    @Override
    public void onDismiss() {
        AudioShareProviderActivity audio = (AudioShareProviderActivity) target;
        audio.activePopup = null;
        audio.isPopupShowing = false;
    }
    /**
     * Declines the presenter's own menu c; otherwise records the submenu's A.a value in field y
     * before forwarding.
     */
    @Override
    public boolean p(l_2 subMenu) {
        m.l_2 actionMenuPresenter =  (m.l_2) target;
        if (subMenu == actionMenuPresenter.c) {
            return false;
        }
        actionMenuPresenter.y = ((l.d0_2) subMenu).A.a;
        w_2 sCallback = actionMenuPresenter.e;

        if (sCallback != null) {
            // 调用成员变量 sCallback 的方法 p
            return sCallback.p(subMenu);
        } else {
            // 返回默认值
            return false;
        }
    }

    @Override
    public void q(l_2 subMenu) {
        // The action menu view keeps its menu callback to itself; its mode change needs no further
        // forwarding here.
        ((ActionMenuView) target).invalidate();
    }


    @Override
    public void onErrorCodeChanged(int errorCode){
    }

    /**
     * Item must be a DownloadErrorListener; SQLiteDatabase.insert reports a failed row by
     * returning -1, and any thrown exception is only printed, so the caller never learns of a
     * failure.
     */
    @Override
    public void addItem(Object item) {
        DownloadErrorListener downloadModel = (DownloadErrorListener) item;
        try {
            ContentValues values = new ContentValues();
            values.put("id", downloadModel.id);
            values.put("url", downloadModel.url);
            values.put("etag", downloadModel.eTag);
            values.put("dir_path", downloadModel.dirPath);
            values.put("file_name", downloadModel.fileName);
            values.put("total_bytes", downloadModel.totalBytes);
            values.put("downloaded_bytes", downloadModel.downloadedBytes);
            values.put("last_modified_at", downloadModel.lastModifiedAt);
            ((SQLiteDatabase)target).insert("prdownloader", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deleting an id with no row is a no-op.
     */
    @Override
    public void remove(int id){
        try {
            ((SQLiteDatabase)target).execSQL("DELETE FROM prdownloader WHERE id = " + id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Touches only the progress and timestamp columns; the id is passed as a bound argument.
     */
    @Override
    public void updateRange(long downloadedBytes, int id, long lastModifiedAt) {
        try {
            ContentValues values = new ContentValues();
            values.put("downloaded_bytes", downloadedBytes);
            values.put("last_modified_at", lastModifiedAt);
            ((SQLiteDatabase)target).update("prdownloader", values,"id = ? ", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no row matches or the query fails; the id is copied from the argument
     * rather than read back, and the cursor is closed in every case.
     */
    @Override
    public DownloadErrorListener itemAt(int id) {
        Cursor cursor = null;
        DownloadErrorListener downloadModel = null;
        try {
            String query = "SELECT * FROM prdownloader WHERE id = " + id;
            cursor = ((SQLiteDatabase)target).rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                downloadModel = new DownloadErrorListener();
                downloadModel.id = id;
                downloadModel.url = cursor.getString(cursor.getColumnIndex("url"));
                downloadModel.eTag = cursor.getString(cursor.getColumnIndex("etag"));
                downloadModel.dirPath = cursor.getString(cursor.getColumnIndex("dir_path"));
                downloadModel.fileName = cursor.getString(cursor.getColumnIndex("file_name"));
                downloadModel.totalBytes = cursor.getLong(cursor.getColumnIndex("total_bytes"));
                downloadModel.downloadedBytes = cursor.getLong(cursor.getColumnIndex("downloaded_bytes"));
                downloadModel.lastModifiedAt = cursor.getLong(cursor.getColumnIndex("last_modified_at"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return downloadModel;
    }

    /**
     * Returns only rows last modified at least 30 days ago, not every row.
     */
    @Override
    public List items() {
        List<DownloadErrorListener> downloadModels = new ArrayList<>();
        Cursor cursor = null;
        int intervalDays = 30;
        // 30 * 24 * 60 * 60 gives 2,592,000 as an int; multiplying by 1000L widens to long, giving
        // 2,592,000,000 ms, which would overflow int.
        long intervalMillis = intervalDays * 24 * 60 * 60 * 1000L;
        try {
            long currentTime = System.currentTimeMillis();
            long limitTimeMillis = currentTime - intervalMillis;
            String query = "SELECT * FROM prdownloader WHERE last_modified_at <= " + limitTimeMillis;
            cursor = ((SQLiteDatabase)target).rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    DownloadErrorListener downloadModel = new DownloadErrorListener();
                    downloadModel.id = cursor.getInt(cursor.getColumnIndex("id"));
                    downloadModel.url = cursor.getString(cursor.getColumnIndex("url"));
                    downloadModel.eTag = cursor.getString(cursor.getColumnIndex("etag"));
                    downloadModel.dirPath = cursor.getString(cursor.getColumnIndex("dir_path"));
                    downloadModel.fileName = cursor.getString(cursor.getColumnIndex("file_name"));
                    downloadModel.totalBytes = cursor.getLong(cursor.getColumnIndex("total_bytes"));
                    downloadModel.downloadedBytes = cursor.getLong(cursor.getColumnIndex("downloaded_bytes"));
                    downloadModel.lastModifiedAt = cursor.getLong(cursor.getColumnIndex("last_modified_at"));
                    downloadModels.add(downloadModel);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return downloadModels;
    }

    @Override
    public void onStatusChanged(int status) {}

    /**
     * Persists the changed model through the application's DAO, then redraws the list so it shows
     * the update.
     */
    @Override
    public void onModelChanged(RMAudioListModel model) {
        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        app.getAudioListDAO().update(model);
        ((AudioShareProviderActivity) target).listAdapter.notifyDataSetChanged();
    }

    /**
     * The seek bar's tag must be a non-null Integer from 0 to 3 that selects the delay parameter;
     * other values change nothing but still refresh and notify.
     */
    @Override
    public void onDelayParamChanged(RMVerticalSeekBarEx du, float f) {
        DelayFxView Seek = (DelayFxView) target;
        Object vidais = du.getTag();
        int i = (Integer) vidais;
        RMDelayFilterInfo filterInfo = Seek.currentInfo;
        if (i == 0) {
            // Delay length is scaled by 2000, so a bar value of 1000 gives 0.5, while the other
            // three parameters are percentages, so 50 gives 0.5.
            filterInfo.delayLength = f / 2000.0F;
        } else if (i == 1) {
            filterInfo.feedback = f / 100.0F;
        } else if (i == 2) {
            filterInfo.wetMix = f / 100.0F;
        } else if (i == 3) {
            filterInfo.dryMix = f / 100.0F;
        }
        Seek.updateSeekBars();
        EnvelopeListener obj2 = Seek.delegate;
        if (obj2 != null) {
            obj2.onDelayFilterChanged(filterInfo);
        }
    }

    @Override
    public void onSpeedChanged(int i, float f) {}

    /**
     * Performs the clicked item by its id on the view's own menu.
     */
    @Override
    public boolean e(l_2 objc, MenuItem menuItem) {
        ActionMenuView viewIns = (ActionMenuView) target;
        // The view's own item-click listener is private; the item is performed through its menu.
        return viewIns.getMenu().performIdentifierAction(menuItem.getItemId(), 0);
    }
}
