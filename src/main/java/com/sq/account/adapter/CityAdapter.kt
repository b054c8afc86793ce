/*
 * Feeds area names to a WheelView; setDatas replaces the list and then notifies the wheel's
 * observer so it redraws.
 */
package com.sq.account.adapter

import com.sq.account.entity.AreaInfo
import com.sq.view.wheel.WheelView

class CityAdapter : WheelView.WheelAdapter() {
    val datas = mutableListOf<AreaInfo>()

    override fun getText(position: Int): String {
        return datas[position].area_name
    }

    override fun getCount(): Int {
        return datas.size
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the current list.
     */
    fun getArea(position: Int): AreaInfo {
        return datas[position]
    }

    fun setDatas(cities: Collection<AreaInfo>) {
        datas.clear()
        datas.addAll(cities)
        synchronized(this){
            observer?.onChanged()
        }
    }
}
