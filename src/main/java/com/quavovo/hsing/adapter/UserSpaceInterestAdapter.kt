/*
 * Shows interest categories on the user space page. Each item is a Pair of category id and label
 * list, and the id doubles as the view type. Each holder therefore gets an InterestLabelAdapter
 * for that id, a flexbox-wrapped nested list and a category icon. Binding only refreshes the
 * nested adapter's labels, and rows use the user-space item layout.
 */
package com.quavovo.hsing.adapter

import android.view.View
import android.view.ViewGroup
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.account.adapter.InterestLabelAdapter
import com.sq.onlinematch.entity.LabelInfo

class UserSpaceInterestAdapter: BaseRecyAdapter<Any, RecyclerView.ViewHolder>() {

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, obj: Any?) {
        holder as ViewHolder
        val bean = obj as Pair<Int, List<LabelInfo>>?
        holder.labelAdapter.clearData()
        // The holder was cleared just above, so a null pair or null list shows an empty row rather
        // than labels left from a recycled row.
        bean?.second?.let {
            // setLabels and addData are both given the same label list.
            holder.labelAdapter.setLabels(it)
            holder.labelAdapter.addData(it)
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = ViewHolder(parent, R.layout.account_user_space_recy_item_label_type, InterestLabelAdapter(viewType))
        val recyclerView = holder.findView<View>(R.id.recyclerView) as RecyclerView
        recyclerView.layoutManager = FlexboxLayoutManager(parent.context)
        recyclerView.adapter = holder.labelAdapter

        // Set at creation because the icon depends only on the view type, which a holder keeps for
        // life. Type 1 and unknown ids use the music icon.
        val iconId = when(viewType){
            0-> R.drawable.lable_more_icon
            2-> R.drawable.lable_movie_icon
            3-> R.drawable.lable_gourmet_icon
            4-> R.drawable.lable_sports_icon
            5-> R.drawable.lable_journey_icon
            6-> R.drawable.lable_game_icon
            else-> R.drawable.lable_music_icon
        }
        holder.setImageRes(R.id.ivTypeIcon, iconId)
        return holder
    }

    /**
     * A null item falls back to type 0, which gets the "more" icon.
     */
    override fun getItemType(position: Int): Int {
        val bean = getItem(position) as Pair<Int, List<LabelInfo>>?
        return bean?.first ?: 0
    }

    class ViewHolder(parent: ViewGroup, layoutId: Int, val labelAdapter: InterestLabelAdapter) :
        BaseViewHolder(parent, layoutId)
}
