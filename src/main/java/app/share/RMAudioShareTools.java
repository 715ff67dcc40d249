/*
 * Shows the share choice sheet for selected recordings and prepares the files that each choice
 * needs. showShareDialog, on the main thread, registers one ShareSession per activity in a weak
 * map and builds a three-item sheet whose listeners carry the session and a copy of the list.
 * startSharePreparation shows a non-cancellable progress dialog and hands the work to a background
 * ShareWorker. buildShareUris copies recordings into a fresh temp directory as FileProvider URIs,
 * addUriClipData attaches them to an intent, and exportToMediaStore copies one recording into the
 * shared music collection.
 */
package app.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.events.ClickDispatcher;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.ChoiceDialogBuilder;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.newstudio_android_cn.R;

import app.util.PathUtils;
import app.dialog.ChoiceDialog;
import app.util.ActivityUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.WeakHashMap;

public abstract class RMAudioShareTools {
    public static final Object lock = new Object();
    /**
     * Maps each activity to its ShareSession; weak keys let a destroyed activity's entry be
     * collected without explicit removal.
     */
    public static final WeakHashMap sessionsByActivity = new WeakHashMap();

    public static void startSharePreparation(ShareSession session, ArrayList arrayList, boolean flag) {
        Context context = session.getContext();
        // With no context or nothing to share, the session ends at once instead of showing a
        // dialog.
        if (context == null || arrayList.isEmpty()) {
            session.release();
            return;
        }
        // The copy keeps the worker's list independent of later changes by the caller, and the
        // worker gets the application context rather than the activity.
        ArrayList arrayList2 = new ArrayList(arrayList);
        Context applicationContext = context.getApplicationContext();
        String string = context.getString(R.string.preparing_share_clip);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
        ProgressDialog2 progressDialog2 = new ProgressDialog2(context);
        progressDialog2.addContentView(layoutInflater.inflate(R.layout.dialog_progress_rm, (ViewGroup) null), new LinearLayout.LayoutParams(-1, -1));
        WindowManager.LayoutParams attributes = progressDialog2.getWindow().getAttributes();
        // The dialog is narrowed to 90% of its current width, e.g. 1000 px becomes 900.
        attributes.width = (int) (((float) attributes.width) * 0.9f);
        progressDialog2.getWindow().setAttributes(attributes);
        if (string != null) {
            progressDialog2.postDetail(string);
        }
        // Touches outside, back and the cancel button can't close it, so the user can't dismiss it
        // while files are prepared.
        progressDialog2.setCanceledOnTouchOutside(false);
        progressDialog2.setCancelable(false);
        progressDialog2.hideCancelButton();
        if (session.getContext() == null) {
            session.release();
            return;
        }
        // The dialog is stored on the session before show, so the session can reach it even when
        // show fails and the session is released.
        session.progressDialog = progressDialog2;
        try {
            progressDialog2.show();
        } catch (RuntimeException e) {
            Log.w("RMAudioShareTools", "Skip share progress after Activity window detached", e);
            session.release();
            return;
        }
        new Thread(new ShareWorker(applicationContext, arrayList2, session, flag, 0), "audio-share-prepare").start();
    }

    public static boolean exportToMediaStore(Context context, RMAudioListModel rMAudioListModel) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri contentUri = MediaStore.Audio.Media.getContentUri("external_primary");
        // The source is the recording directory plus uuid and file type, e.g. <dir>/<uuid>.mp3. A
        // missing file returns false before any MediaStore entry is made.
        String sourcePath = PathUtils.builder(EZAudioCutMTAPP.instance.utilHolder.getRecordDirectory() + "/").append(rMAudioListModel.getUuid()).append(".").append(rMAudioListModel.getFileType()).toString();
        File file = new File(sourcePath);
        if (!file.exists()) {
            return false;
        }
        ContentValues contentValues = new ContentValues();
        // The display name is the user-facing file name, with characters not allowed in file names
        // replaced by underscores.
        contentValues.put("_display_name", PathUtils.builder(rMAudioListModel.getFileName().replaceAll("[\\\\/:*?\"<>|]", "_"), ".").append(rMAudioListModel.getFileType()).toString());
        // The entry stays pending, hidden from other apps, until the copy finishes and the flag is
        // cleared below.
        contentValues.put("is_pending", 1);
        contentValues.put("relative_path", (String) Environment.DIRECTORY_MUSIC + "/Au_Editor");
        // The MIME type is guessed from the file name's extension and falls back to audio/mpeg
        // when unknown.
        String contentTypeFor = URLConnection.getFileNameMap().getContentTypeFor(file.getName());
        if (contentTypeFor == null || contentTypeFor.isEmpty()) {
            contentTypeFor = "audio/mpeg";
        }
        contentValues.put("mime_type", contentTypeFor);
        Uri insert = contentResolver.insert(contentUri, contentValues);
        // Try-with-resources closes the descriptor and both streams; any exception during opening
        // or copying returns false.
        try (ParcelFileDescriptor openFileDescriptor = contentResolver.openFileDescriptor(insert, "w", null);
             FileOutputStream fileOutputStream = new FileOutputStream(openFileDescriptor.getFileDescriptor());
             FileInputStream fileInputStream = new FileInputStream(sourcePath)) {
            ActivityUtils.copyStream(fileInputStream, fileOutputStream);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Publish the entry once the copy is complete
        contentValues.clear();
        contentValues.put("is_pending", 0);
        contentResolver.update(insert, contentValues, null, null);
        return true;
    }

