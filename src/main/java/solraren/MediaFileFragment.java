/*
 * Builds a list page in code: a full-size RecyclerView with a hidden, centred empty-state text
 * over it, filled from a fragment-scoped MediaFileViewModel. onCreate creates the view model, a
 * Glide request manager and a capture helper. onViewCreated registers the files observer, then
 * starts a background load using fileType, bucketId and mimeTypes, which subclasses set in
 * onCreate before the view exists.
 */
package solraren;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import adapters.DocFileAdapter;
import capture.MediaCaptureHelper;
import viewmodel.MediaFileViewModel;

/**
 * One page of the picker: the files of one type in a list, with an empty note when there are
 * none. Files come from MediaFileViewModel through FileListObserver.
 */
public class MediaFileFragment extends Fragment {
    public View emptyView;
    public RecyclerView recyclerView;
    public DocFileAdapter fileAdapter;
    public RequestManager mGlideRequestManager;
    public MediaFileViewModel viewModel;
    public MediaCaptureHelper captureHelper;
    /**
     * 2 selects the audio table in MediaFileViewModel.loadMedia, because only 1 and 3 pick images
     * and video.
     */
    public int fileType = 2;
    public String bucketId;
    /**
     * A null bucketId, or a null or empty mimeTypes, means no narrowing by bucket or by MIME type.
     */
    public String[] mimeTypes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGlideRequestManager = Glide.with(this);
        captureHelper = new MediaCaptureHelper(requireContext());
        // The view model is scoped to this fragment, so each page instance gets its own view model
        // and its own files LiveData.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication())).get(MediaFileViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // -1 is MATCH_PARENT. The empty text below uses -2, WRAP_CONTENT, centred over the list.
        root.addView(recyclerView, new FrameLayout.LayoutParams(-1, -1));
        TextView empty = new TextView(inflater.getContext());
        empty.setText(com.midatia.newstudio_android_cn.R.string.doc_picker_empty);
        empty.setVisibility(View.GONE);
        emptyView = empty;
        root.addView(empty, new FrameLayout.LayoutParams(-2, -2, android.view.Gravity.CENTER));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Uses the view's lifecycle, so the observer goes away with the view; a recreated view
        // registers a new observer and starts a new load.
        viewModel.files.observe(getViewLifecycleOwner(), new FileListObserver(this, 0));
        MediaFileViewModel.loadMedia(viewModel, fileType, bucketId, mimeTypes);
    }
}
