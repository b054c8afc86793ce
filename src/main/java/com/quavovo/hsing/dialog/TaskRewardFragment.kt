/*
 * Shows the rewards for a completed task: a title naming the task, a horizontal list of prize
 * icons with counts and VIP marks, and two buttons. The views are found lazily through
 * requireView, so each one resolves on first use in onViewCreated and is then kept. The host
 * supplies prize and clickCallback before the view is created and decides what each button does
 * from the Boolean it receives.
 */
package com.quavovo.hsing.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.image.ImageLoader
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.fragment.BasicFragment
import com.quavovo.hsing.model.TaskPrize
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.views.WrapContentLinearLayoutManager

class TaskRewardFragment : BasicFragment(), View.OnClickListener {
    /**
     * Read once in onViewCreated; when null, the title is formatted with a null name and the list
     * stays empty.
     */
    var prize: TaskPrize?=null
    /**
     * Receives true for the confirm button and false for the more-benefits button; when null, taps
     * do nothing.
     */
    var clickCallback: ((isSubmit: Boolean) -> Unit)? =null
    private val recyclerViewLazy = lazy {
        // Each lazy looks up its view the first time it is read, which throws if the fragment has
        // no view yet.
        requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
    }
    private val recyclerView
        by recyclerViewLazy

    private val submitView
        by lazy {
            requireView().findViewById<TextView>(R.id.tvSubmit)!!
        }
    private val moreView
        by lazy {
            requireView().findViewById<TextView>(R.id.tvMore)!!
        }
    private val titleView
        by lazy {
            requireView().findViewById<TextView>(R.id.tvTitle)!!
        }
     private val bgLayout
        by lazy {
            requireView().findViewById<LinearLayout>(R.id.llBg)!!
        }
    private val prizeAdapter = Adapter()

    override fun onClick(v: View) {
        when(v.id){
            R.id.tvMore->{
                clickCallback?.invoke(false)
            }
            R.id.tvSubmit->{
                clickCallback?.invoke(true)
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? = inflater.inflate(
                R.layout.dialog_task_reward,
            container,
            false
        )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        submitView.setOnClickListener(this)
        moreView.setOnClickListener(this)
        submitView.text= HSingApplication.getStringRes(R.string.confirm)
        moreView.text= HSingApplication.getStringRes(R.string.accept_and_receive_more_benefits)
        titleView.text= Utils.formatString(HSingApplication.getStringRes(R.string.complete_num),prize?.name)

        recyclerView.layoutManager=WrapContentLinearLayoutManager(context,RecyclerView.HORIZONTAL,false)
        // A null prize or a null prize list falls back to an empty list, so the adapter always
        // gets data.
        val list = prize?.prize ?: arrayListOf()
        prizeAdapter.setData(list)
        recyclerView.adapter=prizeAdapter
    }


    class Adapter : BaseRecyAdapter<TaskPrize.PrizeInfo, BaseViewHolder>() {
        override fun onBindItemViewHolder(holder: BaseViewHolder, item: TaskPrize.PrizeInfo?) {
            holder as BaseViewHolder
            val taskItem = item as TaskPrize.PrizeInfo?
            if(taskItem!=null){
                ImageLoader.Holder.INSTANCE.loader.displayImage(taskItem.prizeImage,holder.findView<ImageView>(R.id.ivSignGift))
                holder.setText2(R.id.tv_vip,HSingApplication.getStringRes(R.string.vip_rewards))
                // A count of zero is rewritten to 1 in the item itself, so it displays as ×1 and
                // stays 1 for later binds.
                if (taskItem.prizeNum==0){
                    taskItem.prizeNum=1
                }
                holder.setText2(R.id.tvGiftNum,Utils.formatString("×%s",taskItem.prizeNum))
                // For prizes that are not VIP, the VIP label is removed from the layout entirely,
                // not just hidden.
                holder.setVisibility(R.id.tv_vip,if(taskItem.isVipPrize) View.VISIBLE else View.GONE)
            }
        }

        override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
           var holder= BaseViewHolder(parent, R.layout.task_reward_recy_item)
            // Bold count text is set once per holder when it is created, so rebinding does not
            // repeat it.
            holder.findView<TextView>(R.id.tvGiftNum).paint.isFakeBoldText = true
            return holder
        }

    }


    companion object
}
