/*
 * Builds and runs the settings screen: a ListView whose rows are MethodEntry models. Each model
 * pairs a label and optional detail text with a type code and, for tappable rows, a public
 * no-argument handler of this activity found by reflection. getModels builds the row array lazily
 * from the current preferences and caches it in models; reloadModels throws that cache away,
 * rebuilds it and refreshes the adapter, and onStart does this each time the screen is shown
 * again. Taps on ordinary rows reach callModelMethod, which invokes the stored Method; toggle rows
 * go by label to one of the onSetting/onSwitch writers that persist the new value. A broadcast
 * receiver is held only while the activity is started so it can react to login, logout, version
 * and ad notices.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.midatia.RMAPI.RMServerAPI;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.storage.StorageCleanupActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.PublicWebViewActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.Help.HelpAcivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.Language.LanguageSettingActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecFormatSetting.RecFormatSettingActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity;
import com.midatia.newstudio_android_cn.R;

import app.projectopen.LanguageLabel;
import appinfo.AppInfo;
import app.audio.AudioConfig;
import app.launcher.AppLauncher;
import app.tasks.PreferenceWriter;
import app.util.DensityUtil;
import app.share.AppVersionStore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SettingActivity extends BaseActivity {

    /**
     * The receiver currently registered, or null; addNotice and removeNotice keep this field in
     * step with the registration so the same object is never unregistered twice.
     */
    BroadcastReceiver mReceiver;
    private ListView listView;

    /**
     * Created once in onCreate and kept on the activity for reuse; nothing in this class attaches
     * it to a view.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private SettingAdapter adapter;

    /**
     * Fixed at true, so getModels always takes the branch without the subscription/upgrade row,
     * and setupHeader always adds the user header.
     */
    final boolean useRuomuServer = true;
    /**
     * Cached row array; null means the next getModels call must rebuild it. The list shows rows in
     * array order, and onItemCellClick indexes straight into this array.
     */
    MethodEntry[] models;
    UserInfoHeaderView userInfoHeaderView;

    // Looks up a public no-arg handler of this activity by name; list items invoke it when clicked.
    private Method methodWithString(String name) {
        // getMethod only finds public methods, including inherited ones, so a handler must be
        // public and take no arguments. A misspelt or renamed handler is only logged here and
        // returns null, and its row then does nothing when tapped.
        Method method = null;
        try {
            method = this.getClass().getMethod(name);
        } catch (NoSuchMethodException e) {
            Log.e("No NoSuchMethodException", e.toString());
        } catch (SecurityException e) {
            Log.e("SecurityException", e.toString());
        }
        return method;
    }

    // Setting Model View;
    public MethodEntry[] getModels() {
        // Built once and reused until reloadModels clears it, so every toggle state and detail
        // text is a snapshot of the preferences at build time.
        if (models == null) {
            // Code 4 with no label and no handler is the divider-row shape; sectionLine below is
            // built the same way.
            MethodEntry line = new MethodEntry(null, null, 4, null);
            MethodEntry subscription = new MethodEntry(getString(R.string.setting_subscribe_manager), null, 1, methodWithString("onManagerIAP"));
            MethodEntry upgrade = new MethodEntry(getString(R.string.setting_upgrade), null, 1, methodWithString("onUpgrade"));
            // Picks the subscription-management row for advanced-version users and the upgrade row
            // for everyone else; only the array built when useRuomuServer is false contains it.
            MethodEntry fltSubscription = EZAudioCutMTAPP.instance.ioHelper.isAdvanceVersion() ? subscription : upgrade;

            MethodEntry recycle = new MethodEntry(getString(R.string.setting_recycle), null, 1, methodWithString("onRecycle"));
            // Detail text is the file extension of the stored recording format, upper-cased.
            String format = AudioConfig.extension(SettingsStore.sInstance.getRecordFormat()).toUpperCase();
            MethodEntry recFormat = new MethodEntry(getString(R.string.setting_rec_format), format, 1, methodWithString("onSettingRecFormart"));


            // Toggle rows use the (label, code, enabled, handler) form with code 3 and no handler;
            // their state comes straight from SharedPreferences and defaults to on when the key
            // has never been written.
            boolean autostart = ((SharedPreferences) SettingsStore.sInstance.preferences).getBoolean("autoStartPlay", true);
            MethodEntry autoStartPlay = new MethodEntry(getString(R.string.setting_auto_play), 3, autostart, null);
            boolean enableLockSleep = ((SharedPreferences) SettingsStore.sInstance.preferences).getBoolean("EnableLockSleep", true);
            MethodEntry lockSleep = new MethodEntry(getString(R.string.setting_prevent_sleep), 3, enableLockSleep, null);

            boolean enableShareAfterExport = ((SharedPreferences) SettingsStore.sInstance.preferences).getBoolean("EnableShareAfterExport", true);
            MethodEntry shareAfterExport = new MethodEntry(getString(R.string.setting_share_after_export), 3, enableShareAfterExport, null);

            // The stored language code is mapped to a string resource id, and that resource's
            // localized text becomes the row's detail.
            int lang = SettingsStore.sInstance.getAppLanguage();
            int langRes = LanguageLabel.labelFor(lang);
            String languageStr = getString(langRes);
            MethodEntry language = new MethodEntry(getString(R.string.switchLanguage), languageStr, 1, methodWithString("switchLanguage"));

            // These three flags come from SettingsStore getters instead of raw keys, but feed the
            // same code-3 toggle form.
            Boolean losslesslss = SettingsStore.sInstance.getForceLossLess();
            String losslessLabel = getString(R.string.setting_force_LossLess);
            MethodEntry forceLossLessItem = new MethodEntry(losslessLabel, 3, losslesslss, null);

            Boolean classicShow = SettingsStore.sInstance.getClassicWavform();
            String classicLabel = getString(R.string.setting_classic_wav);
            MethodEntry classicItem = new MethodEntry(classicLabel, 3, classicShow, null);

            Boolean mode = SettingsStore.sInstance.getShowStereoWavform();
            String modeformat = getString(R.string.setting_stereo_wav);
            MethodEntry modeSwitch = new MethodEntry(modeformat, 3, mode, null);

            // sectionLine is one object placed in each array several times, so a change to it
            // would show on every divider at once.
            MethodEntry sectionLine = new MethodEntry(null, null, 4, null);
            MethodEntry helpInfo = new MethodEntry(getString(R.string.setting_help), null, 1, methodWithString("onHelpInfo"));
            MethodEntry reward = new MethodEntry(getString(R.string.setting_reward), "⭐️⭐️⭐️⭐️⭐️", 1, methodWithString("onReword"));
            MethodEntry privacy = new MethodEntry(getString(R.string.privacy), 1, false, methodWithString("onPrivacy"));
            MethodEntry tearms = new MethodEntry(getString(R.string.termofuse), 1, false, methodWithString("onTermofuser"));
            // The check row carries the stored haveNewVersion flag in its enabled slot; the flag
            // is false until something has written it.
            MethodEntry check = new MethodEntry(getString(R.string.check_new_version), 1, ((SharedPreferences) SettingsStore.sInstance.preferences).getBoolean("haveNewVersion", false), methodWithString("checkNewVersion"));
            // Reads as versionName, two spaces, R and versionCode, then (QQ). It goes on a code 2
            // row with no handler, so tapping it reaches callModelMethod and does nothing.
            String deviceInfo = AppInfo.getVersionName(this) + "  R" + AppInfo.getVersionCode(this) + " (QQ)";

            MethodEntry version = new MethodEntry(getString(R.string.setting_version), deviceInfo, 2, null);
            MethodEntry deleteItem = new MethodEntry(getString(R.string.storage_cleanup_title), null, 1, methodWithString("onDeleteCache"));
            // The three arrays keep the same row order. They differ only in whether the reward row
            // and the subscription/upgrade row are present.
            if (this.useRuomuServer) {
                if ("QQ".toUpperCase().equals("HUAWEI")) {
                    models = new MethodEntry[]{
                            line,
                            recycle,
                            recFormat,
                            sectionLine,
                            forceLossLessItem,
                            classicItem,
                            modeSwitch,
                            sectionLine,
                            autoStartPlay,
                            lockSleep,
                            shareAfterExport,
                            sectionLine,
                            helpInfo,
                            language,
                            deleteItem,
                            sectionLine,
                            privacy,
                            tearms,
                            check,
                            version,
                            sectionLine
                    };
                } else {
                    models = new MethodEntry[]{
                            line,
                            recycle,
                            recFormat,
                            sectionLine,
                            forceLossLessItem,
                            classicItem,
                            modeSwitch,
                            sectionLine,
                            autoStartPlay,
                            lockSleep,
                            shareAfterExport,
                            sectionLine,
                            helpInfo,
                            language,
                            deleteItem,
                            sectionLine,
                            reward,
                            privacy,
                            tearms,
                            check,
                            version,
                            sectionLine
                    };
                }
            } else {
                models = new MethodEntry[]{
                        line,
                        fltSubscription,
                        recycle,
                        recFormat,
                        sectionLine,
                        forceLossLessItem,
                        classicItem,
                        modeSwitch,
                        sectionLine,
                        autoStartPlay,
                        lockSleep,
                        shareAfterExport,
                        sectionLine,
                        helpInfo,
                        language,
                        deleteItem,
                        sectionLine,
                        reward,
                        privacy,
                        tearms,
                        check,
                        version,
                        sectionLine
                };
            }
        }
        return models;
    }

    /**
     * Runs the row's reflected handler on this activity; rows without one, such as dividers,
     * toggles and the version row, are ignored. An exception thrown inside a handler arrives
     * wrapped in InvocationTargetException and is dropped without logging, so a failing handler
     * looks like a tap that did nothing.
     */
    public void callModelMethod(MethodEntry model) {
        if (model.method != null) {
            try {
                model.method.invoke(this);
            } catch (IllegalAccessException ignored) {
            } catch (IllegalArgumentException ignored) {
            } catch (InvocationTargetException ignored) {
            }
        }
    }

    // OnClick...

    public void onItemCellClick(int position) {
        // Fetching through getModels rebuilds a cleared cache first. Toggle rows (code 3) are
        // skipped here because their changes go through onSwitchItemBtnClick instead.
        MethodEntry model = getModels()[position];
        if (model.code != 3) {
            callModelMethod(model);
        }
    }

    public void onUserClicked() {
        ActivityNavigator.gotoUserInfoOrLogin(this);
    }

    public void onSwitchItemBtnClick(MethodEntry model) {
        // Toggles are identified by comparing the label with localized resource strings. Two
        // toggles with the same text would both land in the first matching branch, and a label not
        // listed here is ignored.
        String title = model.label;
        String title2 = model.label;
        if (title.equals(getString(R.string.setting_auto_play))) {
            onSettingAutoPlay(model.enabled);
        } else if (title2.equals(getString(R.string.setting_prevent_sleep))) {
            onSettingPreventSleep(model.enabled);
        } else if (title2.equals(getString(R.string.setting_share_after_export))) {
            onSettingShareAfterExport(model.enabled);
        } else if (title2.equals(getString(R.string.setting_force_LossLess))) {
            onSwitchLossLess(model.enabled);
        } else if (title2.equals(getString(R.string.setting_classic_wav))) {
            onSettingClassic(model.enabled);
        } else if (title2.equals(getString(R.string.setting_stereo_wav))) {
            onSettingShowStereo(model.enabled);
        } else if (title2.equals("Test_Enable_IAP")) {
            onSettingEnableTest(model.enabled);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyUnifiedSystemBarColors(R.color.colorPrimary, R.color.colorBackground);
        titleTextView.setText(R.string.title_setting);
        setContentView(R.layout.activity_setting);
        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(new SettingItemClickListener(this));
        checkedChangeListener = new SwitchItemCheckListener(this);
        //set Adapter
        adapter = new SettingAdapter(this);
        listView.setAdapter(adapter);
        setupHeader();
        // Passes false, where the check-for-update row passes true.
        AppVersionStore.checkUpdate(this, false);
        // Registers here as well as in onStart; addNotice unregisters any previous receiver first,
        // so the double call leaves exactly one registered.
        addNotice();
        RMServerAPI.RequestSkuInfo(new SkuRequestCallback());
    }

    public void reloadModels() {
        // Clearing the cache forces getModels to rebuild, so a language, recording-format or
        // toggle change made on another screen shows on return.
        models = null;
        models = getModels();
        // notifyDataSetChanged makes the list redraw against the rebuilt rows.
        adapter.notifyDataSetChanged();
        // The header exists only after setupHeader added it, hence the null check.
        if (userInfoHeaderView != null) {
            userInfoHeaderView.refreshVipStatus();
        }
    }

    public void removeNotice() {
        if (mReceiver != null) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException, so
            // the null check and the reset to null must stay together.
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }

    }

    public void addNotice() {
        // Drop a receiver that is still registered so it is not leaked when a new one replaces it.
        removeNotice();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("AD_REMOVE_NOTICE");
        intentFilter.addAction("EZ_MT_NEW_VERSION_NOTICE");
        intentFilter.addAction("com.midatia.rmaudiostudio.EZAudioCut_MT_Login_Notice");
        intentFilter.addAction("com.midatia.rmaudiostudio.EZAudioCut_MT_Logout_Notice");
        mReceiver = new ActionReceiver(1, this);
        // From API level 33 this registration must carry an explicit exported flag; older releases
        // use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            this.registerReceiver(mReceiver, intentFilter);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilding on every start keeps rows in step with changes made on the screens these rows
        // open.
        reloadModels();
        addNotice();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with addNotice in onStart, so the receiver is registered only while the activity
        // is started.
        removeNotice();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Handlers like this one stay public and parameterless because getModels finds them by name;
     * renaming one silently disables its row.
     */
    public void switchLanguage() {
        Intent intent = new Intent();
        intent.setClass(this, LanguageSettingActivity.class);
        startActivity(intent);
    }

    public void onHelpInfo() {
        Intent intent = new Intent();
        intent.setClass(this, HelpAcivity.class);
        this.startActivity(intent);
    }

    public void onVersionInfo() {
    }

    public void onSettingAutoPlay(boolean enable) {
        // Writes through PreferenceWriter, while the lock-sleep and lossless writers below use an
        // editor directly.
        PreferenceWriter.putBoolean((SharedPreferences) SettingsStore.sInstance.preferences, "autoStartPlay", enable);
    }

    public void onSettingPreventSleep(boolean enable) {
        SharedPreferences.Editor editor = ((SharedPreferences) SettingsStore.sInstance.preferences).edit();
        editor.putBoolean("EnableLockSleep", enable);
        // commit writes synchronously, so the value is on disk before setSreenAwalysOn applies the
        // choice to this screen.
        editor.commit();
        this.setSreenAwalysOn(enable);
    }

    public void onSettingShareAfterExport(boolean enable) {
        PreferenceWriter.putBoolean((SharedPreferences) SettingsStore.sInstance.preferences, "EnableShareAfterExport", enable);
    }

    public void onSwitchLossLess(boolean enable) {
        SharedPreferences.Editor editor = ((SharedPreferences) SettingsStore.sInstance.preferences).edit();
        editor.putBoolean("forceLossLess", enable);
        // apply updates the in-memory preferences at once and writes to disk later, so a rebuild
        // right after still sees the new value.
        editor.apply();
    }

    public void onManagerIAP() {
        // Only advanced-version users are sent to the store's subscription management page for
        // this package; for anyone else the tap does nothing.
        if (EZAudioCutMTAPP.instance.ioHelper.isAdvanceVersion()) {
            Uri uri = Uri.parse("https://play.google.com/store/account/subscriptions?sku=" + "" + "&package=" + this.getPackageName());
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    public void onSettingRecFormart() {
        Intent intent = new Intent();
        intent.setClass(this, RecFormatSettingActivity.class);
        this.startActivity(intent);
    }

    public void onRecycle() {
        Intent intent = new Intent();
        intent.setClass(this, RecycleBinActivity.class);
        this.startActivity(intent);

    }

    public void onDeleteCache() {
        Intent intent = new Intent();
        intent.setClass(this, StorageCleanupActivity.class);
        this.startActivity(intent);

    }

    public void onSettingClassic(boolean enable) {
        // These two delegate to SettingsStore setters instead of writing a preference key here.
        SettingsStore.sInstance.setClassicWavform(enable);
    }

    public void onSettingShowStereo(boolean enable) {
        SettingsStore.sInstance.setShowStereoWavform(enable);
    }

    public void onSettingEnableTest(boolean enable) {
        PreferenceWriter.putBoolean((SharedPreferences) SettingsStore.sInstance.preferences, "EnableTest", enable);
    }

    public void onTermofuser() {
        // Both legal pages open in the app's own web view activity.
        PublicWebViewActivity.open(this, "http://www.audiotools.example/EZAudioCutMT/android/termofuse_ch.html");
    }

    public void onPrivacy() {
        PublicWebViewActivity.open(this, "http://www.audiotools.example/EZAudioCutMT/android/privacy_ch.html");
    }

    public void onUpgrade() {
        // The upgrade prompt appears only for users who do not have the advanced version.
        if (!EZAudioCutMTAPP.instance.ioHelper.isAdvanceVersion()) {
            DensityUtil.promptUpgrade(this);
        }
    }

    public void onReword() {
        String locale = "CN".toUpperCase();
        if (locale.equals("EN")) {
            Log.e("Au Editor Android", "Google Play CN Not Need");
            return;
        }
        String packageName = getPackageName();
        // Opens this app's store listing, looked up by package name.
        AppLauncher.openAppStore(this, packageName, null);
    }

    public void checkNewVersion() {
        // Passes true, where onCreate passes false.
        AppVersionStore.checkUpdate(this, true);
    }

    public void setupHeader() {
        if (useRuomuServer) {
            UserInfoHeaderView view = new UserInfoHeaderView(this);
            // Added as a ListView header above the settings rows; the reference is kept so
            // reloadModels can refresh its VIP status.
            this.listView.addHeaderView(view);
            view.refreshVipStatus();
            userInfoHeaderView = view;
            userInfoHeaderView.setOnClickListener(new SettingClickListener(this, 1));
        }

    }
}
