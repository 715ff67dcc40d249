/*
 * Holds process-wide counters of OAID, VAID and AAID queries, four per id type, plus a shared
 * AppBootstrap reference. All members are static, so every caller reads and writes the same
 * values.
 */
package app.identifier;

import com.midatia.ezaudiocut_mt_android.ui.common.AppBootstrap;

/**
 * Counts of device-id queries (OAID, VAID, AAID) by outcome, reported in one row to the vendor's
 * id provider (TaskRunner kind 11). Ids are built from the four counts.
 */
public class IdStatistics {
    /**
     * Assigned elsewhere; one reference shared by the whole process.
     */
    public static AppBootstrap instance;

    public static int oaidCount1;
    public static int oaidCount2;
    public static int oaidCount3;
    public static int oaidCount4;
    public static int vaidCount1;
    public static int vaidCount2;
    public static int vaidCount3;
    public static int vaidCount4;
    public static int aaidCount1;
    public static int aaidCount2;
    public static int aaidCount3;
    public static int aaidCount4;

    /** The four counts joined as "c1,c2,c3,c4". */
    public static String buildId(IdStatistics stats, int c1, int c2, int c3, int c4) {
        // Joins the counts in the given order with no spaces: 3, 0, 1, 2 gives "3,0,1,2".
        return c1 + "," + c2 + "," + c3 + "," + c4;
    }
}
