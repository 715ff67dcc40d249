/*
 * A plain holder for one sheet row's label, colour flag and click handler.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.view.View;

public final class AlertItem {
	public String label;
	public boolean destructive;
	public View.OnClickListener onClick;
}
