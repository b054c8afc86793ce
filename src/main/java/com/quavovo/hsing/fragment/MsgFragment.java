/*
 * Hosts two pages, a message list and a friends list, in a view pager under a segmented title bar,
 * and keeps the two in step in both directions. Tapping a title calls onMenuClick to move the
 * pager. Pager scroll and selection callbacks move and scale the bar's tab indicator. Visibility
 * changes are forwarded to both child pages, and a search icon opens SearchUserActivity.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.SearchUserActivity;
import com.quavovo.hsing.model.TitleLayoutModel;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.NoSmoothViewPager;
import com.quavovo.hsing.views.SegmentedTitleLayout;

import java.util.ArrayList;

public class MsgFragment extends BasicReportLazyLoadFragment implements ViewPager.OnPageChangeListener, SegmentedTitleLayout.IOnCheckedChangedCallback{
    private SegmentedTitleLayout titleLayout; //标题
    private NoSmoothViewPager contentViewPager;

    private MsgListFragment msgListFragment;
    private ContactsFriendsFragment contactsFragment;
    private ArrayList<BasicReportLazyLoadFragment> pageFragments;
    /**
     * Holds the page last reported by onPageSelected, and onPageScrolled compares it with the
     * scroll position to choose how to animate the tab bar.
     */
    private int currentPage = 0;
    /**
     * The index of each title model must match the page index in pageFragments, because the pager
     * callbacks look up the tab by page position.
     */
    private ArrayList<TitleLayoutModel> titleModels;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        titleModels = new ArrayList<TitleLayoutModel>();
        titleModels.add(new TitleLayoutModel(HSingApplication.getStringRes(R.string.news), R.id.radio_msg));
        titleModels.add(new TitleLayoutModel(HSingApplication.getStringRes(R.string.friend), R.id.radio_friends));

        titleLayout = (SegmentedTitleLayout) getView().findViewById(R.id.msg_title);
        titleLayout.setTextColors(R.color.pure_black, R.color.sound_hint_color);
        titleLayout.setTitles(titleModels, 0, this, R.id.radio_msg);

        msgListFragment  = new MsgListFragment();
        contactsFragment  = new ContactsFriendsFragment();

        pageFragments = new ArrayList<BasicReportLazyLoadFragment>();
        pageFragments.add(msgListFragment);
        pageFragments.add(contactsFragment);

        contentViewPager = (NoSmoothViewPager) getView().findViewById(R.id.msg_viewpager);
        contentViewPager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(getChildFragmentManager(), pageFragments));
        // The limit equals the page count, so both child pages stay created while the user
        // switches between them.
        contentViewPager.setOffscreenPageLimit(pageFragments.size());
        contentViewPager.setOnPageChangeListener(this);

        contentViewPager.setCurrentItem(0);

        getView().findViewById(R.id.iv_serach).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.iv_serach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchUserActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        // Both children get the same flag whether or not they are the page in front.
        msgListFragment.onVisibilityChanged(visible);
        contactsFragment.onVisibilityChanged(visible);
    }


    @Override
    public void onMenuClick(int menuKey) {
        // Every key other than the message tab selects page 1.
        if(menuKey == R.id.radio_msg){
            contentViewPager.setCurrentItem(0);
        }else{
            contentViewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onPageScrolled(int position, float v, int offset) {
        // An offset of 0 means the pager has settled on a page, so the tab snaps to it. When
        // position differs from currentPage, the drag runs from currentPage to position. Otherwise
        // it runs from currentPage toward position + 1. For example, with currentPage 0 and offset
        // 0.3, the tab scale is updated with (0, 1, 0.7) and the line slides with (0, 1, 0.3).
        if (v == 0) {
            this.titleLayout.setTab(this.titleModels.get(position).mTitleTabId);
        } else if (this.currentPage != position) {
            this.titleLayout.slideLineForward(this.currentPage, position, v);
            this.titleLayout.updateTabScale(this.currentPage, position, v);
        } else {
            this.titleLayout.updateTabScale(this.currentPage, position + 1, 1.0F - v);
            this.titleLayout.slideLineBackward(this.currentPage, position + 1, v);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        titleLayout.setTab(titleModels.get(position).mTitleTabId);
    }

    @Override
    public void reportPageView() {
        ReportUtil.recordClick(111);
    }
}
