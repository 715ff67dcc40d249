package app.projectopen;

/** Marks the object that stands for the foreground activity while a relogin notice may be due. */
public interface ActivityCallback {
}
