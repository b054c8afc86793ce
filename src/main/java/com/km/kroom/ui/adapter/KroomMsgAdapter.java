/*
 * Turns chat-room message items into RecyclerView rows, picking a row layout from each item's
 * subType. getItemViewType returns the item's subType (or 0x10 when the lookup fails or the item
 * is null). onCreateViewHolder inflates and presets a holder for that type, and onBindViewHolder
 * fills it from the MsgItem's content, sender, receiver and extra payload. Holders that are
 * KroomMsgBaseHolder instances bind themselves, and every other holder is filled by a chain of
 * subType branches. Taps on whole rows and on action views go to the public listener together with
 * the holder's adapter position.
 */
package com.km.kroom.ui.adapter;

import android.graphics.Color;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import com.km.base.richmedia.RichUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.km.base.ait.AitUser;
import com.km.kroom.KRoomCore;
import com.km.kroom.KRoomPresenter;
import com.km.kroom.entity.GiftPrize;
import com.km.kroom.entity.UserTitleInfo;
import com.km.kroom.ui.holder.ActiveStatusHolder;
import com.km.kroom.ui.holder.EnergyBallHolder;
import com.km.kroom.ui.holder.KroomMsgBaseHolder;
import com.km.kroom.ui.holder.PKResHolder;
import com.km.kroom.ui.holder.SuperTreasureHolder;
import com.km.live.R;
import com.sq.image.ImageLoader;
import com.sq.utils.nine.NinePatchRes;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.utils.EmojiUtil;
import com.quavovo.hsing.utils.LimitArrayList;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Extends the raw RecyclerView.Adapter so that different holder classes can be mixed.
 * onBindViewHolder casts every holder to BaseViewHolder, so each case in onCreateViewHolder must
 * produce one.
 */
public class KroomMsgAdapter extends RecyclerView.Adapter{

    /**
     * One span instance with a fixed color, shared by every row bound in the subType 0 reply
     * branch instead of being created per bind.
     */
    public ForegroundColorSpan blackSpan = new ForegroundColorSpan(0xff2C2B36);

    /**
     * Shared span that colors a reply title when the reply is addressed to the current user (see
     * the subType 0 branch).
     */
    public ForegroundColorSpan blueSpan = new ForegroundColorSpan(HSingApplication.getColorRes(R.color.blue));
    /**
     * Backing list. Adapter positions index straight into it, and a null element is tolerated: it
     * maps to view type 0x10 and binding returns early.
     */
    public List<MsgItem> items = new LimitArrayList<>();

    /**
     * Callback for row and action-button taps. The view argument tells a tap on the whole row
     * apart from a tap on a row's action view.
     */
    public interface OnItemClickListener {
        void onItemClick(RecyclerView.Adapter adapter, View view, int position);
    }

    /**
     * May stay null. Every click handler created in onCreateViewHolder checks it before calling.
     */
    public OnItemClickListener listener;

    @Override
    public int getItemCount() {

        return items.size();
    }

