/*
 * Shows and edits the user's call-matching preferences. When the screen opens, talk.getMatchConfig
 * loads a config, and its fields set the selected state of the voice pairing, voice call and cupid
 * toggles and the video-call description. The voice pairing and voice call toggles each send
 * talk.setMatchConfig with all of match, call and video: the toggled value comes from the click
 * and the other two from the cached matchConfig, which changes only after a successful reply. The
 * cupid toggle uses a separate action and is flipped locally from the reply. While matchConfig is
 * null, a click on any text toggle starts a reload, and a click on the video row does nothing.
 */
package com.quavovo.hsing.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.km.live.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.fragment.VideoSettingFragment
import com.quavovo.hsing.model.MatchConfig
import com.quavovo.hsing.utils.ToolBarUtil
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.RcProgressDialog

class SettingCallActivity: BasicActivity() {
    lateinit var videoCall: TextView
    lateinit var videoCallDes: TextView
    lateinit var acceptCupid: TextView
    lateinit var acceptVoicePairing: TextView
    lateinit var acceptVoiceCalls: TextView

    /**
     * Cached server config, null until loadMatchConfig succeeds; each click handler checks it to
     * choose between reloading and sending a change.
     */
    private var matchConfig: MatchConfig? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_call)

        ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.call_opt, navigationClickListener)

        videoCallDes = findViewById(R.id.tvVideoCallDes)
        videoCall = findViewById(R.id.tvVideoCall)
        videoCall.text = HSingApplication.getStringRes(R.string.accept_video)
        // The video picker opens only once a config is loaded. The chosen option's desc becomes
        // the row text and its id is stored in matchConfig.video, which later setMatchConfig
        // requests send; no request is made here.
        findViewById<View>(R.id.llVideoCall).setOnClickListener { _ ->
            matchConfig?.let { config ->
                VideoSettingFragment.newInstance(config) {
                    videoCallDes.text = it.desc
                    matchConfig!!.video = it.id
                }.show(supportFragmentManager, "video")
            }
        }

        acceptCupid = findViewById(R.id.tv_accept_cupid)
        acceptCupid.text = HSingApplication.getStringRes(R.string.accept_cupid)
        acceptCupid.setOnClickListener {
            if (matchConfig == null) {
                loadMatchConfig()
            } else {
                RcProgressDialog.show(this)
                val map = HashMap<String, Any>()
                map.put("token", HSingApplication.getInstance().getToken())
                map["uid"] = HSingApplication.getInstance().getUid()
                // The request carries no target state, so the new selection comes from inverting
                // the current one.
                map["action"] = "Action/Accost.setCupidBlacklist"
                HttpsUtils.request(map, object : OnHttpsListener<BaseRes<Int>>() {
                    override fun onResult(code: Int, data: BaseRes<Int>?, extra: Int, extra1: Any?) {
                        // The dialog is dismissed first on both the result and failure paths, so a
                        // rejected reply still clears it.
                        RcProgressDialog.dismiss()
                        val res = data as BaseRes<Int>?
                        if (code != 200 || !res!!.isSuccess()) return
                        // The server confirms the change, so flip the current state
                        if (res.response_data as Int > 0) {
                            acceptCupid.isSelected = !acceptCupid.isSelected
                        }
                    }

                    override fun onFailure(code: Int, message: String?, extra: Int, data: Any?) {
                        RcProgressDialog.dismiss()
                    }
                })
            }
        }

        acceptVoicePairing = findViewById(R.id.tv_accept_voice_pairing)
        acceptVoicePairing.text = HSingApplication.getStringRes(R.string.accept_voice_pairing)
        acceptVoicePairing.setOnClickListener {
            // The target state is captured at click time, e.g. an unselected toggle gives
            // nextState true and sends match = 1; the view changes only after the server accepts.
            val next = !it.isSelected
            val nextState = next
            val nextValue = if (next) 1 else 0
            if (matchConfig == null) {
                loadMatchConfig()
            } else {
                RcProgressDialog.show(this)
                val map = HashMap<String, Any>()
                map.put("token", HSingApplication.getInstance().getToken())
                map["uid"] = HSingApplication.getInstance().getUid()
                map["action"] = "talk.setMatchConfig"
                map["match"] = nextValue
                // call and video are resent from the cache so this update carries their current
                // values; 0 is sent when a cached value is null.
                map["call"] = matchConfig?.call?:0
                map["video"] = matchConfig?.video?:0
                HttpsUtils.request(map, object : OnHttpsListener<BaseRes<Any>>() {
                    override fun onResult(code: Int, data: BaseRes<Any>?, extra: Int, extra1: Any?) {
                        RcProgressDialog.dismiss()
                        val res = data as BaseRes<Any>?
                        if (code != 200 || !res!!.isSuccess()) return
                        acceptVoicePairing.isSelected = nextState
                        // Keeping the cache in step matters because the voice call toggle resends
                        // match from it.
                        matchConfig?.match = if (nextState) 1 else 0
                    }

                    override fun onFailure(code: Int, message: String?, extra: Int, data: Any?) {
                        RcProgressDialog.dismiss()
                    }
                })
            }
        }

        acceptVoiceCalls = findViewById(R.id.tv_accept_voice_calls)
        acceptVoiceCalls.text = HSingApplication.getStringRes(R.string.accept_voice_calls)
        acceptVoiceCalls.setOnClickListener {
            // Mirrors the voice pairing handler with call and match swapped; nextState true sends
            // call = 1 and resends the cached match.
            val next = !it.isSelected
            val nextState = next
            val nextValue = if (next) 1 else 0
            if (matchConfig == null) {
                loadMatchConfig()
            } else {
                RcProgressDialog.show(this)
                val map = HashMap<String, Any>()
                map.put("token", HSingApplication.getInstance().getToken())
                map["uid"] = HSingApplication.getInstance().getUid()
                map["action"] = "talk.setMatchConfig"
                map["call"] = nextValue
                map["match"] = matchConfig?.match?:0
                map["video"] = matchConfig?.video?:0
                HttpsUtils.request(map, object : OnHttpsListener<BaseRes<Any>>() {
                    override fun onResult(code: Int, data: BaseRes<Any>?, extra: Int, extra1: Any?) {
                        RcProgressDialog.dismiss()
                        val res = data as BaseRes<Any>?
                        if (code != 200 || !res!!.isSuccess()) return
                        acceptVoiceCalls.isSelected = nextState
                        // Updates the cache so a later voice pairing change resends the new call
                        // value.
                        matchConfig?.call = if (nextState) 1 else 0
                    }

                    override fun onFailure(code: Int, message: String?, extra: Int, data: Any?) {
                        RcProgressDialog.dismiss()
                    }
                })
            }
        }

        // Initial load; until it succeeds, the toggles reload instead of changing anything.
        loadMatchConfig()
    }

    fun loadMatchConfig() {
        // Fetches the config, caches it and syncs every control from it; a non-200 code returns
        // early and leaves matchConfig as it was.
        RcProgressDialog.show(this)
        val map = HashMap<String, Any>()
        map.put("token", HSingApplication.getInstance().getToken())
        map["uid"] = HSingApplication.getInstance().getUid()
        map["action"] = "talk.getMatchConfig"
        HttpsUtils.request(map, object : OnHttpsListener<BaseRes<MatchConfig>>() {
            override fun onResult(code: Int, data: BaseRes<MatchConfig>?, extra: Int, extra1: Any?) {
                RcProgressDialog.dismiss()
                val res = data as BaseRes<MatchConfig>?
                if (code != 200 || !res!!.isSuccess()) return
                val config = res.response_data as MatchConfig?
                matchConfig = config
                // A toggle is selected only when its field is exactly 1; any other value, such as
                // 0 or 2, shows it unselected.
                acceptVoicePairing.isSelected = config!!.match == 1
                acceptVoiceCalls.isSelected = config.call == 1
                acceptCupid.isSelected = config.cupid == 1
                // video 0 maps to call_close, 1 to call_only_friends, and any other value, e.g. 2,
                // to call_all.
                val des = when (config.video) {
                    0 -> R.string.call_close
                    1 -> R.string.call_only_friends
                    else -> R.string.call_all
                }
                videoCallDes.text = HSingApplication.getStringRes(des)
            }

            override fun onFailure(code: Int, message: String?, extra: Int, data: Any?) {
                RcProgressDialog.dismiss()
            }
        })
    }
}
