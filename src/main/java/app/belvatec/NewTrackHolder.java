/*
 * Caches the add-track button of the trailing row, kept as that row's tag.
 */
package app.belvatec;

import android.widget.ImageButton;

public final class NewTrackHolder {
	public ImageButton addButton;
}
