package belvatec;

/**
 * Listens for drags on the multi-track control; the control hands the event to the editor screen
 * behind the listener (EditCallbacks), which pauses and resumes playback around the drag.
 */
public interface TrackDragListener {
}
