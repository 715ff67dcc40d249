/*
 * Lists purchase records in a ListView backed by a MultiListAdapter inside a SwipeRefreshLayout
 * whose pull-to-refresh goes to PurchaseListRefreshListener. onCreate switches the refresh spinner
 * on at launch by reaching into SwipeRefreshLayout's private members through reflection.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.audio.ui.MultiListAdapter;

import com.midatia.ezaudiocut_mt_android.ui.common.AutoSwipeRefreshLayout;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.newstudio_android_cn.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class BuyVipListActivity extends BaseActivity {
    public static final int DEFAULT_INT = 0;

    public AutoSwipeRefreshLayout refreshLayout;
    public ListView listView;
    public MultiListAdapter recordAdapter;
    public List purchaseRecords;

    @Override public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_buy_vip_list);
        titleTextView.setText("购买记录");

        listView = findViewById(R.id.listViewID);

        refreshLayout = findViewById(R.id.swipe_refreshID);
        refreshLayout.setColorSchemeResources(R.color.coloriOSBlue);
        refreshLayout.setOnRefreshListener(new PurchaseListRefreshListener(this));

        recordAdapter = new MultiListAdapter(this, 3);
        listView.setAdapter(recordAdapter);

        // Show the refresh indicator right away through SwipeRefreshLayout's internal members
        try {
            Field indicatorField = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
            indicatorField.setAccessible(true);
            ((View) indicatorField.get(refreshLayout)).setVisibility(View.VISIBLE);
            // The public setRefreshing(boolean) does not notify the refresh listener; this private
            // overload takes a second flag, passed true as well. If the library renames these
            // members, the exception is caught and logged and the list opens without the spinner.
            Method refreshMethod = SwipeRefreshLayout.class.getDeclaredMethod("setRefreshing", boolean.class, boolean.class);
            refreshMethod.setAccessible(true);
            refreshMethod.invoke(refreshLayout, Boolean.TRUE, Boolean.TRUE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
