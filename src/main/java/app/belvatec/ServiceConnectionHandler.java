/*
 * A single ServiceConnection class serving six kinds of target, chosen by mode: 0
 * BelvaTecActivity, 1 AudioSelectDialog, 2 OpenIdHolder, 3 BraviNixActivity, 4
 * ClipSingleEditActivity, and any other mode STEditActivity. On connection the binder is cast and
 * stored on the target, a callback or listener is registered, and the target's views are updated
 * from the service's state. On disconnection the stored reference is set back to null. The mode
 * must match both the target's real type and the binder's class, or the casts throw.
 */
package app.belvatec;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.IInterface;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_code.mt.BelvaTecActivity;
import com.midatia.newstudio_code.st.STEditActivity;

import app.audioselect.AudioSelectDialog;
import app.deviceid.OpenIdHolder;
import app.openid.OpenIdInterface;
import app.openid.OpenIdProxy;
import app.openid.OpenIdStub;
import recorder.service.AudioPlaybackHolder;
import recorder.service.RecordServiceBinder;
import recorder.service.RecordState;

public final class ServiceConnectionHandler implements ServiceConnection {

    public final int mode;
    public final Object target;

    public ServiceConnectionHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        switch (mode) {
            case 0: {
                BelvaTecActivity act = (BelvaTecActivity) target;
                act.recordService = (RecordServiceBinder) service;
                if (act.recordService != null) {
                    RecordState state = act.recordService.bindCallback(act.callbacks);
                    if (act.mMTRecView != null) {
                        // The view enters record mode only when the state returned by bindCallback
                        // has status 3 and active set, so connecting while the service reports
                        // that state puts the view straight into record mode.
                        act.mMTRecView.setInRecord(state.status == 3 && state.active);
                    }
                }
                if (act.resultPending) {
                    act.refreshHead(false);
                }
                break;
            }
            case 1: {
                AudioSelectDialog dlg = (AudioSelectDialog) target;
                // An inactive dialog still gets the binder, but this branch releases playback and
                // clears the holder's listener so the holder no longer calls back into the dialog,
                // and it stores nothing on the dialog.
                if (!dlg.isActive) {
                    // 对话框已失效：释放播放并解除监听
                    AudioPlaybackHolder holder = (AudioPlaybackHolder) service;
                    holder.release();
                    holder.listener = null;
                    break;
                }
                dlg.playbackHolder = (AudioPlaybackHolder) service;
                if (dlg.playbackHolder != null) {
                    dlg.playbackHolder.listener = dlg.playbackListener;
                }
                // autoPlayPending is cleared whether or not playback starts, so the autoStartPlay
                // preference, which defaults to true, is read at most once per pending request.
                if (dlg.autoPlayPending) {
                    // 按设置决定是否自动开始播放
                    boolean autoPlay = ((SharedPreferences) SettingsStore.sInstance.preferences).getBoolean("autoStartPlay", true);
                    if (autoPlay) {
                        dlg.startPlayback();
                    }
                    dlg.autoPlayPending = false;
                }
                break;
            }
            case 2: {
                OpenIdHolder holder = (OpenIdHolder) target;
                int stubState = OpenIdStub.initState;
                OpenIdInterface openId = null;
                // A null binder leaves openId null, and the waiting thread is woken in that case
                // too.
                if (service != null) {
                    // 同进程时直接取本地接口，否则用代理包装远程 binder
                    IInterface local = service.queryLocalInterface("com.heytap.openid.IOpenID");
                    if (local != null && local instanceof OpenIdInterface) {
                        openId = (OpenIdInterface) local;
                    } else {
                        OpenIdProxy proxy = new OpenIdProxy();
                        openId = proxy;
                        proxy.remote = service;
                    }
                }
                holder.openId = openId;
                // notify wakes one thread already waiting on the same lock object; a notify that
                // happens before the other thread calls wait is not remembered.
                synchronized (holder.lock) {
                    holder.lock.notify();
                }
                break;
            }
            case 3: {
                BraviNixActivity act = (BraviNixActivity) target;
                act.recordService = (RecordServiceBinder) service;
                if (act.recordService != null) {
                    RecordState state = act.recordService.bindCallback(act.recordListener);
                    if (act.trackControl != null) {
                        act.trackControl.setInRecord(state.status == 3 && state.active);
                    }
                }
                if (!act.firstFocus) {
                    act.refreshTrackViews();
                }
                break;
            }
            case 4: {
                ClipSingleEditActivity act = (ClipSingleEditActivity) target;
                act.playbackEngine = (RecordServiceBinder) service;
                if (act.playbackEngine != null) {
                    // Unlike the other activity modes, this branch ignores the state returned by
                    // bindCallback, so this screen is never switched into record mode by the
                    // connection.
                    act.playbackEngine.bindCallback(act.playbackListener);
                }
                if (!act.firstFocus) {
                    act.refreshTrackViews();
                }
                break;
            }
            default: {
                STEditActivity act = (STEditActivity) target;
                act.recordService = (RecordServiceBinder) service;
                if (act.recordService != null) {
                    RecordState state = act.recordService.bindCallback(act.activityCallbacks);
                    if (act.trackControl != null) {
                        boolean inRecord = state.status == 3 && state.active;
                        act.trackControl.setInRecord(inRecord);
                        // Only the STEditActivity branch also refreshes the scroll range when the
                        // view enters record mode.
                        if (inRecord) {
                            act.trackControl.refreshScrollRange();
                        }
                    }
                }

                // When restored is set, the cached model, the views, tool enablement, transport
                // selection and time text are all rebuilt once the service is bound.
                if (act.restored) {
                    act.trackControl.refreshCacheModel();
                    act.trackControl.invalidateViews();
                    act.updateToolEnabled();
                    act.updateTransportSelection();
                    act.updateTimeText(false);
                }
                break;
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the stored binder or interface reference is cleared here; this method does not
        // unregister callbacks or change view state.
        switch (mode) {
            case 0: ((BelvaTecActivity) target).recordService = null; break;
            case 1: ((AudioSelectDialog) target).playbackHolder = null; break;
            case 2: ((OpenIdHolder) target).openId = null; break;
            case 3: ((BraviNixActivity) target).recordService = null; break;
            case 4: ((ClipSingleEditActivity) target).playbackEngine = null; break;
            default: ((STEditActivity) target).recordService = null; break;
        }
    }
}
