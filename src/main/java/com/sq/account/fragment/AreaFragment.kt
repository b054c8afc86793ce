/*
 * Lets the user pick a country and an area on two linked wheels and submits the choice through
 * CompleteInfoViewModel. Becoming visible asks the view model for the saved selection and both
 * lists. The countryAreaResult observer then fills the wheels, positions them on the saved ids and
 * installs the wheel listeners, while areaListMap supplies new areas after the country wheel
 * moves. The ids kept in fields are shared by those listeners and by the confirm button. A null
 * result opens a retry dialog, but only while the fragment is visible to the user.
 */
package com.sq.account.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import com.km.base.ui.BaseViewModelFragment
import com.km.live.R
import com.sq.account.adapter.CityAdapter
import com.sq.account.adapter.ProvinceAdapter
import com.sq.account.entity.AreaInfo
import com.sq.account.entity.CountryAreaRes
import com.sq.account.viewmodel.CompleteInfoViewModel
import com.sq.image.ImageLoader
import com.sq.view.wheel.WheelView
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.views.RcConfirmDialog
import com.quavovo.hsing.views.RcDialog

class AreaFragment : BaseViewModelFragment<CompleteInfoViewModel>() {
    private lateinit var mRootView: View
    private lateinit var ivImage: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvTitleSub: TextView
    private lateinit var wheelViewProvince: WheelView
    private lateinit var wheelViewCity: WheelView
    private lateinit var ivChoose: ImageView

    /**
     * The original ids hold the last countryAreaResult values, and countryId and areaId follow the
     * wheels; comparing the two pairs decides whether ivChoose is selected.
     */
    private var originalCountryId = 0
    private var countryId = 0
    private var originalAreaId = 0
    private var areaId = 0
    /**
     * Copied from the result; while it is 0, ivChoose stays selected even if the wheels match the
     * saved ids.
     */
    private var type = 0

    private val provinceAdapter = ProvinceAdapter()
    private val cityAdapter = CityAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mRootView = inflater.inflate(R.layout.account_fragment_area, container, false)
        ivImage = mRootView.findViewById(R.id.ivImage)
        tvTitle = mRootView.findViewById(R.id.tvTitle)
        tvTitleSub = mRootView.findViewById(R.id.tvTitleSub)
        wheelViewProvince = mRootView.findViewById(R.id.wheelViewProvince)
        wheelViewCity = mRootView.findViewById(R.id.wheelViewCity)
        ivChoose = mRootView.findViewById(R.id.ivChoose)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvTitle.text = HSingApplication.getStringRes(R.string.account_place_of_residence)
        tvTitleSub.text = HSingApplication.getStringRes(R.string.account_place_of_residence_desc)
        ImageLoader.getInstance().displayImage(R.drawable.pair_guide_area, ivImage)

        //选中
        ivChoose.setOnClickListener {
            // An unselected ivChoose sends no ids and only posts false to updateResult.
            if (ivChoose.isSelected) {
                val viewModel = viewModel as CompleteInfoViewModel
                viewModel.updateUserCountry(countryId, areaId)
            } else {
                (viewModel as CompleteInfoViewModel).updateResult.value = false
            }
        }

        wheelViewProvince.setAdapter(provinceAdapter)
        wheelViewCity.setAdapter(cityAdapter)

        (viewModel as CompleteInfoViewModel).areaListMap.observe(this, Observer {
            // Only the list for the current countryId is applied, so a list for another country is
            // ignored; the first area then becomes areaId, replacing the 0 set when the country
            // wheel moved.
            it?.get(countryId)?.let { list ->
                cityAdapter.setDatas(list)
                if (!cityAdapter.datas.isNullOrEmpty()) {
                    areaId = cityAdapter.getArea(0).area_id
                }
            }
        })
        (viewModel as CompleteInfoViewModel).countryAreaResult.observe(this, Observer { res: CountryAreaRes? ->
            if (res == null) {
                // Without this check a failed load would also raise the dialog while the fragment
                // is not shown.
                if (userVisibleHint) {
                    RcConfirmDialog(activity).apply {
                        message = Utils.nonNull(HSingApplication.getStringRes(R.string.network_try_again))
                        positiveText = HSingApplication.getStringRes(R.string.try_again)
                        positiveListener = GTDialogInterface.OnClickListener { dialog: RcDialog, _: Int ->
                            dialog.dismiss()
                            val viewModel = viewModel as CompleteInfoViewModel
                            viewModel.getCountryAreaSelect()
                        }
                        negativeText = HSingApplication.getStringRes(R.string.jump_over)
                        negativeListener = GTDialogInterface.OnClickListener { dialog: RcDialog, _: Int ->
                            dialog.dismiss()
                            (viewModel as CompleteInfoViewModel).updateResult.value = false
                        }
                        show()
                    }
                }
            }
            // A result overwrites both id pairs, so any unsent wheel choice is discarded each time
            // the lists are reloaded.
            res?.let {
                val completeInfoViewModel: CompleteInfoViewModel =
                        (viewModel as CompleteInfoViewModel)

                originalCountryId = it.country_id
                countryId = it.country_id
                originalAreaId = it.area_id
                areaId = it.area_id

                type = res.type

                provinceAdapter.setDatas(it.country_list)
                cityAdapter.setDatas(it.area_list)

                // Example: type 1, saved country 5 and area 12, wheels untouched gives equal ids
                // and an unselected button; moving the area wheel to id 13 makes areaId differ and
                // selects it.
                ivChoose.isSelected = type == 0 || originalCountryId != countryId || originalAreaId != areaId
                // indexOf gives -1 when no equal AreaInfo exists; the checks below clamp that to 0
                // so each wheel starts on its first item.
                var countryIndex = it.country_list.indexOf(AreaInfo(originalCountryId, ""))
                var areaIndex = it.area_list.indexOf(AreaInfo(originalAreaId, ""))
                if (countryIndex < 0) {
                    countryIndex = 0
                }
                if (areaIndex < 0) {
                    areaIndex = 0
                }
                wheelViewProvince.currentItem = countryIndex
                wheelViewCity.currentItem = areaIndex

                // The listener reads country_list from this result, not from the adapter. Moving
                // the country resets areaId to 0 and empties the area wheel until areaListMap
                // answers getAreaSelect, so with a nonzero saved area the button becomes selected
                // at once.
                wheelViewProvince.setOnItemSelectedListener(WheelView.OnItemSelectedListener { _: WheelView, index: Int ->
                    areaId = 0
                    countryId = it.country_list[index].area_id

                    cityAdapter.setDatas(mutableListOf())

                    completeInfoViewModel.getAreaSelect(countryId)
                    ivChoose.isSelected = type == 0 || originalCountryId != countryId || originalAreaId != areaId
                })
                wheelViewCity.setOnItemSelectedListener(WheelView.OnItemSelectedListener { _: WheelView, index: Int ->
                    areaId = cityAdapter.getArea(index).area_id
                    ivChoose.isSelected = type == 0 || originalCountryId != countryId || originalAreaId != areaId
                })
            }
        })
    }

    /**
     * Every time the fragment becomes visible it reloads, which reruns the countryAreaResult
     * observer and resets both wheels.
     */
    override fun onVisibilityChanged(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            val viewModel = viewModel as CompleteInfoViewModel
            viewModel.getCountryAreaSelect()
        }
    }

    override fun createViewModel(): CompleteInfoViewModel {
        return ViewModelUtils.obtainViewModelDefault(this, CompleteInfoViewModel::class.java)
    }

}
