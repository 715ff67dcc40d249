/*
 * Serves many unrelated roles, chosen by the integer kind: each constructor fills primary and
 * secondary with the objects its role needs, and each instance method casts those two fields back
 * to the types its role expects. An instance therefore works only with the methods meant for the
 * constructor that built it, and the wrong pairing fails at the first cast. Roles here include a
 * grouped least-recent pool made of a circular list of GroupEntry nodes plus a key-to-node
 * HashMap, a keyed list registry, a digest cache, a saving dialog bound to an activity, and
 * forwarders for effect, gain, save and action-mode events. Other roles are a ViewPager inset
 * dispatcher, a view bounds search for a list layout, a chooser of object construction factories
 * and a clip list menu handler. The static trimLogFiles uploads and prunes log files through the
 * service proxy held in the primary field of the handler that the context-and-URL constructor
 * builds.
 */
package app.ui;

import app.access.ReflectionHelper;
import app.actionmode.ActionModeHandle;
import app.actionmode.ActionModeListener;
import app.anim.AnimatorGroupListener;
import app.audio.processing.BpmDetector;
import app.audio.processing.UiActionRunnable;
import app.cache.HexChars;
import app.cache.SizedLruCache;
import app.callbacks.BackgroundJob;
import app.fx.EnvelopeListener;
import app.core.TypedHolder;
import app.bravinix.EditActionListener;
import app.filter.TrackFilterHolder;
import app.cliplist.ClipCallback;
import app.compat.CompatCallback;
import app.compat.CompatDelegate;
import app.compat.FadeListener;
import app.digest.DigestHolder;
import cliptasks.TaskResult;
import app.duplicate.ProgressTracker;
import app.logging.ErrorLogger;
import app.events.ResponseSink;
import app.factories.MultiFactory;
import app.fontrequest.FontCallback;
import app.launcher.AppLauncher;
import app.glue.DispatchAdapter;
import app.imports.ImportTracker;
import app.json.EnumCollectionFactory;
import app.json.FilterHelper;
import app.json.ObjectFactory;
import app.keys.CacheKey;
import app.list.BoundsCheck;
import app.list.MediaListAdapter;
import app.list.OrientationBounds;
import app.logs.TextUtil;
import app.util.ToastUtil;
import app.permissions.PermissionManager;
import app.pool.GroupEntry;
import app.pool.PooledKey;
import app.pools.PoolFactory;
import app.ranges.RangePoint;
import app.reflect.TypeHandle;
import app.registry.TypeEntry;
import app.results.ResultListener;
import app.runnables.FailingFactory;
import app.runnables.ValueRunnable;
import app.services.ImportHelper;
import app.services.ServiceAvailability;
import controls.VolumeChangeListener;
import app.status.StatusResult;
import app.storage.StorageDialogs;
import app.tasks.TaskRunnable;
import app.util.PathUtils;
import app.text.SolverContext;
import app.text.WeightedVariable;
import app.typeface.TypefaceResult;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.WindowInsetsCompat;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alipay.android.phone.mrpc.core.aa_2;
import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;
import com.google.android.gms.common.api.Status;
import com.midatia.core.CallbackTask;
import com.midatia.core.RMFilter.RMDelayFilterInfo;
import com.midatia.core.RMVolPanInfo;
import com.midatia.core.ffmpeg.RMFFpegMediInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.AudioImportActivity;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorView;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.audios.NewAudioListFragment;
import com.midatia.newstudio_code.clips.NewClipListFragment;
import com.midatia.newstudio_code.mt.fx.MainFxSettingView;
import com.midatia.newstudio_code.st.fx.STFxSettingView;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentNavigableMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Multipurpose handler; the {@code kind} field selects which role an instance plays
 * and what {@code primary} and {@code secondary} hold.
 */
public final class MultiActionHandler implements BackgroundJob, ActionModeListener, OnApplyWindowInsetsListener, VolumeChangeListener, EnvelopeListener, EditActionListener {
    public static MultiActionHandler instance;
    public static DataReportResult reportResult;
    /**
     * Role selector; onEnabledChanged, onDelayFilterChanged, onSaveResult, importAudio and
     * toString branch on it, and several constructors store a number given by the caller instead
     * of a fixed one.
     */
    public final int kind;
    /**
     * Role-dependent payload, typed only by the constructor that set it; methods cast it without
     * checking, so a value of another type raises ClassCastException.
     */
    public Object primary;
    /**
     * Second role-dependent payload; for the dialog roles it doubles as mutable state that is
     * cleared when the dialog goes away.
     */
    public Object secondary;

    /**
     * Builds the container pairs for kinds 14, 16, 19, 21 and 26; any other kind gets an empty
     * ArrayList and HashMap, which is the layout getListFor and findRegisteredSubtypes read as key
     * order and key-to-list map.
     */
    public MultiActionHandler(int kind) {
        this.kind = kind;
        switch (kind) {
            case 14:
                // notifyListeners reads both maps as listener-to-Boolean flags; weak keys let a
                // listener drop out once nothing else refers to it, and the synchronized wrappers
                // give the lock notifyListeners takes while copying.
                this.primary = Collections.synchronizedMap(new WeakHashMap<>());
                this.secondary = Collections.synchronizedMap(new WeakHashMap<>());
                return;
            case 16: {
                ServiceAvailability availability = ServiceAvailability.instance;
                // Kind 16 pairs an empty SparseIntArray with the shared ServiceAvailability
                // instance, read when the constructor runs.
                this.primary = new SparseIntArray();
                this.secondary = availability;
                return;
            }
            case 19:
                // Sentinel head of the circular list used by addToCache, getAndRemove,
                // removeLeastRecent and toString; its null key never equals a real key, and the
                // HashMap in secondary maps each real key to its node.
                this.primary = new GroupEntry(null);
                this.secondary = new HashMap<>();
                return;
            case 21:
                // Kind 21 is the layout computeDigest expects: primary caches digests already
                // computed, and secondary is the pool built here from which computeDigest takes a
                // DigestHolder and to which it hands the holder back.
                this.primary = new SizedLruCache(1000L);
                this.secondary = PoolFactory.create(10, new MultiFactory(17));
                return;
            case 26:
                // Kind 26 is the layout addAnimator expects: a list that grows by one entry per
                // animator, and one AnimatorGroupListener attached to all of those animators.
                this.primary = new ArrayList<>();
                this.secondary = new AnimatorGroupListener();
                return;
            default:
                // Fallback layout, also the one getListFor and findRegisteredSubtypes need:
                // primary keeps keys in first-registration order and secondary maps each key to
                // its list.
                this.primary = new ArrayList<>();
                this.secondary = new HashMap<>();
                return;
        }
    }

