/*
 * Shows a full-height side panel with close and minimize buttons above a pull-to-refresh list of
 * rooms, fetched from the "Action/RoomAct.quitRoomList" request for the current room id. The close
 * and minimize buttons dismiss the dialog and then call the matching listener method. Tapping a
 * row hands that room to KRoomCore to activate it. The list loads once when the view is created
 * and again on each pull-to-refresh. Each network callback checks isActive before it touches any
 * view.
 */
package com.km.kroom.ui.fragment

import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.kroom.KRoomCore
import com.km.kroom.entity.ExitRoomRes
import com.km.kroom.ui.adapter.RoomAdapter
import com.km.live.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.fragment.BaseDialogFragment
import com.quavovo.hsing.model.KRoom
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.HSingSwipeRefreshLayout
import com.quavovo.hsing.views.LoadingDialogView
import com.quavovo.hsing.views.NoDataView2
import com.quavovo.hsing.views.WrapContentLinearLayoutManager

class RoomExitFragment : BaseDialogFragment() {

    /**
     * Each lazy lookup calls requireView, so these fields must not be read before onCreateView
     * returns, or it throws. The first view found is kept for the life of this fragment object.
     */
    private val minimizeButton: ImageView by lazy { requireView().findViewById(R.id.ivMin)!! }

    private val closeButton: ImageView by lazy { requireView().findViewById(R.id.ivClose)!! }

    private val moreRoomText: TextView by lazy { requireView().findViewById(R.id.tvMoreRoom)!! }

    private val noDataView: NoDataView2 by lazy { requireView().findViewById(R.id.noDataView)!! }

    private val loadingView: LoadingDialogView by lazy { requireView().findViewById(R.id.loadingView)!! }

    private val recyclerView: RecyclerView by lazy { requireView().findViewById(R.id.recyclerview)!! }

    private val refreshLayout: HSingSwipeRefreshLayout by lazy { requireView().findViewById(R.id.refreshLayout)!! }

    /**
     * Set by the host. When it is null, the buttons only dismiss the dialog.
     */
    var listener: OnRooExitListener? = null

    /**
     * True only while the host activity is alive and this fragment still has a view. The request
     * callbacks return early when it is false, so a reply that arrives after dismissal never
     * touches a dead layout.
     */
    fun isActive(): Boolean {
        val activity = activity
        return activity != null && !activity.isDestroyed && !activity.isFinishing && view != null && !isDetached
    }

    interface OnRooExitListener {
        fun onClose()
        fun onMinimize()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Under right-to-left layout the panel slides in from the left and sits on the left edge.
        // Otherwise it uses the right edge for both.
        val rightToLeft = Utils.isRtl()
        val window = dialog.window

        window?.setWindowAnimations(if (rightToLeft) R.style.showFromLeft else R.style.showFromRight) //添加动画

        window?.attributes?.let { attributes ->
            // 设置宽度
            attributes.width = ViewUtil.dp2px(190f)
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.gravity = if (rightToLeft) Gravity.LEFT else Gravity.RIGHT
            //全面屏适配
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On Android 9 and later the window may extend into the display cutout on the
                // short edges.
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }

        // 透明状态栏
        window?.run {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)   //取消状态栏透明
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) //Flag添加可以绘制系统Bar背景区域
            statusBarColor = Color.TRANSPARENT //设置状态栏背景颜色
            // The cast requires the host to be a BasicActivity and throws otherwise. The flags let
            // the content lay out under the transparent status bar.
            decorView.systemUiVisibility = (activity as BasicActivity).withSystemUiFlags(View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            decorView.fitsSystemWindows = true
        }

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.kroom_fragment_room_exit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        moreRoomText.text = HSingApplication.getStringRes(R.string.more_parties)
        closeButton.setOnClickListener {
            // The dismissal tolerates a saved state, so a tap after onSaveInstanceState does not
            // throw. The listener is told only after the dismissal has been requested.
            dismissAllowingStateLoss()
            listener?.onClose()
        }
        minimizeButton.setOnClickListener {
            dismissAllowingStateLoss()
            listener?.onMinimize()
        }

        val layoutParams = minimizeButton.layoutParams
        // The status bar height is added to the button's inflated top margin, so the button clears
        // the status bar that the content now draws under.
        if (layoutParams != null && layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.topMargin += ViewUtil.getStatusBarHeight(view.context)
        }

        recyclerView.layoutManager = WrapContentLinearLayoutManager(activity)
        recyclerView.adapter = adapter
        adapter.onItemClickListener = object : BaseRecyAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseRecyAdapter<Any, RecyclerView.ViewHolder>, view: View, position: Int) {
                // A position with no data ends the click silently. The numeric rid is turned into
                // a string for KRoom.
                val roomInfo = this@RoomExitFragment.adapter.getItemData(position) as ExitRoomRes.RoomInfo? ?: return
                val room = KRoom().apply { rid = roomInfo.rid.toString() }
                KRoomCore.get().activeRoom(room)
            }
        }
        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadQuitRoomList()
            }
        })
        loadQuitRoomList()
    }

    /**
     * Created together with the fragment, so the click listener and the request callbacks can use
     * it before any data arrives.
     */
    val adapter = RoomAdapter()

    fun loadQuitRoomList() {
        // The spinner is shown on every call, including the first load from onViewCreated.
        refreshLayout.setRefreshing(true)
        val params = ApiUtils.newRequestParams("Action/RoomAct.quitRoomList")
        val rid = KRoomCore.get().getCurrentRoomId()
        params["rid"] = rid
        HttpsUtils.request(params, object : OnHttpsListener<BaseRes<ExitRoomRes>>() {
            override fun onFailure(id: Int, errorMsg: String?, stateCode: Int, ext: Any?) {
                if (!isActive()) {
                    return
                }
                refreshLayout.setRefreshing(false)
                // The error view appears only when nothing is loaded yet. Rows from an earlier
                // success stay visible after a failed refresh.
                if (adapter.getDataCount() <= 0) {
                    noDataView?.visibility = View.GONE
                    loadingView?.dismissLoading()
                    noDataView?.showError(0, errorMsg)
                }
            }

            override fun onResult(id: Int, res: BaseRes<ExitRoomRes>?, stateCode: Int, ext: Any?) {
                val result = res as BaseRes<ExitRoomRes>?
                if (!isActive()) {
                    return
                }
                refreshLayout.setRefreshing(false)
                // A null response or a null list leaves the current rows unchanged. A non-null
                // list, even an empty one, replaces them.
                result?.let {
                    it.response_data?.list?.let {
                        adapter.setDataList(it)
                    }
                }

                // For example, an empty list received on the first load leaves zero items, so the
                // empty state is shown.
                if (adapter.getDataCount() > 0) {
                    noDataView?.visibility = View.GONE
                    loadingView?.dismissLoading()
                } else {
                    noDataView?.showEmpty()
                }
            }
        })
    }
}
