/*
 * Audio callback for a recording engine, holding the owning RecordServiceBinder. writeRecordAudio
 * pushes each recorded chunk into the engine's shared ring buffer and updates the recording length
 * and progress. mixMicInput reads input frames and meters them; when monitoring through a headset,
 * it also takes 1024 bytes back out of that same ring and adds them into the input buffer.
 * dispatchLevels turns queued per-track level pairs into handler messages. Both ring methods
 * change size, readPos and writePos only while holding the ring's lock.
 */
package recorder.service;

import android.os.Message;

import app.bravinix.PeakLevelMeter;
import app.bravinix.ShortPair;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRecordInfo.RecordCallback;
import com.midatia.core.RMRecordInfo.RecordSegment;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.core.rmaudio.AudioRingBuffer;
import mixing.MixSource;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public final class RecordPipeline implements RecordCallback {
    public final int index;
    public final RecordServiceBinder owner;

    public RecordPipeline(RecordServiceBinder engine, int index) {
        this.index = index;
        this.owner = engine;
    }

    @Override
    public void onStateChanged(boolean z) {
        // Forwards the stop-state change to the engine's finishStop.
        this.owner.finishStop(z);
    }

    public void dispatchLevels(short left, short right) {
        // Nothing is sent when no project is loaded, not even the combined levels.
        RMPrj prj = RecordServiceBinder.getProject();
        if (prj != null) {
            int what = 15;
            RecordServiceBinder engine = this.owner;
            engine.sendPackedLevels(left, right);
            // Each track gets at most one level pair per call; a track with no queue or an empty
            // queue is skipped.
            int trackCount = prj.getTrackCount();
            for (int track = 0; track < trackCount; track++) {
                ShortPair shortPair = null;
                ArrayList queues = engine.queuePool.levelQueues;
                if (track >= 0 && track < queues.size()) {
                    shortPair = (ShortPair) ((ConcurrentLinkedQueue) queues.get(track)).poll();
                }
                if (shortPair != null) {
                    short leftValue = shortPair.leftValue;
                    short rightValue = shortPair.rightValue;
                    Message message = Message.obtain();
                    message.what = what;
                    message.arg1 = track;
                    // Left level in the high 16 bits, right level in the low 16 bits.
                    message.arg2 = (leftValue << 16) | (rightValue & 65535);
                    // Packing example: left 1 and right -1 give (1<<16)|0xFFFF = 131071, and
                    // masking right keeps its sign bits out of the left half.
                    engine.handler.sendMessage(message);
                    // The pair goes back to the shared pool only after its values have been copied
                    // into the message.
                    LevelQueueHolder.levelCache.release(shortPair);
                }
            }
        }
    }

    public int mixMicInput(ByteBuffer buffer) {
        RMStreamManager manager = RecordServiceBinder.getStreamManager();
        int pos = 0;
        // With no stream manager, 0 frames are reported and the buffer is left untouched.
        if (manager == null) {
            return 0;
        }
        RMStreamManager streamManager = RecordServiceBinder.getStreamManager();
        byte[] bytes = buffer.array();
        // Requests 256 frames, and metering then covers frames * 4 bytes, four bytes per frame.
        int frames = streamManager.readFrames(buffer.arrayOffset(), bytes, 256);
        if (frames > 0) {
            RecordServiceBinder engine = this.owner;
            PeakLevelMeter meter = engine.tickCounter;
            byte[] meterBytes = buffer.array();
            meter.processSamples(buffer.arrayOffset(), meterBytes, frames * 4);
            if (engine.monitorEnabled && engine.headsetConnected) {
                MixSource source = engine.messageBus;
                ByteBuffer monitorBuffer = engine.buffer;
                byte[] monitorBytes = monitorBuffer.array();
                int monitorOffset = monitorBuffer.arrayOffset();
                AudioRingBuffer ring = (AudioRingBuffer) source.buffer;
                byte[] ringData = (byte[]) ring.data;
                int capacity = ring.capacity;
                ReentrantLock lock = (ReentrantLock) ring.lock;
                if (monitorBytes != null && monitorOffset >= 0 && monitorOffset + 1024 <= monitorBytes.length) {
                    lock.lock();
                    try {
                        // If the ring holds fewer than 1024 bytes, the input frames are returned
                        // unmixed, and the finally block still unlocks.
                        if (ring.size < 1024) {
                            return frames;
                        }
                        // Wrap example: with capacity 4096 and readPos 3584, first is 512 and rest
                        // is 512. The copy takes the ring's tail and then its head, and readPos
                        // becomes 512.
                        int first = Math.min(1024, capacity - ring.readPos);
                        System.arraycopy(ringData, ring.readPos, monitorBytes, monitorOffset, first);
                        int rest = 1024 - first;
                        if (rest > 0) {
                            System.arraycopy(ringData, 0, monitorBytes, monitorOffset + first, rest);
                            ring.readPos = rest;
                        } else {
                            ring.readPos = (ring.readPos + 1024) % capacity;
                        }
                        ring.size -= 1024;
                    } finally {
                        lock.unlock();
                    }
                    byte[] mixBytes = monitorBuffer.array();
                    int mixOffset = monitorBuffer.arrayOffset();
                    byte[] outBytes = buffer.array();
                    int outOffset = buffer.arrayOffset();
                    // Add the monitored 16-bit samples to the output, clamped to the short range.
                    for (; pos < 1024; pos += 2) {
                        int mixIndex = mixOffset + pos;
                        int high = mixBytes[mixIndex + 1] << 8;
                        int sample = mixBytes[mixIndex] & 0xff | high;
                        int lowIndex = outOffset + pos;
                        int highIndex = lowIndex + 1;
                        // Both operands are read as little-endian signed shorts and summed as an
                        // int, so the sum can go past the short range before clamping.
                        int sum = (short) sample + (short) (outBytes[highIndex] << 8 | outBytes[lowIndex] & 0xff);
                        int limit = 32767;
                        // Clamp example: 30000 + 10000 = 40000 becomes 32767, and -30000 + -10000
                        // becomes -32768.
                        if (sum <= 32767) {
                            limit = -32768;
                            if (sum < -32768) {
                                sum = limit;
                            }
                        } else {
                            sum = limit;
                        }
                        outBytes[highIndex] = (byte) (sum >> 8);
                        outBytes[lowIndex] = (byte) (sum & 0xff);
                    }
                    return frames;
                }
            }
        }
        return frames;
    }

    public void writeRecordAudio(byte[] bytes, int length) {
        RecordServiceBinder engine = this.owner;
        AudioRingBuffer ring = (AudioRingBuffer) engine.messageBus.buffer;
        byte[] ringData = (byte[]) ring.data;
        int capacity = ring.capacity;
        ReentrantLock reentrantLock = (ReentrantLock) ring.lock;
        // A chunk with a non-positive length, or longer than its array, is not written to the ring
        // but still goes through the metering and bookkeeping below.
        if (length > 0 && length <= bytes.length) {
            reentrantLock.lock();
            try {
                // A chunk is written only if it fits whole into the free space; otherwise nothing
                // is copied and size stays the same.
                if (capacity - ring.size >= length) {
                    // Example: with capacity 4096, writePos 3900 and length 400, first is 196 and
                    // rest is 204, so writePos becomes 204.
                    int first = Math.min(length, capacity - ring.writePos);
                    System.arraycopy(bytes, 0, ringData, ring.writePos, first);
                    int rest = length - first;
                    if (rest > 0) {
                        System.arraycopy(bytes, first, ringData, 0, rest);
                        ring.writePos = rest;
                    } else {
                        ring.writePos = (ring.writePos + length) % capacity;
                    }
                    ring.size += length;
                }
            } finally {
                reentrantLock.unlock();
            }
        }
        engine.mainTimer.processSamples(0, bytes, length);
        RecordSegment info = engine.recordInfo;
        if (info != null) {
            // Dividing by 4 converts bytes to frames, so 1024 bytes adds 256.
            info.length += (long) (length / 4);
            info.peakReader.append(bytes, length);
            // The delay is computed on the first write where it is still 0, as getSystemDelay()
            // times 44.1, so 20 gives 882. If the result truncates to 0, it is computed again on
            // the next write.
            if (info.delaySamples == 0L) {
                info.delaySamples = (long) (engine.getSystemDelay() * 44.1F);
            }
        }
        int samples = length / 4;
        AtomicBoolean progressPending = engine.progressPending;
        if (samples > 0) {
            engine.pendingSamples.addAndGet(samples);
            // compareAndSet lets only one message 12 be queued while the flag is true, and later
            // chunks just add to pendingSamples. If the message cannot be sent, the flag is reset
            // so a later write can try again.
            if (progressPending.compareAndSet(false, true) && !engine.handler.sendEmptyMessage(12)) {
                progressPending.set(false);
            }
        }
    }
}
