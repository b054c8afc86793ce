/*
 * Listener for the recommended-topics request. On a result it loads the TopicRes data_list into
 * the fragment's topicAdapter and shows topicMoreView only when the adapter then holds more than 8
 * topics: 9 topics show it and 8 hide it. A failure leaves the header as it was.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.sq.dynamic.entity.TopicRes;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

public class FollowDynamicListFragment$5 extends OnHttpsListener<BaseRes<TopicRes>> {

    public final FollowDynamicListFragment fragment;

    public FollowDynamicListFragment$5(FollowDynamicListFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onResult(int which, final BaseRes<TopicRes> data, final int arg2, Object arg3) {
        handleTopicResult((BaseRes) data);
    }

    public void handleTopicResult(BaseRes response) {
        fragment.topicAdapter.setData(((TopicRes) response.response_data).data_list);
        fragment.topicMoreView.setVisibility(fragment.topicAdapter.getDataCount() > 8 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailure(int arg0, String arg1, int arg2, Object arg3) {

    }
}
