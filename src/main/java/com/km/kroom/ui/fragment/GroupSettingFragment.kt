/*
 * Bottom-sheet dialog that starts a PK in one of two modes: a timed PK, where seat users are moved
 * into red and blue teams, or a group PK, where a group option is picked from a radio group.
 * onViewCreated wires everything. It fills the texts, picks the default mode from KRoomCore's
 * current groups, and connects the three adapters so users move between the shared pool
 * (userAdapter) and the two team lists. selectOption is the single switch between modes. The
 * action button reads the selected mode and calls KRoomJNI.startTimePk or KRoomJNI.divideGroup,
 * asking for confirmation first while a type-0 game has status 1.
 */
package com.km.kroom.ui.fragment

import JNI.pack.KRoomJNI
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.kroom.KRoomCore
import com.km.kroom.KRoomPresenter
import com.km.kroom.ui.adapter.PkGroupUserAdapter
import com.km.kroom.ui.adapter.PkUserAdapter
import com.km.live.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.fragment.BaseBottomDialogFrament
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.utils.InputMethodUtils
import com.quavovo.hsing.views.RCToast
import com.quavovo.hsing.views.RcDialog
import com.quavovo.hsing.views.WrapContentLinearLayoutManager

class GroupSettingFragment : BaseBottomDialogFrament() {
    companion object {

    }

    /**
     * Every view field here is resolved lazily through requireView(), so read them only from
     * onViewCreated onward. requireView throws before the view exists, and the !! throws if the
     * layout lacks the id. Each lookup is cached after its first read.
     */
    private val titleView: TextView by lazy { requireView().findViewById(R.id.tvTitle)!! }
    private val closeIcon: ImageView by lazy { requireView().findViewById(R.id.ivClose)!! }

    /**
     * The isSelected flag of this icon is the mode state: true means timed PK, and the action
     * button branches on it.
     */
    val pkTimeOptionIcon: ImageView by lazy { requireView().findViewById(R.id.ivPKTime)!! }
    val pkOptionIcon: ImageView by lazy { requireView().findViewById(R.id.ivPK)!! }
    private val actionView: TextView by lazy { requireView().findViewById(R.id.tvAction)!! }

    private val pkTimeLayout: ConstraintLayout by lazy { requireView().findViewById(R.id.ctPkTime)!! }
    private val pkTimeView: TextView by lazy { requireView().findViewById(R.id.tvPkTime)!! }
    private val groupRadioGroupTime: RadioGroup by lazy { requireView().findViewById(R.id.rgGroup)!! }
    private val time10Radio: RadioButton by lazy { requireView().findViewById(R.id.tvTime1)!! }
    private val time30Radio: RadioButton by lazy { requireView().findViewById(R.id.tvTime30)!! }
    private val time60Radio: RadioButton by lazy { requireView().findViewById(R.id.tvTime60)!! }

    private val descTitleView: TextView by lazy { requireView().findViewById(R.id.tvDescTitle)!! }
    private val descTipView: TextView by lazy { requireView().findViewById(R.id.tvDescTip)!! }
    /**
     * Optional free text passed as the last argument of startTimePk. Taps on cslLayout hide the
     * keyboard opened for it.
     */
    val descEdit: EditText by lazy { requireView().findViewById(R.id.editDesc)!! }

    private val addUserTitleView: TextView by lazy { requireView().findViewById(R.id.tvAddUserTitle)!! }
    private val addUserTipView: TextView by lazy { requireView().findViewById(R.id.tvAddUserTip)!! }
    private val usersList: RecyclerView by lazy { requireView().findViewById(R.id.rcUsers)!! }
    private val redIcon: ImageView by lazy { requireView().findViewById(R.id.ivRed)!! }
    private val blueIcon: ImageView by lazy { requireView().findViewById(R.id.ivBlue)!! }
    val redUsersList: RecyclerView by lazy { requireView().findViewById(R.id.rcRedUsers)!! }
    val blueUsersList: RecyclerView by lazy { requireView().findViewById(R.id.rcBlueUsers)!! }