    /**
     * The item's subType doubles as the RecyclerView view type, so the cases in
     * onCreateViewHolder's switch must use the same numbers. 0x10 (16) has no case there and ends
     * in the default hidden empty view.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            MsgItem item = items.get(position);
            if (item == null)
                return 0x10;
            return item.subType;
        } catch (Exception e) {
            return 0x10;
        }
    }

    /**
     * Fills a recycled or new holder for the item at position. Rows are reused across types and
     * items, so each branch sets every view state it depends on (colors, visibility, images) again
     * rather than relying on what was there before.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder baseHolder = (BaseViewHolder) holder;
        MsgItem item = items.get(position);
        if (item == null) {
            return;
        }
        KRoomUserInfo fromUser = item.getFromUser();
        KRoomUserInfo toUser = item.getToUser();
        // Binding counts as reading, so an item is marked read as soon as its row is bound, even
        // if it scrolls away right after.
        item.isRead = true;
        int subType = item.subType;
        // A self-binding holder wins over every subType branch below, whatever its subType.
        if (baseHolder instanceof KroomMsgBaseHolder) {
            KroomMsgBaseHolder specialHolder = (KroomMsgBaseHolder) baseHolder;
            specialHolder.bindData(this, item, position);
        } else if (subType == 24) {
            // Types 24 and 6 set plain text; 24 reads the content field directly, while 6 goes
            // through getContent().
            baseHolder.setText2(R.id.list_item_notify_tv, item.content);
        } else if (subType == 6) {
            baseHolder.setText2(R.id.list_item_notify_tv, item.getContent());
        } else if (subType == 1) {
            // The color is set on every bind because this notify layout is shared with types 6,
            // 12, 21 and 22, which color it differently or not at all.
            baseHolder.setTextColorRes(R.id.list_item_notify_tv, R.color.color_86d7dc);
            baseHolder.setText2(R.id.list_item_notify_tv, item.getContent());
        } else if (subType == 7 || subType == 9) {
            // collapse repeated line breaks
            String msg = item.getContent().toString().replaceAll("\r\n{2,}", "\r\n")
                    .replaceAll("\r{2,}", "\r")
                    .replaceAll("\n{2,}", "\n");

            // The three replacements run in order. The first pattern's quantifier applies only to
            // \n, so "x\r\n\n\ny" becomes "x\r\ny"; the later ones shrink runs of \r or \n alone,
            // e.g. "x\n\n\ny" becomes "x\ny". Emoji codes are then swapped for images at size 18.
            CharSequence spannableStringBuilder = EmojiUtil.replaceEmojiText(HSingApplication.getInstance(), msg, 18);
            baseHolder.setText2(R.id.list_item_notify_tv, spannableStringBuilder);
            baseHolder.setTextColorRes(R.id.list_item_notify_tv, R.color.color_86d7dc);

        } else if (subType == 21) {
            // Same line-break and emoji handling as types 7 and 9; only the text color differs.
            String msg = item.getContent().toString()
                    .replaceAll("\r\n{2,}", "\r\n")
                    .replaceAll("\r{2,}", "\r")
                    .replaceAll("\n{2,}", "\n");
            CharSequence spannableStringBuilder = EmojiUtil.replaceEmojiText(HSingApplication.getInstance(), msg, 18);
            baseHolder.setText2(R.id.list_item_notify_tv, spannableStringBuilder);
            baseHolder.setTextColorRes(R.id.list_item_notify_tv, R.color.color_90dc86);
        } else if (subType == 12) {
            // Assumes the content starts with the sender's nick.
            SpannableStringBuilder spanString = SpannableStringBuilder.valueOf(item.content);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(
                    baseHolder.itemView.getContext(), R.color.color_90dc86));
            int length = fromUser.getNick().length();
            // Colors the nick plus the one character after it. With nick "Ann" the span covers
            // offsets 0 to 4, i.e. "Ann" and its separator.
            spanString.setSpan(colorSpan, 0, length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            baseHolder.setText2(R.id.list_item_notify_tv, spanString);
        } else if (subType == 19 || subType == 20) {
            // Shown as "name:content" in the color chosen for type 19 or 20 when the holder was
            // created.
            baseHolder.setText2(R.id.tv_user_nick_and_content, Utils.formatString("%s:%s", fromUser.getName(), item.content));
            // pos is zero-based and shown one-based, so pos 0 is displayed as number 1; a negative
            // pos hides the number view.
            int pos = fromUser.getPropers().getPos();
            if (pos >= 0) {
                baseHolder.setVisibility(R.id.tv_user_number, View.VISIBLE);
                baseHolder.setText2(R.id.tv_user_number,
                        Utils.formatString(HSingApplication.getStringRes(R.string.num_number), String.valueOf(pos + 1)));
            } else {
                baseHolder.setVisibility(R.id.tv_user_number, View.GONE);
            }
        } else if (subType == 10) {
            // Mic request row. The avatar is loaded from the sender's propers, so getPropers must
            // be non-null for this type.
            baseHolder.setText2(R.id.tv_who_applied, item.getFromUser().getNick() + HSingApplication.getStringRes(R.string.apply_to_mic));
            ImageLoader.Holder.INSTANCE.loader.displayImage(item.getFromUser().getPropers().getAvatar(), (ImageView) baseHolder.findView(R.id.briv_user_avater));
            // The clicked state drives both the selected state and a dimmer text color, so a
            // handled request looks different from a pending one.
            baseHolder.setSelected(R.id.tv_submit, item.isClick());
            baseHolder.setTextColor2(R.id.tv_submit, HSingApplication.getInstance().getResources().getColor(item.isClick() ? R.color.pure_black_30 : R.color.black));
        } else if (subType == 27) {
            // Type 27 reuses the mic layout, where the nick view starts hidden (type 10 hides it
            // at creation), so it is made visible here on every bind.
            baseHolder.setVisibility(R.id.tv_user_nick, View.VISIBLE);
            baseHolder.setText2(R.id.tv_user_nick, item.getFromUser().getNick());
            baseHolder.setText2(R.id.tv_who_applied, HSingApplication.getStringRes(R.string.welcome));
            ImageLoader.Holder.INSTANCE.loader.displayImage(item.getFromUser().getPropers().getAvatar(), (ImageView) baseHolder.findView(R.id.briv_user_avater));
            baseHolder.setSelected(R.id.tv_submit, item.isClick());
        } else if (subType == 14) {
            baseHolder.setSelected(R.id.tv_submit, item.isClick());
            baseHolder.setText2(R.id.tv_who_applied, HSingApplication.getStringRes(R.string.share_room_tip));
        } else if (subType == 17) {
            // Follow row: background and label both switch on isClick, showing the "already
            // followed" state after the action.
            baseHolder.setBackgroundRes(R.id.tvAction, item.isClick() ?
                    R.drawable.shape_bg_black_a20_r20 : R.drawable.shape_bg_blue_r24);
            baseHolder.setText2(R.id.tvContent, item.getContent());
            baseHolder.setText2(R.id.tvAction,HSingApplication.getStringRes(item.isClick() ? R.string.already_focus : R.string.focus));
        } else if (subType == 22) {
            baseHolder.setTextColorRes(R.id.list_item_notify_tv, R.color.color_90dc86);
            SpannableStringBuilder spanString = null;
            // The text is built only when extra is a GiftPrize; otherwise spanString stays null
            // and null is passed to setText2.
            GiftPrize prize = item.extra instanceof GiftPrize ? (GiftPrize) item.extra : null;
            if (prize != null) {
                spanString = new SpannableStringBuilder();
                // prize_type 1 adds a prefix and later a message with both level and coins; every
                // other type shows only the returned coins.
                if (prize.prize_type == 1) {
                    spanString.append(HSingApplication.getStringRes(R.string.son_of_the_chosen));
                }
                spanString.append(prize.fromNick).append(" ").append(HSingApplication.getStringRes(R.string.in))
                        .append(" ").append(prize.roomName).append(" ")
                        .append(HSingApplication.getStringRes(R.string.post_gift)).append(" ").append(prize.toNick);
                // If the image span or formatting throws, the text appended before the failure is
                // still shown.
                try {
                    spanString.append(RichUtils.createImageSpan(prize.giftUrl, iconSize, iconSize,
                            R.drawable.record_def_imge)).append(" ");
                    spanString.append("x").append(String.valueOf(prize.giftNum)).append(",");
                    if (prize.prize_type == 1) {
                        spanString.append(Utils.formatString(HSingApplication.getStringRes(R.string.trigger_prize_num_gold),
                                prize.prize_level, prize.prize_coins));
                    } else {
                        spanString.append(Utils.formatString(HSingApplication.getStringRes(R.string.return_num_gold_coins),
                                prize.prize_coins));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            baseHolder.setText2(R.id.list_item_notify_tv, spanString);
        } else if (subType == 15 || subType == 0 || subType == 13 || subType == 5) {
            // Chat types need the sender and their propers. Without them the method returns before
            // touching any view.
            if (fromUser == null || fromUser.getPropers() == null) {
                return;
            }
            // Symbol 0 hides the mark, 1 and 2 pick their own icons, and any other nonzero value
            // keeps the default good-user icon.
            int symbol = fromUser.getPropers().getSymbol();
            if (symbol != 0) {
                baseHolder.setVisibility(R.id.ivMark, View.VISIBLE);
                int resId = R.drawable.ic_identity_good_user_min;
                switch (symbol) {
                    case 1:
                        resId = R.drawable.ic_identity_s_min;
                        break;
                    case 2:
                        resId = R.drawable.ic_identity_volunteer_min;
                        break;
                }
                ImageLoader.Holder.INSTANCE.loader.displayImage(resId, (ImageView) baseHolder.findView(R.id.ivMark));
            } else {
                baseHolder.setVisibility(R.id.ivMark, View.GONE);
            }

            TextView listItemContentTv = baseHolder.findView(R.id.list_item_content_tv);
            // The bubble comes from the sender's chat-bubble setting; compound drawables and text
            // color are reset on each bind because holders are reused.
            NinePatchRes.showKroomBubble(fromUser.getPropers().getChatBubble(),
                    listItemContentTv, "left.png");
            listItemContentTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            listItemContentTv.setTextColor(Color.WHITE);

            baseHolder.setVisibility(R.id.list_item_avatar_riv, View.VISIBLE);
            final String picUrl = fromUser.getPropers().getAvatar();
            View avatarView = baseHolder.findView(R.id.list_item_avatar_riv);
            // The old image is cleared and a placeholder background set, so a recycled row does
            // not show the previous sender while the new avatar loads.
            if (avatarView instanceof ImageView) {
                ((ImageView) avatarView).setImageDrawable(null);
            }
            baseHolder.setBackgroundRes(R.id.list_item_avatar_riv, R.drawable.login_ic_hp_nor);
            ImageLoader.Holder.INSTANCE.loader.displayImage(picUrl,
                    (ImageView) baseHolder.findView(R.id.list_item_avatar_riv));
            baseHolder.setText2(R.id.tvNick, fromUser.getNick());
            // Badges are gathered in a fixed order: wealth, noble, rookie, boss, activity titles,
            // level icon, then medals. The flexbox manager wraps them across lines.
            List<UserTitleInfo> titleInfoList = new ArrayList<>();
            final RecyclerView view = baseHolder.findView(R.id.recyclerTitle);
            if (fromUser.getPropers().wealthLv > 0) {
                UserTitleInfo userTitleInfo = new UserTitleInfo(
                        Utils.getWealthIconRes(fromUser.getPropers().wealthLv),
                        Utils.getWealthBgRes(fromUser.getPropers().wealthLv),
                        String.valueOf(fromUser.getPropers().wealthLv),
                        1);
                titleInfoList.add(userTitleInfo);
            }
            if (fromUser.getPropers().getNoble_level() > 0) {
                titleInfoList.add(new UserTitleInfo(4, Integer.valueOf(Utils.getNobleIconRes(fromUser.getPropers().getNoble_level()))));
            }
            if (fromUser.getPropers().isRookie == 1) {
                titleInfoList.add(new UserTitleInfo(R.drawable.shape_bg_left_01a9af_right_4fcdd2_r15,
                        HSingApplication.getStringRes(R.string.moe_shin), 3));
            }

            // The boss badge is shown only when the sender's uid equals the room's current bossUid
            // held by KRoomCore.
            if (KRoomCore.getInstance().bossUid == fromUser.getUid()) {
                titleInfoList.add(new UserTitleInfo(R.drawable.ic_user_boss, R.drawable.bg_user_rank_boss,
                        HSingApplication.getStringRes(R.string.boss_arrived)));
            }

            String actTitles = fromUser.getPropers().actTitles;
            if (!TextUtils.isEmpty(actTitles)) {
                // Each comma-separated entry becomes its own badge; "a,b" gives two badges.
                String[] titles = actTitles.split(",");
                if (titles != null && titles.length > 0) {
                    for (int index = 0; index < titles.length; index++) {
                        titleInfoList.add(new UserTitleInfo(4, titles[index]));
                    }
                }
            }

            // A level whose icon resource lookup returns 0 or less adds no badge.
            int level = Utils.getLevelIconRes(fromUser.getPropers().getLevel());
            if (level > 0) {
                UserTitleInfo userTitleInfo = new UserTitleInfo(2, Integer.valueOf(level));
                titleInfoList.add(userTitleInfo);
            }
            String mSel = fromUser.getPropers().getMedal();
            if (!TextUtils.isEmpty(mSel)) {
                String[] titles = mSel.split(",");
                if (titles != null && titles.length > 0) {
                    for (int index = 0; index < titles.length; index++) {
                        UserTitleInfo userTitleInfo = new UserTitleInfo(2, titles[index]);
                        titleInfoList.add(userTitleInfo);
                    }
                }
            }

            // The cast is valid because onCreateViewHolder installs a UserTitleAdapter for every
            // type that reaches this branch.
            if (titleInfoList.isEmpty()) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                ((UserTitleAdapter) view.getAdapter()).setData(titleInfoList);
            }
            // Type 0: when a receiver nick exists, a formatted reply title is put before the
            // emoji-processed content.
            if (subType == 0) {
                String replayTitle = null;
                if (toUser != null && !TextUtils.isEmpty(toUser.getNick())) {
                    replayTitle = Utils.formatString(HSingApplication.getStringRes(R.string.reply_to_who), toUser.getNick());

                    SpannableStringBuilder spanString = new SpannableStringBuilder();
                    spanString.append(replayTitle);
                    // start marks the end of the title. The content span begins at start + 1 to
                    // skip the separating space: a 10-character title puts content from offset 11.
                    int start = spanString.length();
                    // The title is blue when the reply targets the logged-in user and uses the
                    // shared black span otherwise.
                    if (toUser.getUid() == HSingApplication.getInstance().getUid()) {
                        spanString.setSpan(blueSpan, 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spanString.setSpan(blackSpan, 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    spanString.append(" ").append(EmojiUtil.replaceEmojiText(HSingApplication.getInstance(), item.getContent(), 18));
                    spanString.setSpan(blackSpan, start + 1, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    listItemContentTv.setText(spanString);
                } else {
                    listItemContentTv.setText(EmojiUtil.replaceEmojiText(HSingApplication.getInstance(), item.getContent(), 18));
                }
            } else if (subType == 13) {
                listItemContentTv.setText(item.getContent());
            } else if (subType == 15) {
                // Mention offsets are searched in the raw string aitString and applied to the
                // emoji-processed spanString.
                final String aitString = item.getContent().toString();
                SpannableStringBuilder spanString = SpannableStringBuilder.valueOf(
                        EmojiUtil.replaceEmojiText(HSingApplication.getInstance(), aitString, 18));
                try {
                    // Unchecked cast. If extra is null or not a list of AitUser, the exception is
                    // caught and the text is shown without links.
                    final List<AitUser> aitUsers = (List<AitUser>) item.extra;
                    for (AitUser user : aitUsers) {
                        String aitStr = Utils.formatString("@%s", user.userName);
                        int index = 0;
                        int aitIndex;
                        // make every "@name" occurrence clickable
                        while (-1 != (aitIndex = aitString.indexOf(aitStr, index))) {
                            ClickableSpan clickSpan = new ClickableSpan() {
                                @Override
                                public void onClick(@NonNull View widget) {
                                    // Tapping a mention opens the user card for that user's id,
                                    // parsed with parseIntSafe.
                                    KRoomPresenter.getInstance().showUserCard(Utils.parseIntSafe(user.userId));
                                }

                                @Override
                                public void updateDrawState(@NonNull TextPaint ds) {
                                    ds.setColor(0xff90dc86);
                                }
                            };
                            // The search resumes after the match. For "@Bo hi @Bo" with "@Bo",
                            // spans cover offsets 0 to 3 and then 7 to 10.
                            index = aitIndex + aitStr.length();
                            spanString.setSpan(clickSpan, aitIndex, index,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the
                // mentions would only be colored.
                listItemContentTv.setMovementMethod(LinkMovementMethod.getInstance());
                listItemContentTv.setText(spanString);
            } else if (subType == 5) {
                listItemContentTv.setText(item.content);
            }
        } else if (subType == 25) {
            // Type 25 expects a JSONObject in extra. With null nothing is bound, and missing keys
            // read as empty strings through optString.
            JSONObject jsonObject = (JSONObject) item.extra;
            if (null != jsonObject) {
                SpannableStringBuilder spanString = new SpannableStringBuilder(Utils.formatString(
                        HSingApplication.getStringRes(R.string.treasure_gain2),
                        jsonObject.optString("nick"), jsonObject.optString("prizeName")));
                spanString.append(RichUtils.createImageSpan(jsonObject.optString("prizeImage"), iconSize,
                        iconSize, R.drawable.record_def_imge));
                baseHolder.setText2(R.id.tv_who_applied, spanString);
            }
        } else if (subType == 28) {
            baseHolder.setText2(R.id.tvContent,item.getContent());
            //头像
            if(fromUser != null) {
                // Each avatar is loaded only when its user is present, so a missing user leaves
                // that image view as it was.
                ImageLoader.Holder.INSTANCE.loader.displayImage(fromUser.getPropers().getAvatar(),
                        (ImageView) baseHolder.findView(R.id.ivAvatarLeft));
            }
            if(toUser != null) {
                ImageLoader.Holder.INSTANCE.loader.displayImage(toUser.getPropers().getAvatar(),
                        (ImageView) baseHolder.findView(R.id.ivAvatarRight));
            }
        } else if (subType == 30) {
            // Types 30 and 31 set only the content text; their action views were configured when
            // the holder was created.
            baseHolder.setText2(R.id.tvContent,item.getContent());
        } else if (subType == 31) {
            baseHolder.setText2(R.id.tvContent,item.getContent());
        }
    }

    /**
     * Pixel size computed once when the class loads from 19.33dp; used as both width and height of
     * the gift and prize image spans.
     */
    public static final int iconSize = ViewUtil.dp2px(19.33f);

