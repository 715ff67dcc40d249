/*
 * Runs the contextual action mode for multi-selection in four list screens, chosen by mode. Every
 * callback casts host to the class that matches mode, so the two must agree or a
 * ClassCastException follows. onCreateActionMode inflates the menu, builds the custom title view
 * and shows the host's selection toolbar; onActionItemClicked toggles select-all;
 * onPrepareActionMode retitles that item; onDestroyActionMode leaves selection mode and hides the
 * toolbar. updateCounts is the shared step that writes the count text and switches the toolbar
 * buttons. customView and countText persist in this object between those calls.
 */
package app.recycle.ui;

import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.list.MediaListAdapter;

import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.audios.NewAudioListFragment;
import com.midatia.newstudio_code.clips.NewClipListFragment;

import java.util.Arrays;

public final class MultiSelectActionCallback implements ActionMode.Callback {
    /**
     * The fragment whose adapter, model list and toolbar this callback changes. Its runtime class
     * must match mode.
     */
    public final Fragment host;
    // 0: recycled audio, 1: recycled clips, 2: audio list, anything else: clip list
    public final int mode;
    /**
     * updateCounts writes to this view, so it must be assigned before the first count update.
     * onCreateActionMode assigns it before calling updateCounts.
     */
    public TextView countText;
    /**
     * Built on the first onCreateActionMode and reused after that, so starting the mode again with
     * this same object keeps one title view.
     */
    public View customView;

    public MultiSelectActionCallback(int mode, Fragment host) {
        this.mode = mode;
        this.host = host;
    }

    /**
     * Each branch does the same two steps for a different host class. Both toolbar buttons are
     * enabled only when selected is above 0, and the text becomes selected/total. For example, 3
     * of 10 shows "3/10" with both buttons on, and 0 of 10 shows "0/10" with both off.
     */
    public final void updateCounts(int selected, int total) {
        switch (this.mode) {
            case 0:
                RecycleAudioFragment recycleAudioFragment = (RecycleAudioFragment) this.host;
                boolean hasSelection = selected > 0;
                recycleAudioFragment.toolbar.leftButton.setEnabled(hasSelection);
                recycleAudioFragment.toolbar.rightButton.setEnabled(hasSelection);
                String text = String.format("%d/%d", new Object[]{selected, total});
                countText.setText(text);
                return;
            case 1:
                ClipFragment clipFragment = (ClipFragment) this.host;
                boolean hasSelection2 = selected > 0;
                clipFragment.toolbar.leftButton.setEnabled(hasSelection2);
                clipFragment.toolbar.rightButton.setEnabled(hasSelection2);
                String text2 = String.format("%d/%d", new Object[]{selected, total});
                countText.setText(text2);
                return;
            case 2:
                NewAudioListFragment audioFragment = (NewAudioListFragment) this.host;
                boolean hasSelection3 = selected > 0;
                audioFragment.toolbar.leftButton.setEnabled(hasSelection3);
                audioFragment.toolbar.rightButton.setEnabled(hasSelection3);
                String text3 = String.format("%d/%d", new Object[]{selected, total});
                countText.setText(text3);
                return;
            default:
                NewClipListFragment clipListFragment = (NewClipListFragment) this.host;
                boolean hasSelection4 = selected > 0;
                clipListFragment.toolbar.leftButton.setEnabled(hasSelection4);
                clipListFragment.toolbar.rightButton.setEnabled(hasSelection4);
                String text4 = String.format("%d/%d", new Object[]{selected, total});
                countText.setText(text4);
                return;
        }
    }

