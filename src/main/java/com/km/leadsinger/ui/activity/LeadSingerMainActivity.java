/*
 * Hosts the lead singer home screen. It has a four-tab pager that changes pages only when a tab is
 * tapped, a button that opens the recording screen, and a rules item that opens a web page.
 * Fragments and titles are built in matching order, and the titles are reversed for right-to-left
 * languages. The rules item is added in onCreateOptionsMenu, which inflates into the layout's
 * ActionMenuView rather than into the menu the system passes in.
 */
package com.km.leadsinger.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.ActionMenuView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.km.leadsinger.ui.fragment.JudgeFragment;
import com.km.leadsinger.ui.fragment.MonthRankFragment;
import com.km.leadsinger.ui.fragment.MyLeadSingerFragment;
import com.km.leadsinger.ui.fragment.NewestFragment;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.views.SlidingTabScaleLayout;
import com.quavovo.hsing.views.NoScrollViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LeadSingerMainActivity extends BasicActivity implements View.OnClickListener {

    /**
     * A menu view taken from the layout; it holds the rules item instead of the standard options
     * menu.
     */
    ActionMenuView actionMenu;
    NoScrollViewPager viewPager;
    SlidingTabScaleLayout tabLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lead_singer_activity_main);
        initTitle(R.string.lead_singer, true);

        actionMenu = (ActionMenuView) findViewById(R.id.action);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        tabLayout = (SlidingTabScaleLayout) findViewById(R.id.tabLayout);

        TextView makeLeadSinger = (TextView) findViewById(R.id.makeLeadSinger);
        makeLeadSinger.setText(HSingApplication.getStringRes(R.string.lead_singer_make));
        makeLeadSinger.setOnClickListener(this);

        // Page order is judge, month rank (shown under the hot title), newest and mine, and the
        // titles below must keep the same indexes.
        final ArrayList<BasicReportLazyLoadFragment> fragmentList = new ArrayList<>();
        fragmentList.add(JudgeFragment.newInstance());
        fragmentList.add(MonthRankFragment.newInstance());
        fragmentList.add(NewestFragment.newInstance());
        fragmentList.add(MyLeadSingerFragment.newInstance());

        viewPager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(getSupportFragmentManager(), fragmentList));

        final List<String> titles = new ArrayList<>();
        titles.add(HSingApplication.getStringRes(R.string.judge));
        titles.add(HSingApplication.getStringRes(R.string.hot));
        titles.add(HSingApplication.getStringRes(R.string.newest));
        titles.add(HSingApplication.getStringRes(R.string.lead_singer_my));
        
        if (Constants.isRtlLanguage()) {
            Collections.reverse(titles);
        }

        tabLayout.setTabTextSizes(17f, 15f);
        tabLayout.setSnapOnTabClick(true);
        tabLayout.setViewPager(viewPager, titles.toArray(new String[titles.size()]));
        // Swiping is turned off after binding, so pages change only when a tab is tapped.
        viewPager.setScroll(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are inflated into actionMenu's own menu, so the menu parameter is left for the
        // base class when super is called.
        getMenuInflater().inflate(R.menu.menu_title, actionMenu.getMenu());

        actionMenu.getMenu().findItem(R.id.action_title).setTitle(HSingApplication.getStringRes(R.string.regulation));
        actionMenu.getMenu().findItem(R.id.action_title).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Opens the rules page in a web view, with the regulation text as its toolbar
                // title and Constants.singerRuleUrl as the address, started as a new task.
                Intent intent = new Intent(getActivity2(),
                        BaseWebViewActivity.class);
                intent.putExtra("actionbar_title", HSingApplication.getStringRes(R.string.regulation));
                intent.putExtra("base_webview_url", Constants.singerRuleUrl);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startActivitySafely(getActivity2(), intent);

                // Returning false leaves the click unconsumed, so Android continues its normal
                // menu item handling.
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.makeLeadSinger: {
                // Unlike the challenge button on the details screen, this launch attaches no song
                // extra.
                Intent intent = new Intent(getActivity2(), LeadSingerVoiceActivity.class);
                ActivityUtil.startActivitySafely(getActivity2(), intent);
            }
            break;

            default:
                break;
        }
    }
}
