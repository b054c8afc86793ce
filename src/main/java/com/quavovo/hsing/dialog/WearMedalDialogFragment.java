/*
 * Lets the user choose which medals to wear in slot 1 and slot 2, then saves the choice.
 * applyWornMedals fills the two slot images from the medals already worn. It may be called before
 * the view exists, in which case onViewCreated applies it later. Taps on either list page go to
 * onMedalClick, which edits the shared medals list, updates a slot image and leaves a Boolean
 * marker in that image's plain tag: true to wear, false to remove. Save sends one MedalUtil
 * request per marked slot, and each success callback clears its marker and closes the dialog once
 * both markers are clear.
 */
package com.quavovo.hsing.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import common.app.util.helper.LabelTextBinder;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.compat.UtilsCompat;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;
import com.quavovo.hsing.fragment.WearMedalListFragment;
import com.quavovo.hsing.model.MedalSlot;
import com.quavovo.hsing.model.NewMedal;
import com.quavovo.hsing.model.NewMedalDetail;
import com.quavovo.hsing.utils.MedalUtil;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 佩戴勋章弹窗
 */
public class WearMedalDialogFragment extends BaseBottomDialogFrament implements View.OnClickListener, MedalUtil.MedalCallback, WearMedalListFragment.OnMedalClickListener {

    /**
     * Slot (1 or 2) that the next newly worn medal goes into. applyWornMedals sets it from the
     * worn slots, onMedalClick alternates it after each wear, and a removal sets it to the slot
     * just freed.
     */
    public int slotIndex;
    //槽1勋章
    public int medalIdSlotOne = 0;
    //槽2勋章
    public int medalIdSlotTwo = 0;
    /**
     * Each slot image carries two tags. The keyed R.id.medal_id tag holds the medal id worn when
     * the dialog was filled. The plain tag is the pending marker (true wear, false remove, null
     * nothing pending) that onClick and the success callbacks read.
     */
    public ImageView wearImageOne;
    public ImageView wearImageTwo;
    public TextView saveView;
    public SegmentTabLayout tabLayout;
    public RTLSupportViewPager viewPager;
    public ArrayList<NewMedal> wornMedals;
    public WearMedalListFragment firstListFragment;
    public WearMedalListFragment secondListFragment;
    /**
     * Shared list that onMedalClick edits in place and hands to both list pages; getMedals returns
     * it.
     */
    public ArrayList<NewMedal> medals;

