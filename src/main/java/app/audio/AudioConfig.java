/*
 * Holds one audio encoding setting (sample rate in Hz, channel count, bitrate in bps) and builds
 * the preset tables from it. configFor maps a quality level and an output format to one setting.
 * createWavConfigs and createMp3Configs list every choice offered for PCM and MP3 output, from
 * highest to lowest sample rate. describe turns a setting into a display string, extension maps a
 * format to a file suffix, and copyFrom copies values into an existing instance.
 */
package app.audio;

import android.annotation.SuppressLint;
import android.content.Context;

import com.midatia.newstudio_android_cn.R;

import java.io.Serializable;
import java.util.ArrayList;

public final class AudioConfig implements Serializable {
    /**
     * The defaults give 44.1 kHz stereo at 256 kbps, the same values the recorder fills in by
     * hand.
     */
    public int sampleRate = 44100;
    public int channels = 2;

    public int bitrate = 256000; // 单位 bps，wav/flac 场景可忽略

    public AudioConfig() { }

    /** 完整构造函数 */
    public AudioConfig(int sampleRate, int bitrate, int channels) {
        this.sampleRate = sampleRate;
        this.channels   = channels;
        this.bitrate    = bitrate;
    }

    // -------------------------------------------------------------------------
    // 质量预设配置
    // -------------------------------------------------------------------------

    public static AudioConfig configFor(AudioQuality quality, AudioFormat format, int channels) {
        AudioConfig cfg = new AudioConfig();
        cfg.channels = channels;

        // The preset is chosen by ordinal position, so reordering AudioQuality's constants changes
        // which preset each level gets; any ordinal above 4 falls to the default branch.
        switch (quality.ordinal()) {
            case 0:
                // At the top level, lossless formats get 48 kHz, while lossy formats stay at 44.1
                // kHz with MP3 at 320 kbps and other lossy formats at 256 kbps; the bitrate is
                // stored for WAV and FLAC even though describe does not use it.
                if (format == AudioFormat.WAV || format == AudioFormat.FLAC) {
                    cfg.sampleRate = 48000;
                    cfg.bitrate = 320000;
                } else {
                    cfg.sampleRate = 44100;
                    cfg.bitrate = (format == AudioFormat.MP3) ? 320000 : 256000;
                }
                break;

            case 1:
                cfg.sampleRate = 44100;
                // Example: level 1 with AAC gives 44100 Hz and 192000 bps, and with MP3 gives
                // 44100 Hz and 256000 bps.
                cfg.bitrate = (format == AudioFormat.MP3) ? 256000 : 192000;
                break;

            case 2:
                cfg.sampleRate = 32000;
                cfg.bitrate = 128000;
                break;

            case 3:
                cfg.sampleRate = 16000;
                cfg.bitrate = 64000;
                break;

            // Levels 3 and 4 share 16 kHz and differ only in bitrate, 64 kbps against 32 kbps.
            case 4:
                cfg.sampleRate = 16000;
                cfg.bitrate = 32000;
                break;

            // These are the same values as level 1, so an unexpected ordinal yields level 1's
            // setting.
            default:
                cfg.sampleRate = 44100;
                cfg.bitrate = (format == AudioFormat.MP3) ? 256000 : 192000;
                break;
        }
        return cfg;
    }


    @SuppressLint("DefaultLocale")
    public static String describe(Context context, AudioFormat fmt, AudioConfig cfg) {
        // Any channel count other than 1 is labelled stereo.
        String channelStr = cfg.channels == 1 ? context.getString(R.string.audio_channel_mono) : context.getString(R.string.audio_channel_stereo);

        if (fmt == AudioFormat.WAV || fmt == AudioFormat.FLAC) {
            // PCM formats ignore the stored bitrate and report the uncompressed rate of 16-bit
            // samples: 44100 Hz stereo gives 44100 × 16 × 2 / 1000 = 1411 kbps.
            int kbps = cfg.sampleRate * 16 * cfg.channels / 1000;
            return String.format("%dHz %dKbps %s", cfg.sampleRate, kbps, channelStr);
        }
        // Lossy formats show the stored bitrate divided by 1000, so 256000 is shown as 256Kbps.
        return String.format("%dHz %dKbps %s",
                cfg.sampleRate, cfg.bitrate / 1000, channelStr);
    }

