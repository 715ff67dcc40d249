/*
 * An Android screen that starts a WeChat payment from order data carried in its intent and shows
 * the result as text. onCreate and onNewIntent both pass the current intent to jumpToWxPayIfNeed.
 * That method reads a parcelable order, checks that WeChat is installed, and calls startWechatPay,
 * which builds a PayReq and sends it through the lazily created IWXAPI. WeChat's reply comes back
 * as an intent that handleIntent dispatches to onResp. A failed payment updates the label, clears
 * the shared in-progress flag in DensityUtil and broadcasts a failure action.
 */
package com.midatia.ezaudiocut_mt_android.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.midatia.RMAPI.RMOrderInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.newstudio_android_cn.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.util.DensityUtil;

import app.helpers.IntentFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Request code constant that onActivityResult compares against.
     */
    public static final int WXPay_Request_Code = 100;

    private IWXAPI api;

    TextView contentText;

    /**
     * Maps SDK error codes to user-facing messages; any code not listed in the switch keeps the
     * default unknown-error text.
     */
    public String getBaseRespErrorStr(BaseResp base) {
        String str = "未知错误";
        switch (base.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                str = "支付成功";
                break;
            case BaseResp.ErrCode.ERR_COMM:
                str = "未安装微信或者签名错误";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                str = "用户取消支付";
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                str = "发送失败";
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                str = "微信不支持";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                str = "授权失败";
                break;
        }
        return str;
    }

    @SuppressWarnings("deprecation")
    public IWXAPI getWxAPI() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            api.registerApp("YOUR_WECHAT_APP_ID");
            api.handleIntent(this.getIntent(), this);
        }
        return api;
    }

    /**
     * hasData is true only when the extras hold a non-null "RMOrderInfo" parcelable; otherwise the
     * method does nothing and the label is left unchanged.
     */
    public void jumpToWxPayIfNeed(Intent intent) {
        boolean hasData = false;
        RMOrderInfo info = null;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            info = bundle.getParcelable("RMOrderInfo");
            if (info != null) {
                hasData = true;
            }
        }
        if (hasData) {
            boolean installed = this.getWxAPI().isWXAppInstalled();
            if (installed) {
                contentText.setText("正在跳转微信支付....");
                this.startWechatPay(info);
                // Overwrites the order entry in the extras bundle read above with null.
                if (bundle != null) {
                    bundle.putParcelable("RMOrderInfo", null);
                }
                // Static flag shared through DensityUtil. It is set after the request is sent,
                // whatever startWechatPay returns, and onResp clears it when a payment fails.
                DensityUtil.payInProgress = true;
            } else {
                contentText.setText("没有安装微信，请安装微信或者使用其他支付方式");
            }
        }
    }

    /**
     * Shows the "wx_pay_code" string extra from the returned intent as a long toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == WXPay_Request_Code && requestCode == RESULT_OK) {
            String message = data.getStringExtra("wx_pay_code");
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
        String message = data.getStringExtra("wx_pay_code");
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups below; titleTextView and backBtn are inherited
        // fields that this class does not declare.
        setContentView(R.layout.activity_wx_pay);
        contentText = findViewById(R.id.contentTextID);
        titleTextView.setText("微信支付信息");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXPayEntryActivity.this.onBackPressed();
            }
        });

        // Handles the launch intent, so an order passed at start opens WeChat right away.
        jumpToWxPayIfNeed(this.getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent. handleIntent lets a WeChat response
        // reach onResp first, and then jumpToWxPayIfNeed checks whether the intent carries another
        // order.
        setIntent(intent);
        this.getWxAPI().handleIntent(intent, this);
        jumpToWxPayIfNeed(this.getIntent());
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d("WeChatPay", "onReq");
    }

    @Override
    public void onResp(BaseResp resp)
    {
        Log.d("WeChatPay", "onResp");
        // Only pay-type responses are handled; errCode 0 is the success code.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                contentText.setText("支付成功");
            } else {
                if (DensityUtil.payInProgress) {
                    DensityUtil.payInProgress = false;
                }
                // The message is the mapped error text and "(", combined by IntentFactory.concat
                // with the numeric code and ")".
                StringBuilder error_str = new StringBuilder().append(getBaseRespErrorStr(resp));
                error_str.append("(");
                String message = IntentFactory.concat(error_str, resp.errCode, ")");
                contentText.setText(message);
                // The broadcast is sent through the application instance so app-wide receivers
                // learn of the failure; a successful payment sends no broadcast.
                Intent intent = new Intent("com.midatia.rmaudiostudio.EZAudioCut_MT_WechatPayFailed");
                EZAudioCutMTAPP.instance.sendBroadcast(intent);
            }
        }
    }

    /**
     * Copies the prepared order fields one to one into the PayReq and returns sendReq's result;
     * jumpToWxPayIfNeed ignores that result.
     */
    public boolean startWechatPay(RMOrderInfo rmOrderInfo)
    {
        PayReq request = new PayReq();
        request.appId = rmOrderInfo.wechatpay_appid;
        request.partnerId = rmOrderInfo.wechatpay_partnerid;
        request.prepayId = rmOrderInfo.wechatpay_prepayid;
        request.packageValue = rmOrderInfo.wechatpay_package;
        request.nonceStr = rmOrderInfo.wechat_noncestr;
        request.timeStamp = rmOrderInfo.wechat_timestamp;
        request.sign = rmOrderInfo.wechat_sign;
        return getWxAPI().sendReq(request);
    }

}
