/*
 * Binds withdrawal and exchange bill entries into a load-more list. Each row shows the deducted
 * jewels, a label, the creation time and, for exchanges, the coins gained. onCreateItemViewHolder
 * inflates the row and caches its four text views, which bindItem fills from the inherited items
 * list.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.MyJewelBill;
import com.quavovo.hsing.utils.DateUtil;

import java.util.Date;

/**
 * @文件描述: 提现Adapter
 */
public class CumulativeWithdrawalAdapter extends BasicLoadMoreRecyclerAdapter<MyJewelBill.Bill> {

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_cumulative_withdraw, viewGroup, false);
        return new CumulativeIncomeViewHolder(view);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, int position) {

        MyJewelBill.Bill bill = items.get(position);
        CumulativeIncomeViewHolder holder = (CumulativeIncomeViewHolder) viewHolder;
        // The coin text is set on every bind and then hidden with INVISIBLE unless from is 3, so
        // the row keeps the same layout space for both kinds.
        holder.goldText.setText("+" + bill.getCoins());
        holder.goldText.setVisibility(bill.getFrom()==3?View.VISIBLE:View.INVISIBLE);
        holder.diamondText.setText("-" + bill.getJewel());
        // from 3 labels the row as a diamond exchange; any other value labels it a withdrawal.
        holder.userNameText.setText(HSingApplication.getStringRes(bill.getFrom()==3?R.string.diamond_exchange : R.string.diamond_withdrawal));
        // create_time is in seconds and is scaled to milliseconds before formatting.
        holder.timeText.setText(DateUtil.formatDateTime(bill.getCreate_time() * 1000L));
    }


    public class CumulativeIncomeViewHolder extends RecyclerView.ViewHolder {

        public TextView userNameText;
        public TextView timeText;
        public TextView diamondText;
        public TextView goldText;

        public CumulativeIncomeViewHolder(View itemView) {
            super(itemView);
            userNameText = (TextView) itemView.findViewById(R.id.tv_user_name);
            timeText = (TextView) itemView.findViewById(R.id.tv_income_time);
            diamondText = (TextView) itemView.findViewById(R.id.tv_diamond);
            goldText = (TextView) itemView.findViewById(R.id.tv_gold);
        }
    }
}
