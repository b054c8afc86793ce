package com.sq.dynamic.contract;

import androidx.lifecycle.MutableLiveData;

import com.sq.base.BaseLoadMorePresenter;
import com.sq.dynamic.SongActionCore;
import com.sq.dynamic.entity.CommentAddRes;
import com.sq.dynamic.entity.CommentInfo;
import com.sq.dynamic.entity.SubCommentInfo;

import java.util.List;

/**
 * Reacts to SongActionCore comment events, but unlike SongDetialsPresenter it does not register
 * itself here, so it hears nothing unless added elsewhere.
 */
public class SubCommentPresenter extends BaseLoadMorePresenter<SubCommentInfo> implements SongActionCore.SongActionListener {
    /**
     * The comment the replies answer, as the reply page returns it.
     */
    public final MutableLiveData<CommentInfo> commentLiveData = new MutableLiveData<>();

    @Override
    public void fetchDatas(boolean refresh, int startRow) {
        // Calling fetchDatas always throws a NullPointerException.
        throw null;
    }

    @Override
    public void onBottleLiked(boolean success, int usid, int likeUid, String txt) {

    }

    @Override
    public void onBottleUnliked(boolean success, int usid, int likeUid, String txt) {

    }

    @Override
    public void onCommentAdded(boolean success, int usid, CommentAddRes commentAddRes, String txt) {
        // Only a successful add with a body reaches the throw; failures and null bodies return
        // quietly.
        if(success && commentAddRes != null){
            throw null;
        }
    }

    @Override
    public void onCommentDeleted(boolean success, int usid, int result, String txt) {
        List<SubCommentInfo> oldList = datas.getValue();
        // A delete is acted on only after success and once a list has been loaded.
        if(success && oldList != null){
            throw null;
        }
    }

    @Override
    public void onCommentLiked(boolean success, int usid, int result, String txt) {
        // A successful like or unlike always throws; failed ones are ignored.
        if(success){
            throw null;
        }
    }

    @Override
    public void onCommentUnliked(boolean success, int usid, int result, String errMsg) {
        if(success){
            throw null;
        }
    }

    @Override
    public void destroy() {
        // Safe to call even if this presenter was never added, as long as removeListener tolerates
        // that.
        SongActionCore.instance.removeListener(this);
    }
}
