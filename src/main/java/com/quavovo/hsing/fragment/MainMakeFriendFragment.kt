/*
 * Runs a tabbed discovery screen: a pager of list fragments sharing one pull-to-refresh control, a
 * banner shown only on page 0, voice and video pairing entries priced from a fetched talk config,
 * and a strip of avatars that fade into one another in turn. onViewCreated binds views and click
 * handlers, builds the page list and the tab titles under the same face2FaceSwitch test, and sends
 * the banner and user-identity requests. While the fragment is visible, onResume and
 * onVisibilityChanged refetch the avatar list and the talk config. The talkConfig field is shared
 * state read by the price labels, the click handlers and startVoiceMatch, and each of these falls
 * back to loadTalkConfig while it is null. Video pairing moves through requestVideoOrder, the
 * onOrderStatus and onUserShown callbacks and the startVideoPairing/stopVideoPairing pair, while
 * the avatar rotation is a Runnable that reposts itself until rotationStopped is set.
 */
package com.quavovo.hsing.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import common.app.util.helper.LabelTextBinder
import com.google.android.material.appbar.AppBarLayout
import com.km.kroom.KRoomCore
import com.opensource.svgaplayer.SVGADrawable
import com.sq.api.TalkApi
import com.sq.base.ui.fragment.BaseViewModelLoadMoreFragment
import com.sq.call.TalkCore
import com.sq.call.VideoCallOrder
import com.sq.call.ui.activity.VideoActivity
import com.sq.call.ui.activity.VoiceMatchActivity
import com.sq.image.ImageLoader
import com.sq.image.ImageOptions
import com.sq.image.LoadListener
import com.sq.pair.ui.fragment.AccostFragment
import com.sq.view.SqSvgaImageView
import com.sq.view.guideview.Face2FaceComponent
import com.sq.view.guideview.Guide
import com.sq.view.guideview.GuideBuilder
import com.sq.view.guideview.VideoPairOrdersComponent
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.activity.UserSpaceActivity
import com.quavovo.hsing.adapter.SquareBannerAdatper
import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.dialog.PairRuleDialogFragment
import com.quavovo.hsing.dialog.TalkMatchTipDialogFragment
import com.quavovo.hsing.interfaces.TabAdapter
import com.quavovo.hsing.model.KRoom
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.model.TalkCofig
import com.quavovo.hsing.model.UserIdentity
import com.quavovo.hsing.model.VoiceSweetHeart
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.LoginedSPUtil
import com.quavovo.hsing.utils.PublicSPUtil
import com.quavovo.hsing.utils.RTLSupportViewPager
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.HSingSwipeRefreshLayout
import com.quavovo.hsing.views.RcConfirmDialog
import com.quavovo.hsing.views.RcDialog
import com.quavovo.hsing.views.SpaceTabLayout2
import com.quavovo.hsing.views.banner.BannerView
import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.image.glide.PartitionRound
import com.quavovo.hsing.model.BannerInfo
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.views.RoundImageView

/**
 * Listens for pager events in onPageSelected and for video order progress in onOrderStatus and
 * onUserShown. Most view fields stay null until onViewCreated assigns them and are then
 * dereferenced with !!, so network callbacks and click handlers depend on the view having been
 * created first.
 */
