/*
 * Pairs a source file path with its mark name in public fields, with no checks on either.
 */
package com.midatia.core;

/** An audio file imported into the project. */
public class RMAudioSrc {
    public String filePath;
    public String markName;

    public RMAudioSrc() {
    }

    public RMAudioSrc(String filePath, String markName) {
        this.filePath = filePath;
        this.markName = markName;
    }
}
