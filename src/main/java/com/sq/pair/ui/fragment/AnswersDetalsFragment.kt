/*
 * Shows the details of a single answer. onCreateView inflates the layout and stores every view in
 * lateinit fields. onViewCreated then reads a serialized AnswerInfo from the arguments and fills
 * in the question, cover, nick and age, answer text, answer time and the status badges. A vertical
 * RecyclerView gets a MakePairCardAdapter built from the same AnswerInfo and the VerticalSlide,
 * and a horizontal RecyclerView lists labels. The background is dimmed to half-transparent black
 * 200 ms after onResume, and again whenever onVisibilityChanged reports the page as visible.
 * onResume and onViewCreated depend on the fields that onCreateView sets.
 */
package com.sq.pair.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.image.ImageLoader
import com.sq.onlinematch.entity.LabelInfo
import com.sq.pair.entity.AnswerInfo
import com.sq.pair.ui.adapter.AnswerUserLabelAdapter
import com.sq.pair.viewmodel.InterestedInMeViewModel
import com.sq.view.VerticalRecyclerView
import com.quavovo.hsing.views.VerticalScrollView
import com.sq.view.VerticalSlide
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.adapter.MakePairCardAdapter
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment
import com.quavovo.hsing.utils.DateUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.views.RoundImageView1
import com.quavovo.hsing.views.WrapContentLinearLayoutManager

import java.util.ArrayList
import java.util.Calendar

class AnswersDetalsFragment : BasicReportLazyLoadFragment() {

    lateinit var newImage: ImageView
    lateinit var questionText: TextView
    lateinit var coverImage: RoundImageView1
    lateinit var pairSuccessText: TextView
    lateinit var nickText: TextView
    lateinit var labelRecycler: RecyclerView
    lateinit var answerTimeText: TextView
    lateinit var answerDescText: TextView
    lateinit var toNextText: TextView
    lateinit var answerContainer: LinearLayout
    /**
     * Nothing in this class assigns labels, so unless it is set from outside before onViewCreated
     * runs, the label list is bound to an empty list and shows no items.
     */
    var labels: List<LabelInfo> = ArrayList()

    lateinit var taAnswerText: TextView
    lateinit var rootView: View
    /**
     * Stays null until onViewCreated creates the card adapter and stores it here.
     */
    var cardAdapter: MakePairCardAdapter? = null
    lateinit var recyclerView: VerticalRecyclerView
    lateinit var scrollView: VerticalScrollView
    lateinit var viewBg: View
    lateinit var verticalSlide: VerticalSlide

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        val view = inflater.inflate(R.layout.pair_fragment_answers_details, container, false)
        rootView = view
        newImage = view.findViewById<ImageView>(R.id.ivNew)
        questionText = view.findViewById<TextView>(R.id.tvQuestion)
        coverImage = view.findViewById<RoundImageView1>(R.id.ivCover)
        pairSuccessText = view.findViewById<TextView>(R.id.tvPairSuccess)
        nickText = view.findViewById<TextView>(R.id.tvNick)
        labelRecycler = view.findViewById<RecyclerView>(R.id.recyLabel)
        taAnswerText = view.findViewById<TextView>(R.id.tvTaAnswer)
        answerTimeText = view.findViewById<TextView>(R.id.tvAnswerTime)
        answerDescText = view.findViewById<TextView>(R.id.tvAnswerDesc)
        toNextText = view.findViewById<TextView>(R.id.tvToNext)
        answerContainer = view.findViewById<LinearLayout>(R.id.llAnswer)
        scrollView = view.findViewById<VerticalScrollView>(R.id.scrollView)
        recyclerView = view.findViewById<VerticalRecyclerView>(R.id.recyclerView)
        verticalSlide = view.findViewById<VerticalSlide>(R.id.verticalSlide)