    /**
     * Creates proxies for two remote service interfaces from a configuration holding serviceUrl;
     * primary becomes the BugTrackMessageService that trimLogFiles uploads through, and secondary
     * the DataReportService. Kind is fixed at 0.
     */
    public MultiActionHandler(Context context, String serviceUrl) {
        this.kind = 0;
        this.primary = null;
        this.secondary = null;
        aa_2 rpcConfig = new aa_2();
        rpcConfig.a(serviceUrl);
        com.alipay.android.phone.mrpc.core.h rpcProxyFactory =
                new com.alipay.android.phone.mrpc.core.h(context);
        this.primary = rpcProxyFactory.a(BugTrackMessageService.class, rpcConfig);
        this.secondary = rpcProxyFactory.a(DataReportService.class, rpcConfig);
    }

    /**
     * General forwarding constructor: kind is whatever number the caller passes, so switch-based
     * methods such as onSaveResult choose their branch from it; source goes to primary and
     * listener to secondary.
     */
    public MultiActionHandler(Object source, int registrationTarget, Object listener) {
        this.kind = registrationTarget;
        this.primary = source;
        this.secondary = listener;
    }

    /**
     * Same as the three-argument form but with the roles swapped, so listener lands in primary and
     * source in secondary; the boolean is not stored.
     */
    public MultiActionHandler(Object source, Object listener, int registrationTarget, boolean volumeChange) {
        this.kind = registrationTarget;
        this.primary = listener;
        this.secondary = source;
    }

    /**
     * Leaves primary and secondary null, so any method that casts and dereferences them fails on
     * such an instance; the boolean is not stored.
     */
    public MultiActionHandler(int mode, boolean closeButtonShown) {
        this.kind = mode;
    }

    /**
     * Kind 5 backs dismissDialog and showSavingDialog: primary is the activity used for thread
     * hops and dialog construction, and secondary later holds the dialog once one is built.
     */
    public MultiActionHandler(Activity host) {
        this.kind = 5;
        this.primary = host;
    }

    /**
     * Kind 25 is used by toString, which reads primary as a WeightedVariable; primary starts null
     * here, so until something assigns it, toString prints no weights.
     */
    public MultiActionHandler(SolverContext context) {
        this.kind = 25;
        this.secondary = context;
    }

    /**
     * Kind 28 backs findFirstViewIn and checkViewPosition; the BoundsCheck is created once and
     * reused by every call, and its flags start at zero.
     */
    public MultiActionHandler(OrientationBounds layoutOrientationHelper) {
        this.kind = 28;
        this.primary = layoutOrientationHelper;
        BoundsCheck rectHelper = new BoundsCheck();
        rectHelper.flags = 0;
        this.secondary = rectHelper;
    }

    /**
     * Kind 18: the volume and pan info is read from the current project once, here, so later
     * events write to that object even if the project is switched; events are applied to the track
     * stored in the screen.
     */
    public MultiActionHandler(MainFxSettingView adapter) {
        this.kind = 18;
        this.secondary = adapter;
        this.primary = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
    }

    /**
     * Kind 27 reaches the default branches of onEnabledChanged and onDelayFilterChanged, which
     * write track 0 and send the single-track screen's settings broadcast.
     */
    public MultiActionHandler(STFxSettingView adapter) {
        this.kind = 27;
        this.secondary = adapter;
        this.primary = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
    }

    /**
     * Kind 2 holding an Animation in primary and nothing in secondary.
     */
    public MultiActionHandler(Animation prototypeAnimation) {
        this.kind = 2;
        this.primary = prototypeAnimation;
        this.secondary = null;
    }

    /**
     * Kind 2 as well, but with the Animator in secondary and primary null, so code reading these
     * must check which field is set.
     */
    public MultiActionHandler(Animator animator) {
        this.kind = 2;
        this.primary = null;
        this.secondary = animator;
    }

    /**
     * Copies two parallel lists into primitive arrays, ints in primary and floats in secondary;
     * opacities must be at least as long as ids, else get throws IndexOutOfBoundsException, and a
     * null element throws on unboxing.
     */
    public MultiActionHandler(ArrayList<Integer> ids, ArrayList<Float> opacities) {
        this.kind = 11;
        int length = ids.size();
        this.primary = new int[length];
        this.secondary = new float[length];
        for (int index = 0; index < length; ++index) {
            ((int[]) this.primary)[index] = ids.get(index);
            ((float[]) this.secondary)[index] = opacities.get(index);
        }
    }

    /**
     * Two stops at positions 0 and 1, the same int and float array layout as the list-based
     * constructor.
     */
    public MultiActionHandler(int startColor, int endColor) {
        this.kind = 11;
        this.primary = new int[]{startColor, endColor};
        this.secondary = new float[]{0.0F, 1.0F};
    }

    /**
     * Three stops spaced evenly: the center color sits at 0.5, e.g. a three-color ramp whose
     * middle value is reached halfway.
     */
    public MultiActionHandler(int startColor, int centerColor, int endColor) {
        this.kind = 11;
        this.primary = new int[]{startColor, centerColor, endColor};
        this.secondary = new float[]{0.0F, 0.5F, 1.0F};
    }

    /**
     * Kind 10 for onApplyWindowInsets; the Rect is allocated once and reused on each inset pass
     * instead of being allocated per call.
     */
    public MultiActionHandler(ViewPager viewPager) {
        this.kind = 10;
        this.secondary = viewPager;
        this.primary = new Rect();
    }

    /**
     * Keeps the pair ordered, lower in primary and upper in secondary; equal positions are
     * accepted, and a reversed pair throws IllegalArgumentException without setting either field.
     */
    public MultiActionHandler(RangePoint lower, RangePoint upper) {
        this.kind = 12;
        if (lower.position <= upper.position) {
            this.primary = lower;
            this.secondary = upper;
        } else {
            throw new IllegalArgumentException();
        }
    }

    private void onResetStart() {
    }

    private void onResetEnd() {
    }

