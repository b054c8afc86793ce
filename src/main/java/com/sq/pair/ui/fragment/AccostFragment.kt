/*
 * Shows a load-more list of accost users and routes each row tap by whether the user is an anchor.
 * Anchors can get a video call or a video preview; other users get a private chat, an accost
 * request or their profile page. A video call first passes a local price check. It may then go
 * through the tip dialog, whose VideoCallMatchListener leads to the same wallet lookup as
 * goToVideoCall. VideoCallWalletCallback then starts the call or shows recharge dialogs, which are
 * kept in this fragment's tipDialog and confirmDialog fields. Rows are reported through
 * markBrowsed as they attach, when scrolling settles, and when the fragment is shown.
 */
package com.sq.pair.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.base.ui.fragment.BaseViewModelLoadMoreFragment
import com.sq.pair.entity.AccostUserV2
import com.sq.pair.entity.VideoChatUser
import com.sq.pair.ui.adapter.AccostAdapter
import com.sq.pair.viewmodel.AccostViewModel
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.activity.Face2FacePreviewActivity
import com.quavovo.hsing.activity.PrivateChatActivity
import com.quavovo.hsing.activity.UserSpaceActivity
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.dialog.VideoCallTipDialogFragment
import com.quavovo.hsing.utils.GiftManager
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.LoginedSPUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.views.RcConfirmDialog

class AccostFragment : BaseViewModelLoadMoreFragment<AccostUserV2.ListBean, AccostViewModel>() {

        override fun createViewModel(): AccostViewModel {
            return ViewModelUtils.obtainViewModelOptional(this, AccostViewModel::class.java, true)
        }

