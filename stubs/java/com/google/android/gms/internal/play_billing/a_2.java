package com.google.android.gms.internal.play_billing;

/**
 * Stand-in for Google Play Billing's response codes (Play Billing is not available): c maps each
 * numeric code to its name.
 */
public enum a_2 {
    RESPONSE_CODE_UNSPECIFIED(-999),
    SERVICE_TIMEOUT(-3),
    FEATURE_NOT_SUPPORTED(-2),
    SERVICE_DISCONNECTED(-1),
    OK(0),
    USER_CANCELED(1),
    SERVICE_UNAVAILABLE(2),
    BILLING_UNAVAILABLE(3),
    ITEM_UNAVAILABLE(4),
    DEVELOPER_ERROR(5),
    ERROR(6),
    ITEM_ALREADY_OWNED(7),
    ITEM_NOT_OWNED(8);

    public static final n_2 c = new n_2();

    static {
        for (a_2 code : values()) {
            c.put(code.value, code);
        }
    }

    public final int value;

    a_2(int value) {
        this.value = value;
    }
}
