/*
 * Shows a dialog for buying a privilege plan: a swipeable pager of feature images with a matching
 * description line, and a horizontal list of plans below it. The view model supplies the plans
 * through vipConfig, which the fragment loads only if it is empty. The list adapter holds the
 * single selected plan id, set either by tapping a plan or by the default 3-month pre-selection.
 * Tapping the action button starts a purchase with that id and shows a loading state. The
 * buyResult observer then hides the loading state and either closes the dialog and reports success
 * through resultCallback, or shows the failure message and checks the wallet to choose a
 * follow-up.
 */
package com.sq.pair.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.pair.entity.VipConfigRes
import com.sq.pair.ui.activity.InterestedInMeActivity
import com.sq.pair.ui.adapter.BuyPrivilegeAdapter
import com.sq.pair.viewmodel.InterestedInMeViewModel
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.fragment.BaseDialogFragment
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment
import com.quavovo.hsing.fragment.FirstReChargeDialogFragment
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.GiftManager
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.views.IndicatorView
import com.quavovo.hsing.views.NoSmoothViewPager
import com.quavovo.hsing.views.RCToast
import com.quavovo.hsing.views.RcConfirmDialog
import com.quavovo.hsing.views.RcDialog
import com.quavovo.hsing.views.WrapContentLinearLayoutManager

/**
 * Must be hosted by a BasicActivity: the purchase tap casts the host to it to show loading, and
 * the result observer needs it to hide loading and show messages.
 */
class BuyPrivilegeFragment : BaseDialogFragment() {

    companion object