    public WearMedalDialogFragment(){

    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wear_medal_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tapping this view closes the dialog without sending any wear or remove request.
        view.findViewById(R.id.ll).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
      
                WearMedalDialogFragment.this.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        wearImageOne = view.findViewById(R.id.iv_wear1);
        wearImageTwo = view.findViewById(R.id.iv_wear2);
        saveView = view.findViewById(R.id.tv_wear);
        saveView.setText(HSingApplication.getStringRes(R.string.save));
        saveView.setOnClickListener(this);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        // Both pages are the same list fragment, told apart only by bundle_type 0 or 1. Both
        // report clicks to this dialog, so a medal chosen on either page fills the same two slots.
        final ArrayList<BasicReportLazyLoadFragment> fragments = new ArrayList<>();
        firstListFragment = new WearMedalListFragment();
        Bundle firstBundle = new Bundle();
        firstBundle.putInt("bundle_type", 0);
        firstListFragment.setArguments(firstBundle);
        firstListFragment.medalClickListener = this;
        fragments.add(firstListFragment);
        secondListFragment = new WearMedalListFragment();
        Bundle secondBundle = new Bundle();
        secondBundle.putInt("bundle_type", 1);
        secondListFragment.setArguments(secondBundle);
        secondListFragment.medalClickListener = this;
        fragments.add(secondListFragment);

        RTLSupportedFragmentStatePagerAdapter adapter = new RTLSupportedFragmentStatePagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        final ArrayList<String> tabTitles = new ArrayList<>();
        tabTitles.add(HSingApplication.getStringRes(R.string.grab_the_wheat));
        tabTitles.add(HSingApplication.getStringRes(R.string.meadl_type5));
        tabLayout.setTabData(tabTitles.toArray(new String[tabTitles.size()]));
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab and pager keep each other in step, and clampIndex keeps the position within
                // the two tab titles before it is used.
                final int fixedPosition = UtilsCompat.clampIndex(position, tabTitles.size());
                viewPager.setCurrentItem(fixedPosition, true);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                final int fixedPosition = UtilsCompat.clampIndex(position, tabTitles.size());
                tabLayout.setCurrentTab(fixedPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // applyWornMedals may have run before these views existed and stopped early, so the stored
        // list is applied now.
        if(wornMedals != null){
            applyWornMedals(wornMedals);
        }
        viewPager.setCurrentItem(0);
    }

    public void applyWornMedals(ArrayList<NewMedal> medals){
        this.wornMedals = medals;

        // Before onViewCreated the list is only stored, and the image work is done later.
        if(wearImageOne == null || wearImageTwo == null){
            return;
        }
        //默认等待配戴为1号槽
        slotIndex = 1;
        wearImageOne.setImageResource(R.drawable.medal_min_def);
        wearImageTwo.setImageResource(R.drawable.medal_min_def);
        HashSet<Integer> slotSet = new HashSet<>();
        // When both slots are worn, slotIndex ends at the value set by the later entry. For
        // example, slot 1 then slot 2 gives 1, while slot 2 then slot 1 gives 2.
        for (int i = 0; i < medals.size(); i++) {
            NewMedal medal = medals.get(i);
            int slotPosition = Utils.parseIntSafe(medal.getSlot());
            slotSet.add(slotPosition);
            //槽1已有勋章
            if(slotPosition == 1){
                //默认等待配戴为2号槽
                slotIndex = 2;
                // Integer.parseInt throws NumberFormatException if the id is not numeric.
                medalIdSlotOne = Integer.parseInt(medal.getId());
                wearImageOne.setTag(R.id.medal_id,medalIdSlotOne);
                ImageLoader.Holder.INSTANCE.loader.displayImage(medal.getUrl(), wearImageOne);
            }
            //槽2已有勋章
            else if(slotPosition == 2){
                //默认等待配戴为1号槽
                slotIndex = 1;
                medalIdSlotTwo = Integer.parseInt(medal.getId());
                wearImageTwo.setTag(R.id.medal_id,medalIdSlotTwo);
                ImageLoader.Holder.INSTANCE.loader.displayImage(medal.getUrl(), wearImageTwo);
            }

        }


    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        // Only slots with a Boolean marker send a request. A wear uses the id chosen in
        // onMedalClick, and a removal uses the id kept in the keyed tag. With neither marker set,
        // no request is sent and the dialog stays open.
        ReportUtil.recordClick(493);
        if(wearImageOne.getTag() != null && (wearImageOne.getTag() instanceof Boolean)){
            //配戴操作
            if(((boolean)wearImageOne.getTag())){
                MedalUtil.adornMedal(1, medalIdSlotOne, this);
            }else {
                //卸下操作
                if(wearImageOne.getTag(R.id.medal_id) != null && (wearImageOne.getTag(R.id.medal_id) instanceof Integer)) {
                    int medalId = (int) wearImageOne.getTag(R.id.medal_id);
                    MedalUtil.unAdornMedal(1,medalId,this);
                }
            }
        }
        if(wearImageTwo.getTag() != null && (wearImageTwo.getTag() instanceof Boolean)){
            //配戴操作
            if(((boolean)wearImageTwo.getTag())){
                MedalUtil.adornMedal(2, medalIdSlotTwo, this);
            }else {
                //卸下操作
                if(wearImageTwo.getTag(R.id.medal_id) != null && (wearImageTwo.getTag(R.id.medal_id) instanceof Integer)) {
                    int medalId = (int) wearImageTwo.getTag(R.id.medal_id);
                    MedalUtil.unAdornMedal(2, medalId, this);
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onAdornMedalInfoLoaded(boolean result, ArrayList<NewMedal> medals, int page, int pageSize, int total, String nextPage, String rankMoney, int rank) {

    }

    @Override
    public void onMedalListLoaded(ArrayList<NewMedal> medals) {

    }

    @Override
    public void onMedalDetailListLoaded(ArrayList<NewMedalDetail> medalDetails) {

    }

    /**
     * A marker is cleared only when it is a pending wear for the slot that succeeded. A pending
     * removal on the other slot therefore keeps the dialog open until its own callback arrives. A
     * slot that never had a marker already counts as done for the dismiss check.
     */
    @Override
    public void onAdornSuccess(int slot, int medalId) {
        //该槽配戴完成，清除标记
        if(wearImageOne.getTag() != null && (wearImageOne.getTag() instanceof Boolean) && ((boolean)wearImageOne.getTag()) && slot == 1){
            wearImageOne.setTag(null);
        }
        //该槽配戴完成，清除标记
        if(wearImageTwo.getTag() != null && (wearImageTwo.getTag() instanceof Boolean) && ((boolean)wearImageTwo.getTag()) && slot == 2){
            wearImageTwo.setTag(null);
        }
        //通知我的勋章更新勋章状态
        LabelTextBinder.postEvent(-120, EventBus.getInstance());
        //两个槽都已处理完成
        if(wearImageOne.getTag() == null && wearImageTwo.getTag() == null){
            dismiss();
        }
    }

    /**
     * Returns the same list instance that onMedalClick edits, not a copy.
     */
    @Override
    public List<NewMedal> getMedals() {
        return medals;
    }

    /**
     * Mirrors onAdornSuccess but clears only a false marker, so each success callback settles just
     * its own kind of operation.
     */
    @Override
    public void onUnAdornSuccess(int slot, int medalId) {
        //该槽卸下完成，清除标记
        if(wearImageOne.getTag() != null && (wearImageOne.getTag() instanceof Boolean) && (!((boolean)wearImageOne.getTag())) && slot == 1){
            wearImageOne.setTag(null);
        }
        //该槽卸下完成，清除标记
        if(wearImageTwo.getTag() != null && (wearImageTwo.getTag() instanceof Boolean) && (!((boolean)wearImageTwo.getTag())) && slot == 2){
            wearImageTwo.setTag(null);
        }
        //通知我的勋章更新勋章状态
        LabelTextBinder.postEvent(-120, EventBus.getInstance());
        //两个槽都已处理完成
        if(wearImageOne.getTag() == null && wearImageTwo.getTag() == null){
            dismiss();
        }
    }

    @Override
    public void onMedalSlotsLoaded(List<MedalSlot> slots) {

    }

    /**
     * A medal counts as a new wear when its slot is "0" or its id matches neither slot id;
     * otherwise it is being removed. For example, with slotIndex 1 and medal id 7 at slot "0": id
     * 7 gets slot "1", whichever medal held slot "1" is set to "0", medalIdSlotOne becomes 7, slot
     * 1's marker becomes true and slotIndex becomes 2.
     */
    @Override
    public void onMedalClick(NewMedal medal) {
        //slotIndex 为下一次配戴使用的槽位
        if(medal.getSlot().equals("0") || (Integer.parseInt(medal.getId()) != medalIdSlotOne && Integer.parseInt(medal.getId()) != medalIdSlotTwo)){//配戴
            final String upSlot = slotIndex + "";
            // Resetting the previous holder of the target slot keeps the list from showing two
            // medals in that slot.
            for (int i = 0; i < medals.size(); i++) {
                if (medal.getId().equals((medals.get(i).getId()))) {
                    medals.get(i).setSlot(upSlot);
                } else if (upSlot.equals(medals.get(i).getSlot())) {
                    medals.get(i).setSlot("0");
                }
            }

            int medalId = Integer.parseInt(medal.getId());
            String url = medal.getUrl();
            switch (slotIndex){
                case 1:
                {
                    medalIdSlotOne = medalId;
                    ImageLoader.Holder.INSTANCE.loader.displayImage(url, wearImageOne);
                    wearImageOne.setTag(true);
                    slotIndex = 2;
                    break;
                }
                case 2:
                {
                    medalIdSlotTwo = medalId;
                    ImageLoader.Holder.INSTANCE.loader.displayImage(url, wearImageTwo);
                    wearImageTwo.setTag(true);
                    slotIndex = 1;
                    break;
                }
            }

        }else {//卸下
            // The removed medal's old slot becomes slotIndex, so the next wear fills the slot just
            // freed. If no entry matches, slotIndex keeps its value and that slot is the one
            // cleared below.
            for (int i = 0; i < medals.size(); i++) {
                if (medals.get(i).getId().equals(medal.getId())) {
                    slotIndex = Integer.parseInt((medals.get(i).getSlot()));//保存当前slot的值，后面操作要用到
                    medals.get(i).setSlot("0");
                }
            }

            int medalId = Integer.parseInt(medal.getId());
            if(slotIndex == 1){
                medalIdSlotOne = medalId;
                wearImageOne.setImageResource(R.drawable.medal_min_def);
                wearImageOne.setTag(false);
            }else if(slotIndex == 2){
                medalIdSlotTwo = medalId;
                wearImageTwo.setImageResource(R.drawable.medal_min_def);
                wearImageTwo.setTag(false);
            }

        }
        // Both pages get the edited list so their worn states match the slot images.
        secondListFragment.updateMedalList(medals);
        firstListFragment.updateMedalList(medals);


    }
}
