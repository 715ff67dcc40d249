/*
 * Callbacks an export run uses to report progress, read data and report its finished file.
 */
package app.melmeno;

public interface ExportCallback {

    void onProgress(float progress);

    int readData(byte[] buffer, int size);

    void onFinished(String fileName, String filePath, boolean success);
}