    public static void addUriClipData(Intent intent, ArrayList arrayList) {
        // The list must hold at least one URI, since the first seeds the ClipData; e.g. three URIs
        // give one root item plus two added items.
        intent.addFlags(1);
        ClipData newRawUri = ClipData.newRawUri("shared_audio", (Uri) arrayList.get(0));
        for (int i = 1; i < arrayList.size(); i++) {
            newRawUri.addItem(new ClipData.Item((Uri) arrayList.get(i)));
        }
        intent.setClipData(newRawUri);
    }

    public static boolean isActivityActive(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        if (!(activity instanceof LifecycleOwner)) {
            return true;
        }
        // Lifecycle owners must also be at least STARTED, that is STARTED or RESUMED; other
        // activities pass once they are neither finishing nor destroyed.
        return ((LifecycleOwner) activity).getLifecycle().getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0;
    }

    public static ArrayList buildShareUris(Context context, ArrayList arrayList) {
        ArrayList arrayList2 = new ArrayList();
        String str = EZAudioCutMTAPP.instance.utilHolder.createRandomTempDirectory();
        if (str == null || str.isEmpty()) {
            return arrayList2;
        }
        File rootFile = new File(str);
        if (!rootFile.isDirectory()) {
            return arrayList2;
        }

        String complete = str + "/";
        String dirComplete = EZAudioCutMTAPP.instance.utilHolder.getRecordDirectory() + "/";
        String packageName = context.getPackageName();

        String authority = packageName + ".provider";
        for (int i = 0; i < arrayList.size(); i++) {
            RMAudioListModel rMAudioListModel = (RMAudioListModel) arrayList.get(i);
            // Null entries and entries without a file type are skipped, so the result can be
            // shorter than the input.
            if (!(rMAudioListModel == null || rMAudioListModel.getFileType() == null)) {
                String sourcePath = PathUtils.builder(dirComplete).append(rMAudioListModel.getUuid()).append(".").append(rMAudioListModel.getFileType()).toString();
                String baseName = rMAudioListModel.getFileName() == null ? "audio" : rMAudioListModel.getFileName().replaceAll("[\\\\/:*?\"<>|]", "_");
                if (baseName.trim().isEmpty()) {
                    baseName = "audio";
                }
                String targetPath = complete + baseName + "." + rMAudioListModel.getFileType();
                // Append a counter until the target name is free
                Integer num = 1;
                // Unlike zip names, there is no space before the counter; e.g. if "song.mp3" is
                // taken, the name becomes "song(1).mp3", then "song(2).mp3".
                while (new File(targetPath).exists()) {
                    targetPath = complete + baseName + "(" + num.toString() + ")." + rMAudioListModel.getFileType();
                    num = num + 1;
                }

                // A failed copy drops the item without a log. A copied file that FileProvider
                // rejects is deleted again.
                if (ActivityUtils.copyFile(sourcePath, targetPath)) {
                    File file = new File(targetPath);
                    try {
                        arrayList2.add(FileProvider.getUriForFile(context, authority, file));
                    } catch (IllegalArgumentException e) {
                        Log.e("RMAudioShareTools", "Unable to create share uri", e);
                        file.delete();
                    }
                }
            }
        }
        return arrayList2;
    }

    public static void showShareDialog(Activity activity, ArrayList arrayList) {
        // Runs only on the main thread, with an active activity and a non-empty list; otherwise
        // nothing happens.
        if (Thread.currentThread() == Looper.getMainLooper().getThread() && isActivityActive(activity) && !arrayList.isEmpty()) {
            ShareSession shareSession = null;
            if (isActivityActive(activity)) {
                shareSession = new ShareSession(activity);
                ShareSession shareSession2;
                synchronized (lock) {
                    // put returns the session that this one replaces; that session is released
                    // outside the lock.
                    shareSession2 = (ShareSession) sessionsByActivity.put(activity, shareSession);
                }
                if (shareSession2 != null) {
                    shareSession2.release();
                }
            }
            if (shareSession != null) {
                ArrayList arrayList2 = new ArrayList(arrayList);
                String string = activity.getString(R.string.choose_shared_style);
                ChoiceDialogBuilder choiceDialogBuilder = new ChoiceDialogBuilder(activity);
                choiceDialogBuilder.title = string;
                // The items map to ShareActionListener modes 2, 1 and 0, in the order share, open
                // and save. The save label depends on whether the API level is at least 29.
                choiceDialogBuilder.addItem(activity.getString(R.string.share_audio_file), false, new ShareActionListener(shareSession, arrayList2, 2));
                choiceDialogBuilder.addItem(activity.getString(R.string.open_audio_file), false, new ShareActionListener(shareSession, arrayList2, 1));
                choiceDialogBuilder.addItem(activity.getString(Build.VERSION.SDK_INT >= 29 ? R.string.save_audio_file_lib : R.string.save_audio_file_as), false, new ShareActionListener(shareSession, arrayList2, 0));
                choiceDialogBuilder.host = new ClickDispatcher(10, shareSession);
                ChoiceDialog adView = choiceDialogBuilder.buildSheet();
                // If the context is gone by now, or if show throws, the session is released and no
                // sheet stays up.
                if (shareSession.getContext() != null) {
                    shareSession.sheet = adView;
                    try {
                        adView.show();
                    } catch (RuntimeException e) {
                        Log.w("RMAudioShareTools", "Skip share sheet after Activity window detached", e);
                        shareSession.release();
                    }
                } else {
                    shareSession.release();
                }
            }
        }
    }
}