    public static String extension(AudioFormat f) {
        // Any other format, including null, falls through to an empty suffix.
        return f == AudioFormat.AAC ? "aac"
                : f == AudioFormat.FLAC ? "flac"
                : f == AudioFormat.WAV  ? "wav"
                : f == AudioFormat.MP3  ? "mp3"
                : "";
    }

    public final void copyFrom(AudioConfig o) {
        // A null source leaves this instance unchanged.
        if (o == null) return;
        this.sampleRate = o.sampleRate;
        this.channels   = o.channels;
        this.bitrate    = o.bitrate;
    }

    /**
     * Returns a raw list of five PCM settings from 48 kHz down to 8 kHz, each with its bitrate set
     * to the uncompressed 16-bit rate so that the stored bitrate matches what describe computes.
     */
    public static ArrayList createWavConfigs(int channelCount) {
        ArrayList configs = new ArrayList();
        AudioConfig hiRes = new AudioConfig();
        hiRes.sampleRate = 48000;
        hiRes.channels = channelCount;
        // Example: stereo at 48 kHz gives 48000 × 16 × 2 = 1536000 bps.
        hiRes.bitrate = 48000 * 16 * channelCount;

        AudioConfig standard = new AudioConfig();
        standard.sampleRate = 44100;
        standard.channels = channelCount;
        // The float product is exact at this size: 44100 × 16 × 2 = 1411200.
        standard.bitrate = (int)(44100f * 16f * (float)channelCount);

        AudioConfig medium = new AudioConfig();
        medium.sampleRate = 32000;
        medium.channels = channelCount;
        medium.bitrate = 32000 * 16 * channelCount;

        AudioConfig low = new AudioConfig();
        low.sampleRate = 16000;
        low.channels = channelCount;
        low.bitrate = 16000 * 16 * channelCount;

        AudioConfig lowPhone = new AudioConfig();
        lowPhone.sampleRate = 8000;
        lowPhone.channels = channelCount;
        lowPhone.bitrate = 8000 * 16 * channelCount;

        configs.add(hiRes);
        configs.add(standard);
        configs.add(medium);
        configs.add(low);
        configs.add(lowPhone);
        return configs;
    }

    /**
     * Builds sixteen MP3 settings grouped by sample rate (48, 44.1, 32, 16 and 8 kHz), with each
     * group listed from highest to lowest bitrate.
     */
    public static ArrayList<AudioConfig> createMp3Configs(int channelCount) {
        ArrayList<AudioConfig> configs = new ArrayList();
        AudioConfig hiRes = new AudioConfig(48000, 320000, channelCount);
        AudioConfig h1 = new AudioConfig(48000, 256000, channelCount);
        AudioConfig h2 = new AudioConfig(48000, 192000, channelCount);
        AudioConfig standard = new AudioConfig(44100, 320000, channelCount);
        AudioConfig s1 = new AudioConfig(44100, 256000, channelCount);
        AudioConfig s2 = new AudioConfig(44100, 192000, channelCount);
        AudioConfig s3 = new AudioConfig(44100, 128000, channelCount);
        AudioConfig medium = new AudioConfig(32000, 192000, channelCount);
        AudioConfig m1 = new AudioConfig(32000, 128000, channelCount);
        AudioConfig m2 = new AudioConfig(32000, 80000, channelCount);
        AudioConfig m3 = new AudioConfig(32000, 64000, channelCount);
        AudioConfig low = new AudioConfig(16000, 64000, channelCount);
        AudioConfig l1 = new AudioConfig(16000, 32000, channelCount);
        AudioConfig l2 = new AudioConfig(16000, 16000, channelCount);
        AudioConfig lowPhone = new AudioConfig(8000, 32000, channelCount);
        AudioConfig lp1 = new AudioConfig(8000, 16000, channelCount);
        configs.add(hiRes);
        configs.add(h1);
        configs.add(h2);
        configs.add(standard);
        configs.add(s1);
        configs.add(s2);
        configs.add(s3);
        configs.add(medium);
        configs.add(m1);
        configs.add(m2);
        configs.add(m3);
        configs.add(low);
        configs.add(l1);
        configs.add(l2);
        configs.add(lowPhone);
        configs.add(lp1);
        // Mono adds a seventeenth and lowest entry, 8 kHz at 8 kbps.
        if (channelCount == 1) {
            configs.add(new AudioConfig(8000, 8000, channelCount));
        }
        return configs;
    }
}