    private lateinit var tvDesc: TextView
    private lateinit var ivClose: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var indicator: IndicatorView
    private lateinit var viewPager: NoSmoothViewPager
    private lateinit var mRootView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var tvAction: TextView
    /**
     * Owns selectedId, where 0 means no plan is chosen; the item click, the pre-selection and the
     * action button all read or write it here.
     */
    private val adapter = BuyPrivilegeAdapter()
    /**
     * Filled in onViewCreated together with the pager pages, one entry per page and in the same
     * order, so descriptions[position] is the text for page position.
     */
    private val descriptions = arrayListOf<String>()
    /**
     * Called with true after a successful purchase, right after the dialog dismisses itself; the
     * shown code never calls it with false, so a failed purchase leaves it uncalled.
     */
    var resultCallback: ((buySuccess: Boolean) -> Unit)? = null
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).also {
            // Sets the window width to the screen width minus 28.66dp, converted to pixels by
            // ViewUtil, so the dialog is a little narrower than the screen.
            it.window?.apply { attributes.width = ViewUtil.getScreenWidth() - ViewUtil.dp2px(28.66f) }
        }
    }


    override fun shouldInterceptBackPress(): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflates with attachToRoot false and stores each view in a lateinit field; onViewCreated
        // reads these fields, so this method must have run first.
        mRootView = inflater.inflate(R.layout.pair_fragment_buy_privilege, container, false)
        tvTitle = mRootView.findViewById(R.id.tvTitle)
        ivClose = mRootView.findViewById(R.id.ivClose)
        viewPager = mRootView.findViewById(R.id.viewPager)
        tvDesc = mRootView.findViewById(R.id.tvDesc)
        indicator = mRootView.findViewById(R.id.indicator)
        recyclerView = mRootView.findViewById(R.id.recyclerView)
        tvAction = mRootView.findViewById(R.id.tvAction)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Records a click report with code 812 each time the view is created; the purchase tap
        // below records 813.
        ReportUtil.recordClick(812)
        tvTitle.text = HSingApplication.getStringRes(R.string.activation_privilege)
        tvAction.text = HSingApplication.getStringRes(R.string.get_privileges)
        // Horizontal orientation, so the plans scroll sideways in one row.
        recyclerView.layoutManager =
            WrapContentLinearLayoutManager(
                activity,
                RecyclerView.HORIZONTAL,
                false
            )
        recyclerView.adapter = adapter
        ivClose.setOnClickListener {
            dismissAllowingStateLoss()
        }
        val fragmentList = arrayListOf<Fragment>()

        // The chat-time-limit page is added first and only when the flag equals 1; the like-me
        // page is always added, so the pager has one or two pages.
        if (HSingApplication.getInstance().chatTimeLimitFlag == 1) {
            fragmentList.add(
                ImageFragment.getInstance(R.drawable.pair_chat_time_limit)
            ).also {
                descriptions.add(HSingApplication.getStringRes(R.string.chat_time_limit))
            }
        }
        fragmentList.add(ImageFragment.getInstance(R.drawable.pair_chat_like_me_limit)).also {
            descriptions.add(HSingApplication.getStringRes(R.string.chat_like_me_limit))
        }

        indicator.setDrawables(R.drawable.shape_circle_bcbbc7, R.drawable.shape_circle_2c2b36)
        indicator.setCount(fragmentList.size)
        // With the flag set there are 2 pages and the dots show; otherwise there is 1 page and the
        // indicator is hidden.
        indicator.visibility = if (fragmentList.size < 2) View.GONE else View.VISIBLE
        // Index 0 always exists because the like-me description is always added just above.
        tvDesc.text = descriptions[0]
        viewPager.adapter = RTLSupportedFragmentStatePagerAdapter(
            childFragmentManager,
            fragmentList
        )
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Keeps the dots and the description in step with the visible page; position indexes
            // descriptions in the same order the pages were added.
            override fun onPageSelected(position: Int) {
                indicator.setCurrentIndex(position)
                tvDesc.text = descriptions[position]
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        adapter.onItemClickListener = object : BaseRecyAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseRecyAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // getItem may return null, and then the tap changes nothing.
                val cfg = this@BuyPrivilegeFragment.adapter.getItem(position)
                cfg?.let {
                    this@BuyPrivilegeFragment.adapter.selectedId = it.id
                    // A full refresh redraws both the old and the new selected item, since selectedId
                    // is a single id held by the adapter.
                    this@BuyPrivilegeFragment.adapter.notifyDataSetChanged()
                }
            }

        }
        val viewModel =
            ViewModelUtils.obtainViewModelDefault(this, InterestedInMeViewModel::class.java)
        // Loads plans only when the view model holds no config yet; when it already holds one,
        // that config is reused, and the observer below fills the list in both cases.
        if (viewModel.vipConfig?.value == null) {
            viewModel.loadVipInfo()
        }
        tvAction.setOnClickListener {
            // selectedId 0 means no plan is selected, so tapping does nothing until a plan is chosen or
            // pre-selected.
            if (adapter.selectedId > 0) {
                // showLoading here is matched by hideLoading in the buyResult observer once a
                // result arrives.
                val activity = this.activity as BasicActivity
                activity.showLoading()
                viewModel.buyLikeMeVip(this.adapter.selectedId)
                ReportUtil.recordClick(813)
            }
        }
        viewModel.vipConfig.observe(this) { res ->
            res?.let {
                // A null result or a null plan list leaves both the list and the selection
                // unchanged.
                val cfg = it.cfg
                cfg?.let { cfgs ->
                    if (adapter.selectedId == 0) {
                        // Pre-selects the first 3-month plan, but only while selectedId is still 0
                        // (nothing chosen), so a reloaded config never overrides the user's pick.
                        // If no 3-month plan exists, nothing is pre-selected.
                        cfgs.filter { info ->
                            info.months == 3
                        }.getOrNull(0)?.also { info ->
                            this.adapter.selectedId = info.id
                            this.adapter.notifyDataSetChanged()
                        }
                    }
                    // setData runs after selectedId is set, so the first render already shows the
                    // default selection.
                    adapter.setData(cfgs)
                }
            }

        }
        // result is a pair: first is a result code where 0 means success and anything else,
        // including null, means failure; second is the message shown as a toast on failure.
        viewModel.buyResult.observe(this) { result ->
            result?.let {
                // If the host is no longer a BasicActivity, the whole result is ignored, so
                // loading is not hidden and the dialog stays open.
                val activity =
                    this.activity as? BasicActivity ?: return@let
                activity.hideLoading()
                if (result.first?.toInt() != 0) {
                    activity.showToast(result.second)
                    // After a failure the wallet is loaded again, and its callback code picks the
                    // follow-up: 0 shows an insufficient-balance toast and the first-recharge
                    // dialog, and any other code shows a confirm dialog offering to go to the
                    // wallet.
                    GiftManager.getInstance()
                        .loadWalletInfo { first, second, code, message ->
                            // the wallet state is re-read, the activity may have changed meanwhile
                            val currentActivity = this.activity as? BasicActivity
                            if (code == 0) {
                                // Both branches act only while the current activity exists and is
                                // active, so nothing is shown on a finished host.
                                if (currentActivity != null && currentActivity.isActive) {
                                    RCToast.show(
                                        currentActivity,
                                        null,
                                        null,
                                        HSingApplication.getStringRes(R.string.insufficient_balance)
                                    )
                                    FirstReChargeDialogFragment().show(currentActivity.supportFragmentManager, "")
                                }
                            } else if (currentActivity != null && currentActivity.isActive) {
                                // Cancel only closes the dialog; the positive button closes it,
                                // finishes the host if it is an InterestedInMeActivity, and then
                                // opens the wallet from that activity.
                                RcConfirmDialog(currentActivity).also { dialog ->
                                    dialog.messageGravity = Gravity.CENTER
                                    dialog.message =
                                        HSingApplication.getStringRes(R.string.error_10022)
                                    dialog.negativeText =
                                        HSingApplication.getStringRes(R.string.cancel)
                                    dialog.negativeListener =
                                        object : GTDialogInterface.OnClickListener {
                                            override fun onClick(rcDialog: RcDialog, which: Int) {
                                                dialog.cancel()
                                            }
                                        }
                                    dialog.positiveText =
                                        HSingApplication.getStringRes(R.string.go_to_pay)
                                    dialog.positiveListener =
                                        object : GTDialogInterface.OnClickListener {
                                            override fun onClick(rcDialog: RcDialog, which: Int) {
                                                dialog.cancel()
                                                if (currentActivity is InterestedInMeActivity) {
                                                    (currentActivity as InterestedInMeActivity).finish()
                                                }
                                                ActivityUtil.openWallet(currentActivity)
                                            }
                                        }
                                    dialog.show()
                                }
                            }

                        }
                } else {
                    // On success the dialog closes first, and then resultCallback receives true.
                    dismissAllowingStateLoss()
                    resultCallback?.invoke(true)
                }
            }

        }
    }

    /**
     * A pager page that shows one drawable filling the page; create it through getInstance so the
     * drawable id is in its arguments.
     */
    class ImageFragment : BasicReportLazyLoadFragment() {
        companion object {

            fun getInstance(@DrawableRes imgRes: Int): ImageFragment {
                return ImageFragment().also {
                    // The key is spelled imagRes here and in onCreateView; both must match, or the
                    // image id reads as 0.
                    it.arguments = bundleOf("imagRes" to imgRes)
                }
            }
        }
        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            // Builds the ImageView in code with the application context instead of inflating a
            // layout; the page has no other views.
            return AppCompatImageView(HSingApplication.getInstance()).also {
                it.layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // A missing argument falls back to 0, which leaves the view without an image.
                it.setImageResource(arguments?.getInt("imagRes", 0) ?: 0)
            }
        }

        override fun onVisibilityChanged(visible: Boolean) {
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
        }
    }
}
