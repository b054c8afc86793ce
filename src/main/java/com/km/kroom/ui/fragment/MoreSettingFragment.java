/*
 * Builds the bottom sheet of room extras: a horizontal strip of activity entries and a five-column
 * grid of tool buttons. Each grid item carries an action id that the private onClick switches on.
 * onViewCreated picks the tools from the sound flag, the room's bgm availability, the user's
 * canHandle and isOwner checks, the room type, and the room's password and mic mode. On either
 * path it then asks KRoomManager for activity games and refills the strip with the magic chest
 * first. Every click first dismisses the sheet, then opens a screen, dialog or page, or changes
 * room state.
 */
package com.km.kroom.ui.fragment;

import JNI.pack.KRoomJNI;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.kroom.KRoomCore;
import com.km.kroom.KRoomPresenter;
import com.km.kroom.entity.LuckyBoxInfo;
import com.km.kroom.ui.adapter.ActivityPlayAdapter;
import com.km.kroom.ui.adapter.SettingAdapter;
import com.km.live.R;
import com.sq.config.EnvConfig;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.FeedbackIdeaActivity;
import com.quavovo.hsing.activity.KRoomInfoActivity;
import com.quavovo.hsing.activity.RoomBlackListActivity;
import com.quavovo.hsing.activity.RoomThemeActivity;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.BaseSPUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.GameRulePopWindow;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class MoreSettingFragment extends BaseBottomDialogFrament {

    /**
     * Both adapters are created with the fragment. The magic chest added in onViewCreated
     * therefore sits in the same adapter that the later loadActivityGames callback overwrites.
     */
    public SettingAdapter settingAdapter = new SettingAdapter();
    public ActivityPlayAdapter activityAdapter = new ActivityPlayAdapter();

    /**
     * This single instance is kept for the whole fragment. It is put back at the head of the strip
     * on every reload, so the chest always stays first.
     */
    public LuckyBoxInfo magicChestInfo = new LuckyBoxInfo(1.24F, HSingApplication.getStringRes(R.string.magic_chest), Constants.MAGIC_CHEST_URL, R.drawable.kroom_imag_magic_box, Integer.MIN_VALUE);


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.kroom_seeting_more, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvActivityTitle = view.findViewById(R.id.tvActivityTitle);
        tvActivityTitle.setText(HSingApplication.getStringRes(R.string.activity_play));

        TextView tvSettingTitle = view.findViewById(R.id.tvSettingTitle);
        tvSettingTitle.setText(HSingApplication.getStringRes(R.string.room_basic_tools));

        RecyclerView recyclerActivity = view.findViewById(R.id.recyclerActivity);
        recyclerActivity.setAdapter(activityAdapter);
        // Seeds the strip so the chest shows before the asynchronous games load returns. Later
        // setData calls rebuild the list with the chest at index 0 rather than appending to it.
        activityAdapter.addItem(magicChestInfo);


        recyclerActivity.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        activityAdapter.onItemClickListener = new BaseRecyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyAdapter adapter, View itemView, int position) {
                // The sheet closes before the item is looked up. dismissAllowingStateLoss avoids
                // an IllegalStateException if the host's state is already saved.
                MoreSettingFragment.this.dismissAllowingStateLoss();
                LuckyBoxInfo boxInfo = activityAdapter.getItem(position);
                // An entry without a URL does nothing beyond closing the sheet.
                if (boxInfo != null && !TextUtils.isEmpty(boxInfo.url)) {
                    //幸运礼盒
                    Bundle bundle = new Bundle();
                    bundle.putString("base_webview_url", boxInfo.url);
                    // A positive ratio opens the page in the in-room web dialog, sized by that
                    // height/width ratio and titled with the entry's name. A ratio of zero or
                    // below opens the URL through ActivityUtil instead.
                    if (boxInfo.ratio > 0f) {
                        bundle.putFloat("height_width_ration", boxInfo.ratio);
                        bundle.putString("actionbar_title", boxInfo.name);
                        KRoomPresenter.getInstance().showWebDialog(bundle);
                    } else {
                        ActivityUtil.openUrl(getActivity(),boxInfo.url);
                    }
                    // Only positive event ids are reported, so entries with an id of 0 or below
                    // are never counted.
                    if (boxInfo.eventId > 0) {
                        ReportUtil.recordClick(boxInfo.eventId);
                    }
                }
            }
        };


        RecyclerView recycleSetting = view.findViewById(R.id.recycleSetting);
        recycleSetting.setAdapter(settingAdapter);
        // The owner list holds at most ten items (sound, bgm, mood, event, theme, group PK,
        // password, mic mode, calculator, settings), which fill two rows of five.
        recycleSetting.setLayoutManager(new GridLayoutManager(getContext(), 5));

        settingAdapter.onItemClickListener = new BaseRecyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyAdapter adapter, View itemView, int position) {
                // The item's actionId picks the case in onClick, so any id added below needs a
                // matching case there.
                DropDownMenuItem dropDownMenuItem = settingAdapter.getItem(position);
                onClick(dropDownMenuItem.actionId);
            }
        };

        List<DropDownMenuItem> data = new ArrayList<>();
        DropDownMenuItem soundSetting;
        // The icon and label show the current state. Tapping action 5 flips soundEnabled, and the
        // label is rebuilt the next time the sheet opens.
        if (KRoomCore.getInstance().soundEnabled) {
            soundSetting = new DropDownMenuItem(R.drawable.sound_open, R.string.sound_open, 5);
        } else {
            soundSetting = new DropDownMenuItem(R.drawable.sound_close, R.string.sound_close, 5);
        }
        data.add(soundSetting);

        // Either value may be null; the null checks below decide which tools appear.
        KRoomUserInfo userInfo = KRoomJNI.f(HSingApplication.getInstance().getUid());
        KRoomInfo roomInfo = KRoomJNI.c();

        if (roomInfo != null && roomInfo.bgmAvailable()) {
            data.add(new DropDownMenuItem(R.drawable.kroom_more_bgm, R.string.kroom_bgm, 18));
        }

        // Users with no user info or without handling rights get only sound, plus bgm when it is
        // available. The method starts the games load and returns early.
        if (userInfo == null || !userInfo.canHandle()) {
            settingAdapter.setData(data);
            KRoomManager.getInstance().loadActivityGames(new KRoomManager.IActivityGames() {
                @Override
                public void onActivityGames(List<LuckyBoxInfo> info) {
                    // The callback can arrive after the sheet has gone; the isDetached check skips
                    // touching the adapter in that case.
                    if (!MoreSettingFragment.this.isDetached()) {
                        List<LuckyBoxInfo> data = new ArrayList<>();
                        data.add(magicChestInfo);
                        if (info != null) {
                            data.addAll(info);
                        }
                        activityAdapter.setData(data);
                    }
                }
            });
            return;
        }
        data.add(new DropDownMenuItem(R.drawable.room_mood, R.string.room_mood, 21));
        // Area type 3 hides the event item even for owners.
        boolean isPrivateUser = EnvConfig.getAreaType() == 3;
        if (userInfo.isOwner() && !isPrivateUser) {
            DropDownMenuItem themeItem = new DropDownMenuItem(R.drawable.kroom_setting_issue, R.string.room_launch_event, 22);
            BaseSPUtil sp = PublicSPUtil.getInstance();
            // The dot defaults to on and is cleared in the same pass, so an owner sees it only the
            // first time the sheet opens.
            boolean isShowEventDot = sp.getBoolean2("key_room_activies_dot", true);
            sp.putBooleanAsync("key_room_activies_dot", false);
            themeItem.showDot = isShowEventDot;
            data.add(themeItem);
        }
        data.add(new DropDownMenuItem(R.drawable.kroom_bg_theme, R.string.kroom_bg_theme, 20));

        KRoomCore roomCore = KRoomCore.getInstance();
        int roomType = roomCore.roomState.getRoomType();
        // Group PK appears only when roomType is 0. Its dot stays until the item is tapped, where
        // action 15 writes false to the same key.
        if (roomType == 0) {
            DropDownMenuItem item = new DropDownMenuItem(R.drawable.kroom_group_pk, R.string.group_pk, 15);
            item.showDot = PublicSPUtil.getInstance().getBoolean2("key_room_more_pk_dot", true);
            data.add(item);
        }
        if (roomInfo != null) {
            KRoomInfo.PropersBean propersBean = roomInfo.getPropers();
            if (propersBean != null) {
                int micMode = propersBean.getMic_mode();
                // An empty password shows the unlocked icon, the public-room label and an empty
                // subtitle. Otherwise the item shows the locked icon and a subtitle formatted with
                // the password. This item uses the CharSequence constructor, so titleRes stays 0.
                DropDownMenuItem pawdItem = new DropDownMenuItem(TextUtils.isEmpty(propersBean.getPasswd()) ? R.drawable.room_un_lock_small : R.drawable.room_lock_small, HSingApplication.getStringRes(TextUtils.isEmpty(propersBean.getPasswd()) ? R.string.public_room : R.string.room_pawd_tip1), TextUtils.isEmpty(propersBean.getPasswd()) ? "" : Utils.formatString(HSingApplication.getStringRes(R.string.room_pawd_tip2), propersBean.getPasswd()), 13);
                data.add(pawdItem);
                // Mic mode 0 shows the free-mic icon and label; any other value shows the apply
                // variant.
                DropDownMenuItem micModeItem = new DropDownMenuItem(micMode == 0 ? R.drawable.kroom_mic_mode : R.drawable.kroom_mic_mode_apply, micMode == 0 ? R.string.kroom_mic_mode_free : R.string.kroom_mic_mode_apply, 17);
                data.add(micModeItem);
            }
        }


        // The calculator is hidden for room types 8 and 2.
        if (roomType != 8 && roomType != 2) {
            DropDownMenuItem calculateItem = new DropDownMenuItem(R.drawable.kroom_calculator, R.string.calculator, 19);
            data.add(calculateItem);
        }
        DropDownMenuItem setting = new DropDownMenuItem(R.drawable.kroom_setting, R.string.kroom_setting, 9);
        data.add(setting);

        settingAdapter.setData(data);

        // This is the privileged path's own games load; it builds the same chest-first list as the
        // early-return path.
        KRoomManager.getInstance().loadActivityGames(new KRoomManager.IActivityGames() {

            @Override
            public void onActivityGames(List<LuckyBoxInfo> info) {
                if (!MoreSettingFragment.this.isDetached()) {
                    List<LuckyBoxInfo> combData = new ArrayList<>();
                    combData.add(magicChestInfo);
                    if (info != null) {
                        combData.addAll(info);
                    }
                    activityAdapter.setData(combData);
                }
            }
        });
    }

    /**
     * Shared by every grid item. It dismisses the sheet, then dispatches on actionId. Any
     * exception from an action is caught and dropped, so a failing action leaves the sheet closed
     * and nothing else happens.
     */
    private void onClick(int actionId) {
        try {
            dismissAllowingStateLoss();
            KRoomInfo roomInfo = KRoomJNI.c();
            switch (actionId) {
                case 9: {
                    Intent intent = new Intent(getActivity(), KRoomInfoActivity.class);
                    intent.putExtra("extra_room_id", KRoomJNI.c().getRoomId());
                    getActivity().startActivity(intent);
                    break;
                }
                case 11:
                    KRoomPresenter.getInstance().showFacePopup(getActivity().getWindow().getDecorView());
                    break;
                case 5: {
                    KRoomCore roomCore = KRoomCore.getInstance();
                    // The flag is flipped before it is applied, so the engine and the next label
                    // read the same value.
                    roomCore.soundEnabled = !roomCore.soundEnabled;
                    roomCore.applySoundEnabled(roomCore.soundEnabled);
                    ReportUtil.recordClick(99);
                    break;
                }
                case 15: {
                    KRoomPresenter.getInstance().showGroupPk();
                    PublicSPUtil.getInstance().putBooleanAsync("key_room_more_pk_dot", false);
                    break;
                }
                case 13: {
                    // When propers exist and the password is empty, a random code is set.
                    // Otherwise, including when propers is null, the password is set to empty.
                    if (roomInfo.getPropers() != null && TextUtils.isEmpty(roomInfo.getPropers().getPasswd())) {
                        // nextInt(9000) gives 0 to 8999, so adding 1000 yields a four-digit code
                        // from 1000 to 9999; a draw of 0 becomes "1000".
                        String pawd = "" + (new SecureRandom().nextInt(9000) + 1000);
                        KRoomManager.getInstance().setRoomPassword(roomInfo.getRoomId(), pawd);
                    } else {
                        KRoomManager.getInstance().setRoomPassword(roomInfo.getRoomId(), "");
                    }
                    break;
                }
                case 14: {
                    Intent intent = new Intent(getActivity(), FeedbackIdeaActivity.class);
                    ActivityUtil.startActivitySafely(getActivity(), intent);
                    break;
                }
                case 6: {
                    KRoomPresenter presenter = KRoomPresenter.getInstance();
                    if (!presenter.isActivityInvalid()) {
                        if (presenter.gameRulePopWindow == null) {
                            presenter.gameRulePopWindow = new GameRulePopWindow(presenter.getActivity());
                        }
                        presenter.gameRulePopWindow.showAtLocation(presenter.getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    }
                    ReportUtil.recordClick(100);
                    break;
                }
                case 17: {
                    KRoomPresenter.getInstance().toggleMicMode();
                    break;
                }
                case 19: {
                    // Both this break and the returns below end the method, since nothing follows
                    // the switch.
                    if (KRoomPresenter.getInstance().isActivityInvalid()) {
                        break;
                    }
                    KRoomInfo roomInfo1 = KRoomJNI.c();
                    if (roomInfo1 == null) {
                        return;
                    }
                    KRoomInfo.PropersBean propersBean = roomInfo1.getPropers();
                    // Does nothing when gametype is not 1 and little_game_type is 2.
                    if (propersBean.getGametype() != 1 && propersBean.getLittle_game_type() == 2) {
                        return;
                    }
                    int forbidProp = KRoomCore.getInstance().forbidProp;
                    // When forbidProp is 0, it calls setRoomCharmConfig(1, 1, "") and records
                    // click 546. Any other value opens CalulatorSettingFragment instead.
                    if (forbidProp == 0) {
                        KRoomJNI.setRoomCharmConfig(1, 1, "");
                        ReportUtil.recordClick(546);
                    } else {
                        Bundle bundle = new Bundle();
                        CalulatorSettingFragment fragment = new CalulatorSettingFragment();
                        fragment.setArguments(bundle);
                        fragment.show(getActivity().getSupportFragmentManager(), "");
                    }
                    break;
                }
                case 20: {
                    Intent intent1 = new Intent(getActivity(), RoomThemeActivity.class);
                    intent1.putExtra("extra_rid", roomInfo.getRoomId());
                    intent1.putExtra("extra_owner", roomInfo.getOwner());
                    ActivityUtil.startActivitySafely(getActivity(), intent1);
                    ReportUtil.recordClick(888);
                    break;
                }
                case 10: {
                    Intent intent2 = new Intent(getActivity(), RoomBlackListActivity.class);
                    intent2.putExtra("extra_room_id", KRoomJNI.c().getRoomId());
                    getActivity().startActivity(intent2);
                    break;
                }
                case 21: {
                    KRoomPresenter.getInstance().showRoomMood();
                    break;
                }
                case 22: {
                    Bundle bundle = new Bundle();
                    bundle.putString("base_webview_url", Constants.ROOM_EVENT_URL);
                    // Uses the same bundle keys as the activity strip, with a fixed ratio and no
                    // title.
                    bundle.putFloat("height_width_ration", 1.2413334F);
                    KRoomPresenter.getInstance().showWebDialog(bundle);
                    break;
                }
                case 18:
                    KRoomPresenter.getInstance().showBgm();
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * One grid entry. Which constructor is used decides whether titleRes or title and subtitle are
     * filled. showDot stays false unless the caller sets it.
     */
    public static class DropDownMenuItem {
        public int iconRes;
        public int titleRes;
        public CharSequence title;
        public CharSequence subtitle;
        public int actionId;
        public boolean showDot;

        public DropDownMenuItem(int iconRes, int titleRes, int actionId) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.actionId = actionId;
        }

        public DropDownMenuItem(int iconRes, CharSequence title, CharSequence subtitle, int actionId) {
            this.iconRes = iconRes;
            this.title = title;
            this.subtitle = subtitle;
            this.actionId = actionId;
        }

    }

}
