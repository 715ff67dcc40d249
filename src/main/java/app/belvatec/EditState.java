package app.belvatec;

/**
 * Plain mutable holder; every field is public and set directly, with no checks.
 */
public final class EditState {
  public boolean isRecording;
  public boolean isPlaying;
  public boolean isLooping;
  public boolean isMuted;
  public String label;
  public float volume;
}
