/*
 * Lists topics and lets the user select at most one by tapping, keeping the choice in
 * PublishViewModel.topicLiveData. Tapping the selected topic again clears it to null, and tapping
 * another topic replaces it. The adapter observes the same LiveData, so its selected topic and
 * rows refresh on each change.
 */
package com.sq.dynamic.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.km.base.ui.adapter.BaseRecyAdapter
import com.sq.base.ui.fragment.BaseViewModelLoadMoreFragment
import com.sq.dynamic.contract.PublishViewModel
import com.sq.dynamic.entity.TopicInfo
import com.sq.dynamic.ui.adapter.TopicAdapter
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.adapter.BaseViewHolder

class TopicFragment : BaseViewModelLoadMoreFragment<TopicInfo, PublishViewModel>() {

    override fun createAdapter(): BaseRecyAdapter<TopicInfo, BaseViewHolder> {
        val topicAdapter = TopicAdapter()
        topicAdapter.setOnItemClickListener { _, _, position ->
            val topicInfo = adapter.getItem(position) as TopicInfo?
            if (topicInfo != null) {
                // Topics are matched by tpid, so a different object with the same tpid still
                // counts as the selected one and deselects it.
                if (viewModel.topicLiveData.value != null && viewModel.topicLiveData.value?.tpid == topicInfo.tpid) {
                    viewModel.topicLiveData.setValue(null)
                } else {
                    viewModel.topicLiveData.setValue(topicInfo)
                }
            }
        }
        // LiveData delivers its current value once the fragment is active, so a selection made
        // before this list appears is shown too.
        viewModel.topicLiveData.observe(this, Observer {
            topicAdapter.selectedTopic = it
            topicAdapter.notifyDataSetChanged()
        })
        return topicAdapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun createViewModel(): PublishViewModel {
        return ViewModelUtils.obtainViewModelDefault(this, PublishViewModel::class.java)
    }

    companion object
}
