/*
 * Reacts to a view's layout change in one of five ways, chosen by kind, with target holding the
 * object to update. Kind 0 re-spans the audio grid, 1 sizes a SearchView's suggestion drop-down to
 * its anchor, 2 records a popup anchor's screen x and visible frame, 3 re-spans and re-decorates
 * the clip grid, and other kinds place a navigation badge over its icon. The grid cases store the
 * last width in the fragment, so a repeated width does no work. They also remove any queued copy
 * of the fragment's refresh runnable before posting it, so a burst of layout passes ends in one
 * refresh.
 */
package app.list;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import app.clip.listeners.ClipItemDecoration;
import app.task2.TaskRunner;

import com.google.android.material.badge.BadgeDrawable;

import com.google.android.material.navigation.NavigationBarItemView;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.audios.NewAudioListFragment;
import com.midatia.newstudio_code.clips.NewClipListFragment;

import popup.PopupPosition;

import app.util.DensityUtil;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
   public final int kind;
   public final Object target;

   public LayoutChangeListener(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
      int kind = this.kind;
      int iconOffset = 0;
      // rtl starts as 1 and is cleared below when the SearchView is not right-to-left.
      int rtl = 1;
      Object target = this.target;
      switch (kind) {
      case 0: {
         // recompute the audio grid's span count from the new width
         int width = right - left;
         // A zero or negative width means no real size yet, so nothing is recomputed.
         if (width > 0) {
            NewAudioListFragment fragment = (NewAudioListFragment) target;
            if (width != fragment.lastWidth && fragment.recyclerView != null && fragment.layoutManager != null) {
               Context context = fragment.getContext();
               int spanCount;
               if (context == null) {
                  // Without a context the current span count is kept, clamped to at least 1.
                  spanCount = Math.max(1, fragment.spanCount);
               } else {
                  // One column per 380 dp of width, at least one. If 380 dp is 1000 px, a 2500 px
                  // width gives 2 spans and a 900 px width gives 0, clamped to 1. The inner max
                  // guards the divisor against zero.
                  spanCount = Math.max(1, width / Math.max(1, DensityUtil.dpToPx(380.0F, context)));
               }

               // The width is stored even when the span count is unchanged, so the same width on
               // the next pass is skipped.
               fragment.lastWidth = width;
               if (fragment.spanCount != spanCount) {
                  fragment.spanCount = spanCount;
                  fragment.layoutManager.setSpanCount(spanCount);
               }

               Runnable relayoutTask = fragment.reloadTask;
               View listView = fragment.recyclerView;
               if (listView != null) {
                  // Removing before posting keeps at most one queued copy of the reload task.
                  listView.removeCallbacks(relayoutTask);
                  fragment.recyclerView.post(relayoutTask);
               }
            }
         }
         return;
      }
      case 1: {
         // align the suggestion drop-down with the search field
         SearchView searchView = (SearchView) target;
         AutoCompleteTextView textView = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
         View anchor = searchView.findViewById(textView.getDropDownAnchor());
         // Until the anchor has a real width, the drop-down is left as it is.
         if (anchor.getWidth() > 1) {
            Resources resources = searchView.getContext().getResources();
            int paddingLeft = searchView.findViewById(androidx.appcompat.R.id.search_plate).getPaddingLeft();
            Rect rect = new Rect();
            // Layout direction 1 is right-to-left; any other value takes the left-to-right path.
            if (searchView.getLayoutDirection() != 1) {
               rtl = 0;
            }

            // An icon shown by default takes extra room, so the icon width plus its text padding
            // is added to the offset and the width.
            if (searchView.isIconfiedByDefault()) {
               iconOffset = resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_icon_width)
                     + resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_text_padding_left);
            }

            textView.getDropDownBackground().getPadding(rect);
            int dropDownLeft = rect.left;
            // In right-to-left layouts the drop-down only shifts by its background's left padding.
            // Otherwise it also aligns with the plate padding: with plate padding 16, background
            // left 8 and no icon, the offset is 8.
            textView.setDropDownHorizontalOffset(rtl != 0 ? -dropDownLeft : paddingLeft - (dropDownLeft + iconOffset));
            // The width is the anchor width widened by the background padding on both sides and
            // the icon offset, minus the plate padding. An anchor of 600 with 8 and 8 padding, no
            // icon and plate padding 16 gives 600.
            textView.setDropDownWidth(anchor.getWidth() + rect.left + rect.right + iconOffset - paddingLeft);
         }
         return;
      }
      case 2: {
         PopupPosition position = (PopupPosition) target;
         int[] location = new int[2];
         // Stores the anchor's screen x and the window's visible frame in the shared position
         // object, for later placement of the popup.
         view.getLocationOnScreen(location);
         position.anchorX = location[0];
         view.getWindowVisibleDisplayFrame(position.visibleFrame);
         return;
      }
      case 3: {
         // recompute the clip grid's span count and spacing from the new width
         int width = right - left;
         if (width > 0) {
            NewClipListFragment fragment = (NewClipListFragment) target;
            TaskRunner refresher = fragment.pendingRunnable;
            if (width != fragment.layoutWidth) {
               Context context = fragment.getContext();
               // A missing context, list view or grid manager skips the update, and the width is
               // not stored, so a later pass tries again.
               if (context != null && fragment.recyclerView != null && fragment.gridLayoutManager != null) {
                  Context currentContext = fragment.getContext();
                  int spanCount;
                  if (currentContext == null) {
                     spanCount = Math.max(2, fragment.spanCount);
                  } else {
                     // One column per 200 dp, but never fewer than two.
                     spanCount = Math.max(2, width / Math.max(1, DensityUtil.dpToPx(200.0F, currentContext)));
                  }

                  fragment.layoutWidth = width;
                  // When only the width changed and a decoration already exists, a refresh is
                  // enough.
                  if (fragment.spanCount == spanCount && fragment.itemDecoration != null) {
                     fragment.recyclerView.removeCallbacks(refresher);
                     fragment.recyclerView.post(refresher);
                  } else {
                     fragment.spanCount = spanCount;
                     fragment.gridLayoutManager.setSpanCount(spanCount);
                     ClipItemDecoration oldDecoration = fragment.itemDecoration;
                     if (oldDecoration != null) {
                        fragment.recyclerView.removeItemDecoration(oldDecoration);
                     }

                     // The old decoration is removed first so spacing is not applied twice; the
                     // new one uses 8 dp spacing for the new span count.
                     ClipItemDecoration decoration = fragment.itemDecoration = new ClipItemDecoration(fragment, DensityUtil.dpToPx(8.0F, context));
                     fragment.recyclerView.addItemDecoration(decoration);
                     fragment.recyclerView.removeCallbacks(refresher);
                     fragment.recyclerView.post(refresher);
                  }
               }
            }
         }
         return;
      }
      default: {
         NavigationBarItemView itemView = (NavigationBarItemView) target;
         View icon = itemView.findViewById(com.google.android.material.R.id.navigation_bar_item_icon_view);
         // The badge is placed only while the icon is visible (0 is View.VISIBLE).
         if (icon.getVisibility() == 0) {
            BadgeDrawable badge = itemView.getBadge();
            if (badge != null) {
               Rect rect = new Rect();
               // The badge bounds match the icon's drawing rectangle; the badge's coordinates are
               // then recomputed around the icon.
               icon.getDrawingRect(rect);
               badge.setBounds(rect);
               badge.updateBadgeCoordinates(icon, null);
            }
         }
         return;
      }
      }
   }
}
