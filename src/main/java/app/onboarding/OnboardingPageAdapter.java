/*
 * Binds onboarding pages to holders and keeps the set of holders currently attached to the window.
 * A holder plays its page's looping video only while autoPlay is on and its position equals
 * activePosition. Detaching or recycling releases the player and restores the poster.
 */
package app.onboarding;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.midatia.newstudio_android_cn.R;

import java.util.HashSet;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class OnboardingPageAdapter extends RecyclerView.Adapter<ViewHolder> {
    /**
     * Switched off by the page-change callback when a scroll starts.
     */
    public boolean autoPlay;
    public final List items;
    /**
     * Holders now on screen; the page-change callback re-checks them when autoPlay changes.
     */
    public final HashSet attached = new HashSet();
    /**
     * -1 means no page is active.
     */
    public int activePosition = -1;

    public OnboardingPageAdapter(List items) {
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, int position) {
        OnboardingPageHolder holder = (OnboardingPageHolder) viewHolder;
        OnboardingPage item = (OnboardingPage) items.get(position);
        // Releases first, so a reused holder stops the previous page's video before taking the new
        // page's data.
        holder.releasePlayer();
        holder.position = position;
        holder.videoResId = item.resId;
        holder.titleView.setText(item.title);
        holder.descView.setText(item.description);
        holder.posterView.setImageResource(item.posterResId);
        holder.showPoster();
        playIfActive(holder);
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OnboardingPageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_onboarding, parent, false));
    }

    @Override
    public final void onViewAttachedToWindow(ViewHolder holder) {
        OnboardingPageHolder pageHolder = (OnboardingPageHolder) holder;
        attached.add(pageHolder);
        playIfActive(pageHolder);
    }

    @Override
    public final void onViewDetachedFromWindow(ViewHolder holder) {
        OnboardingPageHolder pageHolder = (OnboardingPageHolder) holder;
        attached.remove(pageHolder);
        pageHolder.releasePlayer();
    }

    @Override
    public final void onViewRecycled(ViewHolder holder) {
        OnboardingPageHolder pageHolder = (OnboardingPageHolder) holder;
        attached.remove(pageHolder);
        pageHolder.releasePlayer();
    }

    public final void playIfActive(OnboardingPageHolder pageHolder) {
        // Also stores the result in visible, which the player callbacks check before starting
        // playback or hiding the poster.
        boolean active = autoPlay && pageHolder.position == activePosition;
        VideoView videoView = pageHolder.videoView;
        pageHolder.visible = active;
        if (!active) {
            pageHolder.releasePlayer();
            return;
        }
        // A load already in progress is left alone rather than restarted.
        if (pageHolder.loading) {
            return;
        }
        // A video resource of 0 means the page has only its poster.
        if (pageHolder.videoResId != 0) {
            pageHolder.loading = true;
            String uri = "android.resource://" + pageHolder.itemView.getContext().getPackageName() + "/" + pageHolder.videoResId;
            videoView.setOnPreparedListener(new PreparedListener(pageHolder));
            videoView.setOnInfoListener(new InfoListener(pageHolder));
            videoView.setOnErrorListener(new ErrorListener(pageHolder));
            videoView.setVideoURI(Uri.parse(uri));
        }
    }
}
