/*
 * Binds each VIP purchase option into a row showing its month count, total coins and per-month
 * coin price, and marks the row whose id equals selectedId as selected. The discount label and
 * per-month price appear only for options longer than one month that carry a non-blank
 * rebate_percent.
 */
package com.sq.pair.ui.adapter

import android.text.Html
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.pair.entity.VipConfigRes
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.Utils

class BuyPrivilegeAdapter : BaseRecyAdapter<VipConfigRes.CfgInfo, BaseViewHolder>() {

    /**
     * Compared with each item's id during bind; assigning it does not notify the adapter, so rows
     * show a new value only after they are rebound.
     */
    var selectedId: Int = 0

    override fun onCreateItemViewHolder(group: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(group, R.layout.pair_recy_item_buy_privilege)
    }

    override fun onBindItemViewHolder(holder: BaseViewHolder, o: VipConfigRes.CfgInfo?) {
        val viewholder = holder
        // A null item returns early, so a recycled row keeps whatever it last displayed.
        val cfg = o ?: return
        // For example, months = 1 hides the label even with a rebate, while months = 3 with
        // rebate_percent "20" shows it.
        viewholder.setVisibility(R.id.tvDiscount, if (cfg.months != 1 && !cfg.rebate_percent.isNullOrBlank()) View.VISIBLE else View.GONE)
        viewholder.setText2(R.id.tvMonth, Utils.formatString(HSingApplication.getStringRes(R.string.pair_num_month), cfg.months))
        viewholder.setText2(R.id.tvDiscount, Html.fromHtml(Utils.formatString(HSingApplication.getStringRes(R.string.limited_time_discount), cfg.rebate_percent)))
        viewholder.setText2(R.id.tvPrice, cfg.coins.toString())
        viewholder.setVisibility(R.id.tvMonthPrice, if (cfg.months != 1 && !cfg.rebate_percent.isNullOrBlank()) View.VISIBLE else View.GONE)
        viewholder.setText2(R.id.tvMonthPrice, Utils.formatString(HSingApplication.getStringRes(R.string.num_gold_month), cfg.amonth_coins))

        // Selection is set on the three text views and on the whole item view, so each of them can
        // switch its look by selected state.
        viewholder.setSelected(R.id.tvMonth, selectedId == cfg.id)
        viewholder.setSelected(R.id.tvPrice, selectedId == cfg.id)
        viewholder.setSelected(R.id.tvMonthPrice, selectedId == cfg.id)
        viewholder.itemView.isSelected = selectedId == cfg.id
    }

}
