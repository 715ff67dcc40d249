/*
 * Bundles four coroutine-style tasks in one class, with type selecting which task runs and owner
 * supplying its target. invoke builds a new instance bound to the given continuation through
 * create, then runs invokeSuspend on it. Types 0 and 2 delete the media captured by a
 * MediaCaptureHelper through the content resolver; types 1 and 3 call the helper's prepare() and
 * return its result.
 */
package solraren;

import android.net.Uri;

import app.events.ClickDispatcher;

import capture.MediaCaptureHelper;

import continuation.Resumable;

import coroutines.TaskScope;

import functions.BiCallable;

import app.launcher.AppLauncher;

import suspendable.SuspendTask;

import units.UnitValue;

public final class SolraRenSuspendAction extends SuspendTask implements BiCallable {
    public final int type;
    public final Object owner;

    public SolraRenSuspendAction(Object owner, Resumable continuation, int type) {
        super(continuation);
        this.type = type;
        this.owner = owner;
    }

	@Override public final Object invoke(Object obj, Object obj2) {
		switch(this.type) {
			case 0: {
				// Types 0 and 2 discard invokeSuspend's result and always return
				// UnitValue.INSTANCE, while types 1 and 3 return that result.
				SolraRenSuspendAction action = (SolraRenSuspendAction)this.create((Resumable)obj2, obj);
				UnitValue unit = UnitValue.INSTANCE;
				action.invokeSuspend(unit);
				return unit;
			}
			case 1: {
				return ((SolraRenSuspendAction)this.create((Resumable)obj2, obj)).invokeSuspend(UnitValue.INSTANCE);
			}
			case 2: {
				SolraRenSuspendAction action = (SolraRenSuspendAction)this.create((Resumable)obj2, obj);
				UnitValue unit = UnitValue.INSTANCE;
				action.invokeSuspend(unit);
				return unit;
			}
			default: {
				return ((SolraRenSuspendAction)this.create((Resumable)obj2, obj)).invokeSuspend(UnitValue.INSTANCE);
			}
		}
    }

    /**
     * Each case casts owner to the class its type expects, so a mismatched owner throws
     * ClassCastException here. getClass() rejects a null continuation, and obj must be a
     * TaskScope.
     */
    @Override public final Resumable create(Resumable continuation, Object obj) {
		switch(this.type) {
			case 0: {
				continuation.getClass();
				SolraRenSuspendAction action = new SolraRenSuspendAction(((MediaFileFragment)this.owner), continuation, 0);
				TaskScope scope = (TaskScope)obj;
				return action;
			}
			case 1: {
				continuation.getClass();
				SolraRenSuspendAction action = new SolraRenSuspendAction(((MediaFileState)this.owner), continuation, 1);
				TaskScope scope = (TaskScope)obj;
				return action;
			}
			case 2: {
				continuation.getClass();
				SolraRenSuspendAction action = new SolraRenSuspendAction(((MediaPickerState)this.owner), continuation, 2);
				TaskScope scope = (TaskScope)obj;
				return action;
			}
			default: {
				continuation.getClass();
				SolraRenSuspendAction action = new SolraRenSuspendAction(((MediaFileState)this.owner), continuation, 3);
				TaskScope scope = (TaskScope)obj;
				return action;
			}
		}
    }

    @Override public final Object invokeSuspend(Object obj) {
		switch(this.type) {
			case 0: {
				// The incoming result is passed to throwOnFailure before any work is done.
				AppLauncher.throwOnFailure(obj);
				MediaFileFragment fragment = (MediaFileFragment)this.owner;
				MediaCaptureHelper captureHelper = fragment.captureHelper;
				if (captureHelper != null) {
					Uri uri = captureHelper.uri;
					// A helper with no uri is left alone; otherwise the content at that uri is
					// deleted with no selection arguments.
					if (uri != null) {
						captureHelper.context.getContentResolver().delete(uri, null, null);
					}
				}

				return UnitValue.INSTANCE;
			}
			case 1: {
				AppLauncher.throwOnFailure(obj);
				MediaFileState state = (MediaFileState)this.owner;
				// Type 1 reaches the fragment through state.target as a ClickDispatcher, while
				// type 3 below reads state.target as a MediaPickerState.
				MediaFileFragment fragment = (MediaFileFragment)((ClickDispatcher)state.target).target;
				MediaCaptureHelper captureHelper = fragment.captureHelper;
				Object object = null;
				if (captureHelper != null) {
					object = captureHelper.prepare();
				}

				// Null when the fragment has no capture helper.
				return object;
			}
			case 2: {
				AppLauncher.throwOnFailure(obj);
				MediaPickerState picker = (MediaPickerState)this.owner;
				MediaCaptureHelper captureHelper = picker.captureHelper;
				if (captureHelper != null) {
					Uri uri = captureHelper.uri;
					if (uri != null) {
						captureHelper.context.getContentResolver().delete(uri, null, null);
					}
				}

				return UnitValue.INSTANCE;
			}
			default: {
				AppLauncher.throwOnFailure(obj);
				MediaFileState state = (MediaFileState)this.owner;
				MediaPickerState picker = (MediaPickerState)state.target;
				MediaCaptureHelper captureHelper = picker.captureHelper;
				Object object = null;
				if (captureHelper != null) {
					object = captureHelper.prepare();
				}

				return object;
			}
		}
    }
}
