/*
 * Caches a row's folded pan view, kept as the row's tag for reuse.
 */
package app.belvatec;

import com.midatia.newstudio_code.mt.pan.NewMiniPanFoldView;

public final class FoldTrackHolder {
	public NewMiniPanFoldView foldView;
}
