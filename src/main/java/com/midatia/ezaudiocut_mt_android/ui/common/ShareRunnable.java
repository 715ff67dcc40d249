/*
 * Runs one of four follow-up actions chosen by mode, reinterpreting payload, extra and flag for
 * each. Mode 0 reapplies window insets to a view, and mode 1 finishes an audio share session by
 * launching a viewer or a share chooser. Mode 2 turns finished zip files into FileProvider URIs
 * and shares them. Any other mode closes a processing dialog, then opens the separation result or
 * shows a failure message. Each branch casts payload and extra to that mode's expected types, so a
 * mode paired with the wrong objects throws ClassCastException.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import androidx.core.view.ViewCompat;
import app.audio.processing.ClipProcessDelegate;
import app.share.RMAudioShareTools;
import app.share.FolderZipProcess;
import app.share.ShareSession;
import app.clipzip.ClipZipContext;
import separation.SeparationResult;

import com.midatia.ezaudiocut_mt_android.ui.spleeterui.SpleeterResultActivity;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.clips.NewClipListFragment;

import java.io.Serializable;
import java.util.ArrayList;

public final class ShareRunnable implements Runnable {

    /**
     * Per mode this is a View, a ShareSession, a ClipZipContext, or an i_2 whose d field holds a
     * ClipProcessDelegate.
     */
    public final Object payload;
    /**
     * Per mode this is the insets container, a list of Uri, a list of file paths, or a
     * SeparationResult.
     */
    public final Object extra;
    /**
     * Per mode this is the insets padding choice, the preview choice, the zip outcome checked
     * before sharing, or separation success.
     */
    public final boolean flag;
    public final int mode;

    /**
     * Constructor for mode 0; the activity argument is not stored.
     */
    public ShareRunnable(BaseActivity activity, View view, ViewGroup viewGroup, boolean value) {
        this.mode = 0;
        this.payload = view;
        this.extra = viewGroup;
        this.flag = value;
    }

    @Override
    public final void run() {

        switch (this.mode) {
            case 0:
                boolean isBackground = BaseActivity.isBackground;
                View view = (View) payload;
                ViewGroup viewGroup = (ViewGroup) extra;
                boolean value = flag;
                // Reads the current insets from the container's root instead of waiting for a
                // dispatch; it is the same call WindowInsetsHandler makes on each dispatch.
                BaseActivity.applyInsets(view, viewGroup, value, ViewCompat.getRootWindowInsets(viewGroup));
                return;
            case 1:
                ShareSession session = (ShareSession) payload;
                ArrayList<Uri> shareClipUris = (ArrayList<Uri>) extra;
                boolean preview = flag;
                // The session is completed before any check, and every exit path below releases
                // it.
                session.complete();
                Activity shareActivity = session.getActivity();
                if (shareActivity == null) {
                    session.release();
                    return;
                }
                // An empty URI list means nothing was prepared, so the user sees the failure
                // toast.
                if (shareClipUris.isEmpty()) {
                    Toast.makeText(shareActivity, R.string.prepare_share_failed, Toast.LENGTH_LONG).show();
                    session.release();
                    return;
                }
                if (preview) {
                    // Preview opens only the first URI in a viewer, and that URI is also attached
                    // as clip data.
                    Uri previewUri = shareClipUris.get(0);
                    Intent previewIntent = new Intent(Intent.ACTION_VIEW);
                    previewIntent.setDataAndType(previewUri, "audio/*");
                    java.util.ArrayList<Uri> previewUris = new java.util.ArrayList<>();
                    previewUris.add(previewUri);
                    RMAudioShareTools.addUriClipData(previewIntent, previewUris);
                    try {
                        shareActivity.startActivity(previewIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(shareActivity, R.string.prepare_share_failed, Toast.LENGTH_LONG).show();
                    }
                } else {

                    // Two or more URIs use ACTION_SEND_MULTIPLE with a list extra, and exactly one
                    // uses ACTION_SEND with a single stream; three clips therefore give one
                    // SEND_MULTIPLE carrying three streams.
                    boolean multiple = shareClipUris.size() > 1;
                    Intent shareIntent = new Intent(multiple ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
                    shareIntent.setType("audio/*");
                    if (multiple) {
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareClipUris);
                    } else {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, (Parcelable) shareClipUris.get(0));
                    }
                    RMAudioShareTools.addUriClipData(shareIntent, shareClipUris);
                    try {
                        // When no app can handle the intent, ActivityNotFoundException becomes a
                        // toast instead of a crash.
                        shareActivity.startActivity(Intent.createChooser(shareIntent, "Share"));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(shareActivity, R.string.prepare_share_failed, Toast.LENGTH_LONG).show();
                    }

                }
                session.release();
                return;
            case 2:
                ClipZipContext zipContext = (ClipZipContext) payload;
                ArrayList<String> zipUris = (ArrayList<String>) extra;
                boolean zipPreview = flag;
                NewClipListFragment zipFragment = (NewClipListFragment) zipContext.fragment;
                FolderZipProcess zipTask = (FolderZipProcess) zipContext.process;
                // Acts only if this task is still the fragment's current share task; a result from
                // a replaced or cleared task is dropped without touching the dialog.
                if (zipFragment.shareTask == zipTask) {
                    zipFragment.shareTask = null;
                    zipFragment.progressDialog = null;
                    ((ProgressDialog2) zipContext.dialog).dismiss();
                    FragmentActivity zipActivity = zipFragment.getSafeActivity();
                    if (zipActivity != null) {
                        // A cancelled task ends silently, while a false flag or an empty list
                        // shows the failure toast.
                        if (zipTask.isCancelled() || !zipPreview || zipUris.isEmpty()) {
                            if (!zipTask.isCancelled()) {
                                Toast.makeText(zipActivity, R.string.prepare_share_failed, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            java.util.ArrayList<Uri> contentUris = new java.util.ArrayList<>();
                            String authority = zipActivity.getPackageName() + ".provider";
                            for (int i = 0; i < zipUris.size(); i++) {
                                String rawPath = zipUris.get(i);
                                java.io.File clipFile = new java.io.File(rawPath);
                                // Missing, non-file and zero-length paths are skipped. A path
                                // outside the FileProvider's configured roots throws
                                // IllegalArgumentException, which is logged and skipped. For
                                // example, three paths with one empty file yield two URIs.
                                if (clipFile.isFile() && clipFile.length() != 0L) {
                                    try {
                                        ArrayList<Uri> dst = contentUris;
                                        dst.add(androidx.core.content.FileProvider.getUriForFile(zipActivity, authority, clipFile));
                                    } catch (IllegalArgumentException e) {
                                        Log.e("NewClipListFragment", "Unable to create clip share uri", e);
                                    }
                                }
                            }
                            if (contentUris.isEmpty()) {
                                Toast.makeText(zipActivity, R.string.prepare_share_failed, Toast.LENGTH_LONG).show();
                            } else {
                                boolean multiple = contentUris.size() > 1;
                                Intent shareIntent = new Intent(multiple ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
                                shareIntent.setType("application/zip");
                                if (multiple) {
                                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, contentUris);
                                } else {
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, (Parcelable) contentUris.get(0));
                                }
                                // The read grant, together with ClipData listing every URI, lets
                                // the chosen app open each content URI, not only the first.
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                ClipData clipData = ClipData.newRawUri("shared_clip", contentUris.get(0));
                                for (int i = 1; i < contentUris.size(); i++) {
                                    clipData.addItem(new ClipData.Item(contentUris.get(i)));
                                }
                                shareIntent.setClipData(clipData);
                                try {
                                    zipActivity.startActivity(Intent.createChooser(shareIntent, "Share"));
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(zipActivity, R.string.prepare_share_failed, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                }
                return;
            default:
                androidx.lifecycle.i_2 spleeterDialog = (androidx.lifecycle.i_2) payload;
                SeparationResult spleeterController = (SeparationResult) extra;
                boolean spleeterSuccess = flag;
                // The dialog is closed and the stream cleared before branching, so success and
                // failure both continue from the same state.
                Object delegate = spleeterDialog.d;
                ClipProcessDelegate.dismissDialog(((ClipProcessDelegate) delegate).progressDialog);
                ((ClipProcessDelegate) delegate).progressDialog = null;
                ((ClipProcessDelegate) delegate).clearStream();
                if (spleeterSuccess) {
                    Activity spleeterActivity = ((ClipProcessDelegate) delegate).getActivity();
                    // On success with no attached activity, nothing is opened.
                    if (spleeterActivity != null) {
                        Intent spleeterIntent = new Intent();
                        spleeterIntent.setClass(spleeterActivity, SpleeterResultActivity.class);
                        // The result is passed as a Serializable extra under the key
                        // SpleeterModel.
                        spleeterIntent.putExtra("SpleeterModel", spleeterController);
                        spleeterActivity.startActivity(spleeterIntent);
                        return;
                    }
                } else {
                    Activity spleeterActivity = ((ClipProcessDelegate) delegate).getActivity();
                    ((ClipProcessDelegate) delegate).showMessageSafely(spleeterActivity.getString(R.string.save_to_list_failed));
                }
        }
    }

    public ShareRunnable(ShareSession session, ArrayList shareClipUris, boolean preview) {
        this.mode = 1;
        this.payload = session;
        this.extra = shareClipUris;
        this.flag = preview;
    }

    /**
     * Takes the mode directly; extra must match the type that mode casts it to.
     */
    public ShareRunnable(Object obj, boolean flag, Serializable extra, int mode) {
        this.mode = mode;
        this.payload = obj;
        this.flag = flag;
        this.extra = extra;
    }
}
