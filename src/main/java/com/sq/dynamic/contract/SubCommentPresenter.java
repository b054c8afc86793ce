/*
 * Loads and keeps the replies to one comment in the base class's datas list, and updates that list
 * and the parent comment when SongActionCore reports comment events. fetchDatas builds its request
 * from commentLiveData, so the parent comment must be set first or the call fails on null. Event
 * handlers change lists and objects in place, then post them again so observers refresh. destroy
 * unregisters from SongActionCore.instance.
 */
package com.sq.dynamic.contract;

import androidx.lifecycle.MutableLiveData;

import com.sq.base.BaseLoadMorePresenter;
import com.sq.dynamic.SongActionCore;
import com.sq.dynamic.entity.CommentAddRes;
import com.sq.dynamic.entity.CommentInfo;
import com.sq.dynamic.entity.SubCommentInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SubCommentPresenter extends BaseLoadMorePresenter<SubCommentInfo> implements SongActionCore.SongActionListener {
    /**
     * The comment the replies answer: set by the screen before the first load, then as the reply
     * page returns it.
     */
    public final MutableLiveData<CommentInfo> commentLiveData = new MutableLiveData<>();

    @Override
    public void fetchDatas(boolean refresh, int startRow) {
        CommentInfo info = commentLiveData.getValue();
        HashMap<String, Object> params = ApiUtils.newRequestParams("comment.commentCommentList");
        params.put("usid", info.sc_usid);
        params.put("sc_id", info.id);
        params.put("start", startRow);
        HttpsUtils.request(params, startRow, new SubCommentLoadListener(refresh, startRow, this));
    }

    @Override
    public void onBottleLiked(boolean success, int usid, int likeUid, String txt) {

    }

    @Override
    public void onBottleUnliked(boolean success, int usid, int likeUid, String txt) {

    }

    @Override
    public void onCommentAdded(boolean success, int usid, CommentAddRes commentAddRes, String txt) {
        // Both the post id and the target comment id must match the parent held in
        // commentLiveData; the int usid is widened to long to compare with sc_usid.
        CommentInfo info = commentLiveData.getValue();
        // Only a reply to this comment is added, at the top of the list.
        if(success && commentAddRes != null && info != null && usid == info.sc_usid && commentAddRes.to_sc_id == info.id){
            // If no page has loaded yet, a fresh list is started, so the new reply is its only
            // entry.
            List<SubCommentInfo> list = datas.getValue() == null ? new ArrayList<SubCommentInfo>() : datas.getValue();
            list.add(0, SubCommentInfo.toInfo(commentAddRes));
            datas.setValue(list);
        }
    }

    @Override
    public void onCommentDeleted(boolean success, int usid, int result, String txt) {
        // result is taken as the id of the deleted reply. Only the first match is removed, and
        // nothing is posted when no reply has that id.
        List<SubCommentInfo> oldList = datas.getValue();
        if(success && oldList != null){
            Iterator<SubCommentInfo> iterator = oldList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().id == result) {
                    iterator.remove();
                    datas.setValue(oldList);
                    return;
                }
            }
        }
    }

    @Override
    public void onCommentLiked(boolean success, int usid, int result, String txt) {
        if(success){
            setPraise(result, 1);
        }
    }

    @Override
    public void onCommentUnliked(boolean success, int usid, int result, String errMsg) {
        if(success){
            setPraise(result, 0);
        }
    }

    /**
     * Marks the comment or the reply with this id liked (1) or not (0) and moves its count by one.
     */
    private void setPraise(int scId, int isPraise) {
        // The parent comment is checked before the replies, so an id equal to the parent's never
        // touches the list. For sc_praise 5, a like gives 6 and an unlike gives 4.
        CommentInfo info = commentLiveData.getValue();
        if (info != null && info.id == scId) {
            info.is_praise = isPraise;
            info.sc_praise += isPraise == 1 ? 1 : -1;
            commentLiveData.setValue(info);
            return;
        }
        List<SubCommentInfo> list = datas.getValue();
        if (list != null) {
            for (SubCommentInfo sub : list) {
                if (sub.id == scId) {
                    sub.is_praise = isPraise;
                    sub.sc_praise += isPraise == 1 ? 1 : -1;
                    datas.setValue(list);
                    return;
                }
            }
        }
    }

    @Override
    public void destroy() {
        SongActionCore.instance.removeListener(this);
    }
}
