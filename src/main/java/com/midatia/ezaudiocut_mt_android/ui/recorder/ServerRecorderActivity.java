/*
 * Screen that records one take at a time. onCreate shows the record format, binds
 * RMRecOutputService and wires the transport buttons. toggleRecord starts an AudioRecorder or
 * flips its pause flag, and completeRecording stops the take and saves it to the audio list under
 * the typed name. The bound binder is only used to start the foreground notice and stop the
 * service, and both calls are skipped while it is not connected. A lock flag, kept across
 * instance-state saves, blocks the back button, and onDestroy completes any take in progress
 * before unbinding.
 */
package com.midatia.ezaudiocut_mt_android.ui.recorder;

import app.events.ClickDispatcher;

import app.audio.AudioFormat;
import app.audio.AudioConfig;
import app.audio.AudioRecorder;
import app.audio.OperationType;
import app.share.ActivityGuard;
import app.util.TimeFormatter;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midatia.core.RMService.RMRecOutputService;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListTool;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.ezaudiocut_mt_android.ui.setting.ShowPasswordListener;
import com.midatia.newstudio_android_cn.R;
import com.optimus.edittextfield.EditTextField;
import recorder.service.RecordServiceBinder;

import java.util.UUID;

public class ServerRecorderActivity extends BaseActivity {

    public static final int defaultState = 0;

    /**
     * While true, back presses are ignored; the flag is saved and restored with instance state.
     */
    public Boolean isLocked = Boolean.FALSE;
    public RMTransportView transportView;
    public EditTextField inputField;
    public TextView formatText;
    /** The record service's engine while bound. */
    public RecordServiceBinder recordService;
    /** The take being recorded, null before record and after complete. */
    public AudioRecorder recorder;
    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Assumes the service's binder is a RecordServiceBinder.
            recordService = (RecordServiceBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so later calls skip the service rather than use a dead binder.
            recordService = null;
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recorder);
        titleTextView.setText(R.string.title_recorder);

        transportView = findViewById(R.id.RMTransportViewID);
        var wavView = (RMWavFormView) findViewById(R.id.RMWavFormViewID);
        inputField = findViewById(R.id.editTextID);
        // Starts empty, so completeRecording falls back to a generated name unless the user types
        // one.
        inputField.setHint("");
        inputField.setText("");
        formatText = findViewById(R.id.textViewID);
        AudioFormat extension = SettingsStore.sInstance.getRecordFormat();
        // The label shows the configured format's extension in upper case.
        var formatName = getString(R.string.setting_rec_format) + ": " + AudioConfig.extension(extension).toUpperCase();
        formatText.setText(formatName);

        var intent = new Intent(this, RMRecOutputService.class);
        // Binding is asynchronous, so recordService stays null until onServiceConnected runs. A
        // take started before then gets no foreground notice.
        bindService(intent, connection, BIND_AUTO_CREATE);

        transportView.recordButton.setOnClickListener(new ShowPasswordListener(this, 2));
        transportView.completeButton.setOnClickListener(new ShowPasswordListener(this, 3));
        transportView.lockButton.setOnClickListener(new ClickDispatcher(7, this));
    }

    /**
     * Record: starts a take in the record format the screen shows, the record service keeping it
     * in the foreground; pressed again it pauses or resumes the take. Without the microphone
     * permission it asks for it instead, as the editors do.
     */
    public final void toggleRecord(View button) {
        if (recorder == null) {
            if (!ActivityGuard.ensureRecordReady(this, new ShowPasswordListener(this, 2))) {
                return;
            }
            AudioFormat format = SettingsStore.sInstance.getRecordFormat();
            // A random UUID file name in the record directory keeps takes from overwriting each
            // other.
            String path = EZAudioCutMTAPP.instance.utilHolder.getRecordDirectory() + "/" + UUID.randomUUID() + "." + AudioConfig.extension(format);
            AudioRecorder take = new AudioRecorder(path, format, true);
            // If start fails, nothing is stored; recorder stays null and the button keeps its
            // state.
            if (!take.start2()) {
                return;
            }
            take.state = 2;
            recorder = take;
            if (recordService != null) {
                recordService.startForegroundNotice(true);
            }
        } else {
            // Pausing only flips the flag on the same take; no new file is started.
            recorder.paused = !recorder.paused;
        }
        // The button is selected while the take is not paused.
        button.setSelected(!recorder.paused);
    }

    /** Complete: ends the take and adds it to the audio library as a recording, named by the input field. */
    public final void completeRecording() {
        AudioRecorder take = recorder;
        if (take == null) {
            return;
        }
        // Cleared before stopping, so a second call, such as the one from onDestroy after
        // Complete, returns early.
        recorder = null;
        take.stop();
        if (recordService != null) {
            recordService.stopService();
        }
        String name = inputField.getText().toString().trim();
        if (name.isEmpty()) {
            // Fallback name: the recordTitle string followed by a timestamp.
            name = getString(R.string.recordTitle) + TimeFormatter.timestamp();
        }
        // Duration in ms assumes 44100 samples per second: 441000 samples give 10000 ms. The long
        // literals keep the multiplication from overflowing int.
        new RMAudioListTool(this).saveFileToList(take.outputPath, name, AudioConfig.extension(take.format), take.sampleCount * 1000L / 44100L, OperationType.RECORD);
    }

    @Override
    public final void onBackPressed() {
        if (isLocked) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isLocked", isLocked);
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Falls back to unlocked when the key is missing.
        isLocked = savedInstanceState.getBoolean("isLocked", false);
    }

    @Override
    public final void onDestroy() {
        // A take still running is stopped and saved before the service is unbound.
        completeRecording();
        unbindService(connection);
        recordService = null;
        super.onDestroy();
    }
}
