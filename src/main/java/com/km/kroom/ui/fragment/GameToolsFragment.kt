/*
 * Shows a bottom sheet that lists interactive game tools and switches the current room to the tool
 * the user taps. onCreateDialog sets the sheet's height and onCreateView finds the title and list.
 * onViewCreated attaches the adapter and its click handling, then fetches the tool list over HTTPS
 * and hands it to the adapter. Tapping the tool that is already active closes the sheet without a
 * request. Any other tap asks KRoomManager to change the tool when room info is available, and
 * then closes the sheet.
 */
package com.km.kroom.ui.fragment

import JNI.pack.KRoomJNI

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.kroom.KRoomCore
import com.km.kroom.entity.RoomModelResInfo
import com.km.kroom.ui.adapter.GameToolsAdapter
import com.km.live.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.fragment.BaseBottomDialogFrament
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.KRoomManager
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.WrapContentLinearLayoutManager

class GameToolsFragment : BaseBottomDialogFrament() {

    companion object

    private lateinit var rootView: View

    //标题
    private lateinit var tvTitle: TextView

    //列表
    private lateinit var recyclerView: RecyclerView

    //适配器
    private lateinit var adapter: GameToolsAdapter

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.let {
            val params = it.attributes
            // The height is 65% of the screen, truncated: a 2000 px screen gives 1300 px.
            params.height = (ViewUtil.getScreenHeight() * 0.65).toInt()
            it.attributes = params
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.kroom_fragment_game_tools, container, false)
        tvTitle = rootView.findViewById(R.id.tvTitle)!!
        recyclerView = rootView.findViewById(R.id.recyclerview)!!
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvTitle.text = HSingApplication.getStringRes(R.string.interactive_game)
        adapter = GameToolsAdapter()
        adapter.onItemClickListener = object : BaseRecyAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseRecyAdapter<Any?, RecyclerView.ViewHolder?>?,
                view: View?,
                position: Int
            ) {
                // Reads the fragment's adapter field, because this listener's own adapter
                // parameter shadows the name.
                val config = this@GameToolsFragment.adapter.getItem(position) as RoomModelResInfo.ModToolsInfo?
                config?.let {
                    // A tool counts as already active only when its type matches gameCore's
                    // gameType and its tool id matches gameCore's status.
                    if (it.little_game_type == KRoomCore.getInstance().gameCore.gameType
                        && it.game_tool_id == KRoomCore.getInstance().gameCore.status
                    ) {
                        dismissAllowingStateLoss()
                        return
                    }
                    val roomInfo = KRoomJNI.getRoomInfo()
                    // With no room info from KRoomJNI no change is requested, but the click is
                    // still recorded and the sheet still closes.
                    roomInfo?.let { room ->
                        KRoomManager.getInstance().changeGameTool(room.roomId, it.little_game_type, it.game_tool_id)
                    }
                    ReportUtil.recordClick(723)
                }
                dismissAllowingStateLoss()
            }
        }
        recyclerView.layoutManager = WrapContentLinearLayoutManager(activity)
        recyclerView.adapter = adapter
        // The list stays empty until this reply arrives. A failure, or a reply without conf,
        // leaves it empty, because onFailure does nothing.
        HttpsUtils.request(ApiUtils.buildUrl("room.getRoomToolConfig"), object : OnHttpsListener<BaseRes<RoomModelResInfo>>() {
            override fun onResult(status: Int, result: BaseRes<RoomModelResInfo>?, msgId: Int, sendMsg: Any?) {
                (result as BaseRes<RoomModelResInfo>?)?.run {
                    (this.response_data as RoomModelResInfo?)?.conf?.let {
                        adapter.setData(it)
                    }
                }
            }

            override fun onFailure(status: Int, message: String?, msgId: Int, sendMsg: Any?) {
                //NOOP
            }
        })
    }
}
