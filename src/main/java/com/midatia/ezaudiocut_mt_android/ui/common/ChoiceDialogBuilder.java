/*
 * Builds a bottom action sheet from labelled rows, and, through a second constructor, relays
 * sign-in failures to a holder kept by a manager. For a sheet, callers use the Activity
 * constructor, set title, detail, host (the cancel listener) and cancelVisible, call addItem in
 * display order, then call buildSheet. buildSheet inflates view_alert_sheet into a CountdownTimer,
 * fills its rows, and returns it wrapped in a ChoiceDialog. The three-argument constructor gives
 * host and items other roles: host holds the manager and items holds the lookup key, and
 * notifyFailure and a depend on both.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midatia.newstudio_android_cn.R;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class ChoiceDialogBuilder implements n5.b_2 {
	/**
	 * The cancel click listener for sheets, or the m5.c_2 manager when the three-argument
	 * constructor is used.
	 */
	public Object host;
	public final Object context;
	public Object title;
	public Object detail;
	/**
	 * An ArrayList of AlertItem for sheets, or the m5.a_2 key in the other mode; addItem and
	 * buildSheet cast it to the list, so they need the Activity constructor.
	 */
	public final Object items;
	/**
	 * Defaults to true for sheets and decides whether the cancel row is visible or gone.
	 */
	public boolean cancelVisible;

	public ChoiceDialogBuilder(Activity context) {
		this.items = new ArrayList<AlertItem>();
		this.cancelVisible = true;
		this.context = context;
	}

	public ChoiceDialogBuilder(m5.c_2 manager, com.google.android.gms.common.internal.a_2 client, m5.a_2 key) {
		this.host = manager;
		this.title = null;
		this.detail = null;
		this.cancelVisible = false;
		this.context = client;
		this.items = key;
	}

	/**
	 * Items are appended in call order, and buildSheet lays rows out top to bottom in that same
	 * order.
	 */
	public void addItem(String label, boolean destructive, View.OnClickListener onClick) {
		final AlertItem item = new AlertItem();
		item.label = label;
		item.destructive = destructive;
		item.onClick = onClick;
		((ArrayList<AlertItem>)this.items).add(item);
	}

	/**
	 * Each call builds a fresh CountdownTimer and fresh views from the current fields, so later
	 * addItem calls only show up after another call.
	 */
	public app.dialog.ChoiceDialog buildSheet() {
		final app.dialog.ChoiceDialog sheet = new app.dialog.ChoiceDialog(12, false);
		final Context context = (Context) this.context;
		final CountdownTimer popup = new CountdownTimer();
		popup.e = context;
		popup.d();

		// Gravity in j starts at 0 so that the check below can adopt the inflated layout's own
		// gravity.
		final vc.b_2 options = new vc.b_2();
		options.c = 0;
		options.d = R.id.base_popup_content_root;
		options.e = 151912637;
		options.j = 0;
		options.l = new ColorDrawable(vc.g_2.k);
		options.m = 48;
		options.o = 16;
		options.u = 805306368;
		options.w = 268435456;
		options.x = new m5.h(12, options);
		options.k = new Rect();
		options.s = new Rect();
		options.t = new Rect();
		options.a = popup;
		options.b = new WeakHashMap<>();
		options.h = new AlphaAnimation(0.0F, 1.0F);
		options.i = new AlphaAnimation(1.0F, 0.0F);
		options.h.setFillAfter(true);
		options.h.setInterpolator(new DecelerateInterpolator());
		options.h.setDuration(Resources.getSystem().getInteger(android.R.integer.config_shortAnimTime));
		options.i.setFillAfter(true);
		options.i.setInterpolator(new DecelerateInterpolator());
		options.i.setDuration(Resources.getSystem().getInteger(android.R.integer.config_shortAnimTime));
		popup.c = options;
		popup.context = context;

		// Inflate the sheet and take over its gravity and margins
		final Activity activity = popup.d;
		View contentView;
		try {
			// Inflating against a throwaway FrameLayout with attach set to false makes the
			// inflater create layout params from the XML root without adding the view to a parent.
			final FrameLayout parent = new FrameLayout(activity);
			contentView = LayoutInflater.from(activity).inflate(R.layout.view_alert_sheet, parent, false);
			final ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
			if (layoutParams != null) {
				// Gravity is copied only while none is set; LayoutParams of any other type leave
				// it at 0.
				if (options.j == 0) {
					if (layoutParams instanceof LinearLayout.LayoutParams) {
						options.j = ((LinearLayout.LayoutParams) layoutParams).gravity;
					} else if (layoutParams instanceof FrameLayout.LayoutParams) {
						options.j = ((FrameLayout.LayoutParams) layoutParams).gravity;
					}
				}
				// The margins are copied into a new MarginLayoutParams, so the inflated params are
				// left unchanged.
				if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
					options.p = new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) layoutParams);
				} else {
					options.p = new ViewGroup.MarginLayoutParams(layoutParams);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			contentView = null;
		}
		final vc.f_2 initTask = new vc.f_2(popup, 0, contentView);
		popup.j = initTask;
		// The task is stored in popup.j in every case but runs here only when popup.d is non-null.
		if (popup.d != null) {
			initTask.run();
		}

		options.e |= 0x20;
		final int flags = options.e;
		options.w = options.v;
		if ((flags & 0x20) != 0) {
			options.w = 805306368;
			options.v = 805306368;
		} else {
			options.v = 805306368;
		}

		final View rootView = popup.h;
		if (rootView != null) {
			// The root's current padding is captured as the base so the insets are added once. The
			// applier runs now and again after the post, when the view may be attached.
			final PaddingApplier paddingApplier = new PaddingApplier(popup, rootView, rootView.getPaddingLeft(), rootView.getPaddingTop(), rootView.getPaddingRight(), rootView.getPaddingBottom());
			paddingApplier.run();
			rootView.post(paddingApplier);
		}

		// The casts assume these ids resolve to a LinearLayout and TextViews in the inflated
		// sheet.
		popup.itemsContainer = (LinearLayout) popup.f(R.id.itemsContainer);
		popup.cancelView = (TextView) popup.f(R.id.cancel);
		popup.titleView = (TextView) popup.f(R.id.titleviewID);
		popup.detailView = (TextView) popup.f(R.id.detailID);
		// This replaces any gravity copied from the layout and pins the sheet to the bottom
		// centre.
		options.j = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		final String title = (String) this.title;
		// Title and detail views are made visible only when set; a null title or detail keeps the
		// layout's own visibility.
		if (title != null) {
			popup.titleView.setText(title);
			popup.titleView.setVisibility(View.VISIBLE);
		}
		final String detail = (String) this.detail;
		if (detail != null) {
			popup.detailView.setText(detail);
			popup.detailView.setVisibility(View.VISIBLE);
		}

		final ArrayList<AlertItem> alertItems = (ArrayList<AlertItem>) this.items;
		if (alertItems != null) {
			final LinearLayout container = popup.itemsContainer;
			if (container != null) {
				// Clearing first stops rows from doubling if the container already holds children.
				container.removeAllViews();

				final int itemCount = alertItems.size();
				// Converts 50 dp to pixels; for example, at density 2.0 each row is 100 px high.
				final int itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0F, popup.context.getResources().getDisplayMetrics());
				final int red = androidx.core.content.ContextCompat.getColor(popup.d, R.color.redColor);
				final int blue = androidx.core.content.ContextCompat.getColor(popup.d, R.color.coloriOSBlue);
				final int divider = androidx.core.content.ContextCompat.getColor(popup.d, R.color.colorAlertViewItem_Pressed);

				int index = 0;
				// Rows are full width, with a 1 px divider between them and none after the last,
				// so three items give five children.
				for (final AlertItem alertItem : alertItems) {
					final boolean last = index == itemCount - 1;

					final LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(-1, itemHeight);
					pp.setMargins(0, 0, 0, 0);

					final TextView textView = new TextView(popup.context);
					textView.setText(alertItem.label);
					textView.setTypeface(Typeface.DEFAULT);
					textView.setGravity(Gravity.CENTER);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0F);

					final Drawable defaultSelector = androidx.core.content.ContextCompat.getDrawable(popup.context, R.drawable.share_menu_selector);
					textView.setOnClickListener(alertItem.onClick);
					textView.setBackground(defaultSelector);
					// Destructive items use redColor, and every other item uses coloriOSBlue.
					textView.setTextColor(alertItem.destructive ? red : blue);
					// The padding is in raw pixels, not dp; with one line and an end ellipsis,
					// long labels are cut off with an ellipsis.
					textView.setPadding(20, 0, 20, 0);
					textView.setEllipsize(TextUtils.TruncateAt.END);
					textView.setMaxLines(1);
					popup.itemsContainer.addView(textView, pp);
					if (!last) {
						final LinearLayout.LayoutParams pp_divider = new LinearLayout.LayoutParams(-1, 1);
						final View dividerView = new View(popup.context);
						dividerView.setBackgroundColor(divider);
						popup.itemsContainer.addView(dividerView, pp_divider);
					}
					index++;
				}
			}
		}

		// Without a host listener, no click handler is set on the cancel row here.
		final View.OnClickListener cancelListener = (View.OnClickListener) this.host;
		if (cancelListener != null) {
			popup.cancelView.setOnClickListener(cancelListener);
		}
		popup.cancelView.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
		sheet.b = popup;
		return sheet;
	}

	/**
	 * Needs the three-argument constructor. Looks up the holder for the key in the manager's j map
	 * and drops the failure if there is none. Otherwise it calls n5.s_2.a with holder.l.m, logs
	 * through the client, then passes the result to holder.o with null.
	 */
	public void notifyFailure(k5.a_2 result) {
		final m5.i_2 holder = (m5.i_2) ((m5.c_2) this.host).j.get((m5.a_2) this.items);
		if (holder != null) {
			n5.s_2.a(holder.l.m);
			final com.google.android.gms.common.internal.a_2 client = holder.b;
			client.b("onSignInFailed for " + client.getClass().getName() + " with " + result);
			holder.o(result, null);
		}
	}

	/**
	 * Does not handle the failure inline; it posts a DispatchRunnable carrying this builder, code
	 * 18 and the result to the manager's m.
	 */
	@Override
	public void a(k5.a_2 result) {
		((m5.c_2)this.host).m.post(new com.midatia.core.DispatchRunnable(this, 18, result));
	}
}
