/*
 * Applies a stored tint list and tint mode to a CompoundButton's button drawable or an
 * AppCompatCheckedTextView's check-mark drawable, and loadFromAttributes sets a button's drawable
 * and tint from the CompoundButton styleable attributes. Each apply method casts target to the
 * view type it needs, so each works only on a helper built around that type. The apply methods
 * change nothing unless a flag says a tint or a mode was set.
 */
package app.projectopen;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import androidx.appcompat.widget.DrawableUtils;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.CompoundButtonCompat;


import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;



import androidx.appcompat.content.res.AppCompatResources;


// Applies button and check mark tints; the second constructor also uses it to carry a project-open result.
public final class CompoundTintHelper {
   /**
    * Typed as Object because the view form holds a ColorStateList and a PorterDuff.Mode, while the
    * result form holds two strings.
    */
   public Object tint;
   public Object tintMode;
   /**
    * The flags record that a value was set, apart from whether it is null, so a tint set to null
    * still reaches setTintList.
    */
   public boolean hasTint;
   public boolean hasTintMode;
   public final Object target;
   /**
    * Set only by the result-carrying constructor.
    */
   public boolean option;

   public CompoundTintHelper(TextView view) {
      this.tint = null;
      this.tintMode = null;
      this.hasTint = false;
      this.hasTintMode = false;
      this.target = view;
   }

   public void applyButtonTint() {
      CompoundButton button = (CompoundButton) this.target;
      Drawable drawable = CompoundButtonCompat.getButtonDrawable(button);
      if (drawable != null && (this.hasTint || this.hasTintMode)) {
         // mutate gives this drawable its own state, so tinting it does not recolour other
         // drawables sharing the same resource.
         Drawable mutated = drawable.mutate();
         if (this.hasTint) {
            DrawableCompat.setTintList(mutated, (ColorStateList) this.tint);
         }

         if (this.hasTintMode) {
            DrawableCompat.setTintMode(mutated, (PorterDuff.Mode) this.tintMode);
         }

         // A stateful drawable gets the button's current states, so its tint list resolves the
         // right colour straight away.
         if (mutated.isStateful()) {
            mutated.setState(button.getDrawableState());
         }

         button.setButtonDrawable(mutated);
      }
   }

   public void applyCheckMarkTint() {
      AppCompatCheckedTextView textView = (AppCompatCheckedTextView) this.target;
      Drawable checkMarkDrawable = textView.getCheckMarkDrawable();
      if (checkMarkDrawable != null && (this.hasTint || this.hasTintMode)) {
         // Same steps as applyButtonTint, applied to the check mark.
         Drawable drawable = checkMarkDrawable.mutate();
         if (this.hasTint) {
            DrawableCompat.setTintList(drawable, (ColorStateList) this.tint);
         }

         if (this.hasTintMode) {
            DrawableCompat.setTintMode(drawable, (PorterDuff.Mode) this.tintMode);
         }

         if (drawable.isStateful()) {
            drawable.setState(textView.getDrawableState());
         }

         textView.setCheckMarkDrawable(drawable);
      }
   }

   public void loadFromAttributes(AttributeSet set, int defStyleAttr) {
      CompoundButton button = (CompoundButton) this.target;
      Context context = button.getContext();
      int[] attrs = androidx.appcompat.R.styleable.CompoundButton;
      // Values are read through both the TintTypedArray and its wrapped TypedArray; the finally
      // block recycles them even if a lookup throws.
      TintTypedArray styled = TintTypedArray.obtainStyledAttributes(context, set, attrs, defStyleAttr, 0);
      TypedArray array = styled.getWrappedTypeArray();
      ViewCompat.saveAttributeDataForStyleable(button, button.getContext(), attrs, set, styled.getWrappedTypeArray(), defStyleAttr, 0);
      try {
         buttonDrawable: {
            // Index 1 wins when it names a resource that loads. The labeled break then skips index
            // 0, which is used when index 1 is absent, zero, or not found.
            if (array.hasValue(1)) {
               int resourceId = array.getResourceId(1, 0);
               if (resourceId != 0) {
                  try {
                     button.setButtonDrawable(AppCompatResources.getDrawable(button.getContext(), resourceId));
                     break buttonDrawable;
                  } catch (Resources.NotFoundException e) {
                     // fall back to the plain button attribute below
                  }
               }
            }

            if (array.hasValue(0)) {
               int resourceId = array.getResourceId(0, 0);
               if (resourceId != 0) {
                  button.setButtonDrawable(AppCompatResources.getDrawable(button.getContext(), resourceId));
               }
            }
         }

         if (array.hasValue(2)) {
            // The colour list is read through the TintTypedArray, so AppCompat colour state lists
            // resolve.
            CompoundButtonCompat.setButtonTintList(button, styled.getColorStateList(2));
         }

         if (array.hasValue(3)) {
            // A missing mode value arrives as -1 and is parsed with a null fallback.
            CompoundButtonCompat.setButtonTintMode(button, DrawableUtils.parseTintMode(array.getInt(3, -1), null));
         }
      } finally {
         styled.recycle();
      }
   }

   /**
    * Here hasTint carries whether the project opened and hasTintMode the request's mode; target is
    * the clip, and the two strings and option come from the request. The apply and load methods
    * cast target to a view, so they belong only to the first form.
    */
   public CompoundTintHelper(boolean hasTint, boolean hasTintMode, RMClipListModel target, String tint, String tintMode, boolean option) {
      this.hasTint = hasTint;
      this.hasTintMode = hasTintMode;
      this.target = target;
      this.tint = tint;
      this.tintMode = tintMode;
      this.option = option;
   }
}
