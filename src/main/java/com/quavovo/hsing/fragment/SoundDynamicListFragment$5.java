/*
 * Callback for the recommended-topic request. A result replaces the topic adapter's data with the
 * data_list of response_data, and a failure leaves everything as it was.
 */
package com.quavovo.hsing.fragment;

import com.sq.dynamic.entity.TopicRes;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

public class SoundDynamicListFragment$5 extends OnHttpsListener<BaseRes<TopicRes>> {
    public final SoundDynamicListFragment fragment;

    public SoundDynamicListFragment$5(SoundDynamicListFragment fragment) {
        this.fragment = fragment;
    }

    public void onTopicsLoaded(BaseRes baseRes) {
        this.fragment.topicAdapter.setData(((TopicRes) baseRes.response_data).data_list);
        // Visibility 0 is View.VISIBLE and 8 is View.GONE, so nine topics show the more view and
        // eight hide it.
        this.fragment.moreView.setVisibility(this.fragment.topicAdapter.getDataCount() > 8 ? 0 : 8);
    }

    @Override
    public void onResult(int requestId, BaseRes<TopicRes> result, int status, Object extra) {
        onTopicsLoaded((BaseRes) result);
    }

    @Override
    public void onFailure(int requestId, String message, int status, Object extra) {
    }
}
