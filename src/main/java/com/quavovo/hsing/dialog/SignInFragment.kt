/*
 * Shows a daily sign-in panel: a four-column grid of day cells, a button that runs the caller's
 * sign-in callback, a tip bubble pointing at the current day, and a VIP award row. The caller must
 * set taskSign and onSignInClick before the view is created, because onViewCreated reads them once
 * to fill the text, the button state, the adapter and the VIP area. The adapter gets references to
 * views outside the grid. When it binds the highlighted day, it waits for layout and then moves
 * the tip bubble above that cell's centre.
 */
package com.quavovo.hsing.dialog

import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sq.TriangleDrawable
import com.sq.image.ImageLoader
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BuyVipActivity
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.fragment.BasicFragment
import com.quavovo.hsing.model.TaskSign
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil

class SignInFragment : BasicFragment(), View.OnClickListener {
    /**
     * Each lookup runs on first access through requireView, which throws if the fragment has no
     * view yet, and lazy keeps that first result.
     */
    val signInTv by lazy { requireView().findViewById<TextView>(R.id.sign_in_tv)!! }
    val tipsLl by lazy { requireView().findViewById<LinearLayout>(R.id.llTips)!! }
    val tipTv by lazy { requireView().findViewById<TextView>(R.id.tvTip)!! }
    val triangleIv by lazy { requireView().findViewById<ImageView>(R.id.ivTriangle)!! }
    val dialogSignLayout by lazy { requireView().findViewById<RelativeLayout>(R.id.dialog_sign_layout)!! }
    val signLayout by lazy { requireView().findViewById<View>(R.id.sign_layout)!! }
    val signInDaysLayout by lazy { requireView().findViewById<View>(R.id.sign_in_days_layout)!! }
    val recyclerView by lazy { requireView().findViewById<RecyclerView>(R.id.recyclerView)!! }
    val signInTipTv by lazy { requireView().findViewById<TextView>(R.id.sign_in_tip_tv)!! }
    val vipGetAwardLl by lazy { requireView().findViewById<LinearLayout>(R.id.ll_vip_get_award)!! }
    val vipGetAwardTip2Tv by lazy { requireView().findViewById<TextView>(R.id.tv_vip_get_award_tip2)!! }
    val vipAwardCountTv1 by lazy { requireView().findViewById<TextView>(R.id.tv_vip_award_count1)!! }
    val vipAwardIv1 by lazy { requireView().findViewById<ImageView>(R.id.iv_vip_award1)!! }
    val vipAwardCountTv2 by lazy { requireView().findViewById<TextView>(R.id.tv_vip_award_count2)!! }
    val vipAwardIv2 by lazy { requireView().findViewById<ImageView>(R.id.iv_vip_award2)!! }
    val vipGetAwardTip1Ll by lazy { requireView().findViewById<LinearLayout>(R.id.ll_vip_get_award_tip1)!! }
    val vipGetAwardTip1Tv by lazy { requireView().findViewById<TextView>(R.id.tv_vip_get_award_tip1)!! }

    /**
     * Created with the fragment rather than the view, so the same adapter instance is attached in
     * each onViewCreated.
     */
    val adapter = Adapter()

    /**
     * Read only in onViewCreated; assigning it later does not refresh the shown panel.
     */
    var taskSign: TaskSign? = null
    /**
     * Invoked when the sign-in button is tapped; if it is null, the tap does nothing apart from
     * the tracking call.
     */
    var onSignInClick: (() -> Unit)? = null

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // dialogSignLayout also routes here but matches no branch, so a tap on it only reaches the
        // tracking call below.
        when (v.id) {
            R.id.sign_in_tv -> onSignInClick?.invoke()
            // activity!! throws if the fragment is no longer attached when the tip is tapped.
            R.id.tv_vip_get_award_tip1 -> BuyVipActivity.launch(activity!!)
        }
        // Runs after every click, whether or not a branch matched.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_sign_in, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialogSignLayout.setOnClickListener(this)
        signInTv.setOnClickListener(this)

        // The adapter receives the tip, sign and days views before any data is set, because
        // refreshViewPoint needs them once a selected day is bound.
        recyclerView.adapter = adapter
        adapter.tipsView = tipsLl
        adapter.signView = signLayout
        adapter.signInDaysView = signInDaysLayout


        val layoutManager = GridLayoutManager(context, 4)

        // The grid has 4 columns and a day-7 cell takes 2 of them. With days 1–7 in order, days
        // 1–4 fill the first row, and days 5, 6 and 7 (1+1+2) fill the second.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {

                // An item with no data, or any day other than 7, takes one column; this must stay
                // in step with Adapter.getItemType.
                val signDay = adapter.getItem(position) as TaskSign.SingDay?

