/*
 * Binds topics to rows that show tp_name and a dynamic count. The row whose tpid equals
 * selectedTopic's tpid gets a tick drawable and the selected state on both text views. Only
 * binding reads selectedTopic, so the highlight moves only when rows are rebound.
 */
package com.sq.dynamic.ui.adapter

import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.config.EnvConfig
import com.sq.dynamic.entity.TopicInfo
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.Utils

class TopicAdapter : BaseRecyAdapter<TopicInfo, BaseViewHolder>() {

    var selectedTopic: TopicInfo? = null

    override fun onBindItemViewHolder(holder: BaseViewHolder, data: TopicInfo?) {
        holder as BaseViewHolder

        (data as TopicInfo?)?.let {
            holder.setText2(R.id.tvTopic, it.tp_name)
            val dynamicNum: String
            // A usong_num of "0" shows no_topic_tip only when languageType is 0 or 2. Other
            // languages get the formatted dynamic_num string with a zero count.
            if (it.usong_num == "0" && (EnvConfig.languageType == 0 || EnvConfig.languageType == 2)) {
                dynamicNum = HSingApplication.getStringRes(R.string.no_topic_tip)
            } else {
                dynamicNum = Utils.formatString(HSingApplication.getStringRes(R.string.dynamic_num), it.usong_num)
            }
            holder.setText2(R.id.tvTopicDynamic, dynamicNum)
            // The tick sits on the end edge. Passing 0 clears any tick left on a recycled row.
            // With a null selectedTopic no row matches.
            holder.findView<TextView>(R.id.tvTopic).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, if (selectedTopic?.tpid == it.tpid) R.drawable.selelct_bg_purple_tick_white_50 else 0, 0)
            holder.setSelected(R.id.tvTopic, selectedTopic?.tpid == it.tpid)
            holder.setSelected(R.id.tvTopicDynamic, selectedTopic?.tpid == it.tpid)
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(parent, R.layout.dynamic_recy_item_topic)
    }
}
