/*
 * onSizeChanged rebuilds the shared Path from the new size, arrowDirection and arrowOffset. onDraw
 * fills that path in white before the layout's own content is drawn over it. Padding of one arrow
 * size on every side keeps the children inside the rounded body. Changing arrowDirection or
 * arrowOffset has no visible effect until updateShape runs again, because nothing else rebuilds
 * the path.
 */
package com.midatia.ezaudiocut_mt_android.thirdparty;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A rounded speech-bubble background with an arrow on one side, pointing at the popup's anchor.
 * arrowDirection: 1 arrow on top (popup below its anchor), 2 arrow on the left (popup right of
 * it), 3 arrow on the right, 4 arrow at the bottom (popup above it). arrowOffset is the arrow's
 * centre along that side, in pixels from the side's start.
 */
public class BubbleRelativeLayout extends RelativeLayout {
    public float arrowOffset;
    public int arrowDirection = 1;
    public final Path shape = new Path();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 10 dp in pixels. It is the inset of the body on every side, the arrow's height, and half the
     * width of its base.
     */
    private final float arrowSize;
    /**
     * Corner radius of the body, 8 dp in pixels.
     */
    private final float radius;

    public BubbleRelativeLayout(Context context) {
        this(context, null);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        arrowSize = 10 * density;
        radius = 8 * density;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        // ViewGroups skip onDraw by default; without this the bubble would never be painted.
        setWillNotDraw(false);
        // Every side gets the same padding, since the arrow may sit on any of them.
        int pad = (int) arrowSize;
        setPadding(pad, pad, pad, pad);
    }

    /** Rebuilds the bubble outline for a w x h view. */
    public void updateShape(int w, int h) {
        shape.reset();
        float a = arrowSize;
        // Math.max stops the rectangle from inverting when the view is smaller than twice the
        // arrow size. For example, w = 15 with a = 10 gives right = max(10, 5) = 10, a body of
        // zero width.
        RectF body = new RectF(a, a, Math.max(a, w - a), Math.max(a, h - a));
        shape.addRoundRect(body, radius, radius, Path.Direction.CW);
        float c = arrowOffset;
        switch (arrowDirection) {
            case 1:
                // Clamps the arrow centre so its base, from c - a to c + a, stays inside the top
                // edge of the body. With a = 10 and w = 200 the body spans 10..190, so c is held
                // within 20..180 and an offset of 5 becomes 20.
                c = Math.max(body.left + a, Math.min(c, body.right - a));
                shape.moveTo(c - a, body.top);
                // The tip lies on the view's top edge, a pixels above the body.
                shape.lineTo(c, 0);
                shape.lineTo(c + a, body.top);
                break;
            case 2:
                // The same clamp along the vertical left edge, measured from body.top.
                c = Math.max(body.top + a, Math.min(c, body.bottom - a));
                shape.moveTo(body.left, c - a);
                shape.lineTo(0, c);
                shape.lineTo(body.left, c + a);
                break;
            case 3:
                c = Math.max(body.top + a, Math.min(c, body.bottom - a));
                shape.moveTo(body.right, c - a);
                // The tip touches the view's right edge at x = w.
                shape.lineTo(w, c);
                shape.lineTo(body.right, c + a);
                break;
            // Any value other than 1, 2 or 3 draws the arrow at the bottom, not only 4.
            default:
                c = Math.max(body.left + a, Math.min(c, body.right - a));
                shape.moveTo(c - a, body.bottom);
                shape.lineTo(c, h);
                shape.lineTo(c + a, body.bottom);
                break;
        }
        // Closes the arrow triangle so it fills together with the rounded body as one shape.
        shape.close();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShape(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bubble is painted first, so the layout's own drawing and its children, drawn
        // afterwards, land on top of it.
        canvas.drawPath(shape, paint);
        super.onDraw(canvas);
    }
}
