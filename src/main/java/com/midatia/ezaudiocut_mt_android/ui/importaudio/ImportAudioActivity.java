/*
 * Imports audio into the current project's directory and returns its storage name and mark name to
 * the caller. Each path (local file copy, content URI copy, video import and resampling) shows a
 * loading HUD or progress dialog, hands work to a background task and takes a fresh id from one of
 * several counters. The cancel methods and onDestroy bump those counters, so an id issued earlier
 * no longer matches, and they clear the shared task, dialog and path fields. onDestroy also flags
 * the activity dead, dismisses every dialog, cancels running tasks and deletes partial output.
 */
package com.midatia.ezaudiocut_mt_android.ui.importaudio;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.q0_2;

import app.ui.MultiActionHandler;

import app.ads.AdManager;

import app.ads.AdView;

import app.audio.ui.AudioImportTask;
import app.audio.ui.ImportCancelListener;
import app.audio.ui.ImportClickListener;
import app.audio.ui.ImportExtractionCallback;
import app.audio.ui.ImportMessageHandler;
import app.audio.ui.ImportStarter;
import app.audio.ui.ItemClickListener;
import app.audio.ui.MultiListAdapter;
import app.audio.ui.TaskDispatcher;

import com.midatia.core.ResampleTask;
import com.midatia.core.RMAudioSrc;
import com.midatia.core.RMPrj;
import com.midatia.core.AudioExtractTask;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseProjectOptAcivity;
import com.midatia.ezaudiocut_mt_android.ui.common.ImportAudioSourceView;
import com.midatia.ezaudiocut_mt_android.ui.common.MiniFilePlayer;
import com.midatia.ezaudiocut_mt_android.ui.common.PasteUrlDialog;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.newstudio_android_cn.R;

import app.compat.ContentHolder;

import app.share.BackgroundJob;
import app.share.DialogUtils;

import app.loading.LoadingDialog;

import androidx.activity.result.ActivityResultLauncher;

