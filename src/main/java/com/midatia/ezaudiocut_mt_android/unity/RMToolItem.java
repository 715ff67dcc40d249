/*
 * A LinearLayout that builds a tool-bar item by inflating an icon button and a title label into
 * itself. It keeps public references to both so callers can set their content, and enabling or
 * disabling the item also recolors the icon and passes the state to each child.
 */
package com.midatia.ezaudiocut_mt_android.unity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.midatia.newstudio_android_cn.R;

public class RMToolItem extends LinearLayout {

    public ImageButton iconButton;
    public TextView titleView;
    /**
     * Every constructor calls super and then initView, so both child references are set before any
     * caller can reach them.
     */
    public RMToolItem(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public RMToolItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RMToolItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public RMToolItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void  initView(Context context){
        // Passing this with attachToRoot true adds the layout's views as children of this item, so
        // the findViewById calls below search this item's own subtree.
        LayoutInflater.from(context).inflate(R.layout.rm_tool_item, this, true);
        iconButton = findViewById(R.id.imageID);
        titleView = findViewById(R.id.titleID);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // Picks the blue color resource when enabled and the gray one when disabled, then applies
        // it as the icon tint.
        ColorStateList colorSta = getContext().getColorStateList(enabled ? com.midatia.newstudio_android_cn.R.color.coloriOSBlue : com.midatia.newstudio_android_cn.R.color.colorGray);
        iconButton.setImageTintList(colorSta);
        // A parent's enabled state does not pass to its children, so each child is set explicitly.
        iconButton.setEnabled(enabled);
        titleView.setEnabled(enabled);
    }
}
