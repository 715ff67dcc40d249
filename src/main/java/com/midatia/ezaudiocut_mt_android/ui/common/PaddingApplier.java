package com.midatia.ezaudiocut_mt_android.ui.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.WeakHashMap;

import r0.x0_2;
import r0.z1_2;

/**
 * Adds window insets to a view's padding, starting from fixed original values so repeated runs
 * give the same result.
 */
public final class PaddingApplier implements Runnable {
	public final CountdownTimer host;
	public final View view;
	public final int left;
	public final int top;
	public final int right;
	public final int bottom;

	public PaddingApplier(CountdownTimer host, View view, int left, int top, int right, int bottom) {
		this.host = host;
		this.view = view;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	@Override
	public void run() {
		final Context context = this.host.context;
		final Activity activity = context instanceof Activity ? (Activity) context : null;
		// Contexts that are not an Activity, and windows with no insets, leave padding unchanged.
		if (activity == null) return;
		final android.view.View decor = activity.getWindow().getDecorView();
		final WeakHashMap viewMap = x0_2.a;
		z1_2 insets = r0.m0.a(decor);
		if (insets == null) return;
		// Add the window insets to the original left, right and bottom padding
		j0.c_2 bars = insets.a.f(66);
		view.setPadding(this.left + bars.a, this.top, this.right + bars.c, this.bottom + bars.d);
	}
}
