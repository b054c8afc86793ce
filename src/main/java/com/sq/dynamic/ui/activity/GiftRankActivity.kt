/*
 * Shows a gift ranking screen: a header line with sender and charm totals, the viewer's own rank
 * row, and a GiftRankFragment placed in subLayout that holds the list. The two int extras from
 * start() are copied into the shared GiftRankViewModel before the fragment is added and before any
 * observer is attached, so both can read them from there. Placeholder text is set first.
 * rankLiveData later overwrites the header, and overwrites the own-rank row only when its code is
 * 0.
 */
package com.sq.dynamic.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.km.base.ui.BaseViewModelActivity
import com.km.live.R
import com.sq.dynamic.contract.GiftRankViewModel
import com.sq.dynamic.entity.GiftRankRes
import com.sq.dynamic.ui.DynamicGiftPopWindow
import com.sq.dynamic.ui.fragment.GiftRankFragment
import com.sq.image.ImageLoader
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.UserSpaceActivity
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.Utils
import de.hdodenhof.circleimageview.CircleImageView

class GiftRankActivity : BaseViewModelActivity<GiftRankViewModel>() {
    /**
     * Built lazily with this activity as its context, so no window object exists until the
     * property is first read.
     */
    private val _giftPopWindow: DynamicGiftPopWindow      by lazy { DynamicGiftPopWindow(this@GiftRankActivity) }

    /**
     * Root view of the own-rank row; onCreate hides it when the param_uid extra matches the
     * signed-in user's uid.
     */
    lateinit var mySelfRank: View
    private lateinit var tvGiftInfoDesc: TextView
    private lateinit var tvRank: TextView
    private lateinit var ivUserAvatar: CircleImageView
    private lateinit var tvUserName: TextView
    private lateinit var tvCharmValue: TextView
    private lateinit var tvAction: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dynamic_activity_gift_rank)
        val action = findViewById<ActionMenuView>(R.id.action)
        mySelfRank = findViewById(R.id.mySelfRank)
        tvGiftInfoDesc = findViewById(R.id.tvGiftInfoDesc)
        val layout = findViewById<FrameLayout>(R.id.subLayout)
        tvRank = findViewById(R.id.tvRank)
        ivUserAvatar = findViewById(R.id.ivUserAvatar)
        val rankIcon = findViewById<ImageView>(R.id.ivRank)
        tvUserName = findViewById(R.id.tvUserName)
        tvCharmValue = findViewById(R.id.tvCharmValue)
        tvAction = findViewById(R.id.tvAction)
        val arrowIcon = findViewById<ImageView>(R.id.ivArrow)
        val rvGift = findViewById<RecyclerView>(R.id.recyGift)


        // A missing extra defaults to 0; start() always supplies both extras.
        val usid = intent.getIntExtra("param_usid", 0)
        viewModel.uid = usid
        val lastStart = intent.getIntExtra("param_uid", 0)
        viewModel.lastStart = lastStart
        initTitle(R.string.gift_rank, true)

        // GONE makes the row give up its layout space. The rank observer below still fills the
        // row's views even while it is hidden.
        if (lastStart == HSingApplication.getInstance().uid) {
            mySelfRank.visibility = View.GONE
        }
        // The header starts with both counts formatted as 0 until rankLiveData delivers the real
        // senders and charm values. Html.fromHtml renders any markup in the format string.
        tvGiftInfoDesc.text = Html.fromHtml(Utils.formatString(HSingApplication.getStringRes(R.string.dynamic_gift_rank_desc), 0, 0))
        tvCharmValue.text = HSingApplication.getStringRes(R.string.not_sent_gift)
        tvAction.text = HSingApplication.getStringRes(R.string.send_gift)
        tvAction.setTextColor(HSingApplication.getColorRes(R.color.pure_white))
        tvAction.setBackgroundResource(R.drawable.shape_bg_blue_r30)
        // This is the same "- -" placeholder used later when the returned rank is 0 or negative.
        tvRank.text = "- -"

        // replace() removes any fragment already in subLayout, such as one restored after
        // recreation, so only one fragment tagged "rank" stays. commitAllowingStateLoss lets the
        // commit go through even after state has been saved.
        supportFragmentManager.beginTransaction().apply {
            val instance: Fragment = GiftRankFragment()
            instance.arguments = Bundle()
            replace(R.id.subLayout, instance, "rank")
            commitAllowingStateLoss()
        }

        // Tapping the avatar always opens the signed-in user's space, whichever avatar is shown.
        ivUserAvatar.setOnClickListener {UserSpaceActivity.start(this@GiftRankActivity, HSingApplication.getInstance().uid)}
        // A tap only posts true to loadingLiveData. setValue must run on the main thread, which
        // click callbacks do.
        tvAction.setOnClickListener { viewModel.loadingLiveData.setValue(true) }
        viewModel.giftsLiveData.observe(this,
            Observer { p ->
                // 只读取当前用户id，结果未使用
                if (p != null && p.first != null) {
                    HSingApplication.getInstance().uid
                }
            })
        // The header is refreshed from any non-null result, whatever its code. The own-rank row is
        // refreshed only when the code is 0 and owner_rank is present.
        viewModel.rankLiveData.observe(this, Observer { p: Pair<Int, GiftRankRes>? ->
                if (p == null) return@Observer
                val res = p.second
                if (res != null) {
                    tvGiftInfoDesc.setText(
                        Html.fromHtml(Utils.formatString(
                            HSingApplication.getStringRes(R.string.dynamic_gift_rank_desc),
                            res.senders,
                            res.charm
                        ))
                    )
                }
                val code = p.first
                if (code == 0) { // code为0时才刷新自己的排名
                    val data = p.second
                    if (data != null) {
                        val owner_rank = data.owner_rank
                        if (owner_rank != null) {
                            val rank = owner_rank.rank
                            // For example, rank 3 with score 120 shows "3" and the charm_value_num
                            // text formatted with 120. Rank 0 shows "- -" and the not_sent_gift
                            // text.
                            tvRank.setText(if (rank > 0) rank.toString() else "- -")
                            tvUserName.setText(owner_rank.nick)
                            tvCharmValue.setText(
                                if (owner_rank.rank > 0) Utils.formatString(
                                    HSingApplication.getStringRes(R.string.charm_value_num),
                                    owner_rank.score
                                ) else HSingApplication.getStringRes(R.string.not_sent_gift)
                            )
                            // Loads the avatar through the shared ImageLoader instance into the
                            // circular view.
                            val loader = ImageLoader.Holder.INSTANCE.loader
                            loader.displayImage(owner_rank.avatar, ivUserAvatar)
                        }
                    }
                }
            })
    }
    /**
     * Obtains the view model through ViewModelUtils' default factory, with this activity as the
     * owner.
     */
    override fun createViewModel(): GiftRankViewModel {
        return ViewModelUtils.obtainViewModelDefault(this, GiftRankViewModel::class.java)
    }


    companion object {
        /**
         * usid goes into param_usid, which onCreate reads as viewModel.uid. uid goes into
         * param_uid, which onCreate reads as viewModel.lastStart. startActivitySafely performs the
         * launch.
         */
        fun start(context: Context, usid: Int, uid: Int) {
            ActivityUtil.startActivitySafely(
                context, Intent(context, GiftRankActivity::class.java)
                    .putExtra("param_usid", usid)
                    .putExtra("param_uid", uid)
            )
        }
    }
}
