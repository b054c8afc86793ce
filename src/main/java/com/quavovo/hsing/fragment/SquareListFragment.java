/*
 * Hosts a four-page swipeable pager (square, grab-sing, radio, my rooms) under a segmented title
 * bar, and keeps the tab indicator in step with both swipes and tab taps. Tab taps move the pager
 * through onMenuClick(int). Pager scroll callbacks drive the title's sliding line and tab scale,
 * using the currentPosition stored in onPageSelected. A plus button opens a drop-down with
 * create-room and feedback entries, and a search button opens SearchRoomActivity. Creating a room
 * depends on SquareManger's owned-room count; when the count is unknown, the fragment requests the
 * room list and resumes in onMyRoomsResult.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.CreateRoomEditActivity;
import com.quavovo.hsing.activity.FeedbackIdeaActivity;
import com.quavovo.hsing.activity.SearchRoomActivity;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KTVCharmItem;
import com.quavovo.hsing.model.RoomCofig;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.model.TitleLayoutModel;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SquareManger;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.SegmentedTitleLayout;
import com.quavovo.hsing.views.SquareDropDownMenu;

import java.util.ArrayList;

/**
 * Implements the pager, square-manager, title-tab and drop-down callbacks itself, so this one
 * instance is the listener handed to each of them.
 */