    /**
     * The subType parameter is the view type returned by getItemViewType. Each case inflates a
     * layout and sets view state that never changes per item; per-item data is left to
     * onBindViewHolder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int subType) {
        BaseViewHolder holder = null;
        switch (subType) {
            case 0:
            case 5:
            case 13:
            case 15: {
                holder = new BaseViewHolder(viewGroup, R.layout.list_item_kroom_msg_chat);
                // The nested badge list gets its layout manager, adapter and decoration once per
                // holder; binding only replaces its data.
                RecyclerView recyclerView = holder.findView(R.id.recyclerTitle);
                View contentView = holder.findView(R.id.list_item_content_tv);
                // A default bubble is applied at creation; binding replaces it with the sender's
                // own bubble.
                NinePatchRes.showKroomBubble(null, contentView, "left.png");
                recyclerView.setLayoutManager(new FlexboxLayoutManager(viewGroup.getContext(),
                        FlexDirection.ROW, FlexWrap.WRAP));
                recyclerView.setAdapter(new UserTitleAdapter());
                // Gives every badge a bottom gap of titleSpacing. outRect.set overwrites whatever
                // the preceding call wrote, so only this gap applies.
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                        this.getItemOffsets(outRect, position, parent);
                        outRect.set(0, 0, 0, ViewUtil.titleSpacing);
                    }
                });
            }
            break;

            // All notify-style types share one layout, and their colors and text are set at bind
            // time.
            case 1:
            case 6:
            case 7:
            case 9:
            case 12:
            case 21:
            case 22:
                holder = new BaseViewHolder(viewGroup, R.layout.list_item_kroom_msg_notify);
                break;

            case 10:
                holder = new BaseViewHolder(viewGroup, R.layout.list_item_kroom_apply_for_mic);
                // Type 10's button label is fixed here, and its nick view is hidden; type 27
                // reuses this layout and shows the nick when bound.
                holder.setText2(R.id.tv_submit, HSingApplication.getStringRes(R.string.agree));
                holder.setVisibility(R.id.tv_user_nick, View.GONE);
                break;

            case 14:
                holder = new BaseViewHolder(viewGroup, R.layout.list_item_kroom_share);
                View roomSharedStart = holder.findView(R.id.tv_submit);
                if (roomSharedStart != null) {
                    ViewGroup.LayoutParams layoutParams = roomSharedStart.getLayoutParams();
                    // The action view becomes a square of msgActionSize pixels so its background
                    // image fits, as in types 23, 27 and 30.
                    layoutParams.width = layoutParams.height = ViewUtil.msgActionSize;
                    roomSharedStart.setBackgroundResource(R.drawable.kroom_msg_room_share_bg);
                }
                break;

            case 17: {
                holder = new BaseViewHolder(viewGroup, R.layout.kroom_recy_item_msg_right_action);
                holder.setTextColorRes(R.id.tvContent, R.color.pure_white);
                final BaseViewHolder actionHolder = holder;
                // The action view's tap is reported with the tapped view itself, so the listener
                // can tell it apart from a row tap. getAdapterPosition can be
                // RecyclerView.NO_POSITION while the layout is pending.
                holder.setOnClickListener(R.id.tvAction, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onItemClick(KroomMsgAdapter.this, v, actionHolder.getAdapterPosition());
                    }
                });
            }
            break;

            case 23: {
                holder = new BaseViewHolder(viewGroup, R.layout.kroom_recy_item_msg_right_action);
                // Type 23 has fixed content text, so it needs no data at bind time.
                holder.setText2(R.id.tvContent, HSingApplication.getStringRes(R.string.want_to_talk));
                View actionView = holder.findView(R.id.tvAction);
                if (actionView != null) {
                    ViewGroup.LayoutParams layoutParams = actionView.getLayoutParams();
                    layoutParams.width = layoutParams.height = ViewUtil.msgActionSize;
                    actionView.setBackgroundResource(R.drawable.kroom_msg_topic_edit);
                }
                holder.setTextColorRes(R.id.tvContent, R.color.pure_white);
                final BaseViewHolder actionHolder = holder;
                holder.setOnClickListener(R.id.tvAction, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onItemClick(KroomMsgAdapter.this, v, actionHolder.getAdapterPosition());
                    }
                });
            }
            break;

            case 24:
                holder = new BaseViewHolder(viewGroup, R.layout.kroom_recy_item_msg_cp);
                break;

            case 27: {
                // Type 27 reuses the mic-request layout with white text, a join-role background
                // and a square mic button.
                holder = new BaseViewHolder(viewGroup, R.layout.list_item_kroom_apply_for_mic);
                holder.setTextColorRes(R.id.tv_user_nick, R.color.pure_white);
                holder.setTextColorRes(R.id.tv_who_applied, R.color.pure_white_60);
                holder.setBackgroundRes(R.id.layoutContent,R.drawable.shape_bg_kroom_user_join_role);
                View layoutSubmit = holder.findView(R.id.tv_submit);
                if (layoutSubmit != null) {
                    ViewGroup.LayoutParams layoutParams = layoutSubmit.getLayoutParams();
                    layoutParams.width = layoutParams.height = ViewUtil.msgActionSize;
                    layoutSubmit.setBackgroundResource(R.drawable.kroom_msg_to_mic_bg);
                }
            }
            break;

            case 19:
                // Types 19 and 20 share a layout and differ only in the content color set here.
                holder = new BaseViewHolder(viewGroup, R.layout.list_item_kroom_guess);
                holder.setTextColor2(R.id.tv_user_nick_and_content, Color.parseColor("#FF6669"));
                holder.setVisibility(R.id.tv_user_number, View.VISIBLE);
                break;

            case 20:
                holder = new BaseViewHolder(viewGroup, R.layout.list_item_kroom_guess);
                holder.setTextColor2(R.id.tv_user_nick_and_content, Color.parseColor("#01D6D7"));
                holder.setVisibility(R.id.tv_user_number, View.VISIBLE);
                break;
            case 26:
                holder = new BaseViewHolder(viewGroup, R.layout.list_item_kroom_treasure_start);
                holder.setText2(R.id.tv_submit, HSingApplication.getStringRes(R.string.go_to_treasure_hunt));
                holder.setText2(R.id.tvContent,HSingApplication.getStringRes(R.string.treasure_start_desc));
                break;
            case 25:
                holder = new BaseViewHolder(viewGroup, R.layout.kroom_recy_item_msg_right_action);
                holder.setBackgroundRes(R.id.llLayout,R.drawable.shape_bg_kroom_treasure_r23);
                holder.setText2(R.id.tvAction,HSingApplication.getStringRes(R.string.treasure_hunt));
                holder.setTextColorRes(R.id.tvAction,R.color.pure_white);
                holder.setBackgroundRes(R.id.tvAction,R.drawable.shape_bg_7a68f8_r25);
                break;
            case 32:
                // Types 32, 33, 34 and 35 get their own holder classes with their layouts.
                holder = new ActiveStatusHolder(viewGroup,R.layout.kroom_msg_active_staus);
                break;
            case 33:
                holder = new SuperTreasureHolder(viewGroup,R.layout.kroom_msg_super_treasure_chest);
                break;
            case 30: {
                holder = new BaseViewHolder(viewGroup, R.layout.kroom_recy_item_msg_right_action);
                View tLayout = holder.findView(R.id.tvAction);
                if (tLayout != null) {
                    ViewGroup.LayoutParams layoutParams = tLayout.getLayoutParams();
                    layoutParams.width = layoutParams.height = ViewUtil.msgActionSize;
                    tLayout.setBackgroundResource(R.drawable.kroom_msg_gather);
                }
                holder.setTextColorRes(R.id.tvContent,R.color.pure_white);

                final BaseViewHolder actionHolder = holder;
                holder.setOnClickListener(R.id.tvAction, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onItemClick(KroomMsgAdapter.this, v, actionHolder.getAdapterPosition());
                    }
                });
            }
            break;
            case 31: {
                holder = new BaseViewHolder(viewGroup, R.layout.kroom_recy_item_msg_right_action);
                holder.setText2(R.id.tvAction,HSingApplication.getStringRes(R.string.recovery));
                holder.setTextColorRes(R.id.tvContent,R.color.pure_white);
                final BaseViewHolder actionHolder = holder;
                holder.setOnClickListener(R.id.tvAction, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onItemClick(KroomMsgAdapter.this, v, actionHolder.getAdapterPosition());
                    }
                });
            }
            break;
            case 34:
                holder = new EnergyBallHolder(viewGroup, R.layout.kroom_recy_item_msg_right_action);
                break;
            case 28:
                holder = new BaseViewHolder(viewGroup, R.layout.kroom_recy_item_msg_heartbeat_success);
                break;
            case 35:
                holder = new PKResHolder(viewGroup,R.layout.kroom_recy_item_msg_right_action);
                break;
            default:
                // Unknown types, including 0x10, get an empty hidden View, so bad or null items
                // take no visible space.
                holder = new BaseViewHolder(new View(viewGroup.getContext()));
                holder.itemView.setVisibility(View.GONE);
                break;
        }

        final BaseViewHolder finalViewHolder = holder;
        // Every holder, whatever its type, also reports taps on the whole row; this listener is
        // set after any case-specific ones.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(KroomMsgAdapter.this, v, finalViewHolder.getAdapterPosition());
            }
        });

        return holder;
    }
}
