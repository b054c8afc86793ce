/*
 * Shows a room's details and lets its owner or a manager edit them. In onCreate the fragment
 * subscribes to event-bus ids. onActivityCreated then registers a KRoomManager callback, binds the
 * views in initViews and requests the room with type 1. onRoomInfoLoaded hands the result to
 * bindRoom, which fills the rows and sets the role flags. Every later action reads those flags
 * along with roomId, gameType and isCollected. Edits open RoomTopicEditActivity with an EditParam
 * that carries a save listener and an event id, and onEvent applies the new text when that event
 * reports success. Cover uploads, collect changes and the private switch also report back through
 * onEvent or onRoomStatusChanged. onDestroy removes both registrations.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.AdminListActivity;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.RoomTopicEditActivity;
import com.quavovo.hsing.activity.KRoomInfoActivity;
import com.quavovo.hsing.activity.RoomBlackListActivity;
import com.quavovo.hsing.activity.RoomTypeActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.EditParam;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.PhotoUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.RoomProgressView;
import com.quavovo.hsing.views.RoundImageView1;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * 房间信息设置
 */

public class KRoomInfoFragment extends BasicFragment implements View.OnClickListener, EventBus.EventSubscriber, KRoomManager.IRoomCallback {

    //等级经验界面
    private RelativeLayout rlPrivateSwitch;
    private ImageView ivPrivateSwitch;
    private TextView tvPrivateRoom;
    private TextView tvNeedExperience;
    private TextView tvRoomLevelTitle;
    private TextView tvRoomLevel;
    private RoomProgressView roomLevelProgress;
    private int roomLevel;
    private long popularity;
    private boolean isManager;
    private boolean isOwner;
    private File coverFile;
    private int roomId;
    private boolean isCollected;
    //房间信息界面
    private RoundImageView1 ivRoomBg;
    private RelativeLayout rlRoomId;
    private TextView tvRoomId;
    private RelativeLayout rlRoomName;
    private TextView tvRoomName;
    private RelativeLayout rlAnnouncement;
    private TextView tvAnnouncement;
    private RelativeLayout rlRoomType;
    private TextView tvRoomType;
    private RelativeLayout rlMood;
    private TextView tvMood;
    private RelativeLayout rlAdmin;
    private RelativeLayout rlBlackList;

    private LoadingDialog loadingDialog;
    private RelativeLayout rlRoomAvatar;
    private RoundImageView1 ivOwnerAvatar;
    private NewUserInfo ownerInfo;
    private int ownerId;

