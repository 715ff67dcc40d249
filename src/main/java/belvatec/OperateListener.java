package belvatec;

/**
 * Listens for a track control's edit operations (drags) beginning and ending. The controls hand
 * the event to the editor screen behind the listener (EditCallbacks, BraviNixActionListener).
 */
public interface OperateListener {
}
