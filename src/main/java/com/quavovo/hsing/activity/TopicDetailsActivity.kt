/*
 * Shows one topic, whose id arrives in the PARAM_TOPIC_ID extra, with a header filled from a
 * feedTopic.info request and two paged dynamic lists below it. The fragments list, the tab titles
 * and the report ids in onTabSelect share one order, recommended at 0 and newest at 1.
 * onPageSelected indexes fragments by page position. An app bar listener swaps the toolbar title
 * with the large topic name and description as the header collapses or expands. The participate
 * button needs topicInfo, which only the info response sets, so taps before that response arrives
 * do nothing.
 */
package com.quavovo.hsing.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.android.material.appbar.AppBarLayout
import com.km.live.R
import com.sq.base.ui.fragment.BaseLoadMoreFragment
import com.sq.compat.UICompat
import com.sq.dynamic.entity.TopicInfo
import com.sq.dynamic.ui.activity.PublishActivity
import com.sq.image.ImageLoader
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.UserSpaceActivity.AppBarStateChangeListener
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment
import com.quavovo.hsing.fragment.NewestTopicDynamicListFragment
import com.quavovo.hsing.fragment.RecomDynamicListFragment
import com.quavovo.hsing.model.TopicInfoDetails
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.NoSmoothViewPager
import com.quavovo.hsing.views.RcProgressDialog
import com.quavovo.hsing.views.SlidingTabScaleLayout
import java.text.DecimalFormat
import java.util.Arrays

class TopicDetailsActivity : BasicActivity(), ViewPager.OnPageChangeListener, OnTabSelectListener {
    lateinit var tvTitle: TextView
    lateinit var ivBack: ImageView
    lateinit var ivBackground: ImageView
    lateinit var llBottom: LinearLayout; lateinit var rlParticipateInTopic: RelativeLayout
    lateinit var tvParticipateInTopic: TextView
    lateinit var tvTopicDes: TextView
    lateinit var tvTopicCount: TextView
    lateinit var tvTopicText: TextView
    lateinit var tabLayout: SlidingTabScaleLayout
    lateinit var viewPager: NoSmoothViewPager
    /**
     * Defaults to 0 when the extra is missing; that 0 is then sent as tpid and passed to both list
     * fragments.
     */
    private var topicId: Int = 0
    lateinit var fragments: ArrayList<BasicReportLazyLoadFragment>
    /**
     * Set from the info response and null until then; the participate click is ignored while it is
     * null.
     */
    private var topicInfo: TopicInfo? = null

    override fun isSwipeBackEnabled(): Boolean {
        return false
    }

