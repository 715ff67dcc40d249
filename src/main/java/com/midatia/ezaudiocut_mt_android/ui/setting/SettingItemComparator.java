/*
 * Multi-purpose Comparator in which type decides what the objects are and how they are ordered.
 * Cases cover VIP records by creation time, views by elevation or top edge, several integer-keyed
 * items, and prefetch tasks. Objects are cast by type, so the caller must pass elements of the
 * matching class.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.view.View;

import com.midatia.RMAPI.RMVipInfo;

import java.util.Comparator;

import indexing.IndexedItem;
import ordering.OrderedItem;
import prefetch.PrefetchTask;
import ranking.RankedItem;
import androidx.core.view.ViewCompat;

public final class SettingItemComparator implements Comparator {
    public final int type;

    public SettingItemComparator(int initialType) {
        type = initialType;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch(type) {
            case 0:
                // Newest creation date first
                return Long.compare(((RMVipInfo) second).createDateTick, ((RMVipInfo) first).createDateTick);
            case 1:
                // Higher Z sorts first: Z 4 against 2 returns -1. Equal values, or NaN on either
                // side, give 0.
                float firstOffset = ViewCompat.getZ((View)first);
                float secondOffset = ViewCompat.getZ((View)second);
                if (firstOffset > secondOffset) {
                    return -1;
                } else if (!(firstOffset < secondOffset)) {
                    return 0;
                } else {
                    return 1;
                }
            case 2:
                // Cases 2, 3, 5 and 6 sort ascending by subtraction: rank 3 against 5 gives -2.
                return ((RankedItem) first).rank - ((RankedItem) second).rank;
            case 3:
                return ((int[]) first)[0] - ((int[]) second)[0];
            case 4:
                // Natural order of the elements themselves.
                return ((Comparable) first).compareTo((Comparable) second);
            case 5:
                return ((OrderedItem) first).order - ((OrderedItem) second).order;
            case 6:
                return ((View)first).getTop() - ((View)second).getTop();
            case 7:
                return Integer.compare(((IndexedItem) first).index, ((IndexedItem) second).index);
            default:
                PrefetchTask firstTask = (PrefetchTask) first;
                PrefetchTask secondTask = (PrefetchTask) second;
                // Tasks with a RecyclerView come before tasks without one, then immediate tasks
                // come first, then higher velocity, then smaller distance.
                if ((firstTask.recyclerView == null) != (secondTask.recyclerView == null)) {
                    if (firstTask.recyclerView == null) {
                        return 1;
                    }
                    return -1;
                } else if (firstTask.immediate != secondTask.immediate) {
                    if (firstTask.immediate) {
                        return -1;
                    }
                    return 1;
                } else {
                    // Reversed subtraction: velocity 10 against 4 gives -6, so the faster task
                    // sorts earlier.
                    int i = secondTask.velocity - firstTask.velocity;
                    if (i != 0) {
                        return i;
                    }
                    i = firstTask.distance - secondTask.distance;
                    if (i != 0) {
                        return i;
                    }
                    return 0;
                }
        }
    }
}
