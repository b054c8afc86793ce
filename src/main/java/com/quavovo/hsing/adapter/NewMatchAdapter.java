/*
 * Fills item_new_match rows from PairUsers.PairingRetBean items held by BaseRecyAdapter, showing a
 * new-match marker, an avatar and a label for when the pairing was made. The label compares the
 * year, month and day of created_at with the current time. The same day gives whole hours elapsed,
 * the previous day of the same month gives yesterday, the same year gives month and day, and
 * anything else gives a full date. Avatar taps are passed to onItemClickListener together with the
 * item's current index.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.PairUsers;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.RoundImageView;

import java.util.Calendar;

public class NewMatchAdapter extends BaseRecyAdapter {

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, Object object) {
        NewMatchViewHolder newMatchViewHolder = (NewMatchViewHolder) viewHolder;
        PairUsers.PairingRetBean pairingRet = (PairUsers.PairingRetBean) object;

        // Only is_new == 1 shows the marker. INVISIBLE rather than GONE keeps its space, so the
        // row layout does not shift.
        newMatchViewHolder.newMatchImage.setVisibility(pairingRet.getIs_new() == 1 ? View.VISIBLE : View.INVISIBLE);
        //匹配时间
        long timeMillis = pairingRet.getCreated_at();
        //10位为秒级时间戳，转为毫秒
        if (("" + timeMillis).length() == 10) {
            // A 10-digit value is taken as seconds, so 1234567890 becomes 1234567890000 ms. Values
            // of any other length are used as milliseconds unchanged.
            timeMillis *= 1000L;
        }
        Calendar pairCalendar = Calendar.getInstance();
        pairCalendar.setTimeInMillis(timeMillis);
        Calendar nowCalendar = Calendar.getInstance();
        int pairYear = pairCalendar.get(Calendar.YEAR);
        int nowYear = nowCalendar.get(Calendar.YEAR);
        int pairMonth = pairCalendar.get(Calendar.MONTH);
        int nowMonth = nowCalendar.get(Calendar.MONTH);
        int pairDay = pairCalendar.get(Calendar.DAY_OF_MONTH);
        int nowDay = nowCalendar.get(Calendar.DAY_OF_MONTH);

        String timeStr;
        if (pairYear == nowYear && pairMonth == nowMonth && pairDay == nowDay) {
            // Integer division truncates. For a pairing 90 minutes ago, 5400000 / 1000 / 60 / 60
            // gives 1 and the pair_date string with 1. Anything under an hour, or a timestamp
            // ahead of now, gives 0 or less and falls to pair_date_one_hour.
            int hours = (int) ((System.currentTimeMillis() - timeMillis) / 1000L / 60L / 60L);
            timeStr = hours > 0 ? Utils.formatString(HSingApplication.getStringRes(R.string.pair_date), Integer.valueOf(hours))
                    : HSingApplication.getStringRes(R.string.pair_date_one_hour);
        } else {
            // Yesterday needs the same year and month and a day difference of exactly 1. The last
            // day of the previous month fails the month check and is shown through formatMonthDay
            // instead.
            timeStr = pairYear == nowYear && pairMonth == nowMonth && nowDay - pairDay == 1
                    ? HSingApplication.getStringRes(R.string.yesterday)
                    : pairYear == nowYear ? DateUtil.formatMonthDay(timeMillis) : DateUtil.formatDate(timeMillis);
        }
        newMatchViewHolder.pairTimeText.setText(timeStr);
        ImageLoader.Holder.INSTANCE.loader.displayImage(pairingRet.getAvatar(), newMatchViewHolder.avatarImage);
        newMatchViewHolder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The index is looked up in items when the tap happens, not when the row is
                    // bound, so it reflects the list's current contents.
                    onItemClickListener.onItemClick(NewMatchAdapter.this, v, items.indexOf(object));
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int type) {
        // context is not declared here, so it comes from BaseRecyAdapter.
        View view = LayoutInflater.from(context).inflate(R.layout.item_new_match,
                parent, false);
        return new NewMatchViewHolder(view);
    }

    public class NewMatchViewHolder extends RecyclerView.ViewHolder {
        public RoundImageView avatarImage;
        public ImageView newMatchImage;
        public TextView pairTimeText;

        public NewMatchViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.riv_user_avatar);
            newMatchImage = itemView.findViewById(R.id.iv_new_match);
            pairTimeText = itemView.findViewById(R.id.tv_pair_tiem);
        }
    }
}