        /**
         * Click handling is attached to each new adapter here; the branch depends first on
         * user.isAnchor and then on which child view v was tapped.
         */
        override fun createAdapter(): BaseRecyAdapter<AccostUserV2.ListBean, BaseViewHolder> {
            return AccostAdapter().apply {
                onItemClickListener = object : BaseRecyAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseRecyAdapter<*, *>, v: View, position: Int) {
                        // Looks the row up in the fragment's own adapter; a null user or a null
                        // activity makes the tap do nothing.
                        val user = this@AccostFragment.adapter.getItem(position)
                        if (user != null && activity != null) {
                            if (user.isAnchor) {
                                if (v.id == R.id.tvAction) {
                                    // Reads a locally stored coin value for this uid; 0 always
                                    // leads to the tip dialog. Example: stored 30 with price 30 or
                                    // price 0 calls directly, while stored 30 with price 40 shows
                                    // the dialog.
                                    val localCoin = LoginedSPUtil.getInstance2().getVoiceCallCoins(user.uid)
                                    // 本地价格与当前价格一致（或无价格）时直接拨打，否则先弹出提示框
                                    if (localCoin != 0 && (localCoin == user.price || user.price <= 0)) {
                                        goToVideoCall(user)
                                    } else {
                                        showVideoCallFragmentDialog(user)
                                    }
                                } else if (v.id == R.id.llPhotos) {
                                    // Wraps this single entry as a one-item VideoChatUser list for
                                    // the preview screen; age and sex are strings here and are
                                    // converted with parseIntSafe.
                                    val list = ArrayList<VideoChatUser>()
                                    val chatUser = VideoChatUser()
                                    chatUser.setAge(Utils.parseIntSafe(user.age))
                                    chatUser.setImg_url(user.cover)
                                    chatUser.setNick(user.nick)
                                    chatUser.setSex(Utils.parseIntSafe(user.sex))
                                    chatUser.setUid(user.uid)
                                    chatUser.setVideo_coin(user.chat_coin)
                                    chatUser.setVideo_url(user.video_url)
                                    list.add(chatUser)
                                    Face2FacePreviewActivity.startWithTransition(requireActivity(), list, 0, 0, 0, false, v)
                                }
                            } else {
                                if (v.id == R.id.tvAction) {
                                    // Users already accosted open the private chat; the others get
                                    // an accost request, and the adapter position goes along to
                                    // the view model.
                                    if (user.accosted_client) {
                                        PrivateChatActivity.start(activity, user.uid)
                                        ReportUtil.recordClick(893)
                                    } else {
                                        (viewModel as AccostViewModel).accost(
                                            activity as BasicActivity,
                                            user,
                                            position
                                        )
                                        ReportUtil.recordClick(892)
                                    }
                                } else {
                                    // Any tap on a non-anchor row outside tvAction opens that
                                    // user's space.
                                    UserSpaceActivity.start(activity, user.uid)
                                }
                            }
                        }
                    }
                }
            }
        }

        override fun onFragmentShow() {
            super.onFragmentShow()
            val dataCount = adapter.items.size
            // Only lists of 1 to 19 items call markBrowsed here; an empty list skips it, and
            // longer lists get this call only from the scroll-idle listener.
            if (dataCount in 1..19) {
                (viewModel as AccostViewModel).markBrowsed(0, true)
            }
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            return inflater.inflate(R.layout.pair_fragment_accost, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            LogUtil.debug("AccostFragment", "view =" + view + ", getvfiew=" + this.view)

            // 每个item进入可见时，标记浏览
            // 只要被展示就算一次
            recyclerView.addOnChildAttachStateChangeListener(
                object : RecyclerView.OnChildAttachStateChangeListener {
                    override fun onChildViewAttachedToWindow(v: View) {
                        // Only children with RecyclerView.LayoutParams are handled; subtracting
                        // the header count turns layout position into item index, so with one
                        // header, position 3 maps to item 2.
                        val viewHolder = v.layoutParams
                        if (viewHolder is RecyclerView.LayoutParams) {
                            val user =
                                adapter.getItem((viewHolder as RecyclerView.LayoutParams).viewLayoutPosition - adapter.getHeaderCount())
                            if (user != null && user.browsed == 0) {
                                // Flagging the item before reporting means a row scrolled out and
                                // back in is not reported again while this item object lives.
                                user.browsed = 1
                                (viewModel as AccostViewModel).markBrowsed(user.uid, false)
                            }
                        }
                    }

                    override fun onChildViewDetachedFromWindow(v: View) {}
                }
            )
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Each time scrolling settles, the same markBrowsed(0, true) call as in
                    // onFragmentShow is sent.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        (viewModel as AccostViewModel).markBrowsed(0, true)
                    }
                }
            })
            (viewModel as AccostViewModel).accostCount.observe(this, Observer<Int> {
                // The emitted Int is treated as the adapter position to rebind.
                adapter.notifyItemChanged(it)
            })
        }

        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
            // Reports 891 on every change to visible, not only the first.
            if (visible) {
                ReportUtil.recordClick(891)
            }
        }

        /**
         * Created on first need and reused for every later tip shown by this fragment.
         */
        @JvmField
        var tipDialog: VideoCallTipDialogFragment? = null

        private fun showVideoCallFragmentDialog(user: AccostUserV2.ListBean) {
            val uid = user.uid

            // Both the price and the coin argument come from user.price.
            val price = user.price
            val avatarUrl = user.avatar
            val nick = user.nick
            val coin = user.price
            if (tipDialog == null) {
                tipDialog = VideoCallTipDialogFragment()
            }
            // VideoCallMatchListener runs the same wallet check as goToVideoCall once the dialog
            // calls onMatch.
            tipDialog!!.showVideoCallTip(
                childFragmentManager,
                price,
                uid,
                avatarUrl,
                nick,
                coin,
                VideoCallMatchListener(this@AccostFragment, uid, price)
            )
        }

        private fun goToVideoCall(user: AccostUserV2.ListBean) {
            val uid = user.uid
            val price = user.price
            // VideoCallWalletCallback makes the call decision by comparing the loaded balance with
            // price.
            GiftManager.getInstance().loadWalletInfo(VideoCallWalletCallback(this@AccostFragment, price, uid))
        }

        companion object {
            const val DEFAULT_VALUE = 0
        }

        /**
         * Set and shown by VideoCallWalletCallback; it is built once and reused.
         */
        @JvmField
        var confirmDialog: RcConfirmDialog? = null
}