    private LinearLayout fullImageLayout;
    private ImageView ivFullImage;
    private int gameType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for the ids onEvent switches on: cover picked (108), cover upload (-510), name
        // (-507), bulletin (-509), room type (-506), talk topic (-532), and the two collect
        // results (-502, -503). onDestroy removes the subscription.
        EventBus.getInstance().subscribe(this, -510, -509, -507, -506, -502, -503, 108, -532);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kroom_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The callback is added before loadRoom issues its request, so the reply reaches
        // onRoomInfoLoaded. It is removed again in onDestroy.
        KRoomManager.getInstance().addCallback(this);
        // initViews must run before loadRoom. It creates loadingDialog, which loadRoom shows at
        // once, and it assigns every view that bindRoom later writes to.
        initViews();
        loadRoom();
    }

    private void loadRoom() {
        loadingDialog.show();
        // Reads the id under the same "extra_room_id" key that openBlackList and openAdminList
        // pass on, so the fragment must be created with arguments holding it.
        roomId = getArguments().getInt("extra_room_id");
        // The type argument 1 is matched in onRoomInfoLoaded, so replies to requests made with
        // other types are ignored here.
        KRoomManager.getInstance().getRoomInfo(roomId, 1);
    }

    private void bindRoom(KRoom room) {
        // Status 1 shows the private switch as selected; onRoomStatusChanged uses the same
        // mapping.
        ivPrivateSwitch.setSelected(room.getStatus() == 1);
        // Popularity arrives as a string and is kept as a long only to build the level page URL in
        // onClick.
        popularity = Utils.parseLongSafe(room.getPopularity());
        if (room != null && room.getLevelInfo() != null) {
            roomLevel = room.getLevelInfo().getLevel();
            KRoom.LevelInfoBean roomLevelInfo = room.getLevelInfo();
            tvNeedExperience
                .setText(String.format(HSingApplication.getStringRes(R.string.room_need_experience), roomLevelInfo.getNeed() + ""));
            tvRoomLevel.setText("LV" + roomLevelInfo.getLevel());
            // Picks a badge background by level band: 1–10, 11–15, 16–20, 21–25 and 26–29 each get
            // their own drawable, while anything else (0, negative, 30 and above) falls to bg6.
            // For example, level 18 fails the first two tests and gets bg3.
            if (roomLevel > 0 && roomLevel <= 10) {
                tvRoomLevel.setBackgroundResource(R.drawable.shape_room_level_bg1);
            } else if (roomLevel > 10 && roomLevel <= 15) {
                tvRoomLevel.setBackgroundResource(R.drawable.shape_room_level_bg2);
            } else if (roomLevel > 15 && roomLevel <= 20) {
                tvRoomLevel.setBackgroundResource(R.drawable.shape_room_level_bg3);
            } else if (roomLevel > 20 && roomLevel <= 25) {
                tvRoomLevel.setBackgroundResource(R.drawable.shape_room_level_bg4);
            } else if (roomLevel > 25 && roomLevel <= 29) {
                tvRoomLevel.setBackgroundResource(R.drawable.shape_room_level_bg5);
            } else {
                tvRoomLevel.setBackgroundResource(R.drawable.shape_room_level_bg6);
            }
            // The progress value is scaled by 100 and truncated by the cast, so 0.456 becomes 45.
            roomLevelProgress.setProgress((int) (roomLevelInfo.getJindu() * 100));
        }
        gameType = room.getGame_type();
        // Role 500 marks a manager and 200 the owner. Any other role leaves both flags false,
        // which hides the edit arrows and attaches no row listeners below.
        isManager = (room.getRole() == 500);
        isOwner = (room.getRole() == 200);
        ownerId = room.getOwner();
        tvRoomName.setText(room.getRname());
        tvRoomId.setText(roomId + "");
        tvAnnouncement.setText(room.getBulletin());
        // Game type 0 shows the topic name in the type row and type 2 shows the talk topic. Type 1
        // sets only the mood text, because its type row is hidden further down. Any other value
        // leaves both rows unchanged.
        switch (room.getGame_type()) {
            case 0:
                tvMood.setText(HSingApplication.getStringRes(R.string.game_type_chat));
                tvRoomType.setText(room.getTopic_name());
                break;
            case 1:
                tvMood.setText(HSingApplication.getStringRes(R.string.game_type_sing));
                break;
            case 2:
                tvMood.setText(HSingApplication.getStringRes(R.string.radio_room));
                tvRoomType.setText(room.getTalkTopic());
                break;
        }
        // The same cover URL feeds both the small round image and the full-screen preview opened
        // from the avatar row.
        ImageLoader.getInstance().displayImage(room.getPic_url(), ivRoomBg, HSingApplication.displayOptions);
        ImageLoader.getInstance().displayImage(room.getPic_url(), ivFullImage, HSingApplication.displayOptions);
        // A collect value of 1 means collected. The flag is mirrored to the host activity, which
        // must be a KRoomInfoActivity because of the cast. toggleCollect reads the flag later.
        isCollected = room.getCollect() == 1;
        ((KRoomInfoActivity) getActivity()).setCollectState(isCollected);
        if (room.getGame_type() == 1) {
            rlRoomType.setVisibility(View.GONE);
        } else {
            rlRoomType.setVisibility(View.VISIBLE);
        }
        // Ordinary users get their arrows hidden and no click listeners on these four rows, so
        // their taps do nothing. The role checks in onClick are a second guard. The blacklist row
        // keeps the listener from initViews but is hidden here.
        if (!isManager && !isOwner) {
            getView().findViewById(R.id.room_rname_layout).findViewById(R.id.setting_next_iv).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.room_announcement_layout).findViewById(R.id.setting_next_iv).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.room_type_layout).findViewById(R.id.setting_next_iv).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.room_mood_layout).findViewById(R.id.setting_next_iv).setVisibility(View.INVISIBLE);
            rlBlackList.setVisibility(View.GONE);
            rlPrivateSwitch.setVisibility(View.GONE);
        } else {
            rlRoomName.setOnClickListener(this);
            rlAnnouncement.setOnClickListener(this);
            rlRoomType.setOnClickListener(this);
            rlMood.setOnClickListener(this);
            rlBlackList.setVisibility(View.VISIBLE);
            rlPrivateSwitch.setVisibility(View.VISIBLE);
        }
        // Managers get the edit menu hidden; owners and ordinary users get it shown.
        if (isManager) {
            ((KRoomInfoActivity) getActivity()).setEditMenuVisible(false);
        } else {
            ((KRoomInfoActivity) getActivity()).setEditMenuVisible(true);
        }
        // The value returned here is displayed right away when non-null, and the callback displays
        // any later result. The avatar therefore appears from whichever path delivers it.
        ownerInfo = NewUserInfoUtil.getInstance()
            .getUserInfo(room.getOwner(), new NewUserInfoUtil.OnGetUserInfoCallback() {
                @Override
                public void onUserInfoResult(boolean result, NewUserInfo newUserInfo, Object data) {
                    if (newUserInfo != null) {
                        ownerInfo = newUserInfo;
                        if (ownerInfo != null) {
                            ImageLoader.getInstance().displayImage(ownerInfo.getAvatar(), ivOwnerAvatar);
                        }
                    }
                }
            }, null, false, true);
        if (ownerInfo != null) {
            ImageLoader.getInstance().displayImage(ownerInfo.getAvatar(), ivOwnerAvatar);
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        //隐私房间
        rlPrivateSwitch = (RelativeLayout) getView().findViewById(R.id.rl_private_switch);
        // The experience row is clickable for every role, unlike the editable setting rows.
        getView().findViewById(R.id.rl_room_experience).setOnClickListener(this);
        ivPrivateSwitch = (ImageView) getView().findViewById(R.id.iv_private_switch);
        ivPrivateSwitch.setOnClickListener(this);
        tvPrivateRoom = (TextView) getView().findViewById(R.id.tv_private_room);
        tvPrivateRoom.setText(HSingApplication.getStringRes(R.string.private_room));
        tvNeedExperience = (TextView) getView().findViewById(R.id.tv_need_experience);
        tvRoomLevelTitle = (TextView) getView().findViewById(R.id.tv_room_level_title);
        tvRoomLevelTitle.setText(HSingApplication.getStringRes(R.string.room_level));
        tvRoomLevel = (TextView) getView().findViewById(R.id.tv_room_level);
        roomLevelProgress = (RoomProgressView) getView().findViewById(R.id.room_level_progress_view);

        //房间全屏大图
        fullImageLayout = (LinearLayout) getView().findViewById(R.id.full_image_layout);
        fullImageLayout.setOnClickListener(this);
        ivFullImage = (ImageView) getView().findViewById(R.id.full_iamge);
        // The full-screen preview is stretched to the screen height so the scale animations in
        // onClick cover the whole screen.
        fullImageLayout.getLayoutParams().height = ViewUtil.getScreenHeight();

        // The dialog is created here rather than in onCreate, so any code that shows it (loadRoom,
        // toggleCollect) must run after initViews.
        loadingDialog = new LoadingDialog(this.getActivity());
        //房间头像
        rlRoomAvatar = (RelativeLayout) getView().findViewById(R.id.room_room_avater_layout);
        rlRoomAvatar.setOnClickListener(this);
        ivRoomBg = (RoundImageView1) getView().findViewById(R.id.room_bg_iv);
        ((TextView) getView().findViewById(R.id.room_room_avater_layout).findViewById(R.id.setting_name_tv))
            .setText(HSingApplication.getStringRes(R.string.room_avater));
        //房间ID
        rlRoomId = (RelativeLayout) getView().findViewById(R.id.room_room_id_layout);
        // Each setting row is the same included layout with setting_name_tv, setting_content_tv
        // and setting_next_iv children. That is why each lookup is made inside the row's own
        // layout.
        tvRoomId = (TextView) getView().findViewById(R.id.room_room_id_layout).findViewById(R.id.setting_content_tv);
        ((TextView) getView().findViewById(R.id.room_room_id_layout).findViewById(R.id.setting_name_tv))
            .setText(HSingApplication.getStringRes(R.string.room_id_number));
        //不能修改
        getView().findViewById(R.id.room_room_id_layout).findViewById(R.id.setting_next_iv).setVisibility(View.INVISIBLE);
        //房间名称
        rlRoomName = (RelativeLayout) getView().findViewById(R.id.room_rname_layout);
        tvRoomName = (TextView) getView().findViewById(R.id.room_rname_layout).findViewById(R.id.setting_content_tv);
        ((TextView) getView().findViewById(R.id.room_rname_layout).findViewById(R.id.setting_name_tv))
            .setText(HSingApplication.getStringRes(R.string.room_name));
        //房间公告
        rlAnnouncement = (RelativeLayout) getView().findViewById(R.id.room_announcement_layout);
        tvAnnouncement = (TextView) getView().findViewById(R.id.room_announcement_layout).findViewById(R.id.setting_content_tv);
        ((TextView) getView().findViewById(R.id.room_announcement_layout).findViewById(R.id.setting_name_tv))
            .setText(HSingApplication.getStringRes(R.string.room_announcement));
        //房间话题
        rlRoomType = (RelativeLayout) getView().findViewById(R.id.room_type_layout);
        tvRoomType = (TextView) getView().findViewById(R.id.room_type_layout).findViewById(R.id.setting_content_tv);
        ((TextView) getView().findViewById(R.id.room_type_layout).findViewById(R.id.setting_name_tv))
            .setText(HSingApplication.getStringRes(R.string.room_topic));
        //房间心情
        rlMood = (RelativeLayout) getView().findViewById(R.id.room_mood_layout);
        tvMood = (TextView) getView().findViewById(R.id.room_mood_layout).findViewById(R.id.setting_content_tv);
        ((TextView) getView().findViewById(R.id.room_mood_layout).findViewById(R.id.setting_name_tv))
            .setText(HSingApplication.getStringRes(R.string.room_mood));
        //不能修改
        getView().findViewById(R.id.room_mood_layout).findViewById(R.id.setting_next_iv).setVisibility(View.INVISIBLE);
        //房间管理员
        rlAdmin = (RelativeLayout) getView().findViewById(R.id.room_andim_layout);
        ((TextView) getView().findViewById(R.id.room_andim_layout).findViewById(R.id.setting_name_tv))
            .setText(HSingApplication.getStringRes(R.string.admin));
        //房间黑名单
        rlBlackList = (RelativeLayout) getView().findViewById(R.id.room_black_list_layout);
        rlBlackList.setOnClickListener(this);
        ((TextView) getView().findViewById(R.id.room_black_list_layout).findViewById(R.id.setting_name_tv))
            .setText(HSingApplication.getStringRes(R.string.room_black_list));
        // The admin list row is clickable for every role, and openAdminList applies no role check.
        rlAdmin.setOnClickListener(this);
        getView().findViewById(R.id.room_room_owner_layout).setOnClickListener(this);
        ivOwnerAvatar = (RoundImageView1) getView().findViewById(R.id.room_owner_iv);
        ((TextView) getView().findViewById(R.id.owner_name_tv)).setText(HSingApplication.getStringRes(R.string.kroom_owner));
    }

    @Override
    public void onDestroy() {
        // Undoes the two registrations made in onCreate and onActivityCreated before the dialog is
        // released.
        EventBus.getInstance().unsubscribe(this);
        KRoomManager.getInstance().removeCallback(this);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the picker result from changeCover on to PhotoUtil, with the host activity as
        // context.
        PhotoUtil.onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    /**
     * Shows a dimmed loading dialog that onEvent dismisses, since onEvent closes it for every
     * event it receives. The outcome returns as -502 or -503, and onEvent updates isCollected and
     * the host's state only when the event reports success.
     */
    public void toggleCollect() {
        loadingDialog.showDimmed();
        if (isCollected) {
            KRoomManager.getInstance().collectRoom(roomId);
        } else {
            KRoomManager.getInstance().uncollectRoom(roomId);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.full_image_layout:
                //房间全屏大图缩小
                ScaleAnimation scale_1_1 = new ScaleAnimation(1f, 0f, 1f, 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.25f);
                // The animation shrinks from full size to zero about a pivot at the horizontal
                // centre and a quarter of the height. The avatar-row case below plays the same
                // scale in reverse to open the preview.
                scale_1_1.setDuration(300);
                fullImageLayout.startAnimation(scale_1_1);
                fullImageLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_room_experience:
                //跳转房间等级页面
                intent = new Intent(getActivity(), BaseWebViewActivity.class);
                // Appends the level and popularity directly after roomRankUrl. For example, level
                // 12 and popularity 3400 give roomRankUrl + "level=12&popularity=3400".
                intent.putExtra("base_webview_url",
                    Constants.roomRankUrl + "level=" + roomLevel + "&popularity=" + popularity);
                ActivityUtil.startActivitySafely(getActivity(), intent);
                break;
            case R.id.iv_private_switch:
                //房间私密状态
                RcProgressDialog.show(getActivity());
                // Requests the opposite of the switch's current state: selected sends 0,
                // unselected sends 1. The switch itself changes only in onRoomStatusChanged on
                // success, and that callback also closes the progress dialog shown above.
                KRoomManager.getInstance()
                    .updateRoomStatus(roomId, !view.isSelected() ? 1 : 0);
                break;
            case R.id.room_room_avater_layout:
                //房间头像/大图
                if (isManager || isOwner) {
                    changeCover();
                } else {
                    //房间全屏大图放大
                    ScaleAnimation scale_1 = new ScaleAnimation(0f, 1f, 0f, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.25f);
                    scale_1.setDuration(300);
                    fullImageLayout.startAnimation(scale_1);
                    fullImageLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.room_rname_layout:
                //房间名称
                if (isOwner || isManager) {
                    editName(view);
                }
                break;
            case R.id.room_announcement_layout:
                //房间公告
                if (isManager || isOwner) {
                    editAnnounce(view);
                }
                break;
            case R.id.room_type_layout:
                //房间类型
                if (isManager || isOwner) {
                    // Radio rooms (type 2) edit a free-text topic, and other types pick from
                    // RoomTypeActivity. Sing rooms never reach here because bindRoom hides the
                    // row.
                    if (gameType == 2) {
                        //电台设置话题
                        editTalkTopic(view);
                    } else {
                        //选择房间类型话题
                        editRoomType(view);
                    }
                }
                break;
            case R.id.room_room_owner_layout:
                //跳转房主个人界面
                intent = new Intent(getActivity(), UserSpaceActivity.class);
                // ownerId is set in bindRoom, so a tap before the room loads sends the field's
                // default of 0.
                intent.putExtra("key_uid", ownerId);
                ActivityUtil.startActivitySafely(getActivity(), intent);
                break;
            case R.id.room_andim_layout:
                //房间管理员列表
                openAdminList();
                break;
            case R.id.room_black_list_layout:
                //房间黑名单列表
                openBlackList();
                break;
            default:
                break;
        }
    }

    /**
     * 跳转房间黑名单页面
     */
    private void openBlackList() {
        Intent intent = new Intent(getActivity(), RoomBlackListActivity.class);
        // Passes the room id under the same key this fragment reads in loadRoom.
        intent.putExtra("extra_room_id", roomId);
        startActivity(intent);
    }

    /**
     * 跳转房间管理员页面
     */
    private void openAdminList() {
        Intent intent = new Intent(getActivity(), AdminListActivity.class);
        intent.putExtra("extra_room_id", roomId);
        startActivity(intent);
    }

    /**
     * 选择房间类型话题
     *
     * @param view
     */
    private void editRoomType(View view) {
        Intent intent = new Intent(getActivity(), RoomTypeActivity.class);
        intent.putExtra(RoomTypeActivity.roomIdExtraKey, roomId);
        // Sends the currently displayed type text along with the room id. The new value comes back
        // through the -506 event.
        intent.putExtra(RoomTypeActivity.roomTypeExtraKey, tvRoomType.getText().toString());
        startActivity(intent);
    }

    /**
     * 电台房间设置话题
     *
     * @param view
     */
    private void editTalkTopic(View view) {
        // contentView is the content text of the tapped row, here the talk topic.
        TextView contentView = (TextView) view.findViewById(R.id.setting_content_tv);
        Intent intent = new Intent(getActivity(), RoomTopicEditActivity.class);
        EditParam editParam = new EditParam();
        editParam.mContent = tvRoomName.getText().toString();
        // The hint shows a limit of 15 while mMaxByteLength is 30. This is the same 1:2 pairing
        // used for the bulletin (40/80) and the name (20/40).
        editParam.mHint = String.format(Locale.US, HSingApplication.getStringRes(R.string.can_input_word),
            15);
        editParam.mMaxByteLength = 30.0;
        editParam.mMinByteLength = 0;
        editParam.mTitle = HSingApplication.getStringRes(R.string.talk_topic);
        // The listener is a static nested class holding only roomId, so it keeps no reference to
        // this fragment.
        editParam.mOnSaveListener = new EditTalkTopic(roomId);
        // RoomTopicEditActivity reports the saved value under this event id. onEvent then copies the text
        // into the topic row.
        editParam.mEventId = -532;
        // The final mContent is the trimmed text of the tapped row, replacing the room-name value
        // assigned above.
        editParam.mContent = contentView.getText().toString().trim();
        intent.putExtra("edit_param", editParam);
        intent.putExtra("extra_allow_enter", true);
        intent.putExtra("extra_show_full_screen", true);
        ActivityUtil.startActivitySafely(getActivity(), intent);
    }

    /**
     * The save step sends the new topic to KRoomManager. The topic row is then updated by onEvent
     * case -532, not by this class.
     */
    private static class EditTalkTopic extends RoomTopicEditActivity.OnSaveListener {
        int roomId;

        public EditTalkTopic(int roomId) {
            this.roomId = roomId;
        }

        @Override
        public void onSave(String result) {
            KRoomManager.getInstance().updateTalkTopic(roomId, result);
        }
    }

    /**
     * 设置房间头像
     */
    public void changeCover() {
        // Opens the photo picker with "room_cover.jpg" as the file name; the picked file reaches
        // onEvent as event 108.
        PhotoUtil.pickPhoto(getActivity(), "room_cover.jpg");
    }

    /**
     * 修改房间公告
     */
    private void editAnnounce(View view) {
        TextView contentView = (TextView) view.findViewById(R.id.setting_content_tv);
        Intent intent = new Intent(getActivity(), RoomTopicEditActivity.class);
        EditParam editParam = new EditParam();
        // As in editTalkTopic, this value is later replaced by the trimmed text of the tapped row.
        editParam.mContent = tvAnnouncement.getText().toString();
        editParam.mHint = String.format(Locale.US, HSingApplication.getStringRes(R.string.can_input_word),
            40);
        editParam.mMaxByteLength = 80.0;
        editParam.mMinByteLength = 0;
        editParam.mTitle = HSingApplication.getStringRes(R.string.room_edit);
        editParam.mOnSaveListener = new EditAnnounce(roomId);
        // The saved bulletin comes back as -509, and onEvent writes it into tvAnnouncement.
        editParam.mEventId = -509;
        editParam.mContent = contentView.getText().toString().trim();
        intent.putExtra("edit_param", editParam);
        intent.putExtra("extra_allow_enter", true);
        intent.putExtra("extra_show_full_screen", true);
        ActivityUtil.startActivitySafely(getActivity(), intent);
    }

    private static class EditAnnounce extends RoomTopicEditActivity.OnSaveListener {
        int roomId;

        public EditAnnounce(int roomId) {
            this.roomId = roomId;
        }

        @Override
        public void onSave(String result) {
            // Sends the edited bulletin for the room id captured when the editor was opened.
            KRoomManager.getInstance().updateBulletin(roomId, result);
        }
    }

    /**
     * 修改房间名称
     */
    private void editName(View view) {
        TextView contentView = (TextView) view.findViewById(R.id.setting_content_tv);
        Intent intent = new Intent(getActivity(), RoomTopicEditActivity.class);
        EditParam editParam = new EditParam();
        editParam.mContent = tvRoomName.getText().toString();
        editParam.mHint = String.format(Locale.US, HSingApplication.getStringRes(R.string.can_input_word),
            20);
        editParam.mMaxByteLength = 40.0;
        editParam.mMinByteLength = 0;
        editParam.mTitle = HSingApplication.getStringRes(R.string.room_name);
        editParam.mOnSaveListener = new EditName(roomId);
        // The saved name comes back as -507, and onEvent writes it into tvRoomName.
        editParam.mEventId = -507;
        editParam.mContent = contentView.getText().toString().trim();
        intent.putExtra("edit_param", editParam);
        intent.putExtra("extra_allow_enter", true);
        intent.putExtra("extra_show_full_screen", true);
        ActivityUtil.startActivitySafely(getActivity(), intent);
    }

    private static class EditName extends RoomTopicEditActivity.OnSaveListener {
        int roomId;

        public EditName(int roomId) {
            this.roomId = roomId;
        }

        @Override
        public void onSave(String result) {
            // Sends the edited name for the room id captured when the editor was opened.
            KRoomManager.getInstance().updateRoomName(roomId, result);
        }
    }

    @Override
    public void onEvent(EventBus.Event event) {
        // Runs for every event, including those for other rooms, and closes whatever the loading
        // dialog was showing.
        loadingDialog.dismiss();
        switch (event.eventId) {
            case 6107:
                getActivity().finish();
                break;
            case 108:
                // Keeps the picked file so that -510 can show it after the upload. Without a
                // network connection the upload is skipped and only a toast appears.
                coverFile = (File) event.payload;
                if (NetUtil.isNetworkAvailable()) {
                    RcProgressDialog.show(getActivity(), R.string.loading);
                    KRoomManager.getInstance().updateRoomImage(roomId, coverFile);
                } else {
                    RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
                }
                break;
            case -503:
                // The collect events carry a room id in result, and events for other rooms leave
                // the method here. The cast requires result to be an Integer.
                if ((int) (event.result) != roomId) {
                    return;
                }
                // handled signals success; on failure the flag and the host's collect state stay
                // unchanged.
                if (event.handled) {
                    isCollected = false;
                    RCToast.show(HSingApplication.getInstance(), HSingApplication.getStringRes(R.string.cancel_collect_success));
                    ((KRoomInfoActivity) getActivity()).setCollectState(isCollected);
                }
                break;
            case -502:
                if ((int) (event.result) != roomId) {
                    return;
                }
                if (event.handled) {
                    isCollected = true;
                    RCToast.show(HSingApplication.getInstance(), HSingApplication.getStringRes(R.string.collect_success));
                    ((KRoomInfoActivity) getActivity()).setCollectState(isCollected);
                }
                break;
            case -510:
                RcProgressDialog.dismiss();
                if (event.handled) {
                    // On success the local file from event 108 is decoded into the cover, so the
                    // image is not reloaded from its URL.
                    ivRoomBg.setImageBitmap(BitmapFactory.decodeFile(coverFile.getAbsolutePath()));
                } else {
                    // A failed upload shows a toast only when the network is down; other failures
                    // pass silently.
                    if (!NetUtil.isNetworkAvailable()) {
                        RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
                    }
                }
                break;
            case -509:
                if (event.handled) {
                    // The event's result carries the saved text. The same pattern applies to the
                    // name, type and topic cases below.
                    tvAnnouncement.setText((String) event.result);
                }
                break;
            case -507:
                if (event.handled) {
                    tvRoomName.setText((String) event.result);
                }
                break;
            case -506:
                if (event.handled) {
                    tvRoomType.setText((String) event.result);
                }
                break;
            case -532:
                if (event.handled) {
                    // Both -506 and -532 write to tvRoomType, because that row shows the room type
                    // or, in radio rooms, the talk topic.
                    tvRoomType.setText((String) event.result);
                }
                break;

        }

    }

    @Override
    public void onRoomInfoLoaded(boolean result, KRoom room, int type) {
        // Only replies to this fragment's type-1 request are handled. The dialog closes even on
        // failure, and bindRoom runs only with a successful, non-null room.
        if (type == 1) {
            loadingDialog.dismiss();
            if (result && room != null) {
                bindRoom(room);
            }
        }
    }

    @Override
    public void onRoomStatusChanged(boolean result, int newPermission) {
        // Closes the progress dialog opened when the private switch was tapped.
        RcProgressDialog.dismiss();
        // The null check covers a status reply that arrives before initViews has assigned the
        // switch. newPermission 1 selects it, the same mapping as status 1 in bindRoom.
        if (result && ivPrivateSwitch != null) {
            ivPrivateSwitch.setSelected(newPermission == 1);
        } else if (!NetUtil.isNetworkAvailable()) {
            RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
        }
    }

    @Override
    public void onUserListLoaded(boolean result, int offset, List<NewUserInfo> infos, int type) {

    }

}