                when (signDay?.day) {
                    7 -> {
                        return 2
                    }
                    else -> {
                        return 1
                    }
                }
            }
        }

        // The 4.67dp radius and the colour give the tip its rounded purple background; the
        // triangle below uses the same colour so the pointer matches the bubble.
        BGUtil.create(tipTv).solidBackground(HSingApplication.getColorRes(R.color.color_7a68f8),
                ViewUtil.dp2px(4.67f), 0, 0)
        vipGetAwardTip2Tv.text = HSingApplication.getStringRes(R.string.more_rewards)
        vipGetAwardTip1Tv.text = HSingApplication.getStringRes(R.string.vip_more_rewards)
        tipTv.text = HSingApplication.getStringRes(R.string.sign_in)
        triangleIv.setImageDrawable(TriangleDrawable(ViewUtil.dp2px(8f), ViewUtil.dp2px(4f),
                HSingApplication.getColorRes(R.color.color_7a68f8), 0))
        recyclerView.layoutManager = layoutManager

        // When taskSign is null, this whole block is skipped, so the button keeps its layout text
        // and the grid stays empty.
        taskSign?.let {
            if (it.isSignIn) {
                signInTv.text = HSingApplication.getStringRes(R.string.go_to_sign_finished)
                // INVISIBLE rather than GONE keeps the tip's layout space; a signed-in current day
                // is never highlighted, so nothing makes the tip visible again.
                tipsLl.visibility = View.INVISIBLE
            } else {
                signInTv.text = HSingApplication.getStringRes(R.string.sign_in)
                tipsLl.visibility = View.VISIBLE
            }

            // The button is disabled once today's sign-in is done, so onSignInClick cannot fire
            // twice from this view.
            signInTv.isEnabled = !it.isSignIn

            // process is formatted into the sign_tip2 string, and the result is parsed as HTML, so
            // any tags in it become text styling.
            signInTipTv.text = Html.fromHtml(Utils.formatString(HSingApplication.getStringRes(R.string.sign_tip2), it.process))
            // Set before setData so that binds triggered from the new data already compare against
            // the current day.
            adapter.selectedDay = it.currDay

            adapter.setData(it.list)
        }

        vipGetAwardTip1Tv.setOnClickListener(this)
        // A null taskSign counts as non-VIP and shows the buy-VIP prompt instead of the award row.
        if (taskSign?.isVip == true) {
            vipGetAwardLl.visibility = View.VISIBLE
            vipGetAwardTip1Ll.visibility = View.GONE
            // At most two VIP prizes are shown; slot one needs at least one prize and slot two
            // needs at least two, and any further prizes are ignored.
            if ((taskSign?.vipPrize?.size ?: 0) > 0) {
                vipAwardCountTv1.visibility = View.VISIBLE
                vipAwardIv1.visibility = View.VISIBLE
                vipAwardCountTv1.text = taskSign?.vipPrize?.get(0)?.prizeNum.toString()
                ImageLoader.Holder.INSTANCE.loader.displayImage(taskSign?.vipPrize?.get(0)?.prizeImage, vipAwardIv1)
            } else {
                vipAwardCountTv1.visibility = View.GONE
                vipAwardIv1.visibility = View.GONE
            }

            if ((taskSign?.vipPrize?.size ?: 0) > 1) {
                vipAwardCountTv2.visibility = View.VISIBLE
                vipAwardIv2.visibility = View.VISIBLE
                vipAwardCountTv2.text = taskSign?.vipPrize?.get(1)?.prizeNum.toString()
                ImageLoader.Holder.INSTANCE.loader.displayImage(taskSign?.vipPrize?.get(1)?.prizeImage, vipAwardIv2)
            } else {
                vipAwardCountTv2.visibility = View.GONE
                vipAwardIv2.visibility = View.GONE
            }
        } else {
            vipGetAwardLl.visibility = View.GONE
            vipGetAwardTip1Ll.visibility = View.VISIBLE
        }
    }

    var flag = false

    /**
     * Binds SingDay items into two cell layouts. It also positions a tip view that lives outside
     * the RecyclerView, using coordinates taken from the cell, the RecyclerView and the fragment's
     * layouts.
     */
    class Adapter : BaseRecyAdapter<TaskSign.SingDay, BaseViewHolder>() {

        var tipsView: View? = null
        var signView: View? = null
        var signInDaysView: View? = null
        /**
         * Set to the RecyclerView on attach; its left and padding offset the cell coordinates when
         * the tip is positioned.
         */
        var parentView: View? = null

        /**
         * -1 stays the comparison value in every bind until the fragment assigns currDay.
         */
        var selectedDay = -1

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            parentView = recyclerView
        }

        override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return when (viewType) {
                // Type 2 (day 7) inflates the two-gift layout, and all other types use the
                // single-gift layout.
                2 -> BaseViewHolder(parent, R.layout.sign_in_day_layout_2)
                else -> BaseViewHolder(parent, R.layout.sign_in_day_layout)
            }
        }

        override fun getItemType(position: Int): Int {
            val signDay = getItem(position) as TaskSign.SingDay?
            when (signDay?.day) {
                7 -> {
                    return 2
                }
                else -> {
                    return 1
                }
            }
        }

        /**
         * Holders are recycled, so each bind first resets visibility, alpha, typeface and
         * selection before applying the state for this day.
         */
        override fun onBindItemViewHolder(holder: BaseViewHolder?, obj: TaskSign.SingDay?) {
            val viewHolder = holder as BaseViewHolder
            val singDay = obj as TaskSign.SingDay?

            if (singDay?.day == 7) {
                viewHolder.setText2(R.id.tvDay, singDay.day.toString())


                viewHolder.setVisibility(R.id.rlGift1, View.GONE)
                viewHolder.setVisibility(R.id.tvGiftNum1,
                        if (singDay.isSignIn) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        })
                viewHolder.setVisibility(R.id.iv_sign_in1,
                        if (singDay.isSignIn) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        })
                (viewHolder.findView<View>(R.id.ivSignGift1) as ImageView).alpha = if (singDay.isSignIn) 0.3f else 1f


                viewHolder.setVisibility(R.id.rlGift2, View.GONE)
                viewHolder.setVisibility(R.id.tvGiftNum2,
                        if (singDay.isSignIn) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        })
                viewHolder.setVisibility(R.id.iv_sign_in2,
                        if (singDay.isSignIn) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        })
                (viewHolder.findView<View>(R.id.ivSignGift2) as ImageView).alpha = if (singDay.isSignIn) 0.3f else 1f

                val prizeList = singDay.prize
                // Both gift slots were hidden above; slot one reappears only when the day has at
                // least one prize and slot two only when it has at least two.
                if (prizeList != null && !prizeList.isEmpty() && singDay.prize.size > 0) {
                    viewHolder.setVisibility(R.id.rlGift1, View.VISIBLE)

                    val prize = singDay.prize[0]
                    ImageLoader.Holder.INSTANCE.loader.displayImage(prize.prizeImage,
                            viewHolder.findView<View>(R.id.ivSignGift1) as ImageView)
                    // A positive count shows as a multiplier, for example 3 becomes "×3"; a count
                    // of zero or less shows the prize name instead.
                    if (prize.prizeNum > 0) {
                        viewHolder.setText2(R.id.tvGiftNum1, Utils.formatString("×%s", prize?.prizeNum))
                    } else {
                        viewHolder.setText2(R.id.tvGiftNum1, prize?.prizeName)
                    }
                }

                if (prizeList != null && !prizeList.isEmpty() && singDay.prize.size > 1) {
                    viewHolder.setVisibility(R.id.rlGift2, View.VISIBLE)

                    val prize = singDay.prize[1]
                    ImageLoader.Holder.INSTANCE.loader.displayImage(prize.prizeImage,
                            viewHolder.findView<View>(R.id.ivSignGift2) as ImageView)
                    if (prize.prizeNum > 0) {
                        viewHolder.setText2(R.id.tvGiftNum2, Utils.formatString("×%s", prize?.prizeNum))
                    } else {
                        viewHolder.setText2(R.id.tvGiftNum2, prize?.prizeName)
                    }
                }

                viewHolder.itemView.isSelected = false
                viewHolder.setSelected(R.id.tvGiftNum1, false)
                viewHolder.findView<TextView>(R.id.tvGiftNum1).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                viewHolder.setSelected(R.id.tvGiftNum2, false)
                viewHolder.findView<TextView>(R.id.tvGiftNum2).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                // Only the current day that is not yet signed is highlighted with bold, selected
                // text, and only that cell triggers tip positioning.
                if (selectedDay == singDay.day && !singDay.isSignIn) {
                    viewHolder.setSelected(R.id.tvGiftNum1, true)
                    viewHolder.findView<TextView>(R.id.tvGiftNum1).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    viewHolder.setSelected(R.id.tvGiftNum2, true)
                    viewHolder.findView<TextView>(R.id.tvGiftNum2).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    viewHolder.itemView.isSelected = true
                    refreshViewPoint(viewHolder.itemView)
                }
                // Returning here keeps the day-7 cell out of the single-gift branch, whose view
                // ids belong to the other layout.
                return
            }

            // A null item leaves the recycled holder as it was.
            if (singDay != null) {
                viewHolder.setText2(R.id.tvDay, singDay.day.toString())
                viewHolder.setVisibility(R.id.tvGiftNum,
                        if (singDay.isSignIn) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        })
                viewHolder.setVisibility(R.id.iv_sign_in,
                        if (singDay.isSignIn) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        })

                (viewHolder.findView<View>(R.id.ivSignGift) as ImageView).alpha = if (singDay.isSignIn) 0.3f else 1f

                // Only the first prize is shown in a single-gift cell.
                val prizeList = singDay.prize
                if (prizeList != null && !prizeList.isEmpty()) {
                    val prize = singDay.prize[0]
                    ImageLoader.Holder.INSTANCE.loader.displayImage(prize.prizeImage,
                            viewHolder.findView<View>(R.id.ivSignGift) as ImageView)
                    if (prize.prizeNum > 0) {
                        viewHolder.setText2(R.id.tvGiftNum, Utils.formatString("×%s", prize?.prizeNum))
                    } else {
                        viewHolder.setText2(R.id.tvGiftNum, prize?.prizeName)
                    }
                }

                viewHolder.itemView.isSelected = false
                viewHolder.setSelected(R.id.tvGiftNum, false)
                viewHolder.findView<TextView>(R.id.tvGiftNum).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                if (selectedDay == singDay.day && !singDay.isSignIn) {
                    viewHolder.setSelected(R.id.tvGiftNum, true)
                    viewHolder.findView<TextView>(R.id.tvGiftNum).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    viewHolder.itemView.isSelected = true
                    refreshViewPoint(viewHolder.itemView)
                }
            }
        }

        /**
         * Shows the tip and waits for the cell to be laid out, then computes the point where the
         * pointer should touch: the cell's horizontal centre and 1dp above the days layout.
         */
        fun refreshViewPoint(view: View) {
            tipsView?.let { tipsView ->
                tipsView.visibility = View.VISIBLE
                view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val width = view.measuredWidth
                        // Before layout, measuredWidth is 0, so the listener stays registered and
                        // retries on the next layout pass; it removes itself after the first pass
                        // with a real width.
                        if (width > 0) {
                            view.viewTreeObserver.removeOnGlobalLayoutListener(this)

                            val tipWidth = tipsView.measuredWidth
                            val tipHeight = tipsView.measuredHeight
                            // x is the cell's centre in the parent's coordinates, for example 0 +
                            // 10 + 200 + 0 + 100/2 = 260 with padding 10, cell left 200 and width
                            // 100.
                            val x = (parentView?.left ?: 0) + (parentView?.paddingLeft ?: 0) + view.left + view.paddingLeft +
                                    width / 2
                            // signInDaysView!! throws if the fragment has not assigned it;
                            // onViewCreated does so before the data is set.
                            val y = signInDaysView!!.top - dp1
                            tipsViewPoint(tipWidth, tipHeight, x, y)
                        }
                    }
                })
            }
        }

        // Positions the tips view above the given point; waits for the tips view to be measured first.
        fun tipsViewPoint(width: Int, height: Int, x: Int, y: Int) {
            // In right-to-left layouts, x is mirrored against the sign layout's width, for example
            // 1080 − 260 = 820, because the start margin below is then measured from the right
            // edge.
            var pointX = x
            if (Utils.isRtl()) {
                pointX = signView!!.measuredWidth - x
                LogUtil.debug("tipsViewPoint", "isRTL:$pointX")
            } else {
                LogUtil.debug("tipsViewPoint", "x:$pointX")
            }

            tipsView?.let { tipsView ->
                if (width > 0) {
                    // Without an attached RecyclerView, there is no vertical reference, so the tip
                    // keeps its current position.
                    if (parentView != null) {
                        val lp = tipsView.getLayoutParams() as ViewGroup.MarginLayoutParams

                        // The tip's bottom is placed at y, and a negative result is clamped to 0
                        // so it never sits above its container, for example 0 + 0 + 300 − 80 =
                        // 220.
                        val top = parentView!!.top + parentView!!.paddingTop + y - height
                        lp.topMargin = if (top <= 0) 0 else top
                        // Centres the tip on pointX, for example 260 − 120/2 = 200 for a
                        // 120px-wide tip.
                        lp.setMarginStart(pointX - width / 2)
                        tipsView.layoutParams = lp
                    }
                } else {
                    // A zero width means the tip has not been measured yet, so positioning is
                    // retried on the first layout pass where it has a width.
                    tipsView.viewTreeObserver.addOnGlobalLayoutListener(
                            object : ViewTreeObserver.OnGlobalLayoutListener {
                                override fun onGlobalLayout() {
                                    if (tipsView.measuredWidth > 0) {
                                        tipsView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                        // The original x is passed again, so the right-to-left
                                        // mirroring is applied once inside the retry rather than
                                        // twice.
                                        tipsViewPoint(tipsView.measuredWidth,
                                                tipsView.measuredHeight, x, y)
                                    }
                                }
                            })
                }
            }
        }
    }

    companion object {
        /**
         * One dp in pixels, computed once when the companion object is initialised and used as the
         * gap between the tip's pointer and the days layout.
         */
        val dp1 = ViewUtil.dp2px(1f)
    }

}