open class MainMakeFriendFragment : BaseMainFragment(), ViewPager.OnPageChangeListener,
    VideoCallOrder.VideoCallListener {

    @JvmField
    var tabLayout: SpaceTabLayout2? = null
    @JvmField
    var accostFragment: AccostFragment? = null
    @JvmField
    var face2FaceFragment: Face2FaceFragment? = null
    @JvmField
    var sameCityFragment: SameCityFragment? = null
    @JvmField
    var pairGuide: Guide? = null
    @JvmField
    var roseLoveerText: TextView? = null
    @JvmField
    var roseLoveerContainer: RelativeLayout? = null
    @JvmField
    var roseLoveerLayout: LinearLayout? = null
    /**
     * Set by stopRoseLoveerRotation and cleared when a non-empty avatar list arrives. The rotation
     * task reads it at the end of each fade-in to decide whether to schedule the next step.
     */
    @JvmField
    var rotationStopped: Boolean = false
    /**
     * Mirrors the last value passed to onVisibilityChanged. onResume reads it, so resuming while
     * hidden neither refetches nor restarts the rotation.
     */
    @JvmField
    var visibleToUser: Boolean = false
    /**
     * Entries are in the same order as the child views of roseLoveerContainer, so a child index
     * also indexes this list. The whole list is replaced on each successful fetch.
     */
    @JvmField
    var roseLoveerList: List<VoiceSweetHeart.ListBean>? = null

    @JvmField
    var voicePairContainer: RelativeLayout? = null
    @JvmField
    var voicePairLayout: RelativeLayout? = null
    @JvmField
    var voicePairTitle: TextView? = null
    @JvmField
    var voicePairPrice: TextView? = null
    @JvmField
    var videoPairContainer: RelativeLayout? = null
    @JvmField
    var videoPairTitle: TextView? = null
    @JvmField
    var videoPairPrice: TextView? = null
    @JvmField
    var videoPairOrdersText: TextView? = null
    @JvmField
    var videoPairingLayout: LinearLayout? = null
    @JvmField
    var videoPairingAnimation: SqSvgaImageView? = null
    @JvmField
    var stopVideoPairIcon: ImageView? = null
    @JvmField
    var videoPairingText: TextView? = null
    /**
     * Kept while the guide is shown so the delayed dismiss task can reach it. Its onDismiss resets
     * it to null, so the next call builds a fresh guide.
     */
    @JvmField
    var videoOrdersGuide: Guide? = null
    /**
     * Created on first use and then reused for both the voice and the video rule flow.
     */
    @JvmField
    var pairRuleDialog: PairRuleDialogFragment? = null
    @JvmField
    var matchTipDialog: TalkMatchTipDialogFragment? = null
    @JvmField
    var bannerView: BannerView? = null
    @JvmField
    var bannerAdapter: SquareBannerAdatper? = null
    @JvmField
    var pairEntryLayout: LinearLayout? = null

    /**
     * AppBar是否全展开
     */
    @JvmField
    var appBarExpanded: Boolean = false
    /**
     * 各tab共用一个刷新控件 所以刷新控件放在外层
     */
    @JvmField
    var swipeRefreshLayout: com.quavovo.hsing.views.HSingSwipeRefreshLayout? = null

    /**
     * Null until the first successful loadTalkConfig. Every pairing entry point checks it and
     * starts a load instead of going on while it is null, so the user has to tap again once the
     * config arrives.
     */
    @JvmField
    var talkConfig: TalkCofig? = null

    /**
     * Maps order status codes onto the pairing UI. 0 switches to the pairing animation and 1 only
     * restores the idle entry. 2 shows the stop_video_pair_for_detach message before restoring it,
     * and any other value shows the stop_video_pair_for_time_out message.
     */
    override fun onOrderStatus(status: Int) {
        when (status) {
            0 -> startVideoPairing()
            1 -> {
                stopVideoPairing()
            }

            2 -> {
                showStopPairDialog(true)
                stopVideoPairing()
            }
            else -> {
                showStopPairDialog(false)
                stopVideoPairing()
            }
        }
    }

    fun loadData() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_main_make_friend, container, false)
    }

    /**
     * Stopping rotation here keeps the self-reposting avatar task from running while paused.
     * onResume restarts it only through a fresh fetch.
     */
    override fun onPause() {
        super.onPause()
        stopRoseLoveerRotation()
    }

    override fun onResume() {
        super.onResume()
        // The avatar list and talk config are refetched only while the fragment is visible to the
        // user. onVisibilityChanged performs the same fetches when visibility turns on.
        if (visibleToUser) {
            val params = ApiUtils.newRequestParams("Action/VoiceSweetheart.getAccostList")
            HttpsUtils.request(Constants.indexPhpUrl, params, object : OnHttpsListener<BaseRes<VoiceSweetHeart>>() {
                override fun onResult(
                    requestCode: Int,
                    result: BaseRes<VoiceSweetHeart>?,
                    respTime: Int,
                    tag: Any?
                ) {
                    val response = result as BaseRes<VoiceSweetHeart>
                    // Results are applied only when the response succeeded and isActivityAlive
                    // returns true. A null response_data ends the callback and leaves the current
                    // avatars in place.
                    if (response.isSuccess() && isActivityAlive()) {
                        val data = response.response_data ?: return
                        roseLoveerList = (data as VoiceSweetHeart).list
                        // Rebuilds one RoundImageView per entry and stores the entry in the view's
                        // tag. Only the first view starts visible, which matches the rotation
                        // task's assumption that index 0 is showing while the container tag is
                        // unset.
                        roseLoveerContainer!!.removeAllViews()
                        for (i in roseLoveerList!!.indices) {
                            val item = roseLoveerList!![i]
                            val iv = RoundImageView(roseLoveerContainer!!.context)
                            iv.setBorder(1f, Color.WHITE)
                            iv.visibility = if (i == 0) View.VISIBLE else View.GONE
                            iv.tag = item
                            ImageLoader.getInstance().displayImage(item.avatar, iv)
                            roseLoveerContainer!!.addView(
                                iv,
                                RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.MATCH_PARENT
                                )
                            )
                        }
                        // With three entries, the strip is shown and the first rotation step is
                        // scheduled 4.5 seconds later. With an empty list, the strip is hidden and
                        // pending steps are cancelled. With one entry the task is still posted,
                        // but it returns at once because childCount is 1.
                        if (roseLoveerList!!.size > 0) {
                            roseLoveerLayout!!.visibility = View.VISIBLE
                            rotationStopped = false
                            roseLoveerContainer!!.postDelayed(roseLoveerRotateTask, 4500)
                        } else {
                            roseLoveerLayout!!.visibility = View.GONE
                            stopRoseLoveerRotation()
                        }
                    }
                }

                override fun onFailure(
                    requestCode: Int,
                    msg: String?,
                    respTime: Int,
                    tag: Any?
                ) {
                }
            })

            loadTalkConfig()
        }
        // The banner belongs only to page 0, so its visibility is synced again here in case the
        // page changed while paused.
        if (viewPager.currentItem == 0) {
            bannerView!!.visibility = View.VISIBLE
        } else {
            bannerView!!.visibility = View.GONE
        }
    }

    /**
     * Fetches the talk configuration and applies it to the pairing entries. A result is accepted
     * only for request code 200, a successful response and a fragment that is still added.
     * Failures are ignored, so talkConfig keeps its previous value.
     */
    fun loadTalkConfig() {
        HttpsUtils.request(Constants.indexPhpUrl,TalkApi.getConfig(0),object :OnHttpsListener<BaseRes<TalkCofig>>(){
            override fun onResult(
                requestCode: Int,
                result: BaseRes<TalkCofig>?,
                respTime: Int,
                tag: Any?
            ) {
                val res = result as BaseRes<TalkCofig>
                if (requestCode == 200 && res.isSuccess() && isAdded()){
                    res.response_data?.let{
                       val config = it as TalkCofig
                       // The whole pairing entry row is shown only when accostShowMatch equals 1;
                       // any other value, including 0, hides it.
                       pairEntryLayout!!.visibility =
                            if (config.accostShowMatch==1){
                                View.VISIBLE
                            }else{
                                View.GONE
                            }
                        talkConfig = config
                        // Each price label is updated only when it has been bound.
                        if (voicePairPrice != null) {
                            // For example, leftimes 3 shows the free_count text formatted with 3
                            // and no icon. leftimes 0 shows the coins value with a gold icon.
                            if (talkConfig!!.leftimes > 0) {
                                voicePairPrice!!.text = Utils.formatString(HSingApplication.getStringRes(R.string.free_count), talkConfig!!.leftimes)
                                voicePairPrice!!.setCompoundDrawablesRelative(null,null,null,null)
                            } else {
                                voicePairPrice!!.text="" + talkConfig!!.coins
                                var drawable = resources.getDrawable(R.drawable.voice_pair_gold)
                                // setCompoundDrawablesRelative draws the drawable at its current
                                // bounds, so a 10.34 dp square is set first; without it the icon
                                // would have zero size.
                                drawable.setBounds(0, 0, ViewUtil.dp2px(10.34f), ViewUtil.dp2px(10.34f))
                                voicePairPrice!!.setCompoundDrawablesRelative(drawable,null,null,null)
                            }

                        }
                        if (videoPairPrice != null) {
                            // Follows the same rule as the voice label, but reads vMatchFreeTimes
                            // and coins_video_match instead of leftimes and coins.
                            if(talkConfig!!.vMatchFreeTimes > 0) {
                                videoPairPrice!!.text = Utils.formatString(HSingApplication.getStringRes(R.string.free_count), talkConfig!!.vMatchFreeTimes)
                                videoPairPrice!!.setCompoundDrawablesRelative(null,null,null,null)
                            } else {
                                var drawable = resources.getDrawable(R.drawable.voice_pair_gold)
                                drawable.setBounds(0, 0, ViewUtil.dp2px(10.34f), ViewUtil.dp2px(10.34f))
                                videoPairPrice!!.setCompoundDrawablesRelative(drawable,null,null,null)
                                videoPairPrice!!.text="" + talkConfig!!.coins_video_match
                            }
                        }
                    }
                }

            }

            override fun onFailure(requestCode: Int, msg: String?, respTime: Int, tag: Any?) {



            }
        })
    }

    /**
     * Shows the rule dialog ahead of a pairing. In the video flow, confirming places a video order
     * with this fragment as listener and switches to the pairing animation. In the voice flow,
     * confirming runs startVoiceMatch, and the dialog receives talkConfig, which may still be
     * null.
     */
    open fun showPairRuleDialog(isVideo: Boolean) {
        if (pairRuleDialog == null) {
            pairRuleDialog =
                PairRuleDialogFragment()
        }
        if (isVideo) {
            pairRuleDialog!!.showDefaultRule(fragmentManager!!, object :
                PairRuleDialogFragment.OnPairListener {
                override fun onPair() {
                    TalkCore.instance.requestVideoOrder(this@MainMakeFriendFragment)
                    startVideoPairing()
                }
            })
        } else {
            pairRuleDialog!!.showWithConfig(fragmentManager!!, talkConfig, object : PairRuleDialogFragment.OnPairListener {
                override fun onPair() {
                    startVoiceMatch(this@MainMakeFriendFragment)

                }

            })
        }
    }

    /**
     * Shows a one-time pointer guide over the video orders entry. The preference flag is read here
     * but cleared only once the guide is actually shown, so a call that never displays it leaves
     * the flag set. The work is posted to the anchor so it runs after the anchor's pending layout.
     */
    open fun showVideoOrdersGuide(anchor: View?) {
        if (LoginedSPUtil.getInstance2().getBoolean2("fiest_show_video_pair_orders", true) && anchor != null) {
            anchor.post {
                // The guide is built once and reused if another post arrives before it is
                // dismissed.
                if (videoOrdersGuide == null) {
                    val builder = GuideBuilder()
                    builder.setTargetView(anchor)
                    builder.setAlpha(0)
                    builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                        override fun onShown() {
                            LoginedSPUtil.getInstance2()
                                .putBooleanAsync("fiest_show_video_pair_orders", false)
                        }

                        override fun onDismiss() {
                            // Removing the pending auto-dismiss stops an earlier timer from firing
                            // against a later guide after a manual dismiss.
                            anchor.removeCallbacks(dismissVideoOrdersGuideTask)
                            videoOrdersGuide = null
                        }
                    })
                    builder.addComponent(VideoPairOrdersComponent())
                    videoOrdersGuide = builder.createGuide()
                }
                videoOrdersGuide!!.show(activity, null)
                // 引导显示5秒后自动关闭
                anchor.postDelayed(dismissVideoOrdersGuideTask, 5000)
            }
        }
    }

    /**
     * Shows a single-button notice after pairing ends. true selects the detach message and false
     * the time-out message. The only button just closes the dialog.
     */
    fun showStopPairDialog(detached: Boolean) {
        val dialog = RcConfirmDialog(activity)
        dialog.singleButton = true
        dialog.message = HSingApplication.getStringRes(
            if (detached) R.string.stop_video_pair_for_detach else R.string.stop_video_pair_for_time_out
        )
        val confirmText = HSingApplication.getStringRes(R.string.confirm)
        val listener = object : GTDialogInterface.OnClickListener {
            override fun onClick(dialog: RcDialog, which: Int) {
                dialog.dismiss()
            }
        }
        dialog.positiveText = confirmText
        dialog.positiveListener = listener
        dialog.show()
    }

    override fun onViewCreated(@NonNull view: View, @Nullable savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tracks full expansion of the app bar. Intermediate states leave the flag unchanged, so
        // it changes only on full expansion or full collapse.
        val appbarLayout = view.findViewById<AppBarLayout>(R.id.appBarLayout)
        appbarLayout.addOnOffsetChangedListener(object :
            UserSpaceActivity.AppBarStateChangeListener() {

            override fun onStateChanged(
                appBarLayout: AppBarLayout,
                state: UserSpaceActivity.AppBarStateChangeListener.State
            ) {
                Log.d("STATE", state.name)
                if (state === UserSpaceActivity.AppBarStateChangeListener.State.EXPANDED) {
                    appBarExpanded = true
                } else if (state === UserSpaceActivity.AppBarStateChangeListener.State.COLLAPSED) {
                    appBarExpanded = false
                }
            }
        })
        swipeRefreshLayout = view.findViewById(R.id.swiperefreshlayout)
        // Pull-to-refresh is allowed only while appBarExpanded is true. Since the flag starts
        // false, refresh stays blocked until the first EXPANDED state is reported.
        swipeRefreshLayout!!.setAllowRefreshCallBack(object : HSingSwipeRefreshLayout.AllowRefreshCallBack {
            override fun allowRefresh(): Boolean {
                return appBarExpanded
            }
        })
        bannerView = view.findViewById(R.id.bannerView)
        pairEntryLayout = view.findViewById(R.id.ll_pair)
        voicePairLayout = view.findViewById(R.id.rl_voice_pair)
        // The voice entry shows the rule dialog when needShowPairRule says so; otherwise it goes
        // straight to startVoiceMatch.
        voicePairLayout!!.setOnClickListener {
            if (LoginedSPUtil.getInstance2().needShowPairRule()) {
                showPairRuleDialog(false)
            } else {
                startVoiceMatch(this)
            }
        }
        voicePairPrice = view.findViewById(R.id.tv_voice_pair_price)
        // The title view is captured through also before being passed on; the call's result is
        // cast to RelativeLayout and stored as voicePairContainer.
        voicePairContainer = LabelTextBinder.setTextAndFindView(R.string.voice_pair,
            view.findViewById<TextView>(R.id.tv_voice_pair).also { voicePairTitle = it },
            view,R.id.rl_video_pair) as RelativeLayout
        // With no config yet, a tap only starts a config load. Otherwise, a vMatchFreeTimes of 0
        // sends the user through WalletCheckFragment with coins_video_match and opens
        // VideoActivity only when that check reports true; any other value opens it directly.
        voicePairContainer!!.setOnClickListener {
            if (talkConfig ==null){
                loadTalkConfig()
            }else{
                if (talkConfig!!.vMatchFreeTimes == 0){
                    WalletCheckFragment.create(activity as BasicActivity,talkConfig!!.coins_video_match){
                        if (it){
                            VideoActivity.start(activity!!, 0, 0,1)
                        }
                    }
                }else{
                    VideoActivity.start(activity!!, 0, 0,1)
                }
            }
        }
        videoPairPrice = view.findViewById(R.id.tv_video_pair_price)
        videoPairContainer = LabelTextBinder.setTextAndFindView(R.string.video_pair,
            view.findViewById<TextView>(R.id.tv_video_pair).also { videoPairTitle = it },
            view,R.id.rl_video_pair_orders) as RelativeLayout
        videoPairOrdersText = view.findViewById<TextView>(R.id.tv_video_pair_orders)
            .also { it.text = HSingApplication.getStringRes(R.string.video_pair_orders) }
        // The first-of-day flag decides whether the rule dialog comes first. startVideoPairing
        // clears that flag, so later taps place the order directly.
        videoPairOrdersText!!.setOnClickListener {
            if (LoginedSPUtil.getInstance2().getBoolean2("is_first_video_match_for_today", true)) {
                showPairRuleDialog(true)
            } else {
                TalkCore.instance.requestVideoOrder(this)
                startVideoPairing()
            }
        }
        videoPairingLayout = view.findViewById(R.id.rl_video_pairing)
        videoPairingAnimation = view.findViewById<SqSvgaImageView>(R.id.svga_loading)
            .also { it.setFromAssets("svga/yinbo/pariing_orders.svga") }
        stopVideoPairIcon = LabelTextBinder.setTextAndFindView(R.string.video_pairing,
            view.findViewById<TextView>(R.id.tv_video_pairing).also { videoPairingText = it },
            view,R.id.iv_stop_video_pair) as ImageView
        // Cancels the pending order and restores the idle entry at once, without waiting for a
        // status callback.
        stopVideoPairIcon!!.setOnClickListener {
            TalkCore.instance.cancelVideoOrder(false)
            stopVideoPairing()
        }
        // The page list and the tab titles below are built under the same face2FaceSwitch test, so
        // page and tab positions stay aligned. With the switch on, the order is accost, Face2Face,
        // same city; with it off, it is accost, same city.
        accostFragment = AccostFragment()
        sameCityFragment = SameCityFragment()
        face2FaceFragment = Face2FaceFragment()
        fragments!!.add(accostFragment!!)
        if (HSingApplication.getInstance().face2FaceSwitch == 1) {
            fragments!!.add(face2FaceFragment!!)
        }
        fragments!!.add(sameCityFragment!!)
        viewPager = view.findViewById<RTLSupportViewPager>(R.id.viewPager)
        viewPager.adapter = RTLSupportedFragmentStatePagerAdapter(childFragmentManager, fragments)
        // The limit equals the page count, so every page fragment stays alive once created and
        // keeps its list state across tab switches.
        viewPager.offscreenPageLimit = fragments!!.size
        viewPager.setOnPageChangeListener(this)
        (fragments!![0] as BaseViewModelLoadMoreFragment<*, *>).refreshLayout = swipeRefreshLayout
        // Together with the refreshLayout assignment just above, this binds page 0 by hand, since
        // onPageSelected does not fire for the initial page. Every page is cast both to
        // BaseViewModelLoadMoreFragment and to OnRefreshListener, so each page type must be both.
        swipeRefreshLayout!!.setOnRefreshListener(fragments!![0] as SwipeRefreshLayout.OnRefreshListener)
        tabLayout = view.findViewById<SpaceTabLayout2>(R.id.tabLayout)
            .also { it.setStyle(6) }
        tabLayout!!.setOnTabClickListener(object : SpaceTabLayout2.OnTabClickListener {
            override fun onTabClick(position: Int) {
                viewPager.currentItem = position
            }
        })
        val titles = arrayListOf<CharSequence>()
        titles.add(HSingApplication.getStringRes(R.string.recommend))
        if (HSingApplication.getInstance().face2FaceSwitch == 1) {
            titles.add(HSingApplication.getStringRes(R.string.face2face))
        }
        titles.add(HSingApplication.getStringRes(R.string.same_city))
        // The adapter captures the titles and indexes them by tab position, matching the page
        // order built above.
        tabLayout!!.setAdapter(object : TabAdapter {
            override fun getPageTitle(position: Int): CharSequence {
                return titles[position]
            }

            override fun getCount(): Int {
                return titles.size
            }
        })
        selectFragment(DEFAULT_INDEX)
        // Banner setup runs only when the response succeeded, the activity is alive and the list
        // is non-empty. An empty list leaves the banner view unconfigured.
        val bannerParam = ApiUtils.Activity.buildParams(256)
        HttpsUtils.request(bannerParam, object : OnHttpsListener<BaseRes<List<BannerInfo>>>() {
            override fun onResult(
                requestCode: Int,
                result: BaseRes<List<BannerInfo>>?,
                respTime: Int,
                tag: Any?
            ) {
                val response = result as BaseRes<List<BannerInfo>>
                if (response.isSuccess() && isActivityAlive()) {
                    val bannerData = response.response_data as List<BannerInfo>
                    if (bannerData.isNotEmpty()) {
                        bannerView!!.setHeightRatio(0.54285717f)
                        bannerView!!.updateIndicator(
                            R.drawable.shape_circle_black_p30, R.drawable
                            .shape_circle_dot_select
                        )
                        bannerView!!.setBannerPicBottomMargin(8f)
                        bannerView!!.setIndicatorBottomMargin(0f)
                        bannerAdapter =
                            SquareBannerAdatper()
                        // Placeholder, error and fallback images all use one default image, and a
                        // 5 dp rounded transform is applied to each banner picture.
                        val opt = ImageOptions.Builder()
                        opt.placeholderRes = R.drawable.banner_default
                        opt.errorRes = R.drawable.banner_default
                        opt.fallbackRes = R.drawable.banner_default
                        opt.roundTransform =
                            PartitionRound(ViewUtil.dp2px(5f).toFloat())
                        val options = ImageOptions(opt)
                        bannerAdapter!!.imageOptions = options
                        bannerView!!.setAdatper(bannerAdapter)
                        bannerAdapter!!.onItemClickListener =
                            object : BaseRecyAdapter.OnItemClickListener {
                                override fun onItemClick(
                                    parent: BaseRecyAdapter<*, *>?,
                                    view: View?,
                                    position: Int
                                ) {
                                    // The clicked item is looked up in the adapter by position and
                                    // passed to ActivityUtil.handleBannerClick together with the
                                    // host activity.
                                    val data =
                                        bannerAdapter!!.getItem(position) as BannerInfo
                                    ActivityUtil.handleBannerClick(
                                        activity, data
                                    )
                                }
                            }
                        bannerAdapter!!.setData(bannerData)
                    }
                }
            }

            override fun onFailure(
                requestCode: Int,
                msg: String?,
                respTime: Int,
                tag: Any?
            ) {
            }
        })
        // Decides whether the video pairing entry is offered. It is shown only when the
        // application-level videoChatSwitch is 1 and the returned identity has isVideoChatUser
        // set; otherwise it is hidden.
        val videoPair = ApiUtils.newRequestParams("user.getUserIdentity")
        HttpsUtils.request(videoPair, object : OnHttpsListener<BaseRes<UserIdentity>>() {
            override fun onResult(
                requestCode: Int,
                result: BaseRes<UserIdentity>?,
                respTime: Int,
                tag: Any?
            ) {
                val response = result as BaseRes<UserIdentity>
                if (response.isSuccess() && response.response_data != null && isActivityAlive()) {
                    if (HSingApplication.getInstance().videoChatSwitch == 1) {
                        videoPairContainer!!.visibility =
                            if ((response.response_data as UserIdentity).isVideoChatUser) View.VISIBLE else View.GONE
                    } else {
                        videoPairContainer!!.visibility = View.GONE
                    }
                    // The orders guide follows only when the entry ends up visible, because the
                    // guide anchors on the orders text inside that entry.
                    if (videoPairContainer!!.visibility == View.VISIBLE) {
                        showVideoOrdersGuide(videoPairOrdersText)
                    }
                }
            }

            override fun onFailure(
                requestCode: Int,
                msg: String?,
                respTime: Int,
                tag: Any?
            ) {

            }

        })
        roseLoveerLayout = view.findViewById(R.id.ll_rose_loveer)
        // The index comes from this layout's tag, falling back to DEFAULT_INDEX when the tag is
        // unset. The rid of the matching list entry is put into a KRoom, which is passed to
        // KRoomCore.enterRoom.
        roseLoveerLayout!!.setOnClickListener {
            val index =
                if (roseLoveerLayout!!.tag == null) DEFAULT_INDEX else roseLoveerLayout!!.tag as Int
            val roseLoveer = roseLoveerList!![index]
            val room = KRoom()
            room.setRid("" + roseLoveer.rid)
            KRoomCore.getInstance().enterRoom(room)
        }
        roseLoveerContainer = LabelTextBinder.setTextAndFindView(R.string.sound_loveer,
            view.findViewById<TextView>(R.id.tv_rose_loveer).also { roseLoveerText = it },
            view,R.id.rl_rose_loveer) as RelativeLayout

    }

    /**
     * Returns the video entry to idle: hides the pairing row, shows the orders text again and
     * stops the SVGA animation using the view's own clearsAfterStop setting.
     */
    open fun stopVideoPairing() {
        videoPairingLayout!!.visibility = View.GONE
        videoPairOrdersText!!.visibility = View.VISIBLE
        val animationView = videoPairingAnimation!!
        animationView.stopAnimation(animationView.clearsAfterStop)
    }

    /**
     * The first-of-day flag is written before the UI switches, so the next tap on the orders text
     * skips the rule dialog.
     */
    fun startVideoPairing() {
        LoginedSPUtil.getInstance2().putBooleanAsync("is_first_video_match_for_today", false)
        videoPairingLayout!!.visibility = View.VISIBLE
        videoPairOrdersText!!.visibility = View.GONE
        videoPairingAnimation!!.startAnimation()
    }

    /**
     * Both steps are needed. Removing callbacks cancels a step that is waiting to run, while the
     * flag keeps a fade-in already in progress from posting a new step when it ends.
     */
    fun stopRoseLoveerRotation() {
        rotationStopped = true
        roseLoveerContainer!!.removeCallbacks(roseLoveerRotateTask)
    }

    /**
     * 轮流淡入淡出显示声音恋人头像
     */
    @JvmField
    val roseLoveerRotateTask: Runnable = object : Runnable {
        override fun run() {
            // With zero or one avatar there is nothing to alternate, and returning without
            // reposting ends the cycle.
            if (roseLoveerContainer!!.childCount <= 1) return
            // The current index is kept in the container's tag. With three avatars and no tag,
            // prev is child 0, next is child 1 and the tag becomes 1. Later steps go from 1 to 2,
            // then from 2 to 3, which wraps back to 0. getChildAt returns null for an index past
            // the last child, and the null-safe calls below tolerate that.
            var index =
                if (roseLoveerContainer!!.tag == null) DEFAULT_INDEX else roseLoveerContainer!!.tag as Int
            val prev = roseLoveerContainer!!.getChildAt(index)
            if (++index >= roseLoveerContainer!!.childCount) index =
                DEFAULT_INDEX
            val next = roseLoveerContainer!!.getChildAt(index)
            roseLoveerContainer!!.tag = index
            // fillAfter keeps the final alpha after each 500 ms fade. The outgoing avatar is also
            // set to GONE when its fade-out ends, so it leaves the layout.
            val fadeout = AlphaAnimation(1.0f, 0.0f)
            fadeout.fillAfter = true
            fadeout.duration = 500
            fadeout.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    prev?.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            val fadeIn = AlphaAnimation(0.0f, 1.0f)
            fadeIn.fillAfter = true
            fadeIn.duration = 500
            fadeIn.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    next?.visibility = View.VISIBLE
                }

                // Rescheduling from the end of the fade-in gives each avatar about 500 ms of fade
                // plus 4500 ms of waiting. Skipping the reschedule when rotationStopped is set is
                // what ends the loop.
                override fun onAnimationEnd(animation: Animation) {
                    if (!rotationStopped) roseLoveerContainer!!.postDelayed(
                        roseLoveerRotateTask,
                        4500
                    )
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            // Clearing first drops any animation left attached from an earlier step before the new
            // fades begin.
            prev?.clearAnimation()
            prev?.startAnimation(fadeout)
            next?.clearAnimation()
            next?.startAnimation(fadeIn)
        }
    }

    /**
     * Keeps the tab strip in step with swipes and shows the banner only on page 0. Selecting
     * position 1 also records a click; which page sits at position 1 depends on face2FaceSwitch.
     */
    override fun onPageSelected(position: Int) {
        tabLayout!!.setCurrentItem(position)
        if (position == 1) {
            ReportUtil.recordClick(904)
        }
        if (position == 0) {
            bannerView!!.visibility = View.VISIBLE
        } else {
            bannerView!!.visibility = View.GONE
        }
        // Gives the shared refresh control and the refresh listener to the selected page only and
        // detaches the control from all other pages. For example, selecting position 2 gives page
        // 2 the control, while pages 0 and 1 get null.
        for (i in fragments!!.indices) {
            val baseViewModelLoadMoreFragment =  fragments!![i] as BaseViewModelLoadMoreFragment<*, *>
            if(i == position) {
                baseViewModelLoadMoreFragment.refreshLayout = swipeRefreshLayout
                swipeRefreshLayout!!
                    .setOnRefreshListener( fragments!![i] as SwipeRefreshLayout.OnRefreshListener )
            } else {
                baseViewModelLoadMoreFragment.refreshLayout = null
            }
        }
    }

    /**
     * On becoming visible, this may show the Face2Face tab guide, refetches the avatar list and
     * the talk config, and syncs the banner. On becoming hidden, it only stops the rotation.
     */
    override fun onVisibilityChanged(visibleToUser: Boolean) {
        this.visibleToUser = visibleToUser
        if (visibleToUser) {
            // The tab guide is offered only when position 1 is not already selected, the one-time
            // preference is still true and face2FaceSwitch is 1. It anchors on tab child 1.
            if (viewPager.currentItem != 1 && PublicSPUtil.getInstance()
                    .getBoolean2("first_show_face2face", true) && HSingApplication.getInstance().face2FaceSwitch == 1
            ) {
                val anchor = tabLayout!!.tabContainer.getChildAt(1)
                if (anchor != null) {
                    anchor.post {
                        if (pairGuide == null) {
                            val builder = GuideBuilder()
                            builder.setTargetView(anchor)
                            builder.setAlpha(0)
                            builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                                override fun onShown() {
                                    PublicSPUtil.getInstance()
                                        .putBooleanAsync("first_show_face2face", false)
                                }

                                // Dismissing the tab guide clears it so it can be rebuilt. If the
                                // video entry is visible, it then shows the orders guide, so the
                                // two guides appear one after the other rather than together.
                                override fun onDismiss() {
                                    pairGuide = null
                                    if (videoPairContainer!!.visibility == View.VISIBLE) {
                                        showVideoOrdersGuide(videoPairOrdersText)
                                    }
                                }
                            })
                            builder.addComponent(Face2FaceComponent())
                            pairGuide = builder.createGuide()
                        }
                        pairGuide!!.show(activity, null)
                    }
                }
            }
            // Same fetch and rebuild as in onResume: one avatar view per entry with only the first
            // visible. Rotation starts after 4.5 seconds for a non-empty list and is stopped for
            // an empty one.
            val params = ApiUtils.newRequestParams("Action/VoiceSweetheart.getAccostList")
            HttpsUtils.request(Constants.indexPhpUrl, params, object : OnHttpsListener<BaseRes<VoiceSweetHeart>>() {
                override fun onResult(
                    requestCode: Int,
                    result: BaseRes<VoiceSweetHeart>?,
                    respTime: Int,
                    tag: Any?
                ) {
                    val response = result as BaseRes<VoiceSweetHeart>
                    if (response.isSuccess() && isActivityAlive()) {
                        val data = response.response_data ?: return
                        roseLoveerList = (data as VoiceSweetHeart).list
                        roseLoveerContainer!!.removeAllViews()
                        for (i in roseLoveerList!!.indices) {
                            val item = roseLoveerList!![i]
                            val iv = RoundImageView(roseLoveerContainer!!.context)
                            iv.setBorder(1f, Color.WHITE)
                            iv.visibility = if (i == 0) View.VISIBLE else View.GONE
                            iv.tag = item
                            ImageLoader.getInstance().displayImage(item.avatar, iv)
                            roseLoveerContainer!!.addView(
                                iv,
                                RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.MATCH_PARENT
                                )
                            )
                        }
                        if (roseLoveerList!!.size > 0) {
                            roseLoveerLayout!!.visibility = View.VISIBLE
                            rotationStopped = false
                            roseLoveerContainer!!.postDelayed(roseLoveerRotateTask, 4500)
                        } else {
                            roseLoveerLayout!!.visibility = View.GONE
                            stopRoseLoveerRotation()
                        }
                    }
                }

                override fun onFailure(
                    requestCode: Int,
                    msg: String?,
                    respTime: Int,
                    tag: Any?
                ) {

                }
            })
            loadTalkConfig()
            // Banner visibility follows the current page, as in onPageSelected.
            if (viewPager.currentItem == 0) {
                bannerView!!.visibility = View.VISIBLE
            } else {
                bannerView!!.visibility = View.GONE
            }
        } else {
            stopRoseLoveerRotation()
        }
    }

    /**
     * Dismisses the orders guide if one is showing. showVideoOrdersGuide posts this five seconds
     * after display, and the guide's onDismiss cancels it.
     */
    @JvmField
    val dismissVideoOrdersGuideTask = Runnable { videoOrdersGuide?.dismiss() }
    /**
     * Puts the avatar from the shown user's propers into an image slot of the pairing animation.
     * Nothing happens when the info or its propers is null, the avatar URL is empty, the animation
     * view is missing or its drawable is not an SVGADrawable.
     */
    override fun onUserShown(videoTalkInfo: KRoomUserInfo?) {
        if (videoTalkInfo == null || videoTalkInfo.propers == null) return
        val propers = videoTalkInfo.propers
        val url = propers.avatar
        if (!Utils.isEmpty(url) && videoPairingAnimation != null) {
            val drawable = videoPairingAnimation!!.getDrawable()
            if (drawable != null && drawable is SVGADrawable) {
                // The dynamic item is captured before the asynchronous load, so the bitmap goes
                // into the drawable that was current at request time, under the key img_79.
                val entity = drawable.dynamicItem
                val opt = ImageOptions.Builder()
                val options = ImageOptions(opt)
                ImageLoader.getInstance().loadBitmapAsync(url, options, object : LoadListener<Bitmap>() {
                    override fun onResourceReady(obj: Bitmap) {
                        val bitmap = obj
                        if (entity != null) {
                            entity.setDynamicImage(bitmap, "img_79")
                        }
                    }
                })
            }
        }
    }

    companion object {

        /**
         * Index of the first page. It is used as the page selected at setup and as the fallback
         * index when a view tag is unset.
         */
        @JvmField
        val DEFAULT_INDEX = 0

        /**
         * Starts voice matching, or routes through the tip dialog or the wallet check first. A
         * missing config only triggers loadTalkConfig and returns. Otherwise the first-of-day
         * voice flag is cleared and the path depends on leftimes: 0 with the match tip due shows
         * the tip dialog, 0 without the tip runs the wallet check directly, and any other value
         * starts matching at once.
         */
        @JvmStatic
        fun startVoiceMatch(
            fragment:  MainMakeFriendFragment
        ) {
            if (fragment.talkConfig == null ){
                fragment.loadTalkConfig()
                return
            }
            LoginedSPUtil.getInstance2()
                .putBooleanAsync("is_first_voice_match_for_today", false)
            if(fragment.talkConfig!!.leftimes == 0 && LoginedSPUtil.getInstance2().needShowMatchTip()) {
                if (fragment.talkConfig == null) {
                    fragment.loadTalkConfig()
                } else {
                    if (fragment.matchTipDialog == null) {
                        fragment.matchTipDialog = (TalkMatchTipDialogFragment())
                    }
                    // The tip dialog is created once per fragment and then reused. It receives the
                    // coins price, and confirming leads to the wallet check with that same price.
                    fragment.matchTipDialog!!.showMatchTip(
                        fragment.fragmentManager!!,
                        fragment.talkConfig!!.coins,
                        object : TalkMatchTipDialogFragment.OnMatchListener {
                            override fun onMatch() {
                                WalletCheckFragment.create(
                                    fragment.activity as BasicActivity,
                                    fragment.talkConfig!!.coins
                                ) {
                                    if (it) {
                                        VoiceMatchActivity.Companion.start(
                                            HSingApplication.getInstance(), 0
                                        )
                                    }

                                }
                            }
                        })
                }
                // Recorded whenever the tip branch is taken, whether or not the user later
                // confirms.
                ReportUtil.recordClick(671)
            } else {
                // WalletCheckFragment reports through its callback. VoiceMatchActivity starts only
                // when the callback receives true; a false result starts nothing.
                if (fragment.talkConfig!!.leftimes == 0) {
                    WalletCheckFragment.create(
                        fragment.activity as BasicActivity, fragment.talkConfig!!.coins
                    ) {
                        if (it) {
                            VoiceMatchActivity.Companion.start(
                                HSingApplication.getInstance(), 0
                            )
                        }
                    }

                } else{
                    VoiceMatchActivity.Companion.start(HSingApplication.getInstance(), 0)
                }
            }
        }

    }

    /**
     * Required by ViewPager.OnPageChangeListener. Scroll progress is not used; only onPageSelected
     * acts on page changes.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }
}
