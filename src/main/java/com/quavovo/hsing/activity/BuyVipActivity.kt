/*
 * Shows a VIP purchase screen with three parts: a banner of seven fixed privilege pages, a
 * horizontal list of subscription combos loaded through SubViewModel, and two pay buttons.
 * onCreate wires the views, observes payResultEvent and productsLiveData, and then calls
 * loadProducts. When products arrive, the first one is selected by calling onItemClick directly.
 * onItemClick stores selectedProduct and refreshes both pay buttons, and onClick starts the
 * matching purchase for that product behind a progress dialog. A payResultEvent code of 0 closes
 * the screen.
 */
package com.quavovo.hsing.activity

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import common.app.util.helper.LabelTextBinder

import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sq.view.RatioRelativeLayout
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.VipBuyComboAdapter
import com.quavovo.hsing.model.SubProduct
import com.quavovo.hsing.pay.SubViewModel
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.views.RcProgressDialog
import com.quavovo.hsing.views.banner.BannerView

/**
 * Serves as both the click listener for the close and pay buttons and the combo adapter's item
 * listener, so both callbacks share selectedProduct.
 */
class BuyVipActivity : BasicActivity(), View.OnClickListener, BaseRecyAdapter.OnItemClickListener {
    lateinit var privilegeTitleView: TextView
    lateinit var closeButton: ImageView
    lateinit var privilegeBanner: BannerView
    lateinit var comboRecyclerView: RecyclerView
    lateinit var googlePayButton: TextView
    lateinit var coinPayButton: TextView
    lateinit var tipsOneView: TextView
    lateinit var tipsTwoView: TextView
    lateinit var comboAdapter: VipBuyComboAdapter
    lateinit var subViewModel: SubViewModel
    /**
     * Stays null until products load and onItemClick runs. Both pay branches in onClick do nothing
     * while it is null.
     */
    var selectedProduct: SubProduct? = null
    /**
     * The item decoration reads its measured width on every layout pass, so it must be looked up
     * before the combo list is laid out.
     */
    var dialogLayout: RatioRelativeLayout? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_vip)

        dialogLayout = findViewById<RatioRelativeLayout>(R.id.rl_dialog)

        privilegeTitleView = findViewById<TextView>(R.id.tv_vip_privilege)
        privilegeTitleView!!.text = HSingApplication.getStringRes(R.string.vip_privilege)

        closeButton =  findViewById<ImageView>(R.id.iv_close)
        closeButton!!.setOnClickListener(this)

        privilegeBanner =  findViewById<BannerView>(R.id.bv_vip_privilege) as BannerView
        privilegeBanner!!.setBannerPicBottomMargin(17.34f)
        privilegeBanner!!.setIndicatorBottomMargin(0f)
        privilegeBanner!!.updateIndicator(R.drawable.shape_indicator_vip, R.drawable.shape_indicator_vip_select)
        // A fixed adapter of seven pages. getItemCount and the when branches in onBindViewHolder
        // must stay in step, because a position with no branch leaves a recycled holder showing
        // its previous page.
        privilegeBanner!!.setAdatper(object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view = LayoutInflater.from(this@BuyVipActivity).inflate(R.layout.item_vip_privilege, parent, false)
                return VipPrivilegeViewHolder(view)
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val vh = holder as VipPrivilegeViewHolder
                when (position) {
                    0 -> {
                        vh.pictureView!!.setImageResource(R.drawable.privilege_title1)
                        vh.privilegeTitleView!!.text = HSingApplication.getStringRes(R.string.privilegeTitle1)
                        vh.privilegeDescView!!.text = HSingApplication.getStringRes(R.string.privilegeDes1)
                    }

                    1 -> {
                        vh.pictureView!!.setImageResource(R.drawable.privilege_title2)
                        vh.privilegeTitleView!!.text = HSingApplication.getStringRes(R.string.privilegeTitle2)
                        vh.privilegeDescView!!.text = HSingApplication.getStringRes(R.string.privilegeDes2)
                    }

                    2 -> {
                        vh.pictureView!!.setImageResource(R.drawable.privilege_title3)
                        // Pages at positions 2 and 5 fill a value held on the application instance
                        // into their title format string. The other pages show plain string
                        // resources.
                        vh.privilegeTitleView!!.text = Utils.formatString(HSingApplication.getStringRes(R.string.privilegeTitle3), HSingApplication.getInstance().privilegeTitle3Value)
                        vh.privilegeDescView!!.text = HSingApplication.getStringRes(R.string.privilegeDes3)
                    }

                    3 -> {
                        vh.pictureView!!.setImageResource(R.drawable.privilege_title4)
                        vh.privilegeTitleView!!.text = HSingApplication.getStringRes(R.string.privilegeTitle4)
                        vh.privilegeDescView!!.text = HSingApplication.getStringRes(R.string.privilegeDes4)
                    }

                    4 -> {
                        vh.pictureView!!.setImageResource(R.drawable.privilege_title5)
                        vh.privilegeTitleView!!.text = HSingApplication.getStringRes(R.string.privilegeTitle5)
                        vh.privilegeDescView!!.text = HSingApplication.getStringRes(R.string.privilegeDes5)
                    }

                    5 -> {
                        vh.pictureView!!.setImageResource(R.drawable.privilege_title6)
                        vh.privilegeTitleView!!.text = Utils.formatString(HSingApplication.getStringRes(R.string.privilegeTitle6), HSingApplication.getInstance().privilegeTitle6Value)
                        vh.privilegeDescView!!.text = HSingApplication.getStringRes(R.string.privilegeDes6)
                    }

                    6 -> {
                        vh.pictureView!!.setImageResource(R.drawable.privilege_title7)
                        vh.privilegeTitleView!!.text = HSingApplication.getStringRes(R.string.privilegeDesTitle7)
                        vh.privilegeDescView!!.text = HSingApplication.getStringRes(R.string.privilegeDes7)
                    }
                }
            }

            override fun getItemCount(): Int {
                return 7
            }
        })

        comboRecyclerView = findViewById<RecyclerView>(R.id.rv_vip_buy_combo)
        comboAdapter = VipBuyComboAdapter()
        comboAdapter!!.onItemClickListener = this
        comboRecyclerView!!.adapter = comboAdapter
        comboRecyclerView!!.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Outer spacing for the first and third combo cards inside the dialog
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Half of the dialog width left after a 318 dp block. For a dialog 360 dp wide
                // this is (360 − 318) / 2 = 21 dp, which becomes the gap on the inner sides of the
                // first and third cards. Before the dialog is measured, measuredWidth is 0 and the
                // value is negative.
                val padding = (dialogLayout!!.measuredWidth - ViewUtil.dp2px(318f)) / 2
                // Gives -1 for a view that is not bound to an adapter position, which falls to the
                // zero-offset branch, as does every position past 2.
                val position = parent.getChildAdapterPosition(view)
                if (position == 0) {
                    outRect.left = ViewUtil.dp2px(12f)
                    outRect.right = padding
                } else if (position == 2) {
                    outRect.left = padding
                    outRect.right = ViewUtil.dp2px(12f)
                } else {
                    outRect.left = 0
                    outRect.right = 0
                }
            }
        })

        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the combos scroll sideways in a
        // single row.
        comboRecyclerView!!.setLayoutManager(LinearLayoutManager(this, 0, false))

        googlePayButton = findViewById<TextView>(R.id.tv_google_pay) as TextView
        googlePayButton!!.text = HSingApplication.getStringRes(R.string.google_pay_for_buy_vip)
        googlePayButton!!.setOnClickListener(this)

        coinPayButton = findViewById<TextView>(R.id.tv_coin_pay) as TextView
        coinPayButton!!.text = HSingApplication.getStringRes(R.string.coin_play)
        coinPayButton!!.setOnClickListener(this)

        tipsOneView = findViewById<TextView>(R.id.tv_tips1) as TextView
        tipsOneView!!.text = HSingApplication.getStringRes(R.string.buy_vip_tips1)

        tipsTwoView = findViewById<TextView>(R.id.tv_tips2) as TextView
        tipsTwoView!!.text = HSingApplication.getStringRes(R.string.buy_vip_tips2)

        subViewModel = ViewModelUtils.obtainViewModelDefault(this, SubViewModel::class.java)
        // Any result dismisses the progress dialog. Only code 0 closes the screen; any other code
        // leaves it open so the user can pick again.
        subViewModel!!.payResultEvent.observe(this, Observer { code ->
            RcProgressDialog.dismiss()
            if (code == 0) {
                finish()
            }
        })

        subViewModel!!.productsLiveData.observe(this, Observer<List<SubProduct>?> { obj ->
            if (obj != null) {
                val products = obj
                // A null or empty list leaves the adapter untouched and selects nothing, so both
                // pay buttons stay inert.
                if (products.size > 0) {
                    comboAdapter!!.setData(products)
                    // Preselects the first combo by calling the click handler directly with a null
                    // view, so the pay buttons and coin label are filled before the user touches
                    // anything; this relies on onItemClickListener having been set to this activity
                    // above.
                    comboAdapter!!.onItemClickListener.onItemClick(comboAdapter, null, 0)
                }
            }
        })

        // Runs after both observers are registered, so the first product list and every pay result
        // reach the handlers above.
        subViewModel!!.loadProducts()
    }

    override fun onItemClick(adapter: BaseRecyAdapter<*, *>, view: View?, position: Int) {
        // The position comes either from a user tap or from the forced preselection of item 0, and
        // it indexes the adapter's current items.
        selectedProduct = comboAdapter!!.items[position] as SubProduct
        // The Google button is enabled only when the view model holds SKU details for this
        // product_id. The coin button is never disabled here and always reflects the selected
        // combo.
        googlePayButton!!.isEnabled = subViewModel!!.isSkuDetailExist(selectedProduct!!.product_id)
        var coinTips: SpannableStringBuilder? = SpannableStringBuilder.valueOf(HSingApplication.getStringRes(R.string.coin_play))
        // Appends the text built from "(" and the product's coin amount to the coin_play label, so
        // the button reads that label followed by the price.
        coinTips = coinTips!!.append(LabelTextBinder.newBuilder("(").append(selectedProduct!!.coins).toString())
        val coinIcon = resources.getDrawable(R.drawable.goldcoin)
        // An ImageSpan draws its drawable at these bounds, so the icon is sized here to a 15.34 dp
        // square.
        coinIcon.setBounds(0, 0, ViewUtil.dp2px(15.34f), ViewUtil.dp2px(15.34f))
        // The single space is the character the icon is drawn over. SPAN_EXCLUSIVE_EXCLUSIVE keeps
        // the span from covering the ")" appended next.
        coinTips.append(" ", ImageSpan(coinIcon), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        coinTips.append(")")
        coinPayButton!!.text = coinTips
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // Both pay branches need a selected product. Google pay goes through purchase with this
        // activity, and coin pay goes through purchaseVip. Either way, the dialog shown here is
        // dismissed by the payResultEvent observer.
        if (v.id == R.id.tv_google_pay) {
            if (selectedProduct != null) {
                RcProgressDialog.show(this)
                subViewModel!!.purchase(this, selectedProduct!!.product_id)
            }
        } else if (v.id == R.id.iv_close) {
            // Dismisses any progress dialog still showing from a pending purchase before the
            // screen closes.
            RcProgressDialog.dismiss()
            finish()
        } else if (v.id == R.id.tv_coin_pay) {
            if (selectedProduct != null) {
                RcProgressDialog.show(this)
                subViewModel!!.purchaseVip(selectedProduct!!.product_id)
            }
        }
        // Tracks every click that reaches this handler, including pay taps ignored because no
        // product is selected.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Holds the three views of one privilege page. The fields are nullable, but each lookup runs
     * once in init, and the bind code dereferences them with !!.
     */
    inner class VipPrivilegeViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        var pictureView: ImageView? = null
        var privilegeTitleView: TextView? = null
        var privilegeDescView: TextView? = null

        init {
            pictureView =  root.findViewById(R.id.ivPic)
            privilegeTitleView =  root.findViewById(R.id.tvPrivilege1)
            privilegeDescView =  root.findViewById(R.id.tvPrivilege2)
        }
    }

    companion object {

        @JvmStatic
        fun launch(activity: Context) {
            val intent = Intent(activity, BuyVipActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
