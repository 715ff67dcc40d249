/*
 * Reads an audio file's stream properties through jave's MultimediaObject into plain public fields
 * and formats them as a short label.
 */
package com.midatia.core.ffmpeg;

import java.io.File;

import ws.schild.jave.MultimediaObject;
import ws.schild.jave.info.AudioInfo;
import ws.schild.jave.info.MultimediaInfo;

/** What ffmpeg tells of an audio file: channels, sample rate, bit rate (bps) and length (ms). */
public class RMFFpegMediInfo {
    public int channel;
    public int samplrate;
    public int bitrate;
    public long duration;
    public String format;

    /** The file's audio info, or null when it can't be read. */
    public static RMFFpegMediInfo getAudioInfo(String path) {
        try {
            MultimediaInfo info = new MultimediaObject(new File(path)).getInfo();
            AudioInfo audio = info.getAudio();
            if (audio == null) return null;
            RMFFpegMediInfo m = new RMFFpegMediInfo();
            m.channel = audio.getChannels();
            m.samplrate = audio.getSamplingRate();
            // A negative bit rate is stored as 0, which getRemarkString leaves out.
            m.bitrate = Math.max(0, audio.getBitRate());
            m.duration = info.getDuration();
            m.format = info.getFormat();
            return m;
        } catch (Throwable t) {
            return null;
        }
    }

    /** e.g. "44100Hz Stereo 128Kbps". */
    public String getRemarkString() {
        // Any channel count other than 1 is labelled Stereo.
        return samplrate + "Hz " + (channel == 1 ? "Mono" : "Stereo") + (bitrate > 0 ? " " + Math.round(bitrate / 1000f) + "Kbps" : "");
    }
}
