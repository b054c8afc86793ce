/*
 * Shows profile labels as tags in a RecyclerView: a null item becomes an add cell and a LabelInfo
 * becomes a tag. getItemType picks the cell kind, onCreateItemViewHolder styles the holder once
 * for that kind from the style palette, and onBindItemViewHolder fills only the text, the
 * selection and the ivHander icon. setSelected stores which labels are highlighted and redraws.
 * Taps on ivHander go to onItemClickListener with a header-adjusted position.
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

class AboutYouAdapter(val style:Int) : BaseRecyAdapter<Any, RecyclerView.ViewHolder>() {
   val selectedLabels = mutableListOf<LabelInfo>()
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = BaseViewHolder(parent, R.layout.account_recy_item_lable)
        holder.setOnClickListener(R.id.ivHander, object : View.OnClickListener {
            override fun onClick(v: View) {
                // adapterPosition counts header rows, so subtracting getHeaderCount gives the
                // index into the data list that getItem expects.
                onItemClickListener?.onItemClick(this@AboutYouAdapter, v, holder.adapterPosition - getHeaderCount())
            }

        })
        var addBg = R.drawable.lable_about_you_add_bg
        var iconId = R.drawable.lable_about_you_add
        var txtBg=R.drawable.lable_about_you_item_bg
        var txtColor=R.color.lable_about_you_txt
        // Style 1 swaps the whole palette; any other value keeps the default drawables and color.
        when(style){
           1 -> {
               txtColor=R.color.lable_ideal_txt
               addBg=R.drawable.lable_ideal_add_bg
               iconId=R.drawable.lable_ideal_add
               txtBg=R.drawable.lable_ideal_item_bg
           }
        }
        if (viewType == 0) {
            //加号
            val spanContent = SpannableString(iconId.toString())
            val imgSpan = CenterAlignImageSpan(parent.context, iconId, 2)
            spanContent.setSpan(imgSpan, 0, spanContent.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.setText2(R.id.tvName, spanContent)
            holder.setBackgroundRes(R.id.flBgLayout, addBg)
        } else {
            holder.setBackgroundRes(R.id.flBgLayout, txtBg)
            // Colors and backgrounds are set at creation rather than on bind, since RecyclerView
            // reuses a holder only for rows of the same view type, so a tag holder never becomes
            // an add cell.
            val stateList = ContextCompat.getColorStateList(parent.context, txtColor)
            val txt = holder.findView<View>(R.id.tvName)
            if (null != txt && txt is TextView) {
                txt.setTextColor(stateList)
            }

        }

        return holder
    }


    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, item: Any?) {
        holder as BaseViewHolder
        val label = item as LabelInfo?
        label?.let {
            holder.setText2(R.id.tvName,label!!.label)
            // Selection is looked up by equals in selectedLabels, and both the text and its
            // background get the same selected state.
            holder.setSelected(R.id.tvName,selectedLabels.contains(label))
            holder.setSelected(R.id.flBgLayout,selectedLabels.contains(label))
            // The icon shows only for a positive uid; INVISIBLE rather than GONE keeps its space
            // in the layout.
            holder.setVisibility(R.id.ivHander, if(label.uid>0) View.VISIBLE else View.INVISIBLE)
        }

    }

    /**
     * A null list clears the selection and null entries are dropped; the full rebind refreshes
     * every visible tag.
     */
    fun setSelected(labels: List<LabelInfo?>?) {
        selectedLabels.clear()
        labels?.let { selectedLabels.addAll(it.filterNotNull()) }
        notifyDataSetChanged()
    }

    override fun getItemType(position: Int): Int {
        // A null item maps to type 0, the add cell; any label maps to 1.
        return when(getItem(position-getHeaderCount())){
            null -> 0
            else -> 1
        }
    }
}
