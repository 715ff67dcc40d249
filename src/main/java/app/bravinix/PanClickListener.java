/*
 * Handles clicks for every pan-list button, with kind choosing the action. Kinds 0 to 2 read the
 * row position from the clicked view's tag and pass it to the control's panDelegate as
 * onTrackAction(position, kind). Kinds 3 and 4 send a broadcast intent for adding or deleting a
 * track through the delegate's control view context. When panDelegate is null, a click does
 * nothing.
 */
package app.bravinix;

/**
 * Click listener for the pan-view cells in {@link PanAdapter}.
 */
public final class PanClickListener implements android.view.View.OnClickListener {

    /** 0-2 = the three track buttons, 3 = add track, 4 = delete track. */
    public final int kind;
    public final PanAdapter adapter;

    public PanClickListener(PanAdapter adapter, int kind) {
        this.kind = kind;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(android.view.View view) {
        switch (kind) {
            case 0: {
                // Relies on bindTrackCell having tagged the button with its row position; a view
                // without an Integer tag would fail this cast.
                final int position = (Integer) view.getTag();
                final MTTrackTimeLineCallback delegate = adapter.control.panDelegate;
                if (delegate != null) delegate.onTrackAction(position, 0);
                return;
            }
            case 1: {
                final int position = (Integer) view.getTag();
                final MTTrackTimeLineCallback delegate = adapter.control.panDelegate;
                if (delegate != null) delegate.onTrackAction(position, 1);
                return;
            }
            case 2: {
                final int position = (Integer) view.getTag();
                final MTTrackTimeLineCallback delegate = adapter.control.panDelegate;
                if (delegate != null) delegate.onTrackAction(position, 2);
                return;
            }
            // Add-track.
            case 3: {
                final MTTrackTimeLineCallback delegate = adapter.control.panDelegate;
                if (delegate != null) {
                    // The broadcast uses the delegate's control view context.
                    final android.view.View control = delegate.control;
                    final android.content.Intent intent = new android.content.Intent("TRACK_PAN_ADD_TRACK");
                    control.getContext().sendBroadcast(intent);
                }
                return;
            }
            // Delete-track.
            default: {
                final MTTrackTimeLineCallback delegate = adapter.control.panDelegate;
                if (delegate != null) {
                    final android.view.View control = delegate.control;
                    final android.content.Intent intent = new android.content.Intent("TRACK_PAN_DEL_TRACK");
                    control.getContext().sendBroadcast(intent);
                }
                return;
            }
        }
    }
}
