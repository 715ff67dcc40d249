/*
 * Acts as a set of app-wide helpers bound to one Context. As a MetadataLoader it hands the load
 * callback to a single background task on a throwaway executor, and as a PresenterFactory it picks
 * a ContextPresenter mode from the type field. The remaining methods read device identifiers, wire
 * the TransportComponent provider graph, build a pre-filled export dialog from SettingsStore, and
 * derive UI values: audio device labels, a screen size class and the action bar height. Every
 * context-using method needs context assigned first, and the int-only constructor used by
 * getInstance leaves it null.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.media.AudioDeviceInfo;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import app.audio.AudioConfig;
import app.audio.AudioFormat;
import app.audio.AudioQuality;
import config.ConfigHolder;
import creation.CreationFactory;
import emoji.MetadataLoader;
import com.midatia.core.RMRecordInfo.NamedThreadFactory;
import app.services.ImportHelper;
import app.core.TypedHolder;
import inject.InstanceHolder;
import inject.LazyProvider;
import loading.LoadCallback;
import presenter.ContextPresenter;
import presenter.Presenter;
import presenter.PresenterFactory;
import presenter.PresenterHost;
import provider.ValueProvider;
import layout.PairHolder;
import schema.SchemaFactory;
import app.clipzip.ClipZipContext;
import app.deviceid.OpenIdHolder;
import transport.ExecutorSource;
import transport.TransportComponent;
import upload.UploadFactory;
import app.util.ToastUtil;
import app.projectopen.AdvanceVersionChecker;

import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;
import com.ta.utdid2.device.UTDevice;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AppBootstrap implements MetadataLoader, PresenterFactory {

    /**
     * Shared instance, created on the first getInstance call with type 10, which createPresenter
     * maps to mode 2.
     */
    public static AppBootstrap instance;
    /**
     * Used by every resource, content-resolver and system-service lookup below; the
     * single-argument Context constructor stores the application context, the two-argument one
     * stores what it is given, and the int-only one stores nothing.
     */
    public Context context;
    /**
     * Selects the presenter mode in createPresenter: 7 gives mode 0, 8 gives mode 1, and any other
     * value gives mode 2.
     */
    public final int type;

    /**
     * Keeps the application context rather than the caller's, so the instance does not hold an
     * activity; type 1 leads to presenter mode 2.
     */
    public AppBootstrap(Context context) {
        this.type = 1;
        this.context = context.getApplicationContext();
    }

    /**
     * Later calls return the first instance unchanged, whatever its context.
     */
    public static AppBootstrap getInstance() {
        if (instance == null) {
            instance = new AppBootstrap(10);
        }
        return instance;
    }

    /**
     * Builds a separate, unshared instance with type 3 and stores the caller's context as given,
     * not its application context.
     */
    public static AppBootstrap create(Context context) {
        AppBootstrap ao = new AppBootstrap( 3);
        ao.context= context;
        return ao;
    }

    /**
     * Returns after queuing one task that receives this object, the callback, the executor itself
     * and the value 3.
     */
    @Override
    public void initialize(final LoadCallback configuration) {
        NamedThreadFactory threadFactory = new NamedThreadFactory("EmojiCompatInitializer");

        LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<>();
        // Zero core threads, at most one thread and an unbounded queue: a worker starts only when
        // work arrives, and queued tasks run one at a time in order.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 15, TimeUnit.SECONDS, queue, threadFactory);
        // Allow thread to be killed on no request.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        threadPoolExecutor.execute(new androidx.fragment.app.j_2(this, configuration, threadPoolExecutor, 3));

    }

    /**
     * VMS OAID
     *
     */
    private static final Uri VMS_OAID_URI = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");

    /**
     * Reads the "value" column of the first row from the vivo identifier provider selected by {@code oaidFlag}.
     */
    public String queryIdentifier(int oaidFlag, String packageName) {
        Uri m_uri = null;
        // Flags 0 to 5 each select one provider URI. Flags 1, 2 and 4 append the package name as a
        // suffix, so flag 1 with package p ends in VAID_p. Any other flag leaves the URI null.
        switch (oaidFlag) {
            case 0:
                m_uri = VMS_OAID_URI;
                break;
            case 1:
                m_uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/VAID_" + packageName);
                break;
            case 2:
                m_uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/AAID_" + packageName);
                break;
            case 3:
                m_uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/UDID");
                break;
            case 4:
                m_uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAIDSTATUS_" + packageName);
                break;
            case 5:
                m_uri = Uri.parse("content://com.vivo.abe.exidentifier/guid");
                break;
        }

        // Unsupported flags return null without touching the content resolver.
        if (m_uri == null) return null;

        Cursor cursor = null;
        String oaid = null;
        try {
            cursor = context.getContentResolver().
                    query(m_uri, null, null, null, null);
            if (cursor != null) {
                // Only the first row is read, and an empty cursor leaves the result null.
                if (cursor.moveToNext()) {
                    oaid = cursor.getString(cursor.getColumnIndex("value"));
                }
            } else {
                Log.d("VMS_SDK_DB", "return cursor is null,return");
            }
        } catch (Exception ex) {
            // A failure in the query or the column read is logged and the method returns null.
            Log.e("VMS_SDK_DB", "return cursor is error");
        } finally {
            // Closing in finally releases the cursor on success, on an empty result and after an
            // exception alike.
            if (cursor != null) {
                cursor.close();
            }
        }
        return oaid;
    }

    public TransportComponent createComponent() {
        // Fails fast because InstanceHolder, and everything built on it, takes this context.
        if (context == null) {
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        }
        // Builds the dependency graph by hand. One InstanceHolder, one executor provider, one
        // creation provider and one store provider are created once and passed to every consumer
        // below, so all parts share the same instances.
        TransportComponent cVar = new TransportComponent();
        cVar.executorProvider = LazyProvider.of(ExecutorSource.INSTANCE);
        InstanceHolder factory= new InstanceHolder(context);
        cVar.contextFactory= factory;
        ConfigHolder configHolder = new ConfigHolder(8,factory);
        cVar.creationProvider= LazyProvider.of(new CreationFactory(factory,configHolder));

        // The two SchemaFactory objects differ only in the int argument. The one built with 1 is
        // kept directly on the component, the one built with 0 is wrapped in a provider, and both
        // feed the TypedHolder behind storeProvider.
        cVar.schemaFactory = new SchemaFactory(factory, 1);
        ValueProvider schemaProvider = LazyProvider.of(new SchemaFactory(factory, 0));
        cVar.storeProvider = LazyProvider.of(new TypedHolder(cVar.schemaFactory, 9, schemaProvider));

        ImportHelper awsImp = new ImportHelper(7);
        androidx.lifecycle.i_2 keyManager = new androidx.lifecycle.i_2(factory, cVar.storeProvider, awsImp, 3);
        // The same storeProvider fills two constructor slots here, just as it fills storeProvider,
        // guardProvider and healthProvider on the UploadFactory below.
        OpenIdHolder openId = new OpenIdHolder(cVar.executorProvider, cVar.creationProvider, keyManager, cVar.storeProvider, cVar.storeProvider);
        UploadFactory lVar = new UploadFactory();
        lVar.contextFactory = factory;
        lVar.creationProvider = cVar.creationProvider;
        lVar.storeProvider = cVar.storeProvider;
        lVar.workScheduler = keyManager;
        lVar.executorProvider = cVar.executorProvider;
        lVar.guardProvider = cVar.storeProvider;
        lVar.healthProvider = cVar.storeProvider;
        ClipZipContext clipZipContext = new ClipZipContext(cVar.executorProvider, cVar.storeProvider, keyManager, cVar.storeProvider,false);
        // OpenIdHolder, UploadFactory and ClipZipContext are bundled into one PairHolder and
        // exposed as runtimeProvider, the last field set before the component is returned.
        ValueProvider d = LazyProvider.of(new PairHolder(openId, lVar,clipZipContext));

        cVar.runtimeProvider = d;
        return cVar;
    }

    /**
     * Get utdid
     *
     * @return utdid
     */
    public String getUtdid() {
        // Any Throwable from the device-id library, including linkage errors, is logged, and the
        // method then returns the fixed marker string, so callers receive a string instead of an
        // exception.
        try {
            String result = UTDevice.getUtdid(context);
            return result;
        } catch (Throwable e) {
            ToastUtil.logError(e);
        }
        return "getUtdidEx";
    }

    public ExportDialog createExportDialog() {

        Context context = this.context;
        LayoutInflater layoutInflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ExportDialog exportDialog = new ExportDialog(context,R.style.FilterGainDialog);
        // These are defaults only. The saved format and quality replace them further down, but
        // High stays in audioQuality as the fallback for the UltraHigh check.
        exportDialog.showingList = exportDialog.customQuality = Boolean.FALSE;
        exportDialog.format = AudioFormat.AAC;
        AudioQuality audioQuality = AudioQuality.High;
        exportDialog.quality = audioQuality;
        // The saved channel count drives both preset lists, so their entries match the channel
        // setting.
        exportDialog.channelCount =  SettingsStore.sInstance.getExportAudioChannel();

        exportDialog.losslessList = AudioConfig.createWavConfigs(exportDialog.channelCount);
        exportDialog.lossyList = AudioConfig.createMp3Configs(exportDialog.channelCount);
        exportDialog.selectedIndex = 0;

        AudioFormat format = SettingsStore.sInstance.getExportFormat();
        AudioQuality quality = 	SettingsStore.sInstance.getExportQuality();
        // customSetting starts from the saved quality, format and channel count. Its sample rate
        // and bitrate are then overridden by the high-quality preferences, which default to 44100
        // Hz and 320000 bit/s when never saved.
        exportDialog.customSetting = AudioConfig.configFor(quality,format, exportDialog.channelCount =SettingsStore.sInstance.getExportAudioChannel());

        exportDialog.customQuality = SettingsStore.sInstance.getEnableHighQuality();
        exportDialog.customSetting.sampleRate = ((SharedPreferences) SettingsStore.sInstance.preferences).getInt("highQualitySampleRate", 44100);
        exportDialog.customSetting.bitrate = ((SharedPreferences) SettingsStore.sInstance.preferences).getInt("highQualityBitRate", 320000);


        exportDialog.format = format;
        exportDialog.quality = quality;
        // UltraHigh is kept only on the advance version; on a standard build a saved UltraHigh is
        // shown as High.
        if(!AdvanceVersionChecker.isAdvanceVersion() && exportDialog.quality == AudioQuality.UltraHigh){
            exportDialog.quality = audioQuality;
        }

        String title = exportDialog.getContext().getString(R.string.export_title);
        Date date = new Date(System.currentTimeMillis());
        // The default name is the export title followed by a two-digit
        // year-month-day-hour-minute-second stamp joined with hyphens, so names made in different
        // seconds differ.
        exportDialog.initialText = title + new SimpleDateFormat("yy-MM-dd-HH-mm-ss").format(date);

        // -1 for both sizes is MATCH_PARENT, so the layout fills the dialog. The layout is
        // inflated without a parent, so its size comes from these params.
        exportDialog.addContentView(layoutInflater.inflate(R.layout.dialog_export_setting, null),new LinearLayout.LayoutParams(-1,-1));
        // Touches outside the dialog do not cancel it.
        exportDialog.setCanceledOnTouchOutside(false);
        return exportDialog;
    }


    public String getDeviceName(AudioDeviceInfo device) {
        // Maps the platform device type to a localized label; TYPE_UNKNOWN and any type without a
        // case both use the TYPE_UNKNOWN string.
        int type = device.getType();
        String deviceName;
        switch (type) {
            case AudioDeviceInfo.TYPE_AUX_LINE:
                deviceName = context.getString(R.string.TYPE_AUX_LINE);
                break;
            case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                deviceName = context.getString(R.string.TYPE_BLUETOOTH_A2DP);
                break;
            case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                deviceName = context.getString(R.string.TYPE_BLUETOOTH_SCO);
                break;
            case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE:
                deviceName = context.getString(R.string.TYPE_BUILTIN_EARPIECE);
                break;
            case AudioDeviceInfo.TYPE_BUILTIN_MIC:
                deviceName = context.getString(R.string.TYPE_BUILTIN_MIC);
                break;
            case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
                deviceName = context.getString(R.string.TYPE_BUILTIN_SPEAKER);
                break;
            case AudioDeviceInfo.TYPE_DOCK:
                deviceName = context.getString(R.string.TYPE_DOCK);
                break;
            case AudioDeviceInfo.TYPE_FM:
                deviceName = context.getString(R.string.TYPE_FM);
                break;
            case AudioDeviceInfo.TYPE_FM_TUNER:
                deviceName = context.getString(R.string.TYPE_FM_TUNER);
                break;
            case AudioDeviceInfo.TYPE_HDMI:
                deviceName = context.getString(R.string.TYPE_HDMI);
                break;
            case AudioDeviceInfo.TYPE_HDMI_ARC:
                deviceName = context.getString(R.string.TYPE_HDMI_ARC);
                break;
            case AudioDeviceInfo.TYPE_LINE_ANALOG:
                deviceName = context.getString(R.string.TYPE_LINE_ANALOG);
                break;
            case AudioDeviceInfo.TYPE_LINE_DIGITAL:
                deviceName = context.getString(R.string.TYPE_LINE_DIGITAL);
                break;
            case AudioDeviceInfo.TYPE_TELEPHONY:
                deviceName = context.getString(R.string.TYPE_TELEPHONY);
                break;
            case AudioDeviceInfo.TYPE_TV_TUNER:
                deviceName = context.getString(R.string.TYPE_TV_TUNER);
                break;
            case AudioDeviceInfo.TYPE_USB_ACCESSORY:
                deviceName = context.getString(R.string.TYPE_USB_ACCESSORY);
                break;
            case AudioDeviceInfo.TYPE_USB_DEVICE:
                deviceName = context.getString(R.string.TYPE_USB_DEVICE);
                break;
            case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                deviceName = context.getString(R.string.TYPE_WIRED_HEADPHONES);
                break;
            case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                deviceName = context.getString(R.string.TYPE_WIRED_HEADSET);
                break;

            case AudioDeviceInfo.TYPE_UNKNOWN:
                deviceName = context.getString(R.string.TYPE_UNKNOWN);
                break;

            case AudioDeviceInfo.TYPE_HEARING_AID:
                deviceName = context.getString(R.string.TYPE_HEARING_AID);
                break;
            case AudioDeviceInfo.TYPE_IP:
                deviceName = context.getString(R.string.TYPE_IP);
                break;
            case AudioDeviceInfo.TYPE_USB_HEADSET:
                deviceName = context.getString(R.string.TYPE_USB_HEADSET);
                break;
            case AudioDeviceInfo.TYPE_BUS:
                deviceName = context.getString(R.string.TYPE_BUS);
                break;
            case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER_SAFE:
                deviceName = context.getString(R.string.TYPE_BUILTIN_SPEAKER_SAFE);
                break;
            default:
                deviceName = context.getString(R.string.TYPE_UNKNOWN);
                break;
        }
        // Appends the product name in parentheses, so a built-in speaker whose product name is
        // Phone gives the speaker label followed by (Phone).
        return deviceName+"("+device.getProductName().toString()+")";
    }



    public int getScreenSizeClass()
    {
        final Configuration configuration = context.getResources().getConfiguration();
        final int screenWidthDp = configuration.screenWidthDp;
        final int screenHeightDp = configuration.screenHeightDp;
        // Returns a class from 2 to 5 using dp sizes. Because width must be at most 600, the last
        // two clauses always hold, so this test reduces to smallest width and width both being at
        // most 600. Anything else, such as a tablet with smallest width 800, gets 5.
        if (configuration.smallestScreenWidthDp <= 600 && screenWidthDp <= 600 &&
                (screenWidthDp <= 960 || screenHeightDp <= 720) &&
                (screenWidthDp <= 720 || screenHeightDp <= 960)) {
            // With width under 500 the middle clause always holds, so this needs width at most 480
            // or height at most 640. A 411 by 731 phone passes and, being at least 360 wide, gets
            // 3; width 320 gets 2; 490 by 800 fails and gets 4.
            if (screenWidthDp < 500 && (screenWidthDp <= 640 || screenHeightDp <= 480) &&
                    (screenWidthDp <= 480 || screenHeightDp <= 640)) {
                if (screenWidthDp >= 360) {
                    return 3;
                }
                return 2;
            }
            else {
                return 4;
            }
        }
        else {
            return 5;
        }
    }

    public int getActionBarHeight() {
        final Context context = this.context;
        // Resolves the height from the theme's actionBarStyle, and yields 0 when no height is
        // defined.
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(null, R.styleable.ActionBar, R.attr.actionBarStyle, 0);
        int layoutDimension = obtainStyledAttributes.getLayoutDimension(R.styleable.ActionBar_height, 0);
        // When tabs are not embedded, the height is capped at the stacked maximum, so a theme
        // height above that cap returns the cap.
        if (!context.getResources().getBoolean(R.bool.abc_action_bar_embed_tabs)) {
            layoutDimension = Math.min(layoutDimension, context.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_stacked_max_height));
        }
        // The TypedArray is recycled after its value has been copied into an int.
        obtainStyledAttributes.recycle();
        return layoutDimension;
    }

    /**
     * Builds a new presenter on every call from the stored context and a mode chosen by type.
     */
    @Override
    public Presenter createPresenter(PresenterHost view) {
        ContextPresenter presenter = null;
        switch (type){
            case 7 :
                presenter = new ContextPresenter(context,0);
                break;
            case 8 :
                presenter = new ContextPresenter(context,1);
                break;
            default :
                presenter = new ContextPresenter(context, 2);
                break;
        }
        return presenter;
    }

    /**
     * Stores the context as given, unlike the single-argument constructor.
     */
    public AppBootstrap(Context context, int k) {
        this.type = k;
        this.context = context;
    }

    /**
     * Leaves context null; it must be assigned, as create does, before any context-using method
     * runs.
     */
    public AppBootstrap(int k) {
        this.type = k;
    }
}
