/*
 * start runs the superclass's processing loop on a thread of its own. It then stores 1 or 0 in the
 * job and sends empty message 0 to the job's handler.
 */
package com.midatia.core;

import app.share.BackgroundJob;

/**
 * Recording recovery step: reads a recovered recording through and rebuilds its waveform file.
 * The job's result is 1 when that worked, 0 otherwise.
 */
public class FileProcessor extends WaveformFileGenerator implements ProcessWorker {
    public FileProcessor(String path, Boolean encode, boolean deleteSource) {
        super(path, path, null, deleteSource);
    }

    public boolean start(final BackgroundJob job) {
        new Thread(() -> {
            boolean ok = runLoop(null);
            // The result is set before the message is sent, so the handler finds it already filled
            // in.
            job.result = ok ? 1 : 0;
            job.handler.sendEmptyMessage(0);
        }, "RMRecoverWave").start();
        return true;
    }
}
