/*
 * Pads a view by its original padding plus the host activity's window insets on the left, right
 * and bottom, leaving the top unchanged. ChoiceDialogBuilder runs it once directly and then posts
 * it to the view.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.WeakHashMap;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import viewsupport.ViewHelper;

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
		// Nothing changes when the host context is not an Activity, because the insets come from
		// its window's decor view.
		final Activity activity = context instanceof Activity ? (Activity) context : null;
		if (activity == null) return;
		final android.view.View decor = activity.getWindow().getDecorView();
		final WeakHashMap viewMap = ViewHelper.viewMap;
		WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(decor);
		// Root insets are null until the decor view is attached, so the direct run may do nothing
		// and the posted run gets another chance.
		if (insets == null) return;
		// Add the window insets to the original left, right and bottom padding
		Insets bars = insets.getInsets(66);
		// The padding is built from the values captured at construction, not the current padding,
		// so running it twice never adds the insets twice.
		view.setPadding(this.left + bars.left, this.top, this.right + bars.right, this.bottom + bars.bottom);
	}
}
