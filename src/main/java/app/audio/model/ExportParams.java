/*
 * Serializable pair of a format and its AudioConfig; a non-null config must itself be serializable
 * for the pair to serialize.
 */
package app.audio.model;

import java.io.Serializable;

import app.audio.AudioConfig;
import app.audio.AudioFormat;

/** The file format and the encoding settings (rate, quality, channels) of an export. */
public final class ExportParams implements Serializable {
    public AudioFormat format;
    public AudioConfig config;
}
