package com.sq.account.adapter

import com.sq.account.entity.AreaInfo
import com.sq.view.wheel.WheelView

/**
 * Wheel source of countries; setDatas replaces the list and redraws the wheel.
 */
class ProvinceAdapter :WheelView.WheelAdapter(){
    val datas= mutableListOf<AreaInfo>()
    override fun getText(position: Int): String {
        return datas[position].area_name
    }

    override fun getCount(): Int {
        return datas.size
    }

    fun setDatas(countries: Collection<AreaInfo>) {
        datas.clear()
        datas.addAll(countries)
        observer?.onChanged()
    }
}
