/*
 * Records from the microphone through AudioRecord at a fixed 44.1 kHz, stereo, 16-bit PCM and
 * feeds an AudioEncoder, optionally also opening an RMEny waveform on the same output path. start2
 * creates the AudioRecord, then the encoder, then the waveform, releasing whatever was already
 * built if a later step fails, and then starts a thread running a TaskRunner that is given this
 * recorder. The static helpers edit interleaved PCM in place. stop sets stopRequested and halts
 * AudioRecord under audioRecordLock, then polls the volatile stopped flag, which the recording
 * thread sets when it exits. closeResources tears down the encoder, the waveform and AudioRecord.
 */
package app.audio;

import android.annotation.SuppressLint;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import app.task.TaskRunner;

import com.midatia.core.RMEny;

import recorder.service.RecordPipeline;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 基于 AudioRecord 的音频录制核心类。
 */
public final class AudioRecorder {

    private static final String TAG = "RMRecorder";

    // ------------------------------------------------------------------ //
    //  状态常量                                                            //
    // ------------------------------------------------------------------ //
    private static final int STATE_IDLE = 1;   // 空闲 / 停止
    /**
     * stop also accepts the value 2 as an active state, though it has no named constant.
     */
    private static final int STATE_RECORDING = 3;   // 录制中

    // ------------------------------------------------------------------ //
    //  录制参数                                                            //
    // ------------------------------------------------------------------ //
    public long timestamp = 0L;
    /**
     * A value of 1 leaves both channels as captured, 2 copies left over right, and 3 copies right
     * over left (see applyChannelMode).
     */
    public int channelMode = 1;
    public final String outputPath;
    public final AudioFormat format;
    public final boolean withWaveform;
    public RecordPipeline source;

    // ------------------------------------------------------------------ //
    //  系统录音组件                                                         //
    // ------------------------------------------------------------------ //
    public AudioRecord audioRecord = null;

    // 保护 audioRecord 字段在多个线程之间安全访问
    public final Object audioRecordLock = new Object();

    // ------------------------------------------------------------------ //
    //  线程控制标志                                                         //
    // ------------------------------------------------------------------ //
    public volatile boolean stopRequested = false; // Thread A 请求停止
    /**
     * Starts true so that stop does not wait when no thread has run yet; start2 clears it only
     * when it creates the thread.
     */
    public volatile boolean stopped = true;  // Thread B 确认已退出
    public volatile boolean paused = false;  // 暂停标志

    /**
     * stop acts only when this is 3 or 2.
     */
    public volatile int state = STATE_IDLE;

    // ------------------------------------------------------------------ //
    //  AudioRecord 创建时确定的缓冲区大小                                  //
    // ------------------------------------------------------------------ //
    public int minBufferSize = 0;

    // ------------------------------------------------------------------ //
    //  编码器组件                                                           //
    // ------------------------------------------------------------------ //
    public AudioEncoder encoder;

    // ------------------------------------------------------------------ //
    //  RMEny：录音波形数据                                                  //
    // ------------------------------------------------------------------ //
    public RMEny waveform;
    public final ReentrantLock recordLock = new ReentrantLock(); // 保护 waveform.read()
    /**
     * readSamples reads 8 bytes from this buffer per unit of its returned count, so a count above
     * 16384 would run past these 131072 bytes.
     */
    public final byte[] buffer = new byte[131072];  // 波形数据缓冲区

    // ------------------------------------------------------------------ //
    //  软件音量                                                             //
    // ------------------------------------------------------------------ //
    public float volume = 1.0f;

    public long sampleCount = 0L;
    /**
     * start2 creates this only while it is null; if a thread object already exists, a later start2
     * keeps it and leaves the control flags unchanged.
     */
    public Thread recordThread;

    // ================================================================== //
    //  构造
    // ================================================================== //

    public AudioRecorder(String outputPath, AudioFormat format, boolean withWaveform) {
        this.outputPath = outputPath;
        this.format = format;
        this.withWaveform = withWaveform;
    }

    // ================================================================== //
    //  PCM 软件混音
    // ================================================================== //

