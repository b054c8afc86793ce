/*
 * Feeds a ListView of message rows: three fixed header rows (an activity notice, a helper summary
 * and an interaction summary) followed by one row per SessionItem. getView reuses a single row
 * layout through ViewHolder, sets the divider lines by position and hands the row to one of four
 * bind methods. Header data arrives through setNotice and setInteractNotice, and each of them
 * triggers notifyDataSetChanged. The session and helper lists are read from the caller's list
 * objects on each bind. For a session whose user data is not yet loaded, binding calls back into
 * the OnLoadUserInfoListener so the host can fetch it.
 */
package com.quavovo.hsing.ui.session;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.interfaces.OnLoadUserInfoListener;
import com.quavovo.hsing.model.IneractNoticeItem;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.EmojiUtil;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.NickLayout;

import java.util.List;

public class MsgListAdapter extends BaseAdapter {
    private List<SessionItem> helperItems;// 小秘
    private String noticeText; // 活动通知
    private int noticeUnread;
    private long noticeTime;
    private OnLoadUserInfoListener userInfoListener;
    private int interactUnread;
    private List<SessionItem> items;
    private int interactNum;
    private IneractNoticeItem interactItem;// 互动消息摘要
    private Context context;
    /**
     * Number of fixed rows ahead of the sessions; getView binds header rows only when this equals
     * 3.
     */
    private int headerCount = 3;


    /**
     * Keeps the caller's lists by reference, so changes the caller makes to them show up after the
     * next notifyDataSetChanged.
     */
    public MsgListAdapter(Context context, List<SessionItem> items, List<SessionItem> helperItems,
                          OnLoadUserInfoListener userInfoListener) {
        this.context = context;
        this.items = items;
        this.helperItems = helperItems;
        this.userInfoListener = userInfoListener;
    }