    /**
     * Uploads the newest finished log file and deletes the older ones; the upload
     * candidate is kept when the upload does not succeed.
     */
    public static void trimLogFiles(MultiActionHandler instance) throws JSONException {
        // Holding the instance lock keeps two concurrent calls from listing and deleting the same
        // directory at once; primary must be the log directory as a File.
        synchronized (instance) {
            File logDir = (File) instance.primary;
            // A missing, non-directory or empty log directory leaves nothing to upload or delete,
            // so the call returns early.
            if (logDir == null || !logDir.exists() || !logDir.isDirectory() || logDir.list().length == 0) {
                return;
            }
            ArrayList<String> names = new ArrayList<>();
            String[] fileNames = logDir.list();
            for (String fileName : fileNames) {
                names.add(fileName);
            }
            // Sorting the names as strings puts files named yyyyMMdd.log in date order, oldest
            // first and newest last, which the anchor choice and the deletion loop both rely on.
            Collections.sort(names);
            String anchorName = names.get(names.size() - 1);
            // Starts as the full file count; each decrement below spares one more file counted
            // from the newest end of the sorted list.
            int deleteCount = names.size();
            Date date = Calendar.getInstance().getTime();
            // today's log is still being written, so the one before it is reported instead
            if (anchorName.equals(new SimpleDateFormat("yyyyMMdd").format(date) + ".log")) {
                // When today's file is the only one, nothing finished exists to report, so nothing
                // is deleted either.
                if (names.size() < 2) {
                    return;
                }
                anchorName = names.get(names.size() - 2);
                // The file still being written is excluded from deletion by this decrement, and
                // the file just before it becomes the one uploaded.
                --deleteCount;
            }
            String logContent = ToastUtil.readLogFile(logDir.getAbsolutePath(), anchorName);
            JSONObject json = new JSONObject();
            String payload;
            // A failure while building the JSON leaves an empty payload, which the blank check
            // below treats as nothing to upload, so the anchor is kept.
            try {
                json.put("type", "id");
                json.put("error", logContent);
                payload = json.toString();
            } catch (Exception ignored) {
                payload = "";
            }
            // The upload goes through the proxy in the primary field of the shared handler from
            // PermissionManager; a null proxy, blank payload or blank response all count as not
            // uploaded.
            MultiActionHandler reporter = PermissionManager.rpcHandler;
            boolean uploaded = false;
            if (!TextUtil.isBlank(payload)) {
                BugTrackMessageService service = (BugTrackMessageService) reporter.primary;
                if (service != null) {
                    String response;
                    try {
                        // Any Throwable from the remote call, including runtime errors, is treated
                        // as a missing response rather than propagated.
                        response = service.logCollect(TextUtil.encode(payload));
                    } catch (Throwable ignored) {
                        response = null;
                    }
                    if (!TextUtil.isBlank(response)) {
                        // The response must be JSON whose success field is a Boolean; a non-JSON
                        // body or a missing field throws JSONException out of this method before
                        // any file is deleted.
                        uploaded = (Boolean) new JSONObject(response).get("success");
                    }
                }
            }
            // A failed upload spares the anchor too. Trace with names [a, b, today]: deleteCount 3
            // drops to 2 and the anchor is b; success deletes a and b, failure deletes only a so b
            // is tried again next time.
            if (!uploaded) {
                --deleteCount;
            }
            // Deletes from the oldest end of the sorted list; the boolean from File.delete is not
            // checked, so a file that cannot be removed simply stays.
            for (int i = 0; i < deleteCount; ++i) {
                String expiredFile = names.get(i);
                new File(logDir, expiredFile).delete();
            }
        }
    }

    /**
     * Returns a message when rawType is an interface or abstract class, since neither can be
     * constructed directly, and null otherwise; createAdapter uses a non-null result to build a
     * factory that reports this message.
     */
    public static String checkInstantiable(Class<?> rawType) {
        int modifiers = rawType.getModifiers();
        if (Modifier.isInterface(modifiers)) {
            return "Interfaces can't be instantiated! Register an InstanceCreator or a TypeAdapter for this type. Interface name: " + rawType.getName();
        }
        if (Modifier.isAbstract(modifiers)) {
            return "Abstract classes can't be instantiated! Adjust the R8 configuration or register an InstanceCreator or a TypeAdapter for this type. Class name: " + rawType.getName() + "\nSee " + "https://github.com/google/gson/blob/main/Troubleshooting.md#" + "r8-abstract-class";
        }
        return null;
    }

    /**
     * Scales by the display density and rounds to the nearest pixel, e.g. 24 dp at density 2.75
     * gives 66 px and 10 dp at 1.5 gives 15 px.
     */
    public static int dpToPx(Activity activity, int dp) {
        return Math.round((float) dp * activity.getResources().getDisplayMetrics().density);
    }

    /**
     * Posts to the Handler in secondary so the FontCallback in primary runs on that handler's
     * thread; a zero result sends the loaded typeface, any other value sends that result code
     * instead.
     */
    public void postTypeface(TypefaceResult resourcesCompat) {
        Handler handler = (Handler) this.secondary;
        FontCallback callback = (FontCallback) this.primary;
        int result = resourcesCompat.result;
        if (result == 0) {
            Typeface typeface = resourcesCompat.typeface;
            handler.post(new CallbackTask(callback, typeface, 20, false));
            return;
        }
        handler.post(new ValueRunnable(callback, result, 4));
    }

    /**
     * Appends value to the bucket for key, creating and registering a new bucket when the key is
     * unseen; when an equal key already has a bucket, offer() is called on the caller's key
     * because the map keeps the key it already holds.
     */
    public void addToCache(PooledKey key, Object value) {
        HashMap entries = (HashMap) this.secondary;
        GroupEntry entry = (GroupEntry) entries.get(key);
        if (entry == null) {
            entry = new GroupEntry(key);
            entry.prev = entry;
            GroupEntry head = (GroupEntry) this.primary;
            // Splices the new bucket between the old head.prev and the head, the least-recent end
            // that removeLeastRecent reads first; entry.prev must be set from head.prev before
            // head.prev is reassigned, or the old tail link is lost.
            entry.prev = head.prev;
            entry.next = head;
            head.prev = entry;
            entry.prev.next = entry;
            entries.put(key, entry);
        } else {
            // An existing bucket keeps its place in the list here, unlike in getAndRemove, which
            // moves it to the most-recent end.
            key.offer();
        }
        // Buckets create their value list on first use, so a bucket made by getAndRemove can have
        // a null list until a value is added.
        if (entry.values == null) {
            entry.values = new ArrayList();
        }
        entry.values.add(value);
    }

