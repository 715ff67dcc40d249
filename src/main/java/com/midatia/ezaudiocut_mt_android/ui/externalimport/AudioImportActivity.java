/*
 * Turns incoming intents into library imports and lists the library. onCreate and onNewIntent both
 * store the intent in the static importIntent, pull its uris with collectUris and, through
 * importUris, start one background MultiActionHandler job per uri, raising pendingSaves and
 * showing the progress bar. importFromUri is the worker-side step: it names the source through the
 * content resolver, copies it to a temporary file, checks it with the app's decoder and saves it
 * with AudioLibrarySaver. RowAdapter draws its rows from the activity's audioModels, which
 * onCreate fills with every library entry not in the recycle bin.
 */
package com.midatia.ezaudiocut_mt_android.ui.externalimport;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midatia.core.rmaudio.RMAudioFileEx;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.AudioLibrarySaver;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.newstudio_android_cn.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

import app.audio.OperationType;
import app.list.SpacingItemDecoration;
import app.project.ActiveProject;
import app.recycle.ui.AudioItemViewHolder;
import app.share.BackgroundJob;
import app.state.StateHolder;
import app.ui.MultiActionHandler;
import app.util.ActivityUtils;
import app.util.TimeFormatter;

/**
 * Receives audio shared or opened from other apps (SEND, SEND_MULTIPLE, VIEW): each file is saved
 * into the audio library in the background, and the library is listed. Tapping an audio hands it
 * to the main screen for editing.
 */
public class AudioImportActivity extends BaseActivity {
    /** The intent this screen was last started with. */
    public static Intent importIntent;

