/*
 * Plain public fields with no behaviour; any consistency between them rests on the code that fills
 * them.
 */
package com.midatia.core;

/** State of a recording in progress: where it starts, how long it is, and the file it goes to. */
public class RMRecordMoveInfo {
    public int nTrack;
    public long recStartPos;
    public long recLen;
    public long moveOffset;
    public long addLTrim;
    public boolean bSplit;
    public String recFilePath;
    public String recMarkName;
}
