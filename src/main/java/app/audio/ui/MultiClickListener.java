/*
 * Runs one of ten click actions chosen by the type given at construction, casting data and owner
 * to what that action needs. Type 0 turns pasted text into a submitted background download behind
 * a non-cancellable progress dialog. Type 1 toggles a row's selection or opens a preview in an
 * audio list, 2 opens a media details screen, and 3 to 5 close a settings panel. Type 6 and the
 * default delete a volume point, 7 starts silence removal on a worker thread, and 8 posts loudness
 * settings. Each type must be paired with matching data and owner objects, since a mismatch throws
 * ClassCastException on click.
 */
package app.audio.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.activity.ComponentActivity;

import app.state.StateHolder;

import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.PasteUrlDialog;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.common.RecordRecovery;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMDelaySettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMEQSettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMReverbSettingView;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.audios.NewAudioListFragment;

import droidninja.filepicker.MediaDetailsActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.melmeno.MuteRemoveDialog;
import app.melmeno.NoiseSettingsDialog;
import app.melmeno.TrackEditHandler;

import app.audio.processing.ClipProcessDelegate;
import app.audio.processing.LoundNormStarter;
import app.audio.processing.ProgressDialogClickListener;
import app.audio.processing.TaskProgressCallback;
import app.audio.processing.TempAudioFiles;
import app.audio.processing.UiActionRunnable;

import app.list.MediaListAdapter;
import app.audio.AudioConfig;
import app.audio.AudioFormat;
import app.audioselect.ListItemHolder;
import app.clipzip.ClipZipContext;
import app.core.DownloadRunnable;
import app.core.ServiceHolder;
import app.core.TypedHolder;
import app.errors.Errors;
import app.ads.AdView;
import app.executor.DownloadFuture;
import app.executor.ExecutorSupplier;
import app.compat.ContentHolder;
import app.handlers.TaskHandler;
import app.events.ImportTask;
import app.helpers.IntentFactory;
import app.util.PathUtils;
import app.pickeradapter.MediaHolder;
import app.pickermodel.MediaItem;
import solraren.MediaPickerState;
import app.project.ActiveProject;
import app.receivers.TaskResultReceiver;
import app.request.DownloadTask;
import app.task2.TaskRunner;
import app.recycle.ui.MultiSelectActionCallback;
import app.tasks.PreferenceWriter;
import app.editor.TrackOperationHandler;

public final class MultiClickListener implements View.OnClickListener {
    /**
     * Branch selector for onClick. Values 0 to 8 have their own case, and anything else, negatives
     * included, runs the default volume-point branch.
     */
    public final int type;
    /**
     * Cast per branch. For type 0, data is the PasteUrlDialog and owner the ImportAudioActivity;
     * for type 3, data is the FrameLayout and owner the settings view inside it.
     */
    public final Object data;
    public final Object owner;

