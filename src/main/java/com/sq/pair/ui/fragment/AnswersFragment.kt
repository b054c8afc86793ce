/*
 * Displays a swipeable pager of AnswerInfo items from InterestedInMeViewModel, with a VIP banner
 * and a chat button that is enabled or disabled by VIP state and by a per-answer chat countdown.
 * The answerMeList and vipConfig LiveData feed the adapter and banner, while page changes set
 * answerInfo and chatDeadline and then call either startCountdown or updateChatState.
 * countdownTask reposts itself once a second on lastTimeView until time runs out, VIP turns on or
 * has_chat becomes non-zero. The list is first loaded on the first visible moment, and more is
 * requested when the user nears the last pages. onCreateView binds every lateinit view, so it must
 * run before onViewCreated wires them up.
 */
package com.sq.pair.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.viewpager.widget.ViewPager

import com.km.base.ui.BaseViewModelFragment
import com.km.live.R
import com.sq.pair.entity.AnswerInfo
import com.sq.pair.entity.VipConfigRes
import com.sq.pair.ui.adapter.AnswersAdapter
import com.sq.pair.viewmodel.InterestedInMeViewModel
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.activity.ImproveBasicInfoActivity
import com.quavovo.hsing.activity.PrivateChatActivity
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.DateUtil
import com.quavovo.hsing.utils.NewUserInfoUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil

