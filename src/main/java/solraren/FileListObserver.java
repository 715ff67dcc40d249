/*
 * Reacts to LiveData updates for a media file page, with type choosing the behaviour. Type 0 takes
 * a list of files, toggles the empty view, and either refreshes the existing DocFileAdapter or
 * builds a new one and attaches it to the RecyclerView. Any other type asks the view model to
 * reload media with the page's file type, bucket and MIME types.
 */
package solraren;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import adapters.DocFileAdapter;

import app.events.ClickDispatcher;

import picker.DocPickerConfig;

import runtime.NullChecks;

import viewmodel.MediaFileViewModel;

public final class FileListObserver implements Observer<Object> {
	public final int type;
	public final MediaFileFragment fragment;

	public FileListObserver(MediaFileFragment fragment, int type) {
		this.type = type;
		this.fragment = fragment;
	}

	@Override public final void onChanged(Object data) {
		switch (this.type) {

			// list of files
			case 0: {
				List files = (List) data;
				// Forces a NullPointerException on a null list before any view work.
				files.getClass();

				MediaFileFragment owner = this.fragment;
				// Updates that arrive while the fragment has no view are dropped.
				if (owner.getView() != null) {
					boolean empty = files.isEmpty();
					View emptyView = owner.emptyView;
					if (!empty) {
						if (emptyView == null) {
							NullChecks.throwUninitialized("emptyView");
							throw null;
						}

						emptyView.setVisibility(View.GONE);
					}

					else {
						if (emptyView == null) {
							NullChecks.throwUninitialized("emptyView");
							throw null;
						}

						emptyView.setVisibility(View.VISIBLE);
					}

					Context context = owner.getContext();
					if (context != null) {
						DocFileAdapter adapter = owner.fileAdapter;
						// An existing adapter is reused: the new list and the shared selected
						// paths are swapped in, and refresh() redraws it.
						if (adapter != null) {
							ArrayList selectedPaths = DocPickerConfig.selectedPaths;
							selectedPaths.getClass();
							adapter.items = files;
							adapter.selectedPaths = selectedPaths;
							adapter.refresh();
						}

						else {
							RequestManager glideRequestManager = owner.mGlideRequestManager;
							if (glideRequestManager == null) {
								NullChecks.throwUninitialized("mGlideRequestManager");
								throw null;
							}

							ArrayList selectedPaths = DocPickerConfig.selectedPaths;
							// The camera entry is offered only when the page's fileType is 1 and
							// the picker config enables the camera.
							boolean showCamera = owner.fileType == 1 && DocPickerConfig.enableCamera;
							DocFileAdapter newAdapter = owner.fileAdapter = new DocFileAdapter(context, glideRequestManager, files, selectedPaths, showCamera, owner);

							RecyclerView recyclerView = owner.recyclerView;
							if (recyclerView == null) {
								NullChecks.throwUninitialized("recyclerView");
								throw null;
							}

							recyclerView.setAdapter(newAdapter);
							// The click dispatcher is attached after setAdapter, reading the
							// adapter back from the field.
							DocFileAdapter currentAdapter = owner.fileAdapter;
							if (currentAdapter != null) {
								currentAdapter.clickListener = new ClickDispatcher(16, owner);
							}
						}
					}
				}

				return;
			}

			// Boolean
			default: {
				Boolean changed = (Boolean) data;
				MediaFileFragment owner = this.fragment;
				MediaFileViewModel viewModel = owner.viewModel;
				if (viewModel == null) {
					NullChecks.throwUninitialized("viewModel");
					throw null;
				}

				// The reload reads the fragment's current fileType, bucketId and mimeTypes, so
				// changes to those fields take effect on the next signal.
				MediaFileViewModel.loadMedia(viewModel, owner.fileType, owner.bucketId, owner.mimeTypes);
				return;
			}
		}
	}
}
