/*
 * Loads pages of feed items for one of several feeds chosen by feedType, then merges them into the
 * inherited datas list. fetchDatas builds the request. onTransformRes removes items that are
 * already loaded and stores the server's two paging cursors for the next request. onLoadSuccess
 * appends each page and advances the inherited start offset. That offset is also used to ignore
 * responses that arrive for an outdated offset.
 */
package com.quavovo.hsing.presenter;

import com.km.live.R;
import com.sq.base.BaseLoadMorePresenter;
import com.sq.base.ui.fragment.BaseLoadMoreFragment;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.model.Moment;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RCToast;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;

public class DynamicListPresenter extends BaseLoadMorePresenter<DynamicItem> {
    /**
     * Cursors the server returns with each successful page; they are sent back unchanged in the
     * next request and reset when start is 0.
     */
    public int nextNormalIndex;
    public int nextPriorityIndex;
    /**
     * 222, 333 and 444 select other endpoints; any other value, including 111, uses the recomV3
     * request. 111 and 444 also enable the no-more toast.
     */
    public int feedType;
    public int topicId;

    public DynamicListPresenter(int feedType, int topicId) {
        this.feedType = feedType;
        this.topicId = topicId;
    }

    @Override
    public void fetchDatas(final boolean isRefresh, final int start) {
        // A request at offset 0 restarts both cursors, so a refresh does not continue from the
        // last page's cursor positions.
        if (start == 0) {
            nextNormalIndex = 0;
            nextPriorityIndex = 0;
        }
        int tempNormal = nextNormalIndex;
        int tempPriority = nextPriorityIndex;
        // Default recomV3 request with 20 items per page and both cursors; the switch below may
        // replace it entirely.
        HashMap<String, Object> params = ApiUtils.newRequestParams("moment.recomV3");
        params.put("start", start);
        params.put("page", 20);
        params.put("next_normal_index", tempNormal);
        params.put("next_priority_index", tempPriority);

        // Only for later pages: takes the usid of the last loaded item, so an empty or null list
        // leaves last_usid at 0.
        List<DynamicItem> list = datas.getValue();
        int last_usid = 0;
        if (start > 0 && list != null && list.size() > 0) {
            last_usid = list.get(list.size() - 1).getUsid();
        }
        // Each listed case builds a fresh params map, which drops start, page and the cursors. 222
        // sends only last_usid, and omits it on the first page. 333 sends start. 444 sends start
        // and tpid.
        switch (feedType) {
            case 222:
                params = ApiUtils.newRequestParams("moment.follow");
                if (last_usid != 0) {
                    params.put("last_usid", last_usid);
                }
                break;
            case 333:
                params = ApiUtils.newRequestParams("moment.song");
                params.put("start", start);
                break;
            case 444:
                params = ApiUtils.newRequestParams("moment.topic");
                params.put("start", start);
                params.put("tpid", topicId);
                break;
            default:
                break;
        }

        HttpsUtils.request(params, start, new OnHttpsListener<BaseRes<Moment>>() {

            @Override
            public BaseRes<Moment> onTransformRes(Response response, boolean isCache) throws IOException, NoSuchAlgorithmException, JSONException {

                // Runs when the raw response is converted, before onResult, so deduplication and
                // cursor updates happen before the page reaches onLoadSuccess.
                BaseRes res = (BaseRes) super.onTransformRes(response, isCache);
                // drop users already shown on earlier pages
                if (res.isSuccess() && start > 0 && res.response_data != null && ((Moment) res.response_data).getUsers() != null) {
                    List<DynamicItem> users = ((Moment) res.response_data).getUsers();
                    List<DynamicItem> temp = new ArrayList<>();
                    List<DynamicItem> list = datas.getValue();
                    if (list != null && list.size() > 0) {
                        // Uses DynamicItem equality via List.contains. The server list is
                        // rewritten in place, so the same Moment object carries the filtered list.
                        // Example: loaded [A,B,C] and page [C,D] becomes [D].
                        for (int i = 0; i < users.size(); i++) {
                            if (!list.contains(users.get(i))) {
                                temp.add(users.get(i));
                            }
                        }
                        users.clear();
                        users.addAll(temp);
                    }

                }
                // Cursors are stored for every feed type, though only the recomV3 request sends
                // them.
                if (res.isSuccess() && res.response_data != null) {
                    nextNormalIndex = ((Moment) res.response_data).getNext_normal_index();
                    nextPriorityIndex = ((Moment) res.response_data).getNext_priority_index();
                }
                return res;
            }

            @Override
            public void onResult(int code, BaseRes<Moment> model, int start, Object data) {
                handleResult((BaseRes) model, start);
            }

            public void handleResult(BaseRes res, int start) {
                // A null response_data is turned into an empty list, which onLoadSuccess treats as
                // no more data.
                onLoadSuccess(isRefresh, start, res.response_data == null ? new ArrayList<>() : ((Moment) res.response_data).getUsers());
            }

            @Override
            public void onFailure(int code, String error, int requestStart, Object data) {
                // Passes the outer request start, not requestStart, so the failure is reported for
                // the offset this call asked for.
                onLoadFail(isRefresh, start, code, error);
            }

        });
    }

    @Override
    public void onLoadSuccess(boolean isRefresh, int nextStart, List<DynamicItem> newValue) {
        // The inherited start is the offset the presenter expects next. A response for any other
        // offset is ignored, so a late reply for page 0 arriving after start moved to 20 changes
        // nothing.
        if (start != nextStart) {
            return;
        }
        List<DynamicItem> list = datas.getValue();
        // Empty or null page: during a refresh the view keeps showing loading. Otherwise it
        // finishes loading, and on a visible first page of feed 111 or 444 it also shows the
        // no-more toast.
        if (newValue == null || newValue.isEmpty()) {
            if (isRefresh) {
                view.showLoading();
            } else {
                if (nextStart == 0 && ((BaseLoadMoreFragment) view).isFirstPageVisible()
                        && (feedType == 111
                        || feedType == 444)) {
                    RCToast.show(HSingApplication.getInstance(), null, null, HSingApplication.getStringRes(R.string.no_more_recom));
                }
                view.onLoadFinished();
            }

            return;
        }
        // Advances by the number of items kept after deduplication. Example: start 20 and a page
        // of 20 reduced to 18 gives a next start of 38.
        start += newValue.size();
        if (list == null) {
            list = new ArrayList<>();
        }
        // The first page replaces the current contents; later pages append. Calling setValue with
        // the same list instance publishes the change.
        if (nextStart == 0) {
            list.clear();
        }
        list.addAll(newValue);
        datas.setValue(list);
    }
}
