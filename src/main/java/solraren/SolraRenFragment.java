/*
 * Hosts the document picker. It builds one SolraRenPageFragment per configured file type inside a
 * ViewPager and ties the pager to a scrollable TabLayout. It then observes the picker view model's
 * documents and starts loading them. onCreate must run before onViewCreated, because it obtains
 * the PickerViewModel that onViewCreated observes; onAttach reports a failure unless the host is a
 * FilePickerActivity. Each read of a field that might be uninitialized goes through
 * NullChecks.throwUninitialized before the value is used.
 */
package solraren;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.DocumentsLoadedObserver;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.midatia.newstudio_android_cn.R;

import droidninja.filepicker.FilePickerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import adapters.DocPickerPagerAdapter;

import app.logging.ErrorLogger;


import mediator.PageChangeCallback;

import models.FileTypeInfo;

import pager.PagerDataObserver;

import picker.DocPickerConfig;


import runtime.NullChecks;

import tablayout.AdapterChangeCallback;
import tablayout.TabSelectedCallback;

import viewmodel.LoadFilesAction;
import viewmodel.PickerViewModel;

import widgets.TabMediator;

/**
 * A fragment that shows one tab per document file type.
 */
public final class SolraRenFragment extends SolraRenBaseFragment {
	public ViewPager viewPager;

	public TabLayout tabLayout;

	public ProgressBar progressBar;

	public PickerViewModel viewModel;


	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		View findViewById = view.findViewById(R.id.tabs);
		// getClass() on the lookup result throws if the layout lacks the tabs view, before the
		// cast runs.
		findViewById.getClass();
		this.tabLayout = (TabLayout) findViewById;

		View findViewById2 = view.findViewById(R.id.viewPager);
		findViewById2.getClass();
		this.viewPager = (ViewPager) findViewById2;

		this.progressBar = view.findViewById(R.id.progress_bar);

		TabLayout tabLayout = this.tabLayout;
		if (tabLayout == null) {
			NullChecks.throwUninitialized("tabLayout");
			throw null;
		}

		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		TabLayout tabLayout2 = this.tabLayout;
		if (tabLayout2 == null) {
			NullChecks.throwUninitialized("tabLayout");
			throw null;
		}

		tabLayout2.setTabMode(TabLayout.MODE_SCROLLABLE);
		FragmentManager activity = this.getChildFragmentManager();

		DocPickerPagerAdapter pagerAdapter = new DocPickerPagerAdapter(Objects.requireNonNull(activity));
		// The file types are copied once, so the pages, the offscreen limit and the tab titles are
		// all built from the same snapshot.
		ArrayList<FileTypeInfo> arrayList = new ArrayList<>(DocPickerConfig.fileTypes);
		for (FileTypeInfo fileTypeInfo : arrayList) {
			SolraRenPageFragment mediaFileFragment = new SolraRenPageFragment();
			Bundle bundle = new Bundle();
			// Each page receives its FileTypeInfo under the FILE_TYPE argument key and is titled
			// with that type's title.
			bundle.putParcelable("FILE_TYPE", fileTypeInfo);
			mediaFileFragment.setArguments(bundle);

			pagerAdapter.addFragment(mediaFileFragment, fileTypeInfo.title);
		}

		ViewPager viewPager = this.viewPager;
		if (viewPager == null) {
			NullChecks.throwUninitialized("viewPager");
			throw null;
		}

		int size = arrayList.size();
		// Keeping as many offscreen pages as there are types retains every page; with 4 types the
		// limit is 4.
		viewPager.setOffscreenPageLimit(size);
		ViewPager viewPager2 = this.viewPager;
		if (viewPager2 == null) {
			NullChecks.throwUninitialized("viewPager");
			throw null;
		}

		viewPager2.setAdapter(pagerAdapter);

		TabLayout tabLayout3 = this.tabLayout;
		if (tabLayout3 == null) {
			NullChecks.throwUninitialized("tabLayout");
			throw null;
		}

		ViewPager viewPager3 = this.viewPager;
		if (viewPager3 == null) {
			NullChecks.throwUninitialized("viewPager");
			throw null;
		}

		tabLayout3.setupWithViewPager(viewPager3);
		TabLayout tabLayout4 = this.tabLayout;
		if (tabLayout4 == null) {
			NullChecks.throwUninitialized("tabLayout");
			throw null;
		}

