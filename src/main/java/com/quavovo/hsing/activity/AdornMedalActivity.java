/*
 * Lets the user see three medal slots and choose a medal to wear in each. On create it binds the
 * slot views, subscribes to the event bus with -120, and asks MedalUtil for the user's full medal
 * list behind a loading dialog. Each onStart and each -120 event asks for the slot states again.
 * MedalUtil answers through the MedalCallback methods: onMedalListLoaded refills the shared medals
 * list, and onMedalSlotsLoaded paints each slot as locked, empty or wearing a medal, then closes
 * the dialog. Tapping a slot or its change label collects the ids worn in the other two slots from
 * medals and opens the medal popup without them.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.MedalSlot;
import com.quavovo.hsing.model.NewMedal;
import com.quavovo.hsing.model.NewMedalDetail;
import com.quavovo.hsing.utils.MedalUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.popwindow.MedalListPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 勋章装备活动
 *
 */
public class AdornMedalActivity extends BasicActivity implements View.OnClickListener,
        EventBus.EventSubscriber, MedalUtil.MedalCallback {

    /**
     * Image for each of the three slots, set in onMedalSlotsLoaded: a worn medal's picture, a
     * placeholder when the slot is unlocked but empty, or the lock picture.
     */
    private ImageView slot1Image, slot2Image, slot3Image;
    /**
     * Status label under each slot. Its text also acts as state, because onClick treats a slot 2
     * or 3 label that still reads the unlock string as locked.
     */
    private TextView unlockSlot1Text, unlockSlot2Text, unlockSlot3Text;
    private TextView adorn1Text, adorn1ChangeText;
    private TextView adorn2Text, adorn2ChangeText;
    private TextView adorn3Text, adorn3ChangeText;

    private View topLayout;

    /**
     * Popup listing medals to wear. It is created once in onRecordStop, shown by showAdornPopup,
     * and dismissed and cleared in onDestroy.
     */
    private MedalListPopupWindow medalListPopup;
    /**
     * Every medal of the user as last delivered to onMedalListLoaded. Each entry's slot and id
     * strings are parsed as integers in onClick and showAdornPopup.
     */
    private List<NewMedal> medals;

    private RcConfirmDialog confirmDialog;
    /**
     * Shown while the first data loads and dismissed in onMedalSlotsLoaded.
     */
    private LoadingDialog loadingDialog3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adorn_medal);
        ToolBarUtil.setTitleResWithListener(this.getToolbar(), this, R.string.madals_adorn, navigationClickListener);
        // -120 is the event id onEvent reacts to by reloading the slots; the matching unsubscribe
        // is in onDestroy.
        EventBus.getInstance().subscribe(this, -120);
        // Order matters: onRecordStart creates the medals list and loadingDialog3, and
        // onInputStateChanged and its callback both use them.
        onRecordStart();
        onInputStateChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (medalListPopup != null) {
            medalListPopup.dismiss();
            medalListPopup = null;
        }
        // Unsubscribing stops the bus from calling onEvent, and through it MedalUtil, for a
        // destroyed activity.
        EventBus.getInstance().unsubscribe(this);

    }

    /**
     * Binds the slot views, gives every label its starting text and wires the click targets. The
     * unlock label of slot 1 gets text here but no listener. Ends by creating the popup, the medal
     * list and the loading dialog.
     */
    private void onRecordStart() {
        slot1Image = (ImageView) findViewById(R.id.iv_medal_slot1);
        slot2Image = (ImageView) findViewById(R.id.iv_medal_slot2);
        slot3Image = (ImageView) findViewById(R.id.iv_medal_slot3);

        unlockSlot1Text = (TextView) findViewById(R.id.tv_unlock_medal_slot1);
        // Every slot starts labelled with the unlock string until onMedalSlotsLoaded relabels the
        // unlocked ones.
        unlockSlot1Text.setText(HSingApplication.getStringRes(R.string.unlock));
        unlockSlot2Text = (TextView) findViewById(R.id.tv_unlock_medal_slot2);
        unlockSlot2Text.setText(HSingApplication.getStringRes(R.string.unlock));
        unlockSlot3Text = (TextView) findViewById(R.id.tv_unlock_medal_slot3);
        unlockSlot3Text.setText(HSingApplication.getStringRes(R.string.unlock));
        slot1Image.setOnClickListener(this);
        slot2Image.setOnClickListener(this);
        slot3Image.setOnClickListener(this);
        unlockSlot2Text.setOnClickListener(this);
        unlockSlot3Text.setOnClickListener(this);

        adorn1Text = (TextView) findViewById(R.id.tv_adorn1);
        adorn1Text.setText(HSingApplication.getStringRes(R.string.medal) + "1");
        adorn1ChangeText = (TextView) findViewById(R.id.tv_adorn1_change);
        adorn1ChangeText.setText(HSingApplication.getStringRes(R.string.adorn_change));
        adorn1ChangeText.setOnClickListener(this);

        adorn2Text = (TextView) findViewById(R.id.tv_adorn2);
        adorn2Text.setText(HSingApplication.getStringRes(R.string.medal) + "2");
        adorn2ChangeText = (TextView) findViewById(R.id.tv_adorn2_change);
        adorn2ChangeText.setText(HSingApplication.getStringRes(R.string.adorn_change));
        adorn2ChangeText.setOnClickListener(this);

        adorn3Text = (TextView) findViewById(R.id.tv_adorn3);
        adorn3Text.setText(HSingApplication.getStringRes(R.string.medal) + "3");
        adorn3ChangeText = (TextView) findViewById(R.id.tv_adorn3_change);
        adorn3ChangeText.setText(HSingApplication.getStringRes(R.string.adorn_change));
        adorn3ChangeText.setOnClickListener(this);
        onRecordStop();
        loadingDialog3=new LoadingDialog(this);

        topLayout=findViewById(R.id.ll_top);
    }

    private void onRecordStop() {
        // The null check makes a repeated call keep the existing popup and list instead of
        // replacing them.
        if (medalListPopup == null) {
            medalListPopup = new MedalListPopupWindow(this);
            medals = new ArrayList<NewMedal>();
        }

    }

    /**
     * Does nothing while the popup is already up. oldId1 and oldId2 are the ids worn in the other
     * two slots, or 0 when a slot is empty. The popup gets a fresh list of the remaining medals
     * and the slot it will fill. Example: with medals 5, 7 and 9, and 7 and 9 passed in, only
     * medal 5 is listed.
     */
    private void showAdornPopup(int slot, int oldId1, int oldId2) {
        if (medalListPopup != null && !medalListPopup.isShowing()) {
            //取出非当前戴的勋章
            ArrayList<NewMedal> medals1 = new ArrayList<NewMedal>();
            for (int i = 0; i < medals.size(); i++) {
                // Integer.parseInt throws NumberFormatException if an id is not a decimal integer.
                if (Integer.parseInt(medals.get(i).getId()) != oldId1 && Integer.parseInt(medals.get(i).getId()) != oldId2 ) {
                    medals1.add(medals.get(i));
                }
            }
            medalListPopup.setMedals(medals1);
            medalListPopup.setSlotIndex(slot);
            medalListPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Shows the loading dialog, then requests the full medal list for the current uid; the reply
     * arrives in onMedalListLoaded.
     */
    private void onInputStateChanged() {
        loadingDialog3.show();
        MedalUtil.getUserMedalListAll(HSingApplication.getInstance().getUid(),this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground, so the slot states are fetched again after
        // coming back from another screen.
        MedalUtil.getUserMedalSlot(this);
    }


    @Override
    public void onMedalListLoaded(ArrayList<NewMedal> data) {
        // Clearing and refilling in place keeps the same list object that onClick and
        // showAdornPopup read.
        medals.clear();
        medals.addAll(data);
    }

    @Override
    public void onUnAdornSuccess(int slotIndex, int medalId) {

    }

    @Override
    public void onAdornSuccess(int slotIndex, int medalId) {

    }

    @Override
    public void onMedalDetailListLoaded(ArrayList<NewMedalDetail> data) {
    }

    @Override
    public void onAdornMedalInfoLoaded(boolean success, ArrayList<NewMedal> medals, int wealth_level, int popularity, int title_level, String vip, String theme, int announcement_level) {

    }

    @Override
    public void onMedalSlotsLoaded(List<MedalSlot> slots) {
        // A reply can arrive after finish(). Returning early avoids touching the dialog and views
        // at that point.
        if (isFinishing()) {
            return;
        }
        loadingDialog3.dismiss();


                // Slots are matched by their slot number, not by list position, so the order of
                // the reply does not matter and numbers other than 1 to 3 are skipped. Lock 0
                // means unlocked: the label turns blue, and the image shows the medal from its URL
                // when medal_id is above 0, or the placeholder otherwise. Any other lock value
                // shows the lock image.
                for (int i = 0; i < slots.size(); i++) {
                    MedalSlot slot = slots.get(i);

                    if (slot.getSlot() == 1) {
                        if (slot.getLock() == 0) {
                            // An open slot 1 uses the default label; open slots 2 and 3 use the
                            // go_on label.
                            unlockSlot1Text.setText(HSingApplication.getStringRes(R.string.default_text));
                            unlockSlot1Text.setTextColor(Color.parseColor("#1F7EFF"));
                            unlockSlot1Text.setBackgroundResource(R.drawable.shape_r30_p100_blue_stroke);
                            if (slot.getMedal_id() > 0) {
                                //已戴上勋章
                                ImageLoader.getInstance().displayImage(slots.get(i).getUrl(), slot1Image);

                            } else {
                                //已解锁，但是木有戴上勋章
                                slot1Image.setImageResource(R.drawable.replacement);

                            }
                        } else {
                            //部位被锁
                            slot1Image.setImageResource(R.drawable.unlock);
                            unlockSlot1Text.setVisibility(View.VISIBLE);

                        }

                    } else if (slot.getSlot() == 2) {
                        if (slot.getLock() == 0) {
                            unlockSlot2Text.setText(HSingApplication.getStringRes(R.string.go_on));
                            unlockSlot2Text.setTextColor(Color.parseColor("#1F7EFF"));
                            unlockSlot2Text.setBackgroundResource(R.drawable.shape_r30_p100_blue_stroke);
                            if (slot.getMedal_id() > 0) {
                                //已戴上勋章
                                ImageLoader.getInstance().displayImage(slots.get(i).getUrl(), slot2Image);

                            } else {
                                //已解锁，但是木有戴上勋章
                                slot2Image.setImageResource(R.drawable.replacement);

                            }

                        } else {
                            //部位被锁
                            slot2Image.setImageResource(R.drawable.unlock);
                            // Restores the unlock text that onClick compares against to keep a
                            // locked slot 2 closed; slot 3 below does the same.
                            unlockSlot2Text.setText(HSingApplication.getStringRes(R.string.unlock));
                            unlockSlot2Text.setTextColor(Color.WHITE);
                            unlockSlot2Text.setBackgroundResource(R.drawable.shape_medal_unlock);
                        }

                    } else if (slot.getSlot() == 3) {
                        if (slot.getLock() == 0) {
                            unlockSlot3Text.setText(HSingApplication.getStringRes(R.string.go_on));
                            unlockSlot3Text.setTextColor(Color.parseColor("#1F7EFF"));
                            unlockSlot3Text.setBackgroundResource(R.drawable.shape_r30_p100_blue_stroke);
                            if (slot.getMedal_id() > 0) {
                                //已戴上勋章
                                ImageLoader.getInstance().displayImage(slots.get(i).getUrl(), slot3Image);

                            } else {
                                //已解锁，但是木有戴上勋章
                                slot3Image.setImageResource(R.drawable.replacement);

                            }
                        } else {
                            //部位被锁
                            slot3Image.setImageResource(R.drawable.unlock);

                            unlockSlot3Text.setText(HSingApplication.getStringRes(R.string.unlock));
                            unlockSlot3Text.setTextColor(Color.WHITE);
                            unlockSlot3Text.setBackgroundResource(R.drawable.shape_medal_unlock);
                        }

                    }

                }


    }

    /**
     * Slot images and change labels open the medal popup for their slot, and the unlock labels
     * show a not-open toast. For the chosen slot, a loop collects the medal ids worn in the other
     * two slots. For example, tapping slot 2 with medals in slots 1 and 3 puts those two ids in
     * oldMedal1 and oldMedal2.
     */
    @Override
    public void onClick(View v) {

        boolean isShowPopup = false;

        int slot = 0;
          int oldMedal1=0;
        int oldMedal2=0;

        Intent intent = new Intent(this, BaseWebViewActivity.class);

        switch (v.getId()) {
            case R.id.iv_medal_slot1:
            case R.id.tv_adorn1_change:

                // Slot 1 opens without any check on its label.
                isShowPopup = true;
                slot = 1;

                //倾向于取出玩家当前戴3个勋章的id，用于装戴时的排除弹窗处理
            for (int i = 0; i < medals.size(); i++) {

                    if (Integer.parseInt(medals.get(i).getSlot()) == 2) {
                        oldMedal1 = Integer.parseInt(medals.get(i).getId());
                    } else if (Integer.parseInt(medals.get(i).getSlot()) == 3) {
                        oldMedal2 = Integer.parseInt(medals.get(i).getId());
                    }
                }


                break;
            case R.id.tv_unlock_medal_slot1:
                RCToast.show(this,HSingApplication.getStringRes(R.string.not_open));
                break;
            case R.id.iv_medal_slot2:
            case R.id.tv_adorn2_change:
                isShowPopup = true;
                slot = 2;

                // A label still equal to the unlock string marks the slot as locked, so the click
                // ends without a popup.
                if (unlockSlot2Text.getText().equals(HSingApplication.getStringRes(R.string.unlock))) {
                    return;
                }
                //倾向于取出玩家当前戴3个勋章的id，用于装戴时的排除弹窗处理
                for (int i = 0; i < medals.size(); i++) {
                    if (Integer.parseInt(medals.get(i).getSlot()) == 1) {
                        oldMedal1= Integer.parseInt(medals.get(i).getId());
                    } else if (Integer.parseInt(medals.get(i).getSlot()) == 3) {
                        oldMedal2 = Integer.parseInt(medals.get(i).getId());
                    }
                }
                break;
            case R.id.tv_unlock_medal_slot2:
                RCToast.show(this,HSingApplication.getStringRes(R.string.not_open));
                break;

            case R.id.iv_medal_slot3:
            case R.id.tv_adorn3_change:

                isShowPopup = true;
                slot = 3;

                if (unlockSlot3Text.getText().equals(HSingApplication.getStringRes(R.string.unlock))) {
                    return;
                }

                //倾向于取出玩家当前戴3个勋章的id，用于装戴时的排除弹窗处理
                for (int i = 0; i < medals.size(); i++) {
                if (Integer.parseInt(medals.get(i).getSlot()) == 1) {
                    oldMedal1= Integer.parseInt(medals.get(i).getId());
                } else if (Integer.parseInt(medals.get(i).getSlot()) == 2) {
                    oldMedal2 = Integer.parseInt(medals.get(i).getId());
                }
                }

                break;
            case R.id.tv_unlock_medal_slot3:
                RCToast.show(this,HSingApplication.getStringRes(R.string.not_open));
                break;
        }

        // Only the slot cases set isShowPopup; toast cases and unmatched ids end here.
        if (isShowPopup) {
            showAdornPopup(slot,oldMedal1,oldMedal2);
        }

    }

    @Override
    public void onEvent(EventBus.Event arg0) {
        // Only event -120, the id subscribed in onCreate, triggers a reload of the slot states.
        if (arg0.eventId == -120) {
            MedalUtil.getUserMedalSlot(this);

        }
    }


}
