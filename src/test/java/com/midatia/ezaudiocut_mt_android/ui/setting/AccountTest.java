/*
 * Drives the account and VIP screens end to end under Robolectric: each test starts from the
 * settings activity built before it, clicks through the header into the login, user info, rename,
 * password reset, deletion, purchase and purchase history screens, and checks the shared session
 * and the views it updates. Server calls finish off the main thread, so every step that depends on
 * one goes through waitFor, which keeps draining the main looper until a condition holds. Each
 * next screen is built from the intent the previous activity started, via next. SMS codes are read
 * back from RMServerAPI.sentCodes instead of being typed by hand.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.midatia.RMAPI.RMServerAPI;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.wxapi.WXPayEntryActivity;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.setting.NewSettingActivity;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.projectopen.AdvanceVersionChecker;
import session.SessionManager;

/**
 * Account and VIP from the settings screen, against the account-server stand-in, which answers as
 * for a user who never paid. Each test uses its own phone number: the stand-in's accounts live as
 * long as the test JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The activity each test starts from; its header view opens login or user info, and the tests
     * check that header again after other screens change the session.
     */
    private NewSettingActivity settings;

    @Before
    public void behindConsent() {
        // Stores the consent flag with commit, which writes it synchronously, so it is already
        // saved when initServices and the activity build run on the next lines.
        RuntimeEnvironment.getApplication().getSharedPreferences("appInfo", 0).edit()
                .putBoolean("haveAgreenPrivacy", true).commit();
        EZAudioCutMTAPP.instance.initServices();
        settings = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
    }

    /** The server answers on its own thread; the UI gets the result through the main looper. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is checked once before any sleep, so one that already holds returns at
        // once.
        boolean ok = done.getAsBoolean();
        // At most 300 rounds of a 10 ms sleep each, about 3 s plus looper time, before the
        // assertion fails with "timed out".
        for (int i = 0; i < 300 && !ok; i++) {
            Thread.sleep(10);
            // Runs what was posted to the main looper, so a result handed over from the server
            // thread reaches the UI before the condition is checked again.
            ShadowLooper.idleMainLooper();
            ok = done.getAsBoolean();
        }
        assertTrue("timed out", ok);
    }

    /** The title of the alert on screen (DialogUtils.showAlert puts its text there). */
    private static String dialogText() {
        // Only the latest alert counts; no alert, or one already dismissed, gives null, so a wait
        // for a given text ends only while that alert is showing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? String.valueOf(shadowOf(dialog).getTitle()) : null;
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Asserts the target class of the next started intent, then builds and sets up that
        // activity from the same intent, so the screen gets whatever extras the caller put in it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static SessionManager session() {
        // The session is reached through the application's adManager field; the tests read its
        // login state, VIP state, user name and preferences.
        return EZAudioCutMTAPP.instance.adManager;
    }

    /** Settings header -> login screen -> SMS code the stand-in sent -> logged in. */
    private LoginActivity loginBySms(String phone) throws InterruptedException {
        settings.userInfoHeaderView.performClick();
        LoginActivity login = next(settings, LoginActivity.class);
        login.phoneField.setText(phone);
        login.agreeCheckBox.setChecked(true);
        login.sendCodeButton.performClick();
        // Waiting for the success alert first means the send has been answered before sentCodes is
        // read on the next line.
        waitFor(() -> "成功发送验证码！".equals(dialogText()));
        login.smsCodeField.setText(RMServerAPI.sentCodes.get(phone));
        login.loginButton.performClick();
        // The login activity finishing marks the end of the login round trip.
        waitFor(login::isFinishing);
        return login;
    }

    @Test
    public void smsLoginShowsTheUserInTheHeaderAndAWrongCodeIsRefused() throws Exception {
        settings.userInfoHeaderView.performClick();
        LoginActivity login = next(settings, LoginActivity.class);
        login.phoneField.setText("13800000001");
        login.agreeCheckBox.setChecked(true);
        login.sendCodeButton.performClick();
        waitFor(() -> "成功发送验证码！".equals(dialogText()));
        String code = RMServerAPI.sentCodes.get("13800000001");

        // Picks a wrong code that can never match the real one: if the sent code is 123456 the
        // test types 654321, otherwise it types 123456.
        login.smsCodeField.setText(code.equals("123456") ? "654321" : "123456");
        login.loginButton.performClick();
        waitFor(() -> "登录失败(验证码错误)".equals(dialogText()));
        assertFalse(session().isLoggedIn());

        login.smsCodeField.setText(code);
        login.loginButton.performClick();
        waitFor(login::isFinishing);
        // The second, correct attempt ends with RESULT_OK, and the settings header, still alive
        // under the login screen, shows the phone number and the logged-in group.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("13800000001", settings.userInfoHeaderView.userDetailText.getText().toString());
        assertEquals(View.VISIBLE, settings.userInfoHeaderView.loginUserGroup.getVisibility());
    }

    @Test
    public void nicknameChangeAndLogoutTakeEffect() throws Exception {
        loginBySms("13800000002");
        settings.userInfoHeaderView.performClick();
        UserInfoActivity info = next(settings, UserInfoActivity.class);
        info.modifyInfoView.performClick();
        ModifyUserInfoActivity modify = next(info, ModifyUserInfoActivity.class);
        modify.findViewById(R.id.userNameGroupID).performClick();
        ModifyUserNameActivity rename = next(modify, ModifyUserNameActivity.class);
        rename.userNameField.setText("小明");
        rename.okButton.performClick();
        // Waits for the session's user name to change, then checks that it was also saved under
        // "userName".
        waitFor(() -> "小明".equals(session().userName));
        assertEquals("小明", session().preferences.getString("userName", null));

        info.logoutView.performClick();
        // One looper pass is run before the checks; logout is not waited on through waitFor.
        ShadowLooper.idleMainLooper();
        assertFalse(session().isLoggedIn());
        // Both the user info screen and the settings header switch back to their login buttons.
        assertEquals(View.VISIBLE, info.loginButton.getVisibility());
        assertEquals(View.VISIBLE, settings.userInfoHeaderView.loginButton.getVisibility());
        assertEquals(View.GONE, settings.userInfoHeaderView.loginUserGroup.getVisibility());
    }

    @Test
    public void resetPasswordEnablesPasswordLoginAndDeletionEndsTheAccount() throws Exception {
        loginBySms("13800000003");
        settings.userInfoHeaderView.performClick();
        UserInfoActivity info = next(settings, UserInfoActivity.class);
        info.setPasswordView.performClick();
        ResetPasswordActivity reset = next(info, ResetPasswordActivity.class);
        reset.newPasswordView.password1Field.setText("secret99");
        reset.newPasswordView.password2Field.setText("secret99");
        reset.newPasswordView.nextButton.performClick();
        waitFor(() -> RMServerAPI.sentCodes.containsKey("13800000003"));
        // A code of five digits is refused, and the spinner shown for the submit goes away.
        reset.sendCodeView.codeField.setText("12345");
        reset.sendCodeView.okButton.performClick();
        // The length check is read straight after the click with no wait, so the alert must appear
        // in the same call.
        assertEquals("验证码需要6位", dialogText());
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The alert is the last dialog shown, so the one before it is the submit spinner, which
        // must no longer be showing.
        assertFalse(shown.get(shown.size() - 2).isShowing());
        reset.sendCodeView.codeField.setText(RMServerAPI.sentCodes.get("13800000003"));
        reset.sendCodeView.okButton.performClick();
        waitFor(reset::isFinishing);

        // Logs out from the info screen, then logs back in with the new password through the
        // password button instead of SMS.
        info.logoutView.performClick();
        settings.userInfoHeaderView.performClick();
        LoginActivity login = next(settings, LoginActivity.class);
        login.phoneField.setText("13800000003");
        login.passwordField.setText("secret99");
        login.agreeCheckBox.setChecked(true);
        login.loginWithPwdButton.performClick();
        waitFor(login::isFinishing);
        assertTrue(session().isLoggedIn());

        // The info screen built before the logout is reused to start the deletion.
        info.deleteUserView.performClick();
        DeleteUserActivity delete = next(info, DeleteUserActivity.class);
        // The deletion is confirmed first, which leads to the verify page, where a code is sent
        // and then entered.
        delete.findViewById(R.id.deleteID).performClick();
        delete.verifyPage.sendCodeButton.performClick();
        waitFor(() -> RMServerAPI.sentCodes.containsKey("13800000003"));
        delete.verifyPage.codeField.setText(RMServerAPI.sentCodes.get("13800000003"));
        delete.verifyPage.okButton.performClick();
        waitFor(delete::isFinishing);
        assertFalse(session().isLoggedIn());
        assertEquals(View.VISIBLE, settings.userInfoHeaderView.loginButton.getVisibility());
    }

    @Test
    public void buyingByWeChatOrAlipayEndsUnpaidAndTheUserStaysFree() throws Exception {
        loginBySms("13800000004");
        settings.userInfoHeaderView.performClick();
        UserInfoActivity info = next(settings, UserInfoActivity.class);
        info.vipRenewButton.performClick();
        BuyVipActivity buy = next(info, BuyVipActivity.class);
        assertEquals(View.VISIBLE, buy.purchaseOptionsCard.getVisibility());

        buy.wechatGroup.performClick();
        // A one-element array lets the lambda keep the intent it finds, since a lambda can only
        // capture effectively final locals.
        ShadowActivity.IntentForResult[] wechat = new ShadowActivity.IntentForResult[1];
        // The app-wide queue also holds the screens started before.
        waitFor(() -> (wechat[0] = shadowOf(buy).getNextStartedActivityForResult()) != null
                && wechat[0].intent.getComponent().getClassName().equals(WXPayEntryActivity.class.getName()));
        assertEquals(100, wechat[0].requestCode);
        // Builds the payment screen from that intent and checks the message its content view
        // shows.
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, wechat[0].intent).setup().get();
        assertEquals("没有安装微信，请安装微信或者使用其他支付方式", ((TextView) pay.findViewById(R.id.contentTextID)).getText().toString());

        buy.alipayGroup.performClick();
        // The Alipay attempt ends in the failure toast; the buy screen stays open, and neither the
        // session nor AdvanceVersionChecker reports a paid user.
        waitFor(() -> "订单支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(buy.isFinishing());
        assertFalse(session().isVip());
        assertFalse(AdvanceVersionChecker.isAdvanceVersion());
    }

    @Test
    public void aGuestSeesNoAccountErrorAndIsSentToLoginBeforePaying() throws Exception {
        // Built directly, with no login and no intent extras.
        BuyVipActivity buy = Robolectric.buildActivity(BuyVipActivity.class).setup().get();
        // A fixed 200 ms sleep and one looper pass are used instead of waitFor, because the check
        // is that no alert appears, and waitFor can only wait for something to happen.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(null, dialogText());
        buy.alipayGroup.performClick();
        // Paying as a guest starts LoginActivity for a result with request code 2001, not a
        // payment screen.
        ShadowActivity.IntentForResult login = shadowOf(buy).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(2001, login.requestCode);
    }

    @Test
    public void purchaseHistoryListsTheUnpaidOrder() throws Exception {
        loginBySms("13800000005");
        settings.userInfoHeaderView.performClick();
        UserInfoActivity info = next(settings, UserInfoActivity.class);
        info.vipRenewButton.performClick();
        BuyVipActivity buy = next(info, BuyVipActivity.class);
        // This one Alipay attempt creates the order that the history is expected to list.
        buy.alipayGroup.performClick();
        waitFor(() -> "订单支付失败".equals(ShadowToast.getTextOfLatestToast()));

        info.vipListView.performClick();
        BuyVipListActivity list = next(info, BuyVipListActivity.class);
        // The screen starts its refresh through the spinner's animation; on a device the end of
        // that animation reaches the spinner view, Robolectric's animation runner does not pass
        // it on, so the test hands it over as the device would.
        java.lang.reflect.Field circle = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mCircleView");
        // mCircleView is a private field of SwipeRefreshLayout, and onAnimationEnd is a protected
        // View method, so both are opened through setAccessible before the call.
        circle.setAccessible(true);
        java.lang.reflect.Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(circle.get(list.refreshLayout));
        // Waits until the load has finished and the layout has stopped refreshing.
        waitFor(() -> !list.refreshLayout.isRefreshing());

        // Exactly one row is expected, the unpaid order from this test's own account; its view is
        // built straight from the adapter to read the status, payment type and price texts.
        assertEquals(1, list.listView.getCount());
        View row = list.listView.getAdapter().getView(0, null, list.listView);
        assertEquals("未付款", ((TextView) row.findViewById(R.id.statusTextID)).getText().toString());
        assertEquals("支付宝", ((TextView) row.findViewById(R.id.payTypeID)).getText().toString());
        assertEquals("98.00", ((TextView) row.findViewById(R.id.priceID)).getText().toString());
    }

    @Test
    public void headerShowsAFreeAccountAsNotUpgraded() throws Exception {
        // Before any login, the header shows its login button.
        assertEquals(View.VISIBLE, settings.userInfoHeaderView.loginButton.getVisibility());
        loginBySms("13800000006");
        // For an account that never paid, the header shows the not-upgraded text and hides the
        // renew button.
        assertEquals("尚未升级高级版", settings.userInfoHeaderView.vipInfoDetailText.getText().toString());
        assertEquals(View.GONE, settings.userInfoHeaderView.vipRenewButton.getVisibility());
    }
}