import app.util.ActivityUtils;
import app.util.ToastUtil;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImportAudioActivity extends BaseProjectOptAcivity {
    public static final int NO_REQUEST = 0;

    public ActivityResultLauncher<Object> fileLauncher;
    public MiniFilePlayer miniPlayer;
    public PasteUrlDialog downloadSettingsDialog;
    public ListView sourceList;
    public MultiListAdapter adapter;
    /**
     * Consumed by the first window-focus gain, so the rapid-insert extras are imported at most
     * once per instance.
     */
    public boolean pendingRapidInsert = true;
    /**
     * Set at the very start of onDestroy, so isAlive turns false before the system's own
     * isDestroyed does.
     */
    public boolean destroyed = false;
    /**
     * One-shot guard making finishWithResult set a result and finish only once.
     */
    public boolean resultSent = false;
    /**
     * Generation counters: an operation takes ++counter as its id, and any later increment
     * (onDestroy or a cancel method) makes that id stale. copyCounter serves importLocalAudio,
     * videoCounter importFromUri, videoCopyCounter importVideo, extractCounter cancelExtraction
     * and audioCounter generateAudio/cancelResample.
     */
    public long copyCounter = 0;
    public long videoCounter = 0;
    public long videoCopyCounter = 0;
    public long extractCounter = 0;
    public long audioCounter = 0;
    public long teardownCounter = 0;

    public final Handler handler = new Handler(Looper.getMainLooper(), new ImportMessageHandler(0));
    /**
     * Most recently shown loading HUD; dismissCopyHud clears it only while it still refers to the
     * dismissed instance.
     */
    public LoadingDialog copyHud = null;

    /**
     * Project import sources, reversed in onCreate when there is more than one.
     */
    public RMAudioSrc[] audioSources;

    public int pendingAudioId = -1;
    public int downloadId = 0;
    public int selectedIndex = -1;
    public ProgressDialog2 downloadDialog;
    /**
     * videoTask, videoDialog, tempVideoPath and deleteTempVideo describe one running video
     * extraction; cancelExtraction and onDestroy snapshot and null them together.
     */
    public AudioExtractTask videoTask;
    public ProgressDialog2 videoDialog;
    public String tempVideoPath;
    public boolean deleteTempVideo;
    /**
     * audioTask, audioDialog and audioPath describe one running resample; audioPath is the partial
     * output deleted on cancel or teardown.
     */
    public ResampleTask audioTask;
    public ProgressDialog2 audioDialog;
    public String audioPath;

    public ImportAudioActivity() {
        Integer.toHexString(System.identityHashCode(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no current project, audioSources stays null.
        RMPrj project = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (project != null) {
            RMAudioSrc[] source = project.getImportSrcFile();
            // Reversal: index i takes source[length-1-i], so [a,b,c] becomes [c,b,a]; null, empty
            // and one-element arrays are used as they are.
            if (source != null && source.length > 1) {
                audioSources = new RMAudioSrc[source.length];
                for (int i = 0; i < audioSources.length; ++i) {
                    audioSources[i] = source[source.length - 1 - i];
                }
            } else {
                audioSources = source;
            }
        }

        titleTextView.setText(getString(R.string.insert_audio));
        backBtn.setOnClickListener(new ImportClickListener(ImportAudioActivity.this, 0));

        setContentView(R.layout.activity_import_audio);
        sourceList = findViewById(R.id.listViewID);
        ImportAudioSourceView vHeader = new ImportAudioSourceView(this);
        // Header is added before setAdapter, which older ListView versions require.
        sourceList.addHeaderView(vHeader);
        // Each header button shares one listener class, told apart by the integer action code.
        vHeader.wifiTransferButton.setOnClickListener(new ImportClickListener(ImportAudioActivity.this, 1));
        vHeader.localLibButton.setOnClickListener(new ImportClickListener(ImportAudioActivity.this, 2));
        vHeader.recordButton.setOnClickListener(new ImportClickListener(ImportAudioActivity.this, 3));
        vHeader.musicPickerButton.setOnClickListener(new ImportClickListener(ImportAudioActivity.this, 4));
        vHeader.downloadButton.setOnClickListener(new ImportClickListener(ImportAudioActivity.this, 5));
        sourceList.setOnItemClickListener(new ItemClickListener(0, ImportAudioActivity.this));

        miniPlayer = findViewById(R.id.miniPlayerID);
        // Hidden until an item is selected.
        miniPlayer.setVisibility(View.GONE);

        adapter = new MultiListAdapter(this, 0);
        sourceList.setAdapter(adapter);

        // Registered during onCreate because registerForActivityResult must be called before the
        // activity reaches STARTED.
        fileLauncher = registerForActivityResult(new q0_2(1), new TaskDispatcher(0, ImportAudioActivity.this));
    }

    /**
     * True only when not flagged by onDestroy, not finishing and not destroyed; async callbacks
     * use it to skip work on a dead activity.
     */
    public final boolean isAlive() {
        return !destroyed && !isFinishing() && !isDestroyed();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // Code 1 carries a file path in "audioFile" and the mark name in
                        // "markName".
                        String result = data.getStringExtra("audioFile");
                        String repeatId = data.getStringExtra("markName");
                        importLocalAudio(result, repeatId);
                    }
                }
            }
            break;

            case 4: {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            importFromUri(uri);
                        }
                    }
                }
            }
            break;

            case 5: {
                if (resultCode == RESULT_OK && data != null) {
                    Uri videoUri = data.getData();
                    if (videoUri != null) {
                        importVideo(videoUri);
                    }
                }
            }
            break;

            case 6: {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Uri audioUri = data.getData();
                        if (audioUri != null) {
                            importFromUri(audioUri);
                        } else {
                            // With no URI, falls back to the "file_path" extra and uses "bgm_name"
                            // as the mark name.
                            Bundle extras = data.getExtras();
                            String result = extras.getString("file_path");
                            if (result != null) {
                                importLocalAudio(result, extras.getString("bgm_name"));
                            }
                            // Builds one string of "key => value;" pairs from the extras for debug
                            // logging; it runs whether or not a path was found.
                            String str = "Bundle{";
                            for (String key : extras.keySet()) {
                                str = str + " " + key + " => " + extras.getString(key) + ";";
                            }
                            Log.d(str + " }Bundle", "");
                        }
                    }
                }
            }
            break;
        }
    }


    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        miniPlayer.stop();
    }

    @Override
    public final void onStop() {
        super.onStop();
        miniPlayer.stop();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flag is cleared before importing, so later focus changes never repeat the insert.
        if (hasFocus && pendingRapidInsert) {
            pendingRapidInsert = false;
            String localPath = getIntent().getStringExtra("RapidInsertLocalPath");
            String markName = getIntent().getStringExtra("RapidInsertMarkName");
            if (localPath != null && markName != null) {
                // Both extras are overwritten, so the intent no longer carries the original path
                // and mark name.
                getIntent().putExtra("RapidInsertLocalPath", "");
                getIntent().putExtra("RapidInsertMarkName", "");
                importLocalAudio(localPath, markName);
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Flagged first, so any callback that checks isAlive during teardown returns early.
        destroyed = true;
        // Bumping every counter makes every id handed out earlier unequal to the current value.
        copyCounter++;
        videoCounter++;
        extractCounter++;
        videoCopyCounter++;
        audioCounter++;
        teardownCounter++;
        // The id is read and zeroed before cancelling, leaving zero to mean nothing pending.
        int download = downloadId;
        downloadId = 0;
        if (download != 0) {
            ToastUtil.cancel(download);
        }
        Dialog urlDialog = downloadSettingsDialog;
        if (urlDialog != null) {
            try {
                urlDialog.dismiss();
            } catch (RuntimeException e) {
                Log.w("ImportAudio", "Unable to dismiss download settings dialog", e);
            }
            // Cleared only if the field still refers to the dialog just dismissed.
            if (downloadSettingsDialog == urlDialog) {
                downloadSettingsDialog = null;
            }
        }

        dismissDownloadDialog(downloadDialog);

        // Video state is snapshotted and nulled before cancelling, so nothing later sees an active
        // extraction; the temp file is deleted only if deleteTempVideo was set.
        AudioExtractTask task = videoTask;
        ProgressDialog2 dialog = videoDialog;
        String tempPath = tempVideoPath;
        boolean deleteTemp = deleteTempVideo;
        videoTask = null;
        videoDialog = null;
        tempVideoPath = null;
        deleteTempVideo = false;
        if (task != null) {
            try {
                task.cancelled = true;
            } catch (RuntimeException e) {
                Log.w("ImportAudio", "Unable to cancel video extraction during teardown", e);
            }
        }
        dismissProgressDialog(dialog, "video extraction");
        if (deleteTemp) {
            deleteTempVideoFile(tempPath);
        }

        // Same for resampling, except the partial output is always passed to deleteImportFile,
        // which ignores null or empty paths.
        ResampleTask audioTask = this.audioTask;
        ProgressDialog2 dialog2 = audioDialog;
        String output = audioPath;
        this.audioTask = null;
        audioDialog = null;
        audioPath = null;
        if (audioTask != null) {
            try {
                audioTask.cancelled = true;
            } catch (RuntimeException e) {
                Log.w("ImportAudio", "Unable to cancel audio generation during teardown", e);
            }
        }
        dismissProgressDialog(dialog2, "audio generation");
        deleteImportFile(output);
        // Drops every pending message and callback so none runs after destruction.
        handler.removeCallbacksAndMessages(null);
        dismissCopyHud(copyHud);
        super.onDestroy();
    }

    /**
     * Copies an existing file to the project directory under a random UUID name plus the extension
     * from ContentHolder. A missing source does nothing. The display name is markNameObj, or else
     * the part after the last "/": "/sdcard/a/song.mp3" gives "song.mp3", and a path with no slash
     * is kept whole.
     */
    public final void importLocalAudio(String source, String markNameObj) {
        if (!isAlive()) {
            return;
        }
        String ext = ContentHolder.getFileExtension(source);
        String sourceName = source.substring(source.lastIndexOf("/") + 1);
        String targetPath = EZAudioCutMTAPP.instance.projectManager.getProjectDir() + "/" + UUID.randomUUID().toString() + ext;
        boolean sourceExists = new File(source).exists();

        if (sourceExists) {
            String filename;
            if (markNameObj != null) {
                filename = markNameObj;
            } else {
                filename = sourceName;
            }
            // The id is taken only after the source is known to exist and is handed to the task
            // with its HUD.
            long copyId = ++copyCounter;
            LoadingDialog copyLd;
            try {
                copyLd = LoadingDialog.create(ImportAudioActivity.this);
                copyLd.applyStyle();
                copyLd.setLabel(getString(R.string.importing_audio));
                copyLd.applyOptions();
                copyLd.show();
                copyHud = copyLd;
            } catch (WindowManager.BadTokenException e) {
                Log.w("ImportAudio", "Skip local audio copy HUD after Activity window was detached", e);
                return;
            }
            BackgroundJob.execute(null, new AudioImportTask(ImportAudioActivity.this, source, targetPath,
                    copyLd, copyId, filename, 0));
        }
    }

    public final void dismissCopyHud(LoadingDialog dialog) {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (RuntimeException e) {
                Log.e("ImportAudio", "Dismiss copy file HUD failed", e);
            }
            if (copyHud == dialog) {
                copyHud = null;
            }
        }
    }

    public final void importFromUri(Uri source) {
        if (!isAlive()) {
            return;
        }
        // The AdView is built before the second alive check and passed to the import task.
        AdView adViewHolder = new AdView(8, this);
        if (!isAlive()) {
            return;
        }

        long importId = ++videoCounter;
        // Passed to the task as created, with both slots null.
        String[] destinations = new String[2];
        String loadingMsg = getString(R.string.importing_audio);
        LoadingDialog ld;
        try {
            ld = LoadingDialog.create(ImportAudioActivity.this);
            ld.applyStyle();
            ld.setLabel(loadingMsg);
            ld.progress = 100;
            ld.applyOptions();
            ld.show();
            copyHud = ld;
        } catch (WindowManager.BadTokenException e) {
            Log.w("ImportAudio", "Skip provider audio copy HUD after Activity window was detached", e);
            return;
        }
        // Runs on a newly started BackgroundJob thread, unlike importLocalAudio, which uses
        // BackgroundJob.execute.
        new BackgroundJob(null, new AudioImportTask(ImportAudioActivity.this, source, destinations,
                ld, importId, adViewHolder, 1)).start();
    }

    public final void importVideo(Uri source) {
        String projectDir = EZAudioCutMTAPP.instance.projectManager.getProjectDir();
        // The handler is built before the alive check, from the project directory.
        MultiActionHandler interstitialCallback = new MultiActionHandler(ImportAudioActivity.this, projectDir, 3, false);

        if (!isAlive()) {
            return;
        }
        long importId = ++videoCopyCounter;
        String loadingMsg = getString(R.string.importing_video);
        LoadingDialog ld;
        try {
            ld = LoadingDialog.create(ImportAudioActivity.this);
            ld.applyStyle();
            ld.setLabel(loadingMsg);
            ld.progress = 100;
            ld.applyOptions();
            ld.show();
            copyHud = ld;
        } catch (WindowManager.BadTokenException e) {
            Log.w("ImportAudio", "Skip video copy HUD after Activity window was detached", e);
            return;
        }
        // runOnUiThread runs the starter at once when called on the UI thread, otherwise it posts
        // it.
        runOnUiThread(new ImportStarter(ImportAudioActivity.this, ld, importId,
                interstitialCallback, source));
    }

    /**
     * Clears downloadDialog only if it still refers to the dismissed dialog.
     */
    public final void dismissDownloadDialog(ProgressDialog2 progressDialog2) {
        ProgressDialog2 dialog = progressDialog2;
        if (dialog != null) {
            dismissProgressDialog(dialog, "download");
            if (downloadDialog == dialog) {
                downloadDialog = null;
            }
        }
    }

    /**
     * Null-tolerant; a RuntimeException from dismiss is logged with the label instead of
     * propagating.
     */
    public static void dismissProgressDialog(ProgressDialog2 dialog, String label) {
        if (dialog == null) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (RuntimeException e) {
            Log.w("ImportAudio", "Unable to dismiss " + label + " progress dialog", e);
        }
    }

    /**
     * Deletes outputPath only if it is non-empty and differs from currentPath: output "/p/x.wav"
     * with current "/p/x.wav" is kept, since it is the file in use.
     */
    public static void deleteIfChanged(ImportAudioActivity imp, String outputPath, String currentPath) {
        if (outputPath != null && !outputPath.isEmpty() && !outputPath.equals(currentPath)) {
            deleteImportFile(outputPath);
        }
    }

    /**
     * Deletes fileName inside directory filePath; a failed delete is only logged.
     */
    public static void deleteDownloadFile(ImportAudioActivity imp, String filePath, String fileName) {
        File file = new File(filePath, fileName);
        if (file.exists() && !file.delete()) {
            Log.w("ImportAudio", "Unable to delete incomplete audio download: " + file.getAbsolutePath());
        }
    }

    /**
     * No-op for null or empty paths; a failed delete is only logged.
     */
    public static void deleteImportFile(String outputPath) {
        if (outputPath == null || outputPath.isEmpty()) {
            return;
        }
        File file = new File(outputPath);
        if (file.exists() && !file.delete()) {
            Log.w("ImportAudio", "Unable to delete incomplete import: " + outputPath);
        }
    }

    public static void deleteTempVideoFile(String outputPath) {
        if (outputPath == null || outputPath.isEmpty()) {
            return;
        }
        File file = new File(outputPath);
        if (file.exists() && !file.delete()) {
            Log.w("ImportAudio", "Unable to delete temporary video: " + outputPath);
        }
    }

    /**
     * A dead activity only deletes outputPath. Otherwise it claims a new audioCounter id and shows
     * a non-cancelable progress dialog whose ImportCancelListener shares the userDismissed flag.
     * It then starts the ResampleTask with an ImportExtractionCallback. A failed show or start
     * goes through cancelResample, which clears state and deletes the partial output.
     */
    public static void generateAudio(ImportAudioActivity imp, String outputPath,
                                     String srcPath, Boolean shouldDelete) {
        if (!imp.isAlive()) {
            deleteImportFile(outputPath);
            return;
        }
        ResampleTask generateAudioRunnable = new ResampleTask(outputPath, shouldDelete, true);
        AtomicBoolean userDismissed = new AtomicBoolean(false);
        long extractId = ++imp.audioCounter;
        String loadingMsg = imp.getString(R.string.gen_wav);
        LayoutInflater lay = (LayoutInflater) imp.getSystemService(LAYOUT_INFLATER_SERVICE);
        ProgressDialog2 progressDialog = new ProgressDialog2(imp);
        View layout = lay.inflate(R.layout.dialog_progress_rm, null);
        progressDialog.addContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
        lp.width = (int) (lp.width * .90f);
        progressDialog.getWindow().setAttributes(lp);
        if (loadingMsg != null) {
            progressDialog.postDetail(loadingMsg);
        }
        // Touch-outside and back can't close it; only its dialogListener reacts.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.dialogListener = new ImportCancelListener(imp, userDismissed, extractId,
                generateAudioRunnable, progressDialog, 1);

        // Recorded before show(), so a cancelResample called when show fails finds the matching
        // task and id.
        imp.audioTask = generateAudioRunnable;
        imp.audioDialog = progressDialog;
        imp.audioPath = outputPath;
        boolean spectrumStarted;
        try {
            progressDialog.show();
        } catch (WindowManager.BadTokenException e) {
            Log.w("ImportAudio", "Skip audio generation dialog after Activity window was detached", e);
            // shouldCancel is false because the task never started, and deletePartial is true to
            // remove any output.
            imp.cancelResample(extractId, generateAudioRunnable, progressDialog, false, true);
            return;
        }
        spectrumStarted = false;
        // A RuntimeException from start is logged and treated like start returning false.
        try {
            spectrumStarted = generateAudioRunnable.start(new ImportExtractionCallback(imp, extractId,
                    userDismissed, progressDialog, generateAudioRunnable, outputPath, srcPath, 1));
        } catch (RuntimeException e) {
            Log.e("ImportAudio", "Unable to start audio generation", e);
        }

        if (!spectrumStarted) {
            imp.cancelResample(extractId, generateAudioRunnable, progressDialog, false, true);
            if (imp.isAlive()) {
                // The alert is shown only while the activity is still alive.
                DialogUtils.showAlert(imp, imp.getString(R.string.import_audio_failed), null);
            }
        }
    }

    public final void finishWithResult(String storageName, String markName) {
        // The interstitial check runs before the one-shot guard, whenever the activity is alive
        // and not ad-free.
        if (ActivityUtils.isActivityAlive(this) && !ActivityUtils.isAdFree()) {
            AdView interstitialAd = AdManager.getAdView();
            if (interstitialAd != null) {
                interstitialAd.show();
            }
        }
        if (resultSent || !isAlive()) {
            return;
        }
        // Set before finish() so any later call returns early.
        resultSent = true;
        Intent intent = new Intent();
        intent.putExtra("storageName", storageName);
        intent.putExtra("markName", markName);
        setResult(RESULT_OK, intent);
        finish();
        // Zero animations remove the exit transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Acts only when extractId equals audioCounter and task is the registered one. Then it bumps
     * the counter, nulls the fields, optionally flags the task cancelled, dismisses the dialog,
     * optionally deletes the partial output and returns true. Example: generateAudio raised
     * audioCounter to 5, so a call carrying id 4 only dismisses its dialog and returns false.
     */
    public final boolean cancelResample(long extractId, ResampleTask task, ProgressDialog2 progressDialog2, boolean shouldCancel, boolean deletePartial) {
        ProgressDialog2 dialog = progressDialog2;
        if (extractId == audioCounter && audioTask == task) {

            audioCounter++;
            String partialPath = audioPath;
            audioTask = null;
            audioDialog = null;
            audioPath = null;
            if (shouldCancel) {
                try {
                    task.cancelled = true;
                } catch (RuntimeException e) {
                    Log.w("ImportAudio", "Unable to cancel audio generation", e);
                }
            }
            dismissProgressDialog(dialog, "audio generation");
            if (deletePartial) {
                deleteImportFile(partialPath);
            }
            return true;
        }
        dismissProgressDialog(dialog, "audio generation");
        return false;
    }

    /**
     * Same ownership check against extractCounter and videoTask; the temp video is deleted only if
     * deleteTempVideo was set when the state was taken.
     */
    public final boolean cancelExtraction(long extractId, AudioExtractTask task, ProgressDialog2 progressDialog2, boolean shouldCancel) {
        ProgressDialog2 dialog = progressDialog2;
        if (extractId == extractCounter && videoTask == task) {
            extractCounter++;
            String partialPath = tempVideoPath;
            boolean deletePartial = deleteTempVideo;
            videoTask = null;
            videoDialog = null;
            tempVideoPath = null;
            deleteTempVideo = false;
            if (shouldCancel) {
                try {
                    task.cancelled = true;
                } catch (RuntimeException e) {
                    Log.w("ImportAudio", "Unable to cancel video extraction", e);
                }
            }
            dismissProgressDialog(dialog, "video extraction");
            if (deletePartial) {
                deleteTempVideoFile(partialPath);
            }
            return true;
        }
        dismissProgressDialog(dialog, "video extraction");
        return false;
    }
}
