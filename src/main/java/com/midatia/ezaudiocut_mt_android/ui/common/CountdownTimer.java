/*
 * Holds the sheet's context and its item container, cancel, title and detail views, which
 * ChoiceDialogBuilder fills.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class CountdownTimer extends vc.g_2 {
	public Context context;
	public LinearLayout itemsContainer;
	public TextView cancelView;
	public TextView titleView;
	public TextView detailView;
}
