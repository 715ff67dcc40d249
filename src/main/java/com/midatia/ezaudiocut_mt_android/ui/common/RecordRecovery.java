/*
 * Runs recovery of a cached recording for a host Activity, and also backs a set of chip-selection
 * helpers and an audio preview dialog builder. The constructor picks the role, because each method
 * casts the shared fields owner, content and attachment to its own type, so a method only works on
 * an instance built by the matching constructor. In the recovery role, startRecovery registers
 * this object as the callback of the controller's shared ProcessState under that state's lock,
 * shows a progress dialog, sorts the pending cache into a RecordItem status and passes playable
 * items to a background thread. release tears this down: it detaches the callback, closes the
 * dialog and clears the Activity reference, and afterwards startRecovery returns at once. In the
 * chip role, a HashSet of chip ids holds the selection and a HashMap finds the chip for an id.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRecordInfo.ProcessState;
import com.midatia.core.RMRecordInfo.ProgressRunnable;
import com.midatia.core.RMRecordInfo.RMRecordCacheInfo;
import com.midatia.core.RMRecordInfo.RecordItem;
import com.midatia.core.RMRecordInfo.SaveExitCallback;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.newstudio_android_cn.R;
import app.projectopen.RecordingController;
import app.tasks.TaskRunnable;
import audiofile.AudioFileUtil;
import app.project.ActiveProject;
import app.logging.ErrorLogger;
import chips.ChipGroupHolder;
import chips.ChipSelectionListener;
import app.actions.ActionListener;
import app.audioselect.AudioSelectDialog;
import app.util.TimeFormatter;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

public final class RecordRecovery {
    /**
     * Holds a WeakReference to the host Activity in the recovery role, a HashMap from chip id to
     * Chip for the no-argument constructor, a Context for the preview dialog, or a clip model;
     * methods cast it without checking which.
     */
    public final Object owner;
    /**
     * Holds the RecordingController in the recovery role, the HashSet of selected chip ids in the
     * chip role, the audio model read by createPreviewDialog, or a text, depending on the
     * constructor.
     */
    public Object content;
    /**
     * Chooses the portrait preview layout, is passed to the controller's cache checks as the
     * studio-mode argument during recovery, and must be true for getFirstSelectedId to report a
     * selection.
     */
    public boolean mode;
    /**
     * In the recovery role it marks the object released: release sets it and returns early on
     * later calls, and startRecovery does nothing while it is set. In the preview role it decides
     * whether the extra-info view is visible.
     */
    public boolean flag;
    /**
     * Holds the current ProgressDialog2 during recovery, a ChipGroupHolder for resetChipGroup, or
     * an ActionListener handed to the preview dialog; null means there is none.
     */
    public Object attachment;

    /**
     * Requires the Activity to implement RecordRecoveryHost; otherwise the error is logged and
     * throw null raises a NullPointerException, so no instance is made. The Activity is kept only
     * through a WeakReference, so this object, which the shared ProcessState may hold as its
     * callback, does not by itself keep the Activity reachable.
     */
    public RecordRecovery(Activity activity, boolean isTablet) {
        if (!(activity instanceof RecordRecoveryHost)) {
            ErrorLogger.fail("Record recovery Activity must implement Host");
            throw null;
        }
        owner = new WeakReference<>(activity);
        this.mode = isTablet;
        // The application's project manager is the object that release and startRecovery cast to
        // RecordingController.
        content = EZAudioCutMTAPP.instance.projectManager;
    }

    /**
     * Adds the chip's id to the selection and checks the chip; returns false without any change if
     * the id is already selected. When getFirstSelectedId reports a current selection, that chip
     * is looked up in the id map and deselected first, so with mode set the earlier chip is
     * replaced rather than joined, as long as it is registered in the map.
     */
    public boolean selectChip(Chip chip) {
        int id = chip.getId();
        HashSet set = (HashSet) content;
        if (set.contains(id)) {
            return false;
        }
        Chip previous = (Chip) ((HashMap) owner).get(getFirstSelectedId());
        if (previous != null) {
            // keepLast is false here so that even the last remaining selection can be removed to
            // make room for the new one.
            deselectChip(previous, false);
        }
        boolean added = set.add(id);
        if (!chip.isChecked()) {
            chip.setChecked(true);
        }
        return added;
    }

    /**
     * Builds the audio preview dialog but does not show it. It uses the Context in owner, the
     * audio model in content and the ActionListener in attachment; when content or attachment is
     * null, the matching parts of the dialog are left unset.
     */
    public AudioSelectDialog createPreviewDialog() {
        Context context = (Context) owner;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AudioSelectDialog dialog = new AudioSelectDialog(context);
        dialog.addContentView(inflater.inflate(mode ? R.layout.dialog_audio_preview_port : R.layout.dialog_audio_preview,
                null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        int visibility = flag ? View.VISIBLE : View.GONE;
        dialog.extraInfoView.setVisibility(visibility);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The window is narrowed to 70 percent of the width its attributes report, truncated to an
        // int; for example, 1000 becomes 700.
        int width = (int) (lp.width * 0.7F);
        lp.width = width;
        if (mode && width < 500) {
            lp.width = width;
        }
        dialog.getWindow().setAttributes(lp);

        RMAudioListModel audioFile = (RMAudioListModel) content;
        if (audioFile != null) {
            dialog.audioModel = audioFile;
            dialog.nameText.setText(audioFile.getFileName());
            dialog.nameText.setHint(audioFile.getFileName());

            String str = ActiveProject.formatDate(audioFile.getCreateDate(), 1);
            dialog.dateText.setText(str);

            // The playback position label starts at zero.
            str = TimeFormatter.formatDuration(0L);
            dialog.currentTimeText.setText(str);

            str = TimeFormatter.formatDuration(audioFile.getDuration());
            dialog.durationText.setText(str);

            str = audioFile.getFileType().toUpperCase();
            dialog.typeText.setText(str);

            dialog.sourceText.setText(audioFile.getSouceType());

            str = audioFile.getLocationString();
            if (str != null) {
                dialog.locationText.setText(str);
            }

            // Converts bytes to mebibytes with one decimal place; for example, 5,767,168 bytes
            // gives 5.5M. String.format uses the default locale here, so the decimal separator
            // follows the device setting.
            str = String.format("%.01fM", Float.valueOf(audioFile.getFileSize() / 1024.0F / 1024.0F));
            dialog.sizeText.setText(str);
        }

        // An ActionListener in attachment is wired into the dialog; without one, the dialog's own
        // listener field is left as it was.
        ActionListener listener = (ActionListener) attachment;
        if (listener != null) {
            dialog.actionListener = listener;
        }
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Closes the recovery progress dialog if it is showing and forgets it in every case.
     */
    public void dismissDialog() {
        ProgressDialog2 d = (ProgressDialog2) attachment;
        // The field is cleared before dismissing, so even a failed dismiss leaves no stale dialog
        // for showProgressDialog or a later call to find.
        attachment = null;
        if (d != null) {
            // A RuntimeException from the dismiss is logged as a warning and swallowed, so release
            // can still go on to clear the Activity reference.
            try {
                if (d.isShowing()) {
                    d.dismiss();
                    return;
                }
            } catch (RuntimeException ex) {
                Log.w("RMRecordRecoveryUI", "\u5173\u95ed\u5f55\u97f3\u6062\u590d\u8fdb\u5ea6\u6846\u5931\u8d25", ex);
                return;
            }
        }
    }

    /**
     * Returns the ids of the group's Chip children that are in the selection, in the group's child
     * order rather than set order; selected ids with no matching child are left out. The selection
     * is copied first, so the loop reads a snapshot.
     */
    public ArrayList getSelectedChips(ViewGroup group) {
        HashSet selectedIds = new HashSet<>((HashSet) content);
        ArrayList result = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Chip && selectedIds.contains(child.getId())) {
                result.add(Integer.valueOf(child.getId()));
            }
        }
        return result;
    }

    /**
     * Reports a selected id only when mode is true and the selection is non-empty, otherwise -1.
     * When several ids are selected, which one comes back depends on HashSet iteration order.
     */
    public int getFirstSelectedId() {
        HashSet set = (HashSet) content;
        if (mode && !set.isEmpty()) {
            return (Integer) set.iterator().next();
        }
        return -1;
    }

    /**
     * Calls the holder's listener with the holder's group, but only when the listener's own chip
     * group is in single-selection mode. Nothing happens when attachment or its listener is null.
     * The listener is also cast to ChipGroupHolder, so it must be one.
     */
    public void resetChipGroup() {
        ChipGroupHolder holder = (ChipGroupHolder) attachment;
        if (holder != null) {
            new HashSet<>((HashSet) content);
            ChipGroup group = holder.chipGroup;
            ChipSelectionListener listener = holder.listener;
            if (listener != null) {
                getSelectedChips(group);
                ChipGroup listenerGroup = ((ChipGroupHolder) listener).chipGroup;
                if (listenerGroup.isSingleSelection()) {
                    listenerGroup.getCheckedChipId();
                    listener.onSelectionChanged(group);
                }
            }
        }
    }

    /**
     * Tears down the recovery role once; later calls return at once because flag is already set.
     */
    public void release() {
        if (flag) {
            return;
        }
        flag = true;
        // Only the controller's existing state is touched; none is created here.
        ProcessState processState = ((RecordingController) content).recoveryState;
        if (processState != null) {
            Object lock = processState.lock;
            synchronized (lock) {
                // The callback is cleared under the state's lock, and only if it still points to
                // this object, so a newer RecordRecovery that registered in the meantime stays
                // hooked up.
                if (processState.callback == this) {
                    processState.callback = null;
                }
            }
        }
        dismissDialog();
        ((WeakReference) owner).clear();
    }

    /**
     * Shows a non-cancelable progress dialog when the host Activity is usable and no dialog is
     * already showing; otherwise it does nothing.
     */
    public void showProgressDialog() {
        // getActivity returns null for a collected, finishing or destroyed Activity, and in that
        // case no dialog is built.
        Context context = getActivity();
        if (context != null) {
            Dialog current = (ProgressDialog2) attachment;
            if (current == null || !current.isShowing()) {
                try {
                    String resourceString = context.getString(R.string.processing);
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    ProgressDialog2 dialog2 = new ProgressDialog2(context);
                    dialog2.addContentView(inflater.inflate(R.layout.dialog_progress_rm, null),
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT));
                    WindowManager.LayoutParams params = dialog2.getWindow().getAttributes();
                    // The window width becomes 90 percent of the attribute width, truncated to an
                    // int.
                    params.width = (int) (params.width * 0.9F);
                    dialog2.getWindow().setAttributes(params);
                    if (resourceString != null) {
                        dialog2.postDetail(resourceString);
                    }
                    // Touches outside the dialog and the back key cannot close it; it is closed
                    // through dismissDialog.
                    dialog2.setCanceledOnTouchOutside(false);
                    dialog2.setCancelable(false);
                    attachment = dialog2;
                    dialog2.hideCancelButton();
                    ((ProgressDialog2) attachment).updateProgress(0);
                    ((ProgressDialog2) attachment).show();
                    return;
                } catch (RuntimeException ex) {
                    // If building or showing fails, the exception is logged and attachment is
                    // cleared, so dismissDialog and the next showProgressDialog see no dialog.
                    Log.e("RMRecordRecoveryUI", "\u663e\u793a\u5f55\u97f3\u6062\u590d\u8fdb\u5ea6\u6846\u5931\u8d25",
                            ex);
                    attachment = null;
                    return;
                }
            }
        }
    }

    /**
     * Starts recovery of the pending recording cache, or re-attaches to a recovery that is already
     * under way. First it hooks this object onto the controller's shared state, so a task that is
     * running or already finished reports here; if a task is running, it only shows the progress
     * dialog. Otherwise, when the controller reports a recoverable cache, it claims the state and
     * classifies the cache into a RecordItem. It then either finishes at once with that item or
     * starts a background thread for items with status 1 or 2.
     */
    public void startRecovery() {
        if (!this.flag) {
            // While the controller's playState is 3, the method logs and returns without
            // registering a callback or showing anything.
            if (((RecordingController) content).playState == 3) {
                Log.i("RMRecordRecoveryUI",
                        "\u6d3b\u52a8\u5f55\u97f3\u4ecd\u5728\u7ee7\u7eed\uff0c\u8df3\u8fc7\u5f55\u97f3\u7f13\u5b58\u6062\u590d");
                return;
            }
            // Attach to a recovery task that is already running or has a pending result
            ProcessState attached = ((RecordingController) content).obtainRecoveryState();
            // Becoming the callback and reading running, stage, fraction and result happen under
            // one lock, so they form a single snapshot. Replays are posted to the state's handler
            // rather than run on this thread.
            synchronized (attached.lock) {
                attached.callback = this;
                Handler handler = attached.handler;
                boolean running = attached.running;
                int stage;
                // A running task past stage 0 replays its last stage and fraction; for example,
                // stage 2 at 0.4 posts a ProgressRunnable carrying 2 and 0.4. A running task still
                // at stage 0 has nothing to replay.
                if (running && (stage = attached.stage) != 0) {
                    float fraction = attached.fraction;
                    handler.post(new ProgressRunnable(attached, this, stage, fraction));
                } else if (!running) {
                    SaveExitCallback result = attached.result;
                    if (result != null) {
                        handler.post(new androidx.fragment.app.j_2(attached, this, result, 1));
                    }
                }
            }
            // If a task is still running, its progress dialog is shown again when the controller
            // still reports a recoverable cache, and no second task is started.
            ProcessState existing = ((RecordingController) content).recoveryState;
            if (existing != null) {
                boolean running;
                synchronized (existing.lock) {
                    running = existing.running;
                }
                if (running) {
                    if (((RecordingController) content).hasRecoverableCache(this.mode)) {
                        showProgressDialog();
                        return;
                    }
                    return;
                }
            }
            // hasRecoverableCache receives mode, the same value used below as the studio-mode
            // argument when the cache is classified.
            if (((RecordingController) content).hasRecoverableCache(this.mode)) {
                showProgressDialog();
                RecordingController controller = (RecordingController) content;
                boolean studioMode = this.mode;
                ProcessState recovery = controller.obtainRecoveryState();
                // The state is claimed under its lock. If another caller set running in the
                // meantime, this call only replays that task's progress and returns. Otherwise
                // running is set and stage, fraction and result are reset, so a replay cannot
                // deliver values from an earlier task.
                synchronized (recovery.lock) {
                    recovery.callback = this;
                    boolean running = recovery.running;
                    if (running) {
                        Handler handler = recovery.handler;
                        if (running) {
                            int stage = recovery.stage;
                            if (stage != 0) {
                                float fraction = recovery.fraction;
                                handler.post(new ProgressRunnable(recovery, this, stage, fraction));
                                return;
                            }
                        }
                        if (!running) {
                            SaveExitCallback result = recovery.result;
                            if (result != null) {
                                handler.post(new androidx.fragment.app.j_2(recovery, this, result, 1));
                            }
                        }
                        return;
                    }
                    recovery.running = true;
                    recovery.stage = 0;
                    recovery.fraction = 0.0F;
                    recovery.result = null;
                }
                // Stage 1 with fraction 0 is reported before classification begins; classification
                // itself runs on the calling thread.
                recovery.cancelled = false;
                recovery.updateProgress(1, 0.0F);
                RecordingController recoveryController = recovery.engine;
                RecordItem item;
                resolve: {
                    // Without a project the item gets status 3, the same status given when there
                    // is no pending cache.
                    if (recoveryController.project == null) {
                        item = RecordItem.create(3, null, null);
                    } else {
                        RMPrj project = recoveryController.project;
                        ReentrantLock lock = project.lock;
                        // The project lock covers only the reads of the two record infos and the
                        // file lookup; the file checks further down run after it is released.
                        lock.lock();
                        RMRecordCacheInfo cache;
                        File file;
                        try {
                            RMRecordCacheInfo restored = project.mergedRecordInfo;
                            cache = project.pendingRecordInfo;
                            // A pending info that is the same object as the merged one counts as
                            // nothing to recover.
                            if (restored == cache) {
                                cache = null;
                            }
                            if (cache == null) {
                                file = null;
                            } else {
                                file = cache.resolveAudioFile(RMPrj.cacheDirFor(project.getPrjName()));
                            }
                        } finally {
                            lock.unlock();
                        }
                        String projectKey = project.getPrjName();
                        // The extension comes from audioFormat when that is non-empty after
                        // trimming, lower-casing and dropping one leading dot; for example, "
                        // .WAV" gives "wav". Otherwise it is the text after the last dot of
                        // filePath; for example, "take.M4A" gives "m4a". It stays empty when there
                        // is no dot or the dot is the last character.
                        String extension = "";
                        if (cache == null) {
                            item = RecordItem.create(3, null, null);
                        } else {
                            String audioFormat = cache.audioFormat;
                            String filePath = cache.filePath;
                            String format;
                            if (audioFormat == null) {
                                format = "";
                            } else {
                                format = audioFormat.trim().toLowerCase(Locale.US);
                            }
                            if (format.startsWith(".")) {
                                format = format.substring(1);
                            }
                            if (format.length() > 0) {
                                extension = format;
                            } else if (filePath != null) {
                                // 46 is the character code of '.'.
                                int dotIndex = filePath.lastIndexOf(46);
                                if (dotIndex >= 0 && dotIndex != filePath.length() - 1) {
                                    extension = filePath.substring(dotIndex + 1).toLowerCase(Locale.US);
                                }
                            }
                            // The checks run in order and the first one that fails sets the
                            // status: 4 cache belongs to another project, 5 studio mode differs, 6
                            // no file resolved, 7 file missing or not a regular file, 8 shorter
                            // than 16 bytes, 9 header read failed, 11 unsupported extension, 10
                            // header does not match the extension.
                            if (!cache.isForProject(projectKey)) {
                                item = RecordItem.create(4, cache, file);
                            } else {
                                boolean forStudioMode = cache.isForStudioMode(studioMode);
                                // formatIndex starts at 5, and wav keeps that value because its
                                // case below assigns nothing.
                                int formatIndex = 5;
                                if (!forStudioMode) {
                                    item = RecordItem.create(5, cache, file);
                                } else if (file == null) {
                                    item = RecordItem.create(6, cache, null);
                                } else if (file.exists() && file.isFile()) {
                                    if (file.length() < 16L) {
                                        item = RecordItem.create(8, cache, file);
                                    } else {
                                        byte[] header;
                                        try {
                                            // An IOException or SecurityException while reading
                                            // the header gives status 9 and leaves the resolve
                                            // block, skipping every later check.
                                            header = AudioFileUtil.readBytes(file);
                                        } catch (IOException | SecurityException ex) {
                                            item = RecordItem.create(9, cache, file);
                                            break resolve;
                                        }
                                        int kind;
                                        // kind groups the extensions: 1 for aac, mp3, wav and
                                        // wave; 2 for flac; 3 for aif, aifc and aiff; 4 for m4a
                                        // and mp4. Anything else gets 5 and ends with status 11.
                                        switch (extension) {
                                            case "aac":
                                            case "mp3":
                                            case "wav":
                                            case "wave":
                                                kind = 1;
                                                break;
                                            case "aif":
                                            case "aifc":
                                            case "aiff":
                                                kind = 3;
                                                break;
                                            case "m4a":
                                            case "mp4":
                                                kind = 4;
                                                break;
                                            case "flac":
                                                kind = 2;
                                                break;
                                            default:
                                                kind = 5;
                                                break;
                                        }
                                        if (kind == 5) {
                                            item = RecordItem.create(11, cache, file);
                                        } else {
                                            // formatIndex picks the header test below. aif, aifc
                                            // and aiff share one test, as do m4a and mp4, and wav
                                            // and wave.
                                            switch (extension) {
                                                case "aac":
                                                    formatIndex = 0;
                                                    break;
                                                case "aif":
                                                    formatIndex = 1;
                                                    break;
                                                case "m4a":
                                                    formatIndex = 2;
                                                    break;
                                                case "mp3":
                                                    formatIndex = 3;
                                                    break;
                                                case "mp4":
                                                    formatIndex = 4;
                                                    break;
                                                case "wav":
                                                    break;
                                                case "aifc":
                                                    formatIndex = 6;
                                                    break;
                                                case "aiff":
                                                    formatIndex = 7;
                                                    break;
                                                case "flac":
                                                    formatIndex = 8;
                                                    break;
                                                case "wave":
                                                    formatIndex = 9;
                                                    break;
                                                default:
                                                    formatIndex = -1;
                                                    break;
                                            }
                                            // Check that the file header matches the declared audio format
                                            boolean valid;
                                            // Leaving the switch normally sets valid to true,
                                            // break invalid sets it to false, and break check
                                            // leaves with valid already assigned.
                                            check: {
                                                invalid: {
                                                    switch (formatIndex) {
                                                        // aac passes when any 0xFF byte is followed by a
                                                        // byte that equals 0xF0 under mask 0xF6. For
                                                        // example, FF F1 passes because 0xF1 & 0xF6 is 0xF0,
                                                        // while FF F3 gives 0xF2 and fails. Reaching the
                                                        // last byte without a match is invalid.
                                                        case 0:
                                                            {
                                                                int pos = 0;
                                                                while (true) {
                                                                    int nextPos = pos + 1;
                                                                    if (nextPos >= header.length) {
                                                                        break invalid;
                                                                    }
                                                                    int first = header[pos] & 0xff;
                                                                    byte next = header[nextPos];
                                                                    if (first == 255 && (next & 0xf6) == 240) {
                                                                        break;
                                                                    }
                                                                    pos = nextPos;
                                                                }
                                                                break;
                                                            }
                                                        case 1:
                                                        case 6:
                                                        case 7:
                                                            // The AIFF family needs at least 12 bytes, with FORM
                                                            // at offset 0 and AIFF or AIFC at offset 8; either
                                                            // form type is accepted for all three extensions.
                                                            if (header.length >= 12 && AudioFileUtil.matchesAt(header, 0, "FORM")
                                                                    && (AudioFileUtil.matchesAt(header, 8, "AIFF")
                                                                    || AudioFileUtil.matchesAt(header, 8, "AIFC"))) {
                                                                break;
                                                            }
                                                            break invalid;
                                                        case 2:
                                                        case 4:
                                                            // m4a and mp4 need at least 12 bytes and ftyp at
                                                            // offset 4.
                                                            if (header.length >= 12 && AudioFileUtil.matchesAt(header, 4, "ftyp")) {
                                                                break;
                                                            }
                                                            break invalid;
                                                        case 3:
                                                            // mp3 passes at once when ID3 is at offset 0.
                                                            // Otherwise it scans for a 0xFF byte whose next byte
                                                            // has its top three bits set and whose fields meet
                                                            // the rules below. It is invalid if the scan runs
                                                            // out before a third byte is available.
                                                            if (!AudioFileUtil.matchesAt(header, 0, "ID3")) {
                                                                int pos = 0;
                                                                while (true) {
                                                                    int thirdPos = pos + 2;
                                                                    if (thirdPos >= header.length) {
                                                                        break invalid;
                                                                    }
                                                                    int first = header[pos] & 0xff;
                                                                    pos++;
                                                                    byte second = header[pos];
                                                                    int secondBits = second & 0xff;
                                                                    int thirdBits = header[thirdPos] & 0xff;
                                                                    if (first == 255 && (second & 0xe0) == 224) {
                                                                        int bitrateIndex = thirdBits >> 4 & 0xf;
                                                                        // Bits 3-4 of the second byte must not be 1 and its
                                                                        // bits 1-2 must not be 0, bitrateIndex must not be 0
                                                                        // or 15, and bits 2-3 of the third byte must not be
                                                                        // 3. For example, FF FB 90 passes, with field values
                                                                        // 3, 1, index 9 and 0.
                                                                        if ((secondBits >> 3 & 3) != 1 && (secondBits >> 1 & 3) != 0
                                                                                && bitrateIndex != 0 && bitrateIndex != 15
                                                                                && (thirdBits >> 2 & 3) != 3) {
                                                                            break;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            break;
                                                        // wav and wave need at least 12 bytes, RIFF or RF64
                                                        // at offset 0, and WAVE at offset 8; a failure falls
                                                        // through to the default case and is invalid.
                                                        case 5:
                                                        case 9:
                                                            if (header.length >= 12 && (AudioFileUtil.matchesAt(header, 0, "RIFF")
                                                                    || AudioFileUtil.matchesAt(header, 0, "RF64"))
                                                                    && AudioFileUtil.matchesAt(header, 8, "WAVE")) {
                                                                valid = true;
                                                                break check;
                                                            }
                                                        default:
                                                            valid = false;
                                                            break check;
                                                        // flac only needs fLaC at offset 0.
                                                        case 8:
                                                            valid = AudioFileUtil.matchesAt(header, 0, "fLaC");
                                                            break check;
                                                    }
                                                    valid = true;
                                                    break check;
                                                }
                                                valid = false;
                                            }
                                            if (!valid) {
                                                item = RecordItem.create(10, cache, file);
                                            } else {
                                                // A matching header gives status 1 for kind 1 and
                                                // status 2 for any other kind, and the item records
                                                // the kind along with the cache and file.
                                                int itemStatus = kind == 1 ? 1 : 2;
                                                file.length();
                                                item = new RecordItem(itemStatus, kind, cache, file);
                                            }
                                        }
                                    }
                                } else {
                                    item = RecordItem.create(7, cache, file);
                                }
                            }
                        }
                    }
                }
                // Any status other than 1 or 2 ends the task here: the item is passed to finish
                // inside a SaveExitCallback with code 2.
                int status = item.status;
                if (status != 1 && status != 2) {
                    recovery.finish(new SaveExitCallback(2, item, 0));
                    return;
                }
                // Items with status 1 or 2 move to stage 2 and continue on a new thread named
                // RMRecordRecoveryPrepare, which carries the state and the item.
                recovery.updateProgress(2, 0.0F);
                TaskRunnable detect = new TaskRunnable(recovery, 2, item);
                new Thread(detect, "RMRecordRecoveryPrepare").start();
                return;
            }
        }
    }

    /**
     * Removes the chip's id and unchecks the chip; returns false without any change if the id was
     * not selected. With keepLast, the only remaining selection cannot be removed: the chip is
     * re-checked and false is returned, so the group does not end up empty.
     */
    public boolean deselectChip(Chip chip, boolean keepLast) {
        int id = chip.getId();
        HashSet set = (HashSet) content;
        if (!set.contains(id)) {
            return false;
        }
        if (keepLast && set.size() == 1 && set.contains(id)) {
            chip.setChecked(true);
            return false;
        }
        boolean removed = set.remove(id);
        if (chip.isChecked()) {
            chip.setChecked(false);
        }
        return removed;
    }

    /**
     * Returns the host Activity only while it is still referenced, not finishing and not
     * destroyed; callers treat null as meaning there is no UI to update.
     */
    public Activity getActivity() {
        Activity activity = (Activity) ((WeakReference) owner).get();
        if (activity != null && !activity.isFinishing()) {
            if (activity.isDestroyed()) {
                return null;
            }
            return activity;
        }
        return null;
    }

    /**
     * Chip role: starts with an empty id-to-chip map and an empty selection. mode starts false, so
     * getFirstSelectedId returns -1 until mode is set.
     */
    public RecordRecovery() {
        owner = new HashMap<>();
        content = new HashSet<>();
    }

    /**
     * Stores the clip and its two texts in the shared fields; isTablet goes to mode and isTablet2
     * to flag.
     */
    public RecordRecovery(boolean isTablet, RMClipListModel clip, String text, String extraText, boolean isTablet2) {
        this.mode = isTablet;
        owner = clip;
        content = text;
        attachment = extraText;
        this.flag = isTablet2;
    }

    /**
     * Preview role with flag preset to true and mode false, so createPreviewDialog shows the
     * extra-info view and uses the non-portrait layout; content and attachment stay null until
     * they are set.
     */
    public RecordRecovery(Context context) {
        mode = false;
        flag = true;
        owner = context;
    }
}
