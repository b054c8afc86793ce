/*
 * Shows the rings passed in the fragment arguments as a vertical list and lets the user tap the
 * action view of a ring to ask the presenter to use it. The view holds an EventBus subscription to
 * event id -623 from onCreateView until onDestroyView. When a matching event carries a RingInfo,
 * the used flags of all rows are recomputed. onCreateView must run before onViewCreated, because
 * it assigns the lateinit recyclerView that onViewCreated configures.
 */
package com.sq.cp.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.km.base.ui.BaseMVPFragment
import com.km.base.ui.IPresenter
import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.cp.contract.RingPresenter
import com.sq.cp.entity.RingInfo
import com.sq.cp.ui.adapter.RingAdapter
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.views.LoadingDialogView
import com.quavovo.hsing.views.NoDataView2

class RingFragment : BaseMVPFragment<RingPresenter>(), EventBus.EventSubscriber {

    val adapter = RingAdapter()

    lateinit var rootView: View
    lateinit var recyclerView: RecyclerView

    override fun onEvent(event: EventBus.Event?) {
        // The `is RingInfo` test here is what makes the casts in the loop below safe.
        if (event == null || event.eventId != -623 || event.data !is RingInfo)
        {
            return
        }
        // Only the ring that was just put on is marked as used
        adapter?.data?.forEach {
            // Rows are matched by gid. With rows of gid 1, 2 and 3 and an event for gid 2, the
            // used flags become 0, 1 and 0.
            if (it.gid == (event.data as RingInfo).gid) {
                it.used = 1
            } else {
                it.used = 0
            }

        }
        // A full refresh is used because any number of rows can change their flag.
        adapter?.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.layout_recyclerview, container, false)
        // Paired with the unsubscribe in onDestroyView, so events reach only a fragment whose view
        // exists.
        EventBus.getInstance().subscribe(this, -623)
        val  noDataView: NoDataView2 = rootView.findViewById(R.id.noDataView)
        val loadingDialogView: LoadingDialogView = rootView.findViewById(R.id.loadingView)
        recyclerView = rootView.findViewById(R.id.recyclerview)
        return rootView
    }

    override fun onDestroyView() {
        EventBus.getInstance().unsubscribe(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager  = LinearLayoutManager(activity)
        recyclerView.adapter = adapter

        // If there are no arguments or no "ring_box" list, the adapter keeps whatever data it
        // already holds.
        val list = arguments?.getParcelableArrayList<RingInfo>("ring_box")
        if (list != null) {
            adapter?.setData(list)

        }

        adapter?.onItemClickListener = object : BaseRecyAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseRecyAdapter<*, *>?, view: View?, position: Int) {
                // Only clicks on the tvAction view do anything. `view!!` throws if the adapter
                // reports a click with a null view.
                when(view!!.id) {
                    R.id.tvAction -> {
                        val info = this@RingFragment.adapter?.getItem(position) as RingInfo? ?: return
                        // A ring already in use sends no request.
                        if (info.used == 1) {
                            return
                        }
                        // Nothing is changed locally. The used flags change only when a -623 event
                        // reaches onEvent.
                        presenter.userRing(info)
                    }
                }
            }

        }
    }

    override fun createPresenter(): RingPresenter {
        return RingPresenter()
    }

    companion object {
    }
}
