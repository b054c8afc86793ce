/*
 * Shows a bottom dialog where the user picks one price option for messages, voice calls or video
 * calls, then saves it through the view model. newInstance stores the type in the arguments, and
 * onViewCreated reads it back to set the title and the price format. onViewCreated also observes
 * two LiveData streams: the config stream fills the adapter and marks the current choice, and the
 * result stream hides loading and dismisses on success. Tapping an enabled row selects it in the
 * adapter, and confirm sends that option to the setter matching chargeType. The config is fetched
 * only when the view model holds none yet.
 */
package com.quavovo.hsing.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.km.base.ui.BaseView
import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.viewmodel.ChargeSettingViewMode
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.model.AllowChatCoinsRes
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.views.WrapContentLinearLayoutManager

class ChargeSettingFragment : BaseBottomDialogFrament(), View.OnClickListener {

    override fun isCancelableOnTouchOutside(): Boolean {
        return false
    }

    /**
     * These views are looked up through requireView, so they must not be touched before
     * onViewCreated. The lazy delegate caches the first lookup.
     */
    private val titleView by lazy { requireView().findViewById<TextView>(R.id.tvTitle) }
    private val cancelView by lazy { requireView().findViewById<TextView>(R.id.tvCancel) }
    private val confirmView by lazy { requireView().findViewById<TextView>(R.id.tvConfirm) }

    private val recyclerView by lazy { requireView().findViewById<RecyclerView>(R.id.recyclerView) }
    private val descView by lazy { requireView().findViewById<TextView>(R.id.tvDesc) }
    private val viewModel by lazy {
        ViewModelUtils.obtainViewModelDefault(this, ChargeSettingViewMode::class.java)
    }

