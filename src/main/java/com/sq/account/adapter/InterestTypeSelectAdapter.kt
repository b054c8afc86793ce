/*
 * Lists interest categories, each row holding its own flexbox-laid list of label tags. Items are
 * Pairs of a category id and its labels. getItemType returns the id, and onCreateItemViewHolder
 * treats it as the label type to build a styled InterestLabelAdapter and pick the category icon.
 * onBindItemViewHolder refills that inner adapter, and tag taps are routed to the
 * CompleteInfoViewModel.
 */
package com.sq.account.adapter

import android.view.View
import android.view.ViewGroup

import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager
import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.account.viewmodel.CompleteInfoViewModel
import com.sq.onlinematch.entity.LabelInfo
import com.quavovo.hsing.adapter.BaseViewHolder

class InterestTypeSelectAdapter(val viewModel: CompleteInfoViewModel) :BaseRecyAdapter<Any,RecyclerView.ViewHolder>() {
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, item: Any?) {
        holder as ViewHolder
        val type = item as Pair<Int,MutableList<LabelInfo>>?
        holder.labelAdapter.clearData()
        type?.let(){
            type.second?.let(){ second ->
                holder.labelAdapter.setLabels(second)
                holder.labelAdapter.addData(second)
            }

        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, labelType: Int): RecyclerView.ViewHolder {
        val holder=ViewHolder(parent,R.layout.account_recy_item_label_type,InterestLabelAdapter(labelType))
        (holder.findView<View>(R.id.recyclerView) as RecyclerView).apply {
            layoutManager=FlexboxLayoutManager(parent.context)
            adapter=holder.labelAdapter
        }
        holder.labelAdapter.onItemClickListener=object :OnItemClickListener{
            override fun onItemClick(
                adapter: BaseRecyAdapter<*, *>?,
                v: View?,
                position: Int
            ) {
                val label= holder.labelAdapter.getItem(position) as LabelInfo?
                label?.let(){
                    // A tap on ivHander removes the label; a tap on any other view toggles it for
                    // this category.
                    when(v!!.id){
                        R.id.ivHander -> viewModel.removeSpecialLabelInterest(label)
                        else -> viewModel.toggleInterestLabel(labelType,label,10)
                    }
                }
            }

        }
        val iconId = when(labelType){
            0->R.drawable.lable_more_icon
            2->R.drawable.lable_movie_icon
            3->R.drawable.lable_gourmet_icon
            4-> R.drawable.lable_sports_icon
            5->R.drawable.lable_journey_icon
            6->R.drawable.lable_game_icon
            else->{R.drawable.lable_music_icon}
        }
        holder.setImageRes(R.id.ivTypeIcon,iconId)
        return holder
    }

    override fun getItemType(position: Int): Int {
        // A null item or a null id falls back to 0, which both the icon choice and
        // InterestLabelAdapter style as the more category.
        val type=getItem(position) as Pair<Int,MutableList<LabelInfo>>?
        type?.first?.let(){
            return it
        }
        return 0
    }

    class ViewHolder(parent: ViewGroup, resId: Int, val labelAdapter: InterestLabelAdapter):BaseViewHolder(parent,resId){

    }
}
