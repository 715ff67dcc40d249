package com.midatia.core.RMRecordInfo;

import android.content.res.TypedArray;
import android.util.SparseArray;

import java.io.File;

import widget.StyledWidget;

/**
 * info and file are Objects because the constructors store either a SparseArray and StyledWidget
 * or a RMRecordCacheInfo and File.
 */
public final class RecordItem {
    public final int titleResId;
    public final int summaryResId;
    public final Object info;
    public final Object file;

    public RecordItem(StyledWidget file, androidx.lifecycle.i_2 clipWorkspace) {
        this.info = new SparseArray<>();
        this.file = file;
        TypedArray attrs = (TypedArray) clipWorkspace.c;
        // Resource ids are read at attribute indexes 28 and 52, with 0 when absent.
        this.titleResId = attrs.getResourceId(28, 0);
        this.summaryResId = attrs.getResourceId(52, 0);
    }

    public static RecordItem create(int position, RMRecordCacheInfo info, File file) {
        if (file != null) {
            file.length();
        }
        // summaryResId is always 5 through create.
        return new RecordItem(position, 5, info, file);
    }

    public RecordItem(int titleResId, int summaryResId, RMRecordCacheInfo info, File file) {
        this.titleResId = titleResId;
        this.summaryResId = summaryResId;
        this.info = info;
        this.file = file;
    }
}
