/*
 * Caches a row's expanded pan view, kept as the row's tag for reuse.
 */
package app.belvatec;

import com.midatia.newstudio_code.mt.pan.NewMiniPanExpandedView;

public final class ExpandedTrackHolder {
	public NewMiniPanExpandedView expandedView;
}
