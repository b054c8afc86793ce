/*
 * Edits the user's labels: the top list holds the labels the user has picked, up to eight, and the
 * bottom list shows every available label. The bottom adapter is built with the top adapter, so it
 * is refreshed after each change to the selection. The presenter's labelList and userLabels
 * LiveData fill the two lists. The observers are registered before the requests are sent, so the
 * first results are not missed. Taps move labels between the lists, open an editor for a custom
 * label, or enforce the limit of eight. tvAddTips is shown only while nothing is selected, and
 * Save sends the selected ids to the presenter.
 */
package com.sq.onlinematch.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.km.base.ui.BaseMVPActivity
import com.km.base.ui.IPresenter
import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.onlinematch.contract.TagPresenter
import com.sq.onlinematch.entity.LabelInfo
import com.sq.onlinematch.ui.adapter.TagAdapter
import com.sq.onlinematch.ui.adapter.UnSelectTagAdapter
import com.sq.onlinematch.ui.fragment.TagEditFragment
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.utils.ReportUtil

// 标签
class TagActivity : BaseMVPActivity<TagPresenter>(), View.OnClickListener {

    companion object {

    }

    lateinit var tvTagTitle: TextView
    lateinit var tvTagSubTitle: TextView
    lateinit var tvAddTips: TextView
    lateinit var recyTagSelect: RecyclerView
    lateinit var tvAddDesc1: TextView
    lateinit var tvAddDesc2: TextView
    lateinit var recyTagUnSelect: RecyclerView
    lateinit var tvSave: TextView

    lateinit var seleclAdapter: TagAdapter
    lateinit var unSeleclAdapter: UnSelectTagAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.onlinematch_activity_tag)
        val actionMenu = findViewById<ActionMenuView>(R.id.action)
        tvTagTitle = findViewById(R.id.tvTagTitle)
        tvTagSubTitle = findViewById(R.id.tvTagSubTitle)
        tvAddTips = findViewById(R.id.tvAddTips)
        recyTagSelect = findViewById(R.id.recyTagSelect)
        tvAddDesc1 = findViewById(R.id.tvAddDesc1)
        tvAddDesc2 = findViewById(R.id.tvAddDesc2)
        recyTagUnSelect = findViewById(R.id.recyTagUnSelect)
        tvSave = findViewById(R.id.tvSave)
        initData()
    }

    private fun initData() {
        initTitle("", true)

        tvTagTitle.text = HSingApplication.getStringRes(R.string.online_match_setting_tag_title)
        tvTagSubTitle.text = HSingApplication.getStringRes(R.string.online_match_setting_tag_sub_title)
        tvAddTips.text = HSingApplication.getStringRes(R.string.online_match_add_tag_tips)
        tvAddDesc1.text = HSingApplication.getStringRes(R.string.online_match_add_tag_title1)
        tvAddDesc2.text = HSingApplication.getStringRes(R.string.online_match_add_tag_title2)
        tvSave.text = HSingApplication.getStringRes(R.string.done)
        tvSave.setOnClickListener(this)

        seleclAdapter = TagAdapter()
        // The unselected adapter is given the selected adapter, which is why it gets
        // notifyDataSetChanged after every change to the selection.
        unSeleclAdapter = UnSelectTagAdapter(seleclAdapter)

        val layoutManager = FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP) //设置主轴排列方式
        recyTagSelect.layoutManager = layoutManager
        recyTagSelect.adapter = seleclAdapter
        // In the selected list, only a tap on ivHander removes the label; any other tap just
        // re-checks the empty-selection hint.
        seleclAdapter.onItemClickListener = BaseRecyAdapter.OnItemClickListener { baseRecyAdapter, view, position ->
            if (view.id == R.id.ivHander) {
                seleclAdapter.removeItem(position)
                unSeleclAdapter.notifyDataSetChanged()
            }
            tvAddTips.visibility =  if (seleclAdapter.getDataCount() > 0) View.GONE else View.VISIBLE
        }

        val layoutManager1 = FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP) //设置主轴排列方式
        recyTagUnSelect.layoutManager = layoutManager1
        recyTagUnSelect.adapter = unSeleclAdapter

        unSeleclAdapter.onItemClickListener = BaseRecyAdapter.OnItemClickListener { baseRecyAdapter, view, position ->
            val item = unSeleclAdapter.getItem(position) as LabelInfo?
            val isSelected = seleclAdapter.data.contains(item)
            if (item == null) {
                return@OnItemClickListener
            }
            if (view.id == R.id.ivHander) {
                if (isSelected) {
                    seleclAdapter.removeData(item)
                } else {
                    // When an unselected label with a nonzero id and label_type 0 has its ivHander
                    // tapped, the presenter is asked to delete the special label; other unselected
                    // labels do nothing here.
                    if (item.id != 0 && item.label_type == 0) {
                        (presenter as TagPresenter).delSpecialLabel()
                    }
                }
            } else {
                // 自定义
                if (item.id == 0 && item.label_type == 0) {
                    val dialog = TagEditFragment.newInstance(presenter as TagPresenter)
                    dialog.show(supportFragmentManager, "")
                } else {
                    if (isSelected) {
                        seleclAdapter.removeData(item)
                    } else {
                        // Limit of eight: with 8 labels already selected, tapping another shows a
                        // message and returns early, so the hint and list refresh below are
                        // skipped.
                        if (seleclAdapter.getDataCount() >= 8) {
                            showMessageRes(R.string.online_match_tag_full)
                            return@OnItemClickListener
                        } else {
                            seleclAdapter.addItem(item)
                        }
                    }
                }
            }
            tvAddTips.visibility =  if (seleclAdapter.getDataCount() > 0) View.GONE else View.VISIBLE
            unSeleclAdapter.notifyDataSetChanged()
        }

        (presenter as TagPresenter).labelList.observe(this, Observer {
            unSeleclAdapter.setData(it)
            if (it != null && it.size > 0) {
                // When the label list arrives, a first entry with label_type 0 and a nonzero id is
                // added to the selection automatically, as long as fewer than eight are selected.
                if (it[0].label_type == 0 && it[0].id != 0 && seleclAdapter.getDataCount() < 8) {
                    seleclAdapter.addItem(it[0])
                }
            }
        })

        (presenter as TagPresenter).userLabels.observe(this, Observer {
            // The user's saved labels replace the current selection outright, and the unselected
            // list is redrawn to match.
            seleclAdapter.setData(it)
            unSeleclAdapter.notifyDataSetChanged()
            tvAddTips.visibility =  if (seleclAdapter.getDataCount() > 0) View.GONE else View.VISIBLE
        })

        (presenter as TagPresenter).getUserLabels(HSingApplication.getInstance().getUid())
        (presenter as TagPresenter).getLabelList()
    }

    override fun createPresenter(): TagPresenter {
        return TagPresenter()
    }

    override fun reportPageStart() {
        ReportUtil.recordClick(607)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvSave -> {
                // The selected ids are joined with commas in display order; for example, ids 3, 7
                // and 12 become "3,7,12".
                val sb = StringBuilder()
                seleclAdapter.data.forEach {
                    if (sb.isNotEmpty()) {
                        sb.append(",")
                    }
                    sb.append(it.id)
                }
                (presenter as TagPresenter).updateLabel(sb.toString())
                ReportUtil.recordClick(608)
            }
        }
    }
}
