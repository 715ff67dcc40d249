/*
 * General-purpose holder whose two untyped fields, data and extra, mean something different for
 * each role the constructor sets up. The roles include a label list, a keyed lock table, an int
 * position map with span items, card padding, fab sizing, text spans, listener lists and
 * effect-editor launchers. Most methods cast data or extra to the types their role needs, so
 * calling a method on a holder built for another role fails at a cast or on a null field. The type
 * code set at construction is read only by toString, and nothing else checks that the role
 * matches.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.b0_2;
import androidx.fragment.app.v0_2;

import app.audio.processing.BpmListener;
import app.audio.processing.ClipProcessDelegate;
import app.audio.processing.ErrorReportRunnable;
import app.audio.ui.MultiClickListener;
import app.bravinix.FilterApplyListener;
import app.bravinix.PlaybackTask;
import app.envelope.VolumeEnvelope;
import app.ui.MultiActionHandler;

import cache.KeyLock;

import callback.StateCallback;

import collection.CompactMap;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.midatia.core.RMFilter.RMDelayFilterInfo;
import com.midatia.core.RMFilter.RMEQFilterInfo;
import com.midatia.core.RMFilter.RMReverbFilterInfo;
import com.midatia.core.RMRecordInfo.AutoSaveListener;
import com.midatia.core.RMRuomu.RMRuomu;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.DismissClickListener;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMDelaySettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMEQSettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMReverbSettingView;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.setting.EditSettingView;

import app.launcher.AppLauncher;

import edit.EditTextWatcher;
import edit.EditableFactory;

import events.EventStore;
import events.StoreConfig;
import events.StoreDefaults;

import fab.FabSize;
import fab.FabSizeSource;

import graphics.EdgeInsets;

import app.services.ImportHelper;

import inject.InstanceFactory;

import insets.InsetsApplier;
import insets.PaddingState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import layout.SpanItem;

import app.logging.ErrorLogger;

import app.permissions.PermissionManager;

import pool.LockPool;

import provider.ValueProvider;
import trackfilter.TrackFilterDelegate;

import recorder.service.RecordPipeline;
import recorder.service.RecordServiceBinder;

import controls.VolumeChangeListener;

import telemetry.ApiClient;

import textspan.MetadataSpan;
import textspan.SpanCallback;
import textspan.SpanMetadata;
import textspan.SpannableWrapper;

import app.imports.ImportTracker;

import app.filter.TrackFilterHolder;

import util.Checks;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class TypedHolder implements AutoSaveListener, SpanCallback, InstanceFactory, StateCallback, FabSize, BpmListener, VolumeChangeListener, OnApplyWindowInsetsListener, TrackFilterDelegate {
    /**
     * Role code fixed at construction; toString is the only place that switches on it.
     */
    public final int type;
    /**
     * Role payload whose runtime type follows from the constructor used, such as an ArrayList of
     * pairs, a HashMap of locks, or an int array that ensureCapacity creates lazily.
     */
    public Object data;
    /**
     * Second role payload paired with data, for example the CardView, the LockPool or the fab that
     * the role's methods act on.
     */
    public Object extra;
    /**
     * Created by getInstance as type 0, which takes the constructor's default branch and so holds
     * a ConcurrentHashMap and an AtomicInteger.
     */
    public static TypedHolder instance;

    /**
     * Double-checked lazy creation under the class monitor; after the first call, every caller
     * gets the same holder.
     */
    public static TypedHolder getInstance() {
        if (instance == null) {
            synchronized (TypedHolder.class) {
                if (instance == null) {
                    instance = new TypedHolder(0);
                }
            }
        }
        return instance;
    }

    /**
     * Dispatches false to the RecordServiceBinder in extra whatever enabled is, then hands enabled
     * unchanged to the RecordPipeline in data.
     */
    @Override
    public void onFinished(boolean enabled) {
        ((RecordServiceBinder) extra).dispatchState(false);
        ((RecordPipeline) data).onStateChanged(enabled);
    }

    /**
     * Type 13: the ApiClient is kept in data and a fixed label string in extra.
     */
    public TypedHolder(ApiClient client, PermissionManager rpcService) {
        this.type = 13;
        this.extra = "ClientTelemetry.API";
        this.data = client;
    }

    /**
     * Type 18: the card goes in extra, and data starts null, which setCardPadding reads as no
     * earlier padding.
     */
    public TypedHolder(CardView card) {
        this.type = 18;
        this.extra = card;
    }

    /**
     * Stores the padding given in data, then passes it on with the card's own content padding
     * added to each side. For example, left 8 with a content padding of 4 passes 12. The padding
     * stored by the call before is taken off first, so repeated calls do not add up.
     */
    public void setCardPadding(int left, int top, int right, int bottom) {
        final CardView card = (CardView) extra;
        // With nothing stored yet, an empty Rect means zero is taken off the card's current
        // padding.
        final Rect stored = data == null ? new Rect() : (Rect) data;
        data = new Rect(left, top, right, bottom);
        // Worked example: a card content left of 12, after an earlier call stored left 8, gives an
        // inner 4; a new left of 10 then sets the card to 14, not 22.
        final Rect innerPadding = new Rect(card.getContentPaddingLeft() - stored.left, card.getContentPaddingTop() - stored.top, card.getContentPaddingRight() - stored.right, card.getContentPaddingBottom() - stored.bottom);
        card.setContentPadding((left + innerPadding.left), (top + innerPadding.top), (right + innerPadding.right), (bottom + innerPadding.bottom));
    }

    /**
     * Type 11: keeps the EditText in data and its change watcher in extra, attaching the watcher
     * before the shared editable factory is installed.
     */
    public TypedHolder(EditText editText) {
        this.type = 11;
        this.data = editText;
        final EditTextWatcher watcher = new EditTextWatcher(editText);
        this.extra = watcher;
        editText.addTextChangedListener(watcher);

        // The shared factory is built once with double-checked locking on EditableFactory.LOCK.
        // The class lookup happens inside the lock; if it fails, changeWatcherClass is left as it
        // was and the factory is still published.
        if (EditableFactory.instance == null) {
            final Object itemLock;
            itemLock = EditableFactory.LOCK;
            synchronized (itemLock) {
                if (EditableFactory.instance == null) {
                    final EditableFactory newInstance = new EditableFactory();
                    try {
                        EditableFactory.changeWatcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false,
                                EditableFactory.class.getClassLoader());
                    } catch (Throwable t) {
                        // Ignored
                    }
                    EditableFactory.instance = newInstance;
                }
            }
        }

        editText.setEditableFactory(EditableFactory.instance);
    }

    /**
     * Leaves data and extra null. ensureCapacity builds the int array from that null state, while
     * insertRange and removeRange do nothing until the array exists.
     */
    public TypedHolder(final int type, boolean n) {
        this.type = type;
    }

    @Override
    public void onBpmDetected(int lrOffset, int roughBpm) {
        // data is the TrackFilterHolder whose bpmView gets updated; the secondary field of extra
        // supplies the activity used for the dialogs.
        final TrackFilterHolder holder = (TrackFilterHolder) this.data;

        ClipSingleEditActivity ctx = (ClipSingleEditActivity) ((MultiActionHandler) extra).secondary;
        // The two estimates must lie within 2 of each other. For example, 120 and 121 set the
        // source BPM to 120; 5 and 6 agree but fall under 10, so the failure dialog shows; 120 and
        // 130 show the dialog for estimates that differ.
        if (Math.abs(lrOffset - roughBpm) <= 2) {
            if (lrOffset < 10) {
                String msg = ctx.getString(R.string.bpm_deteact_failed);
                new AlertDialog.Builder(ctx).setTitle(msg).setNegativeButton(R.string.ok, new DismissClickListener(10)).create().show();
            } else {
                holder.bpmView.setSrcBPM(lrOffset);
                holder.bpmView.refresh(true);
            }
        } else {
            String msg = ctx.getString(R.string.bpm_deteact_l_r_equal);
            new AlertDialog.Builder(ctx)
                    .setTitle(msg)
                    .setNegativeButton(R.string.ok, new DismissClickListener(11))
                    .create()
                    .show();
        }
    }

    public void showDelayEditor(int index) {
        // RMRuomu.FxS() is called before any view is built; the EQ and reverb editors open with
        // the same first step.
        RMRuomu.FxS();
        BraviNixActivity ctx = (BraviNixActivity) ((MTTrackControl) extra).getContext();

        RMDelaySettingView editor = new RMDelaySettingView(((MTTrackControl) extra).getContext());

        // The app-wide project's vol/pan info supplies the saved delay settings and is handed to
        // the delegate along with the index.
        RMVolPanInfo projectInfo = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();

        FrameLayout mask = ctx.maskLayout;
        mask.addView(editor);
        mask.setVisibility(View.VISIBLE);
        View doneBtn = editor.doneButton;

        // Gives the done button's listener the mask and this editor, passing 5 where the EQ and
        // reverb editors pass 3 and 4.
        doneBtn.setOnClickListener(new MultiClickListener(mask, editor, 5, false));

        RMDelayFilterInfo defInfo = projectInfo.getDelayInfo(index);
        boolean en = projectInfo.isDelayEnabled(index);

        // Saved delay info is applied whenever present, even if the effect is disabled, and the
        // enabled state is set on its own afterwards. The EQ and reverb editors instead pass null
        // when disabled.
        if (defInfo != null) {
            editor.setDelayInfo(defInfo);
        }

        editor.setDelayEnable(en);

        final VolumeEnvelope delegate = new VolumeEnvelope(this, projectInfo, index, mask, editor);

        editor.setDelegate(delegate);

    }

    /**
     * Returns the fab's height from the layout params of extra, falling back to the measured
     * height of the view in data when the params say 0 or WRAP_CONTENT, or when the parent cannot
     * be used.
     */
    @Override
    public int getMeasuredHeightValue() {
        View view = ((FabSizeSource) this.data).view;
        ExtendedFloatingActionButton fab = (ExtendedFloatingActionButton) this.extra;
        // Missing params count as 0, which falls through to the measured height; -1 is
        // MATCH_PARENT and -2 is WRAP_CONTENT.
        int heightMode = fab.getLayoutParams() != null ? fab.getLayoutParams().height : 0;

        // MATCH_PARENT fills the parent unless there is no View parent or the parent wraps its
        // height. For example, a parent 200 tall with padding 8 and 8 and fab margins 4 and 4
        // gives 200 - 8 - 16 = 176.
        if (heightMode == -1) {
            if (!(fab.getParent() instanceof View)) {
                return view.getMeasuredHeight();
            }
            View parent = (View) fab.getParent();
            ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
            if (layoutParams != null && layoutParams.height == -2) {
                return view.getMeasuredHeight();
            }

            int topMargin = 0;
            int bottomMargin = 0;
            int parentPadding = parent.getPaddingTop() + parent.getPaddingBottom();
            if (fab.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams fabLayoutParams =
                        (ViewGroup.MarginLayoutParams) fab.getLayoutParams();
                if (fabLayoutParams != null) {
                    topMargin = fabLayoutParams.topMargin;
                    bottomMargin = fabLayoutParams.bottomMargin;
                }
            }
            return parent.getHeight() - (topMargin + bottomMargin) - parentPadding;
        }

        // Any fixed size, such as 56, is returned as is.
        if (heightMode != 0 && heightMode != -2) {
            return heightMode;
        }

        return view.getMeasuredHeight();

    }

    /**
     * Unlike the height, the width always tries to fill the parent, whatever the fab's own width
     * setting. For example, a parent 400 wide with padding 16 and 16 and margins 8 and 8 gives
     * 352.
     */
    @Override
    public int getMeasuredWidthValue() {
        FabSizeSource source = (FabSizeSource) this.data;
        View fab = (ExtendedFloatingActionButton) this.extra;
        // With no View parent, or a parent that wraps its width, the source's own width is used.
        if (!(fab.getParent() instanceof View)) {
            return source.getMeasuredWidthValue();
        }
        View parent = (View) fab.getParent();
        ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
        if (layoutParams != null && layoutParams.width == -2) {
            return source.getMeasuredWidthValue();
        }

        int horizontalMargin = 0;
        int parentPadding = parent.getPaddingLeft() + parent.getPaddingRight();
        if (fab.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams fabLayoutParams =
                    (ViewGroup.MarginLayoutParams) fab.getLayoutParams();
            if (fabLayoutParams != null) {
                horizontalMargin = fabLayoutParams.leftMargin + fabLayoutParams.rightMargin;
            }
        }
        return parent.getWidth() - horizontalMargin - parentPadding;
    }

    @Override
    public int getPaddingEndValue() {
        return ((ExtendedFloatingActionButton) extra).getPaddingEnd();
    }

    @Override
    public int getPaddingStartValue() {
        return ((ExtendedFloatingActionButton) extra).getPaddingStart();
    }

    /**
     * Opens the EQ editor like showDelayEditor, passing 3 to the done button's listener and using
     * a FilterApplyListener as the view's listener.
     */
    public void showEqEditor(int index) {
        RMRuomu.FxS();
        BraviNixActivity ctx = (BraviNixActivity) ((MTTrackControl) extra).getContext();

        RMEQSettingView eqView = new RMEQSettingView(((MTTrackControl) extra).getContext());

        RMVolPanInfo projectInfo = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();

        FrameLayout mask = ctx.maskLayout;
        mask.addView(eqView);
        mask.setVisibility(View.VISIBLE);
        View doneBtn = eqView.doneButton;

        doneBtn.setOnClickListener(new MultiClickListener(mask, eqView, 3, false));

        RMEQFilterInfo defInfo = projectInfo.getEQInfo(index);
        boolean en = projectInfo.isEQEnabled(index);
        // Saved EQ info is shown only when EQ is enabled; a disabled EQ passes null to the view.
        if (en) {
            eqView.setCurInfo(defInfo);
        } else {
            eqView.setCurInfo(null);
        }

        final FilterApplyListener delegate = new FilterApplyListener(this, projectInfo, index);

        eqView.setListener(delegate);

    }


    /**
     * Hands the applier a copy of the stored padding, so whatever the applier does to it leaves
     * extra unchanged for the next insets pass.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        InsetsApplier applier = (InsetsApplier) this.data;
        PaddingState padding = (PaddingState) this.extra;
        PaddingState paddingCopy = new PaddingState();
        paddingCopy.start = padding.start;
        paddingCopy.top = padding.top;
        paddingCopy.end = padding.end;
        paddingCopy.bottom = padding.bottom;
        return applier.applyInsets(view, windowInsets, paddingCopy);
    }

    /**
     * Same flow as showEqEditor, for reverb: it passes 4 to the done button's listener and shows
     * the saved info only when reverb is enabled.
     */
    public void showReverbEditor(int index) {
        RMRuomu.FxS();
        BraviNixActivity ctx = (BraviNixActivity) ((MTTrackControl) extra).getContext();

        RMReverbSettingView eqView = new RMReverbSettingView(((MTTrackControl) extra).getContext());

        RMVolPanInfo projectInfo = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();

        FrameLayout mask = ctx.maskLayout;
        mask.addView(eqView);
        mask.setVisibility(View.VISIBLE);
        View doneBtn = eqView.doneButton;

        doneBtn.setOnClickListener(new MultiClickListener(mask, eqView, 4, false));

        RMReverbFilterInfo defInfo = projectInfo.getReverbInfo(index);
        boolean en = projectInfo.isReverbEnabled(index);
        if (en) {
            eqView.setCurInfo(defInfo);
        } else {
            eqView.setCurInfo(null);
        }

        final FilterApplyListener delegate = new FilterApplyListener(this, projectInfo, index);

        eqView.setListener(delegate);

    }

    /**
     * Adds value=key to the list in data, with value first. For example, appendPair(3, "count")
     * adds count=3, and a null key gives count=null. The builder is sized to the exact length.
     */
    public void appendPair(Object key, String value) {
        int keyLength = value.length();
        String stringValue = String.valueOf(key);
        StringBuilder sb = new StringBuilder(keyLength + 1 + stringValue.length());
        sb.append(value);
        sb.append("=");
        sb.append(stringValue);
        String pair = sb.toString();
        ((ArrayList) data).add(pair);
    }

    /**
     * Releases one hold on the per-key lock. The count drops under the holder's monitor, and the
     * entry leaves the map only when the count reaches zero.
     */
    public void unlockKey(String safeKey) {
        final KeyLock robustLock;
        synchronized (this) {
            Object element = ((HashMap) data).get(safeKey);
            // An unknown key fails at Checks.checkNotNull with the message shown.
            Checks.checkNotNull(element, "Argument must not be null");
            robustLock = (KeyLock) element;
            final int interestedThreads = robustLock.interestedThreads;
            // A count already at 0 means the caller holds nothing to release, so this throws
            // IllegalStateException rather than letting the count go negative.
            if (interestedThreads < 1) {
                throw new IllegalStateException(
                        "Cannot release a lock that is not held, safeKey: "
                                + safeKey
                                + ", interestedThreads: "
                                + robustLock.interestedThreads);
            }
            robustLock.interestedThreads = interestedThreads - 1;
            if (robustLock.interestedThreads == 0) {
                // The removed object must be the very lock just counted down; otherwise
                // IllegalStateException is thrown.
                final KeyLock pooledLock = (KeyLock) ((HashMap) data).remove(safeKey);
                if (!pooledLock.equals(robustLock)) {
                    throw new IllegalStateException(
                            "Removed the wrong lock, expected to remove: "
                                    + robustLock
                                    + ", but actually removed: "
                                    + pooledLock
                                    + ", safeKey: "
                                    + safeKey);
                }
                LockPool lockPool = (LockPool) extra;
                synchronized (lockPool.queue) {
                    // At most 10 spare locks are kept for reuse; once the queue holds 10, any
                    // further ones are dropped.
                    if (lockPool.queue.size() < 10) {
                        lockPool.queue.offer(pooledLock);
                    }
                }
            }
        }
        // The underlying lock is released after the holder's monitor is left, so other keys can be
        // locked or released meanwhile. The KeyLock may already be in the pool by then, but the
        // local reference still names the one this caller held.
        robustLock.lock.unlock();
    }

    /**
     * Builds a new EventStore on each call from fresh ImportHelper(10) and ImportTracker(10),
     * StoreDefaults.DEFAULT, the config from the provider in data cast to StoreConfig, and the
     * provider in extra itself.
     */
    @Override
    public Object get() {
        ImportHelper importHelper = new ImportHelper(10);
        ImportTracker importTracker = new ImportTracker(10);
        Object config = ((ValueProvider) data).get();
        ValueProvider configProvider = (ValueProvider) extra;
        StoreConfig storeConfig = (StoreConfig) config;
        return new EventStore(importHelper, importTracker, StoreDefaults.DEFAULT, storeConfig, configProvider);
    }

    @Override
    public boolean addSpan(final CharSequence invFile, final int start, final int end, final SpanMetadata s) {
        // Spans whose flags have the 4 bit set are skipped but still reported as handled with
        // true.
        if ((s.flags & 4) > 0) {
            return true;
        }

        // The wrapper is created from the first text seen, using that text directly if it is
        // already Spannable and copying it otherwise. Later calls add to that same wrapper and
        // ignore their own text.
        if ((SpannableWrapper) data == null) {
            data = new SpannableWrapper((invFile instanceof Spannable) ? (Spannable) invFile : new SpannableString(invFile));
        }
        ImportTracker helper = (ImportTracker) extra;
        helper.getClass();

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of start..end out of the span.
        final MetadataSpan tag = new MetadataSpan(s);
        ((SpannableWrapper) data).setSpan(tag, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return true;
    }

    /**
     * Null until addSpan has wrapped a text, for example when every span offered had the 4 flag
     * set.
     */
    @Override
    public Object getResult() {
        return (SpannableWrapper) data;
    }

    /**
     * Full width (-1) with the fab's own height; a zero or missing height becomes WRAP_CONTENT
     * (-2), so a fab 56 high gives (-1, 56).
     */
    @Override
    public ViewGroup.LayoutParams createLayoutParams() {
        ExtendedFloatingActionButton fab = (ExtendedFloatingActionButton) this.extra;
        int heightMode = fab.getLayoutParams() != null ? fab.getLayoutParams().height : 0;
        if (heightMode == 0) {
            heightMode = -2;
        }
        return new ViewGroup.LayoutParams(-1, heightMode);
    }

    @Override
    public String toString() {
        // Type 16 prints the simple class name of extra followed by the pairs from appendPair, as
        // in Foo{a=1, b=2}. Types 19 and 27 print their two payloads, and all other types fall
        // back to Object.toString.
        switch (this.type) {
            case 16: {
                StringBuilder builder = new StringBuilder(100);
                builder.append(this.extra.getClass().getSimpleName());
                builder.append('{');
                final ArrayList results = (ArrayList) this.data;
                int size = results.size();
                for (int i = 0; i < size; i++) {
                    builder.append((String) results.get(i));
                    if (i < size - 1) {
                        builder.append(", ");
                    }
                }
                builder.append('}');
                return builder.toString();
            }
            case 19: {
                return "Bounds{" +
                        "lower=" + ((EdgeInsets) this.data) +
                        " upper=" + ((EdgeInsets) this.extra) +
                        "}";
            }
            case 27: {
                return "<Letter envelop=" + ((String) this.data) + " body=" + ((String) this.extra) + ">";
            }
            default: {
                return super.toString();
            }
        }
    }

    /**
     * Converts the slider value to decibels and saves it with the synchronous commit. It then
     * broadcasts MIC_GAIN_VALUE_CHANGE from the settings view in extra and shows the prefix in
     * data, followed by the formatted gain, in the slider title.
     */
    @Override
    public void onGainChanged(int n, float is) {
        float b = AppLauncher.toDecibels(is);
        SharedPreferences.Editor editor = ((SharedPreferences) SettingsStore.sInstance.preferences).edit();
        editor.putFloat("micphoneGainDB", b);
        editor.commit();
        EditSettingView editSettingView = (EditSettingView) extra;
        Intent intent = new Intent("MIC_GAIN_VALUE_CHANGE");
        editSettingView.getContext().sendBroadcast(intent);
        String t = ((String) data).concat(EditSettingView.formatGainDb(b));
        editSettingView.micView.micMonitorView.volumeSlider.titleView.setText(t);
    }

    /**
     * Calls notifyStateJ(true) on w's h().m when the w of the v0_2 in extra is set, whatever z is.
     * Only the first entry of the list in data is then checked: a null entry throws
     * NullPointerException whether or not z is set, any other entry triggers ErrorLogger.report(),
     * and an empty list does nothing.
     */
    public void notifyStateJ(boolean z) {
        v0_2 oauth2WaitableFragment = (v0_2) extra;
        b0_2 fragment = oauth2WaitableFragment.w;
        if (fragment != null) {
            fragment.h().m.notifyStateJ(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.data).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (z) throw null;
                throw null;
            }
            ErrorLogger.report();
        }
    }

    /**
     * Same pattern as notifyStateJ, forwarding notifyStateM. It first calls getClass on u_3, so a
     * null u_3 throws before anything is forwarded.
     */
    public void notifyStateM(boolean bl) {
        v0_2 manager = (v0_2) extra;
        manager.u_3.getClass();
        b0_2 fragment = manager.w;
        if (fragment != null) {
            fragment.h().m.notifyStateM(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.data).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (bl) throw null;
                throw null;
            }
            ErrorLogger.report();
        }
    }

    /**
     * Same pattern as notifyStateJ, forwarding notifyStateN; O to Q and S to Y below differ only
     * in the method forwarded.
     */
    public void notifyStateN(boolean bl) {
        v0_2 oauth2WaitableFragment = (v0_2) extra;
        b0_2 fragment = oauth2WaitableFragment.w;
        if (fragment != null) {
            fragment.h().m.notifyStateN(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.data).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (bl) throw null;
                throw null;
            }
            ErrorLogger.report();
        }
    }

    public void notifyStateO(boolean bl) {
        v0_2 oauth2WaitableFragment = (v0_2) extra;
        b0_2 fragment = oauth2WaitableFragment.w;
        if (fragment != null) {
            fragment.h().m.notifyStateO(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.data).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (bl) throw null;
                throw null;
            }
            ErrorLogger.report();
        }
    }

    public void notifyStateP(boolean bl) {
        v0_2 oauth2WaitableFragment = (v0_2) extra;
        b0_2 fragment = oauth2WaitableFragment.w;
        if (fragment != null) {
            fragment.h().m.notifyStateP(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.data).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (bl) throw null;
                throw null;
            }
            ErrorLogger.report();
        }
    }

    public void notifyStateQ(boolean bl) {
        v0_2 oauth2WaitableFragment = (v0_2) extra;
        b0_2 fragment = oauth2WaitableFragment.w;
        if (fragment != null) {
            fragment.h().m.notifyStateQ(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.data).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (bl) throw null;
                throw null;
            }
            ErrorLogger.report();
        }
    }

    /**
     * Same pattern as notifyStateJ, forwarding notifyStateR; like notifyStateM, it first calls
     * getClass on u_3.
     */
    public void notifyStateR(boolean bl) {
        v0_2 oauth2WaitableFragment = (v0_2) extra;
        oauth2WaitableFragment.u_3.getClass();
        b0_2 fragment = oauth2WaitableFragment.w;
        if (fragment != null) {
            fragment.h().m.notifyStateR(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.data).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (bl) throw null;
                throw null;
            }
            ErrorLogger.report();
        }
    }

    public void notifyStateS(boolean bl) {
        v0_2 oauth2WaitableFragment = (v0_2) extra;
        b0_2 fragment = oauth2WaitableFragment.w;
        if (fragment != null) {
            fragment.h().m.notifyStateS(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.data).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (bl) throw null;
                throw null;
            }
            ErrorLogger.report();
        }
    }

    public void notifyStateT(boolean bl) {
        v0_2 oauth2WaitableFragment = (v0_2) extra;
        b0_2 fragment = oauth2WaitableFragment.w;
        if (fragment != null) {
            fragment.h().m.notifyStateT(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.data).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (bl) throw null;
                throw null;
            }
            ErrorLogger.report();
        }
    }

    public void notifyStateU(boolean bl) {
        v0_2 oauth2WaitableFragment = (v0_2) extra;
        b0_2 fragment = oauth2WaitableFragment.w;
        if (fragment != null) {
            fragment.h().m.notifyStateU(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.data).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (bl) throw null;
                throw null;
            }
            ErrorLogger.report();
        }
    }

    public void notifyStateV(boolean bl) {
        v0_2 oauth2WaitableFragment = (v0_2) extra;
        b0_2 fragment = oauth2WaitableFragment.w;
        if (fragment != null) {
            fragment.h().m.notifyStateV(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.data).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (bl) throw null;
                throw null;
            }
            ErrorLogger.report();
        }
    }

    public void notifyStateW(boolean bl) {
        v0_2 oauth2WaitableFragment = (v0_2) extra;
        b0_2 fragment = oauth2WaitableFragment.w;
        if (fragment != null) {
            fragment.h().m.notifyStateW(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.data).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (bl) throw null;
                throw null;
            }
            ErrorLogger.report();
        }
    }

    public void notifyStateX(boolean bl) {
        v0_2 oauth2WaitableFragment = (v0_2) extra;
        b0_2 fragment = oauth2WaitableFragment.w;
        if (fragment != null) {
            fragment.h().m.notifyStateX(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.data).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (bl) throw null;
                throw null;
            }
            ErrorLogger.report();
        }
    }

    public void notifyStateY(boolean bl) {
        v0_2 oauth2WaitableFragment = (v0_2) extra;
        b0_2 fragment = oauth2WaitableFragment.w;
        if (fragment != null) {
            fragment.h().m.notifyStateY(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.data).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (bl) throw null;
                throw null;
            }
            ErrorLogger.report();
        }
    }

    /**
     * Pre-fills the payloads by type: 4 gets two Rects, 8 an AtomicReference and CompactMap(0),
     * and 21 the HashMap and LockPool(1) that unlockKey uses. Any other type, 0 included, gets a
     * ConcurrentHashMap and an AtomicInteger.
     */
    public TypedHolder(int type) {
        this.type = type;
        switch (type) {
            case 4: {
                this.data = new Rect();
                this.extra = new Rect();
                break;
            }
            case 8: {
                this.data = new AtomicReference();
                this.extra = new CompactMap(0);
                break;
            }
            case 21: {
                this.data = new HashMap();
                this.extra = new LockPool(1);
                break;
            }
            default: {
                this.data = new ConcurrentHashMap();
                this.extra = new AtomicInteger();
            }
        }
    }

    /**
     * Type 2: an empty copy-on-write list goes in data, which the notifyState methods iterate
     * without locking, and the v0_2 goes in extra.
     */
    public TypedHolder(v0_2 manager) {
        this.type = 2;
        this.data = new CopyOnWriteArrayList<>();
        this.extra = manager;
    }

    /**
     * The first argument goes to extra and the second to data, the reverse of the three-argument
     * constructor; the type comes from the third argument.
     */
    public TypedHolder(Object oauth2WaitableFragment, Object realCallback, int deleteMe, boolean skip) {
        this.type = deleteMe;
        this.extra = oauth2WaitableFragment;
        this.data = realCallback;
    }

    public TypedHolder(Object data, int type, Object extra) {
        this.type = type;
        this.data = data;
        this.extra = extra;
    }

    /**
     * Makes index i valid. The first array has max(i, 10) + 1 slots, so its length is never 0 and
     * doubling always ends. Growth doubles until the length exceeds i: 11 slots with i = 30 grow
     * to 22, then 44. Every new slot is filled with -1.
     */
    public void ensureCapacity(int i) {
        int[] iArr = (int[]) this.data;
        if (iArr == null) {
            this.data = new int[Math.max(i, 10) + 1];
            Arrays.fill((int[]) data, -1);
        } else if (i >= iArr.length) {
            int length = iArr.length;
            while (length <= i) {
                length *= 2;
            }
            int[] iArr2 = new int[length];
            System.arraycopy(iArr, 0, iArr2, 0, iArr.length);
            this.data = iArr2;
            int[] iArr3 = (int[]) data;
            Arrays.fill(iArr3, iArr.length, iArr3.length, -1);
        }
    }


    /**
     * Opens i2 slots at index i, filled with -1, and moves span positions at or after i up by i2.
     * It does nothing if the array is missing or i is past its end.
     */
    public void insertRange(int i, int i2) {
        int[] iArr = (int[]) this.data;
        if (iArr != null) {
            if (i < iArr.length) {
                int i3 = i + i2;
                // Makes the length exceed i + i2, which keeps the copy length, length - i - i2,
                // positive.
                ensureCapacity(i3);
                int[] iArr2 = (int[]) this.data;
                // Only entries that still fit are moved; the last i2 drop off. With 11 slots,
                // insertRange(2, 3) moves 2..7 to 5..10, loses 8..10 and clears 2..4; a span at 4
                // moves to 7, while one at 1 stays.
                System.arraycopy(iArr2, i, iArr2, i3, (iArr2.length - i) - i2);
                Arrays.fill((int[]) this.data, i, i3, -1);
                ArrayList arrayList = (ArrayList) this.extra;
                if (arrayList != null) {
                    for (int size = arrayList.size() - 1; size >= 0; size--) {
                        SpanItem spanItem = (SpanItem) ((ArrayList) this.extra).get(size);
                        int i4 = spanItem.position;
                        if (i4 >= i) {
                            spanItem.position = i4 + i2;
                        }
                    }
                }
            }
        }
    }


    /**
     * Closes the i2 slots starting at i. Later entries shift down, the freed tail is set to -1,
     * spans inside the removed range are dropped, and spans after it move down by i2.
     */
    public void removeRange(int i, int i2) {
        int[] iArr = (int[]) this.data;
        if (iArr != null) {
            if (i < iArr.length) {
                int i3 = i + i2;
                ensureCapacity(i3);
                int[] iArr2 = (int[]) this.data;
                // With 11 slots, removeRange(2, 3) moves 5..10 to 2..7 and sets 8..10 to -1; a
                // span at 3 is removed and one at 6 becomes 3.
                System.arraycopy(iArr2, i3, iArr2, i, (iArr2.length - i) - i2);
                int[] iArr3 = (int[]) this.data;
                Arrays.fill(iArr3, iArr3.length - i2, iArr3.length, -1);
                ArrayList arrayList = (ArrayList) this.extra;
                if (arrayList != null) {
                    // Walking from the end means that removing at index size never shifts a span
                    // not yet visited.
                    for (int size = arrayList.size() - 1; size >= 0; size--) {
                        SpanItem spanItem = (SpanItem) ((ArrayList) this.extra).get(size);
                        int i4 = spanItem.position;
                        if (i4 >= i) {
                            if (i4 < i3) {
                                ((ArrayList) this.extra).remove(size);
                            } else {
                                spanItem.position = i4 - i2;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the stream on the delegate in extra first. It then posts to that delegate's activity
     * an ErrorReportRunnable carrying this holder, the retry flag, the message, the PlaybackTask
     * in data and the index.
     */
    public void requestLoad(final int index, final String errorMessage, final boolean canRetry) {
        ClipProcessDelegate audioEditActivity = (ClipProcessDelegate) this.extra;
        audioEditActivity.clearStream();
        PlaybackTask task = (PlaybackTask) this.data;
        ErrorReportRunnable runnable = new ErrorReportRunnable(this, canRetry, errorMessage, task, index);
        ClipProcessDelegate.postToActivity(audioEditActivity, runnable);
    }

    /**
     * Type 16: an empty list for appendPair goes in data, and extra supplies the class name
     * toString prints. So appendPair(5, "size") on a holder whose extra is a String prints
     * String{size=5}.
     */
    public TypedHolder(Object listener) {
        this.type = 16;
        this.extra = listener;
        this.data = new ArrayList();
    }

}