    /**
     * PCM 软件混音：把数据复制到对侧声道。
     */
    public static void applyChannelMode(AudioRecorder rec, byte[] data, int byteCount) {
        // Each frame is 4 bytes: a little-endian 16-bit left sample followed by the right sample.
        // A trailing partial frame is left untouched.
        if (rec.channelMode == 1) return;
        int totalFrames = byteCount / 4;
        for (int i = 0; i < totalFrames; i++) {
            int offset = i * 4;
            // Mode 2 copies bytes 0–1 onto 2–3, and mode 3 does the reverse; any other mode value
            // changes nothing, though the loop still runs.
            if (rec.channelMode == 2) {
                data[offset + 2] = data[offset];
                data[offset + 3] = data[offset + 1];
            } else if (rec.channelMode == 3) {
                data[offset] = data[offset + 2];
                data[offset + 1] = data[offset + 3];
            }
        }
    }

    /**
     * PCM 软件混音：音量缩放，所有声道统一处理。
     */
    public static void applyVolume(AudioRecorder rec, byte[] data, int byteCount) {
        // Volumes within 0.01 of 1.0 skip the pass entirely, which avoids rounding work that would
        // not change the data.
        if (Math.abs(rec.volume - 1.0f) <= 0.01) return;
        int totalSamples = byteCount / 2;
        for (int i = 0; i < totalSamples; i++) {
            int lo = data[i * 2] & 0xFF;
            int hi = data[i * 2 + 1] & 0xFF;
            int sample = (hi << 8) | lo;
            // Values of 32768 or more are negative in two's complement; for example, bytes 0x00,
            // 0x80 give 32768, which becomes -32768.
            if (sample >= 32768) sample -= 65536;
            int scaled = Math.round(sample * rec.volume);
            // Clamping to the 16-bit range: a sample of 20000 at volume 2.0 gives 40000, which is
            // stored as 32767.
            if (scaled > 32767) scaled = 32767;
            if (scaled < -32768) scaled = -32768;
            data[i * 2] = (byte) (scaled & 0xFF);
            data[i * 2 + 1] = (byte) ((scaled >> 8) & 0xFF);
        }
    }

    // ================================================================== //
    //  start
    // ================================================================== //

    @SuppressLint("MissingPermission")
    public final boolean start2() {
        int sampleRate = 44100;
        int channels = android.media.AudioFormat.CHANNEL_IN_STEREO;
        int encoding = android.media.AudioFormat.ENCODING_PCM_16BIT;

        minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channels, encoding);
        // A zero or negative result means the device cannot capture this format, so nothing is
        // created.
        if (minBufferSize <= 0) {
            Log.e(TAG, "Unsupported AudioRecord format, minBufferSize=" + minBufferSize);
            return false;
        }

