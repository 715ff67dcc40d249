/*
 * Reads one Variant element of a ConstraintLayout StateSet, taking its constraint set id and the
 * four region bounds as pixel dimensions. matches then tests a size against those bounds.
 */
package app.state;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import androidx.constraintlayout.widget.R;

/**
 * One Variant of a State: the constraint set (targetId) that applies while the size lies inside
 * its region. An unset bound (NaN) does not limit the region.
 */
public final class MiniPanHolder {
    public int targetId = -1;
    public float minWidth = Float.NaN;
    public float minHeight = Float.NaN;
    public float maxWidth = Float.NaN;
    public float maxHeight = Float.NaN;

    public MiniPanHolder(Context context, XmlResourceParser parser) {
        TypedArray a = context.obtainStyledAttributes(Xml.asAttributeSet(parser), R.styleable.Variant);
        for (int i = 0; i < a.getIndexCount(); i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.Variant_constraints) {
                targetId = a.getResourceId(attr, targetId);
            } else if (attr == R.styleable.Variant_region_heightLessThan) {
                // heightLessThan becomes the upper height bound and heightMoreThan the lower one;
                // the width attributes below work the same way.
                maxHeight = a.getDimension(attr, maxHeight);
            } else if (attr == R.styleable.Variant_region_heightMoreThan) {
                minHeight = a.getDimension(attr, minHeight);
            } else if (attr == R.styleable.Variant_region_widthLessThan) {
                maxWidth = a.getDimension(attr, maxWidth);
            } else if (attr == R.styleable.Variant_region_widthMoreThan) {
                minWidth = a.getDimension(attr, minWidth);
            }
        }
        a.recycle();
    }

    /**
     * Bounds are inclusive, so a width equal to minWidth or maxWidth still matches. With minWidth
     * 600 and the other bounds NaN, width 600 matches, 599 does not, and any height passes. With
     * all four bounds NaN, every size matches.
     */
    public boolean matches(float width, float height) {
        if (!Float.isNaN(minWidth) && width < minWidth) return false;
        if (!Float.isNaN(minHeight) && height < minHeight) return false;
        if (!Float.isNaN(maxWidth) && width > maxWidth) return false;
        if (!Float.isNaN(maxHeight) && height > maxHeight) return false;
        return true;
    }
}