    private val pkLayout: ConstraintLayout by lazy { requireView().findViewById(R.id.ctPk)!! }
    private val pkGroupTitleView: TextView by lazy { requireView().findViewById(R.id.tvPkGroup)!! }
    /**
     * Its checked id decides both the divideGroup argument and the image shown in groupImageView.
     */
    val pkGroupRadioGroup: RadioGroup by lazy { requireView().findViewById(R.id.rgPkGroup)!! }
    private val groupNoRadio: RadioButton by lazy { requireView().findViewById(R.id.tvGroupNo)!! }
    private val group2Radio: RadioButton by lazy { requireView().findViewById(R.id.tvGroup2)!! }
    private val group4Radio: RadioButton by lazy { requireView().findViewById(R.id.tvGroup4)!! }

    // Initialize ImageView for group
    val groupImageView: ImageView by lazy { requireView().findViewById(R.id.ivGroupImage)!! }
    // Initialize TextView for group tip
    private val groupTipView: TextView by lazy { requireView().findViewById(R.id.tvGrTip)!! }

    // 选中PK模式
    fun selectOption(cheView: View) {
        // Any view other than pkTimeOptionIcon selects group mode, not only pkOptionIcon. Exactly
        // one icon ends up selected and exactly one of the two option layouts visible, which keeps
        // the action button's isSelected test in step with what is on screen.
        if (pkTimeOptionIcon == cheView) {
            pkTimeOptionIcon.isSelected = true
            pkOptionIcon.isSelected = false
            pkTimeLayout.visibility = View.VISIBLE
            pkLayout.visibility = View.GONE
        } else {
            pkTimeOptionIcon.isSelected = false
            pkOptionIcon.isSelected = true
            pkTimeLayout.visibility = View.GONE
            pkLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Stretches the dialog window to full screen, anchored at the bottom. On API 28 and later it
     * also lets content extend into a short-edge display cutout. A null window or null attributes
     * leave the base dialog unchanged.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        if (null != window) {
            val attributes = window.attributes
            if (null != attributes) {
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT
                attributes.height = WindowManager.LayoutParams.MATCH_PARENT
                attributes.gravity = Gravity.BOTTOM
                if (Build.VERSION.SDK_INT >= 28) {
                    attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                }
            }
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.kroom_fragment_group_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Taps on the bare root close the sheet. Giving cslLayout its own listener makes it
        // clickable, so taps inside the content are consumed there and only hide the keyboard
        // instead of reaching this dismiss listener.
        view.setOnClickListener { dismissAllowingStateLoss() }

        (view.findViewById<View>(R.id.cslLayout)).setOnClickListener {
            InputMethodUtils.hideSoftInput(descEdit)
        }

        // Placeholder that userAdapter shows once its list is empty, for example after every seat
        // user has been moved into a team.
        val pkAll = TextView(view.context)
        pkAll.text = HSingApplication.getStringRes(R.string.team_selection_completed)
        pkAll.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.33f)
        pkAll.setTextColor(HSingApplication.getColorRes(R.color.color_bcbbc7))
        pkAll.gravity = Gravity.CENTER_VERTICAL
        pkAll.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        userAdapter.setEmptyView(pkAll)

        actionView.setOnClickListener {
            val game = KRoomCore.get().game
            if (pkTimeOptionIcon.isSelected) {
                // Timed PK needs at least two entries in each team adapter's data. Otherwise a
                // toast is shown, and the early return skips the dismiss at the end, so the sheet
                // stays open for corrections.
                if (redAdapter.getDataSize() < 2 || blueAdapter.getDataSize() < 2) {
                    RCToast.show(requireContext(), R.string.kroom_pk_least_one)
                    return@setOnClickListener
                }
                // Snapshots of the team lists taken at click time, with the first null entry
                // dropped (MutableList.remove removes one occurrence). Later edits to the adapters
                // don't change these lists.
                val redSelected = mutableListOf<KRoomUserInfo?>().apply { addAll(redAdapter.data); remove(null) }
                val blueSelected = mutableListOf<KRoomUserInfo?>().apply { addAll(blueAdapter.data); remove(null) }
                // Duration in seconds: tvTime30 gives 30*60 = 1800, tvTime60 gives 3600, and
                // tvTime1 or no checked button falls back to 600.
                val pkSeconds = when (groupRadioGroupTime.checkedRadioButtonId) {
                    R.id.tvTime30 -> 30 * 60
                    R.id.tvTime60 -> 60 * 60
                    else -> 10 * 60
                }
                // When the current game has type 0 and status 1, the start is deferred behind a
                // confirmation dialog, and cancel does nothing. The sheet is dismissed right after
                // the dialog is shown, so the confirm callback runs later and reads descEdit's
                // text at that moment through the cached lazy reference.
                if (game.getGameType() == 0 && game.status == 1) {
                    KRoomPresenter.getInstance().showConfirmDialog(
                        HSingApplication.getStringRes(R.string.kroom_switch_pk_tip),
                        object : GTDialogInterface.OnClickListener {
                            override fun onClick(dialog: RcDialog, which: Int) {
                                KRoomJNI.startTimePk(pkSeconds, redSelected, blueSelected, descEdit.text.toString())
                            }
                        },
                        object : GTDialogInterface.OnClickListener {
                            override fun onClick(dialog: RcDialog, which: Int) {
                            }
                        }
                    )
                } else {
                    KRoomJNI.startTimePk(pkSeconds, redSelected, blueSelected, descEdit.text.toString())
                }
            } else {
                // Group mode follows the same confirmation rule. The pairing is tvGroup2 →
                // divideGroup(4) and tvGroup4 → divideGroup(2), with anything else → 0. The image
                // listener and the default-selection block use the same pairing, so change all
                // three together.
                if (game.getGameType() == 0 && game.status == 1) {
                    KRoomPresenter.getInstance().showConfirmDialog(
                        HSingApplication.getStringRes(R.string.kroom_switch_pk_tip),
                        object : GTDialogInterface.OnClickListener {
                            override fun onClick(dialog: RcDialog, which: Int) {
                                when (pkGroupRadioGroup.checkedRadioButtonId) {
                                    R.id.tvGroup2 -> KRoomJNI.divideGroup(4)
                                    R.id.tvGroup4 -> KRoomJNI.divideGroup(2)
                                    else -> KRoomJNI.divideGroup(0)
                                }
                            }
                        },
                        object : GTDialogInterface.OnClickListener {
                            override fun onClick(dialog: RcDialog, which: Int) {
                            }
                        })
                } else {
                    when (pkGroupRadioGroup.checkedRadioButtonId) {
                        R.id.tvGroup2 -> KRoomJNI.divideGroup(4)
                        R.id.tvGroup4 -> KRoomJNI.divideGroup(2)
                        else -> KRoomJNI.divideGroup(0)
                    }
                }
            }
            // Reached on every path except the failed team-size check, including while a
            // confirmation dialog is still pending.
            dismissAllowingStateLoss()
        }
        closeIcon.setOnClickListener {
            dismissAllowingStateLoss()
        }

        actionView.text = HSingApplication.getStringRes(R.string.turn_on_pk)
        descEdit.hint = HSingApplication.getStringRes(R.string.kroom_pk_reward_or_punishment)

        pkTimeOptionIcon.setOnClickListener {
            selectOption(pkTimeOptionIcon)
        }

        pkOptionIcon.setOnClickListener {
            selectOption(pkOptionIcon)
        }

        pkGroupTitleView.text = HSingApplication.getStringRes(R.string.group_selection)
        titleView.text = HSingApplication.getStringRes(R.string.release_pk)
        groupNoRadio.text = HSingApplication.getStringRes(R.string.group_no)
        group2Radio.text = HSingApplication.getStringRes(R.string.group_two_people)
        group4Radio.text = HSingApplication.getStringRes(R.string.group_four_people)
        // Set the text for groupTipView
        groupTipView.text = HSingApplication.getStringRes(R.string.kroom_group_opt_tip)

        // Registered before the default check() below, so the initial selection also sets the
        // matching image. tvGroup2 shows the four image, tvGroup4 the two image, and any other id
        // the no-group image.
        pkGroupRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.tvGroup2 -> groupImageView.setImageResource(R.drawable.kroom_group_imge_four)
                R.id.tvGroup4 -> groupImageView.setImageResource(R.drawable.kroom_group_imge_two)
                else -> groupImageView.setImageResource(R.drawable.kroom_group_imge_no)
            }
        }

