/*
 * Pages a room's popularity ranking into the view. rankOffset is shared across calls. A normal
 * load resets it to zero and shows the empty view first. A load-more keeps it, so the next request
 * starts where the last page ended.
 */
package com.quavovo.hsing.presenter;

import com.google.gson.reflect.TypeToken;
import com.km.base.ui.BasePresenter;
import com.km.rank.contract.RoomRankContract;
import com.km.rank.entity.RoomRankRes;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 房间排行榜 presenter
 *
 */

public class RankInRoomPresenter extends BasePresenter<RoomRankContract.IView> implements RoomRankContract.IPresenter {


    final int roomId;
    int rankOffset = 0;

    public RankInRoomPresenter(int roomId) {
        this.roomId = roomId;
    }

    @Override
    public void loadRank(boolean hasMore) {

        if (!hasMore) {
            rankOffset = 0;
        }
        /*加载更多时不重置 offset，普通加载重置 offset*/

        if (rankOffset == 0) { // 重置 offset loading
            view.showEmptyView();
        }

        // The current offset is passed both in the request parameters and as the request tag.
        HttpsUtils.sendRequest(Constants.indexPhpUrl, ApiUtils.Room.buildRoomPopularRankWithRoomParams(roomId, rankOffset), rankOffset,
               new HttpsUtils.OnHttpsRequestListener<String>() {
                   @Override
                   public void onResult(int result, String entity, int tag, Object object) {

                       // The tag is compared with the current offset so that stale replies are
                       // dropped. For example, a page requested at offset 20 that arrives after a
                       // reset to 0 is ignored.
                       if (rankOffset != tag) return;

                       view.showLoading();
                       if (result == 200) {
                           Type t = new TypeToken<BaseRes<RoomRankRes>>() {
                           }.getType();
                           BaseRes<RoomRankRes> res = (BaseRes<RoomRankRes>) JsonParser.fromJson(entity, t);

                           if (res.isSuccess()) {
                               // The offset grows by the size of the page. For example, 0 plus 20
                               // entries gives 20, so the next load-more asks from 20.
                               rankOffset += res.response_data.ranklist.size();
                               ArrayList rankList = new ArrayList<>(res.response_data.ranklist);

                               view.showRankList(rankList, res.response_data.myself);
                           } else {
                               // When the server reports an error, the offset is left unchanged,
                               // so a retry asks for the same page.
                               RCToast.show(view.getActivity2(), res.getErrorMessage());
                           }
                       }
                   }
               });
    }


}
