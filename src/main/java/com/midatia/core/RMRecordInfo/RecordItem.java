/*
 * Pairs a status, a format and an info object with a file. It is built either from a widget, with
 * a SparseArray as info and two resource ids read from the workspace's TypedArray, or from a
 * position, cache info and a file through create.
 */
package com.midatia.core.RMRecordInfo;

import android.content.res.TypedArray;
import android.util.SparseArray;

import java.io.File;

import widget.StyledWidget;

public final class RecordItem {
    public final int status;
    public final int format;
    public final Object info;
    public final Object file;

    public RecordItem(StyledWidget file, androidx.lifecycle.i_2 clipWorkspace) {
        this.info = new SparseArray<>();
        this.file = file;
        TypedArray attrs = (TypedArray) clipWorkspace.c;
        // A missing attribute at either index leaves the value at 0.
        this.status = attrs.getResourceId(28, 0);
        this.format = attrs.getResourceId(52, 0);
    }

    /**
     * position becomes status.
     */
    public static RecordItem create(int position, RMRecordCacheInfo info, File file) {
        if (file != null) {
            file.length();
        }
        // format is always 5 (wav) through create.
        return new RecordItem(position, 5, info, file);
    }

    public RecordItem(int status, int format, RMRecordCacheInfo info, File file) {
        this.status = status;
        this.format = format;
        this.info = info;
        this.file = file;
    }
}
