package com.sq.account.adapter

import com.sq.account.entity.AreaInfo
import com.sq.view.wheel.WheelView

/**
 * Read-only wheel source; callers fill datas directly, and no change notice is sent here.
 */
class ProvinceAdapter :WheelView.WheelAdapter<String>(){
    val datas= mutableListOf<AreaInfo>()
    override fun getText(position: Int): String {
        return datas[position].area_name
    }

    override fun getCount(): Int {
        return datas.size
    }
}
