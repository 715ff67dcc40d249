/*
 * Groups a label, an optional description, an integer code and a reflective Method together with
 * one mutable enabled flag.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import java.lang.reflect.Method;

public final class MethodEntry {
    public final String label;
    public final String description;
    public final int code;
    public final Method method;

    /**
     * This is the only mutable field; the first constructor leaves it false.
     */
    public boolean enabled;

    public MethodEntry(String label, String description, int code, Method method) {
        this.label = label;
        this.description = description;
        this.code = code;
        this.method = method;
        this.enabled = false;
    }

    /**
     * In this variant the description is always null, so anything that reads it must handle null.
     */
    public MethodEntry(String label, int code, boolean enabled, Method method) {
        this.label = label;
        this.description = null;
        this.code = code;
        this.method = method;
        this.enabled = enabled;
    }


}
