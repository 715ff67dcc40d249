/*
 * Export form for the mixed-down audio: a title field, marker checkbox, embedded format view,
 * detail text and OK button. The title field starts with a generated default name, and getTitle
 * falls back to that default when the field is blank. setDurationMS turns the OK button on or off
 * based on the duration.
 */
package com.midatia.newstudio_code.mt.export;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.midatia.newstudio_android_cn.R;
import com.optimus.edittextfield.EditTextField;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.util.PathUtils;

public class ExportMixView extends FrameLayout {
    public String defTitle;
    public EditTextField titleField;
    public ExportFormatView formatView;
    public CheckBox markerCheck;
    public TextView detailText;
    public Button okButton;
    public long durationMS;
    public Date exportDate;

    public ExportMixView(Context context) {
        super(context);
        initViews(context);
    }

    public ExportMixView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ExportMixView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public ExportMixView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.export_mix_view, this, true);
        this.markerCheck = (CheckBox) findViewById(R.id.exportAuMarkerID);
        this.titleField = (EditTextField) findViewById(R.id.textFeildID);
        // Generating the default name also records exportDate, so getExportDate returns the
        // construction time until getDefFileName is called again.
        String title = this.defTitle = this.getDefFileName();
        this.titleField.setText(title);
        this.formatView = (ExportFormatView) findViewById(R.id.exportFmtID);
        this.detailText = (TextView) findViewById(R.id.detailID);
        this.okButton = (Button) findViewById(R.id.okBtnID);
    }

    /**
     * Overwrites whatever the user typed and becomes the fallback that getTitle uses.
     */
    public void setDefTitle(String defTitle) {
        this.defTitle = defTitle;
        this.titleField.setText(this.defTitle);
    }

    public String getDefFileName() {
        String date = this.getContext().getString(R.string.export_title);
        this.exportDate = new Date(System.currentTimeMillis());
        // The pattern yields two-digit year, month, day, hour, minute and second fields joined by
        // hyphens. That stamp is then joined to the export_title string.
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd-HH-mm-ss");
        String dateStr = sdf.format(this.exportDate);
        return PathUtils.concat(date, dateStr);
    }

    public String getTitle() {
        // Trimming makes a whitespace-only title fall back to defTitle.
        String val = this.titleField.getText().toString().trim();
        if (val != null && val.length() > 0) {
            return val;
        } else {
            val = this.defTitle;
            return val;
        }
    }

    public Date getExportDate() {
        return this.exportDate;
    }

    public long getDurationMS() {
        return this.durationMS;
    }

    public void setDurationMS(long durationMS) {
        this.durationMS = durationMS;
        boolean enable = false;
        // Only a positive duration enables OK; zero or a negative value disables it.
        if (durationMS > 0) {
            enable = true;
        }

        this.okButton.setEnabled(enable);
    }
}