    /**
     * Only the action_slelect item is handled, and every other item still returns true. The item
     * toggles: if the selected count equals the host's model list size, all flags are cleared;
     * otherwise all are set. The counts are then refreshed and the mode invalidated. With 10 items
     * and 4 selected, one tap shows "10/10" and a second tap shows "0/10".
     */
    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        switch (this.mode) {
            case 0:
                RecycleAudioFragment recycleAudioFragment = (RecycleAudioFragment) this.host;
                if (menuItem.getItemId() == R.id.action_slelect) {
                    // The full-selection test uses audioItems.size(), while the totals passed to
                    // updateCounts come from the adapter's getCount.
                    if (recycleAudioFragment.adapter.getSelectedCount() == recycleAudioFragment.audioItems.size()) {
                        CheckableListAdapter checkableListAdapter = recycleAudioFragment.adapter;
                        boolean[] chks = checkableListAdapter.checked;
                        // With no checked array the fill is skipped, but updateCounts still runs
                        // with 0 or the full count.
                        if (chks != null) {
                            java.util.Arrays.fill(chks, false);
                        }
                        checkableListAdapter.notifyDataSetChanged();
                        updateCounts(0, recycleAudioFragment.adapter.getCount());
                    } else {
                        CheckableListAdapter checkableListAdapter2 = recycleAudioFragment.adapter;
                        boolean[] chks = checkableListAdapter2.checked;
                        if (chks != null) {
                            java.util.Arrays.fill(chks, true);
                        }
                        checkableListAdapter2.notifyDataSetChanged();
                        updateCounts(recycleAudioFragment.adapter.getCount(), recycleAudioFragment.adapter.getCount());
                    }
                    // invalidate makes the framework call onPrepareActionMode, which switches the
                    // item title between select all and unselect all.
                    actionMode.invalidate();
                    recycleAudioFragment.adapter.notifyDataSetChanged();
                    return true;
                }
                return true;
            case 1:
                ClipFragment clipFragment = (ClipFragment) this.host;
                if (menuItem.getItemId() == R.id.action_slelect) {
                    // The same toggle as mode 0, but the comparison uses clipModels and the flags
                    // are set one index at a time.
                    if (clipFragment.adapter.getSelectedCount() == clipFragment.clipModels.size()) {
                        CheckableListAdapter checkableListAdapter3 = clipFragment.adapter;
                        if (checkableListAdapter3.checked != null) {
                            for (int i = 0; i < checkableListAdapter3.checked.length; i++) {
                                checkableListAdapter3.checked[i] = false;
                            }
                        }
                        checkableListAdapter3.notifyDataSetChanged();
                        updateCounts(0, clipFragment.adapter.getCount());
                    } else {
                        CheckableListAdapter checkableListAdapter4 = clipFragment.adapter;
                        if (checkableListAdapter4.checked != null) {
                            for (int i = 0; i < checkableListAdapter4.checked.length; i++) {
                                checkableListAdapter4.checked[i] = true;
                            }
                        }
                        checkableListAdapter4.notifyDataSetChanged();
                        updateCounts(clipFragment.adapter.getCount(), clipFragment.adapter.getCount());
                    }
                    actionMode.invalidate();
                    clipFragment.adapter.notifyDataSetChanged();
                    return true;
                }
                return true;
            case 2:
                NewAudioListFragment audioFragment = (NewAudioListFragment) this.host;
                if (menuItem.getItemId() == R.id.action_slelect) {
                    // Modes 2 and 3 work on a MediaListAdapter, whose flag array is selected and
                    // whose total is getItemCount.
                    int selectedCount = audioFragment.listAdapter.getSelectedCount();
                    int size = audioFragment.audioModels.size();
                    MediaListAdapter mediaListAdapter = audioFragment.listAdapter;
                    if (selectedCount == size) {
                        boolean[] selectedFlags = mediaListAdapter.selected;
                        if (selectedFlags != null) {
                            // Clearing fills the whole array, while selecting below stops at the
                            // item count.
                            java.util.Arrays.fill(selectedFlags, false);
                            mediaListAdapter.notifyDataSetChanged();
                        }
                        updateCounts(0, audioFragment.listAdapter.getItemCount());
                    } else {
                        boolean[] selectedFlags2 = mediaListAdapter.selected;
                        if (selectedFlags2 != null) {
                            // Only the first min(itemCount, selected.length) flags are set, so an
                            // index past either bound is never written. With 5 items and an array
                            // of length 8, indices 0 to 4 become true and 5 to 7 keep their value.
                            int min = Math.min(mediaListAdapter.getItemCount(), mediaListAdapter.selected.length);
                            java.util.Arrays.fill(mediaListAdapter.selected, 0, min, true);
                            mediaListAdapter.notifyDataSetChanged();
                        }
                        updateCounts(audioFragment.listAdapter.getItemCount(), audioFragment.listAdapter.getItemCount());
                    }
                    actionMode.invalidate();
                    audioFragment.listAdapter.notifyDataSetChanged();
                    return true;
                }
                return true;
            default:
                NewClipListFragment clipListFragment = (NewClipListFragment) this.host;
                if (menuItem.getItemId() == R.id.action_slelect) {
                    int selectedCount2 = clipListFragment.clipAdapter.getSelectedCount();
                    int size2 = clipListFragment.clipModels.size();
                    MediaListAdapter mediaListAdapter2 = clipListFragment.clipAdapter;
                    if (selectedCount2 == size2) {
                        boolean[] selectedFlags3 = mediaListAdapter2.selected;
                        if (selectedFlags3 != null) {
                            java.util.Arrays.fill(selectedFlags3, false);
                            // Instead of a full refresh, only the item range is notified, with
                            // CLIP_OP_LOCK as the payload handed to the rebind. An empty list
                            // notifies nothing.
                            if (mediaListAdapter2.getItemCount() > 0) {
                                int itemCount = mediaListAdapter2.getItemCount();
                                java.lang.Object obj = NewClipListFragment.CLIP_OP_LOCK;
                                mediaListAdapter2.notifyItemRangeChanged(0, itemCount, obj);
                            }
                        }
                        updateCounts(0, clipListFragment.clipAdapter.getItemCount());
                    } else {
                        boolean[] selectedFlags4 = mediaListAdapter2.selected;
                        if (selectedFlags4 != null) {
                            int min2 = Math.min(mediaListAdapter2.getItemCount(), mediaListAdapter2.selected.length);
                            java.util.Arrays.fill(mediaListAdapter2.selected, 0, min2, true);
                            // The notified range covers exactly the flags that were set, and
                            // nothing is notified when min2 is 0.
                            if (min2 > 0) {
                                mediaListAdapter2.notifyItemRangeChanged(0, min2, NewClipListFragment.CLIP_OP_LOCK);
                            }
                        }
                        updateCounts(clipListFragment.clipAdapter.getItemCount(), clipListFragment.clipAdapter.getItemCount());
                    }
                    // This branch has no trailing notifyDataSetChanged; the range notifications
                    // above are its only refresh.
                    actionMode.invalidate();
                    return true;
                }
                return true;
        }
    }

    /**
     * Every branch inflates the same menu, reuses or builds the title view, shows the host's
     * toolbar and starts the count at 0 of the current total. Both toolbar buttons therefore begin
     * disabled. Modes 2 and 3 also hide the bottom navigation through MainActivity, so their host
     * must sit in a MainActivity. Mode 3 also hides the add-clip button.
     */
    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        switch (this.mode) {
            case 0:
                RecycleAudioFragment recycleAudioFragment = (RecycleAudioFragment) this.host;
                recycleAudioFragment.getActivity().getMenuInflater().inflate(R.menu.audio_muti_select_menu, menu);
                if (this.customView == null) {
                    LayoutInflater from = LayoutInflater.from(recycleAudioFragment.getActivity());
                    // The view is inflated with no parent because the action mode hosts it.
                    // countText is then found inside this same view.
                    android.view.View view = from.inflate(R.layout.audio_multi_select_actionbar, null);
                    this.customView = view;
                    this.countText = (TextView) view.findViewById(R.id.selected_conv_count);
                }
                actionMode.setCustomView(this.customView);
                // The toolbar is shown before updateCounts sets its buttons.
                recycleAudioFragment.toolbar.setVisibility(android.view.View.VISIBLE);
                updateCounts(0, recycleAudioFragment.adapter.getCount());
                return true;
            case 1:
                ClipFragment clipFragment = (ClipFragment) this.host;
                clipFragment.getActivity().getMenuInflater().inflate(R.menu.audio_muti_select_menu, menu);
                if (this.customView == null) {
                    LayoutInflater from2 = LayoutInflater.from(clipFragment.getActivity());
                    android.view.View view2 = from2.inflate(R.layout.audio_multi_select_actionbar, null);
                    this.customView = view2;
                    this.countText = (TextView) view2.findViewById(R.id.selected_conv_count);
                }
                actionMode.setCustomView(this.customView);
                clipFragment.toolbar.setVisibility(android.view.View.VISIBLE);
                updateCounts(0, clipFragment.adapter.getCount());
                return true;
            case 2:
                NewAudioListFragment audioFragment = (NewAudioListFragment) this.host;
                audioFragment.getActivity().getMenuInflater().inflate(R.menu.audio_muti_select_menu, menu);
                if (this.customView == null) {
                    LayoutInflater from3 = LayoutInflater.from(audioFragment.getActivity());
                    android.view.View view3 = from3.inflate(R.layout.audio_multi_select_actionbar, null);
                    this.customView = view3;
                    this.countText = (TextView) view3.findViewById(R.id.selected_conv_count);
                }
                actionMode.setCustomView(this.customView);
                ((MainActivity) audioFragment.getActivity()).setBottomNavHidden(Boolean.TRUE);
                audioFragment.toolbar.setVisibility(android.view.View.VISIBLE);
                // Modes 2 and 3 take the total from getItemCount, and the recycle modes take it
                // from getCount.
                updateCounts(0, audioFragment.listAdapter.getItemCount());
                return true;
            default:
                NewClipListFragment clipListFragment = (NewClipListFragment) this.host;
                clipListFragment.getActivity().getMenuInflater().inflate(R.menu.audio_muti_select_menu, menu);
                if (this.customView == null) {
                    LayoutInflater from4 = LayoutInflater.from(clipListFragment.getActivity());
                    android.view.View view4 = from4.inflate(R.layout.audio_multi_select_actionbar, null);
                    this.customView = view4;
                    this.countText = (TextView) view4.findViewById(R.id.selected_conv_count);
                }
                actionMode.setCustomView(this.customView);
                ((MainActivity) clipListFragment.getActivity()).setBottomNavHidden(Boolean.TRUE);
                clipListFragment.toolbar.setVisibility(android.view.View.VISIBLE);
                clipListFragment.addClipButton.setVisibility(android.view.View.GONE);
                updateCounts(0, clipListFragment.clipAdapter.getItemCount());
                return true;
        }
    }

    /**
     * Undoes onCreateActionMode: selection mode is turned off and the toolbar is hidden. Modes 2
     * and 3 also show the bottom navigation again, and mode 3 shows the add-clip button again.
     * customView is kept, so a later start with this object reuses it.
     */
    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        switch (this.mode) {
            case 0:
                RecycleAudioFragment recycleAudioFragment = (RecycleAudioFragment) this.host;
                recycleAudioFragment.adapter.setSelectionMode(false);
                recycleAudioFragment.toolbar.setVisibility(android.view.View.GONE);
                return;
            case 1:
                ClipFragment clipFragment = (ClipFragment) this.host;
                clipFragment.adapter.setSelectionMode(false);
                clipFragment.toolbar.setVisibility(android.view.View.GONE);
                return;
            case 2:
                NewAudioListFragment audioFragment = (NewAudioListFragment) this.host;
                audioFragment.listAdapter.setSelectionMode(false);
                ((MainActivity) audioFragment.getActivity()).setBottomNavHidden(Boolean.FALSE);
                audioFragment.toolbar.setVisibility(android.view.View.GONE);
                return;
            default:
                NewClipListFragment clipListFragment = (NewClipListFragment) this.host;
                clipListFragment.clipAdapter.setSelectionMode(false);
                ((MainActivity) clipListFragment.getActivity()).setBottomNavHidden(Boolean.FALSE);
                clipListFragment.toolbar.setVisibility(android.view.View.GONE);
                clipListFragment.addClipButton.setVisibility(android.view.View.VISIBLE);
                return;
        }
    }

    /**
     * Runs after each invalidate. It titles action_slelect unselect all when the selected count
     * equals the model list size, and select all otherwise. With 6 of 6 selected it reads unselect
     * all; with 5 of 6 it reads select all. When customView is null, a fresh view is inflated and
     * set on the mode, and countText is pointed into that view.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        switch (this.mode) {
            case 0:
                RecycleAudioFragment recycleAudioFragment = (RecycleAudioFragment) this.host;
                if (this.customView == null) {
                    ViewGroup inflate = (ViewGroup) LayoutInflater.from(recycleAudioFragment.getActivity()).inflate(R.layout.audio_multi_select_actionbar, null);
                    actionMode.setCustomView(inflate);
                    this.countText = (TextView) inflate.findViewById(R.id.selected_conv_count);
                }
                android.view.MenuItem findItem = menu.findItem(R.id.action_slelect);
                if (recycleAudioFragment.adapter.getSelectedCount() == recycleAudioFragment.audioItems.size()) {
                    findItem.setTitle(recycleAudioFragment.getString(R.string.unselect_all));
                    return true;
                } else {
                    findItem.setTitle(recycleAudioFragment.getString(R.string.select_all));
                    return true;
                }
            case 1:
                ClipFragment clipFragment = (ClipFragment) this.host;
                if (this.customView == null) {
                    ViewGroup inflate2 = (ViewGroup) LayoutInflater.from(clipFragment.getActivity()).inflate(R.layout.audio_multi_select_actionbar, null);
                    actionMode.setCustomView(inflate2);
                    this.countText = (TextView) inflate2.findViewById(R.id.selected_conv_count);
                }
                android.view.MenuItem findItem2 = menu.findItem(R.id.action_slelect);
                if (clipFragment.adapter.getSelectedCount() == clipFragment.clipModels.size()) {
                    findItem2.setTitle(clipFragment.getString(R.string.unselect_all));
                    return true;
                } else {
                    findItem2.setTitle(clipFragment.getString(R.string.select_all));
                    return true;
                }
            case 2:
                NewAudioListFragment audioFragment = (NewAudioListFragment) this.host;
                if (this.customView == null) {
                    ViewGroup inflate3 = (ViewGroup) LayoutInflater.from(audioFragment.getActivity()).inflate(R.layout.audio_multi_select_actionbar, null);
                    actionMode.setCustomView(inflate3);
                    this.countText = (TextView) inflate3.findViewById(R.id.selected_conv_count);
                }
                // Returning false here leaves the menu unchanged when the adapter or model list
                // does not exist yet.
                if (audioFragment.listAdapter == null || audioFragment.audioModels == null) {
                    return false;
                }
                android.view.MenuItem findItem3 = menu.findItem(R.id.action_slelect);
                if (audioFragment.listAdapter.getSelectedCount() == audioFragment.audioModels.size()) {
                    // setTitle with a resource id loads the same string that getString would
                    // return.
                    findItem3.setTitle(R.string.unselect_all);
                    return true;
                } else {
                    findItem3.setTitle(R.string.select_all);
                    return true;
                }
            default:
                NewClipListFragment clipListFragment = (NewClipListFragment) this.host;
                if (this.customView == null) {
                    ViewGroup inflate4 = (ViewGroup) LayoutInflater.from(clipListFragment.getActivity()).inflate(R.layout.audio_multi_select_actionbar, null, false);
                    actionMode.setCustomView(inflate4);
                    this.countText = (TextView) inflate4.findViewById(R.id.selected_conv_count);
                }
                android.view.MenuItem findItem4 = menu.findItem(R.id.action_slelect);
                MediaListAdapter mediaListAdapter = clipListFragment.clipAdapter;
                // As in mode 2, a null adapter or clip list stops before any count is compared.
                if (mediaListAdapter == null || clipListFragment.clipModels == null) {
                    return false;
                }
                if (mediaListAdapter.getSelectedCount() == clipListFragment.clipModels.size()) {
                    findItem4.setTitle(R.string.unselect_all);
                    return true;
                } else {
                    findItem4.setTitle(R.string.select_all);
                    return true;
                }
        }
    }
}
