/*
 * An empty interface that declares no methods for implementers to provide.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

public interface ScrollListener {
}
