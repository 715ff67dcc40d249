package solraren;

import androidx.fragment.app.Fragment;

import coroutines.DispatcherRegistry;
import coroutines.ScopeBuilder;

import scheduling.ScheduledDispatcher;

import scopes.ContextBoundScope;
import scopes.MainDispatcherHolder;

// A base fragment that owns a coroutine scope.
public abstract class SolraRenBaseFragment extends Fragment {
	/**
	 * Built in the constructor on the main dispatcher, so it exists before any lifecycle callback
	 * runs.
	 */
	public final ContextBoundScope scope;

	public SolraRenBaseFragment() {
		ScheduledDispatcher defaultDispatcher = DispatcherRegistry.defaultDispatcher;
		scope = ScopeBuilder.create(MainDispatcherHolder.dispatcher);
	}

	// lifecycle callback; only marks the call as handled
	@Override public void onDestroy() {
		super.onDestroy();
	}
}
