/*
 * Reuses the audio list's selection bar and changes only the left button's title, to the recover
 * string. Everything else comes from AudioSeletedTool.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin;

import android.content.Context;
import android.util.AttributeSet;

import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioSeletedTool;
import com.midatia.newstudio_android_cn.R;

/**
 * The recycle bin's selection bar: recover on the left, delete for good on the right.
 */
public class RecycleSelectedTool extends AudioSeletedTool {
    public RecycleSelectedTool(Context context) {
        super(context);
    }

    public RecycleSelectedTool(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int leftTitle() {
        return R.string.recover;
    }
}
