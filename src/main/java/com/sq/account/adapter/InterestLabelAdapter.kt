/*
 * Shows the labels of one interest category as tags, where a null item is an add cell and a
 * LabelInfo is a tag. The labelType given at construction picks the icon, background and text
 * color, which are set once per holder in onCreateItemViewHolder. onBindItemViewHolder fills the
 * text and highlights tags found in labels. setLabels replaces that highlight set and redraws.
 * Taps on ivHander are sent to onItemClickListener with the position counted from the first data
 * row.
 */
package com.sq.account.adapter

import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.onlinematch.entity.LabelInfo
import com.sq.view.CenterAlignImageSpan
import com.quavovo.hsing.adapter.BaseViewHolder

class InterestLabelAdapter(val labelType:Int):BaseRecyAdapter<Any,RecyclerView.ViewHolder>() {
    /**
     * Labels to highlight, matched by equals; this set is kept apart from the rows the adapter
     * shows.
     */
    val labels= mutableListOf<LabelInfo>()

    /**
     * Always true, so the ivHander visibility on bind is always applied.
     */
    val showAvatar=true

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, item: Any?) {
        holder as BaseViewHolder
        val label = item as LabelInfo?
               label?.let(){
                   holder.setText2(R.id.tvName,label!!.label)
                   holder.setSelected(R.id.tvName,labels.contains(label))
                   holder.setSelected(R.id.flBgLayout,labels.contains(label))
                   if(showAvatar){
                       // Shown only for labels with a positive uid; INVISIBLE keeps its space in
                       // the layout.
                       holder.setVisibility(R.id.ivHander, if(label.uid>0) View.VISIBLE else View.INVISIBLE)
                   }
               }

    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = BaseViewHolder(parent, R.layout.account_recy_item_lable)
        holder.setOnClickListener(R.id.ivHander,object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Subtracts header rows so the position matches the index getItem uses.
                onItemClickListener?.onItemClick(this@InterestLabelAdapter,v,holder.adapterPosition-getHeaderCount())
            }

        })
        // The music set is the default: it applies to labelType 1 and to any value not listed
        // below.
        var iconId = R.drawable.lable_music_add
        var iconBg= R.drawable.lable_music_add_bg
        var txtColor= R.color.lable_music_txt
        var txtBg= R.drawable.lable_music_item_bg
        when(labelType){
            0->{iconId=R.drawable.lable_more_add
                iconBg=R.drawable.lable_more_add_bg
                txtColor=R.color.lable_more_txt
                txtBg=R.drawable.lable_more_item_bg}
            2->{iconId=R.drawable.lable_movie_add
            iconBg=R.drawable.lable_movie_add_bg
            txtColor=R.color.lable_movie_txt
            txtBg=R.drawable.lable_movie_item_bg}
            3->{iconId=R.drawable.lable_gourmet_add
                iconBg=R.drawable.lable_gourmet_add_bg
                txtColor=R.color.lable_gourmet_txt
                txtBg=R.drawable.lable_gourmet_item_bg}
            4->{iconId=R.drawable.lable_sports_add
                iconBg=R.drawable.lable_sports_add_bg
                txtColor=R.color.lable_sports_txt
                txtBg=R.drawable.lable_sports_item_bg}
            5->{iconId=R.drawable.lable_journey_add
                iconBg=R.drawable.lable_journey_add_bg
                txtColor=R.color.lable_journey_txt
                txtBg=R.drawable.lable_journey_item_bg}
            6->{iconId=R.drawable.lable_game_add
                iconBg=R.drawable.lable_game_add_bg
                txtColor=R.color.lable_game_txt
                txtBg=R.drawable.lable_game_item_bg}
        }
        // Styling at creation works because holders are reused only within the same view type, so
        // an add cell never becomes a tag.
        if (viewType == 0) {
            //加号
            val spanContent = SpannableString(iconId.toString())
            val imgSpan = CenterAlignImageSpan(parent.context, iconId, 2)
            spanContent.setSpan(imgSpan, 0, spanContent.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.setText2(R.id.tvName, spanContent)
            holder.setBackgroundRes(R.id.flBgLayout, iconBg)
        } else {
            holder.setBackgroundRes(R.id.flBgLayout, txtBg)
            val stateList = ContextCompat.getColorStateList(parent.context, txtColor)
            val txt = holder.findView<View>(R.id.tvName)
            if (null != txt && txt is TextView) {
                txt.setTextColor(stateList)
            }

        }

        return holder
    }

    override fun getItemType(position: Int): Int {
        // A null item gives type 0, the add cell; any label gives 1.
        return when(getItem(position-getHeaderCount())){
            null -> 0
            else -> 1
        }
    }

    /**
     * Null entries are dropped before storing, and the full rebind updates every visible tag.
     */
    fun setLabels(tempLabs: List<LabelInfo?>) {
        labels.clear()
        labels.addAll(tempLabs.filterNotNull())
        notifyDataSetChanged()
    }
}
