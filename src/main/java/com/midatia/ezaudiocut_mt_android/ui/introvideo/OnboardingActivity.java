/*
 * Runs a full-screen, swipeable onboarding sequence built from the page list passed in the intent.
 * It shows tab indicators, a next button, and a start button that appears only once updateButtons
 * has marked every page selected. The adapter's activePosition and autoPlay fields are the shared
 * playback state, and whenever one of them changes, each attached holder is passed to
 * playIfActive. onCreate wires everything, onResume turns autoPlay on through syncPageState,
 * onPause turns it off, and onDestroy disables playback and calls releasePlayer on each attached
 * holder. The back key is ignored unless the intent allowed it.
 */
package com.midatia.ezaudiocut_mt_android.ui.introvideo;

import com.google.android.material.tabs.TabLayoutMediator;

import app.events.ClickDispatcher;

import app.onboarding.ActionClickListener;
import app.onboarding.OnboardingPage;
import app.onboarding.OnboardingPageAdapter;
import app.onboarding.OnboardingPageHolder;
import app.onboarding.PageChangeDispatcher;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.newstudio_android_cn.R;

import androidx.appcompat.app.ActionBar;


import java.util.ArrayList;
import java.util.HashSet;




public class OnboardingActivity extends BaseActivity {

    public static final int INITIAL_PAGE = 0;

    public ViewPager2 viewPager;
    public Button startButton;
    public ImageButton nextButton;
    public OnboardingPageAdapter pageAdapter;

    // 生命周期同步
    public boolean resumed;

    // 属性
    public boolean canGoBack = false;
    /**
     * Filled from the "extra_pages" intent extra in onCreate; the selected flag of each entry
     * records which pages have already been shown.
     */
    public ArrayList<OnboardingPage> pages = null;

    /**
     * Registered on the pager in onCreate and unregistered in onDestroy; it is built with a
     * reference to this activity.
     */
    public final PageChangeDispatcher pageChangeCallback = new PageChangeDispatcher(this);

    // 将当前页和前台状态同步给适配器，并刷新已绑定的页面
    public final void syncPageState() {
        // Before onCreate has created the adapter, or after onDestroy has cleared it, there is
        // nothing to sync.
        if (pageAdapter == null || viewPager == null) {
            return;
        }

        int position = viewPager.getCurrentItem();
        // Each of the two checks visits the holders only when its value actually changed, so if
        // both the page and the foreground state changed, the holders are visited twice.
        if (pageAdapter.activePosition != position) {
            pageAdapter.activePosition = position;
            // Iterates over a copy, so anything playIfActive does to the attached set cannot break
            // the loop.
            for (Object holder : new HashSet<Object>(pageAdapter.attached)) {
                pageAdapter.playIfActive((OnboardingPageHolder) holder);
            }
        }
        if (pageAdapter.autoPlay != resumed) {
            pageAdapter.autoPlay = resumed;
            for (Object holder : new HashSet<Object>(pageAdapter.attached)) {
                pageAdapter.playIfActive((OnboardingPageHolder) holder);
            }
        }
    }

