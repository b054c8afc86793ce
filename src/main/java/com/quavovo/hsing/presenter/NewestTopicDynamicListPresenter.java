/*
 * Loads pages of newest items for one topic from feedTopic.newUsong, sending the topic id and
 * offset. On success it passes data_info from the TopicNewestItem response to the inherited
 * onLoadSuccess.
 */
package com.quavovo.hsing.presenter;

import com.sq.base.BaseLoadMorePresenter;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.model.TopicNewestItem;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.HashMap;

public class NewestTopicDynamicListPresenter extends BaseLoadMorePresenter<DynamicItem> {
	public int topicId;
	
	public NewestTopicDynamicListPresenter(int topicId) {
		this.topicId = topicId;
	}
	
	@Override
	public void fetchDatas(final boolean isRefresh, final int start) {
		int tpid = topicId;

		HashMap<String, Object> params = ApiUtils.newRequestParams("feedTopic.newUsong");
		params.put("tpid", tpid);
		params.put("start", start);
		HttpsUtils.request(params, start, new OnHttpsListener<BaseRes<TopicNewestItem>>() {

			@Override
			public void onResult(int code, BaseRes<TopicNewestItem> model, int start, Object data) {
				handleResult((BaseRes) model, start);
			}

			public void handleResult(BaseRes res, int start) {
				// Only a successful result with non-null data is passed on; any other result calls
				// neither onLoadSuccess nor onLoadFail, so the view gets no callback for that
				// page.
				if(res.isSuccess() && res.response_data != null) {
					onLoadSuccess(isRefresh, start, ((TopicNewestItem) res.response_data).data_info);
				}
			}

			@Override
			public void onFailure(int code, String error, int requestStart, Object data) {
				// Reports the outer start rather than requestStart.
				onLoadFail(isRefresh, start, code,  error);
			}

		});
	}
}
