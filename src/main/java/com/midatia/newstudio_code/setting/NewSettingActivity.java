/*
 * Builds and runs the settings screen as a list of MethodEntry rows: separators, tappable rows
 * bound by reflection to a public no-argument method of this activity, a read-only detail row, and
 * switches backed by SharedPreferences. getModels builds the row array lazily from current
 * preferences, and reloadModels discards it on each start so labels and switch states are read
 * again. A row tap reaches callModelMethod through onItemCellClick. A switch toggle goes through
 * SwitchCheckedListener to onSwitchItemBtnClick, which finds the row by its label and writes the
 * matching preference. A broadcast receiver is registered from onCreate and onStart and removed in
 * onStop.
 */
package com.midatia.newstudio_code.setting;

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

import appinfo.AppInfo;
import app.launcher.AppLauncher;
import app.tasks.PreferenceWriter;
import app.projectopen.LanguageLabel;
import app.projectopen.AdvanceVersionChecker;
import app.util.DensityUtil;
import app.share.AppVersionStore;

import com.midatia.RMAPI.RMServerAPI;
import com.midatia.ezaudiocut_mt_android.ad.mob.BaseBannerADActitivity;
import com.midatia.ezaudiocut_mt_android.storage.StorageCleanupActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.PublicWebViewActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.ActionReceiver;
import com.midatia.ezaudiocut_mt_android.ui.setting.ActivityNavigator;
import com.midatia.ezaudiocut_mt_android.ui.setting.MethodEntry;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.ezaudiocut_mt_android.ui.setting.SkuRequestCallback;
import com.midatia.ezaudiocut_mt_android.ui.setting.Help.ContactsActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.Language.LanguageSettingActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecFormatSetting.RecFormatSettingActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.UserInfoHeaderView;
import com.midatia.newstudio_android_cn.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NewSettingActivity extends BaseBannerADActitivity {

    private ListView listView;

    private SettingListAdapter adapter;

    /**
     * Built lazily by getModels; SwitchCheckedListener also indexes this field directly with the
     * position stored in each switch's tag.
     */
    MethodEntry [] models;

    /**
     * Non-null exactly while the receiver is registered, which lets addNotice and removeNotice
     * skip a second register or unregister.
     */
    BroadcastReceiver mReceiver;

    /**
     * Only created when useRuomuServer is true, which is why reloadModels checks it for null.
     */
    public UserInfoHeaderView userInfoHeaderView;

    /**
     * Because it is true, the user header is added, list positions are shifted by one, and
     * getModels builds the first of its two row lists.
     */
    final boolean useRuomuServer = true;

    // Cell types: 1 = indicator cell, 2 = detail cell, 3 = switch cell, 4 = separator line
    public MethodEntry[] getModels() {
        if (models == null) {
            // One separator instance is reused at every section break; it has no label and no
            // method.
            MethodEntry section = new MethodEntry(null, null, 4, null);
            MethodEntry managerIAPItem = new MethodEntry(getString(R.string.setting_subscribe_manager), null, 1, methodWithString("onManagerIAP"));
            MethodEntry upgradeItem = new MethodEntry(getString(R.string.setting_upgrade), null, 1, methodWithString("onUpgrade"));
            // Picks the subscription-management row for the advanced version and the upgrade row
            // otherwise; only the second list below includes it.
            MethodEntry advanceEntry = AdvanceVersionChecker.isAdvanceVersion() ? managerIAPItem : upgradeItem;
            MethodEntry recBinItem = new MethodEntry(getString(R.string.setting_recycle), null, 1, methodWithString("onRecycle"));

            // Switch rows take their current state from preferences, defaulting to true when the
            // key has never been written.
            MethodEntry autoPlayItem = new MethodEntry(getString(R.string.setting_auto_play), 3, ((SharedPreferences) SettingsStore.sInstance.preferences).getBoolean("autoStartPlay", true), null);
            MethodEntry preventSleepItem = new MethodEntry(getString(R.string.setting_prevent_sleep), 3, ((SharedPreferences) SettingsStore.sInstance.preferences).getBoolean("EnableLockSleep", true),null);
            MethodEntry shareAfterExportItem = new MethodEntry(getString(R.string.setting_share_after_export), 3, ((SharedPreferences) SettingsStore.sInstance.preferences).getBoolean("EnableShareAfterExport", true), null);
            String languageSubtite = getString(LanguageLabel.labelFor(SettingsStore.sInstance.getAppLanguage()));
            MethodEntry langugeItem = new MethodEntry(getString(R.string.switchLanguage), languageSubtite, 1, methodWithString("switchLanguage"));
            Boolean force_LossLess = SettingsStore.sInstance.getForceLossLess();


            String force_LossLess_String = getString(R.string.setting_force_LossLess);
            MethodEntry force_LossLess_Item = new MethodEntry(force_LossLess_String, 3, force_LossLess, null);

            Boolean classicWavform_Boolean = SettingsStore.sInstance.getClassicWavform();
            String classicWavform_String = getString(R.string.setting_classic_wav);
            MethodEntry enable_classicWavform_Item = new MethodEntry(classicWavform_String, 3, classicWavform_Boolean, null);

            Boolean stereo_Boolean = SettingsStore.sInstance.getShowStereoWavform();
            String stereo_String = getString(R.string.setting_stereo_wav);
            MethodEntry enable_Stereo_Item = new MethodEntry(stereo_String, 3, stereo_Boolean, null);

            MethodEntry helpItem =  new MethodEntry(getString(R.string.setting_help),null, 1, methodWithString("onHelpInfo"));
            MethodEntry rewardItem =   new MethodEntry(getString(R.string.setting_reward),"⭐️⭐️⭐️⭐️⭐️", 1, methodWithString("onReword"));
            MethodEntry deleteCacheItem =   new MethodEntry(getString(R.string.storage_cleanup_title),null, 1, methodWithString("onDeleteCache"));

            String codeVersionString = AppInfo.getVersionName(this);
            int verCode = AppInfo.getVersionCode(this);

            // For example, a version name of 1.0 and a version code of 12 give the text "1.0  R12
            // (QQ)".
            String version = codeVersionString + "  R" + verCode + " (QQ)";
            MethodEntry versionItem = new MethodEntry(getString(R.string.setting_version),version,2, null);
            MethodEntry privacyItem = new MethodEntry(getString(R.string.privacy),1, false,methodWithString("onPrivacy"));
            MethodEntry termItem = new MethodEntry(getString(R.string.termofuse),1, false, methodWithString("onTermofuser"));
            MethodEntry contactItem =new MethodEntry(getString(R.string.setting_contact),1, false, methodWithString("onContancts"));

            // The array order is the on-screen row order. onItemCellClick and
            // SwitchCheckedListener both index this array by position, so inserting a row shifts
            // every later position.
            if (useRuomuServer) {
                models = new MethodEntry[]{
                        section,
                        recBinItem,
                        section,
                        force_LossLess_Item,
                        enable_classicWavform_Item,
                        enable_Stereo_Item,
                        section,
                        autoPlayItem,
                        preventSleepItem,
                        shareAfterExportItem,
                        section,
                        langugeItem,
                        deleteCacheItem,
                        section,
                        helpItem,
                        section,

                        privacyItem,
                        termItem,

                        contactItem,
                        versionItem,
                        section,
                };
            } else {
                models = new MethodEntry[]{
                        section,
                        advanceEntry,
                        recBinItem,
                        section,
                        force_LossLess_Item,
                        enable_classicWavform_Item,
                        enable_Stereo_Item,
                        section,
                        autoPlayItem,
                        preventSleepItem,
                        shareAfterExportItem,
                        section,
                        langugeItem,
                        deleteCacheItem,
                        section,
                        helpItem,
                        section,
                        rewardItem,
                        privacyItem,
                        termItem,
                        versionItem,
                        section,
                };
            }


        }
        return models;
    }

    /**
     * Clearing models forces getModels to rebuild from current preferences and strings, so a
     * changed language subtitle or switch state shows when the screen starts again. The adapter is
     * then told to redraw.
     */
    public void reloadModels() {
        models = null;
        models = getModels();
        adapter.notifyDataSetChanged();
        if (userInfoHeaderView != null) {
            userInfoHeaderView.refreshVipStatus();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rows are rebuilt on every start, so settings changed on other screens appear on return.
        reloadModels();
        // Re-registers the receiver removed in onStop; after onCreate has already registered it,
        // this call returns early.
        addNotice();
    }

    @Override
    public void onStop() {
        super.onStop();
        removeNotice();
    }

    public void addNotice() {
        // Guard against registering the same receiver twice when both onCreate and onStart call
        // this.
        if (mReceiver != null) {
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("AD_REMOVE_NOTICE");
        intentFilter.addAction("EZ_MT_NEW_VERSION_NOTICE");
        intentFilter.addAction("com.midatia.rmaudiostudio.EZAudioCut_MT_Login_Notice");
        intentFilter.addAction("com.midatia.rmaudiostudio.EZAudioCut_MT_Logout_Notice");
        mReceiver = new ActionReceiver(2, this);
        // The overload with receiver flags exists from API 33 (TIRAMISU). Here the receiver is
        // marked exported, so broadcasts from other apps can also reach it. Older versions use the
        // two-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver,  intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mReceiver, intentFilter);
        }

    }

    public void removeNotice() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            // Resetting to null lets addNotice register again on the next start.
            mReceiver = null;
        }
    }

    // Looks up a public no-argument method of this activity by name; callbacks must stay public.
    private Method methodWithString(String methodName) {
        Method method = null;

        try {
            Class<? extends NewSettingActivity> presentClass = this.getClass();
            // getMethod finds only public methods, including inherited ones. On failure the error
            // is logged and null is returned, leaving that row with no action, since
            // callModelMethod skips a null method.
            method = presentClass.getMethod(methodName);

        } catch (NoSuchMethodException e) {
            Log.e("No NoSuchMethodException", e.toString());
        } catch (SecurityException e) {
            Log.e("SecurityException", e.toString());
        }

        return method;
    }

    public void checkNewVersion() {
        AppVersionStore.checkUpdate(this, true);
    }

    CompoundButton.OnCheckedChangeListener checkedChangeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("---", "New Setting Oncreate!!!");
        super.onCreate(savedInstanceState);
        titleTextView.setText(R.string.title_setting);
        setContentView(R.layout.activity_setting);

        this.applyUnifiedSystemBarColors(R.color.colorPrimary, R.color.colorBackground);

        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(new ListItemClickListener(this, ListItemClickListener.SCOPE_SETTING_DEFAULT));

        // One listener instance serves every switch row and finds the row from the position in the
        // button's tag.
        checkedChangeListener = new SwitchCheckedListener(this);

        adapter = new SettingListAdapter(this);
        listView.setAdapter(adapter);

        setupHeader();
        AppVersionStore.checkUpdate(this, false);
        // Registered here already; the onStart that follows finds mReceiver set and does nothing.
        addNotice();

        RMServerAPI.RequestSkuInfo(new SkuRequestCallback());
    }

    public void onVersionInfo() {

    }

    /**
     * The position must already exclude the header row. Switch rows are ignored on tap because
     * their state changes go through the switch listener instead.
     */
    public void onItemCellClick(int position) {
        MethodEntry model = getModels()[position];
        if (model.code == 3) {
            return;
        }
        callModelMethod(model);
    }

    public void callModelMethod(MethodEntry model) {
        Method method = model.method;
        if (method != null) {
            try {
                // Any exception from the reflected call, including one thrown inside the callback
                // and wrapped in InvocationTargetException, is caught and ignored, so a failing
                // action has no visible effect.
                method.invoke(this);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ignored) {

            }
        }
    }

    // ------------ button callback -----------------
    public void onUserClicked() {
        ActivityNavigator.gotoUserInfoOrLogin(this);
    }

    public void onManagerIAP() {

        // Only the advanced version has a subscription to manage; otherwise the tap does nothing.
        if (AdvanceVersionChecker.isAdvanceVersion()) {
            String CHECK_SUBSRIPTION_URL = "https://play.google.com/store/account/subscriptions?sku=&package=";
            // Appending the package name to the query opens the subscriptions page for this app.
            CHECK_SUBSRIPTION_URL += this.getPackageName();
            Uri address = Uri.parse(CHECK_SUBSRIPTION_URL);
            Intent myIntent = new Intent(Intent.ACTION_VIEW, address);
            startActivity(myIntent);
        }
    }

    public void onUpgrade() {
        // Users who already have the advanced version get no prompt.
        if (!AdvanceVersionChecker.isAdvanceVersion()) {
            DensityUtil.promptUpgrade(this);
        }
    }

    public void onPrivacy() {
        final String privacyUrl = "http://www.studio-docs.example/newstudio/android/privacy_ch.html";
        PublicWebViewActivity.open(this, privacyUrl);
    }

    public void onTermofuser() {
        final String termUrl = "http://www.studio-docs.example/newstudio/android/termofuse_ch.html";
        PublicWebViewActivity.open(this, termUrl);
    }

    public void onContancts() {
        Intent intent = new Intent();
        intent.setClass(this, ContactsActivity.class);
        startActivity(intent);
    }

    public void switchLanguage() {
        Intent intent = new Intent();
        intent.setClass(this, LanguageSettingActivity.class);
        startActivity(intent);
    }

    public void onHelpInfo() {
        Intent intent = new Intent();
        intent.setClass(this, NewHelpActivity.class);
        startActivity(intent);
    }

    public void onRecycle() {
        Intent intent = new Intent();
        intent.setClass(this, RecycleBinActivity.class);
        intent.putExtra("NewStudio", true);
        startActivity(intent);
    }
    public void onDeleteCache() {
        startActivity(new Intent(this, StorageCleanupActivity.class));
    }

    public void  onReword() {
        // With lan fixed at "CN", the EN check fails and the app store page for this package is
        // opened.
        String lan = "CN";
        String upper = lan.toUpperCase();
        if (upper.equals("EN")) {
            Log.e("Au Editor Android", "Google Play CN Not Need");
        } else {
            String pkgName = this.getPackageName();
            AppLauncher.openAppStore(this, pkgName, null);
        }
    }

    public void onSettingRecFormart() {
        Intent intent = new Intent();
        intent.setClass(this, RecFormatSettingActivity.class);
        startActivity(intent);
    }

    /**
     * Finds the toggled row by its label text, compared with the localized strings, so each switch
     * label must be unique; a label that matches none does nothing. model.enabled already holds
     * the new state set by SwitchCheckedListener.
     */
    public void onSwitchItemBtnClick(MethodEntry model) {

        String title = model.label;
        String code =model.label;

        // The test flag is matched by a fixed label before any of the localized ones.
        if (title.equals("Test_Enable_IAP")) {
            onSettingEnableTest(model.enabled);
        } else if (code.equals(getString(R.string.setting_auto_play))) {
            onSettingAutoPlay(model.enabled);
        } else if (code.equals(getString(R.string.setting_prevent_sleep))) {
            onSettingPreventSleep(model.enabled);
        } else if (code.equals(getString(R.string.setting_share_after_export))) {
            onSettingShareAfterExport(model.enabled);
        } else if (code.equals(getString(R.string.setting_force_LossLess))) {
            onSwitchLossLess(model.enabled);
        } else if (code.equals(getString(R.string.setting_classic_wav))) {
            onSettingClassic(model.enabled);
        } else if(code.equals(getString(R.string.setting_stereo_wav))) {
            onSettingShowStereo(model.enabled);
        }
    }

    public void onSettingEnableTest(boolean enable) {
        PreferenceWriter.putBoolean((SharedPreferences) SettingsStore.sInstance.preferences, "EnableTest", enable);
    }

    public void onSettingAutoPlay(boolean enable) {
        // Same key that getModels reads, so the switch shows the stored value on the next rebuild.
        PreferenceWriter.putBoolean((SharedPreferences) SettingsStore.sInstance.preferences, "autoStartPlay", enable);
    }

    public void onSettingPreventSleep(boolean enable) {
        final SettingsStore settings = SettingsStore.sInstance;
        SharedPreferences.Editor editor = ((SharedPreferences) settings.preferences).edit();
        editor.putBoolean("EnableLockSleep", enable);
        // commit writes synchronously, while onSwitchLossLess uses apply, which writes in the
        // background.
        editor.commit();
        setSreenAwalysOn(enable);

    }

    public void onSettingShareAfterExport(boolean enable) {
        PreferenceWriter.putBoolean((SharedPreferences) SettingsStore.sInstance.preferences, "EnableShareAfterExport", enable);
    }

    public void onSettingClassic(boolean enable) {
        final SettingsStore settings = SettingsStore.sInstance;
        settings.setClassicWavform(enable);
    }

    public void onSettingShowStereo(boolean enable) {
        final SettingsStore settings = SettingsStore.sInstance;
        settings.setShowStereoWavform(enable);
    }

    public void onSwitchLossLess(boolean enable) {
        final SettingsStore settings = SettingsStore.sInstance;
        SharedPreferences.Editor editor = ((SharedPreferences) settings.preferences).edit();
        editor.putBoolean("forceLossLess", enable);
        editor.apply();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setupHeader() {
        // The header is added only in this case, matching the one-position shift in
        // ListItemClickListener.
        if (useRuomuServer) {
            userInfoHeaderView = new UserInfoHeaderView(this);
            listView.addHeaderView(userInfoHeaderView);
            userInfoHeaderView.refreshVipStatus();
            // Tapping the header opens user info or login, while the renew button inside it
            // prompts an upgrade.
            userInfoHeaderView.setOnClickListener(new HeaderClickListener(this, HeaderClickListener.SCOPE_SETTING_USER_IMAGE));
            userInfoHeaderView.vipRenewButton.setOnClickListener(new HeaderClickListener(this, HeaderClickListener.SCOPE_SETTING_UPGRADE_BUTTON));
        }
    }
}
