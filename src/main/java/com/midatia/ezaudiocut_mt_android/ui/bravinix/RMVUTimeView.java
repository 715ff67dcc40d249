/*
 * Time readout with left and right level meters: it inflates view_time_vu_meter, keeps references
 * to the text and the two meters, and gives the time text a font loaded from the app assets.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMVUMeter;
import com.midatia.newstudio_android_cn.R;

public class RMVUTimeView extends RelativeLayout {
    public TextView timeText;
    public RMVUMeter leftMeter;
    public RMVUMeter rightMeter;

    public RMVUTimeView(Context context) {
        super(context);
        init(context);
    }

    public RMVUTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RMVUTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RMVUTimeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public final void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_time_vu_meter, this, true);

        // All three ids must exist in view_time_vu_meter; timeText is used right away without a
        // null check.
        timeText = findViewById(R.id.timeTextID);
        leftMeter = findViewById(R.id.leftVUID);
        rightMeter = findViewById(R.id.rightVUID);

        //时间字体显示
        AssetManager mgr = context.getAssets(); //得到AssetManager
        // The font is loaded again for every instance. Typeface.createFromAsset throws if
        // fonts/timefont.ttf is not in the assets.
        Typeface typeface = Typeface.createFromAsset(mgr, "fonts/timefont.ttf");
        timeText.setTypeface(typeface);//设置字体
    }
}
