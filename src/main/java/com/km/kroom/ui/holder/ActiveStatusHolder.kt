/*
 * Renders a room-activity message card in the chat list and lets the viewer join that activity.
 * initViews styles the fixed views once per holder, and bindData fills in the title, time range,
 * status label, image and join button from the item's ActiveStatusInfo each time the holder is
 * reused for a position. Pressing the join button on an item not yet joined sends a join request
 * tagged with the MsgItem. Its response marks the item joined and asks the adapter to redraw that
 * position, while the activity web sheet opens at once without waiting. Tapping anywhere else on
 * the card only opens that sheet.
 */
package com.km.kroom.ui.holder

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.km.kroom.KRoomCore
import com.km.kroom.KRoomPresenter
import com.km.kroom.entity.ActiveStatusInfo
import com.km.kroom.ui.adapter.KroomMsgAdapter
import com.km.live.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sq.image.ImageLoader
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.MsgItem
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import java.util.HashMap

class ActiveStatusHolder(parent: ViewGroup, layoutId: Int) :
    KroomMsgBaseHolder(parent, layoutId) {
    /**
     * Colors of the gradient last applied to itemView. Both start at 0, so on a fresh holder an
     * item whose two colors are both 0 never gets a background built.
     */
    private var startColor = 0
    private var endColor = 0

    override fun initViews() {
        // Default label until bindData overwrites it with the joined or join text.
        setText2(R.id.tvAction, HSingApplication.getStringRes(R.string.enter_name))
        // The status label gets a two-color left-to-right gradient with ViewUtil.cornerRadius, set
        // once because it does not depend on the item.
        BGUtil.create(findView<View>(R.id.tvStatusDesc))
            .buildBackground(
                intArrayOf(
                    Color.parseColor("#33d1d0dc"),
                    Color.parseColor("#00ffffff")
                ), GradientDrawable.Orientation.LEFT_RIGHT, 0, ViewUtil.cornerRadius, 0, 0
            )
    }

    override fun bindData(adapter: KroomMsgAdapter, msgItem: MsgItem?, position: Int) {
        // Throws if the item is null. An item whose extra is not ActiveStatusInfo leaves the views
        // as they were from the last bind.
        val info = msgItem!!.extra
        if (info is ActiveStatusInfo) {
            info as ActiveStatusInfo
            setText2(R.id.tvTitle, info.topic)
            setText2(R.id.tvTime, Utils.formatString("%s - %s", info.beginTime, info.endTime))
            // Rebuilds the card gradient only when the colors differ from what this reused holder
            // last drew. For example, two items in a row that both go from red to blue build it
            // once.
            if (startColor != info.beginColor || endColor != info.endColor) {
                startColor = info.beginColor
                endColor = info.endColor
                BGUtil.create(itemView).buildBackground(
                    intArrayOf(
                        info.beginColor,
                        info.endColor
                    ), GradientDrawable.Orientation.RIGHT_LEFT, 0, ViewUtil.itemRadius, 0, 0
                )
            }
            // Joined items get a muted white label on a dark shape. Unjoined ones use the item's
            // end color on a white shape, which matches the button to the card gradient.
            setTextColor2(
                R.id.tvAction,
                if (msgItem.isClick) HSingApplication.getColorRes(R.color.pure_white_80) else info.endColor
            )
            setBackgroundRes(
                R.id.tvAction,
                if (msgItem.isClick) R.drawable.shape_bg_black_a20_r20 else R.drawable.shape_bg_white_r20
            )
            setText2(
                R.id.tvAction,
                HSingApplication.getStringRes(if (msgItem.isClick) R.string.has_participated else R.string.enter_name)
            )
            // Status 1 shows the ready text, 3 shows the in-progress text, and any other value,
            // such as 2, shows the notice text.
            when (info.status) {
                1 -> setText2(
                    R.id.tvStatusDesc,
                    HSingApplication.getStringRes(R.string.activity_state_ready)
                )
                3 -> setText2(
                    R.id.tvStatusDesc,
                    HSingApplication.getStringRes(R.string.activitying_state)
                )
                else -> setText2(
                    R.id.tvStatusDesc,
                    HSingApplication.getStringRes(R.string.activity_state_notice)
                )
            }
            setEnabled(R.id.tvAction, msgItem.isClick)
            ImageLoader.Holder.INSTANCE.loader
                .displayImage(info.image, findView<View>(R.id.ivImage) as ImageView)
            // A new listener is set on each bind so that it captures this item, info and position.
            setOnClickListener(R.id.tvAction, object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(p0: View) {
                    // Already joined items do nothing here apart from the tracking call below.
                    if (!msgItem.isClick) {
                        // Join the activity, then open its page
                        val rid: Int = KRoomCore.getInstance().getRoom().getRid()
                        val actId: String = info.actId
                        val params: HashMap<String, Any> =
                            ApiUtils.newRequestParams("Action/RoomAct.joinAct")
                        params["rid"] = rid
                        params["actId"] = actId
                        // The MsgItem is passed as the request tag and comes back as object1, so
                        // the flag is set on the item that was clicked. The position used for the
                        // redraw is the one captured at bind time.
                        HttpsUtils.request(
                            params,
                            object : OnHttpsListener<BaseRes<Any>>() {
                                override fun onResult(
                                    flag: Int,
                                    res: BaseRes<Any>?,
                                    requestCode: Int,
                                    object1: Any?
                                ) {
                                    res as BaseRes<Any>?
                                    if (object1 is MsgItem) object1.isClick = true
                                    // Redraws the row so that bindData shows the joined style and
                                    // text.
                                    adapter.notifyItemChanged(position)
                                }

                                override fun onFailure(
                                    flag: Int,
                                    errorInfo: String?,
                                    requestCode: Int,
                                    object1: Any?
                                ) {
                                }
                            }, msgItem
                        )

                        // Opens the activity page right after sending the request, without waiting
                        // for its result.
                        val bundle = Bundle()
                        bundle.putString("base_webview_url", Constants.ROOM_ACTIVITY_URL)
                        bundle.putFloat("height_width_ration", 1.2413334f)
                        KRoomPresenter.getInstance().showBottomWeb(bundle)
                    }
                    // Runs on every tap, whether the item is joined or not.
                    SensorsDataAutoTrackHelper.trackViewOnClick(p0)
                }
            })
            // Card taps open the same activity sheet whether or not the item is joined.
            itemView.setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(p0: View) {
                    val bundle = Bundle()
                    bundle.putString("base_webview_url", Constants.ROOM_ACTIVITY_URL)
                    bundle.putFloat("height_width_ration", 1.2413334f)
                    KRoomPresenter.getInstance().showBottomWeb(bundle)
                    SensorsDataAutoTrackHelper.trackViewOnClick(p0)
                }
            })
        }
    }
}
