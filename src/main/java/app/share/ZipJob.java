/*
 * Groups a FolderZipProcess, an index, an item list and their ClipZipContext owner in final
 * fields; the list is held as given, not copied.
 */
package app.share;

import app.clipzip.ClipZipContext;

import java.util.ArrayList;

public final class ZipJob {
    public final FolderZipProcess process;
    public final int index;
    public final ArrayList items;
    public final ClipZipContext owner;

    public ZipJob(FolderZipProcess process, int i, ArrayList arrayList, ClipZipContext owner) {
        this.process = process;
        this.index = i;
        this.items = arrayList;
        this.owner = owner;
    }
}
