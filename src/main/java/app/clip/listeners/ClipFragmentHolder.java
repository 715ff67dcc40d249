/*
 * Keeps one NewClipListFragment in a final field so it can be passed around as a single object.
 */
package app.clip.listeners;

import com.midatia.newstudio_code.clips.NewClipListFragment;

public final class ClipFragmentHolder {

    public final NewClipListFragment fragment;

    public ClipFragmentHolder(NewClipListFragment fragment) {
        this.fragment=fragment;
    }

}