    /**
     * Library entries shown by RowAdapter, read from the DAO in onCreate; a raw list whose items
     * are cast to RMAudioListModel when bound.
     */
    public ArrayList audioModels;
    public RecyclerView.Adapter adapter;
    public ProgressBar progressView;
    /**
     * Number of save jobs started by importUris; the progress bar is hidden only while it is 0.
     */
    public int pendingSaves;
    /**
     * Span count of the grid, read once in onCreate; 1 lays the rows out as a single column.
     */
    public int columnCount = 1;
    public Handler handler;
    public Dialog audioSelectDialog;
    public boolean dialogOpen;
    public Dialog actionSheet;
    public boolean actionSheetShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a3_activity_audio_import);
        progressView = findViewById(R.id.progress_bar);
        RecyclerView list = findViewById(R.id.recycle_view);
        list.setLayoutManager(new GridLayoutManager(this, columnCount));
        list.addItemDecoration(new SpacingItemDecoration(this, 1, 2));
        // Loaded before the adapter is made so the first layout already has the rows; null leaves
        // the list empty, because getItemCount then returns 0.
        audioModels = EZAudioCutMTAPP.instance.getAudioListDAO().allModelWithOutInRecycle();
        adapter = new RowAdapter(this);
        list.setAdapter(adapter);
        importIntent = getIntent();
        // collectUris returns an empty list for an intent that carries no audio, so a plain launch
        // starts no job.
        importUris(collectUris(getIntent()));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        importIntent = intent;
        // A reused instance adds the new intent's uris to any saves still pending; the list is not
        // reloaded here.
        importUris(collectUris(intent));
    }

    /**
     * True while the activity is neither finishing nor destroyed, which background work can check
     * before it touches views.
     */
    public final boolean isAlive() {
        return !isFinishing() && !isDestroyed();
    }

    /** The uris an intent hands over: SEND's stream, SEND_MULTIPLE's streams, or VIEW's data. */
    static ArrayList<Uri> collectUris(Intent intent) {
        ArrayList<Uri> uris = new ArrayList<>();
        // Null gives an empty list, so callers can loop without a check.
        if (intent == null) {
            return uris;
        }
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            // SEND without EXTRA_STREAM yields no uri rather than a null entry.
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) {
                uris.add(uri);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            ArrayList<Uri> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (list != null) {
                uris.addAll(list);
            }
        } else if (intent.getData() != null) {
            uris.add(intent.getData());
        }
        return uris;
    }

    private void importUris(ArrayList<Uri> uris) {
        for (Uri uri : uris) {
            // Each uri gets its own job and raises pendingSaves by one, so three uris start three
            // jobs and add 3.
            pendingSaves++;
            progressView.setVisibility(View.VISIBLE);
            BackgroundJob.runInBackground(this, new MultiActionHandler(this, uri, 12, false));
        }
        // With no uris and nothing pending the bar is hidden; with no uris but earlier saves still
        // counted, it stays as it was.
        if (pendingSaves == 0) {
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the audio behind uri into a temporary file and saves that into the library as an
     * import. Runs on a worker thread; false when the file could not be read or is not audio.
     */
    public static boolean importFromUri(AudioImportActivity activity, Uri uri) {
        Context context = activity.getApplicationContext();
        ContentResolver resolver = context.getContentResolver();
        String name = displayName(resolver, uri);
        String extension = "";
        // Only the last dot counts, and only past the first character: "song.final.mp3" gives
        // extension ".mp3" and title "song.final", while ".mp3" or "track" give no extension and
        // the whole name as title.
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            extension = name.substring(dot);
        }
        String title = dot > 0 ? name.substring(0, dot) : name;
        // A random name in a fresh temporary directory keeps imports from sharing a file, and the
        // temp name carries over the source extension.
        File temp = new File(EZAudioCutMTAPP.instance.utilHolder.createRandomTempDirectory(), UUID.randomUUID() + extension);
        try {
            // Both streams close at the end of this block, so the copy is complete on disk before
            // the decoder reads it.
            try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(temp)) {
                // The provider may return null here; the finally block still removes the empty
                // temp file that FileOutputStream created.
                if (in == null) {
                    return false;
                }
                ActivityUtils.copyStream(in, out);
            }
            // Read through the app's own decoder: 0 frames means the file is not audio.
            long frames = RMAudioFileEx.frameCount(temp.getPath());
            if (frames <= 0) {
                return false;
            }
            // Milliseconds at 44100 frames per second: 441000 frames give 10000 ms; the long
            // arithmetic keeps large frame counts from overflowing.
            long duration = frames * 1000L / 44100L;
            return AudioLibrarySaver.save(context, temp.getPath(), title, duration, OperationType.IMPORT);
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            // Runs on every path, after a successful save too, so the temporary copy is removed
            // each time.
            temp.delete();
        }
    }

    private static String displayName(ContentResolver resolver, Uri uri) {
        // Asks only for DISPLAY_NAME, and the cursor is closed on every path.
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            // A null cursor, no row or a null name all fall through to the uri itself.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
            // Providers that cannot be queried fall back to the last path segment.
        }
        String segment = uri.getLastPathSegment();
        // A uri ending in "/tracks/intro.wav" gives "intro.wav"; one with no path gives "audio",
        // which has no dot and so no extension.
        return segment != null ? segment : "audio";
    }

    /** One row per library audio; a tap hands the audio to the main screen (action 0, edit). */
    public static final class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The activity whose audioModels the rows read.
         */
        final AudioImportActivity activity;

        RowAdapter(AudioImportActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getItemCount() {
            // Reads the activity's list on every call, so replacing audioModels and then notifying
            // the adapter is enough to change the rows.
            return activity.audioModels == null ? 0 : activity.audioModels.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return rowHolder(parent);
        }

        /** A library row (fragment_audio_list_item); its AudioItemViewHolder is the view's tag. */
        public static RecyclerView.ViewHolder rowHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_audio_list_item, parent, false);
            // The AudioItemViewHolder is kept as the view tag because the RecyclerView holder is a
            // plain anonymous one; bindRow reads it back from there.
            view.setTag(new AudioItemViewHolder(view));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        /** Shows model in a row made by rowHolder, with the new mark on a new item. */
        public static AudioItemViewHolder bindRow(RecyclerView.ViewHolder holder, RMAudioListModel model) {
            // Works only for holders made by rowHolder; the tag of any other view would fail this
            // cast.
            AudioItemViewHolder row = (AudioItemViewHolder) holder.itemView.getTag();
            row.titleView.setText(model.getFileName());
            row.dateView.setText(ActiveProject.formatDate(model.getCreateDate(), 1));
            row.durationView.setText(TimeFormatter.formatDuration(model.getDuration()));
            // Shown upper-cased, so "mp3" appears as "MP3".
            row.audioTypeView.setText(model.getFileType().toUpperCase());
            row.audioSrcView.setText(model.getSouceType());
            row.detailView.setText(model.getLocationString());
            // GONE rather than INVISIBLE, so a reused row neither keeps the mark nor leaves space
            // for it.
            row.newLogoView.setVisibility(model.isNewItem() ? View.VISIBLE : View.GONE);
            return row;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindRow(holder, (RMAudioListModel) activity.audioModels.get(position));
            // The listener is set on every bind, so a recycled row acts for its current item.
            holder.itemView.setOnClickListener(v -> {
                // The position is read at tap time, not captured at bind time, so it follows moved
                // rows; NO_POSITION while a row is being removed makes the tap do nothing.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    new StateHolder(activity, pos, 11).dispatchAction(0);
                }
            });
        }
    }
}
