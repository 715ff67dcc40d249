/*
 * Reads and writes app settings in the "preset" SharedPreferences, and also serves BuyVipActivity
 * as a ProgressListener. The constructor used decides what preferences holds: the app constructor
 * stores the preferences and the activity constructor stores the screen. Getters return a stored
 * value or a default. Enum settings are stored as ordinals and checked against the enum's range
 * before use.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.content.SharedPreferences;

import app.audio.AudioFormat;
import app.audio.AudioQuality;
import config.ConfigListener;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import app.helpers.IntentFactory;
import app.util.EnumOrdinals;
import app.util.PathUtils;

public final class SettingsStore implements ProgressListener, ConfigListener {

    public static SettingsStore sInstance;
    // The "preset" SharedPreferences, or the BuyVipActivity when used as a progress listener
    public final Object preferences;
    
    public SettingsStore(EZAudioCutMTAPP audioCut_MTAPP)
    {
        // Mode 0 is Context.MODE_PRIVATE.
        this.preferences = audioCut_MTAPP.getSharedPreferences("preset",0);
    }

    /**
     * An instance built here supports only setLoading and dismiss. Every other method casts
     * preferences to SharedPreferences and would throw ClassCastException.
     */
    public SettingsStore(BaseActivity activity)
    {
        this.preferences = activity;
    }
    
    /**
     * Reads true until the key has been written.
     */
    public Boolean getForceLossLess() {
        return ((SharedPreferences) preferences).getBoolean("forceLossLess", true);
    }

    public Boolean getEnableHighQuality() {
        return ((SharedPreferences) preferences).getBoolean("enableHighQuality", false);
    }

    public Boolean getEnableExportAuMarker() {
        return ((SharedPreferences) preferences).getBoolean("enableExportAuMarker", false);
    }

    public int getExportAudioChannel() { return ((SharedPreferences) preferences).getInt("ExportAudioChannel", 2); }

    public AudioFormat getExportFormat()
    {
        // A missing key reads index 3, which is returned if AudioFormat has at least four values.
        // A stored 99 or -1 falls back to FLAC.
        int index = ((SharedPreferences) this.preferences).getInt("exportFormatIndex", 3);
        if(index >= 0 && index < AudioFormat.values().length)
            return AudioFormat.values()[index];
        else
            return AudioFormat.FLAC;
    }

    public AudioFormat getRecordFormat()
    {
        // Uses the same check as the export format, with default index 2 and MP3 as the
        // out-of-range fallback.
        int index = ((SharedPreferences) this.preferences).getInt("recordFormatIndex", 2);
        if(index >= 0 && index < AudioFormat.values().length)
            return AudioFormat.values()[index];
        else
            return AudioFormat.MP3;
    }

    public AudioQuality getExportQuality() {
        // Default index 1; an index outside AudioQuality's values returns High.
        int index = ((SharedPreferences) preferences).getInt("exportQualityIndex", 1);
        if (index >= 0 && index < AudioQuality.values().length)
            return AudioQuality.values()[index];
        else
            return AudioQuality.High;
    }

    /**
     * commit writes synchronously on the calling thread, while setExportFormat uses apply, which
     * writes in the background.
     */
    public void setEnableExportAuMarker(Boolean enable) {
        SharedPreferences.Editor editor1 = ((SharedPreferences)preferences).edit();
        editor1.putBoolean("enableExportAuMarker", enable);
        editor1.commit();//提交数据存入xml文件
    }

    public void setEnableHighQuality(Boolean enable) {
        SharedPreferences.Editor editor1 = ((SharedPreferences)preferences).edit();
        editor1.putBoolean("enableHighQuality", enable);
        editor1.commit();//提交数据存入xml文件
    }

    public void setExportFormat(AudioFormat format) {
        // The format is stored by ordinal, so reordering AudioFormat changes which format a saved
        // index selects. getExportFormat reads it back the same way.
        int index = format.ordinal();
        //获取SharePreferences.Editor类的实例
        SharedPreferences.Editor editor1 = ((SharedPreferences)preferences).edit();
        editor1.putInt("exportFormatIndex", index);
        editor1.apply();
    }

    public void setExportQuality(AudioQuality quality) {
        int index = quality.ordinal();
        // Uses the same ordinal storage as the export format and is read back by getExportQuality.
        IntentFactory.putInt((SharedPreferences)preferences, "exportQualityIndex" ,index);
    }

    public Boolean getClassicWavform() {return ((SharedPreferences)preferences).getBoolean("ClassicWavform", false);}
    public Boolean getShowStereoWavform() {return ((SharedPreferences)preferences).getBoolean("ShowStereoWavform", true);}

    public void setClassicWavform(Boolean enable) {
        SharedPreferences.Editor editor1 = ((SharedPreferences)preferences).edit();
        editor1.putBoolean("ClassicWavform", enable);
        editor1.commit();//提交数据存入xml文件
    }

    public void setShowStereoWavform(Boolean showStereo) {
        SharedPreferences.Editor editor1 = ((SharedPreferences)preferences).edit();
        editor1.putBoolean("ShowStereoWavform", showStereo);
        editor1.commit();//提交数据存入xml文件
    }

    public void setHaveRequestMicPermission(Boolean yes) {
        SharedPreferences.Editor editor1 = ((SharedPreferences)preferences).edit();
        editor1.putBoolean("HaveRequestMicPermission", yes);
        editor1.commit();//提交数据存入xml文件
    }

    /**
     * The stored index selects an entry of EnumOrdinals.values(12); an index outside that array
     * returns 1.
     */
    public int getAppLanguage()
    {
        int index = ((SharedPreferences)preferences).getInt("AppLanguageIndex", 0);
        if(index >= 0 && index < EnumOrdinals.values(12).length)
            return EnumOrdinals.values(12)[index];
        else
            return 1;
    }

    /**
     * Works only with the activity constructor. It posts BuyVipRunnable mode 1, then posts an
     * ActivityUiRunnable carrying this store and the loading flag through runOnUiSafely.
     */
    @Override
    public void setLoading(final boolean loading) {
        ((BuyVipActivity)preferences).runOnUiThread(new BuyVipRunnable((BuyVipActivity)preferences, 1));
        ((BuyVipActivity)preferences).runOnUiSafely(new ActivityUiRunnable(this, loading, 0));
    }

    /**
     * Posts the same BuyVipRunnable mode 1 as setLoading, without the ActivityUiRunnable step.
     */
    @Override
    public void dismiss() {
        ((BuyVipActivity)preferences).runOnUiThread(new BuyVipRunnable((BuyVipActivity)preferences, 1));
    }

    /**
     * Unset keys read back as 0 dB gains, 120 BPM, metronome types 1, 4 and 4, and the defaults
     * shown for the flags.
     */
    public Float getMicphoneGainDB() {return ((SharedPreferences)preferences).getFloat("micphoneGainDB", 0.0f);}
    public Boolean isMicphoneOut() {return ((SharedPreferences)preferences).getBoolean("isMicphoneOut", false);}
    public Integer getMetronomeBPM() {return ((SharedPreferences)preferences).getInt("MetronomeBPM", 120);}
    public Float getMetronomeGainDB() {return ((SharedPreferences)preferences).getFloat("MetronomeGainDB", 0.0f);}
    public Boolean isMetronomeEnable() {return ((SharedPreferences)preferences).getBoolean("isMetronomeEnable", false);}
    public Boolean isMetronomeEnableOnlyRec() {return ((SharedPreferences)preferences).getBoolean("isMetronomeEnableOnlyRec", false);}
    public Integer getMetronomeType() {return ((SharedPreferences)preferences).getInt("MetronomeType", 1);}
    public Integer getMetronoTypeB() {return ((SharedPreferences)preferences).getInt("MetronoTypeB", 4);}
    public Integer getMetronoTypeC() {return ((SharedPreferences)preferences).getInt("MetronoTypeC", 4);}
    public Boolean getEnableMTVPLineAdjust() {return ((SharedPreferences)preferences).getBoolean("EnableMTVPLineAdjust", false);}
    public Boolean getEnableShowMarker() {return ((SharedPreferences)preferences).getBoolean("EnableShowMarker", true);}
    public Boolean getMTLoopPlay() {return ((SharedPreferences)preferences).getBoolean("isMTLoopPlay", true);}

    public void setMetronoTypeB(Integer type) {
        SharedPreferences.Editor editor1 = ((SharedPreferences)preferences).edit();
        editor1.putInt("MetronoTypeB", type);
        editor1.commit();
    }

    public void setDeviceRecSystemDelayMS(int delayMS) {
        // The delay is clamped to 0..1000 before saving; for example, -20 is stored as 0 and 1500
        // as 1000.
        delayMS = Math.max(0,delayMS);
        delayMS = Math.min(1000, delayMS);
        IntentFactory.putInt((SharedPreferences)preferences, "DeviceRecSystemDelayMS", delayMS);
    }
}