    lateinit var appBarLayout: AppBarLayout
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_details)
        topicId = intent.getIntExtra(PARAM_TOPIC_ID, 0)
        tvTitle = findViewById(R.id.tv_title)
        llBottom = findViewById(R.id.ll_bottom)
        llBottom.isNestedScrollingEnabled = true
        rlParticipateInTopic = findViewById(R.id.rl_participate_in_topic)
        tvParticipateInTopic = findViewById(R.id.tv_participate_in_topic)
        tvParticipateInTopic.text = HSingApplication.getStringRes(R.string.participate_in_topic)
        tvParticipateInTopic.setOnClickListener {
            topicInfo?.let { info ->
                PublishActivity.start(this, info, 3)
                // The click is reported only when a loaded topic was available to open the publish
                // screen with.
                ReportUtil.recordClick(774)
            }
        }
        ivBackground = findViewById(R.id.iv_bg)
        ivBack = findViewById(R.id.iv_back)
        ivBack.setOnClickListener {
            finish()
        }
        tvTopicDes = findViewById(R.id.tv_topic_des)
        tvTopicCount = findViewById(R.id.tv_topic_count)
        tvTopicText = findViewById(R.id.tv_topic_text)
        tabLayout = findViewById(R.id.tabLayout)
        tabLayout.setTabTextSizes(17.33f, 15.33f)
        tabLayout.setOnTabSelectListener(this)
        tabLayout.setIndicatorColors(intArrayOf(HSingApplication.getColorRes(R.color.color_7a68f8), HSingApplication.getColorRes(R.color.transparent)))
        tabLayout.setSnapOnTabClick(true)
        viewPager = findViewById(R.id.msg_viewpager)
        // Order here fixes the tab positions: index 0 is the recommended list and index 1 the
        // newest list, matching the order of mTitlesList below.
        fragments = ArrayList()
        fragments.add(RecomDynamicListFragment.newInstance(444, topicId))
        fragments.add(NewestTopicDynamicListFragment.newInstance(topicId))
        viewPager.setAdapter(
            RTLSupportedFragmentStatePagerAdapter(
                getSupportFragmentManager(),
                fragments
            )
        )
        viewPager.addOnPageChangeListener(this)
        // Looks up the same view id as the tabLayout field, so these calls configure the same tab
        // strip that was set up above.
        val tabLayout = findViewById<SlidingTabScaleLayout>(R.id.tabLayout)
        val mTitlesList = ArrayList<String>(Arrays.asList(HSingApplication.getStringRes(R.string.recommend),HSingApplication.getStringRes(R.string.newest)))
        tabLayout.setTabTextSizes(17f, 17f)
        tabLayout.setSnapOnTabClick(true)
        tabLayout.setViewPager(viewPager, mTitlesList.toTypedArray())
        viewPager.setCurrentItem(0)
        tabLayout.setCurrentTab(0)

        appBarLayout = findViewById(R.id.appBarLayout)
        // Only EXPANDED and COLLAPSED change visibility; any other state keeps whatever the last
        // of those two set.
        appBarLayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State) {
                Log.d("STATE", state.name)
                if (state == AppBarStateChangeListener.State.EXPANDED) {
                    //展开状态
                    LogUtil.debug("appBarLayout", "展开")
                    tvTitle.visibility = View.GONE
                    tvTopicText.visibility = View.VISIBLE
                    tvTopicDes.visibility = View.VISIBLE
                } else if (state == AppBarStateChangeListener.State.COLLAPSED) {
                    //折叠状态
                    LogUtil.debug("appBarLayout", "折叠")
                    tvTitle.visibility = View.VISIBLE
                    tvTopicText.visibility = View.GONE
                    tvTopicDes.visibility = View.GONE
                }
            }
        })

        // Runs after every view is bound, because the response writes straight into them.
        getTopicInfo()
    }

    /**
     * Requests feedTopic.info for topicId and fills the header from data_info. The progress dialog
     * is dismissed on both result and failure, and a failure leaves the header and topicInfo
     * unchanged.
     */
    private fun getTopicInfo() {
        val map = ApiUtils.newRequestParams("feedTopic.info")
        map.put("tpid", topicId)
        RcProgressDialog.show(this)
        HttpsUtils.request(map, 0, object : OnHttpsListener<BaseRes<TopicInfoDetails>>() {
            override fun onResult(code: Int, data: BaseRes<TopicInfoDetails>?, extra: Int, extra1: Any?) {
                RcProgressDialog.dismiss()
                val res = data as BaseRes<TopicInfoDetails>
                val response = res.response_data as TopicInfoDetails
                topicInfo = response.data_info
                topicInfo?.let {
                    // Status 1 shows the participate row; any other value hides it, although
                    // topicInfo is still set and the header is still filled.
                    if ((it.status) == 1) {
                        rlParticipateInTopic.visibility = View.VISIBLE
                    } else  {
                        rlParticipateInTopic.visibility = View.GONE
                    }
                    tvTitle.text = it.tp_name
                    tvTopicText.text = it.tp_name
                    tvTopicDes.text = it.description
                    var count = 0L
                    // usong_num arrives as text; a non-numeric value prints its stack trace and
                    // leaves the count at 0.
                    try {
                        count = java.lang.Long.parseLong(it.usong_num)
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                    // Large counts are shortened with a "w" (ten thousand) or "k" suffix
                    val df = DecimalFormat("######0.00")
                    var countStr = "" + count
                    if (count >= 10000) {
                        countStr = df.format(count / 10000.0f) + "w"
                    } else if (count >= 1000) {
                        countStr = df.format(count / 1000.0f) + "k"
                    }
                    UICompat.setTopicCountText(tvTopicCount, countStr)
                    ImageLoader.getInstance().displayImage(it.pic_url, ivBackground)
                }
            }

            override fun onFailure(code: Int, message: String?, extra: Int, data: Any?) {
                RcProgressDialog.dismiss()
            }
        })
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Runs on each page change, and the cast needs both fragments to extend BaseLoadMoreFragment.
     * Each switch shows the refresh indicator, scrolls that list back to its first item and calls
     * onRefresh on it.
     */
    override fun onPageSelected(position: Int) {
        val fragment = fragments[position]
        (fragment as BaseLoadMoreFragment<*, *>).refreshLayout.setRefreshing(true)
        fragment.recyclerView.scrollToPosition(0)
        fragment.onRefresh()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * Reports a different click id for each of the two tabs; positions other than 0 and 1 report
     * nothing.
     */
    override fun onTabSelect(position: Int) {
        when (position) {
            0 -> ReportUtil.recordClick(773)
            1 -> ReportUtil.recordClick(772)
        }
    }

    override fun onTabReselect(position: Int) {
    }

    companion object {
        const val PARAM_TOPIC_ID = "extra_tpid"

        /**
         * Puts topicId under PARAM_TOPIC_ID, which onCreate reads back with 0 as the fallback.
         */
        @JvmStatic
        fun start(context: Context, topicId: Int) {
            ActivityUtil.startActivitySafely(
                context,
                Intent(
                    context,
                    TopicDetailsActivity::class.java
                ).putExtra(PARAM_TOPIC_ID, topicId)
            )
        }
    }
}
