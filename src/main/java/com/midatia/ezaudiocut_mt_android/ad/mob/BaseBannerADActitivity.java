/*
 * Abstract activity base that adds no members of its own to BaseActivity.
 */
package com.midatia.ezaudiocut_mt_android.ad.mob;

import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;

public abstract class BaseBannerADActitivity extends BaseActivity {
}