        // 设置默认选项
        val groups = KRoomCore.get().groupInfos
        // Chooses the default from the existing groups. A size of 2 preselects tvGroup4 and a size
        // of 4 preselects tvGroup2, both in group mode. Null or any other size, such as 0 or 3,
        // falls back to tvGroupNo in timed mode.
        if (groups == null) {
            pkGroupRadioGroup.check(R.id.tvGroupNo)
            selectOption(pkTimeOptionIcon)
        } else if (groups.size == 2) {
            pkGroupRadioGroup.check(R.id.tvGroup4)
            selectOption(pkOptionIcon)
        } else if (groups.size == 4) {
            pkGroupRadioGroup.check(R.id.tvGroup2)
            selectOption(pkOptionIcon)
        } else {
            pkGroupRadioGroup.check(R.id.tvGroupNo)
            selectOption(pkTimeOptionIcon)
        }

        pkTimeView.text = HSingApplication.getStringRes(R.string.pk_time)
        time10Radio.text = HSingApplication.getStringRes(R.string.pk_time_10)
        time30Radio.text = HSingApplication.getStringRes(R.string.pk_time_30)
        time60Radio.text = HSingApplication.getStringRes(R.string.pk_time_60)

        descTitleView.text = HSingApplication.getStringRes(R.string.reward_and_penalty_content)
        descTipView.text = HSingApplication.getStringRes(R.string.optional)

