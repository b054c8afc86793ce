/*
 * A bottom dialog that lets the user pick a theme type for draw-and-guess mode. selectedType
 * starts from the room's guess_type and is shared by the adapter callback and the confirm button.
 * The theme list arrives asynchronously from a "drawGuess.getTypes" request. When it does, the
 * adapter items are replaced and refreshSelection runs again to mark the room's current type.
 * Confirming with a type chosen sends a report click, a charm config update and the new mode, then
 * dismisses.
 */
package com.km.kroom.ui.fragment

import JNI.pack.KRoomJNI
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.km.live.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.RoomModeDrawAdapter
import com.quavovo.hsing.fragment.BaseBottomDialogFrament
import com.quavovo.hsing.model.RoomModeDrawItem
import com.quavovo.hsing.utils.KRoomManager
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.gson.JsonParser
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import okhttp3.Response

class ModeDrawFragment : BaseBottomDialogFrament(), RoomModeDrawAdapter.RoomGuessTypeClickListener {
    lateinit var tvDrawResetCounter: TextView
    lateinit var tvAction: TextView
    lateinit var tvMoodDrawSelectTip: TextView
    lateinit var rvDrawThemeList: RecyclerView
    /**
     * -1 means no type is chosen, and confirm ignores taps while it holds that value.
     */
    var selectedType = -1
    lateinit var modeDrawAdapter: RoomModeDrawAdapter

    override fun isCancelableOnTouchOutside(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.kroom_fragment_mode_draw, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvMoodDrawSelectTip = view.findViewById(R.id.tv_mood_draw_select_tip)!!
        rvDrawThemeList = view.findViewById(R.id.rv_draw_theme_list)!!
        tvDrawResetCounter = view.findViewById(R.id.tvDrawResetCounter)!!
        val llDraw: LinearLayout = view.findViewById(R.id.ll_draw)!!
        tvAction = view.findViewById(R.id.tvAction)!!
        tvAction.text = HSingApplication.getStringRes(R.string.confirm_change)
        tvAction.setOnClickListener {
			// With no type chosen the tap does nothing and the dialog stays open.
			if(selectedType!=-1){
				ReportUtil.recordClick(261)
				KRoomJNI.setRoomCharmConfig(0,1,"")
				KRoomManager.getInstance().setDrawGuessMode(KRoomJNI.fetchRoomInfo().roomId,selectedType,true)
				dismissAllowingStateLoss()
			}
		}
        tvMoodDrawSelectTip.text = HSingApplication.getStringRes(R.string.mood_draw_select_tip)
		tvDrawResetCounter.text = HSingApplication.getStringRes(R.string.draw_off_counter)
		rvDrawThemeList.layoutManager = GridLayoutManager(HSingApplication.getInstance(), 2)
		modeDrawAdapter = RoomModeDrawAdapter()
		modeDrawAdapter.clickListener = this
		rvDrawThemeList.adapter = modeDrawAdapter
		// The adapter is still empty at this point, so this call only loads selectedType from the
		// room. The items get marked after the request returns.
		refreshSelection()
        val map = HashMap<String, Any>()
        map["action"] = "drawGuess.getTypes"
        map["token"] = HSingApplication.getInstance().token
        HttpsUtils.request(map, object : OnHttpsListener<BaseRes<List<RoomModeDrawItem>>>() {
            override fun onFailure(group: Int, errCode: String?, what: Int, tag: Any?) {

            }

            // Replacing the items and calling refreshSelection resets the choice to the room's
            // current type. Any pick the user made before the list arrived is overwritten.
            override fun onResult(group: Int, baseRes: BaseRes<List<RoomModeDrawItem>>?, what: Int, tag: Any?) {
				if(baseRes != null && baseRes.response_data != null){
					 modeDrawAdapter.items.clear()
					modeDrawAdapter.items.addAll(baseRes.response_data)
					 modeDrawAdapter.notifyDataSetChanged()
					refreshSelection()
				}
            }

            @Throws(Exception::class)
            override fun onTransformRes(response: Response?, isHttps: Boolean): BaseRes<List<RoomModeDrawItem>>? {
                // The body is first read as a generic map because the type list is nested under
                // response_data's "typeList" key rather than being response_data itself.
                val item = JsonParser.fromJson<Any>(JsonReader(response!!.body!!.charStream()), object : TypeToken<BaseRes<Map<String, Any>>>() {}.type) as BaseRes<Map<String, Any>>?
                response.close()
                if (item != null) {
                    val res = BaseRes<List<RoomModeDrawItem>>()
                    res.response_status = item.response_status
                    // On a failed status, the returned result keeps that status but has no
                    // response_data, so onResult skips the update.
                    if (item.isSuccess()) {
                        // The "typeList" value is serialized back to JSON and parsed again to turn
                        // the generic maps into RoomModeDrawItem objects.
                        val list = JsonParser.toJson(item.response_data["typeList"])
                        res.response_data = JsonParser.fromJson(list, object : TypeToken<List<RoomModeDrawItem?>?>() {}.type)
                    }
                    return res
                }
                // Thrown when the body parses to null, so no result object reaches onResult.
                throw RuntimeException("do not onTransform")
            }
        })
    }

    /**
     * Adapter callback. Marks only the item whose type equals the tapped type, so at most one
     * entry shows as selected when types are unique.
     */
    override fun onTypeSelected(type: Int) {
        selectedType = type
		for(i in modeDrawAdapter.items.indices){
			(modeDrawAdapter.items.get(i) as RoomModeDrawItem).isSelect = ((modeDrawAdapter.items.get(i) as RoomModeDrawItem).type == selectedType)
		}
		 modeDrawAdapter.notifyDataSetChanged()
    }

	/**
	 * Copies the room's guess_type into selectedType and marks the matching item. It runs once
	 * before the list loads and again after it arrives.
	 */
	fun refreshSelection() {
		val propers = KRoomJNI.fetchRoomInfo().propers
		selectedType = propers.guess_type
		for(i in modeDrawAdapter.items.indices) {
			(modeDrawAdapter.items[i] as RoomModeDrawItem).isSelect = (modeDrawAdapter.items[i] as RoomModeDrawItem).getType() == selectedType
		}
		modeDrawAdapter.notifyDataSetChanged()
	}

	companion object {
    }
}