    public final void updateButtons(int position) {

        // Out-of-range positions are ignored. Marking a page selected is sticky: with three pages,
        // visiting 0, 2 and 1 in any order leaves all three selected, and the start button stays
        // shown even when going back.
        if (pages == null || position < 0 || position >= pages.size()) return;
        pages.get(position).selected = true;

        // 最后一页隐藏下一步
        nextButton.setVisibility(position == pages.size() - 1 ? View.INVISIBLE : View.VISIBLE);

        // 按钮显示逻辑：只有所有页面都 selected 才显示开始键
        boolean allSelected = true;

        if(pages != null && !pages.isEmpty())
            for (OnboardingPage p : pages) {
                if (!p.selected) {
                    allSelected = false;
                    break;
                }
            }
        else allSelected = false;

        // GONE, unlike the next button's INVISIBLE, takes the start button out of the layout until
        // every page is selected.
        if (allSelected) {
            startButton.setVisibility(View.VISIBLE);
            startButton.animate().alpha(1f).setDuration(500); // 渐显
        } else {
            startButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onBackPressed() {
        // canGoBack comes from the "extra_canback" extra and defaults to false, so by default the
        // back key is swallowed.
        if (!canGoBack) {
            return; // 什么都不做，阻止返回
        }

        // 否则调用默认返回行为
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 1. 处理 ActionBar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.hide();

        // 2. 全屏沉浸式
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );

        setContentView(R.layout.activity_onboarding);

        // 3. 初始化 pages 和 adapter
        viewPager = findViewById(R.id.viewPager);
        startButton = findViewById(R.id.btnStart);
        nextButton = findViewById(R.id.nextBtn);
        TabLayout tabLayout = findViewById(R.id.tabLayout);

        // A missing extra yields null, which the following check turns into an early finish.
        pages = (ArrayList<OnboardingPage>) getIntent().getSerializableExtra("extra_pages");
        canGoBack = getIntent().getBooleanExtra("extra_canback", false);

        if (pages == null || pages.isEmpty()) {
            // Returning right after finish leaves pageAdapter null, so onDestroy and syncPageState
            // skip their adapter work.
            finish(); // 防御处理
            return;
        }

        pageAdapter = new OnboardingPageAdapter(pages);

        // Sets the adapter's active position to the pager's current item before the adapter is
        // attached, so it already knows the active page when binding starts.
        int currentItem = viewPager.getCurrentItem();
        if (pageAdapter.activePosition != currentItem) {
            pageAdapter.activePosition = currentItem;
            for (Object holder : new HashSet<Object>(pageAdapter.attached)) {
                pageAdapter.playIfActive((OnboardingPageHolder) holder);
            }
        }
        viewPager.setAdapter(pageAdapter);

        TabLayoutMediator tabMediator;
        // The tab configuration callback is empty, so tabs carry no text or icon and act only as
        // page indicators.
        tabMediator = new TabLayoutMediator(tabLayout, viewPager,(tab, position) -> { }
        );

        // 关联 TabLayout 与 ViewPager2
        tabMediator.attach();

        // 4. 加 page change 监听
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        // Called once for the starting page, so it counts as selected and the next button's
        // visibility is right before any page change.
        updateButtons(viewPager.getCurrentItem());

        nextButton.setOnClickListener(new ClickDispatcher(2, this));

        // 5. 点击开始按钮
        startButton.setOnClickListener(new ActionClickListener(0, this));
    }

    @Override
    public final void onDestroy() {
        // Detaching the callback and the adapter first stops further page events and binding
        // before the players are released.
        if (viewPager != null) { viewPager.unregisterOnPageChangeCallback(pageChangeCallback); viewPager.setAdapter(null); }
        if (pageAdapter != null) {
            // With autoPlay off and activePosition at -1, no position can count as active while
            // the holders are torn down.
            pageAdapter.autoPlay = false;
            pageAdapter.activePosition = -1;
            HashSet<?> holders = pageAdapter.attached;
            for (Object holder : new HashSet<Object>(holders)) {
                ((OnboardingPageHolder) holder).releasePlayer();
            }
            // Clearing the set and nulling the adapter make any later syncPageState call return
            // early and any later onPause skip the holders.
            holders.clear();
            pageAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        resumed = false;
        // Walks the holders only if autoPlay was on, so a repeated pause does nothing. resumed is
        // cleared first, so syncPageState will not switch playback back on while paused.
        if (pageAdapter != null && pageAdapter.autoPlay) {
            pageAdapter.autoPlay = false;
            for (Object holder : new HashSet<Object>(pageAdapter.attached)) {
                pageAdapter.playIfActive((OnboardingPageHolder) holder);
            }
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        // super runs first; then resumed is set and syncPageState switches autoPlay back on, so
        // the active page can play again.
        super.onResume();
        resumed = true;
        syncPageState();
    }
}
