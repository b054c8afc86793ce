/*
 * Bottom sheet for choosing one of three video-call settings (friends only, everyone, off) and
 * saving it with talk.setMatchConfig. newInstance supplies the current MatchConfig and a callback.
 * onViewCreated builds the list and preselects the current video value. Tapping a row only moves
 * the adapter's selection. Confirm sends the request, copying match and call from matchConfig and
 * taking video from the selection. Only a successful response runs the callback and closes the
 * sheet.
 */
package com.quavovo.hsing.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.km.base.ui.BaseView
import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.model.MatchConfig
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.WrapContentLinearLayoutManager

class VideoSettingFragment : BaseBottomDialogFrament(), View.OnClickListener {
    /**
     * These lazy lookups go through requireView, so they are first touched in onViewCreated and
     * must not be read before the view exists.
     */
    private val titleView: TextView by lazy { requireView().requireViewById<TextView>(R.id.tvTitle) }
    private val cancelView: TextView by lazy { requireView().requireViewById<TextView>(R.id.tvCancel) }
    private val confirmView: TextView by lazy { requireView().requireViewById<TextView>(R.id.tvConfirm) }
    private val recyclerView: RecyclerView by lazy { requireView().requireViewById<RecyclerView>(R.id.recyclerView) }

    /**
     * One adapter holds both the rows and the current choice, so row binding and the confirm
     * handler read the same state.
     */
    private var adapter = Adapter()
    private var onSettingChanged: ((SettingInfo) -> Unit)? = null
    var matchConfig: MatchConfig? = null

    companion object {
        /**
         * Both values live in plain fields, not the arguments bundle, so a fragment recreated by
         * the framework has neither.
         */
        fun newInstance(
            matchConfig: MatchConfig,
            onSettingChanged: ((SettingInfo) -> Unit)
        ): VideoSettingFragment {
            val f = VideoSettingFragment()
            f.matchConfig = matchConfig
            f.onSettingChanged = onSettingChanged
            return f
        }
    }

    override fun usesFullScreen(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_setting, parent, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cancelView.text = HSingApplication.getStringRes(R.string.cancel)
        cancelView.setOnClickListener(this)
        confirmView.text = HSingApplication.getStringRes(R.string.confirm)
        confirmView.setOnClickListener(this)
        titleView.text = HSingApplication.getStringRes(R.string.accept_video)

        recyclerView.adapter = adapter
        recyclerView.layoutManager = WrapContentLinearLayoutManager(recyclerView.context)

        // The dismissal is only requested and setup continues. With a null config the selection
        // falls back to id 2.
        if (matchConfig == null) {
            dismissAllowingStateLoss()
        }

        adapter.setOnItemClickListener(object : BaseRecyAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseRecyAdapter<Any, RecyclerView.ViewHolder>,
                view: View,
                position: Int
            ) {
                // notifyDataSetChanged rebinds every row, which clears the old highlight and sets
                // the new one.
                val info = this@VideoSettingFragment.adapter.getItem(position) as SettingInfo?
                if (info != null) {
                    this@VideoSettingFragment.adapter.selected = info
                    this@VideoSettingFragment.adapter.notifyDataSetChanged()
                }
            }
        })

        // A missing video value gives 2. An unknown value such as 5 keeps id 5 with the call_all
        // text, and since no row has id 5, no row is highlighted until the user taps one.
        val selectedId = matchConfig?.video ?: 2

        adapter.selected =
            SettingInfo(
                selectedId, HSingApplication.getStringRes(
                    when (selectedId) {
                        1 -> R.string.call_only_friends
                        2 -> R.string.call_all
                        0 -> R.string.call_close
                        else -> R.string.call_all
                    }
                )
            )
        adapter.notifyDataSetChanged()

        // 构造数据源
        val ds = ArrayList<SettingInfo>()
        ds.add(SettingInfo(1, HSingApplication.getStringRes(R.string.call_only_friends)))
        ds.add(SettingInfo(2, HSingApplication.getStringRes(R.string.call_all)))
        ds.add(SettingInfo(0, HSingApplication.getStringRes(R.string.call_close)))
        adapter.setData(ds)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvCancel -> {
                dismissAllowingStateLoss()
            }
            R.id.tvConfirm -> {
                // selected is set in onViewCreated. The confirm is dropped if it is null or the
                // fragment has left its activity.
                val info = adapter.selected ?: return
                val hostActivity = this.activity ?: return
                // Loading is shown only for a BaseView host, and both callbacks hide it under the
                // same check.
                if (hostActivity is BaseView) {
                    (hostActivity as BaseView).showLoading()
                }
                val params = HashMap<String, Any>()
                params["token"] = HSingApplication.getInstance().token
                params["uid"] = HSingApplication.getInstance().uid
                params["action"] = "talk.setMatchConfig"
                // Only video changes here. match and call are resent from matchConfig, or 0 if it
                // is null.
                params["match"] = matchConfig?.match ?: 0
                params["call"] = matchConfig?.call ?: 0
                params["video"] = info.id

                HttpsUtils.request(params, object : OnHttpsListener<BaseRes<Any>>() {
                    override fun onResult(protocol: Int, result: BaseRes<Any>?, seqNo: Int, extra: Any?) {
                        val res = result as BaseRes<Any>?
                        if (activity is BaseView) {
                            (activity as BaseView).hideLoading()
                        }
                        // An unsuccessful response leaves the sheet open with no message. The
                        // callback gets the SettingInfo captured when Confirm was pressed.
                        if (res?.isSuccess == true) {
                            onSettingChanged?.invoke(info)
                            dismissAllowingStateLoss()
                        }
                    }

                    override fun onFailure(protocol: Int, msg: String, seqNo: Int, info: Any) {
                        if (activity is BaseView) {
                            (activity as BaseView).hideLoading()
                        }
                    }
                })
            }
        }
    }

    /**
     * Items are typed Any and cast back to SettingInfo when bound.
     */
    class Adapter : BaseRecyAdapter<Any, RecyclerView.ViewHolder>() {
        var selected: SettingInfo? = null
        override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return BaseViewHolder(parent, R.layout.recy_item_video_setting)
        }

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, item: Any?) {
            holder as BaseViewHolder
            val cInfo = item as SettingInfo?
            if (cInfo != null) {
                // Rows are matched by id, not identity, so the preselected SettingInfo built
                // separately still highlights the row with the same id.
                holder.setSelected(R.id.tvDesc, cInfo.id == selected?.id)
                holder.setText2(R.id.tvDesc, cInfo.desc)
            }
        }
    }

    data class SettingInfo(val id: Int, val desc: String)
}
