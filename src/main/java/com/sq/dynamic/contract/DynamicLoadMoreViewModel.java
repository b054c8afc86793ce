/*
 * Base for paged lists of DynamicItem that stay in step with bottle likes and song deletions. The
 * constructor joins both SoundBottleUtil's callback list and SongActionCore's listeners, and
 * onCleared leaves both, so the shared singletons stop holding the view model. Like and unlike
 * callbacks patch the matching item in place and publish it on itemLiveData; a deleted song is
 * removed and the list re-posted. finishLiveData fires true after every load, successful or not.
 * Subclasses supply loadDatas and override the callbacks left empty here.
 */
package com.sq.dynamic.contract;

import androidx.lifecycle.MutableLiveData;

import com.sq.base.BaseLoadMoreViewModel;
import com.sq.dynamic.SongActionCore;
import com.sq.dynamic.entity.CommentAddRes;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.model.SoundBottleItem;
import com.quavovo.hsing.utils.SoundBottleUtil;

import java.util.Iterator;
import java.util.List;

public abstract class DynamicLoadMoreViewModel extends BaseLoadMoreViewModel<DynamicItem>
        implements SoundBottleUtil.OnSoundBottleCallback , SongActionCore.SongActionListener{
    public final MutableLiveData<DynamicItem> itemLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> finishLiveData = new MutableLiveData<>();

    public DynamicLoadMoreViewModel(){
        SoundBottleUtil util = SoundBottleUtil.getInstance();
        // Added only when not already present, so each event reaches this view model once.
        if (!util.callbacks.contains(this)) {
            util.callbacks.add(this);
        }
        SongActionCore.instance.addListener(this);
    }

    @Override
    public void onRoomMusicUploaded(boolean suc) {

    }

    @Override
    public void onSongsLoaded(boolean suc, int idea, List<SoundBottleItem> likeList) {

    }

    @Override
    public void onSongOperated(boolean suc, int usid, Object obj) {

    }

    @Override
    public void onSongUploaded(boolean success, int errCode, String url, int id) {

    }

    @Override
    public void onBottlePublished(boolean suc, int usId, DynamicItem dItem, int index, Object obj) {
    }

    @Override
    public void onSongDeleted(boolean suc, int usId, Object obj) {
        try {
            // obj must hold the song's usid as a boxed Integer; any other type, a null, or a list
            // not yet loaded throws and is caught below, leaving the list as it was. suc is not
            // consulted.
            int targetUsid = (int) obj;
            List<DynamicItem> list = mDatas.getValue();
            Iterator<DynamicItem> iterator = list.iterator();
            while (iterator.hasNext()) {
                DynamicItem item = iterator.next();
                if (targetUsid == item.getUsid()) {
                    iterator.remove();
                    // Re-posts the same list so observers see the removal; only the first item
                    // with that usid goes.
                    mDatas.postValue(mDatas.getValue());
                    break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();
        SoundBottleUtil.getInstance().callbacks.remove(this);
        SongActionCore.instance.removeListener(this);
    }

    @Override
    public void onLoadFail(boolean isRefresh, int offset, int code, String msg) {
        // super runs first so the base class has handled the page before finishLiveData tells
        // observers loading ended.
        super.onLoadFail(isRefresh, offset, code, msg);
        finishLiveData.setValue(true);
    }

    @Override
    public void onLoadSuccess(boolean isRefresh, int offset, List<DynamicItem> list) {
        super.onLoadSuccess(isRefresh, offset, list);
        finishLiveData.setValue(true);
    }

    @Override
    public void onBottleLiked(boolean success, int usid, int uid, String errorMsg) {
        if (!success){
            return;
        }
        List<DynamicItem> list = mDatas.getValue();
        if (list == null){
            return;
        }
        for (DynamicItem item : list){
            // An item matches on both usid and uid; both like fields are set to 1 and only the
            // first match is updated.
            if (usid == item.getUsid() && item.getUid() == uid){
                item.setIsLike(1);
                item.setLike_flag(1);
                itemLiveData.setValue(item);
                break;
            }
        }
    }

    @Override
    public void onCommentAdded(boolean success, int usid, CommentAddRes item, String errorMsg) {

    }

    @Override
    public void onCommentLiked(boolean success, int usid, int scId, String errorMsg) {

    }

    @Override
    public void onCommentDeleted(boolean success, int usid, int scId, String errorMsg) {

    }

    @Override
    public void onBottleUnliked(boolean success, int usid, int uid, String errorMsg) {
        if (!success){
            return;
        }
        List<DynamicItem> list = mDatas.getValue();
        if (list == null){
            return;
        }
        for (DynamicItem item : list){
            if (usid == item.getUsid() && item.getUid() == uid){
                // Clears both like fields of the first matching item.
                item.setIsLike(0);
                item.setLike_flag(0);
                itemLiveData.setValue(item);
                break;
            }
        }

    }

    @Override
    public void onCommentUnliked(boolean success, int usid, int scId, String errorMsg) {

    }
}