        viewBg = view.findViewById<View>(R.id.viewBg)
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // The view != null check skips the colour change if the fragment's view was destroyed
        // during the 200 ms delay. viewBg would still point at the old view. The alpha works out
        // to (255 * 0.5).toInt() = 127.
        viewBg.postDelayed({
            if (view != null) {
                viewBg.setBackgroundColor(Color.argb((255 * 0.5f).toInt(), 0, 0, 0))
            }
        }, 200)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        taAnswerText.setText(HSingApplication.getStringRes(R.string.he_reply))
        toNextText.setText(HSingApplication.getStringRes(R.string.pair_down_data))
        pairSuccessText.setText(HSingApplication.getStringRes(R.string.pair_match_success))
        val arguments = arguments
        // The caller must put an AnswerInfo under the key "AnswerInfo". If the value is missing,
        // the cast to the non-null type throws.
        val answerInfo = arguments?.getSerializable("AnswerInfo") as AnswerInfo

        // Make the answer area at least as tall as the scroll view once it has been measured
        scrollView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Layout passes can run before the scroll view is measured, when its height is
                // still 0. The listener stays registered until it sees a positive height, then
                // removes itself, so the minimum height is applied only once.
                if (scrollView.measuredHeight > 0) {
                    scrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    answerContainer.setMinimumHeight(scrollView.measuredHeight)
                }
            }
        })

        val activity = activity
        val layoutManager = WrapContentLinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        val viewModelDefault = ViewModelUtils.obtainViewModelDefault<InterestedInMeViewModel>(
            this,
            InterestedInMeViewModel::class.java
        )


        // When has_chat is 0, the pair-success text is hidden and the "new" icon shows only if
        // is_new == 1. Otherwise the icon is hidden and the pair-success text keeps the visibility
        // set in the layout.
        if (answerInfo.has_chat == 0) {
            pairSuccessText.visibility = View.GONE
            newImage.visibility = if (answerInfo.is_new == 1) View.VISIBLE else View.GONE
        } else {
            newImage.visibility = View.GONE
        }

        val layoutManager1 = WrapContentLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        labelRecycler.layoutManager = layoutManager1
        val adapter: BaseRecyAdapter<LabelInfo, BaseViewHolder> = AnswerUserLabelAdapter()
        labelRecycler.adapter = adapter
        adapter.setData(labels)

        ImageLoader.Holder.INSTANCE.loader.displayImage(answerInfo.cover, coverImage)
        questionText.text = answerInfo.question
        // ctime is in seconds. Multiplying by the Long 1000L keeps the product from overflowing,
        // which would happen in Int arithmetic for any ctime above about 2,147,483.
        val timeMillis = answerInfo.ctime * 1000L
        val answerCalendar = Calendar.getInstance()
        answerCalendar.timeInMillis = timeMillis
        val nowCalendar = Calendar.getInstance()
        // Compares year, month and day in the default time zone. An answer from earlier the same
        // day shows only its time through formatTime, and one from yesterday shows a date through
        // formatDate.
        val isToday = answerCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR) &&
                answerCalendar.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH) &&
                answerCalendar.get(Calendar.DAY_OF_MONTH) == nowCalendar.get(Calendar.DAY_OF_MONTH)
        answerTimeText.text = if (isToday) {
            DateUtil.formatTime(timeMillis)
        } else {
            DateUtil.formatDate(timeMillis)
        }

        answerDescText.text = answerInfo.answer
        // Joins nick and age with one space, so the nick "Ann" and age 25 become "Ann 25".
        nickText.text = Utils.formatString("%s %s", answerInfo.nick, answerInfo.age)

        // activity!! throws if the fragment is not attached. The adapter gets this fragment, the
        // VerticalSlide and the same AnswerInfo used above.
        val adapter1 = MakePairCardAdapter(this, activity!!, verticalSlide, answerInfo, false)
        cardAdapter = adapter1
        recyclerView.adapter = adapter1
    }

    /**
     * The same half-transparent black used in onResume is applied when the page becomes visible
     * again; 255 * 0.5 gives an alpha of 127.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            viewBg.setBackgroundColor(Color.argb((255 * 0.5f).toInt(), 0, 0, 0))
        }
    }


    companion object {

    }
}
