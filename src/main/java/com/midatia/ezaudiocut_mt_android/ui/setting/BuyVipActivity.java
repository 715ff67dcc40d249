/*
 * Lets a user buy or restore a VIP membership: onCreate binds views, fills the three SKU radio
 * buttons from RMSkuCache (or requests SKU info when no cache exists) and registers a receiver for
 * WeChat pay success and failure broadcasts. Account state comes from the shared SessionManager at
 * EZAudioCutMTAPP.instance.adManager and is redrawn by refreshAccountStatus, which, once its views
 * are bound, finishes by recomputing the estimated end date in refreshValidityEstimate.
 * startPurchase demands a login first, detouring through LoginActivity with the chosen pay type
 * held in pendingPayType until onActivityResult consumes it. Title updates travel as messages
 * through a main-looper handler, and onStart re-checks login info once after a payment flag has
 * been raised.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import session.SessionManager;
import app.loading.LoadingDialog;
import app.onboarding.ActionClickListener;
import app.tasks.TaskRunnable;

import com.midatia.RMAPI.RMServerAPI;
import com.midatia.RMAPI.RMSkuCache;
import com.midatia.RMAPI.RMSkuInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.newstudio_android_cn.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BuyVipActivity extends BaseActivity
{
    /**
     * Pay type 0 doubles as "nothing pending": pendingPayType is reset to it after every login
     * result, and onActivityResult picks the no-active-VIP message when the stored type equals it.
     */
    public static final int DEFAULT_PAY_TYPE = 0;
    /**
     * Message.what value set by postTitleMessage so the handler can tell title updates from other
     * messages.
     */
    private static final int UPDATE_TITLE = 10;

    /**
     * Bound to the main looper, so messages posted from any thread are handled on the UI thread;
     * onDestroy empties its queue.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), new PayAndLoginMessageHandler(this, 0));
    public Button recoverButton;
    public TextView accountStatusTitleText;
    public TextView accountStatusDetailText;
    public TextView paymentLoginHintText;
    public TextView estimatedValidityText;
    public View purchaseOptionsCard;
    public Button loginRestoreButton;

    /**
     * Registered in onCreate, then unregistered and nulled in onDestroy; the null check there
     * keeps it from being unregistered twice.
     */
    public ActionReceiver payResultReceiver;

    public LoadingDialog loadingDialog;
    /**
     * Holds the order-loading dialog created in startPurchase so it stays reachable after that
     * method returns and the order request is still running.
     */
    public LoadingDialog orderLoadingDialog = null;
    public RadioGroup skuGroup;
    public RadioButton oneWeekRadio;
    public RadioButton oneMonthRadio;
    public RadioButton oneYearRadio;
    public View wechatGroup;
    public View alipayGroup;
    public Button privacyButton;
    public Button termsButton;

    /**
     * Pay type chosen before a forced login; it is saved in onSaveInstanceState so it survives
     * this activity being recreated while LoginActivity is on top.
     */
    public int pendingPayType;

    /**
     * Turns false as soon as finish() has been called or the activity is destroyed; requireLogin
     * checks it so LoginActivity is not started from a closing screen.
     */
    public final boolean isActive() { return !isFinishing() && !isDestroyed(); }

    /**
     * Puts the title in a Bundle under "title", tags the message with UPDATE_TITLE and sends it to
     * the main-looper handler, so a background callback can request a title change without
     * touching views itself.
     */
    public static void postTitleMessage(BuyVipActivity activity, String title)
    {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        Message msg = new Message();
        msg.what = UPDATE_TITLE;
        msg.setData(bundle);
        activity.handler.sendMessage(msg);
    }

    @Override public final void onSaveInstanceState(Bundle outState)
    {
        // Stored under the same key that onCreate reads back when the activity is recreated.
        outState.putInt("pendingPayType", pendingPayType);
        super.onSaveInstanceState(outState);
    }

    @Override public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Only on recreation; a fresh launch keeps the field's initial 0, which equals
        // DEFAULT_PAY_TYPE.
        if (savedInstanceState != null) {
            pendingPayType = savedInstanceState.getInt("pendingPayType", DEFAULT_PAY_TYPE);
        }

        // The back and restore buttons are only wired when both the action bar and its custom view
        // exist; otherwise recoverButton stays null, which refreshAccountStatus checks before
        // using it.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.actionbar_buy_vip);
            View actionView = actionBar.getCustomView();
            if (actionView != null) {
                titleTextView = actionView.findViewById(R.id.titleID);
                backBtn = actionView.findViewById(R.id.backBtnID);
                recoverButton = actionView.findViewById(R.id.recoverIAPID);

                backBtn.setOnClickListener(new BuyVipClickListener(this, 1));
                recoverButton.setOnClickListener(new BuyVipClickListener(this, 2));
            }
        }
        setContentView(R.layout.activity_buy_vip);

        TextView contentTextView = findViewById(R.id.contentTextView);
        contentTextView.setText(R.string.string_iap_content);
        accountStatusTitleText = findViewById(R.id.accountStatusTitleID);
        accountStatusDetailText = findViewById(R.id.accountStatusDetailID);
        paymentLoginHintText = findViewById(R.id.paymentLoginHintID);
        purchaseOptionsCard = findViewById(R.id.purchaseOptionsCardID);
        loginRestoreButton = findViewById(R.id.loginRestoreID);
        loginRestoreButton.setOnClickListener(new ActionClickListener(1, this));
        estimatedValidityText = findViewById(R.id.estimatedValidityTextID);
        skuGroup = findViewById(R.id.skuGroupID);
        // The third radio is preselected, so estimates and purchases default to the cache's
        // one-year SKU until the user picks another.
        skuGroup.check(R.id.skuThree);
        skuGroup.setOnCheckedChangeListener(new RadioModeCheckListener(this, 0));

        wechatGroup = findViewById(R.id.wechatGroupID);
        alipayGroup = findViewById(R.id.alipayGroupID);
        wechatGroup.setOnClickListener(new BuyVipClickListener(this, 3));
        alipayGroup.setOnClickListener(new BuyVipClickListener(this, 4));

        oneWeekRadio = findViewById(R.id.skuOne);
        oneMonthRadio = findViewById(R.id.skuTwo);
        oneYearRadio = findViewById(R.id.skuThree);

        privacyButton = findViewById(R.id.privacyID);
        termsButton = findViewById(R.id.termofuseID);
        String membershipTerms = "会员用户协议";
        termsButton.setText(membershipTerms);
        privacyButton.setOnClickListener(new BuyVipClickListener(this, 5));
        termsButton.setOnClickListener(new BuyVipClickListener(this, 0));

        // Without a cache the radios keep their layout text and SKU info is requested
        // asynchronously through SkuRequestCallback; with a cache each SKU that is present labels
        // its radio with a two-decimal price, e.g. curPrice 12.5 gives "12.50元/1" followed by that
        // SKU's durationTitle.
        RMSkuCache skuCache = RMSkuCache.loadFromCache();
        if (skuCache == null) {
            RMServerAPI.RequestSkuInfo(new SkuRequestCallback());
        } else {
            RMSkuInfo oneWeekSKUInfo = skuCache.getOneWeekSku();
            RMSkuInfo oneMonthSKUInfo = skuCache.getOneMonthSku();
            RMSkuInfo oneYearSKUInfo = skuCache.getOneYearSku();

            if (oneWeekSKUInfo != null) {
                String prices = String.format("%.2f", oneWeekSKUInfo.curPrice) + "元/1" + oneWeekSKUInfo.durationTitle;
                oneWeekRadio.setText(prices);
            }

            if (oneMonthSKUInfo != null) {
                String prices = String.format("%.2f", oneMonthSKUInfo.curPrice) + "元/1" + oneMonthSKUInfo.durationTitle;
                oneMonthRadio.setText(prices);
            }

            if (oneYearSKUInfo != null) {
                String prices = String.format("%.2f", oneYearSKUInfo.curPrice) + "元/1" + oneYearSKUInfo.durationTitle;
                oneYearRadio.setText(prices);
            }

            refreshValidityEstimate();
        }
        refreshValidityEstimate();
        refreshAccountStatus();

        if (titleTextView != null) {
            titleTextView.setText("高级版会员");
        }

        // One ActionReceiver handles both WeChat pay result actions; from API 33 on, the
        // registerReceiver overload that takes a flags argument is used.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.midatia.rmaudiostudio.EZAudioCut_MT_WechatPaySucced");
        filter.addAction("com.midatia.rmaudiostudio.EZAudioCut_MT_WechatPayFailed");
        payResultReceiver = new ActionReceiver(0, this);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(payResultReceiver, filter, 2);
        } else {
            registerReceiver(payResultReceiver, filter);
        }
    }

    /**
     * Returns without effect until every status view is bound. Logged in: the restore button is
     * shown, the title carries session.phone, the detail comes from VipInfoFormatter, and purchase
     * options are hidden for a VIP. Guest: the restore button is hidden and purchase options are
     * always shown. It ends with refreshValidityEstimate because the estimate's starting point
     * depends on login and expiry.
     */
    public final void refreshAccountStatus()
    {
        if (accountStatusTitleText == null || accountStatusDetailText == null ||
            loginRestoreButton == null || paymentLoginHintText == null || purchaseOptionsCard == null) {
            return;
        }

        SessionManager session = EZAudioCutMTAPP.instance.adManager;
        if (session.isLoggedIn()) {
            if (recoverButton != null) {
                recoverButton.setVisibility(android.view.View.VISIBLE);
            }
            accountStatusTitleText.setText(getString(R.string.cn_membership_logged_title, session.phone));
            accountStatusDetailText.setText(vip.VipInfoFormatter.format(session));
            paymentLoginHintText.setText(R.string.cn_membership_payment_logged_hint);
            loginRestoreButton.setText(R.string.cn_membership_switch_account);
            loginRestoreButton.setTextColor(this.getColor(R.color.colorRed));
            purchaseOptionsCard.setVisibility(session.isVip() ? View.GONE : View.VISIBLE);
        } else {
            if (recoverButton != null) {
                recoverButton.setVisibility(android.view.View.GONE);
            }
            accountStatusTitleText.setText(R.string.cn_membership_guest_title);
            accountStatusDetailText.setText(R.string.cn_membership_guest_detail);
            paymentLoginHintText.setText(R.string.cn_membership_payment_guest_hint);
            loginRestoreButton.setText(R.string.cn_membership_login_restore);
            loginRestoreButton.setTextColor(this.getColor(R.color.coloriOSBlue));
            purchaseOptionsCard.setVisibility(View.VISIBLE);
        }

        refreshValidityEstimate();
    }

    /**
     * Estimates when membership would end if the checked SKU were bought now. Days come from the
     * cached SKU's durationType; when that gives nothing (no cache, no SKU, type 0 or an unlisted
     * type) the checked radio decides instead: skuOne 7, skuTwo 31, skuThree 366. With no radio
     * checked, the unavailable text is shown.
     */
    public final void refreshValidityEstimate()
    {
        if (estimatedValidityText == null || skuGroup == null) {
            return;
        }

        int skuId = skuGroup.getCheckedRadioButtonId();
        RMSkuCache skuCache = RMSkuCache.loadFromCache();
        RMSkuInfo selectedSku = null;
        if (skuCache != null) {
            if (skuId == R.id.skuOne) selectedSku = skuCache.getOneWeekSku();
            else if (skuId == R.id.skuTwo) selectedSku = skuCache.getOneMonthSku();
            else if (skuId == R.id.skuThree) selectedSku = skuCache.getOneYearSku();
        }

        // A duration type of -1 means the membership never expires
        if (selectedSku != null && selectedSku.durationType == -1) {
            estimatedValidityText.setText(R.string.cn_membership_estimated_forever);
            return;
        }

        int durationDays = 0;
        if (selectedSku != null) {
            switch (selectedSku.durationType) {
                case 1:
                    durationDays = 1;
                    break;
                case 2:
                    durationDays = 7;
                    break;
                case 3:
                    durationDays = 31;
                    break;
                case 4:
                    durationDays = 92;
                    break;
                case 5:
                    durationDays = 183;
                    break;
                case 6:
                    durationDays = 366;
                    break;
                case 0:
                default:
                    break;
            }
        }
        if (durationDays <= 0) {
            if (skuId == R.id.skuOne) durationDays = 7;
            else if (skuId == R.id.skuTwo) durationDays = 31;
            else if (skuId == R.id.skuThree) durationDays = 366;
        }
        if (durationDays <= 0) {
            estimatedValidityText.setText(R.string.cn_membership_estimated_unavailable);
            return;
        }

        long now = System.currentTimeMillis();
        SessionManager session = EZAudioCutMTAPP.instance.adManager;
        Date expireDate = session.vipExpireDate;
        // A logged-in member with an unexpired date extends from that date, everyone else from
        // now: if VIP ends in 10 days and the monthly radio (31 days) is checked, the estimate
        // lands 41 days from now.
        long baseTime = (session.isLoggedIn() && expireDate != null && expireDate.getTime() > now) ? expireDate.getTime() : now;
        // The 24L forces long arithmetic, so 366 days (31,622,400,000 ms) does not overflow an
        // int.
        long estimatedEndTime = baseTime + durationDays * 24L * 60L * 60L * 1000L;
        // Formatted to the minute using the device's default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        estimatedValidityText.setText(getString(R.string.cn_membership_estimated_end, formatter.format(new Date(estimatedEndTime))));
    }

    /**
     * Request code 2001 is the value onActivityResult matches to recognise this login round trip.
     */
    public final void requireLogin(int payType)
    {
        if (!isActive()) {
            return;
        }
        pendingPayType = payType;
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, 2001);
    }

    @Override public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Status is redrawn first, so the screen matches the session even when login was
        // cancelled. After a successful login, a session that is renewable but not VIP shows
        // cn_membership_restored_detail and closes with RESULT_OK. Otherwise the toast is
        // renew-available when renewable, no-active-VIP when no pay type was pending, and
        // login-success when one was. Every path resets pendingPayType.
        if (requestCode == 2001) {
            SessionManager session = EZAudioCutMTAPP.instance.adManager;
            refreshAccountStatus();
            if (resultCode == RESULT_OK && session.isLoggedIn()) {
                if (session.isRenewable() && !session.isVip()) {
                    pendingPayType = DEFAULT_PAY_TYPE;
                    Toast.makeText(this, R.string.cn_membership_restored_detail, Toast.LENGTH_LONG).show();
                    setResult(RESULT_OK);
                    finish();
                    return;
                }
                int payType = pendingPayType;
                pendingPayType = DEFAULT_PAY_TYPE;
                Toast.makeText(this,
                    session.isRenewable()
                        ? R.string.cn_membership_renew_available
                        : (payType == DEFAULT_PAY_TYPE
                            ? R.string.cn_membership_no_active_vip
                            : R.string.cn_membership_login_success),
                    Toast.LENGTH_LONG).show();
            } else {
                pendingPayType = DEFAULT_PAY_TYPE;
            }
        }
    }

    /**
     * Checks run in order: no login routes to requireLogin, an existing VIP closes the screen with
     * RESULT_OK, then the checked radio selects the cached SKU. An empty skuID, from a missing
     * cache or SKU, re-requests SKU info and shows the unavailable toast instead of placing an
     * order.
     */
    public final void startPurchase(int payType)
    {
        SessionManager session = EZAudioCutMTAPP.instance.adManager;
        if (!session.isLoggedIn()) {
            requireLogin(payType);
            return;
        }

        if (session.isVip()) {
            Toast.makeText(this, R.string.cn_membership_restored_detail, Toast.LENGTH_LONG).show();
            setResult(RESULT_OK);
            finish();
            return;
        }

        int skuId = skuGroup.getCheckedRadioButtonId();

        String skuID = "";
        RMSkuCache skuCache = RMSkuCache.loadFromCache();
        RMSkuInfo selectedSku = null;
        if (skuCache != null) {
            if (skuId == R.id.skuOne) selectedSku = skuCache.getOneWeekSku();
            else if (skuId == R.id.skuTwo) selectedSku = skuCache.getOneMonthSku();
            else if (skuId == R.id.skuThree) selectedSku = skuCache.getOneYearSku();
        }
        if (selectedSku != null) skuID = selectedSku.skuID;
        if (TextUtils.isEmpty(skuID)) {
            RMServerAPI.RequestSkuInfo(new SkuRequestCallback());
            Toast.makeText(this, R.string.cn_membership_sku_unavailable, Toast.LENGTH_LONG).show();
            return;
        }

        if (!EZAudioCutMTAPP.instance.adManager.isLoggedIn()) {
            requireLogin(payType);
            return;
        }

        if (TextUtils.isEmpty(skuID)) {
            Toast.makeText(this, R.string.cn_membership_sku_unavailable, Toast.LENGTH_LONG).show();
            return;
        }

        // The dialog is stored in orderLoadingDialog before requestSignOrder is called, so it is
        // already referenced when OrderInfoCallback, which also receives payType, comes back.
        LoadingDialog dialog = LoadingDialog.create(this);
        dialog.applyStyle();
        dialog.setLabel("获取订单信息...");
        dialog.applyOptions();
        dialog.show();
        orderLoadingDialog = dialog;

        RMServerAPI.requestSignOrder(skuID, payType, new OrderInfoCallback(this, payType));
    }

    public final void runOnUiSafely(Runnable runnable)
    {
        runOnUiThread(new TaskRunnable(this, 5, runnable));
    }

    @Override public final void onDestroy()
    {
        // Dropping queued title messages keeps any from being handled after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        runOnUiThread(new BuyVipRunnable(this, 1));
        runOnUiThread(new BuyVipRunnable(this, 3));
        if (payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);
            payResultReceiver = null;
        }

        super.onDestroy();
    }

    @Override public final void onStart()
    {
        super.onStart();
        // Status is redrawn on every start, covering returns from other screens. When
        // DensityUtil.payInProgress is set, login info is fetched once through UserInfoCallback
        // and the flag is cleared at once, so later starts skip the check until the flag is raised
        // again.
        refreshAccountStatus();
        if (app.util.DensityUtil.payInProgress) {
            app.permissions.PermissionManager loginInfo = new app.permissions.PermissionManager(5);
            RMServerAPI.checkUserLoginfo(new UserInfoCallback(this, loginInfo, false));

            app.util.DensityUtil.payInProgress = false;
        }
    }
}