		ViewPager viewPager4 = this.viewPager;
		if (viewPager4 == null) {
			NullChecks.throwUninitialized("viewPager");
			throw null;
		}

		// link the tab layout with the view pager
		TabMediator mediator = new TabMediator();
		// The mediator starts detached. It is marked attached only after its listeners are
		// registered, and syncSelection(-1) runs once at that point.
		mediator.attached = false;
		if (viewPager4.getAdapter() != null) {
			mediator.tabLayout = tabLayout4;
			mediator.viewPager = viewPager4;
			PagerDataObserver dataObserver = (PagerDataObserver) (mediator.observer = new PagerDataObserver(3, mediator));
			TabSelectedCallback tabSelectedCallback = new TabSelectedCallback(2, mediator);
			AdapterChangeCallback adapterChangeCallback = new AdapterChangeCallback(tabLayout4, 1);
			PageChangeCallback pageChangeCallback = new PageChangeCallback(mediator);
			PagerAdapter adapter = viewPager4.getAdapter();
			if (adapter != null) {
				// Tabs are filled from the adapter with the pager's current item. The mediator
				// then listens for data-set changes, adapter swaps, page changes and tab
				// selections to keep both widgets in step.
				mediator.populate(tabLayout4, adapter, viewPager4.getCurrentItem());
				viewPager4.getAdapter().registerDataSetObserver(dataObserver);
				viewPager4.addOnAdapterChangeListener(adapterChangeCallback);
				viewPager4.addOnPageChangeListener(pageChangeCallback);
				tabLayout4.addOnTabSelectedListener(tabSelectedCallback);
				if (!mediator.attached) {
					mediator.attached = true;
					mediator.syncSelection(-1);
				}

				PickerViewModel pickerViewModel = this.viewModel;
				if (pickerViewModel == null) {
					NullChecks.throwUninitialized("viewModel");
					throw null;
				}

				// Documents are observed with the view lifecycle owner, so the observer stops when
				// the view is destroyed.
				pickerViewModel.documents.observe(this.getViewLifecycleOwner(), new DocumentsLoadedObserver(2, this));

				PickerViewModel pickerViewModel2 = this.viewModel;
				if (pickerViewModel2 == null) {
					NullChecks.throwUninitialized("viewModel");
					throw null;
				}

				List<FileTypeInfo> list = new ArrayList<>(DocPickerConfig.fileTypes);
				// Loading starts after the observer is in place and uses a new copy of the
				// configured file types.
				pickerViewModel2.launchDataLoad(new LoadFilesAction(pickerViewModel2, list, null));
				return;
			}

			ErrorLogger.fail("ViewPager does not have a PagerAdapter set");
			return;
		}

		ErrorLogger.fail("ViewPager does not have a PagerAdapter set");
	}

	@Override public void onAttach(Context context) {
		context.getClass();
		super.onAttach(context);
		if (!(context instanceof FilePickerActivity)) {
			ErrorLogger.failWith(context, " must implement SolraRenFragmentListener");
		}
	}

	@Override public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setHasOptionsMenu(true);

		// The factory is built from the host activity's Application, so requireActivity() needs
		// the fragment to be attached.
		ViewModelProvider.AndroidViewModelFactory factory = new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication());

		ViewModelStore store = this.getViewModelStore();

		ViewModelProvider context = new ViewModelProvider(store, factory);

		String modelName = PickerViewModel.class.getCanonicalName();
		if (modelName != null) {

			// The key matches the one ViewModelProvider.get(Class) forms, so any other lookup of
			// PickerViewModel by class in this fragment's store returns the same instance.
			Object modelInstance = context.get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + modelName, PickerViewModel.class);
			this.viewModel = (PickerViewModel)modelInstance;

			return;
		}

		// getCanonicalName() is null only for local and anonymous classes.
		ErrorLogger.fail("Local and anonymous classes can not be ViewModels");
	}


	@Override public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		inflater.getClass();
		return inflater.inflate(R.layout.fragment_doc_picker, viewGroup, false);
	}

	@Override public void onDestroy() {
		super.onDestroy();
	}

	@Override public void onDetach() {
		super.onDetach();
	}
}