    /**
     * The header rows are always counted, so an empty or null session list still yields 3 rows;
     * with 4 sessions the count is 7.
     */
    public int getCount() {
        if (items != null) {
            return items.size() + headerCount;
        }
        return headerCount;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    /**
     * noticeTime is stored multiplied by 1000, so 5 becomes 5000, the same scaling bindInteractRow
     * gets by appending three zeros to the interaction time.
     */
    public void setNotice(String noticeText, int noticeUnread, long noticeTime) {
        this.noticeText = noticeText;
        this.noticeUnread = noticeUnread;
        this.noticeTime = noticeTime * 1000L;
        notifyDataSetChanged();
    }

    public Object getItem(int i) {
        if (items != null && items.size() > i) {
            return items.get(i);
        }
        return null;
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * Holds the row's child views in the row view's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        GiftSenderView avatar;
        TextView unread;
        NickLayout nick;
        TextView action;
        TextView time;
        View itemLine;
        View headerLine;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View itemView = convertView;

        if (itemView == null) {
            holder = new ViewHolder();
            itemView = LayoutInflater.from(context).inflate(R.layout.msg_list_item, parent, false);
            holder.avatar = (GiftSenderView)itemView.findViewById(R.id.msg_list_item_icon);
            holder.unread = (TextView)itemView.findViewById(R.id.msg_list_item_unread);
            holder.nick = (NickLayout) itemView.findViewById(R.id.nick_layout);
            // Nick color, size and weight are set once when the row is inflated; the bind methods
            // later override only the color.
            holder.nick.setNickColor(context.getResources().getColor(R.color.pure_black));
            holder.nick.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            holder.nick.getNickTextView().setTypeface(Typeface.DEFAULT_BOLD);
            holder.action = (TextView)itemView.findViewById(R.id.msg_list_item_action);
            holder.time = (TextView)itemView.findViewById(R.id.msg_list_item_time);
            holder.itemLine = itemView.findViewById(R.id.msg_list_item_line);
            holder.headerLine = itemView.findViewById(R.id.line1);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }
        // Only the last header row (position 2 when headerCount is 3) shows the header divider.
        if (position == headerCount - 1) {
            holder.headerLine.setVisibility(View.VISIBLE);
        } else {
            holder.headerLine.setVisibility(View.GONE);
        }
        // The item divider is hidden under the last header row and under the final row of the
        // whole list.
        if (position == headerCount - 1 || position == getCount() - 1) {
            holder.itemLine.setVisibility(View.GONE);
        } else {
            holder.itemLine.setVisibility(View.VISIBLE);
        }
        if (position < headerCount) {
            if (headerCount == 3) {
                if (position == 0) {
                    bindNoticeRow(holder);
                } else if (position == 1) {
                    bindHelperRow(holder);
                } else {
                    bindInteractRow(holder);
                }
            }
        } else {
            // Sessions start after the headers, so position 3 maps to items index 0.
            int actualPos = position - headerCount;
            SessionItem item = items.get(actualPos);
            bindSessionRow(holder, item);
            holder.action.setText(EmojiUtil.replaceEmojiText(context,item.mBody, 18));
            if (item.mUnReadNum > 0) {
                // Counts above 99 show as "99+"; a zero or negative count hides the badge.
                if (item.mUnReadNum > 99) {
                    holder.unread.setText("99+");
                } else {
                    holder.unread.setText(String.valueOf(item.mUnReadNum));
                }
                holder.unread.setVisibility(View.VISIBLE);
            } else {
                holder.unread.setVisibility(View.GONE);
            }
        }
        return itemView;
    }

    private void bindInteractRow(ViewHolder holder) {
        holder.nick.setNickResAndColor(R.string.interactive_notice, false);
        holder.nick.hideRelation();
        holder.nick.setNickColor(context.getResources().getColor(R.color.black));
        holder.avatar.setAvatarId(R.drawable.interactive);
        // Badge visibility depends on interactUnread being exactly 1, while its text shows
        // interactNum, the size of the last non-empty list passed to setInteractNotice.
        if (interactUnread == 1) {
            holder.unread.setVisibility(View.VISIBLE);
        } else {
            holder.unread.setVisibility(View.GONE);
        }
        if (interactItem != null) {
            holder.unread.setText(interactNum + "");
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(interactItem.getFrom().getNick() + interactItem.getMsg());
            // Colors the three characters of the message that directly follow the sender's nick in
            // the combined text.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#66ADFF")), interactItem.getFrom().getNick().length(), interactItem.getFrom().getNick().length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.action.setText(builder);

            // Appending "000" to the decimal text scales the time by 1000, turning 5 into 5000,
            // before it is formatted.
            holder.time.setText(DateUtil.formatRelativeTime(context, Long.parseLong(interactItem.getTime()+"" + "000")));
        }

    }

    private void bindNoticeRow(ViewHolder holder) {
        holder.nick.setNickResAndColor(R.string.kroom_notice, false);
        holder.nick.setNickColor(context.getResources().getColor(R.color.black));
        holder.avatar.setAvatarId(R.drawable.icon_offical);
        // An empty or null notice shows the fallback text with a blank time; otherwise the time is
        // formatted only when it is positive.
        if (!TextUtils.isEmpty(noticeText)) {
            holder.action.setText(noticeText);
            holder.time.setText(noticeTime > 0 ? DateUtil.formatRelativeTime(context, noticeTime) : "");
        } else {
            holder.action.setText(HSingApplication.getStringRes(R.string.no_official_msg2));
            holder.time.setText("");
        }
        if (noticeUnread > 0) {
            if (noticeUnread > 99) {
                holder.unread.setText("99+");
            } else {
                holder.unread.setText(String.valueOf(noticeUnread));
            }
            holder.unread.setVisibility(View.VISIBLE);
        } else {
            holder.unread.setVisibility(View.GONE);
        }
    }

    private void bindHelperRow(ViewHolder holder) {
        // With two helper items the second is shown and with one the first; any other size leaves
        // item null, so the row shows placeholder text built from the app name and hides the
        // badge.
        SessionItem item = null;
        if (helperItems.size() == 2) {
            item = helperItems.get(1);
        } else if (helperItems.size() == 1) {
            item = helperItems.get(0);
        }
        // The title string depends on whether Constants.appName equals "rt".
        holder.nick.setNickResAndColor(Constants.appName.equals("rt") ? R.string.helper : R.string.mi, false);
        holder.nick.hideRelation();
        holder.nick.setNickColor(context.getResources().getColor(R.color.black));
        holder.avatar.setAvatarId(R.mipmap.ic_launcher);
        if (item != null) {
            holder.action.setText(item.mBody);
            holder.time.setText(DateUtil.formatRelativeTime(context, item.mTime));
        } else {
            holder.action.setText(String.format(HSingApplication.getStringRes(R.string.no_official_msg), HSingApplication.getStringRes(R.string.app_name)));
            holder.time.setText("");
        }
        if (item != null && item.mUnReadNum > 0) {
            if (item.mUnReadNum > 99) {
                holder.unread.setText("99+");
            } else {
                holder.unread.setText(String.valueOf(item.mUnReadNum));
            }
            holder.unread.setVisibility(View.VISIBLE);
        } else {
            holder.unread.setVisibility(View.GONE);
        }
    }

    private void bindSessionRow(ViewHolder holder, SessionItem item) {
        holder.nick.setNickAndColor(item.nick == null ? "" : item.nick, false);
        holder.avatar.loadAvatar(item.avatar, HSingApplication.displayOptions);
        holder.nick.setNickColor(context.getResources().getColor(R.color.black));
        holder.avatar.setIdentityRes(item.symbol == 1 ? R.drawable.ic_identity_s : 0);
        // A negative distance shows only the short date; otherwise a distance of 1.234 becomes
        // "1.23km | " followed by the date.
        if (item.distance < 0) {
            holder.time.setText(DateUtil.formatRelativeDateShort(context, item.mTime));
        } else {
            holder.time.setText(String.format("%.2fkm", item.getDistance()) + " | "
                    + DateUtil.formatRelativeDateShort(context, item.mTime));
        }
        // Until mUpdate is set, the relation is hidden and the listener is asked to load the user
        // on every bind of this row, so one uid can be requested several times while its data is
        // pending.
        if (item.mUpdate) {
            holder.nick.setRelation(item.relation);
        } else {
            holder.nick.hideRelation();
            userInfoListener.onLoadUserInfo(item.uid);
        }
    }

    /**
     * A null or empty list updates only the unread flag and keeps the previous summary item and
     * count; otherwise the first item becomes the summary and the list size becomes the count.
     */
    public void setInteractNotice(int interactUnread, List<IneractNoticeItem> items) {
        this.interactUnread = interactUnread;
        if (items != null && items.size() > 0) {
            interactItem = items.get(0);
            interactNum = items.size();
        }
        notifyDataSetChanged();
    }

}
