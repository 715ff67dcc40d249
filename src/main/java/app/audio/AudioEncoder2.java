/*
 * Encoder contract: start once, write byte ranges, then close.
 */
package app.audio;

public interface AudioEncoder2 {
    boolean start();
    void write(int offset, byte[] data, int length);
    void close();
}
