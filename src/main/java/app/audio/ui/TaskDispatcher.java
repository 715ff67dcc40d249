/*
 * Bundles several unrelated callbacks in one class: activity results, window insets, a drag-handle
 * check, a compressed JSON upload over HTTP, two database jobs, and a completion step that closes
 * the noise-reduction screen. Every method casts target to the type it expects, and
 * onActivityResult and runTask also switch on kind, so the kind given to the constructor must
 * match the object passed as target. The request method writes a log batch as a gzip POST body,
 * maps connection and encoding failures to 500 and 400 responses, and reads the wait hint from a
 * successful reply. runTask either clears dropped-event records and stamps the metrics upload
 * time, or gathers delivery contexts that still have events and hands each to the scheduler.
 */
package app.audio.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.newstudio_code.clips.NewClipListFragment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import app.audio.processing.NoiseProfileStore;
import app.audio.processing.TaskCompletionListener;
import app.storage.StorageBanner;
import backend.CctBackend;
import backend.RequestSpec;
import app.clipzip.ClipZipContext;
import delivery.DeliveryContext;
import encoders.EncoderBundle;
import encoding.EncodingFailure;
import eventpriority.EventPriority;
import guard.GuardedTask;
import json.JsonEncoderConfig;
import json.JsonObjectWriter;
import payload.LogBatch;
import payload.ResponseParser;
import prioritymap.PriorityCodes;
import response.BackendResponse;
import events.EventStore;
import upload.UploadScheduler;
import viewaction.ViewAction;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class TaskDispatcher implements ActivityResultCallback<Object>, GuardedTask, OnApplyWindowInsetsListener, TaskCompletionListener, ViewAction {
    // Selects which of the wrapped callbacks this instance performs on target.
    public final int kind;
    /**
     * The owner object; its required type depends on which method is called and, for two of them,
     * on kind.
     */
    public final Object target;

    public TaskDispatcher(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onActivityResult(Object result) {
        Object owner = this.target;
        switch (this.kind) {
            case 0:
                ImportAudioActivity activity = (ImportAudioActivity) owner;
                Uri uri = (Uri) result;
                // A null result means the picker closed without a choice, and only a picked URI
                // starts the import.
                if (uri != null) {
                    Log.d("PhotoPicker", "Selected URI: " + uri);
                    activity.importVideo(uri);
                    return;
                } else {
                    Log.d("PhotoPicker", "No media selected");
                    return;
                }
            default:
                NewClipListFragment fragment = (NewClipListFragment) owner;
                // -1 is the platform's RESULT_OK, so a cancelled or failed result opens no dialog.
                if (((ActivityResult) result).getResultCode() == -1) {
                    fragment.showClipDialog(null, null, true);
                }
                return;
        }
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        ((StorageBanner) this.target).applyInsets(insets);
        // The same insets object is returned after the banner uses it, so nothing is consumed
        // here.
        return insets;
    }

    @Override
    public final boolean onDragHandleCheck(View view) {
        BottomSheetDragHandleView dragHandleView = (BottomSheetDragHandleView) this.target;
        return dragHandleView.b();
    }

    /**
     * Returns a status, an optional redirect target and the server's next-request wait. Failures
     * to connect or to encode come back as 500 and 400 responses rather than being thrown, while
     * errors from reading the status or the body still propagate as IOException.
     */
    public BackendResponse request(RequestSpec spec) throws IOException {
        CctBackend backend = (CctBackend) this.target;
        URL url = (URL) spec.url;
        String logTag = "TRuntime." + "CctTransportBackend";
        // Level 4 is INFO, so the URL is logged only when that tag allows info output.
        if (Log.isLoggable(logTag, 4)) {
            Log.i(logTag, String.format("Making request to: %s", url));
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        // The connect timeout is fixed at 30000 ms, while the read timeout comes from the backend
        // instance.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(backend.readTimeout);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed here; a 301, 302 or 307 is returned to the caller with its
        // Location so the request can be resent there.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.1.8 android/");
        // The body is wrapped in GZIPOutputStream below, so this header and that wrapping must
        // change together.
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = (String) spec.apiKey;
        // The key header is sent only when the request carries a key.
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        try {
            // Opening the output stream connects, so an unreachable or unknown host shows up here
            // as ConnectException or UnknownHostException.
            OutputStream outputStream = httpURLConnection.getOutputStream();
            try {
                GZIPOutputStream gzipStream = new GZIPOutputStream(outputStream);
                try {
                    EncoderBundle encoderBundle = backend.encoder;
                    LogBatch batch = (LogBatch) spec.payload;
                    JsonEncoderConfig config = (JsonEncoderConfig) encoderBundle.config;
                    // Object encoders, value encoders, the fallback and the null-value flag all
                    // come from the backend's shared config, so every batch is written under the
                    // same rules.
                    JsonObjectWriter jsonObjectWriter = new JsonObjectWriter(new BufferedWriter(new OutputStreamWriter(gzipStream)), config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues);
                    jsonObjectWriter.write(batch);
                    jsonObjectWriter.finish();
                    // finish closes the JSON structure, and the flush pushes buffered text into
                    // the gzip stream before it is closed; closing gzipStream writes the gzip
                    // trailer the server needs to read the body.
                    jsonObjectWriter.jsonWriter.flush();
                } catch (Throwable encodeError) {
                    try {
                        gzipStream.close();
                    } catch (Throwable closeError) {
                        encodeError.addSuppressed(closeError);
                    }
                    throw encodeError;
                }
                gzipStream.close();
            } catch (Throwable writeError) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Throwable closeError) {
                        writeError.addSuppressed(closeError);
                    }
                }
                throw writeError;
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (ConnectException | UnknownHostException e) {
            // These two are IOException subclasses and must be caught before the general clause;
            // they mean the connection never opened.
            NoiseProfileStore.logError(e, "CctTransportBackend", "Couldn't open connection, returning with 500");
            return new BackendResponse(500, null, 0L);
        } catch (EncodingFailure | IOException e) {
            // Any other IOException while writing, or an EncodingFailure, is reported as 400
            // because the body could not be sent as built.
            NoiseProfileStore.logError(e, "CctTransportBackend", "Couldn't encode request, returning with 400");
            return new BackendResponse(400, null, 0L);
        }
        // The body is complete at this point. getResponseCode waits for the reply, and an
        // IOException from it reaches the caller unchanged.
        int responseCode = httpURLConnection.getResponseCode();
        Integer statusCode = Integer.valueOf(responseCode);
        String statusTag = "TRuntime." + "CctTransportBackend";
        if (Log.isLoggable(statusTag, 4)) {
            Log.i(statusTag, String.format("Status Code: %d", statusCode));
        }
        NoiseProfileStore.logDebug("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
        NoiseProfileStore.logDebug("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            // For example, a 302 carrying a Location header returns code 302, that URL and a wait
            // of 0.
            return new BackendResponse(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0L);
        }
        // Any other non-200 code, such as 404 or 503, carries no URL and a zero wait.
        if (responseCode != 200) {
            return new BackendResponse(responseCode, null, 0L);
        }
        InputStream connectionStream = httpURLConnection.getInputStream();
        BackendResponse response;
        try {
            InputStream inputStream;
            // The body is unwrapped only when the server marks it as gzip; otherwise it is read as
            // sent.
            if ("gzip".equals(httpURLConnection.getHeaderField("Content-Encoding"))) {
                inputStream = new GZIPInputStream(connectionStream);
            } else {
                inputStream = connectionStream;
            }
            try {
                // Only nextRequestWaitMillis is kept from the parsed reply.
                response = new BackendResponse(responseCode, null, ResponseParser.parse(new BufferedReader(new InputStreamReader(inputStream))).nextRequestWaitMillis);
            } catch (Throwable readError) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable closeError) {
                        readError.addSuppressed(closeError);
                    }
                }
                throw readError;
            }
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (Throwable streamError) {
            // The raw connection stream is also closed when reading fails, and any close error is
            // kept as suppressed under the first error.
            if (connectionStream != null) {
                try {
                    connectionStream.close();
                } catch (Throwable closeError) {
                    streamError.addSuppressed(closeError);
                }
            }
            throw streamError;
        }
        if (connectionStream != null) {
            connectionStream.close();
        }
        return response;
    }

    @Override
    public Object runTask() {
        // Kind 2 expects an UploadScheduler as target; any other kind expects a ClipZipContext.
        switch (this.kind) {
            case 2:
                EventStore eventStore = (EventStore) ((UploadScheduler) this.target).eventStore;
                SQLiteDatabase database = eventStore.getDatabase();
                // Both statements run in one transaction, so dropped-event records are cleared
                // only together with the new upload timestamp. If either statement fails,
                // endTransaction runs without success and both are rolled back.
                database.beginTransaction();
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + eventStore.clock.getTime())
                            .execute();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return null;
            default:
                ClipZipContext clipZipContext = (ClipZipContext) this.target;
                SQLiteDatabase contextDatabase = ((EventStore) clipZipContext.store).getDatabase();
                contextDatabase.beginTransaction();
                ArrayList<DeliveryContext> contexts;
                try {
                    // The join keeps only contexts with at least one row in events, and distinct
                    // collapses a context with many events to a single row.
                    Cursor cursor = contextDatabase.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                            new String[0]);
                    try {
                        contexts = new ArrayList<>();
                        while (cursor.moveToNext()) {
                            String backendName = cursor.getString(1);
                            // A row without a backend name aborts the whole read: the transaction
                            // ends without success and no context is scheduled.
                            if (backendName == null) {
                                throw new NullPointerException("Null backendName");
                            }
                            // The stored integer is mapped back to an EventPriority through
                            // PriorityCodes.
                            EventPriority priority = PriorityCodes.fromCode(cursor.getInt(2));
                            String extras = cursor.getString(3);
                            byte[] extrasBytes = null;
                            if (extras != null) {
                                // Extras are stored as Base64 text and decoded with default flags;
                                // a null column stays null rather than becoming an empty array.
                                extrasBytes = Base64.decode(extras, 0);
                            }
                            contexts.add(new DeliveryContext(backendName, extrasBytes, priority));
                        }
                    } finally {
                        // The cursor is closed even when a row throws.
                        cursor.close();
                    }
                    contextDatabase.setTransactionSuccessful();
                } finally {
                    contextDatabase.endTransaction();
                }
                // Contexts are handed to the scheduler only after the transaction has ended, each
                // with the same arguments 1 and false.
                for (DeliveryContext context : contexts) {
                    ((androidx.lifecycle.i_2) clipZipContext.scheduler).K(context, 1, false);
                }
                return null;
        }
    }

    @Override
    public void onComplete() {
        // The noise profile is saved into the current project directory before the broadcast
        // announces the replacement.
        NoiseProfileStore.store(EZAudioCutMTAPP.instance.projectManager.getProjectDir());
        Intent intent = new Intent("com.midatia.ezaudiocut.PROFILE_NR_REPLACED");
        // setPackage limits the broadcast to this app's own package. The screen then sets
        // RESULT_OK (-1) and finishes.
        intent.setPackage(((NoiseReductionWorkflowActivity) this.target).getPackageName());
        ((NoiseReductionWorkflowActivity) this.target).sendBroadcast(intent);
        ((NoiseReductionWorkflowActivity) this.target).setResult(-1);
        ((NoiseReductionWorkflowActivity) this.target).finish();
    }
}
