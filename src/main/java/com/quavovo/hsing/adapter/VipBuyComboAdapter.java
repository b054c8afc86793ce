/*
 * Lists SubProduct packages as selectable cards showing the month count, the total price, a
 * per-month price for plans longer than one month, and an optional discount badge. Selection is
 * stored on the items. A tap clears the flag on every item in the inherited items list, sets it on
 * the tapped one, rebinds everything and then gives the optional item click listener the tapped
 * index. Binding turns that flag into the selected state of the card and its text views.
 */
package com.quavovo.hsing.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import common.app.util.helper.LabelTextBinder;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.SubProduct;
import com.quavovo.hsing.utils.Utils;

public class VipBuyComboAdapter extends BaseRecyAdapter {

  @Override
  public RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
    View convertView = LayoutInflater.from(context).inflate(R.layout.item_vip_buy_combo, parent, false);
    VipBuyComboViewHolder holder = new VipBuyComboViewHolder(convertView);
    return holder;
  }

  @Override
  public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, final Object data) {
    final VipBuyComboViewHolder viewHolder = (VipBuyComboViewHolder) holder;
    final SubProduct subProduct = (SubProduct)data;

    // The card and all six text views follow the item's flag, and all seven are set on each bind,
    // so a recycled card loses an old selection.
    viewHolder.itemLayout.setSelected(subProduct.isSelected());
    viewHolder.monthView.setSelected(subProduct.isSelected());
    viewHolder.monthTextView.setSelected(subProduct.isSelected());
    viewHolder.priceView.setSelected(subProduct.isSelected());
    viewHolder.priceUnitView.setSelected(subProduct.isSelected());
    viewHolder.priceForMonthView.setSelected(subProduct.isSelected());
    viewHolder.priceUnitForMonthView.setSelected(subProduct.isSelected());

    viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        // Exactly one item stays selected after a tap. The reported index comes from
        // indexOf(data), which uses equals, so if two products are equal the first match is
        // reported.
        for (int i = 0; i < VipBuyComboAdapter.this.items.size(); i++) {
          ((SubProduct) items.get(i)).setSelected(false);
        }
        subProduct.setSelected(true);
        notifyDataSetChanged();
        if (onItemClickListener != null) {
          onItemClickListener.onItemClick(VipBuyComboAdapter.this, v, items.indexOf(data));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });

    // Example: month 3 and money 300 give 100, shown as 100. A per-month price above 100000 is
    // shown in thousands, cut to an integer, so 250000 reads 250k while exactly 100000 stays
    // 100000. Plans of one month or less hide the per-month row.
    if (subProduct.month > 1) {
      viewHolder.priceForMonthLayout.setVisibility(View.VISIBLE);
      float price = subProduct.money / subProduct.month;
      if (price > 100000) {
        viewHolder.priceForMonthView.setText((int) (price / 1000) + "k");
      } else {
        viewHolder.priceForMonthView.setText((int) price + "");
      }
    } else {
      viewHolder.priceForMonthLayout.setVisibility(View.GONE);
    }

    // A null or empty discount, or the string 0, hides the badge. Otherwise the discount is
    // multiplied by 100 and truncated, so 0.8 becomes 80, which fills the off format string.
    if (TextUtils.isEmpty(subProduct.discount) || subProduct.discount.equals("0")) {
      viewHolder.discountView.setVisibility(View.GONE);
    } else {
      viewHolder.discountView.setVisibility(View.VISIBLE);
      viewHolder.discountView.setText(Utils.formatString(HSingApplication.getStringRes(R.string.off), (int) (Utils.parseDoubleSafe(subProduct.discount) * 100)));
    }

    float price = subProduct.money;
    // The same thousands rule as the per-month price applies here: 150000 shows as 150k.
    if (price > 100000) {
      viewHolder.priceView.setText((int) (price / 1000) + "k");
    } else {
      viewHolder.priceView.setText((int) price + "");
    }
    LabelTextBinder.appendAndSetText(LabelTextBinder.newBuilder(""), subProduct.month, viewHolder.monthView);
  }

  public class VipBuyComboViewHolder extends RecyclerView.ViewHolder {
    public TextView monthTextView;
    public RelativeLayout itemLayout;
    public TextView monthView;
    public TextView priceView;
    public LinearLayout priceForMonthLayout;
    public TextView priceForMonthView;
    public TextView priceUnitForMonthView;
    public TextView priceUnitView;
    public TextView discountView;

    public VipBuyComboViewHolder(View itemView) {
      super(itemView);
      discountView = (TextView) itemView.findViewById(R.id.tvLimitedTimeDiscount);
      itemLayout = (RelativeLayout) itemView.findViewById(R.id.rlItem);
      monthView = (TextView) itemView.findViewById(R.id.tvMonth);
      // Java evaluates arguments left to right, so monthTextView is assigned before
      // setTextAndFindView runs. The call receives R.string.vip_month together with that view, and
      // the view it returns for ll_Price is kept only locally.
      LinearLayout priceLayout = (LinearLayout) LabelTextBinder.setTextAndFindView(
          R.string.vip_month,
          monthTextView = (TextView) itemView.findViewById(R.id.tvMonthText),
          itemView,
          R.id.ll_Price);
      priceView = (TextView) itemView.findViewById(R.id.tvPrice);

      // Uses the same pattern: priceUnitView is assigned inline, and the returned view for
      // llPriceFormonth becomes priceForMonthLayout, whose visibility the bind step toggles.
      priceForMonthLayout = (LinearLayout) LabelTextBinder.setTextAndFindView(
          R.string.price_unit,
          priceUnitView = (TextView) itemView.findViewById(R.id.tvPriceUnit),
          itemView,
          R.id.llPriceFormonth);
      priceForMonthView = (TextView) itemView.findViewById(R.id.tvPriceFormonth);
      priceUnitForMonthView = (TextView) itemView.findViewById(R.id.tvPriceUnitFormonth);
      // This label is fixed per card, so it is set once here rather than on every bind.
      priceUnitForMonthView.setText(HSingApplication.getStringRes(R.string.for_month));
    }
  }
}