    companion object {
        private const val PARAM_TYPE = "param_type"

        /**
         * The title treats any type other than 0 or 1 as video. The data observer and confirm only
         * handle 0, 1 and 2, so any other value shows the video title with no list and no save.
         */
        fun newInstance(chargeType: Int): ChargeSettingFragment {
            val fragment = ChargeSettingFragment()
            val args = Bundle()
            args.putInt(PARAM_TYPE, chargeType)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_charge_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cancelView.text = HSingApplication.getStringRes(R.string.cancel)
        cancelView.setOnClickListener(this)

        confirmView.text = HSingApplication.getStringRes(R.string.confirm)
        confirmView.setOnClickListener(this)

        descView.text = HSingApplication.getStringRes(R.string.charege_settings_select_desc)


        recyclerView.adapter = adapter
        recyclerView.layoutManager = WrapContentLinearLayoutManager(recyclerView.context)
        adapter.onItemClickListener = object : BaseRecyAdapter.OnItemClickListener {
            override fun onItemClick(
                ad: BaseRecyAdapter<Any, RecyclerView.ViewHolder>,
                view: View,
                position: Int
            ) {
                // A null item ends the click. Rows with enable == 0 are ignored, so they can never
                // become the selection.
                val itemInfo =
                    adapter.getItem(position) as AllowChatCoinsRes.ChargeInfo? ?: return
                if (itemInfo.enable == 0) {
                    return
                }

                // setSelectedInfo redraws the whole list, which clears the highlight on the row
                // chosen before.
                adapter.setSelectedInfo(itemInfo)
            }
        }


        // Without arguments, chargeType stays at its default of 0, the message price.
        val bundle = arguments
        if (bundle != null) {
            chargeType = bundle.getInt(PARAM_TYPE, 0)
        }
        // One when sets the adapter's format and also returns the title resource. For example,
        // chargeType 1 uses num_price_time as the format and call_price as the title.
        titleView.text = HSingApplication.getStringRes(
            when (chargeType) {
                0 -> {
                    adapter.priceFormat = HSingApplication.getStringRes(R.string.num_price_item)
                    R.string.msg_price
                }
                1 -> {
                    adapter.priceFormat = HSingApplication.getStringRes(R.string.num_price_time)
                    R.string.call_price
                }
                else -> {
                    adapter.priceFormat = HSingApplication.getStringRes(R.string.num_price_time)
                    R.string.call_video_price
                }
            }
        )

        // The current choice is set before the list, so rows drawn from the new data already
        // compare against it by id.
        viewModel.allowChatCoinsLiveData.observe(this, Observer {
            if (null != it) {
                when (chargeType) {
                    0 -> {
                        adapter.setSelectedInfo(it.curImId)
                        adapter.setData(it.im)
                    }
                    1 -> {
                        adapter.setSelectedInfo(it.curVoiceId)
                        adapter.setData(it.voice)
                    }
                    2 -> {
                        adapter.setSelectedInfo(it.curVideoId)
                        adapter.setData(it.video)
                    }
                }
            }
        })

        // LiveData replays its stored value to a new observer. Clearing it first stops a result
        // left from an earlier save from hiding loading or dismissing this dialog at once.
        viewModel.allowResultLiveData.value = null
        viewModel.allowResultLiveData.observe(this, Observer { res ->
            if (res != null) {
                (activity as? BaseView)?.hideLoading()

                // A false result keeps the dialog open with loading hidden, so the user can try
                // again.
                if (res) {
                    dismissAllowingStateLoss()
                }
            }
        })

        // A config already held, for example after the view is recreated, is reused instead of
        // being requested again.
        if (viewModel.allowChatCoinsLiveData.value == null) {
            viewModel.getAllowChatCoinsCfg()
        }
    }

    // 0: message price, 1: voice call price, 2: video call price
    var chargeType = 0

    var adapter = Adapter()

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvCancel -> dismissAllowingStateLoss()
            R.id.tvConfirm -> {
                // With nothing selected, confirm does nothing and no loading is shown.
                val itemInfo = adapter.selectedInfo ?: return


                (activity as? BaseView)?.showLoading()

                // Loading stays visible until the allowResultLiveData observer gets a non-null
                // result.
                when (chargeType) {
                    0 -> {
                        viewModel.setAllowChatCoinsIm(itemInfo)
                    }
                    1 -> {
                        viewModel.setAllowChatCoinsVoice(itemInfo)
                    }
                    2 -> {
                        viewModel.setAllowChatCoinsVideo(itemInfo)
                    }
                }
            }
        }
    }

    class Adapter : BaseRecyAdapter<Any, RecyclerView.ViewHolder>() {
        /**
         * This stays "%s" until onViewCreated replaces it to match chargeType.
         */
        var priceFormat = "%s"
        @JvmField
        var selectedInfo: AllowChatCoinsRes.ChargeInfo? = null

        override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return BaseViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.recy_item_charge_setting, parent, false)
            )
        }

        fun setSelectedInfo(info: AllowChatCoinsRes.ChargeInfo?) {
            this.selectedInfo = info
            notifyDataSetChanged()
        }

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, item: Any?) {
            holder as BaseViewHolder

            val itemInfo = item as AllowChatCoinsRes.ChargeInfo?
            if (itemInfo == null) {
                return
            }

            // Selection is matched by id rather than by object, so an option from a freshly loaded
            // config still matches the stored choice.
            holder.itemView.isSelected = itemInfo.id == selectedInfo?.id
            holder.itemView.isEnabled = itemInfo.enable != 0

            holder.setSelected(R.id.tvPrice, itemInfo.id == selectedInfo?.id)
            holder.setText2(R.id.tvPrice, Utils.formatString(priceFormat, itemInfo.coins))

            // Disabled rows show how much charm is needed, filled in from itemInfo.charm.
            if (itemInfo.enable == 0) {
                holder.setVisibility(R.id.tvValueDesc, View.VISIBLE)
                holder.setText2(
                    R.id.tvValueDesc,
                    Utils.formatString(HSingApplication.getStringRes(R.string.charm_value_required_num), itemInfo.charm)
                )
            } else {
                // Holders are recycled, so the description must be hidden again here. Otherwise an
                // enabled row could keep the text left from a disabled one.
                holder.setVisibility(R.id.tvValueDesc, View.GONE)
            }
        }
    }
}
