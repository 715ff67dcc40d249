/*
 * Callbacks that return to the first export page or apply advanced recording settings.
 */
package app.export;

import app.audio.AudioConfig;

public interface ExportCallback {
  public void reset();
  public void applyAdvRecInfo(AudioConfig info);
}
