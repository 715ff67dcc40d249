/*
 * An empty interface with no methods, so implementers take on no contract.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

public interface ZoomListener {
}
