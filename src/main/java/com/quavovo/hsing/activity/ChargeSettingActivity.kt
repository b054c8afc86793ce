/*
 * Shows the user's current prices for messages, voice calls and video calls, and lets them open an
 * editor for each one. onCreate sets the labels and subscribes to the view model's
 * allowChatCoinsLiveData, then asks the view model to load the config. Each value it emits
 * rewrites the three price texts. Taps read the latest value of that same live data, so a tap
 * before the first load finishes does nothing. An editor opens only when that price's allow-update
 * flag equals 1.
 */
package com.quavovo.hsing.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.km.live.R
import com.sq.viewmodel.ChargeSettingViewMode
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.fragment.ChargeSettingFragment
import com.quavovo.hsing.utils.Utils

/**
 * The activity handles clicks itself, and the three row layouts share this one listener.
 */
class ChargeSettingActivity : BasicActivity(), View.OnClickListener {
    private val viewModel by lazy {
        ViewModelUtils.obtainViewModelDefault(this, ChargeSettingViewMode::class.java)
    }
    /**
     * The views are looked up lazily, so none of them may be read before setContentView runs in
     * onCreate.
     */
    private val videoCallLayout by lazy {
        findViewById<LinearLayout>(R.id.llVideoCall)
    }
    private val videoCallText by lazy {
        findViewById<TextView>(R.id.tvVideoCall)
    }
    private val videoCallChargeText by lazy {
        findViewById<TextView>(R.id.tvVideoCallCharge)
    }
    private val msgLayout by lazy {
        findViewById<LinearLayout>(R.id.llMsg)
    }
    private val msgText by lazy {
        findViewById<TextView>(R.id.tvMsg)
    }
    private val msgChargeText by lazy {
        findViewById<TextView>(R.id.tvMsgCharge)
    }
    private val callLayout by lazy {
        findViewById<LinearLayout>(R.id.llCall)
    }
    private val callText by lazy {
        findViewById<TextView>(R.id.tvCall)
    }
    private val callChargeText by lazy {
        findViewById<TextView>(R.id.tvCallCharge)
    }
    private val descText by lazy {
        findViewById<TextView>(R.id.tvDesc)
    }
    private val descTitleText by lazy {
        findViewById<TextView>(R.id.tvDescTitle)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charge_setting)
        initTitle(R.string.charge_settings, true)
        msgLayout.setOnClickListener(this)
        callLayout.setOnClickListener(this)
        videoCallLayout.setOnClickListener(this)
        msgText.text = HSingApplication.getStringRes(R.string.msg_price)
        callText.text = HSingApplication.getStringRes(R.string.call_price)
        videoCallText.text = HSingApplication.getStringRes(R.string.call_video_price)
        descTitleText.text = HSingApplication.getStringRes(R.string.price_setting_desc_title)
        descText.text = HSingApplication.getStringRes(R.string.price_setting_desc)
        // The observer is attached before getAllowChatCoinsCfg is called, so it sees the value
        // that call produces. A null emission is ignored and the earlier texts stay on screen.
        viewModel.allowChatCoinsLiveData.observe(this, Observer { res ->
            if (res!=null){
                // Fall back to a default price when no current or configured price exists
                msgChargeText.text = Utils.formatString(
                        HSingApplication.getStringRes(R.string.num_price_item),
                        res.curImId?.coins
                                ?: if (res.im.isNullOrEmpty()) 20 else res.im.first().coins)
                // Voice uses the same order of choices: curVoiceId's coins first, then the first
                // voice entry's coins, then 80. For example, with curVoiceId null and voice
                // holding entries of 50 and 100 coins, 50 is formatted into num_price_time.
                callChargeText.text = Utils.formatString(
                        HSingApplication.getStringRes(R.string.num_price_time),
                        res.curVoiceId?.coins
                                ?: if (res.voice.isNullOrEmpty()) 80 else res.voice.first().coins)
                // Video follows the same order, with 200 as the last fallback when curVideoId is
                // null and video is null or empty.
                videoCallChargeText.text = Utils.formatString(
                        HSingApplication.getStringRes(R.string.num_price_time),
                        res.curVideoId?.coins
                                ?: if (res.video.isNullOrEmpty()) 200 else res.video.first().coins)
            }
        })
        viewModel.getAllowChatCoinsCfg()
    }

    /**
     * This works from the cached value and does not reload. If nothing has arrived yet, the click
     * is dropped without feedback.
     */
    override fun onClick(view: View) {
        viewModel.allowChatCoinsLiveData.value?.also { res ->
            // A price may only be changed when the server allows an update
            when (view.id) {
                R.id.llCall -> {
                    if (res.voiceAllowUpdate==1){
                        // The voice row passes 1 to the fragment, the message row passes 0 and the
                        // video row passes 2. Each is shown under its own tag.
                        ChargeSettingFragment.newInstance(1)
                                .show(supportFragmentManager, "call")
                    }else{
                        // Any flag value other than 1, including 0 or an unexpected number, shows
                        // the less_than_24_hours message instead of the editor.
                        showMessageRes(R.string.less_than_24_hours)
                    }
                }
                R.id.llMsg -> {
                    if (res.imAllowUpdate==1){
                        ChargeSettingFragment.newInstance(0)
                                .show(supportFragmentManager, "msg")
                    }else{
                        showMessageRes(R.string.less_than_24_hours)
                    }
                }
                R.id.llVideoCall -> {
                    if (res.videoAllowUpdate==1){
                        ChargeSettingFragment.newInstance(2)
                                .show(supportFragmentManager, "call_video")
                    }else{
                        showMessageRes(R.string.less_than_24_hours)
                    }
                }
            }
        }
    }

    companion object
}
