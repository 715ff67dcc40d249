/*
 * preferences must be assigned before hasAgreed runs; a missing key reads as false, so a fresh
 * install counts as not agreed.
 */
package prefs;

import android.content.SharedPreferences;

/**
 * Holds one SharedPreferences file of the app (appInfo, ADpreset) and reads the consent flag from
 * it.
 */
public final class PreferenceHolder {
    public SharedPreferences preferences;

    /** True once the user accepted the agreement (UserAgreementClickListener writes the key). */
    public final boolean hasAgreed() {
        return preferences.getBoolean("haveAgreenPrivacy", false);
    }
}
