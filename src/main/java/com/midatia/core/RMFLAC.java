/*
 * Re-encodes the source with the JAVE Encoder into FLAC, always as 2 channels at 44.1 kHz whatever
 * the source holds. Success is judged only by a non-empty file at dst, and any failure returns
 * false.
 */
package com.midatia.core;

import java.io.File;

import ws.schild.jave.Encoder;
import ws.schild.jave.MultimediaObject;
import ws.schild.jave.encode.AudioAttributes;
import ws.schild.jave.encode.EncodingAttributes;

/** FLAC helpers. */
public final class RMFLAC {
    private RMFLAC() {
    }

    /**
     * Writes the audio that can be read from a FLAC file cut off while recording (its header
     * left without the final length) into a complete FLAC file at dst.
     */
    public static boolean repairIncompleteFile(String src, String dst) {
        try {
            AudioAttributes audio = new AudioAttributes();
            audio.setCodec("flac");
            audio.setChannels(2);
            audio.setSamplingRate(44100);
            EncodingAttributes attrs = new EncodingAttributes();
            attrs.setOutputFormat("flac");
            attrs.setAudioAttributes(audio);
            File out = new File(dst);
            new Encoder().encode(new MultimediaObject(new File(src)), out, attrs);
            return out.isFile() && out.length() > 0;
        } catch (Throwable t) {
            return false;
        }
    }
}
