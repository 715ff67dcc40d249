/*
 * Mutable holder of four flags, a volume and a summary string.
 */
package app.belvatec;

public final class EditState {
  public boolean mute;
  public boolean solo;
  public boolean active;
  public boolean mode;
  public String filterSummary;
  public float volume;
}
