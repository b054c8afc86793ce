/*
 * Takes the reply to a post-detail request and writes it into the presenter's currentItem
 * LiveData, so screens observing that field see the loaded post. A failure with request id 34567
 * empties currentItem; a failure with any other id leaves it unchanged.
 */
package com.sq.dynamic.contract;

import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

public class SongDetailLoadListener extends OnHttpsListener<BaseRes<DynamicItem>> {

    private SongDetialsPresenter presenter;

    public SongDetailLoadListener(SongDetialsPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * A null reply is ignored, but a reply whose response_data is null still sets currentItem to
     * null.
     */
    private void onItemLoaded(BaseRes<DynamicItem> res) {
        if(res != null){
            presenter.currentItem.setValue(res.response_data);
        }
    }

    @Override
    public void onFailure(int reqId, String errMsg, int startRow, Object extra) {
        // this failure code clears the current item
        if(reqId == 34567){
            presenter.currentItem.setValue(null);
        }
    }

    @Override
    public void onResult(int reqId, BaseRes<DynamicItem> res, int startRow, Object extra) {
        onItemLoaded(res);
    }
}
