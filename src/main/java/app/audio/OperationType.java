/*
 * Four operation kinds, each carrying a short uppercase tag string.
 */
package app.audio;

public enum OperationType {
    RECORD("REC"), EXPORT("EXPT"), DOWNLOAD("DOWN"), IMPORT("IMPT");
    public final String tag;
    OperationType(String tag) { this.tag = tag; }
}
