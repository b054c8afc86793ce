/*
 * Holds one post for a detail screen in LiveData and keeps it in step with like and comment events
 * from SongActionCore. The constructor publishes the given item and registers with
 * SongActionCore.instance, and destroy unregisters, so destroy must be called or the singleton
 * keeps the presenter. loadDetail replaces currentItem from the server through
 * SongDetailLoadListener. loadGiftRank reads the current post's usid to fill giftRank. Event
 * handlers change the DynamicItem in place and post the same instance again so observers are
 * notified.
 */
package com.sq.dynamic.contract;

import androidx.lifecycle.MutableLiveData;

import com.km.base.ui.BasePresenter;
import com.km.base.ui.BaseView;
import com.sq.dynamic.SongActionCore;
import com.sq.dynamic.entity.CommentAddRes;
import com.sq.dynamic.entity.GiftRankRes;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.HashMap;

public class SongDetialsPresenter extends BasePresenter<BaseView> implements SongActionCore.SongActionListener {

    /**
     * Posted after a like or unlike of the current post; it holds the same object as currentItem,
     * not a copy.
     */
    public MutableLiveData<DynamicItem> likedItem = new MutableLiveData<>();
    public MutableLiveData<DynamicItem> currentItem = new MutableLiveData<>();
    public MutableLiveData<GiftRankRes> giftRank = new MutableLiveData<>();

    public SongDetialsPresenter(DynamicItem item){
        currentItem.setValue(item);
        SongActionCore.instance.addListener(this);
    }

    @Override
    public void onBottleLiked(boolean success, int usid, int likeUid, String txt) {
        if(!success){
            return;
        }
        // An event counts only if both the post id (usid) and the post owner's uid match. For a
        // post with likes 4, a matching like sets like_flag to 1 and likes to 5.
        DynamicItem item = currentItem.getValue();
        if(item != null && usid == item.getUsid() && likeUid == item.getUid()){
            item.setLike_flag(1);
            item.setLikes(item.getLikes()+1);
            likedItem.setValue(item);
        }
    }

    @Override
    public void onBottleUnliked(boolean success, int usid, int likeUid, String txt) {
        DynamicItem item = currentItem.getValue();
        if(item != null && usid == item.getUsid() && likeUid == item.getUid()){
            item.setLike_flag(0);
            item.setLikes(item.getLikes()-1);
            likedItem.setValue(item);
        }
    }

    @Override
    public void onCommentAdded(boolean success, int usid, CommentAddRes commentAddRes, String txt) {
        // Comment events match on usid alone and re-post currentItem rather than likedItem; the
        // comment count moves by one for each event.
        DynamicItem item = currentItem.getValue();
        if(item != null && usid == item.getUsid()){
            item.setComments(item.getComments()+1);
            currentItem.setValue(item);
        }
    }

    @Override
    public void onCommentDeleted(boolean success, int usid, int result, String txt) {
        DynamicItem item = currentItem.getValue();
        if(item != null && usid == item.getUsid()){
            item.setComments(item.getComments()-1);
            currentItem.setValue(item);
        }
    }

    @Override
    public void onCommentLiked(boolean success, int usid, int result, String txt) {

    }

    @Override
    public void onCommentUnliked(boolean success, int usid, int result, String txt) {

    }

    @Override
    public void destroy() {
        SongActionCore.instance.removeListener(this);
    }

    /**
     * Loads the post by its id; SongDetailLoadListener puts it into currentItem.
     */
    public void loadDetail(int usid) {
        HashMap<String, Object> params = ApiUtils.newRequestParams("moment.detail");
        params.put("usid", usid);
        HttpsUtils.request(params, new SongDetailLoadListener(this));
    }

    public void loadGiftRank() {
        DynamicItem item = currentItem.getValue();
        // Without a post there is no usid to ask for, so nothing is requested.
        if(item == null){
            return;
        }
        HttpsUtils.request(ApiUtils.Gift.buildRankParams(item.getUsid(),0,6), new OnHttpsListener<BaseRes<GiftRankRes>>() {
            @Override
            public void onResult(int reqId, BaseRes<GiftRankRes> res, int startRow, Object extra) {
                handleGiftRank(res);
            }

            // On failure giftRank keeps its previous value.
            @Override
            public void onFailure(int reqId, String errMsg, int startRow, Object extra) {

            }
        });
    }

    private void handleGiftRank(BaseRes<GiftRankRes> res) {
        giftRank.setValue(res.response_data);
    }
}