        addUserTitleView.text = HSingApplication.getStringRes(R.string.add_players)
        addUserTipView.text = HSingApplication.getStringRes(R.string.kroom_pk_time_add_user_desc)

        redUsersList.layoutManager = WrapContentLinearLayoutManager(redUsersList.context, RecyclerView.HORIZONTAL, false)
        redUsersList.adapter = redAdapter
        // Tapping a red slot that holds a user sends that user back to the pool. Tapping a null
        // slot pulls the pool's currently selected user into red. If the pool has no item at
        // selectedPosition, nothing changes.
        redAdapter.onItemClickListener = object : BaseRecyAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseRecyAdapter<Any, RecyclerView.ViewHolder>, view: View, position: Int) {
                val info = redAdapter.getItem(position)
                if (info != null) {
                    redAdapter.removeAt(position)
                    userAdapter.addUser(info)
                    return
                }
                userAdapter.getItem(userAdapter.selectedPosition)?.let {
                    userAdapter.removeUser(it)
                    redAdapter.addUser(it)
                    return
                }
            }
        }

        blueUsersList.layoutManager = WrapContentLinearLayoutManager(blueUsersList.context, RecyclerView.HORIZONTAL, false)
        blueUsersList.adapter = blueAdapter
        // Same move rules as the red handler, applied between the pool and the blue team.
        blueAdapter.onItemClickListener = object : BaseRecyAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseRecyAdapter<Any, RecyclerView.ViewHolder>, view: View, position: Int) {
                val info = blueAdapter.getItem(position)
                if (info != null) {
                    blueAdapter.removeAt(position)
                    userAdapter.addUser(info)
                    return
                }
                userAdapter.getItem(userAdapter.selectedPosition)?.let {
                    userAdapter.removeUser(it)
                    blueAdapter.addUser(it)
                    return
                }
            }
        }

        usersList.adapter = userAdapter
        usersList.layoutManager = WrapContentLinearLayoutManager(
            blueUsersList.context,
            RecyclerView.HORIZONTAL,
            false
        )

        // The pool is refilled from the seat users each time the view is created, with empty
        // (null) seats dropped.
        val list = KRoomCore.get().seatUsers.filterNotNull()
        userAdapter.setNewData(list)
    }

    /**
     * Created at construction, so they already exist when onViewCreated uses them. Red and blue
     * differ only in the drawable passed in.
     */
    val redAdapter = PkGroupUserAdapter(R.drawable.kroom_group_add_user_red)
    val blueAdapter = PkGroupUserAdapter(R.drawable.kroom_group_add_user_blue)
    val userAdapter = PkUserAdapter()
}
