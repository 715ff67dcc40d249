/*
 * Handles Handler messages for two screens, chosen by mode. Mode 0 serves BuyVipActivity: message
 * 10 shows a toast, and message 1 turns a payment result map into toast text. Any other mode
 * serves LoginActivity and reacts to code-sent, error-message and finish messages. Each branch
 * casts activity to its own screen type, so the mode must match the activity given.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.os.BaseBundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import app.share.DialogUtils;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;

import java.util.Map;

public final class PayAndLoginMessageHandler implements Handler.Callback {

    public final int mode;
    public final BaseActivity activity;
    
    public PayAndLoginMessageHandler(BaseActivity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }
    
    @Override
    public final boolean handleMessage(Message message) {
        switch (this.mode)
        {
            case 0:
            {
                final BuyVipActivity activity0 = (BuyVipActivity)this.activity;

                // Returning true marks the message as handled, so a screen that is no longer
                // active gets no toast and the owning Handler does nothing more with it.
                if (!activity0.isActive()) {
                    return true;
                }

                String resultStatus = null;
                int what = message.what;
                // In mode 0, messages other than 1 and 10 pass through with no effect.
                if (what != 1) {
                    if (what == 10) {
                        Toast.makeText(activity0, message.getData().getString("title"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // For message 1, obj is expected to hold a string map, and only the value
                    // under "resultStatus" decides the outcome.
                    Map<String, String> resultMap = (Map<String, String>)message.obj;
                    if(resultMap != null)
                    {
                        for (String key : resultMap.keySet()) {
                            if (TextUtils.equals(key, "resultStatus")) {
                                resultStatus = resultMap.get(key);
                            } else {
                                if (TextUtils.equals(key, "result")) {
                                    String result = resultMap.get(key);
                                } else if (TextUtils.equals(key, "memo")) {
                                    String memo = resultMap.get(key);
                                }
                            }
                        }
                    }

                    // The status is mapped in two steps, first to a short code and then to a
                    // message. For example, "6001" becomes "2" and then "用户中途取消". An unlisted
                    // status such as "7000" becomes "-1", which no case below matches, so the
                    // default text stays.
                    String isReturnValue = resultStatus;//获得上边的resultStatus
                    switch (isReturnValue) {
                        case "9000":
                            isReturnValue = "6";
                            break;
                        case "8000":
                            isReturnValue = "5";
                            break;
                        case "4000":
                            isReturnValue = "0";
                            break;
                        case "6002":
                            isReturnValue = "3";
                            break;
                        case "6001":
                            isReturnValue = "2";
                            break;
                        case "5000":
                            isReturnValue = "1";
                            break;
                        case "6004":
                            isReturnValue = "4";
                            break;
                        default:
                            isReturnValue = "-1";
                            break;
                    }
                    // This default text is used for any code the switch below does not list,
                    // including "-1".
                    String PayResult = "其它支付错误";
//                  0订单支付失败
//                  5正在处理中，支付结果未知（有可能已经支付成功）
//                  4支付结果未知（有可能已经支付成功）
//                  3网络连接出错
//                  2用户中途取消
//                  1重复请求
//                  6订单支付成功
                    switch (isReturnValue) {
                        case "6":
                            PayResult = "订单支付成功";
                            break;
                        case "5":
                            PayResult = "正在处理中，支付结果未知（有可能已经支付成功）";
                            break;
                        case "4":
                            PayResult = "支付结果未知（有可能已经支付成功）";
                            break;
                        case "3":
                            PayResult = "网络连接出错";
                            break;
                        case "2":
                            PayResult = "用户中途取消";
                            break;
                        case "1":
                            PayResult = "重复请求";
                            break;
                        case "0":
                            PayResult = "订单支付失败";
                            break;
                    }
                    Toast.makeText(activity0, PayResult, Toast.LENGTH_SHORT).show();

                }
                break;
            }

            default:
                LoginActivity activity1 = (LoginActivity)this.activity;
                final BaseBundle data2;
                switch (message.what)
                {
                    case 1:
                        // Message 1 starts ResendCodeTimer mode 1 for the login screen before the
                        // alert confirms the send.
                        new ResendCodeTimer(activity1, 1).start();
                        DialogUtils.showAlert(activity1,"成功发送验证码！",null);
                        break;

                    // Messages 2 and 4 both show the bundle's "Message" string in an alert, and
                    // show no alert when that string is absent.
                    case 2:
                        data2 = message.getData();
                        if (data2 != null) {
                            String msg = data2.getString("Message");
                            if (msg != null) {
                                DialogUtils.showAlert(activity1,msg,null);
                            }
                        }
                        break;
                        
                    case 3:
                        // -1 is Activity.RESULT_OK, which goes back to the screen that started the
                        // login before this one closes.
                        activity1.setResult(-1);
                        activity1.finish();
                        break;
                        
                    case 4:
                        data2 = message.getData();
                        if (data2 != null) {
                            String msg = data2.getString("Message");
                            if (msg != null) {
                                DialogUtils.showAlert(activity1,msg,null);
                            }
                        }
                }
        }
        
        // Returning false lets the Handler run its own handleMessage after this callback, for
        // every message except the inactive case above.
        return false;
    }
}
