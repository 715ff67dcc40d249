package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK (not available): the screen that waits for a payment result.
 */
public class PayResultActivity extends Activity {
}
