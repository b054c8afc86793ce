/*
 * Binds the room message list to a ListView, picking one of four row layouts (chat, notify, mic
 * apply, share) from each message's subType and filling the row according to that subType.
 * getItemViewType and getViewTypeCount make the ListView recycle a row only into another message
 * of the same subType. The ViewHolder stored in the view's tag keeps the child views found when
 * the row was inflated. getView reads the shared message list on every call, so the caller must
 * notify the adapter after changing that list.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.utils.EmojiUtil;
import com.quavovo.hsing.utils.LimitArrayList;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.quavovo.hsing.views.NickLayout;

import java.util.Locale;

public class KroomMsgAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference from the constructor, not copied, so changes the caller makes to this list
     * show up once the ListView is told the data changed.
     */
    private LimitArrayList<MsgItem> msgList;

    // 缓存颜色
    private ForegroundColorSpan grayColorSpan = new ForegroundColorSpan(0xFF333333);
    /**
     * Created once per adapter and reused for every reply prefix aimed at the current user; the
     * gray span above is likewise reused for other prefixes and message bodies.
     */
    private ForegroundColorSpan blueColorSpan = new ForegroundColorSpan(HSingApplication.getColorRes(R.color.blue));

    @Override
    public Object getItem(int position) {
        return getMsgItem(position);
    }

    /**
     * Which fields are set depends on the layout chosen for the row's type: chat rows fill
     * contentLayout, avatarView, nickLayout and contentText; notify rows fill only actionText; mic
     * apply rows fill actionText, avatarView and contentText; share rows fill actionText and
     * contentText.
     */
    public class ViewHolder {
        RelativeLayout contentLayout;
        BorderRoundImageView avatarView;
        NickLayout nickLayout;

        TextView contentText;
        TextView actionText;
    }

    public KroomMsgAdapter(Context context, LimitArrayList<MsgItem> msgList) {
        this.context = context;
        this.msgList = msgList;
    }

    @Override
    public int getCount() {
        return this.msgList.size();
    }

    public MsgItem getMsgItem(int position) {
        return this.msgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The message's subType doubles as the view type, so it must lie between 0 and
        // getViewTypeCount() - 1 for recycling to work.
        return msgList.get(position).subType;
    }

    @Override
    public int getViewTypeCount() {
        // One view type for each entry in MsgItem.typeList, which bounds the subType values
        // getItemViewType may return.
        return MsgItem.typeList.length;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        MsgItem item = msgList.get(position);
        KRoomUserInfo fromUser = item.getFromUser();
        KRoomUserInfo toUser = item.getToUser();

        int type = getItemViewType(position);
        ViewHolder holder;
        // Inflation and fixed setup happen only for a fresh row. Settings such as the nick color
        // and the action button labels survive recycling, because a recycled row always comes back
        // for the same type.
        if (view == null) {
            holder = new ViewHolder();
            switch (type) {
                case 0:
                case 2:
                case 7:
                case 9:
                case 13:
                case 14:
                    view = LayoutInflater.from(context).inflate(R.layout.list_item_kroom_msg_chat, parent, false);
                    holder.contentLayout = (RelativeLayout) view.findViewById(R.id.rl_content);
                    holder.avatarView = view.findViewById(R.id.list_item_avatar_riv);
                    holder.nickLayout = view.findViewById(R.id.nick_layout);
                    holder.nickLayout.setNickColor(Color.parseColor("#F0B404"));
                    holder.contentText = view.findViewById(R.id.list_item_content_tv);
                    break;
                case 1:
                case 3:
                case 4:
                case 5:
                case 6:
                case 12:
                    view = LayoutInflater.from(context).inflate(R.layout.list_item_kroom_msg_notify, parent, false);
                    holder.actionText = (TextView) view.findViewById(R.id.list_item_notify_tv);
                    break;
                case 10:
                    view = LayoutInflater.from(context).inflate(R.layout.list_item_kroom_apply_for_mic, parent, false);
                    holder.actionText = (TextView) view.findViewById(R.id.tv_submit);
                    holder.actionText.setText(HSingApplication.getStringRes(R.string.agree));
                    holder.avatarView = view.findViewById(R.id.briv_user_avater);
                    holder.contentText = view.findViewById(R.id.tv_who_applied);
                    break;
                case 11:
                    view = LayoutInflater.from(context).inflate(R.layout.list_item_kroom_apply_for_mic, parent, false);
                    holder.actionText = (TextView) view.findViewById(R.id.tv_submit);
                    holder.actionText.setText(HSingApplication.getStringRes(R.string.welcome_ta));
                    holder.avatarView = view.findViewById(R.id.briv_user_avater);
                    holder.contentText = view.findViewById(R.id.tv_who_applied);
                    break;
                case 15:
                    view = LayoutInflater.from(context).inflate(R.layout.list_item_kroom_share, parent, false);
                    holder.actionText = (TextView) view.findViewById(R.id.tv_submit);
                    holder.actionText.setText(HSingApplication.getStringRes(R.string.share));
                    holder.contentText = view.findViewById(R.id.tv_who_applied);
                    break;
                default:
                    break;
            }
            // The holder is stored in the view's tag so the else branch can recover a recycled
            // row's children without looking them up again.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Types 0, 9, 13 and 14 share the chat layout. The drawable, text color and background are
        // reset first so each bind starts from one known state before the subtype adjusts it.
        if (type == 0 || type == 9 || type == 13 || type == 14) {
            // 房间聊天
            holder.contentText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            holder.contentText.setTextColor(0xFFFFFFFF);
            holder.contentLayout.setBackgroundResource(R.drawable.shape_kroom_msg_bg);
            // Avatar, nick and content are filled only when the sender and its properties object
            // are both present.
            if (fromUser != null && fromUser.getPropers() != null) {
                holder.avatarView.setVisibility(View.VISIBLE);
                holder.nickLayout.setVisibility(View.VISIBLE);

                String url = fromUser.getPropers().getAvatar();
                // Clearing the image and setting the placeholder background first keeps the
                // previous row's avatar from showing while ImageLoader loads the new URL.
                holder.avatarView.setImageDrawable(null);
                holder.avatarView.setBackgroundResource(R.drawable.login_ic_hp_nor); //没有头像默认显示
                ImageLoader.getInstance().displayImage(url, holder.avatarView);
                //头像,勋章右侧昵称
                holder.nickLayout.setMedals(fromUser.getPropers().getLevel(), fromUser.getPropers().getMedal());
                holder.nickLayout.setNick(fromUser.getNick());
                if (type == 0) {
                    // 普通聊天
                    if (toUser != null && !TextUtils.isEmpty(toUser.getNick())) {
                        // The prefix is the reply_to_who format string filled with the target's
                        // nick.
                        String preContent = String.format(Locale.US, HSingApplication.getStringRes(R.string.reply_to_who), toUser.getNick());
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(preContent);
                        // end marks where the prefix stops. For example, a 9-character prefix gets
                        // its color span over 0..9, the space lands at index 9, and the body span
                        // runs from 10 to the end.
                        int end = builder.length();
                        // The prefix turns blue only when the reply target's uid equals the uid
                        // held by HSingApplication; every other prefix is gray.
                        if (toUser.getUid() == HSingApplication.getInstance().getUid()) {
                            // 回复我
                            builder.setSpan(blueColorSpan, 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            builder.setSpan(grayColorSpan, 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        builder.append(" ").append(EmojiUtil.replaceEmojiText(context, item.getContent(), 18));
                        // 内容
                        builder.setSpan(grayColorSpan, end + 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.contentText.setText(builder);
                    } else {
                        holder.contentText.setText(EmojiUtil.replaceEmojiText(HSingApplication.getInstance(), item.getContent(), 18));
                    }
                } else if (type == 9) {
                    // Type 9 reuses the chat layout but switches to its own background, hides
                    // avatar and nick, and shows only the colored text.
                    holder.contentLayout.setBackgroundResource(R.drawable.shape_kroom_msg_join_bg);
                    holder.avatarView.setVisibility(View.GONE);
                    holder.nickLayout.setVisibility(View.GONE);
                    holder.contentText.setTextColor(Color.parseColor("#90DC86"));
                    holder.contentText.setText(EmojiUtil.replaceEmojiText(HSingApplication.getInstance(), item.getContent(), 18));
                } else if (type == 13) {
                    // 用户摇骰子
                    holder.contentText.setText("");
                    // The drawable is found by name built from the content, so content 3 looks up
                    // dice_3. getIdentifier returns 0 when no such drawable exists, which leaves
                    // no start drawable.
                    int resId = context.getResources().getIdentifier("dice_" + item.getContent(), "drawable", context.getPackageName());
                    holder.contentText.setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
                } else if (type == 14) {
                    //剪刀石头布
                    holder.contentText.setText("");
                    // Same name lookup as the dice branch but with the jsb_ prefix; the text was
                    // cleared so only the image shows.
                    int resId = context.getResources().getIdentifier("jsb_" + item.getContent(), "drawable", context.getPackageName());
                    holder.contentText.setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
                }
            }
        } else if (type == 2) {
            // 公告通知
            holder.avatarView.setImageResource(R.drawable.kroom_msg_notice);
            // Type 2 shows a fixed notice icon and nick, and sets the nick size and color on every
            // bind.
            holder.nickLayout.setNick(R.string.kroom_notice);
            holder.nickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.33F);

            holder.nickLayout.getNickTextView().setTextColor(context.getResources().getColor(R.color.gray));
            // content must be non-null for the replacements. They run in order: a CR followed by
            // two or more LFs becomes one CRLF, then runs of CR and then runs of LF shrink to one,
            // so "a\n\n\nb" becomes "a\nb".
            String content = item.getContent();

            //替换多个换行符
            content = content.replaceAll("\r\n{2,}", "\r\n");
            content = content.replaceAll("\r{2,}", "\r");
            content = content.replaceAll("\n{2,}", "\n");

            CharSequence span = EmojiUtil.replaceEmojiText(HSingApplication.getInstance(), content
                    , 18);
            holder.contentText.setText(span);
            holder.contentText.setTextColor(HSingApplication.getInstance().getResources().getColor(R.color.orange));
        } else if (type == 7) {
            // Type 7 hides avatar and nick and collapses blank lines the same way as type 2 before
            // coloring the text.
            holder.avatarView.setVisibility(View.GONE);
            holder.nickLayout.setVisibility(View.GONE);
            String content = item.getContent();

            //替换多个换行符
            content = content.replaceAll("\r\n{2,}", "\r\n");
            content = content.replaceAll("\r{2,}", "\r");
            content = content.replaceAll("\n{2,}", "\n");
            
            CharSequence span = EmojiUtil.replaceEmojiText(HSingApplication.getInstance(), content
                    , 18);
            holder.contentText.setText(span);
            holder.contentText.setTextColor(Color.parseColor("#86D7DC"));
        } else if (type == 1) {
            // 房间主控操作
            switch (toUser.getRole()) {
                // Roles 10 and 500, and any role not listed, set no text; roles 200, 2000, 3000
                // and 300 each pick a format string filled with the target's nick.
                case 10:

                    break;
                case 500:

                    break;
                case 200:
                    holder.actionText.setText(String.format(Locale.US, HSingApplication.getStringRes(R.string.kroom_set_who_to_manager_s), toUser.getNick()));
                    break;
                case 2000:
                    holder.actionText.setText(String.format(Locale.US, HSingApplication.getStringRes(R.string.kroom_set_who_to_mute_s), toUser.getNick()));
                    break;
                case 3000:
                    holder.actionText.setText(String.format(Locale.US, HSingApplication.getStringRes(R.string.kroom_set_who_to_lock_s), toUser.getNick()));
                    break;
                case 300: //VIP
                    holder.actionText.setText(String.format(Locale.US, HSingApplication.getStringRes(R.string.kroom_set_who_to_vip_s), toUser.getNick()));
                    break;
                default:
                    break;
            }
            // The round white background is applied whatever the role, including roles that set no
            // text.
            holder.actionText.setBackgroundResource(R.drawable.shape_round_white);
        } else if (type == 5) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(item.content);
            ForegroundColorSpan colorSpan;
            colorSpan = new ForegroundColorSpan(Color.parseColor("#90DC86"));
            // The offsets expect content to start with the sender nick and three more characters,
            // then the receiver nick, then two characters before the tail. With nicks "Ann" and
            // "Bob" the first green span covers 6..9 and the second covers 11 to the end.
            builder.setSpan(colorSpan, fromUser.getNick().length() + 3, fromUser.getNick().length() + 3 + toUser.getNick().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            colorSpan = new ForegroundColorSpan(Color.parseColor("#90DC86"));
            builder.setSpan(colorSpan, fromUser.getNick().length() + 5 + toUser.getNick().length(), item.content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.actionText.setText(builder);
        } else if (type == 3) {
            // 点歌
            holder.actionText.setText(String.format(Locale.US, HSingApplication.getStringRes(R.string.kroom_i_order_song_s), item.getFromUser().getName(), item.getContent()));
            holder.actionText.setBackgroundResource(R.drawable.shape_round_white);
        } else if (type == 4) {
            // Types 3 and 4 fill the sender's getName, not getNick, into their format strings;
            // type 3 also adds the content.
            holder.actionText.setText(String.format(Locale.US, HSingApplication.getStringRes(R.string.kroom_i_order_live_s), item.getFromUser().getName()));
            holder.actionText.setBackgroundResource(R.drawable.shape_round_white);
        } else if (type == 6) {
            // Type 6 shows the raw content with no emoji replacement.
            holder.actionText.setText(item.content);
            holder.actionText.setBackgroundResource(R.drawable.shape_round_white);
        } else if (type == 11) {
            //新人进房
            SpannableStringBuilder builder = new SpannableStringBuilder();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.orange));
            String zone = "";
            // The lookup sits in a try block so that a missing properties object leaves zone empty
            // and the plain welcome text is used.
            try {
                zone = item.getFromUser().getPropers().getZone();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With no zone the nick starts at 0. With a zone the nick follows the formatted from
            // prefix, so a 5-character prefix and a 3-character nick give an orange span over
            // 5..8.
            if (TextUtils.isEmpty(zone)) {
                builder.append(item.getFromUser().getNick() + HSingApplication.getStringRes(R.string.welcome));
                builder.setSpan(colorSpan, 0, fromUser.getNick().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                String preZone = String.format(HSingApplication.getStringRes(R.string.from), zone);
                builder.append(preZone + item.getFromUser().getNick() + HSingApplication.getStringRes(R.string.welcome));
                builder.setSpan(colorSpan, preZone.length(), preZone.length() + fromUser.getNick().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.contentText.setText(builder);
            String url = item.getFromUser().getPropers().getAvatar();
            ImageLoader.getInstance().displayImage(url, holder.avatarView);
            // isClick drives both the selected state and the text color, so a message already
            // acted on keeps its dimmed button after recycling.
            holder.actionText.setSelected(item.isClick());
            holder.actionText.setTextColor(context.getResources().getColor(item.isClick() ? R.color.pure_black_30 : R.color.black));
        } else if (type == 10) {
            //申请上麦
            holder.contentText.setText(item.getFromUser().getNick() + HSingApplication.getStringRes(R.string.apply_to_mic));
            // Type 10 shows the nick plus the apply_to_mic text and loads the sender's avatar; the
            // button label was set at inflate time.
            String url = item.getFromUser().getPropers().getAvatar();
            ImageLoader.getInstance().displayImage(url, holder.avatarView);
            holder.actionText.setSelected(item.isClick());
            holder.actionText.setTextColor(context.getResources().getColor(item.isClick() ? R.color.pure_black_30 : R.color.black));
        } else if (type == 12) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(item.content);
            ForegroundColorSpan colorSpan;
            colorSpan = new ForegroundColorSpan(Color.parseColor("#90DC86"));
            // The green span covers the sender nick plus one more character, so nick "Ann" gives
            // 0..4; content must be at least that long.
            builder.setSpan(colorSpan, 0, fromUser.getNick().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.actionText.setText(builder);
        } else if (type == 15) {
            //分享
            holder.actionText.setSelected(item.isClick());
            // Type 15 only updates the selected state from isClick and sets the tip text; the
            // share label was set at inflate time.
            holder.contentText.setText(HSingApplication.getStringRes(R.string.share_room_tip));
        }
        return view;
    }
}
