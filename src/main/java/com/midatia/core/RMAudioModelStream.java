/*
 * Plain record of one source slice in public fields. The no-argument constructor defaults to
 * ordinary stereo routing, with the left side playing source left and the right side playing
 * source right; the full constructor stores every value as given.
 */
package com.midatia.core;

/** One piece of source audio inside a clip: frames [startPos, endPos) of filePath. Channel type: the source channel a side plays, 0 none, 1 left, 2 right. */
public class RMAudioModelStream {
    public String filePath;
    public long startPos;
    public long endPos;
    public int nLeftChannelType = 1;
    public int nRightChannelType = 2;
    public int nSrcIndex;

    public RMAudioModelStream() {
    }

    public RMAudioModelStream(String filePath, long startPos, long endPos, int nLeftChannelType, int nRightChannelType, int nSrcIndex) {
        this.filePath = filePath;
        this.startPos = startPos;
        this.endPos = endPos;
        this.nLeftChannelType = nLeftChannelType;
        this.nRightChannelType = nRightChannelType;
        this.nSrcIndex = nSrcIndex;
    }
}
