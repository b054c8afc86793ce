/*
 * Renders each activity room as a card, whose gradient background, status badge, description and
 * participant avatars all come from one ActList.ListBean in the inherited items list. bindItem
 * does all per-item work, while the view holder finds its views and applies fixed styling once per
 * inflated row. Tapping the card or the join label enters the room through KRoomCore using the
 * item's rid. Tapping the sign-up label sends a joinAct request, and on success it changes the
 * same ListBean in place and calls notifyItemChanged, so the next bind shows the registered state
 * and the added avatar.
 */
package com.quavovo.hsing.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import common.app.util.helper.LabelTextBinder;

import com.km.kroom.KRoomCore;
import com.km.live.R;
import com.sq.image.ImageLoader;
import com.sq.image.ImageOptions;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.ActList;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.FoldTextView;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.RoundImageView;
import com.quavovo.hsing.views.RoundImageView1;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityRoomAdapter extends BasicLoadMoreRecyclerAdapter {


    /**
     * Finds every child view once per inflated row and applies styling that never changes between
     * items, so bindItem only has to set per-item data and listeners.
     */
    public class ActivityRoomViewHolder extends RecyclerView.ViewHolder {

        public RoundImageView1 roomCoverImage;
        public TextView roomNameView;
        public TextView activityDateView;
        public FoldTextView activityDesView;
        public TextView allTextView;
        public TextView activityStateView;
        public RoundImageView userAvatar1;
        public RoundImageView userAvatar2;
        public RoundImageView userAvatar3;
        public TextView usersNumView;
        public TextView olUsersView;
        public TextView enterNameView;
        public TextView gameModeView;
        public TextView joinRoomView;
        public ImageView gameModeIcon;

        public RelativeLayout roomBgLayout;

        public ActivityRoomViewHolder(View view) {
            super(view);

            roomBgLayout = view.findViewById(R.id.rl_bg);
            olUsersView = view.findViewById(R.id.tv_ol_users);

            roomCoverImage = view.findViewById(R.id.riv_room_cover);
            roomCoverImage.setBorder(1.34F, -1);

            roomNameView = view.findViewById(R.id.tv_room_name);
            activityDateView = view.findViewById(R.id.tv_avtivity_date);
            activityStateView = view.findViewById(R.id.tv_avtivity_state);
            activityDesView = view.findViewById(R.id.tv_avtivity_des);

            // Sets up the description to show two lines while folded; the overflow check in
            // bindItem compares the laid-out line count against the view's maxLines to decide
            // whether the expand label is needed.
            activityDesView.setMoreIcon(0);
            activityDesView.setTextColor(-1);
            activityDesView.setTextSize(13);
            activityDesView.setLineCounts(2);

            userAvatar1 = view.findViewById(R.id.riv_user_avatar_1);
            userAvatar2 = view.findViewById(R.id.riv_user_avatar_2);
            userAvatar3 = view.findViewById(R.id.riv_user_avatar_3);
            userAvatar1.setBorder(1, -1);
            userAvatar2.setBorder(1, -1);
            userAvatar3.setBorder(1, -1);
            usersNumView = view.findViewById(R.id.tv_users_num);
            enterNameView = view.findViewById(R.id.tv_enter_name);
            gameModeIcon = view.findViewById(R.id.iv_game_mode);
            gameModeView = view.findViewById(R.id.tv_game_mode);
            joinRoomView = view.findViewById(R.id.tv_join_room);
            joinRoomView.setText(HSingApplication.getStringRes(R.string.join_room));


            allTextView = view.findViewById(R.id.tv_all_text);
            allTextView.setText(HSingApplication.getStringRes(R.string.all_text));
            // Toggles the description between folded and expanded, and keeps the label text in
            // step with the new state.
            allTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The FoldTextView's inner holder may be null, in which case only the selected
                    // flag and the label change and the text itself is not toggled.
                    FoldTextView.FoldTextViewHolder holder = activityDesView.holder;
                    if (holder != null) {
                        holder.moreIcon.callOnClick();
                    }
                    // The selected flag records whether the text is expanded, and the label is
                    // read after the flip: false becomes true and shows pack_up, true becomes
                    // false and shows all_text.
                    activityDesView.setSelected(!activityDesView.isSelected());
                    allTextView.setText(HSingApplication.getStringRes(activityDesView.isSelected() ? R.string.pack_up : R.string.all_text));

                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View up = LayoutInflater.from(context).inflate(R.layout.item_activity_room, parent, false);
        return new ActivityRoomViewHolder(up);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Every entry in items is expected to be an ActList.ListBean; any other type makes this
        // cast throw ClassCastException.
        ActivityRoomViewHolder viewHolder = (ActivityRoomViewHolder) holder;
        final ActList.ListBean listBean = (ActList.ListBean) items.get(position);

        // The gradient is applied only when both colour strings are present, because
        // Color.parseColor throws IllegalArgumentException for empty or unrecognised strings.
        if (!TextUtils.isEmpty(listBean.getBeginColor()) && !TextUtils.isEmpty(listBean.getEndColor())) {

            GradientDrawable gradientDrawable = new GradientDrawable();
            // 通过setCornerRadius方法设置他的圆弧度
            gradientDrawable.setCornerRadius(ViewUtil.dp2px(10.0F));
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);

            // With three evenly spaced colours the stops fall at 0, 0.5 and 1, so listing the
            // begin colour twice keeps the first half of the top-left to bottom-right diagonal
            // solid before it blends into the end colour.
            gradientDrawable.setColors(new int[]{Color.parseColor(listBean.getBeginColor()),
                    Color.parseColor(listBean.getBeginColor()), Color.parseColor(listBean.getEndColor())});
            viewHolder.roomBgLayout.setBackground(gradientDrawable);
        }

        viewHolder.gameModeView.setText(listBean.getThemeName());
        // The end colour also tints the theme name, the sign-up label and the join label; without
        // it they keep the colours from the layout or from an earlier bind.
        if (!TextUtils.isEmpty(listBean.getEndColor())) {
            viewHolder.gameModeView.setTextColor(Color.parseColor(listBean.getEndColor()));
            viewHolder.enterNameView.setTextColor(Color.parseColor(listBean.getEndColor()));
            viewHolder.joinRoomView.setTextColor(Color.parseColor(listBean.getEndColor()));
        }

        ImageLoader.Holder.INSTANCE.loader.displayImage(listBean.getThemeImage(), viewHolder.gameModeIcon, ImageOptions.DEFAULT);


        // Status 0 shows the sign-up label and any other status shows the join-room label, so only
        // one of the two is visible at a time.
        if(listBean.getStatus() == 0){
            viewHolder.enterNameView.setVisibility(View.VISIBLE);
            viewHolder.joinRoomView.setVisibility(View.GONE);
        }else {
            viewHolder.enterNameView.setVisibility(View.GONE);
            viewHolder.joinRoomView.setVisibility(View.VISIBLE);
        }

        // The join label and the whole card both build a KRoom that holds only the rid, turned
        // into a string, and ask KRoomCore to enter it.
        viewHolder.joinRoomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KRoom kRoom = new KRoom();
                kRoom.setRid(listBean.getRid() +"");
                KRoomCore.getInstance().enterRoom(kRoom);
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KRoom kRoom = new KRoom();
                kRoom.setRid(listBean.getRid() +"");
                KRoomCore.getInstance().enterRoom(kRoom);
            }
        });

        // The join flag drives three things together: the label text, whether taps are accepted,
        // and a dimmed 80% white colour once the user has joined.
        viewHolder.enterNameView.setText(HSingApplication.getStringRes(listBean.getJoin() ? R.string.registered : R.string.enter_name));
        viewHolder.enterNameView.setEnabled(!listBean.getJoin());
        if (listBean.getJoin()) {
            LabelTextBinder.setTextColorRes(context, R.color.pure_white_80, viewHolder.enterNameView);
        }
        viewHolder.enterNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enabled check stops a second request after joining, since setEnabled(false)
                // is applied when join is true.
                if (v.isEnabled()) {
                    RcProgressDialog.show(ActivityUtil.getTopActivity());
                    int rid = listBean.getRid();
                    String actId = listBean.getActId();
                    // The request names the joinAct action and sends the room id and activity id;
                    // a progress dialog stays up until onResult or onFailure dismisses it.
                    HashMap<String, Object> map = ApiUtils.newRequestParams("Action/RoomAct.joinAct");
                    map.put("rid", rid);
                    map.put("actId", actId);

                    HttpsUtils.request(Constants.indexPhpUrl, map, new OnHttpsListener<BaseRes<Object>>() {
                        @Override
                        public void onResult(int task, BaseRes<Object> ret, int taskNo, Object userData) {
                            handleJoinResult((BaseRes) ret);
                        }

                        // On success the ListBean is updated in place so the change survives
                        // rebinding: joined becomes true, the count goes up, and the current
                        // user's avatar is added to the list.
                        public void handleJoinResult(BaseRes ret) {
                            RcProgressDialog.dismiss();
                            if (ret.isSuccess()) {
                                listBean.setJoin(true);
                                // For example, a joinUser of 5 becomes 6, and usersNumView shows
                                // the new value on the next bind.
                                listBean.setJoinUser(listBean.getJoinUser() + 1);
                                if (listBean.getUserList()==null){
                                    listBean.setUserList(new ArrayList<>());
                                }
                                ActList.ListBean.UserListBean userListBean = new ActList.ListBean.UserListBean();
                                NewUserInfoUtil.getInstance().getCurrentUserInfo();
                                userListBean.setAvatar(NewUserInfoUtil.getInstance().getCurrentUserInfo().getAvatar());
                                listBean.getUserList().add(userListBean);
                                // Rebinding this position runs bindItem again, which relabels the
                                // sign-up view as registered, disables it and refreshes the avatar
                                // slots.
                                notifyItemChanged(position);
                                RCToast.show(context, null, null, HSingApplication.getStringRes(R.string.join_activity_success));
                            }
                        }

                        @Override
                        public void onFailure(int task, String msg, int taskNo, Object userData) {
                            RcProgressDialog.dismiss();
                        }
                    });
                }
            }
        });

        viewHolder.activityDesView.setText(listBean.getBulletin());
        // The check is posted so it runs after the new text has been laid out, when the line count
        // reflects it; e.g. four lines against a maximum of two shows the expand label.
        viewHolder.activityDesView.getTextView().post(new Runnable() {
            @Override
            public void run() {
                viewHolder.allTextView.setVisibility(viewHolder.activityDesView.lineCount > (viewHolder.activityDesView.maxLines)? View.VISIBLE : View.GONE);
            }
        });

        // Only statuses 0, 1 and 2 have a badge drawable and label; any other status leaves both
        // ids at zero.
        int drawableId = 0;
        int stringId = 0;
        switch (listBean.getStatus()) {
            case 0:
                drawableId = R.drawable.shape_activity_state_notice;
                stringId = R.string.activity_state_notice;
                break;
            case 1:
                drawableId = R.drawable.shape_activity_state_ready;
                stringId = R.string.activity_state_ready;
                break;
            case 2:
                drawableId = R.drawable.shape_activitying_state;
                stringId = R.string.activitying_state;
                break;
        }

        viewHolder.activityStateView.setBackgroundResource(drawableId);
        viewHolder.activityStateView.setText(stringId);

        // Up to three participant avatars are shown, and each slot is hidden when the list is null
        // or too short: with two users, slots one and two are shown and slot three is gone.
        if (listBean.getUserList() != null && listBean.getUserList().size() > 0) {
            viewHolder.userAvatar1.setVisibility(View.VISIBLE);
            ImageLoader.Holder.INSTANCE.loader.displayImage(listBean.getUserList().get(0).getAvatar(),viewHolder.userAvatar1);
        } else {
            viewHolder.userAvatar1.setVisibility(View.GONE);
        }

        if (listBean.getUserList() != null && listBean.getUserList().size() > 1) {
            viewHolder.userAvatar2.setVisibility(View.VISIBLE);
            ImageLoader.Holder.INSTANCE.loader.displayImage(listBean.getUserList().get(1).getAvatar(),viewHolder.userAvatar2);
        } else {
            viewHolder.userAvatar2.setVisibility(View.GONE);
        }

        if (listBean.getUserList() != null && listBean.getUserList().size() > 2) {
            viewHolder.userAvatar3.setVisibility(View.VISIBLE);
            ImageLoader.Holder.INSTANCE.loader.displayImage(listBean.getUserList().get(2).getAvatar(),viewHolder.userAvatar3);
        } else {
            viewHolder.userAvatar3.setVisibility(View.GONE);
        }

        viewHolder.roomNameView.setText(listBean.getTopic());
        // The begin and end times are shown as given, joined by " - ", with no date formatting.
        viewHolder.activityDateView.setText(listBean.getBeginTime() + " - " + listBean.getEndTime());

        // The localised pattern is filled with the joined-user count, which the join success path
        // increments.
        viewHolder.usersNumView.setText(Utils.formatString(HSingApplication.getStringRes(R.string.activity_room_ol_users),listBean.getJoinUser()));

        ImageLoader.Holder.INSTANCE.loader.displayImage(listBean.getPic_url(),viewHolder.roomCoverImage);

        viewHolder.olUsersView.setText("" + listBean.getUsercnt());
    }
}