public class SquareListFragment extends BasicReportLazyLoadFragment implements
        ViewPager.OnPageChangeListener, SquareManger.ISquareCallback,
        SegmentedTitleLayout.IOnCheckedChangedCallback, SquareDropDownMenu.OnMenuClickListener {
    private SquareFragment squareFragment;
    private MyKroomFragment myRoomFragment;
    private SingFragment singFragment;
    private RadioFragment radioFragment;
    /**
     * Page order here must match the order of titleModels and the indices used in
     * onMenuClick(int); changing one means changing all three.
     */
    private ArrayList<BasicReportLazyLoadFragment> fragments;
    /**
     * Index of the last selected page, set in onPageSelected; onPageScrolled compares it with the
     * scrolled position to tell which way the swipe goes.
     */
    private int currentPosition = 0;
    private ArrayList<TitleLayoutModel> titleModels;
    /**
     * Offset from the previous onPageScrolled call, used to skip sudden forward jumps of more than
     * half a page.
     */
    private float lastPositionOffset;
    private SegmentedTitleLayout titleLayout;
    private SquareDropDownMenu dropDownMenu;
    private View lineView;
    /**
     * True from the create-room menu tap that had to request the room list until onMyRoomsResult
     * handles the answer.
     */
    private boolean waitingCreateRoom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleModels = new ArrayList<>();
        titleModels.add(new TitleLayoutModel(HSingApplication.getStringRes(R.string.square), R.id.square));
        titleModels.add(new TitleLayoutModel(HSingApplication.getStringRes(R.string.grab_sing), R.id.grab_sing));
        titleModels.add(new TitleLayoutModel(HSingApplication.getStringRes(R.string.radio), R.id.grab_radio));
        titleModels.add(new TitleLayoutModel(HSingApplication.getStringRes(R.string.my), R.id.my));
        titleLayout = (SegmentedTitleLayout) getView().findViewById(R.id.msg_title);
        titleLayout.setTextColors(R.color.pure_black, R.color.sound_hint_color);
        // Starts with the first title selected and routes tab changes back to this fragment.
        titleLayout.setTitles(titleModels, 0, this, R.id.square_and_myroom);
        squareFragment = new SquareFragment();
        myRoomFragment = new MyKroomFragment();
        singFragment = new SingFragment();
        radioFragment = new RadioFragment();
        fragments = new ArrayList<>();
        fragments.add(squareFragment);
        fragments.add(singFragment);
        fragments.add(radioFragment);
        fragments.add(myRoomFragment);
        viewPager = (RTLSupportViewPager) getView().findViewById(R.id.msg_viewpager);
        viewPager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(getChildFragmentManager(), fragments));
        // A limit equal to the page count keeps all four pages alive offscreen, so swiping does
        // not recreate them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
        lineView = getView().findViewById(R.id.view_line);
        getView().findViewById(R.id.iv_add).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anchors the menu to the top end of the screen, 26dp in from the edge, and reads
                // its vertical offset from the divider line's y position at click time.
                dropDownMenu.showAtLocation(getView(), Gravity.END | Gravity.TOP, ViewUtil.dp2px(26.0f), (int) (lineView.getY()));
            }
        });
        getView().findViewById(R.id.iv_serach).setVisibility(View.VISIBLE);
        ((ImageView) getView().findViewById(R.id.iv_serach)).setImageResource(R.drawable.search_room);
        getView().findViewById(R.id.iv_serach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchRoomActivity.class);
                startActivity(intent);
            }
        });
        // The plus button's listener reads dropDownMenu only when tapped, so building the menu
        // after setting the listener still works.
        initDropDownMenu();
    }

    private void initDropDownMenu() {
        ArrayList<SquareDropDownMenu.DropDownMenuItem> menuList = new ArrayList<>();
        // The ids 0 and 1 given here are the menuId values switched on in onMenuClick(View, int).
        menuList.add(new SquareDropDownMenu.DropDownMenuItem(R.drawable.square_add_create_room, R.string.create_room, 0));
        menuList.add(new SquareDropDownMenu.DropDownMenuItem(R.drawable.square_add_feedback, R.string.feedback, 1));
        dropDownMenu = SquareDropDownMenu.create(getActivity(),
                menuList, this);
        dropDownMenu.setMenuBackground(R.drawable.shape_square_menu_bg);
        dropDownMenu.setMenuWidth(ViewUtil.dp2px(128.0f));
    }


    /**
     * Registers for SquareManger results only while the fragment is visible, and unregisters when
     * it is hidden.
     */
    @Override
    protected void onVisibilityChanged(boolean visible) {
        if (visible) {
            SquareManger.getInstance().addCallback(this);
        } else {
            SquareManger.getInstance().removeCallback(this);

        }
    }

    /**
     * Maps a title tab id to its pager page; any id other than the first three selects the last
     * page, my rooms.
     */
    @Override
    public void onMenuClick(int tabId) {
        if (tabId == R.id.square) {
            viewPager.setCurrentItem(0);
        } else if (tabId == R.id.grab_sing) {
            viewPager.setCurrentItem(1);
        } else if (tabId == R.id.grab_radio) {
            viewPager.setCurrentItem(2);
        } else {
            viewPager.setCurrentItem(3);
        }
    }




    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // A zero offset means the pager has settled on position, so the title just snaps to that
        // tab.
        if (positionOffset == 0.0) {
            titleLayout.setTab(titleModels.get(position).mTitleTabId);
        } else if (currentPosition != position) {
            // A position that differs from currentPosition means a swipe back toward a lower page:
            // going from page 2 to 1, ViewPager reports position 1 with the offset falling from 1
            // toward 0.
            titleLayout.slideLineForward(currentPosition, position, positionOffset);
            titleLayout.updateTabScale(currentPosition, position, positionOffset);
        } else {
            // A rise of more than half a page in one callback returns without updating
            // lastPositionOffset, so later calls are still compared with the offset from before
            // the jump.
            if ((positionOffset - lastPositionOffset) > 0.5f)
                return;
            // Swiping forward from page 1 at offset 0.3 gives updateTabScale(1, 2, 0.7) and
            // slideLineBackward(1, 2, 0.3).
            titleLayout.updateTabScale(currentPosition, position + 1, 1 - positionOffset);
            titleLayout.slideLineBackward(currentPosition, position + 1 , positionOffset);
        }
        lastPositionOffset = positionOffset;
    }

    @Override
    public void onPageSelected(int position) {
        // Must be set before the next scroll callbacks, because they read currentPosition to
        // choose their branch.
        currentPosition = position;
        titleLayout.setTab(titleModels.get(position).mTitleTabId);
    }

    @Override
    public void reportPageView() {
        // Records this page view through ReportUtil with the screen's fixed event code.
        ReportUtil.recordClick(111);
    }

    /**
     * Handles drop-down taps: menuId 0 starts room creation, 1 opens feedback, and any other id
     * does nothing.
     */
    @Override
    public void onMenuClick(View clickView, int menuId) {
        switch (menuId) {
            case 0:
                // A count of -1 is treated as not yet loaded, 0 lets the user create a room, and
                // any other value shows the create-room tip.
                int roomCount = SquareManger.getInstance().getOwnedRoomCount();
                if (roomCount == -1) {
                    // The progress dialog stays up until onMyRoomsResult dismisses it.
                    RcProgressDialog.show(getActivity());
                    SquareManger.getInstance().requestMyRooms();
                    // This flag makes onMyRoomsResult resume the flow once the request answers.
                    waitingCreateRoom = true;
                } else if (roomCount == 0) {
                    Intent intent = new Intent(getActivity(), CreateRoomEditActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    RCToast.show(getContext(), HSingApplication.getStringRes(R.string.create_room_tips));
                }
                break;
            case 1:
                Intent intent = new Intent(getActivity(), FeedbackIdeaActivity.class);
                getActivity().startActivity(intent);
                break;
        }
    }

    @Override
    public void onMyRoomsResult(boolean successed, ArrayList<KRoom> created, ArrayList<KRoom> manage, ArrayList<KRoom> join) {
        // Continue the create-room flow that was waiting for the room list
        if (waitingCreateRoom) {
            // Cleared first, so only the first result after the menu tap continues the flow.
            waitingCreateRoom = false;
            RcProgressDialog.dismiss();
            // Re-reads the count once the request has answered, so the same three cases as the
            // menu tap apply.
            int roomCount = SquareManger.getInstance().getOwnedRoomCount();
            if (roomCount == -1) {
                // If the count is still -1, this requests again, but the flag is already cleared,
                // so that answer will not resume this flow.
                SquareManger.getInstance().requestMyRooms();
            } else if (roomCount == 0) {
                Intent intent = new Intent(getActivity(), CreateRoomEditActivity.class);
                getActivity().startActivity(intent);
            } else {
                RCToast.show(getContext(), HSingApplication.getStringRes(R.string.create_room_tips));
            }
        }
    }

    /**
     * The remaining square results are not used by this screen and are ignored.
     */
    @Override
    public void onRecommendRoomsResult(boolean success, ArrayList<HotRoomItem> rooms, int index) {

    }

    @Override
    public void onRoomBaseConfigResult(boolean success, ArrayList<RoomTypeItem> roomTypes, ArrayList<RoomCofig> roomConfigs) {

    }

    @Override
    public void onRecommendUsersResult(boolean success, ArrayList<HotRoomItem> items) {

    }

    @Override
    public void onRankCarouselResult(boolean success, ArrayList<KTVCharmItem> items) {

    }

    @Override
    public void onRoomTypesResult(boolean success, ArrayList<RoomTypeItem> roomTypes) {

    }

    @Override
    public void onCreateRoomResult(boolean success, int roomId, int resultCode) {

    }


}