class AnswersFragment : BaseViewModelFragment<InterestedInMeViewModel>() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    lateinit var rootView: View

    lateinit var unlockPrivilegesView: TextView
    lateinit var vipLayout: LinearLayout
    lateinit var titleView: TextView
    lateinit var descView: TextView
    lateinit var emptyAnswersLayout: LinearLayout
    lateinit var noDataView: TextView
    lateinit var noDataContent: FrameLayout
    lateinit var noDataView2: FrameLayout
    lateinit var chatView: TextView
    lateinit var lastTimeView: TextView
    lateinit var chatLayout: LinearLayout
    lateinit var timeCountView: TextView
    lateinit var answerLayout: LinearLayout

    /**
     * The answer on the page that is currently shown; null before any data arrives or when the
     * adapter has no item at the current position.
     */
    var answerInfo: AnswerInfo? = null
    /**
     * Deadline in SystemClock.elapsedRealtime milliseconds, so device sleep and wall-clock changes
     * do not shift it; 0 means no chat window is running.
     */
    var chatDeadline: Long = 0
    /**
     * One tick of the chat countdown, driven by chatDeadline and the VIP flag kept in
     * vipLayout.isSelected. When time is up, VIP users keep chat enabled and the label is hidden,
     * while others get the expired text and a disabled button. Otherwise it shows the remaining
     * time and schedules itself again one second later. It stops once VIP is on or the answer
     * already has a chat.
     */
    val countdownTask: Runnable = object : Runnable {
        override fun run() {
            try{
                val remain = chatDeadline - SystemClock.elapsedRealtime()
                if (remain <= 0) {
                    if (vipLayout.isSelected) {
                        lastTimeView.visibility = View.GONE
                        chatLayout.isEnabled = true
                    } else {
                        chatLayout.isEnabled = false
                        lastTimeView.text = HSingApplication.getStringRes(R.string.pair_chat_expired)
                    }
                    return
                }
                chatLayout.isEnabled = true
                lastTimeView.text = DateUtil.formatDuration(remain)
                if (!vipLayout.isSelected && (answerInfo?.has_chat ?: 0) == 0) {
                    lastTimeView.postDelayed(this, 1000)
                } else {
                    lastTimeView.visibility = View.GONE
                }
            }catch (e:Exception){

            }

        }
    }

    /**
     * Cancels any pending tick and sets the final, non-counting state. Chat stays enabled for VIP
     * or for an answer with an existing chat; otherwise the expired text is shown and chat is
     * disabled. It is used when no countdown applies, when VIP turns on, and on view teardown.
     */
    fun updateChatState() {
        try{
            lastTimeView.removeCallbacks(countdownTask)

            if (vipLayout.isSelected || (answerInfo?.has_chat ?: 0) != 0) {
                lastTimeView.visibility = View.GONE
                chatLayout.isEnabled = true

            } else {
                chatLayout.isEnabled = false
                lastTimeView.visibility = View.VISIBLE
                lastTimeView.text = HSingApplication.getStringRes(R.string.pair_chat_expired)
            }
        }catch (e:Exception){

        }

    }

    /**
     * updateChatState runs first so any earlier tick chain is removed before a new one is posted,
     * which keeps a single countdown alive. Chat is then enabled while the first tick waits, and
     * the tick replaces the expired text with the remaining time.
     */
    fun startCountdown() {
        try{
            updateChatState()
            if (vipLayout.isSelected || (answerInfo?.has_chat ?: 0) != 0) {
                lastTimeView.visibility = View.GONE
            } else {
                lastTimeView.visibility = View.VISIBLE
                chatLayout.isEnabled = true
                lastTimeView.post(countdownTask)
            }
        }catch (e:Exception){
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.pair_fragment_answers, container, false)

        unlockPrivilegesView = rootView.findViewById(R.id.tvUnlockPrivileges)
        vipLayout = rootView.findViewById(R.id.llVip)
        titleView = rootView.findViewById(R.id.tvTitle)
        descView = rootView.findViewById(R.id.tvDesc)
        emptyAnswersLayout= rootView.findViewById(R.id.llEmptyAnsWers)
        val noDataIcon = rootView.findViewById<ImageView>(R.id.ivNoData)
        noDataView = rootView.findViewById(R.id.tvNoData)
        val noDataRootLayout = rootView.findViewById<LinearLayout>(R.id.no_data_root_layout)
        noDataView2 = rootView.findViewById(R.id.ffNoDataView2)
        noDataContent = rootView.findViewById(R.id.ffNotDataContent)
        chatView = rootView.findViewById(R.id.tvChat)
        lastTimeView = rootView.findViewById(R.id.tvLastTime)
        chatLayout = rootView.findViewById(R.id.llChat)
        timeCountView = rootView.findViewById(R.id.tvTimeCount)
        answerLayout = rootView.findViewById(R.id.llAnswer)

        return rootView
    }

    /**
     * Stops the ticking Runnable before the views go away. chatDeadline and answersLoaded are also
     * cleared, so a recreated view loads the list again on its next first visible moment.
     */
    override fun onDestroyView() {
        updateChatState()
        chatDeadline = 0
        answersLoaded = false
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val vipAction = view.findViewById<TextView>(R.id.tvAction)
        vipAction.text = HSingApplication.getStringRes(R.string.pair_open)
        vipAction.setOnClickListener {
            BuyPrivilegeFragment().show(parentFragmentManager,"buy")
        }

        // viewPager is not declared in the code shown here; the page margin leaves 6dp between
        // neighbouring answer cards.
        viewPager = view.findViewById(R.id.viewPager)
        viewPager.pageMargin = ViewUtil.dp2px(6f)
        val answersAdapter = AnswersAdapter(childFragmentManager)
        viewPager.adapter = answersAdapter
        // vipLayout.isSelected is the single VIP flag that the countdown, the chat state and the
        // click handler all read. It starts false until vipConfig reports a VIP with a positive
        // etime.
        vipLayout.isSelected = false

        val viewModel=viewModel as InterestedInMeViewModel
        viewModel.vipConfig.observe(this,object : Observer<VipConfigRes?>{
            override fun onChanged(data: VipConfigRes?) {
                // The banner is shown only when the adapter already holds answers. The
                // answerMeList observer applies the same rule when the list changes.
                vipLayout.visibility = if (answersAdapter.getData().isNullOrEmpty()) View.GONE else View.VISIBLE
                if(data?.vip==null){
                    vipLayout.isSelected = false
                    vipAction.text = HSingApplication.getStringRes(R.string.pair_open)
                    unlockPrivilegesView.text = HSingApplication.getStringRes(R.string.unlock_privileges)
                    unlockPrivilegesView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0)
                    unlockPrivilegesView.setTextColor(HSingApplication.getColorRes(R.color.color_7e4e18))
                    timeCountView.visibility = View.VISIBLE
                }else{
                    data?.vip?.let {
                        // etime is in seconds and is multiplied by 1000 for formatDate. For
                        // example, etime 1,000 becomes 1,000,000 ms. A vip object whose etime is
                        // zero or less is treated like having no VIP.
                        if (it.etime > 0) {
                            vipLayout.isSelected = true
                            vipAction.text = HSingApplication.getStringRes(R.string.renewal)
                            unlockPrivilegesView.text = Utils.formatString(HSingApplication.getStringRes(R.string.pair_vip_expired),DateUtil.formatDate(it.etime*1000))
                            unlockPrivilegesView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.pair_vip_expired,0,0,0)
                            unlockPrivilegesView.setTextColor(HSingApplication.getColorRes(R.color.pure_white))

                            lastTimeView.visibility = View.GONE
                            timeCountView.visibility = View.GONE
                            // Turning VIP on cancels a running countdown and enables chat straight
                            // away.
                            updateChatState()
                        } else {
                            vipLayout.isSelected = false
                            vipAction.text = HSingApplication.getStringRes(R.string.pair_open)
                            unlockPrivilegesView.text = HSingApplication.getStringRes(R.string.unlock_privileges)
                            unlockPrivilegesView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0)
                            unlockPrivilegesView.setTextColor(HSingApplication.getColorRes(R.color.color_7e4e18))
                            timeCountView.visibility = View.VISIBLE

                        }
                    }

                }

            }

        })
        unlockPrivilegesView.text = HSingApplication.getStringRes(R.string.unlock_privileges)

        titleView.text = HSingApplication.getStringRes(R.string.pair_set_question)
        noDataView.text = HSingApplication.getStringRes(R.string.no_one_answered_me)

        noDataContent.findViewById<TextView>(R.id.tvAction).apply {
            text = HSingApplication.getStringRes(R.string.go_settings)
            setOnClickListener {
                ActivityUtil.startActivitySafely(activity, Intent(getActivity(), ImproveBasicInfoActivity::class.java).putExtra("extra_index", 4))
            }
        }
        noDataContent.visibility = View.GONE
        emptyAnswersLayout.visibility= View.GONE

        timeCountView.text = HSingApplication.getStringRes(R.string.pair_time_count)
        chatView.text = HSingApplication.getStringRes(R.string.chat_with_ta)

        // A click does nothing when there is no current answer, or when a non-VIP user has no
        // running window and no earlier chat. An answer without a chat goes through the view model
        // behind a loading indicator, while one with a chat opens PrivateChatActivity directly for
        // its uid.
        chatLayout.setOnClickListener {
            answerInfo?.let {
                if (!vipLayout.isSelected && chatDeadline <= 0 && it.has_chat == 0) {
                    return@let
                }
                if (it.has_chat == 0) {
                    (activity as BasicActivity).showLoading()
                    val viewModel = viewModel as InterestedInMeViewModel
                    viewModel.chatOnAnswerMePage(it)

                } else {
                    PrivateChatActivity.start(activity, it.uid)
                }
                ReportUtil.recordClick(810)
            }
        }
        descView.text = HSingApplication.getStringRes(R.string.pair_set_question_info)
        val uinfoExtra = NewUserInfoUtil.getInstance().getCurrentUserInfo().uinfo_extra//用户设置的约会提问
        uinfoExtra?.let {
            // A positive qid shows noDataView2 and hides the empty-answers prompt, and any other
            // qid does the reverse. If uinfo_extra is null, neither view is changed here.
            if(uinfoExtra.qid>0){
                emptyAnswersLayout.isVisible = false
                noDataView2.isVisible = true
            }else{
                emptyAnswersLayout.isVisible = true
                noDataView2.isVisible = false

            }
        }


        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}

            // This loads more when the selected page is one of the last two. For example, with 10
            // pages, selecting page 8 or 9 calls loadAnswerMe(true). With no adapter the threshold
            // becomes 0, so any page triggers it. The new page then resets chatDeadline, is marked
            // through markAnswerMe, and starts a countdown only when it has time left and no chat
            // yet.
            override fun onPageSelected(position: Int) {
                if (position >= (viewPager.adapter?.count ?: 2) - 2) {
                    (viewModel as InterestedInMeViewModel).loadAnswerMe(true)
                }
                answerInfo = answersAdapter.getAnswerInfo(position)
                chatDeadline = 0
                answerInfo?.let {
                    (viewModel as InterestedInMeViewModel).markAnswerMe(it)
                    if (it.remaining_chat_time > 0 && it.has_chat == 0) {
                        // remaining_chat_time is counted in seconds. For example, 90 puts the
                        // deadline 90,000 ms after the current elapsedRealtime.
                        chatDeadline = SystemClock.elapsedRealtime() + it.remaining_chat_time * 1000
                        startCountdown()
                    } else {
                        updateChatState()
                    }
                }

            }

        })
        // The shared transformer dims each page by how far it sits from the center.
        viewPager.setPageTransformer(true, DimPageTransformer.DIM_TRANSFORMER)

        (viewModel as InterestedInMeViewModel).answerMeList.observe(this, object : Observer<List<AnswerInfo>?> {
            override fun onChanged(data: List<AnswerInfo>?) {
                // The identity check matters when the view model emits the same list object the
                // adapter holds. Calling clear followed by addAll on that same list would empty
                // it, so the copy is skipped and only the refresh runs. data is asserted non-null
                // here.
                if (data!! !== answersAdapter.getData()) {
                    answersAdapter.getData().clear()
                    answersAdapter.getData().addAll(data)
                }
                answersAdapter.notifyDataSetChanged()
                // An empty list shows the no-data content and hides both the VIP banner and the
                // answer area; a non-empty list does the opposite.
                noDataContent.visibility = if (data.isEmpty()) View.VISIBLE else View.GONE
                vipLayout.visibility = if (data.isEmpty()) View.GONE else View.VISIBLE
                answerLayout.visibility = if(!data.isEmpty()) View.VISIBLE else View.GONE
                // The current page is read again because the list contents under
                // viewPager.currentItem may have changed.
                answerInfo = answersAdapter.getAnswerInfo(viewPager.currentItem)
                chatDeadline = 0
                answerInfo?.let {
                    (viewModel as InterestedInMeViewModel).markAnswerMe(it)
                    // Unlike page selection, this branch does not check has_chat before starting.
                    // startCountdown itself hides the timer when has_chat is non-zero or VIP is
                    // on.
                    if (it.remaining_chat_time > 0) {
                        chatDeadline = SystemClock.elapsedRealtime() + it.remaining_chat_time * 1000
                        startCountdown()
                    } else {
                        updateChatState()
                    }
                }
            }

        })
    }

    override fun onVisibilityChanged(visible: Boolean) {
        // The base class reports the first visible moment once per view; only then is the list
        // loaded.
        if (visible && !answersLoaded) {
            answersLoaded = true
            (viewModel as InterestedInMeViewModel).loadAnswerMe(false)
        }
    }

    /**
     * Set by the first visible moment and cleared in onDestroyView, so loadAnswerMe(false) runs
     * once per view.
     */
    private var answersLoaded = false

    override fun createViewModel(): InterestedInMeViewModel {
        return ViewModelUtils.obtainViewModelDefault(this, InterestedInMeViewModel::class.java)
    }
}
