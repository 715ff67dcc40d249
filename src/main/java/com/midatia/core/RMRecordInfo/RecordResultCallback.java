/*
 * Reports the outcome of an asynchronous record save back to ProcessState with exactly one finish
 * call. It carries the item, cache info, project and record index chosen by BackgroundTask mode 0.
 */
package com.midatia.core.RMRecordInfo;

import com.midatia.core.RMPrj;

import java.io.File;

public final class RecordResultCallback implements AutoSaveListener {
    public final ProcessState state;
    public final RecordItem item;
    public final RMRecordCacheInfo cacheInfo;
    public final RMPrj prj;
    public final int index;

    public RecordResultCallback(
            ProcessState state,
            RecordItem item,
            SheetOffsetPoster poster,
            File file,
            RMRecordCacheInfo cacheInfo,
            RMPrj prj,
            boolean visiblePath,
            int index) {
        this.state = state;
        this.item = item;
        this.cacheInfo = cacheInfo;
        this.prj = prj;
        this.index = index;
    }

    @Override
    public final void onFinished(boolean ok) {
        if (!ok) {
            this.state.finish(new SaveExitCallback(9, this.item, this.index));
            return;
        }
        if (this.prj.isRecordingPending(this.cacheInfo)) {
            this.state.finish(new SaveExitCallback(10, this.item, this.index));
        } else {
            this.state.finish(new SaveExitCallback(1, this.item, this.index));
        }
    }
}
