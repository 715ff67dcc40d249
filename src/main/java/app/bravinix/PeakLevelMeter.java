/*
 * Measures peak absolute sample values per channel in 16-bit little-endian stereo PCM and
 * periodically forwards them to a RecordPipeline. Peaks and the frame counter persist across
 * processSamples calls, so one reporting window can span several buffers. Once the counter exceeds
 * 1470, the peaks are delivered and all three fields reset. Pipeline index 0 posts the peaks to
 * the owner's Handler as message 14. Any other index queues them on the feed pump and also reads
 * each track's levels into per-track queues.
 */
package app.bravinix;

import android.os.Handler;
import android.os.Message;

import com.midatia.core.RMService.RMRecOutputService;
import recorder.service.LevelQueueHolder;
import recorder.service.RecordPipeline;
import recorder.service.RecordServiceBinder;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class PeakLevelMeter {
    public long sampleCount = 0;
    public short peakLeft = 0;
    public short peakRight = 0;
    public final RecordPipeline target;

    public PeakLevelMeter(RecordPipeline recordPipeline) {
        this.target = recordPipeline;
    }

    /**
     * Reads length / 4 whole frames from bArr, starting at offset i; trailing bytes that do not
     * fill a frame are skipped.
     */
    public final void processSamples(int i, byte[] bArr, int i5) {
        // 16-bit stereo frames, 4 bytes each
        for (int i8 = 0; i8 < i5 / 4; i8++) {
            int i10 = (i8 * 4) + i;
            // The signed high byte is shifted over the masked low byte: bytes 0x10, 0xFF give -256
            // | 16 = -240, whose absolute value 240 is compared to the left peak.
            short s = (short) Math.abs((bArr[i10 + 1] << 8) | (bArr[i10] & 255));
            if (s > this.peakLeft) {
                this.peakLeft = s;
            }
            short s2 = (short) Math.abs((bArr[i10 + 3] << 8) | (bArr[i10 + 2] & 255));
            if (s2 > this.peakRight) {
                this.peakRight = s2;
            }
            long j = this.sampleCount + 1;
            this.sampleCount = j;
            if (j > 1470L) {
                short s4 = this.peakLeft;
                short s5 = this.peakRight;
                RecordPipeline recordPipeline = this.target;
                switch (recordPipeline.index) {
                    case 0:
                        Handler handler = recordPipeline.owner.handler;
                        // Only one message 14 is kept pending; while one waits, newer peaks are
                        // dropped rather than queued.
                        if (!handler.hasMessages(14)) {
                            Message obtain = Message.obtain();
                            obtain.what = 14;
                            // Left peak goes in the upper 16 bits and right peak in the lower 16:
                            // left 1000 and right 200 give 65536000 + 200 = 65536200.
                            obtain.arg1 = (s4 << 16) | (s5 & 65535);
                            handler.sendMessage(obtain);
                        }
                        break;
                    default:
                        RecordServiceBinder recordServiceBinder = recordPipeline.owner;
                        RMRecOutputService rMRecOutputService = recordServiceBinder.service;
                        EventDispatcher levelFeed = recordServiceBinder.feedPump;
                        ConcurrentLinkedQueue concurrentLinkedQueue = levelFeed.queue;
                        boolean offer;
                        // When the feed is not pending, the peaks are not queued, and per-track
                        // levels are read but not queued.
                        if (!levelFeed.pending) {
                            offer = false;
                        } else {
                            // Caps the queue: with more than six entries the oldest is removed and
                            // the new pair is still added, but per-track queueing is skipped for
                            // this window.
                            if (concurrentLinkedQueue.size() > 6) {
                                concurrentLinkedQueue.poll();
                                offer = false;
                            } else {
                                offer = true;
                            }
                            concurrentLinkedQueue.offer(new ShortPair(s4, s5));
                        }
                        int trackCount = RecordServiceBinder.getProject().getTrackCount();
                        for (int i11 = 0; i11 < trackCount; i11++) {
                            // Each track's levels overwrite the service's shared array, whose
                            // first two entries are then taken as that track's left and right
                            // values.
                            RecordServiceBinder.getStreamManager().readTrackLevels(rMRecOutputService.levels, i11);
                            if (offer) {
                                LevelQueueHolder queuePool = recordServiceBinder.queuePool;
                                int[] levels = rMRecOutputService.levels;
                                short left = (short) levels[0];
                                short right = (short) levels[1];
                                ArrayList queues = queuePool.levelQueues;
                                // Tracks without a matching queue are skipped.
                                if (i11 >= 0 && i11 < queues.size()) {
                                    ConcurrentLinkedQueue queue = (ConcurrentLinkedQueue) queues.get(i11);
                                    // A pooled pair is reused when the cache has one; otherwise a
                                    // new one is allocated.
                                    ShortPair pair = (ShortPair) LevelQueueHolder.levelCache.acquire();
                                    if (pair == null) {
                                        pair = new ShortPair(left, right);
                                    } else {
                                        pair.leftValue = left;
                                        pair.rightValue = right;
                                    }
                                    queue.offer(pair);
                                }
                            }
                        }
                        break;
                }
                // The reset runs after either pipeline branch, starting a fresh window on the next
                // frame.
                this.sampleCount = 0L;
                this.peakLeft = 0;
                this.peakRight = 0;
            }
        }
    }
}
