/*
 * Binds income bill entries into the rows of a load-more list. Each row shows the sender's avatar,
 * and nickname with a gender icon. It also shows a timestamp relative to today, the jewel amount
 * with a plus sign, and a source line chosen by the bill's from code. onCreateItemViewHolder
 * inflates each row and caches its views in the holder. bindItem then fills that holder from the
 * inherited items list and context, and makes the avatar open the sender's user space.
 */
package com.quavovo.hsing.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.MyJewelBill;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RoundImageView;

import java.util.Date;

/**
 * @文件描述: 累计收益Adapter
 */
public class CumulativeIncomeAdapter extends BasicLoadMoreRecyclerAdapter<MyJewelBill.Bill> {

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_cumulative_income, viewGroup, false);
        return new CumulativeIncomeViewHolder(view);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, int position) {

        // bill is final so the anonymous click listener can capture it; each bind installs a fresh
        // listener tied to that row's sender.
        final MyJewelBill.Bill bill = items.get(position);
        CumulativeIncomeViewHolder holder = (CumulativeIncomeViewHolder) viewHolder;
        ImageLoader.Holder.INSTANCE.loader.displayImage(bill.getAvatar(), holder.avatarView);
        holder.nickText.setText(bill.getNick());
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(context,UserSpaceActivity.class);
                intent.putExtra("key_uid",bill.getSender());
                context.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Sex 0 selects the male icon; any other value selects the female icon.
        Drawable nav_up = bill.getSex() == 0 ? context.getResources().getDrawable(R.drawable.ic_male) : context.getResources().getDrawable(R.drawable.ic_female);
        // 这一步必须要做,否则不会显示.
        nav_up.setBounds(0, 0, ViewUtil.dp2px(14), ViewUtil.dp2px(14));
        // setCompoundDrawables draws the icon at the bounds set just above (14dp square), not at
        // its intrinsic size, which is why those bounds must be set first.
        holder.nickText.setCompoundDrawables(null, null, nav_up, null);
        // create_time is in seconds; multiplying by the long 1000L gives milliseconds without int
        // overflow, e.g. 1,700,000,000 s becomes 1,700,000,000,000 ms.
        long createTime = bill.getCreate_time() * 1000L;
        Date createDate = new Date(createTime);
        Date now = new Date();
        long daysApart = (now.getTime() - createDate.getTime() + 1000000L) / 86400000L;
        // getDate alone repeats every month, so year and month are compared first; both the today
        // and yesterday branches below require the same year and month.
        boolean sameMonth = now.getYear() == createDate.getYear() && now.getMonth() == createDate.getMonth();
        // 今天只显示时间,昨天显示昨天,其余显示日期和时间
        if (sameMonth && now.getDate() == createDate.getDate()) {
            // Example: a bill created today at 09:15 shows only the time; one created on the 14th,
            // when today is the 15th of the same month, takes the yesterday format.
            holder.timeText.setText(DateUtil.formatTime(createTime));
        } else if (sameMonth && now.getDate() - createDate.getDate() == 1) {
            holder.timeText.setText(DateUtil.formatYesterday(createTime));
        } else {
            // Every other date, including the last day of the previous month, gets the date and
            // the time joined by a space.
            holder.timeText.setText(DateUtil.formatDate(createTime) + " " + DateUtil.formatTime(createTime));
        }
        // The jewel count is shown as income with a leading plus, e.g. 30 becomes "+30".
        holder.revenueText.setText("+" + bill.getJewel());
        // from picks the source icon and tip. Codes 1 and 4 are calls: their tip fills a format
        // string with radio_time, which is in seconds and is scaled to milliseconds for
        // formatting. Code 0 is a gift: its image is loaded from the bill and its tip is the gift
        // count, e.g. "x3".
        switch (bill.getFrom()){
            case 1://随机视频
                holder.sourceImage.setImageResource(R.drawable.bill_call_match);
                holder.sourceTipText.setText(Utils.formatString(HSingApplication.getStringRes(R.string.bill_call_mtach_time), DateUtil.formatDuration(bill.getRadio_time()*1000L)));
                break;

            case 4://视频通话
                holder.sourceImage.setImageResource(R.drawable.bill_call);
                holder.sourceTipText.setText(Utils.formatString(HSingApplication.getStringRes(R.string.bill_call_time), DateUtil.formatDuration(bill.getRadio_time()*1000L)));
                break;

            case 0://礼物
                 ImageLoader.Holder.INSTANCE.loader.displayImage(bill.getImage(), holder.sourceImage);
                holder.sourceTipText.setText("x" + bill.getGift_num());
                break;
        }

    }


    /**
     * Looks up every row view by id once, when the row is created, so bindItem can set them
     * without repeated findViewById calls.
     */
    public class CumulativeIncomeViewHolder extends RecyclerView.ViewHolder {
        public RoundImageView avatarView;
        public TextView nickText;
        public TextView timeText;
        public ImageView sourceImage;
        public TextView sourceTipText;
        public TextView revenueText;

        public CumulativeIncomeViewHolder(View itemView) {
            super(itemView);
            avatarView = (RoundImageView) itemView.findViewById(R.id.riv_user_avater);
            nickText = (TextView) itemView.findViewById(R.id.tv_user_name);
            timeText = (TextView) itemView.findViewById(R.id.tv_income_time);
            sourceImage = (ImageView) itemView.findViewById(R.id.iv_source);
            sourceTipText = (TextView) itemView.findViewById(R.id.tv_source_tip);
            revenueText = (TextView) itemView.findViewById(R.id.tv_revenue);
        }
    }
}