        try {
            // The buffer size is rounded up to whole 4-byte stereo frames, so 3538 becomes 3540.
            // Constructor exceptions are caught so that start2 returns false instead of throwing.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channels, encoding, (minBufferSize + 3) & ~3);
        } catch (RuntimeException e) {
            Log.e(TAG, "Unable to create AudioRecord", e);
            releaseAudioRecord();
            return false;
        }
        // A constructed AudioRecord can still be unusable, so it is released here rather than left
        // holding the native object.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "AudioRecord is not initialized");
            releaseAudioRecord();
            return false;
        }
        timestamp = 0L;

        // The encoder settings match the capture format: 44.1 kHz, two channels, 256 kbps.
        AudioConfig audioConfig = new AudioConfig();
        audioConfig.sampleRate = sampleRate;
        audioConfig.channels = 2;
        audioConfig.bitrate = 256000;

        // FLAC and MP3 use the five-argument constructor with the extra values 1 and 0L; other
        // formats use the three-argument form.
        if (format == AudioFormat.FLAC || format == AudioFormat.MP3) {
            encoder = new AudioEncoder(outputPath, audioConfig, format, 1, 0L);
        } else {
            encoder = new AudioEncoder(outputPath, audioConfig, format);
        }

        // From this point, failures call closeResources, which also releases the AudioRecord
        // created above.
        if (!encoder.start()) {
            closeResources();
            return false;
        }

        // The waveform is assigned before open is checked, so closeResources can still close it
        // when open fails.
        if (withWaveform && !(waveform = new RMEny(outputPath, 2)).open()) {
            closeResources();
            return false;
        }

        if (recordThread == null) {
            // 录制线程尚不存在，正常创建
            stopRequested = false;
            stopped = false;
            paused = false;
            recordThread = new Thread(new TaskRunner(2, this));
            recordThread.start();
            recordThread.setName("RMRecInfo_Thread");
        }

        return true;
    }

    // ================================================================== //
    //  停止
    // ================================================================== //

    /**
     * 通知录制线程停止并停止 AudioRecord，
     * 然后阻塞等待录制线程退出。
     */
    public final void stop() {
        boolean interrupted = false;
        synchronized (audioRecordLock) {
            // Called outside states 3 and 2, stop returns at once without touching any flags.
            if (state != STATE_RECORDING && state != 2)
                return;
            // Holding audioRecordLock across the state check, the flag write and the stop keeps
            // releaseAudioRecord on another thread from running between them.
            stopRequested = true;
            stopAudioRecord();
        }

        // 等待录制线程将 stopped 置为 true
        while (!stopped) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt does not end the wait. It is remembered and restored after the loop
                // so the caller still sees it.
                interrupted = true;
            }
        }

        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    // ================================================================== //
    //  从波形分析器读取数据，转换为 16 位样本写入 targetBuffer，
    //  返回读取到的数量。
    // ================================================================== //
    public final int readSamples(short[] targetBuffer, int samplesPerChannel, double timestamp, long streamType) {
        // Without a waveform, nothing is read, targetBuffer is untouched and 0 is returned.
        if (waveform == null) return 0;
        recordLock.lock();
        // read is passed streamType before timestamp, the reverse of this method's parameter
        // order. Its return value replaces samplesPerChannel as the count.
        samplesPerChannel = waveform.read(buffer, samplesPerChannel, streamType, timestamp);
        recordLock.unlock();
        // Converts count × 4 little-endian byte pairs to shorts, so targetBuffer needs room for
        // four times the returned count. For example, a count of 100 fills 400 shorts from 800
        // bytes.
        for (int i = 0; i < samplesPerChannel * 8 / 2; i++) {
            int index = i * 2;
            // The high byte keeps its sign and the low byte is masked to 0–255, so bytes 0xFF,
            // 0x7F give 32767.
            targetBuffer[i] = (short) ((buffer[index + 1] << 8) | (buffer[index] & 0xFF));
        }

        return samplesPerChannel;
    }

    /**
     * 释放 AudioRecord 原生资源。
     */
    public final void releaseAudioRecord() {
        // Shares the lock with stop and stopAudioRecord, so releasing cannot interleave with
        // stopping.
        synchronized (audioRecordLock) {
            if (audioRecord != null) {
                try {
                    audioRecord.release();
                } catch (RuntimeException e) {
                    Log.w(TAG, "Unable to release AudioRecord", e);
                }
                // The field is cleared even when release throws, so later calls skip it.
                audioRecord = null;
            }
        }
    }

    public final void closeResources() {
        // Nested finally blocks let each later teardown step run even if an earlier close throws,
        // and each field is set to null, so a repeated call does nothing.
        try {
            if (encoder != null) {
                try {
                    encoder.close();
                } catch (RuntimeException e) {
                    Log.w(TAG, "Unable to close recording encoder", e);
                } finally {
                    encoder = null;
                }
            }
        } finally {
            try {
                if (waveform != null) {
                    try {
                        waveform.close();
                    } catch (RuntimeException e) {
                        Log.w(TAG, "Unable to close recording waveform", e);
                    } finally {
                        waveform = null;
                    }
                }
            } finally {
                releaseAudioRecord();
            }
        }
    }

    /**
     * 停止底层 AudioRecord，但不释放原生资源。
     */
    public final void stopAudioRecord() {
        synchronized (audioRecordLock) {
            if (audioRecord == null) return;
            // stop is called only while actually recording. The object is kept for a later release
            // or reuse.
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                try {
                    audioRecord.stop();
                } catch (RuntimeException e) {
                    Log.w(TAG, "Unable to stop AudioRecord", e);
                }
            }
        }
    }
}
