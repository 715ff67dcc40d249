/*
 * Immutable bundle filled once by its constructor. kind says which of mixDown, trackInfo,
 * clipInfos or markerRange applies. The constructor checks none of them, so the unused ones may be
 * null.
 */
package app.audio.model;

import java.io.Serializable;

/**
 * What the multi-track export screen asks for: the kind (1 mix-down, 2 tracks, 3 clips, 4 marker
 * range), the file format, the part to export for that kind, and whether markers are written.
 */
public final class ExportRequest implements Serializable {
    /**
     * Example: kind 3 means clipInfos carries the tracks and clips to export.
     */
    public final int kind;
    public final ExportParams params;
    public final MixDownInfo mixDown;
    public final TrackInfo trackInfo;
    public final ClipInfos clipInfos;
    public final MarkerRange markerRange;
    public final boolean withMarkers;

    public ExportRequest(int kind, ExportParams params, MixDownInfo mixDown, TrackInfo trackInfo,
                         ClipInfos clipInfos, MarkerRange markerRange, boolean withMarkers) {
        this.kind = kind;
        this.params = params;
        this.mixDown = mixDown;
        this.trackInfo = trackInfo;
        this.clipInfos = clipInfos;
        this.markerRange = markerRange;
        this.withMarkers = withMarkers;
    }
}
