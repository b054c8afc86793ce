/*
 * Shows a super treasure chest message whose button opens the chest through a request and then
 * reports the award. bindData labels the button with the item's extra. A tap that is not a quick
 * repeat, on an item not yet opened, sends the request with the item's content as the activity id
 * and the MsgItem as the tag. The response marks that item opened, replaces its extra with the
 * grabbed or not-grabbed text and redraws the row, then shows either an award dialog or a toast.
 * The award dialog is kept on the presenter so that a newer one closes the older one.
 */
package com.km.kroom.ui.holder

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import android.widget.ImageView
import com.km.kroom.KRoomCore
import com.km.kroom.KRoomPresenter
import com.km.kroom.entity.AwardInfo
import com.km.kroom.ui.adapter.KroomMsgAdapter
import com.km.kroom.ui.fragment.SuperTreasureResFragment
import com.km.live.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sq.image.ImageLoader
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.MsgItem
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.ButtonUtils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.RCToast
import java.util.HashMap

class SuperTreasureHolder(parent: ViewGroup, layoutId: Int) :
    KroomMsgBaseHolder(parent, layoutId) {

    /**
     * Title, description and chest image are fixed, so they are set once per holder.
     */
    override fun initViews() {
        setTextRes(R.id.tvTitle, R.string.super_treasure_chest)
        setTextRes(R.id.tvDesc, R.string.room_activity_benefits)
        ImageLoader.Holder.INSTANCE.loader
            .displayImage(R.drawable.kroom_super_treasure_chest, findView<View>(R.id.ivImage) as ImageView)
    }

    override fun bindData(adapter: KroomMsgAdapter, msgItem: MsgItem?, position: Int) {
        setEnabled(R.id.tvAction, msgItem!!.isClick)
        // extra holds the button text, for example the grabbed string after a response. A null
        // extra passes null to setText2.
        setText2(R.id.tvAction, msgItem.extra?.toString())
        setOnClickListener(R.id.tvAction, object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(p0: View) {
                // Both checks must pass, so a quick repeat tap or an item already marked opened
                // sends nothing.
                if (!ButtonUtils.isFastDoubleClick(R.id.tvAction) && !msgItem.isClick) {
                    val rid: Int = KRoomCore.getInstance().getRoom().getRid()
                    // The item's content is used as the activity id.
                    val actId = msgItem.content.toString()
                    val params: HashMap<String, Any> =
                        ApiUtils.newRequestParams("Action/RoomAct.openSuperBox")
                    params["rid"] = rid
                    params["actId"] = actId
                    HttpsUtils.request(
                        params,
                        object : OnHttpsListener<BaseRes<AwardInfo>>() {
                            override fun onResult(
                                flag: Int,
                                res: BaseRes<AwardInfo>?,
                                requestCode: Int,
                                object1: Any?
                            ) {
                                res as BaseRes<AwardInfo>?
                                if (object1 is MsgItem && !object1.isClick) {
                                    object1.isClick = true
                                    val info = res?.response_data as AwardInfo?
                                    val num = info?.num ?: 0
                                    object1.extra =
                                        HSingApplication.getStringRes(if (num > 0) R.string.grabbed else R.string.not_grabbed)
                                    // Redraws the row so that bindData shows the new label.
                                    adapter.notifyItemChanged(position)
                                    val awardNum = (res?.response_data as AwardInfo?)?.num ?: 0
                                    if (awardNum > 0) {
                                        val awardInfo = res?.response_data as AwardInfo?
                                        val presenter = KRoomPresenter.getInstance()
                                        val activity = presenter.getActivity()
                                        // No dialog is shown while the activity is finishing, but
                                        // the item stays marked opened.
                                        if (!presenter.isActivityFinishing()) {
                                            // Close a previously shown result dialog first
                                            val dialog = presenter.resultDialog
                                            if (dialog != null) {
                                                // dismissAllowingStateLoss avoids the exception that
                                                // a plain dismiss throws after the activity has
                                                // saved its state.
                                                dialog.dismissAllowingStateLoss()
                                                presenter.resultDialog = null
                                            }
                                            val args = Bundle()
                                            // The award is handed to the dialog through its
                                            // arguments under the key param_award.
                                            args.putParcelable("param_award", awardInfo)
                                            val fragment = SuperTreasureResFragment()
                                            fragment.setArguments(args)
                                            // Stored before show so that the next award can find
                                            // and dismiss this dialog.
                                            presenter.resultDialog = fragment
                                            fragment.show((activity as AppCompatActivity).supportFragmentManager, "res")
                                        }
                                    } else {
                                        RCToast.show(
                                            HSingApplication.getInstance(),
                                            R.string.not_grab_the_super_treasure_chest
                                        )
                                    }
                                }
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
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(p0)
            }
        })
    }
}
