/*
 * Methods a TimeLineView calls to report scroll and drag positions and to read the cursor
 * position, lower bounds, track length, page start and page range.
 */
package app.bravinix;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.TimeLineView;

public interface TimeLineCallback
{
    void onScrollMove(TimeLineView view, float arg2);

    void onScrollStart(TimeLineView view, float arg2);

    void onDragEnd(TimeLineView view, float arg2);

    float getLowerBound(TimeLineView view);

    float getMinValue(TimeLineView view);

    float getCursorPosition(TimeLineView view);

    long getTrackLength();

    long getPageBegin();

    long getPageRange();
}