    public void dismissDialog() {
        // Off the main thread the call re-posts itself through the activity in primary; if primary
        // is already null nothing is scheduled and the call returns silently.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Activity activity = (Activity) this.primary;
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MultiActionHandler.this.dismissDialog();
                    }
                });
            }
        } else {
            // Clearing secondary before dismissing means a second call, or a later
            // showSavingDialog, sees no dialog and will not dismiss or reuse this one twice.
            Dialog dialog = (Dialog) this.secondary;
            this.secondary = null;
            if (dialog != null) {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (RuntimeException ignored) {
                }
            }

            // Dropping the activity makes this handler single-use: afterwards showSavingDialog
            // does nothing and an off-thread dismissDialog schedules nothing.
            this.primary = null;
        }
    }

    public Object removeLeastRecent() {
        // Starts at head.prev, the least-recent bucket, and walks toward more recent buckets until
        // it returns to the head, which yields null when no bucket holds a value.
        GroupEntry head = (GroupEntry) this.primary;
        GroupEntry lruEntry = head.prev;
        while (true) {
            boolean atHead = lruEntry.equals(head);
            Object key = lruEntry.key;
            Object removed = null;
            if (atHead) {
                return null;
            }
            ArrayList objects = lruEntry.values;
            int size;
            if (objects != null) {
                size = objects.size();
            } else {
                size = 0;
            }
            // Takes the last value of the bucket, so values in one bucket come back in reverse
            // order of adding.
            if (size > 0) {
                removed = lruEntry.values.remove(size - 1);
            }
            if (removed != null) {
                return removed;
            }
            // An empty bucket is unlinked from the list, dropped from the map and its key passed
            // to offer(); e.g. with head, B[x], A[] where A is least recent, A is removed and x is
            // returned from B.
            GroupEntry prev = lruEntry.prev;
            prev.next = lruEntry.next;
            lruEntry.next.prev = prev;
            ((HashMap) this.secondary).remove(key);
            ((PooledKey) key).offer();
            // The unlinked node keeps its own prev pointer, so the walk can still step to the
            // neighbour that was just before it.
            lruEntry = lruEntry.prev;
        }
    }

    public void showSavingDialog(boolean showAutoSave, boolean showImportMobileRecording) {
        Activity activity = (Activity) this.primary;
        if (activity != null) {
            // Dialog work must run on the main thread, so other threads re-post the same call
            // through the activity and return.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        MultiActionHandler.this.showSavingDialog(showAutoSave, showImportMobileRecording);
                    }
                });
            } else if (!showAutoSave) {
                // Hiding clears secondary so the next show builds a fresh dialog, but keeps the
                // activity in primary, unlike dismissDialog, so the handler can show again later.
                Dialog dialog = (Dialog) this.secondary;
                this.secondary = null;
                if (dialog != null) {
                    try {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (RuntimeException ignored) {
                    }
                }

            } else if (!activity.isFinishing() && !activity.isDestroyed()) {
                // The dialog is built once and reused by later show requests while secondary still
                // holds it.
                if (this.secondary == null) {
                    Dialog dialog = new Dialog(activity);
                    // Window feature 1 is the no-title feature, and the dialog cannot be cancelled
                    // by back or outside touches, so it stays until code hides it.
                    dialog.requestWindowFeature(1);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    LinearLayout container = new LinearLayout(activity);
                    container.setOrientation(1);
                    container.setGravity(17);
                    int horizontalPadding = dpToPx(activity, 24);
                    int verticalPadding = dpToPx(activity, 20);
                    container.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                    GradientDrawable background = new GradientDrawable();
                    // Dark translucent rounded panel; the window background is made transparent
                    // below so only these rounded corners show.
                    background.setColor(Color.argb(220, 48, 48, 48));
                    background.setCornerRadius(dpToPx(activity, 10));
                    container.setBackground(background);
                    ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleLarge);
                    if (progressBar.getIndeterminateDrawable() != null) {
                        // The color filter value -1 is opaque white, tinting the spinner to match
                        // the white message text.
                        progressBar.getIndeterminateDrawable().setColorFilter(-1, PorterDuff.Mode.SRC_IN);
                    }

                    LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(dpToPx(activity, 40), dpToPx(activity, 40));
                    container.addView(progressBar, progressParams);
                    TextView messageView = new TextView(activity);
                    messageView.setText(R.string.mandatory_auto_save_notice);
                    messageView.setTextColor(-1);
                    messageView.setTextSize(15.0F);
                    messageView.setGravity(17);
                    messageView.setMaxLines(3);
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(dpToPx(activity, 280), -2);
                    textParams.topMargin = dpToPx(activity, 12);
                    container.addView(messageView, textParams);
                    dialog.setContentView(container);
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(0));
                        // Clearing flag 2 removes the dim behind the dialog, and the wrap-content
                        // layout with center gravity keeps the panel small and centered.
                        window.clearFlags(2);
                        window.setLayout(-2, -2);
                        window.setGravity(17);
                    }

                    this.secondary = dialog;
                }

                try {
                    // Showing is skipped when the dialog is already visible, so repeated calls do
                    // not re-show or stack it.
                    if (!((Dialog) this.secondary).isShowing()) {
                        ((Dialog) this.secondary).show();
                    }

                    Window window = ((Dialog) this.secondary).getWindow();
                    if (window != null) {
                        // flags 56: not focusable, not touch modal, not touchable
                        if (showImportMobileRecording) {
                            window.clearFlags(56);
                        } else {
                            window.addFlags(56);
                        }
                    }
                } catch (RuntimeException showFailure) {
                    // A failed show drops the cached dialog so the next call builds a new one
                    // instead of retrying a broken window.
                    this.secondary = null;
                }
            }
        }
    }

    public void notifyListeners(boolean success, Status payload) {
        HashMap taskStateListeners;
        // Each map is copied under its own lock so the loops below iterate a snapshot without
        // holding the lock or seeing concurrent changes.
        synchronized ((Map) this.primary) {
            taskStateListeners = new HashMap((Map) this.primary);
        }

        HashMap resultListeners;
        synchronized ((Map) this.secondary) {
            resultListeners = new HashMap((Map) this.secondary);
        }

        // If any entry in the first map matches, because success is true or its flag is true, an
        // error is reported and no result listener is called; with success true, any entry at all
        // stops delivery.
        for (Map.Entry entry : (Set<Map.Entry>) taskStateListeners.entrySet()) {
            if (success || (Boolean) entry.getValue()) {
                ErrorLogger.report();
                return;
            }
        }

        // Result listeners get a StatusResult wrapping payload when success is true or their own
        // flag is true; a null flag value throws on unboxing.
        for (Map.Entry entry : (Set<Map.Entry>) resultListeners.entrySet()) {
            if (success || (Boolean) entry.getValue()) {
                ((ResultListener) entry.getKey()).onResult(new StatusResult(payload));
            }
        }
    }

    @Override
    public boolean onActionItemClicked(ActionModeHandle mode, MenuItem item) {
        // Pure delegation to the wrapped listener in primary.
        return ((ActionModeListener) this.primary).onActionItemClicked(mode, item);
    }

    @Override
    public void onEnabledChanged(boolean isEnabled) {
        // Kind 18 applies the change to the screen's own track and sends the track broadcast;
        // other kinds write track 0 and cast secondary to the single-track screen.
        switch (this.kind) {
            case 18:
                // Nothing is written when primary is null or no project is open.
                if (this.primary != null && EZAudioCutMTAPP.instance.projectManager.getCurrentProject() != null) {
                    ((RMVolPanInfo) this.primary).setDelayEnabled(((MainFxSettingView) this.secondary).track, isEnabled);
                    ((MainFxSettingView) this.secondary).sendTrackChangedBroadcast();
                }
                break;
            default:
                if (this.primary != null && EZAudioCutMTAPP.instance.projectManager.getCurrentProject() != null) {
                    ((RMVolPanInfo) this.primary).setDelayEnabled(0, isEnabled);
                    ((STFxSettingView) this.secondary).sendSettingChangedBroadcast();
                }
        }
    }

    @Override
    public void onDelayFilterChanged(RMDelayFilterInfo filterInfo) {
        // Same routing as onEnabledChanged, but stores the delay filter settings instead of the
        // on/off state.
        switch (this.kind) {
            case 18:
                if (this.primary != null && EZAudioCutMTAPP.instance.projectManager.getCurrentProject() != null) {
                    ((RMVolPanInfo) this.primary).setDelayInfo(((MainFxSettingView) this.secondary).track, filterInfo);
                    ((MainFxSettingView) this.secondary).sendTrackChangedBroadcast();
                }
                break;
            default:
                if (this.primary != null && EZAudioCutMTAPP.instance.projectManager.getCurrentProject() != null) {
                    ((RMVolPanInfo) this.primary).setDelayInfo(0, filterInfo);
                    ((STFxSettingView) this.secondary).sendSettingChangedBroadcast();
                }
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        ViewPager viewPager = (ViewPager) this.secondary;
        // The pager handles the insets first; if it consumed them, they are returned unchanged and
        // the pages are not visited.
        WindowInsetsCompat newInsets = ViewCompat.onApplyWindowInsets(v, insets);
        if (newInsets.isConsumed()) {
            return newInsets;
        }
        Rect recordedInsets = (Rect) this.primary;
        // The Rect starts at the full insets and is reduced to the smallest value any page leaves
        // unconsumed.
        recordedInsets.left = newInsets.getSystemWindowInsetLeft();
        recordedInsets.top = newInsets.getSystemWindowInsetTop();
        recordedInsets.right = newInsets.getSystemWindowInsetRight();
        recordedInsets.bottom = newInsets.getSystemWindowInsetBottom();

        int childCount = viewPager.getChildCount();
        for (int childIndex = 0; childIndex < childCount; ++childIndex) {
            View child = viewPager.getChildAt(childIndex);
            // Each page gets the same full insets rather than what the previous page left, so
            // every page lays out against the whole system window.
            WindowInsetsCompat result = ViewCompat.dispatchApplyWindowInsets(child, newInsets);
            // E.g. top inset 60 with one page consuming it (returning 0) and another not
            // (returning 60) gives min(0, 60) = 0, so the returned insets report the top as
            // consumed.
            recordedInsets.left = Math.min(result.getSystemWindowInsetLeft(), recordedInsets.left);
            recordedInsets.top = Math.min(result.getSystemWindowInsetTop(), recordedInsets.top);
            recordedInsets.right = Math.min(result.getSystemWindowInsetRight(), recordedInsets.right);
            recordedInsets.bottom = Math.min(result.getSystemWindowInsetBottom(), recordedInsets.bottom);
        }
        return newInsets.replaceSystemWindowInsets(recordedInsets.left, recordedInsets.top, recordedInsets.right, recordedInsets.bottom);
    }

    @Override
    public boolean onCreateActionMode(ActionModeHandle mode, Menu menu) {
        return ((ActionModeListener) this.primary).onCreateActionMode(mode, menu);
    }

    @Override
    public boolean onPrepareActionMode(ActionModeHandle mode, Menu menu) {
        // Insets are requested on the sub-decor before delegating, so layout reflects the action
        // mode bar being prepared.
        ViewCompat.requestApplyInsets(((CompatDelegate) this.secondary).subDecor);
        boolean handled = ((ActionModeListener) this.primary).onPrepareActionMode(mode, menu);
        return handled;
    }

    @Override
    public void onSaveResult(int i) {
        // Kind 13 refreshes the audio list only for a nonzero result; other kinds treat 0 as a
        // successful save into the import screen.
        switch (this.kind) {
            case 13:
                if (i != 0) {
                    MediaListAdapter adapter = ((NewAudioListFragment) this.secondary).listAdapter;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                AudioImportActivity activity = (AudioImportActivity) this.secondary;
                if (i == 0) {
                    Intent insertIntent = new Intent("Notice_Insert_AudioFile");
                    // The insert broadcast goes out on success even when the screen is no longer
                    // alive.
                    activity.getApplicationContext().sendBroadcast(insertIntent);
                }

                if (activity.isAlive()) {
                    // The pending count is decremented but never below zero, and the progress view
                    // is hidden once it reaches zero, e.g. 2 pending saves take two callbacks
                    // before it disappears.
                    int count = activity.pendingSaves;
                    if (count > 0) {
                        --count;
                        activity.pendingSaves = count;
                    }

                    if (activity.pendingSaves == 0) {
                        activity.progressView.setVisibility(8);
                    }

                    if (i == 0) {
                        // On success the list is reloaded from storage, excluding recycled items,
                        // before the adapter is told to redraw.
                        Toast.makeText(activity, activity.getString(R.string.save_to_list_succeed), 0).show();
                        activity.audioModels = EZAudioCutMTAPP.instance.getAudioListDAO().allModelWithOutInRecycle();
                        activity.adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.save_to_list_failed), 0).show();
                    }
                }
        }
    }

    @Override
    public int importAudio() {
        switch (this.kind) {
            case 13:
                // Kind 13 fills in a location string only for models whose string is null or
                // empty, probing the file at record directory/uuid.fileType and saving each
                // updated model; it returns 0 regardless of how many changed.
                for (int audioIndex = 0; audioIndex < ((ArrayList) this.primary).size(); ++audioIndex) {
                    RMAudioListModel audioListModel = (RMAudioListModel) ((ArrayList) this.primary).get(audioIndex);
                    String remarkString = audioListModel.getLocationString();
                    if (remarkString != null && remarkString.length() != 0) continue;
                    audioListModel.setLocationString(RMFFpegMediInfo.getAudioInfo(EZAudioCutMTAPP.instance.utilHolder.getRecordDirectory() + "/" + audioListModel.getUuid() + "." + audioListModel.getFileType()).getRemarkString());
                    EZAudioCutMTAPP.instance.getAudioListDAO().update(audioListModel);
                }

                return 0;
            default:
                // Other kinds import the Uri in primary into the screen in secondary and map true
                // to 0 and false to -1.
                return AudioImportActivity.importFromUri((AudioImportActivity) this.secondary, (Uri) this.primary) ? 0 : -1;
        }
    }

    @Override
    public void onGainChanged(int i, float v) {
        // The slider value is converted to decibels before being stored, broadcast and shown.
        float gain = AppLauncher.toDecibels(v);
        SharedPreferences.Editor editor = ((SharedPreferences) SettingsStore.sInstance.preferences).edit();
        editor.putFloat("micphoneGainDB", gain);
        // commit writes synchronously, so the stored gain is on disk before the broadcast tells
        // listeners to reload it.
        editor.commit();
        RMMonitorView rv = (RMMonitorView) this.secondary;
        Intent intent = new Intent("MIC_GAIN_VALUE_CHANGE");
        rv.getContext().sendBroadcast(intent);
        // The label is the prefix string in primary followed by the formatted gain.
        rv.micSettingView.micMonitorView.volumeSlider.titleView.setText(((String) this.primary).concat(RMMonitorView.formatGainDb(gain)));
    }

    @Override
    public void onChanged() {
        int kind = this.kind;
    }

    @Override
    public void onDestroyActionMode(ActionModeHandle mode) {
        ((ActionModeListener) this.primary).onDestroyActionMode(mode);
        CompatDelegate delegate = (CompatDelegate) this.secondary;
        if (delegate.actionModePopup != null) {
            // A pending show of the action mode popup is cancelled so it cannot appear after the
            // mode ends.
            delegate.window.getDecorView().removeCallbacks(delegate.showActionModePopup);
        }

        if (delegate.actionModeView != null) {
            // A running fade is cancelled before a new fade-out starts, so two animations never
            // drive the same view's alpha.
            ViewPropertyAnimatorCompat running = delegate.fadeAnimation;
            if (running != null) {
                running.cancel();
            }

            ViewPropertyAnimatorCompat animation = ViewCompat.animate(delegate.actionModeView);
            animation.alpha(0.0F);
            delegate.fadeAnimation = animation;
            // The FadeListener gets this handler, letting the end of the fade reach back to the
            // delegate held in secondary.
            animation.setListener(new FadeListener(2, this));
        }

        ((CompatCallback) delegate.callback).onSupportActionModeFinished(delegate.actionMode);
        delegate.actionMode = null;
        // Insets are requested again once the mode is gone so the sub-decor can reclaim the space
        // the bar used.
        ViewCompat.requestApplyInsets(delegate.subDecor);
        delegate.afterActionModeFinished();
    }

    @Override
    public void onBraviNixRequested() {
        ClipSingleEditActivity clipSingleEditActivity = (ClipSingleEditActivity) this.secondary;
        // Returns without action when getRecordState() is 3; when it is 2, playback is paused
        // before detection begins.
        if (clipSingleEditActivity.getRecordState() == 3) {
            return;
        } else if (clipSingleEditActivity.getRecordState() == 2) {
            clipSingleEditActivity.pausePlayback();
        }

        BpmDetector bpmDetector = new BpmDetector(clipSingleEditActivity);
        // The detector's result goes to a TypedHolder wrapping this handler and the filter holder
        // in primary.
        bpmDetector.start(new TypedHolder(this, (TrackFilterHolder) this.primary, 23, false));
    }

    public void sendResponse(JSONObject payload, String gatewayUrl, boolean authenticated) {
        // Builds success from authenticated, random from secondary, code from the payload object
        // and status from gatewayUrl; a JSONException drops the message without delivering
        // anything.
        try {
            ((ResponseSink) this.primary).deliver(new JSONObject().put("success", authenticated).put("random", (String) this.secondary).put("code", payload).put("status", gatewayUrl));
        } catch (JSONException ignored) {
        }
    }

    public boolean hasRandom() {
        // True once a random value has been stored in secondary; sendResponse writes whatever is
        // there, null included.
        return this.secondary != null;
    }

    public void addAnimator(ValueAnimator animator) {
        // Attaches the one shared group listener to the animator and adds a new factory entry to
        // primary, so the list length equals the number of animators added.
        MultiFactory listener = new MultiFactory(21);
        animator.addListener((AnimatorGroupListener) this.secondary);
        ((ArrayList) this.primary).add(listener);
    }

    public View findFirstViewIn(int start, int end, int acceptCompletely, int acceptPartially) {
        BoundsCheck helper = (BoundsCheck) this.secondary;
        OrientationBounds layoutHelper = (OrientationBounds) this.primary;
        int boundStart = layoutHelper.startBound();
        int boundEnd = layoutHelper.endBound();
        // Steps from start toward end, end exclusive: start 0, end 5 checks 0 to 4; start 4, end
        // -1 checks 4 down to 0; start equal to end checks nothing and returns null.
        int inc = end > start ? 1 : -1;
        View partiallyVisibleView = null;

        for (int index = start; index != end; index += inc) {
            View view;
            switch (layoutHelper.orientation) {
                case 0:
                    view = layoutHelper.layoutManager.childAt(index);
                    break;
                default:
                    view = layoutHelper.layoutManager.childAt(index);
                    break;
            }
            int viewStart = layoutHelper.viewStart(view);
            int viewEnd = layoutHelper.viewEnd(view);
            // The shared helper is refilled for each child, so only the last view tested is left
            // in it after the loop.
            helper.boundStart = boundStart;
            helper.boundEnd = boundEnd;
            helper.childStart = viewStart;
            helper.childEnd = viewEnd;
            // A match on the first flag set returns at once; a flag set of 0 turns that test off.
            if (acceptCompletely != 0) {
                helper.flags = acceptCompletely;
                if (helper.matches()) {
                    return view;
                }
            }

            if (acceptPartially != 0) {
                helper.flags = acceptPartially;
                if (helper.matches()) {
                    // Partial matches are only remembered; later ones overwrite earlier ones, so
                    // the result is the last partial match in walk order when no full match
                    // exists.
                    partiallyVisibleView = view;
                }
            }
        }
        return partiallyVisibleView;
    }

    public Object getAndRemove(PooledKey ref) {
        HashMap pool = (HashMap) this.secondary;
        GroupEntry entry = (GroupEntry) pool.get(ref);
        // A miss still registers a new bucket for the key, unlike addToCache, which only creates
        // buckets when storing; a hit calls offer() on the caller's key because the map keeps its
        // own.
        if (entry == null) {
            entry = new GroupEntry(ref);
            pool.put(ref, entry);
        } else {
            ref.offer();
        }

        // move the entry to the front of the list
        GroupEntry prev = entry.prev;
        prev.next = entry.next;
        entry.next.prev = prev;
        // Reinserts right after the head, the most-recent end, so removeLeastRecent reaches this
        // bucket last; the four assignments must run in this order because each reads a link set
        // by the one before.
        entry.prev = (GroupEntry) this.primary;
        entry.next = entry.prev.next;
        entry.next.prev = entry;
        entry.prev.next = entry;
        int listSize;
        if (entry.values != null) {
            listSize = entry.values.size();
        } else {
            listSize = 0;
        }
        // Returns the newest value in the bucket, or null when the bucket is new or empty.
        if (listSize > 0) {
            return entry.values.remove(listSize - 1);
        }
        return null;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 19:
                // Lists buckets from most recent to least as {key:count}, e.g. two buckets give
                // "GroupedLinkedMap( {a:2}, {b:0} )".
                StringBuilder stringBuilder = new StringBuilder("GroupedLinkedMap( ");
                GroupEntry head = (GroupEntry) this.primary;
                GroupEntry current = head.next;

                boolean hasEntries;
                for (hasEntries = false; !current.equals(head); current = current.next) {
                    stringBuilder.append('{');
                    stringBuilder.append(current.key);
                    stringBuilder.append(':');
                    ArrayList objects = current.values;
                    int count;
                    if (objects != null) {
                        count = objects.size();
                    } else {
                        count = 0;
                    }
                    stringBuilder.append(count);
                    stringBuilder.append("}, ");
                    hasEntries = true;
                }

                // Removes the trailing ", " after the last bucket; with no buckets the output
                // keeps just the two spaces between the parentheses.
                if (hasEntries) {
                    stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());
                }
                return stringBuilder.append(" )").toString();
            case 24:
                return ((Map) this.primary).toString();

            case 25:
                String succeededString = "[ ";
                if ((WeightedVariable) this.primary != null) {
                    // Reads exactly nine weights, so a WeightedVariable with fewer throws
                    // ArrayIndexOutOfBoundsException.
                    for (int i = 0; i < 9; ++i) {
                        succeededString = PathUtils.builder(succeededString).append(((WeightedVariable) this.primary).weights[i]).append(" ").toString();
                    }
                }
                succeededString = PathUtils.builder(succeededString, "] ").append((WeightedVariable) this.primary).toString();
                return succeededString;
            default:
                return super.toString();
        }
    }

    public ObjectFactory createAdapter(TypeHandle typeToken) {
        Type type = typeToken.getType();
        Class<?> rawType = typeToken.getRawType();
        // Types registered in the primary map by full type or raw class are not handled here: an
        // error is reported and null returned.
        if (((Map) this.primary).get(type) == null && ((Map) this.primary).get(rawType) == null) {

            EnumCollectionFactory enumFactory = null;
            // EnumSet and EnumMap get dedicated factories first, since they cannot be built
            // through a no-argument constructor.
            if (EnumSet.class.isAssignableFrom(rawType)) {
                enumFactory = new EnumCollectionFactory(type, 0);
            } else if (rawType == EnumMap.class) {
                enumFactory = new EnumCollectionFactory(type, 1);
            }

            if (enumFactory != null) {
                return enumFactory;
            }
            // The filters in the secondary list are applied before any constructor is looked up.
            FilterHelper.applyFilters((List) this.secondary);

            ObjectFactory constructorFactory = null;
            // Abstract classes and interfaces skip the constructor search; a concrete class with a
            // declared no-argument constructor of any visibility is used, e.g. HashMap returns
            // here before the collection checks.
            if (!Modifier.isAbstract(rawType.getModifiers())) {
                Constructor<?> constructor = null;
                try {
                    constructor = rawType.getDeclaredConstructor();
                } catch (NoSuchMethodException ignored) {
                }
                if (constructor != null) {
                    String instantiationError;
                    try {
                        constructor.setAccessible(true);
                        instantiationError = null;
                    } catch (Exception accessFailure) {
                        // If the constructor cannot be made accessible, a factory that fails with
                        // this message is returned instead of an error being thrown now.
                        instantiationError = "Failed making constructor '" + ReflectionHelper.describe(constructor) + "' accessible; either increase its visibility or write a custom InstanceCreator or TypeAdapter for its declaring type: " + accessFailure.getMessage() + ReflectionHelper.troubleshootingNote(accessFailure);
                    }
                    if (instantiationError != null) {
                        constructorFactory = new FailingFactory(instantiationError, 2);
                    } else {
                        constructorFactory = new DispatchAdapter(10, constructor);
                    }
                }
            }

            if (constructorFactory != null) {
                return constructorFactory;
            }

            ObjectFactory adapter = null;
            // Defaults go from the most specific interface to the most general, e.g. a SortedSet
            // is matched before Set and a Queue before the plain Collection fallback.
            if (Collection.class.isAssignableFrom(rawType)) {
                if (SortedSet.class.isAssignableFrom(rawType)) {
                    adapter = new ImportTracker(18);
                } else if (Set.class.isAssignableFrom(rawType)) {
                    adapter = new ImportHelper(18);
                } else if (Queue.class.isAssignableFrom(rawType)) {
                    adapter = new MultiFactory(18);
                } else {
                    adapter = new PermissionManager(18);
                }
            } else if (Map.class.isAssignableFrom(rawType)) {
                if (ConcurrentNavigableMap.class.isAssignableFrom(rawType)) {
                    adapter = new ImportTracker(19);
                } else if (ConcurrentMap.class.isAssignableFrom(rawType)) {
                    adapter = new ImportHelper(19);
                } else if (SortedMap.class.isAssignableFrom(rawType)) {
                    adapter = new MultiFactory(19);
                } else if (type instanceof ParameterizedType && !String.class.isAssignableFrom(TypeHandle.get(((ParameterizedType) type).getActualTypeArguments()[0]).getRawType())) {
                    adapter = new PermissionManager(19);
                } else {
                    adapter = new ImportTracker(20);
                }
            }

            if (adapter != null) {
                return adapter;
            } else {
                // Types neither collections nor maps end with checkInstantiable: an interface such
                // as Runnable yields a failing factory, a concrete class without a no-argument
                // constructor gets the raw-type factory.
                String classRegisterError = checkInstantiable(rawType);
                if (classRegisterError != null) {
                    return new FailingFactory(classRegisterError, 1);
                } else {
                    return new DispatchAdapter(9, rawType);
                }
            }
        } else {
            ErrorLogger.report();
            return null;
        }
    }

    public synchronized List getListFor(String key) {
        // The key is added to the order list only once, so findRegisteredSubtypes visits keys in
        // the order they were first requested.
        if (!((ArrayList) this.primary).contains(key)) {
            ((ArrayList) this.primary).add(key);
        }

        List list = (List) ((HashMap) this.secondary).get(key);
        // The list is created on first request and stored, so the caller gets the live stored list
        // and anything added to it is kept.
        if (list == null) {
            list = new ArrayList<>();
            ((HashMap) this.secondary).put(key, list);
        }
        return list;
    }

    public synchronized ArrayList findRegisteredSubtypes(Class baseType, Class targetType) {
        ArrayList list = new ArrayList<>();
        ArrayList<String> keys = (ArrayList<String>) this.primary;

        // Keys are visited in first-request order and, within a key, entries in list order; this
        // sets the order of the result.
        for (String key : keys) {
            List variants = (List) ((HashMap) this.secondary).get(key);
            if (variants != null) {
                for (TypeEntry v : (List<TypeEntry>) variants) {
                    // An entry matches when its source type is a supertype of baseType and its
                    // target type is a subtype of targetType; a target already collected is
                    // skipped, so each appears once.
                    if (v.sourceType.isAssignableFrom(baseType) && targetType.isAssignableFrom(v.targetType) && !list.contains(v.targetType)) {
                        list.add(v.targetType);
                    }
                }
            }
        }
        return list;
    }

    public String computeDigest(CacheKey key) {
        String cachedDigest;
        // The cache is locked only around the lookup and the store, so digest work runs without
        // holding it and two threads may compute the same digest.
        synchronized ((SizedLruCache) this.primary) {
            cachedDigest = (String) ((SizedLruCache) this.primary).get(key);
        }

        if (cachedDigest == null) {
            DigestHolder digest = (DigestHolder) ((androidx.lifecycle.i_2) this.secondary).n();

            try {
                // The key writes its bytes into the borrowed digest, and the finally block below
                // hands the holder back even if writing or hashing throws.
                key.writeTo(digest.messageDigest);
                byte[] digestBytes = digest.messageDigest.digest();
                char[] hexChars = HexChars.buffer;
                // The hex buffer is a single shared array, so the lock keeps concurrent callers
                // from interleaving writes into it.
                synchronized (hexChars) {
                    for (int byteIndex = 0; byteIndex < digestBytes.length; ++byteIndex) {
                        byte value = digestBytes[byteIndex];
                        int offset = byteIndex * 2;
                        char[] hexcodeChars = HexChars.digits;
                        // Each byte becomes two characters, high nibble first: a byte 0xA3 picks
                        // digits[10] then digits[3] and fills buffer slots 2i and 2i+1.
                        hexChars[offset] = hexcodeChars[(value & 0xff) >>> 4];
                        hexChars[offset + 1] = hexcodeChars[value & 0xf];
                    }

                    // The whole shared buffer becomes the string, so its length must be twice the
                    // digest length for the result to hold only this digest.
                    cachedDigest = new String(hexChars);
                }
            } finally {
                ((androidx.lifecycle.i_2) this.secondary).i(digest);
            }
        }

        synchronized ((SizedLruCache) this.primary) {
            ((SizedLruCache) this.primary).put(key, cachedDigest);
            return cachedDigest;
        }
    }

    public boolean checkViewPosition(View view) {
        BoundsCheck helper = (BoundsCheck) this.secondary;
        OrientationBounds layoutHelper = (OrientationBounds) this.primary;
        // Same bounds setup as one step of findFirstViewIn, but with one fixed flag mask instead
        // of caller-given ones; the shared helper keeps this view's values afterwards.
        int boundStart = layoutHelper.startBound();
        int boundEnd = layoutHelper.endBound();
        int viewStart = layoutHelper.viewStart(view);
        int viewEnd = layoutHelper.viewEnd(view);
        helper.boundStart = boundStart;
        helper.boundEnd = boundEnd;
        helper.childStart = viewStart;
        helper.childEnd = viewEnd;
        helper.flags = 24579;
        return helper.matches();
    }

    public void onMenuAction(int action) {
        // Returns early when the fragment has no activity, no clip list, or the clip in primary is
        // no longer in the list, so a stale menu does nothing.
        if (((NewClipListFragment) this.secondary).getSafeActivity() == null) {
            return;
        }
        ArrayList<RMClipListModel> clipList = ((NewClipListFragment) this.secondary).clipModels;
        if (clipList == null) {
            return;
        }
        int index = clipList.indexOf((RMClipListModel) this.primary);
        if (index < 0) {
            return;
        }
        int MENU_SIM_TASK = 0;
        int MENU_DUPLICATE = 1;
        int MENU_DELETE = 2;
        if (action == MENU_SIM_TASK) {
            NewClipListFragment clipListFragment = (NewClipListFragment) this.secondary;
            FragmentActivity activity = clipListFragment.getSafeActivity();
            if (activity == null) {
                return;
            }
            // Action 0 first runs a storage check and only then hands the clip index to the
            // callback.
            ClipCallback callback = new ClipCallback(clipListFragment, index, 2);
            StorageDialogs.checkStorageThen(activity, callback);
        } else if (action == MENU_DUPLICATE) {
            NewClipListFragment clipListFragment = (NewClipListFragment) this.secondary;
            FragmentActivity activity = clipListFragment.getSafeActivity();
            ProgressTracker manager = clipListFragment.getClipManager();
            if (activity == null) {
                return;
            }
            if (manager == null) {
                return;
            }
            // Any duplicate still pending blocks a new one, so at most one duplicate is started at
            // a time from this menu.
            AtomicInteger pendingCount = (AtomicInteger) manager.pendingCount;
            if (pendingCount.get() > 0) {
                return;
            }
            if (clipListFragment.clipModels == null) {
                return;
            }
            if (index >= 0 && index < clipListFragment.clipModels.size()) {
                RMClipListModel originalModel = (RMClipListModel) clipListFragment.clipModels.get(index);
                String sourceUuid = originalModel.getUuid();
                String duplicateClipName = PathUtils.builder(originalModel.getFileName()).append(clipListFragment.getString(R.string.cpoy_name)).toString();
                // Each duplicate takes the next tag from the manager's counter, and the copy gets
                // a fresh random uuid while the name gets a suffix added to the original's.
                long projectTag = ((AtomicLong) manager.nextTag).getAndIncrement();
                String backupUuid = UUID.randomUUID().toString();
                // the uuid becomes part of a file path, so separators and dot names are refused
                if (sourceUuid != null && sourceUuid.length() > 0 && sourceUuid.indexOf(47) < 0 && sourceUuid.indexOf(92) < 0 && !".".equals(sourceUuid) && !"..".equals(sourceUuid)) {
                    // The pending count is raised before the UI update is posted and the job
                    // submitted, so both see the job as pending; a rejected submission undoes the
                    // increment and posts a failure result.
                    androidx.lifecycle.i_2 task = new androidx.lifecycle.i_2(projectTag, sourceUuid, backupUuid, duplicateClipName);
                    pendingCount.incrementAndGet();
                    ((Handler) manager.handler).post(new UiActionRunnable(3, manager));
                    try {
                        ((ExecutorService) manager.executor).execute(new TaskRunnable(manager, 24, task));
                    } catch (RejectedExecutionException rejectedExecutionException) {
                        pendingCount.decrementAndGet();
                        Log.e("RMProjectDuplicate", "Project duplicate executor rejected task", rejectedExecutionException);
                        TaskResult result = new TaskResult(false);
                        ((Handler) manager.handler).post(new TaskRunnable(manager, 25, result));
                    }
                } else {
                    // A refused uuid starts no job and posts the same failure result that a
                    // rejected submission does.
                    TaskResult result = new TaskResult(false);
                    ((Handler) manager.handler).post(new TaskRunnable(manager, 25, result));
                }
                // The copy overlay shows the current pending count, which is back to 0 after a
                // refusal or rejection.
                clipListFragment.showCopyHud(pendingCount.get());
            }
        } else if (action == MENU_DELETE) {
            NewClipListFragment clipListFragment = (NewClipListFragment) this.secondary;
            // Deleting only flags the clip as recycled with today's date and saves it; the
            // in-memory list and adapter are then updated at the same index so the row animates
            // out.
            RMClipListModel clipModel = (RMClipListModel) clipListFragment.clipModels.get(index);
            clipModel.setRecycle(true);
            clipModel.setDeleteDate(new Date());
            EZAudioCutMTAPP.instance.getClipsListDAO().update(clipModel);
            clipListFragment.clipModels.remove(index);
            clipListFragment.clipAdapter.notifyItemRemoved(index);
            clipListFragment.updateButtonState();
        } else {
            int MENU_SHARE = 3;
            // Sharing wraps the single clip in a list because the fragment's share method takes a
            // list of clips.
            if (action == MENU_SHARE) {
                NewClipListFragment clipListFragment = (NewClipListFragment) this.secondary;
                ArrayList<RMClipListModel> shareList = new ArrayList<>();
                shareList.add((RMClipListModel) clipListFragment.clipModels.get(index));
                clipListFragment.shareClips(shareList);
            }
        }
    }
}
