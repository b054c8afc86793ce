/*
 * A full-width dialog fragment that shows recommended users in a three-column grid, lets the
 * viewer toggle each user's selection or open their space, and sends one accost request covering
 * all selected uids. The caller sets fateUsers before the dialog is shown, and onViewCreated reads
 * it once to fill the adapter. Every way the dialog can close goes through onDismiss, which stores
 * today's day under "today_fate" and posts event -631. FateTodayResultListener writes the same
 * pair when it decides not to show the dialog.
 */
package com.quavovo.hsing.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.image.ImageLoader
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.AccostGitfActivity
import com.quavovo.hsing.activity.UserSpaceActivity
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.FateTodayUserInfo
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.DateUtil
import com.quavovo.hsing.utils.LoginedSPUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.views.DrawableCenterTextView

/**
 * 描述: Today‘s fate
 */
class FateTodayFragment : BaseDialogFragment() {
    /**
     * Must be assigned before the view is created. If it is null at that point, the dialog
     * dismisses itself. The grid flips each item's client_select flag in place on these objects.
     */
    var fateUsers: List<FateTodayUserInfo>? = null

    /**
     * These lazy lookups call requireView(), so they may only be read once onCreateView has
     * returned a view, that is from onViewCreated onward.
     */
    private val ivCloseView: ImageView by lazy { requireView().findViewById<ImageView>(R.id.ivClose) }
    private val recyclerView: RecyclerView by lazy { requireView().findViewById<RecyclerView>(R.id.recyclerView) }
    private val actionView: DrawableCenterTextView by lazy { requireView().findViewById<DrawableCenterTextView>(R.id.tvAction) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_fate_today, container, false)
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Only the width is forced to fill the screen. The height stays as the base dialog sets
        // it.
        dialog.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        return dialog
    }

    /**
     * Runs on every dismissal path: the close button, a successful accost, missing data, or a
     * dismissal by the system.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // record the day on which the dialog was shown
        val today = DateUtil.formatDay(System.currentTimeMillis())
        LoginedSPUtil.getInstance2().putStringAsync("today_fate", today)

        // Posted after the day is stored, so any subscriber reading "today_fate" already sees
        // today's value.
        val event = EventBus.Event(-631)
        EventBus.getInstance().post(event)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ReportUtil.recordClick(897)
        BGUtil.create(actionView)
            .solidBackground(
                    HSingApplication.getColorRes(R.color.color_ff6dac),
                    ViewUtil.dp2px(42f),
                    0,
                    0)
        actionView.setText(HSingApplication.getStringRes(R.string.accost_a))

        // The adapter is created before the click listener, so the lambda reads its data at click
        // time and picks up the current selection flags.
        val adapter = Adapter()
        actionView.setOnClickListener {
            // comma separated uids of the selected users
            val selectIds = adapter.data.filterNotNull().fold(StringBuilder()) { acc,item ->
                if (item.client_select) {
                    val builder = if (acc.isNotEmpty()) acc.append(",") else acc
                    builder.append(item.uid)
                }
                acc
            }
            // If nothing is selected, the click does nothing.
            if (selectIds.isNotEmpty()) {
                // The button is disabled while the request is pending to block repeat sends. It is
                // re-enabled only on failure, because success dismisses the dialog.
                actionView.isEnabled = false
                ReportUtil.recordClick(898)
                AccostGitfActivity.sendAccost(activity, selectIds.toString(), object : AccostGitfActivity.AccostListener {
                    override fun onAccostResult(success: Boolean) {
                        if (success) {
                            dismissAllowingStateLoss()
                        } else {
                            actionView.isEnabled = true
                        }
                    }
                })

            }
        }

        ivCloseView.setOnClickListener {
            dismissAllowingStateLoss()
            ReportUtil.recordClick(899)
        }

        recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
        // Clicks on the select icon toggle the flag. Clicks on any other view open that user's
        // space. Only a deselect records click 900.
        adapter.onItemClickListener = BaseRecyAdapter.OnItemClickListener { _, view, position ->
            adapter.getItem(position)?.let {
                if (view.id == R.id.ivSelect) {
                    it.client_select = !it.client_select
                    // Only the toggled cell is rebound, which refreshes its selected state.
                    adapter.notifyItemChanged(position)
                    if (!it.client_select) {
                        ReportUtil.recordClick(900)
                    }
                } else {
                    UserSpaceActivity.start(activity, it.uid)
                }
            }
        }
        // Dismissing here still runs onDismiss, so the day is recorded and the event is posted
        // even without data.
        if (fateUsers == null) {
            dismissAllowingStateLoss()
        } else {
            adapter.setData(fateUsers)
        }
        recyclerView.adapter = adapter
    }

    class Adapter : BaseRecyAdapter<FateTodayUserInfo, BaseViewHolder>() {

        override fun onBindItemViewHolder(holder: BaseViewHolder, data: FateTodayUserInfo?) {
            data?.let {
                ImageLoader.getInstance().displayImage(it.avatar, holder.findView(R.id.ivAvatar) as ImageView)
                holder.setText2(R.id.tvName, it.nick)
                holder.setSelected(R.id.ivSelect, it.client_select)
            }
        }

        override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val holder = BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recy_item_fate_today, parent, false))
            // The holder position minus the header count gives the data index, which the
            // fragment's listener passes to getItem.
            holder.setOnClickListener(R.id.ivSelect, View.OnClickListener {
                onItemClickListener?.onItemClick(this, it, holder.getAdapterPosition() - getHeaderCount())
            })
            return holder
        }
    }
    companion object
}
