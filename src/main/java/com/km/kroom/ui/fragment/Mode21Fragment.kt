/*
 * A bottom dialog that sets up the blackjack room mode, with an optional bet in chips and, in
 * score-type-1 rooms, an option to reset the counter. The bet amount is kept in chips. It starts
 * from the room's current zhuma value and changes in steps of 10 through onClick. The bet toggle
 * and the minus button's enabled state are kept in step with it. Confirming passes the amount to
 * KRoomManager, or 0 if the bet toggle is off, then closes the dialog.
 */
package com.km.kroom.ui.fragment

import JNI.pack.KRoomJNI
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.km.kroom.KRoomCore
import com.km.live.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.fragment.BaseBottomDialogFrament
import com.quavovo.hsing.utils.KRoomManager
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.Utils

class Mode21Fragment : BaseBottomDialogFrament(), View.OnClickListener {
    lateinit var tvAction: TextView
    lateinit var rlCalulator: RelativeLayout
    lateinit var ivCalulator: ImageView
    lateinit var tvCalulator: TextView
    lateinit var tvChips: TextView
    lateinit var btnChipsAdd: ImageView
    lateinit var tvChipsCount: TextView
    lateinit var btnChipsLuss: ImageView
    /**
     * Bet amount in coins, shown in tvChipsCount; it is sent only while ivGameConfigBet is
     * selected.
     */
    var chips = 0
    lateinit var tvGameConfigBet1: TextView
    lateinit var tvGameConfigBet2: TextView
    lateinit var ivGameConfigBet: ImageView
    lateinit var tvGameConfig2: TextView

    override fun isCancelableOnTouchOutside(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.kroom_fragment_mode_21, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvGameConfig2 = view.findViewById(R.id.tv_game_config2)!!
        tvGameConfigBet1 = view.findViewById(R.id.tv_game_config_bet1)!!
        tvGameConfigBet2 = view.findViewById(R.id.tv_game_config_bet2)!!
        ivGameConfigBet = view.findViewById(R.id.iv_game_config_bet)!!
        val rlBet: RelativeLayout = view.findViewById(R.id.rl_bet)!!
        btnChipsLuss = view.findViewById(R.id.btn_chips_luss)!!
        tvChipsCount = view.findViewById(R.id.tv_chips_count)!!
        btnChipsAdd = view.findViewById(R.id.btn_chips_add)!!
        tvChips = view.findViewById(R.id.tv_chips)!!
        val rlChips: RelativeLayout = view.findViewById(R.id.rlChips)!!
        val rlModeBlackJack: RelativeLayout = view.findViewById(R.id.rl_mode_black_jack)!!
        tvCalulator = view.findViewById(R.id.tvCalulator)!!;ivCalulator = view.findViewById(R.id.ivCalulator)!!;rlCalulator = view.findViewById(R.id.rlCalulator)!!
        tvAction = view.findViewById(R.id.tvAction)!!
        // The counter reset row appears only when the room's score type is 1, and the confirm
        // handler checks this visibility before acting on its checkbox.
        rlCalulator.visibility = if(KRoomCore.getInstance().roomScoreType ==1) View.VISIBLE else View.GONE
        tvCalulator.text = HSingApplication.getStringRes(R.string.reset_counter_tips)
        tvAction.text = HSingApplication.getStringRes(R.string.confirm_change)
        // Confirming first applies the counter reset, if that row is shown and ticked, and then
        // the blackjack mode. For example, with the bet toggle off, setBlackJackMode gets 0
        // whatever chips holds.
        tvAction.setOnClickListener {
			if(rlCalulator.visibility == View.VISIBLE){
				if (ivCalulator.isSelected){
					KRoomJNI.setRoomCharmConfig(1,1,"")
					ReportUtil.recordClick(549)
				}
			}
            KRoomManager.getInstance().setBlackJackMode(KRoomJNI.fetchRoomInfo().roomId,if (ivGameConfigBet.isSelected) chips else 0,true)
			dismissAllowingStateLoss()
		}
		// ivCalulator works as a checkbox through its selected state, which the confirm handler
		// reads.
		ivCalulator.setOnClickListener {
			it.isSelected = !it.isSelected
		}

		// fall back to 80% when no room info is available
		var percent = 80
		val kRoomInfo = KRoomJNI.fetchRoomInfo()
		if (kRoomInfo != null) {
			percent = kRoomInfo.propers.percent
		}
		tvGameConfigBet2.text = Utils.formatString(HSingApplication.getStringRes(R.string.chips_tips3), "$percent%")
		tvChips.text = HSingApplication.getStringRes(R.string.chips_count)

		tvGameConfig2.text = HSingApplication.getStringRes(R.string.game_config)
		tvGameConfigBet1.text = HSingApplication.getStringRes(R.string.chips_tips1)
		ivGameConfigBet.setOnClickListener(this)
		btnChipsLuss.setOnClickListener(this)
		btnChipsAdd.setOnClickListener(this)
		// Loads the current bet from the room so the dialog opens with the active configuration. A
		// zhuma of 0 leaves the bet toggle unselected.
		chips = KRoomJNI.fetchRoomInfo().propers.zhuma
		// Minus is only enabled above 10. For example, a bet of 20 enables it, and after one step
		// down to 10 it is disabled again.
		btnChipsLuss.isEnabled = chips > 10
		tvChipsCount.text = Utils.formatString(HSingApplication.getStringRes(R.string.d_coin), chips)
		ivGameConfigBet.isSelected = chips > 0
	}

	override fun onClick(v: View) {
		when (v.id) {
			R.id.iv_game_config_bet -> {
				v.isSelected = !v.isSelected
				// Turning the bet on raises any amount below 10 to 10, so 0 becomes 10 while 30
				// stays 30; turning it off resets chips to 0.
				chips = if (v.isSelected) if (chips < 10) 10 else chips else 0
				tvChipsCount.text = Utils.formatString(HSingApplication.getStringRes(R.string.d_coin), chips)
				btnChipsLuss.isEnabled = chips > 10
			}
			R.id.btn_chips_add -> {
				// No upper bound is applied here; each tap adds 10.
				chips += 10
				tvChipsCount.text = Utils.formatString(HSingApplication.getStringRes(R.string.d_coin), chips)
				btnChipsLuss.isEnabled = chips > 10
			}
			R.id.btn_chips_luss -> {
				// This is reachable only while the button is enabled, so chips is above 10 before
				// the subtraction.
				chips -= 10
				btnChipsLuss.isEnabled = chips > 10
				tvChipsCount.text = Utils.formatString(HSingApplication.getStringRes(R.string.d_coin), chips)
			}
			else -> {
			}
		}
	}

	companion object {
    }
}