    public MultiClickListener(Object owner, int type, Object data) {
        this.type = type;
        this.data = data;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int value = this.type;
        // This variable is reused below. It is the digest loop counter in type 0, and in type 1 it
        // is the fallback selection flag, where it is still 0.
        int index = 0;
        switch (value) {
            case 0: {
                PasteUrlDialog dialog = (PasteUrlDialog) this.data;
                String rawUrl = dialog.urlEditText.getText().toString().trim();
                // Takes the first http or https link in the text. The final character class
                // excludes . , ; : ! and ?, so trailing sentence punctuation is dropped. If
                // nothing matches, the URL stays empty.
                Matcher m = Pattern.compile("https?://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]").matcher(rawUrl);
                String url = m.find() ? m.group() : "";

                String neteaseId = null;
                // A numeric id is searched for only in links with these two prefixes. When both
                // markers occur, the id after song/ wins over the one after song?id=.
                if (url.startsWith("http://music.163.com") || url.startsWith("https://y.music.163.com/")) {
                    Pattern p = Pattern.compile("\\d+");
                    String idHttp = null, idApp = null;

                    // The searched substring runs to the end of the URL, so a digit in the last
                    // position is read.
                    int spos = url.indexOf("song/");
                    if (spos > 0 && spos < url.length() - 1) {
                        // The id is the first run of digits after the marker, e.g. a segment
                        // song/123/ yields 123.
                        Matcher am = p.matcher(url.substring(spos));
                        if (am.find()) idHttp = am.group();
                    }

                    int ipos = url.indexOf("song?id=");
                    if (ipos > 0 && ipos < url.length() - 1) {
                        Matcher im = p.matcher(url.substring(ipos));
                        if (im.find()) idApp = im.group();
                    }

                    neteaseId = idHttp != null ? idHttp : idApp;
                }

                String mp3Url = null;
                // With an id, the link is replaced by the fixed media address with the id and .mp3
                // appended. Any other link is downloaded as pasted.
                if (neteaseId != null && neteaseId.length() > 0) {
                    mp3Url = PreferenceWriter.join("http://music.163.com/song/media/outer/url?id=", neteaseId, ".mp3");
                }

                if (mp3Url != null) url = mp3Url;
                Log.e("String", url);

                // The paste dialog is dismissed and dropped from the activity first, so it is
                // closed even when the activity is no longer alive and no download starts.
                dialog.dismiss();
                ImportAudioActivity activity = (ImportAudioActivity) this.owner;
                if (activity.downloadSettingsDialog == dialog) {
                    activity.downloadSettingsDialog = null;
                }
                if (activity.isAlive()) {
                    // Each download attempt bumps the activity's counter, and the new value goes
                    // to both the completion listener and the error listener.
                    long token = ++activity.teardownCounter;

                    String suffix = ContentHolder.getFileExtension(url);
                    // Any suffix longer than four characters becomes .unk, e.g. a five-character
                    // suffix is replaced while a four-character one is kept.
                    if (suffix.length() > 4) suffix = ".unk";

                    // Each download gets a fresh temporary directory and a random UUID file name,
                    // so repeated downloads of one link never share a target path.
                    String dir = EZAudioCutMTAPP.instance.utilHolder.createRandomTempDirectory() + "/";
                    String fileName = UUID.randomUUID().toString() + suffix;
                    String title = activity.getString(R.string.downloading_audio_file);
                    ImportTask importTask = new ImportTask(1, activity);
                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
                    ProgressDialog2 dialog2 = new ProgressDialog2(activity);
                    dialog2.addContentView(inflater.inflate(R.layout.dialog_progress_rm, null), new LinearLayout.LayoutParams(-1, -1));
                    android.view.WindowManager.LayoutParams params = dialog2.getWindow().getAttributes();
                    params.width = (int) (0.9f * params.width);
                    dialog2.getWindow().setAttributes(params);
                    if (title != null) {
                        dialog2.postDetail(title);
                    }
                    // The progress dialog reports to the ImportTask and cannot be dismissed by
                    // back or outside taps.
                    dialog2.dialogListener = importTask;
                    dialog2.setCanceledOnTouchOutside(false);
                    dialog2.setCancelable(false);

                    // The dialog is stored before show() so the failure path can check that the
                    // activity still refers to this dialog before clearing it.
                    activity.downloadDialog = dialog2;
                    try {
                        // show() throws BadTokenException once the activity window is gone. The
                        // method then returns before any task is created or submitted.
                        dialog2.show();
                    } catch (android.view.WindowManager.BadTokenException e) {
                        Log.w("ImportAudio", "Skip download dialog after Activity window was detached", e);
                        if (activity.downloadDialog == dialog2) {
                            activity.downloadDialog = null;
                        }
                        return;
                    }
                    activity.pendingAudioId = -1;
                    DownloadTask task = new DownloadTask();
                    task.url = url;
                    task.dir = dir;
                    task.fileName = fileName;
                    ServiceHolder sh = ServiceHolder.INSTANCE;
                    // Both timeouts are filled lazily with 20000 while still 0. They are rechecked
                    // inside the class lock so that concurrent first callers write the default
                    // once, and a nonzero value is used as it is.
                    if (sh.primaryValue == 0) {
                        synchronized (ServiceHolder.class) { if (sh.primaryValue == 0) sh.primaryValue = 20000; }
                    }
                    task.connectTimeout = sh.primaryValue;
                    if (sh.secondaryValue == 0) {
                        synchronized (ServiceHolder.class) { if (sh.secondaryValue == 0) sh.secondaryValue = 20000; }
                    }
                    task.readTimeout = sh.secondaryValue;
                    task.proxy = null;

                    new TaskHandler(activity);
                    new TaskResultReceiver(activity);
                    // The zip context and both listeners get the activity, the dialog, the token
                    // and the target dir and name, for handling completion or errors later.
                    task.zipContext = new ClipZipContext(activity, dialog2, dir, fileName);
                    task.completeListener = new DownloadCompleteListener(activity, token, dialog2);
                    task.errorListener = new DownloadErrorListener(activity, dialog2, token, dir, fileName, 0);
                    // The key hashed for the id is the URL, a separator, the directory, a
                    // separator and the file name.
                    String str = PathUtils.builder(task.url).append(File.separator).append(dir).append(File.separator).append(fileName).toString();
                    byte[] digest;
                    try {
                        // Either checked exception is reported and ends the click without
                        // registering or submitting the task.
                        digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
                    } catch (NoSuchAlgorithmException e) {
                        Errors.report("NoSuchAlgorithmException", e);
                        return;
                    } catch (UnsupportedEncodingException e) {
                        Errors.report("UnsupportedEncodingException", e);
                        return;
                    }
                    // hex string of the digest, its hash code becomes the download id
                    StringBuilder hex = new StringBuilder(digest.length * 2);
                    int length = digest.length;
                    for (; index < length; index++) {
                        int b = digest[index] & 0xff;
                        // Bytes below 16 get a leading zero so each byte gives two digits, e.g.
                        // 0x0a gives 0a and 0xff gives ff. The 32-character MD5 hex string's
                        // hashCode is the int id.
                        if (b < 16) {
                            hex.append("0");
                        }
                        hex.append(Integer.toHexString(b));
                    }
                    task.id = hex.toString().hashCode();
                    TypedHolder taskHolder = TypedHolder.getInstance();
                    ((ConcurrentHashMap) taskHolder.data).put(task.id, task);
                    task.state = 1;
                    task.seq = ((AtomicInteger) taskHolder.extra).incrementAndGet();
                    task.future = (DownloadFuture) ((ExecutorSupplier) AdView.getInstance().executorSupplier).executor.submit(new DownloadRunnable(task));
                    // The activity keeps only the id of the latest download.
                    activity.downloadId = task.id;
                    Log.e("Download ", "创建新的下载:DownLoadID:" + activity.downloadId);
                }
                break;
            }
            case 1: {
                MediaListAdapter adapter = (MediaListAdapter) this.owner;
                NewAudioListFragment fragment = (NewAudioListFragment) adapter.host;
                ListItemHolder holder2 = (ListItemHolder) this.data;
                int pos = holder2.getPosition();
                // A holder without an adapter position (-1) or a position beyond the model list
                // ends the click.
                if (pos == -1) break;
                ArrayList models = fragment.audioModels;
                if (models == null || pos >= models.size()) break;
                if (adapter.selectionMode) {
                    boolean[] sels = fragment.listAdapter.selected;
                    // The current state is read from the fragment's list adapter. When that array
                    // is missing or too short, index (still 0) makes it false, so the row becomes
                    // selected.
                    boolean nowSel = (sels == null || pos < 0 || pos >= sels.length) ? index != 0 : sels[pos] != false;
                    boolean newSel = nowSel ^ true;
                    // The new state is written to this adapter's array only when pos lies inside
                    // it, while the checkbox always shows the new state.
                    boolean[] selArray = adapter.selected;
                    if (selArray != null && pos >= 0 && pos < selArray.length) {
                        selArray[pos] = newSel != false;
                    }
                    holder2.checkBox.setChecked(newSel);
                    MultiSelectActionCallback helper = fragment.selectionHelper;
                    if (helper != null) {
                        // The counts are the selected total against all models. Invalidating the
                        // action mode makes it prepare its menu again.
                        helper.updateCounts(fragment.listAdapter.getSelectedCount(), fragment.audioModels.size());
                        ActionMode mode = fragment.actionMode;
                        if (mode != null) {
                            mode.invalidate();
                        }
                    }
                } else {
                    // loadPending blocks a second preview while one is opening. It is set here and
                    // is not cleared in this listener.
                    if (fragment.loadPending) break;
                    int orient = fragment.getResources().getConfiguration().orientation;
                    // True for every orientation except 1 (portrait), so mode is true only in
                    // portrait.
                    boolean rotate = (orient == 2 || orient != 1);
                    fragment.loadPending = true;
                    Object obj2 = fragment.audioModels.get(pos);
                    Context ctx = fragment.getActivity();
                    RecordRecovery wrapWorker = new RecordRecovery(ctx);
                    wrapWorker.content = (RMAudioListModel) obj2;
                    wrapWorker.mode = !rotate;
                    // The preview's attachment carries the fragment, the row position and the code
                    // 6.
                    wrapWorker.attachment = new StateHolder(fragment, pos, 6);
                    fragment.loadingDialog = wrapWorker.createPreviewDialog();
                    fragment.loadingDialog.show();
                    break;
                }
                break;
            }
            case 2: {
                MediaHolder holder3 = (MediaHolder) this.data;
                MediaPickerState state = holder3.state;
                // A holder without picker state ignores the click.
                if (state == null) break;
                MediaItem item = (MediaItem) this.owner;
                Intent intent = new Intent(state.getActivity(), MediaDetailsActivity.class);
                String simpleName = MediaItem.class.getSimpleName();
                // The shared item's entries are emptied before it is attached under its simple
                // class name. The details screen therefore gets it without them, and the caller's
                // item loses them as well.
                item.entries.clear();
                intent.putExtra(simpleName, item);
                intent.putExtra("EXTRA_FILE_TYPE", state.fileType);
                intent.putExtra("EXTRA_IMAGE_FILE_SIZE", state.imageFileSize);
                intent.putExtra("EXTRA__VIDEO_FILE_SIZE", state.videoFileSize);
                ComponentActivity companion = state.getActivity();
                if (companion != null) {
                    // Request code 235 marks the result returned to the activity. Nothing is
                    // started when the activity is null.
                    companion.startActivityForResult(intent, 235);
                }
                break;
            }
            case 3: {
                // Removes the RMEQSettingView owner from its container and hides the container (8
                // is View.GONE). The next two cases do the same for the reverb and delay views.
                FrameLayout fl = (FrameLayout) this.data;
                fl.removeView((RMEQSettingView) this.owner);
                fl.setVisibility(8);
                break;
            }
            case 4: {
                FrameLayout fl = (FrameLayout) this.data;
                fl.removeView((RMReverbSettingView) this.owner);
                fl.setVisibility(8);
                break;
            }
            case 5: {
                FrameLayout fl = (FrameLayout) this.data;
                fl.removeView((RMDelaySettingView) this.owner);
                fl.setVisibility(8);
                break;
            }
            case 6: {
                // Deletes the handler's current volume point, if any, from the current project.
                // The popup is dismissed whether or not anything was deleted.
                TrackEditHandler handler = (TrackEditHandler) this.owner;
                if (handler.volPointInfo != null) {
                    RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                    if (prj != null) {
                        // setInOperate(true) is held only around deleteVP. Views refresh and the
                        // TRACK_ST_VP_ADJUST_OPERATE broadcast goes out only when the delete
                        // succeeded.
                        handler.trackControl.setInOperate(true);
                        boolean succ = prj.deleteVP(0, 0, handler.volPointInfo.nVPIndex);
                        handler.trackControl.setInOperate(false);
                        if (succ) {
                            handler.trackControl.refreshViews();
                            View view3 = handler.trackControl;
                            Intent trackBroadcastIntent = IntentFactory.newIntent(0, "TRACK_ST_VP_ADJUST_OPERATE", "trackIndex");
                            view3.getContext().sendBroadcast(trackBroadcastIntent);
                        }
                    }
                }
                PopupWindow popupWindow = (PopupWindow)this.data;
                popupWindow.dismiss();
                break;
            }
            case 7: {
                MuteRemoveDialog muteDialog = (MuteRemoveDialog) this.data;
                // The dialog is dismissed first, and its values are still read from the same
                // object afterwards.
                muteDialog.dismiss();
                MuteRemoveDialog dialog4 = (MuteRemoveDialog) this.data;
                float minMute = (float)dialog4.removeMuteValue;
                float snapToZeroCrossing = (float)dialog4.miniMuteValue;
                CompoundButton checkbox = dialog4.replaceMiniMuteBox;
                boolean shouldReplace = checkbox != null ? checkbox.isChecked() : false;
                ClipProcessDelegate delegate = (ClipProcessDelegate) this.owner;
                Context context = delegate.getActivity();
                // With no attached activity or no active project, the click ends with only the
                // dialog closed.
                if (context == null) break;
                String str = EZAudioCutMTAPP.instance.projectManager.getProjectDir();
                str = PathUtils.concat(str, "/");
                RMPrj historyItem = ActiveProject.getProject();
                if (historyItem == null) break;
                RMRange range = historyItem.getSelRange();
                long mActiveProject = ActiveProject.getPosition();
                // seconds to frames at 44.1 kHz
                long minMute8 = (long) (minMute * 44100.0F);
                // The second count applies only when the replace checkbox is checked and is 0
                // otherwise. E.g. minMute 1.0 gives 44100 frames, and a checked second value of
                // 0.5 gives 22050.
                long shouldReplaceId = shouldReplace ? (long) (snapToZeroCrossing * 44100.0F) : 0L;
                TempAudioFiles task = new TempAudioFiles();
                task.dirty  = false;
                task.startTime = 0;
                task.stopped = false;
                // startTime ends as the active project position, and offset and length carry the
                // two frame counts.
                task.startTime = mActiveProject;
                task.offset = minMute8;
                task.length = shouldReplaceId;
                String title = context.getString(R.string.remove_mute_audio_processing);
                ProgressDialogClickListener dialogContext = new ProgressDialogClickListener(delegate, task, 4);

                LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
                ProgressDialog2 dialog2 = new ProgressDialog2(context);
                dialog2.addContentView(inflater.inflate(R.layout.dialog_progress_rm, null), new LinearLayout.LayoutParams(-1, -1));
                WindowManager.LayoutParams lp2 = dialog2.getWindow().getAttributes();
                lp2.width = (int) (0.9f * ((float) lp2.width));
                dialog2.getWindow().setAttributes(lp2);
                String text2 = title;
                if (text2 != null) {
                    dialog2.postDetail(text2);
                }
                dialog2.dialogListener = dialogContext;
                dialog2.setCanceledOnTouchOutside(false);
                dialog2.setCancelable(false);
                // The dialog is stored on the delegate before the stream opens and cleared on each
                // early exit below, so the delegate keeps it only when the worker starts.
                delegate.progressDialog = dialog2;

                int type3 = 0;
                // The stream opens from the selection start, and a false result ends the click. If
                // task.dirty is already true once it returns, the stream is cleared and the click
                // ends too.
                if (!delegate.beginStreamProcess(historyItem, range.selBegin, new UiActionRunnable(type3, task))) {
                    delegate.progressDialog = null;
                    break;
                }
                TaskProgressCallback callback2 = new TaskProgressCallback(delegate, 4);
                if (task.dirty) {
                    delegate.clearStream();
                    delegate.progressDialog = null;
                    break;
                }

                // The output file is NR_ plus a random UUID plus the FLAC extension, placed in the
                // project directory.
                task.name = "NR_" + UUID.randomUUID().toString() + "." + AudioConfig.extension(AudioFormat.FLAC);
                task.filePath = PathUtils.builder(str).append(task.name).toString();
                task.task = callback2;
                // dirty is set true before the worker thread starts, and the progress dialog is
                // shown only after start().
                task.dirty = true;
                task.worker = new Thread(new TaskRunner(10, task));
                task.worker.start();
                delegate.showProgressDialog();
                break;
            }
            case 8: {
                NoiseSettingsDialog dialog5 = (NoiseSettingsDialog) this.data;
                dialog5.dismiss();
                // Each spinner's selected position indexes its parallel value array, so every
                // array needs an entry for every spinner item.
                int sPos = dialog5.lufsSpinner.getSelectedItemPosition();
                double mLUFS = dialog5.lufsValues[sPos];
                double d = dialog5.peakValues[dialog5.peakSpinner.getSelectedItemPosition()];
                sPos = dialog5.loudnessRangeSpinner.getSelectedItemPosition();
                double lRAValue = dialog5.rangeValues[sPos];
                // The three chosen values and this listener go to LoundNormStarter, which is
                // posted through the owning delegate.
                ClipProcessDelegate.postToActivity((ClipProcessDelegate) this.owner, new LoundNormStarter(this, mLUFS, d, lRAValue));
                break;
            }
            default: {
                // Same flow as type 6, but for a TrackOperationHandler, and the track is redrawn
                // with refreshAll.
                TrackOperationHandler handler2 = (TrackOperationHandler) this.owner;
                if (handler2.volPoint != null) {
                    RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                    if (prj != null) {
                        handler2.track.setInOperate(true);
                        boolean succ = prj.deleteVP(0, 0, handler2.volPoint.nVPIndex);
                        handler2.track.setInOperate(false);
                        if (succ) {
                            handler2.track.refreshAll();
                            View view5 = handler2.track;
                            Intent intent2 = IntentFactory.newIntent(0, "TRACK_ST_VP_ADJUST_OPERATE", "trackIndex");
                            view5.getContext().sendBroadcast(intent2);
                        }
                    }
                }
                PopupWindow popupWindow = (PopupWindow)this.data;
                popupWindow.dismiss();
                break;
            }
        }
    }
    /**
     * Stores the same three fields as the first constructor, but takes data before owner.
     */
    public MultiClickListener(Object data, Object owner, int type, boolean isPlaying) {
        this.type = type;
        this.data = data;
        this.owner = owner;
    }

}
