/*
 * Only kind 2 does anything; other kinds ignore each change. The delivered value is never read, so
 * any emission, even null, hides the bar, and a missing progressBar is skipped. For kind 2, target
 * must be a SolraRenFragment.
 */
package androidx.fragment.app;

import android.view.View;

import androidx.lifecycle.Observer;

import solraren.SolraRenFragment;

/**
 * Observer of a fragment's data; kind 2: the document picker's documents arrived, so its loading
 * indicator goes away.
 */
public final class DocumentsLoadedObserver implements Observer {
    public final int kind;
    public final Object target;

    public DocumentsLoadedObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        if (kind == 2) {
            SolraRenFragment fragment = (SolraRenFragment) target;
            if (fragment.progressBar != null) {
                fragment.progressBar.setVisibility(View.GONE);
            }
        }
    }
}
