/*
 * A Runnable whose job depends on kind. For kind 1, run stores a new clip row, broadcasts within
 * the app that a clip was added, and opens a project for it through ProjectOpenManager. For any
 * other kind it builds share uris from the items on the executing thread, then posts deliver to
 * the main looper. deliver builds a send or view intent, starts it and releases the session.
 * owner, items and extra change type with kind: fragment, path and mark name for kind 1; Context,
 * item list and ShareSession for sharing.
 */
package app.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.RecordRecovery;
import com.midatia.newstudio_code.clips.NewClipListFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.projectopen.ProjectOpenManager;

import java.util.ArrayList;

/**
 * Kind 0: prepares audio for sharing off the main thread (copies it into the share folder behind
 * FileProvider uris), then on the main thread sends it (flag true, ACTION_SEND) or opens it (flag
 * false, ACTION_VIEW) and ends the session.
 * Kind 1: once storage is confirmed, makes a new clip and opens the editor on its new project,
 * with the file path and mark name when given; flag opens it at once without the ad.
 */
public final class ShareWorker implements Runnable {
    public final Object owner;
    public final Object items;
    public final Object extra;
    public final boolean flag;
    public final int kind;

    public ShareWorker(Object owner, Object items, Object extra, boolean flag, int kind) {
        this.owner = owner;
        this.items = items;
        this.extra = extra;
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            // A new clip: its row (named after the given mark, else the time) is stored and the
            // list told, then its empty project is made and opened; the fragment's open listener
            // starts the editor.
            NewClipListFragment fragment = (NewClipListFragment) owner;
            RMClipListModel clip = new RMClipListModel();
            Date now = new Date();
            // With no mark name, the clip is named by its creation time in yyyy-MM-dd HH:mm:ss
            // form in the default locale. The same now is used for both dates, so the name and the
            // timestamps agree.
            clip.setFileName(extra != null ? (String) extra
                    : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(now));
            clip.setCreateDate(now);
            clip.setModifyDate(now);
            clip.setNewItem(true);
            // When the row cannot be added, no broadcast is sent and no project is opened; run
            // just returns.
            if (EZAudioCutMTAPP.instance.getClipsListDAO().addModel(clip)) {
                // setPackage keeps the broadcast inside this app's own package.
                EZAudioCutMTAPP.instance.sendBroadcast(new Intent("Notice_New_Clip").setPackage(EZAudioCutMTAPP.instance.getPackageName()));
                // items is passed as the file path and extra as the mark name; flag is passed
                // through unchanged.
                ProjectOpenManager.INSTANCE.openProject(new RecordRecovery(true, clip, (String) items, (String) extra, flag));
            }
            return;
        }
        Context context = (Context) owner;
        ShareSession session = (ShareSession) extra;
        // Runs on whatever thread executes this Runnable; only delivery moves to the main thread,
        // because starting the intent and touching dialogs need it.
        final ArrayList uris = RMAudioShareTools.buildShareUris(context, (ArrayList) items);
        // A new main-looper Handler for each call. The lambda keeps the session and uris, so
        // deliver still runs after the Activity is gone and then only releases.
        new Handler(Looper.getMainLooper()).post(() -> deliver(session, uris));
    }

    private void deliver(ShareSession session, ArrayList uris) {
        // The progress dialog is closed first on every path, including when there is nothing to
        // share.
        session.complete();
        Activity activity = session.getActivity();
        // With no Activity to start from or no uri built, nothing is shown and the flow ends.
        if (activity == null || uris.isEmpty()) {
            session.release();
            return;
        }
        Intent intent;
        if (flag) {
            // One uri uses ACTION_SEND with a single stream. Two or more use ACTION_SEND_MULTIPLE
            // with the whole list, so 3 clips give one SEND_MULTIPLE intent.
            if (uris.size() == 1) {
                intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, (Uri) uris.get(0));
            } else {
                intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            }
            intent.setType("audio/*");
        } else {
            // Viewing opens only the first uri; all of them are still passed to addUriClipData.
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType((Uri) uris.get(0), "audio/*");
        }
        RMAudioShareTools.addUriClipData(intent, uris);
        try {
            // Sending goes through an untitled chooser; viewing starts the intent directly and
            // throws ActivityNotFoundException when no app can handle it.
            activity.startActivity(flag ? Intent.createChooser(intent, null) : intent);
        } catch (ActivityNotFoundException e) {
            android.widget.Toast.makeText(activity, android.R.string.unknownName, android.widget.Toast.LENGTH_SHORT).show();
        }
        // Released whether or not starting the intent succeeded.
        session.release();
    }
}
