/*
 * Keeps one process-wide product list in a static field, set by saveCache and read by
 * loadFromCache. The three getters find the week, month and year products in that list by their
 * duration type.
 */
package com.midatia.RMAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Account/VIP server data: the last product list the server sent, kept for the running app.
 */
public class RMSkuCache {
    /**
     * Null until saveCache is first called; both accessors synchronise on the class.
     */
    private static RMSkuCache cache;

    public final List<RMSkuInfo> skus;

    public RMSkuCache(List<RMSkuInfo> skus) {
        // Copies the list, so later changes to the caller's list do not reach the cache; a null
        // list throws.
        this.skus = new ArrayList<>(skus);
    }

    public static synchronized void saveCache(RMSkuCache skuCache) {
        cache = skuCache;
    }

    public static synchronized RMSkuCache loadFromCache() {
        return cache;
    }

    private RMSkuInfo findByDurationType(int durationType) {
        for (RMSkuInfo sku : skus) {
            // If several products share a type, the first one wins; null is returned when none
            // matches.
            if (sku.durationType == durationType) {
                return sku;
            }
        }
        return null;
    }

    public RMSkuInfo getOneWeekSku() {
        return findByDurationType(2);
    }

    public RMSkuInfo getOneMonthSku() {
        return findByDurationType(3);
    }

    public RMSkuInfo getOneYearSku() {
        return findByDurationType(6);
    }

    @Override
    public String toString() {
        return skus.toString();
    }
}
