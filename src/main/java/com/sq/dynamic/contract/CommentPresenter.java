/*
 * Pages through the comments of one item, identified by userId and sent as usid, and keeps the
 * loaded list in step with comment actions. It registers with SongActionCore when constructed, so
 * likes, unlikes and deletions from this or any other screen come back through its callbacks,
 * which patch the cached list in place. A changed comment is published on commentLiveData,
 * top-level adds and deletes on listChangedLiveData as true and false, and reply changes by
 * re-publishing datas. destroy must be called to leave the shared listener list.
 */
package com.sq.dynamic.contract;

import androidx.lifecycle.MutableLiveData;

import com.sq.base.BaseLoadMorePresenter;
import com.sq.dynamic.SongActionCore;
import com.sq.dynamic.entity.CommentAddRes;
import com.sq.dynamic.entity.CommentInfo;
import com.sq.dynamic.entity.SubCommentInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CommentPresenter extends BaseLoadMorePresenter<CommentInfo> implements SongActionCore.SongActionListener {
    public final MutableLiveData<CommentInfo> commentLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> listChangedLiveData = new MutableLiveData<>();
    public final int userId;

    public CommentPresenter(int userId) {
        super();
        this.userId = userId;
        SongActionCore.instance.addListener(this);
    }

    @Override
    public void fetchDatas(final boolean isRefresh, final int start) {
        int usid = userId;
        HashMap<String, Object> params = ApiUtils.newRequestParams("comment.bottleCommentList");
        params.put("usid", (long) usid);
        params.put("start", start);
        // start is both the request's start parameter and the offset handed back to onResult, so
        // each page lands at the position it was asked for.
        HttpsUtils.request(params, start, new OnHttpsListener<BaseRes<List<CommentInfo>>>() {
            public void onSuccess(BaseRes res, int offset) {
                onLoadSuccess(isRefresh, offset, (List) res.response_data);
            }

            @Override
            public void onFailure(int status, String msg, int offset, Object append) {
                // Failure reports the captured start rather than the callback's offset.
                onLoadFail(isRefresh, start, status, msg);
            }

            @Override
            public void onResult(int status, BaseRes<List<CommentInfo>> result, int offset, Object append) {
                onSuccess((BaseRes) result, offset);
            }
        });
    }

    /**
     * Only asks SongActionCore; the list itself changes later, in onCommentLiked, once the server
     * has answered.
     */
    public void praiseComment(CommentInfo info) {
        SongActionCore.instance.likeComment((int) info.sc_usid, (int) info.id);
    }

    public void unpraiseComment(CommentInfo info) {
        SongActionCore.instance.unlikeComment((int) info.sc_usid, (int) info.id);
    }

    public void deleteMyComment(CommentInfo info) {
        SongActionCore.instance.deleteComment((int) info.sc_usid, (int) info.id);
    }

    /**
     * Loads the next page of replies to one comment; it is appended to the comment's replies.
     */
    public void loadCommentComment(CommentInfo info) {
        // A comment with no replies yet starts from an empty list, so the first request asks from
        // row 0.
        if (info.ccList == null) {
            info.ccList = new ArrayList<>();
        }
        // The next page starts after the replies already held, e.g. three replies shown gives
        // start 3; SubCommentLoadListener appends the page only if the list still has that size.
        int offset = info.ccList.size();
        HashMap<String, Object> params = ApiUtils.newRequestParams("comment.commentCommentList");
        params.put("usid", info.sc_usid);
        params.put("sc_id", info.id);
        params.put("start", offset);
        HttpsUtils.request(params, offset, new SubCommentLoadListener(this, info));
    }

    @Override
    public void onBottleLiked(boolean success, int usid, int uid, String errorMsg) {

    }

    @Override
    public void onCommentAdded(boolean success, int usid, CommentAddRes item, String errorMsg) {
        // Only successful adds that carry an item and belong to this presenter's userId touch the
        // list.
        if (!success || item == null || usid != userId) {
            return;
        }
        List<CommentInfo> oldList = datas.getValue();
        // With no list loaded there is nothing to patch, so it loads instead.
        if (oldList == null) {
            loadDatas(false);
            return;
        }
        // A to_sc_id of zero or less marks a top-level comment, placed first; otherwise the item
        // is a reply to the comment with that id.
        if (item.to_sc_id <= 0) {
            oldList.add(0, CommentInfo.toInfo(item));
            listChangedLiveData.setValue(true);
        } else {
            for (CommentInfo parentInfo : oldList) {
                if (parentInfo.id != item.to_sc_id) {
                    continue;
                }
                List<SubCommentInfo> subCommentInfoList = parentInfo.ccList;
                if (subCommentInfoList == null) {
                    subCommentInfoList = new ArrayList<>();
                    parentInfo.ccList = subCommentInfoList;
                }
                subCommentInfoList.add(0, SubCommentInfo.toInfo(item));
                // Keeps at most three replies in the preview: with three already shown, the new
                // one goes first and the oldest of the four is dropped, while sc_comments still
                // counts it.
                if (subCommentInfoList.size() > 3) {
                    subCommentInfoList.remove(subCommentInfoList.size() - 1);
                }
                parentInfo.sc_comments += 1;
                break;
            }
            // Re-posts the same list object so observers redraw the changed replies; this runs
            // even if no parent matched.
            datas.postValue(datas.getValue());
        }
    }

    @Override
    public void onCommentLiked(boolean success, int usid, int scId, String errorMsg) {
        if (!success || usid != userId) {
            return;
        }
        List<CommentInfo> oldList = datas.getValue();
        if (oldList != null) {
            // Only top-level comments are searched, so a reply inside ccList is not updated; the
            // first match ends the search.
            for (CommentInfo info : oldList) {
                if (info.sc_usid == usid && info.id == scId) {
                    info.is_praise = 1;
                    info.sc_praise += 1;
                    commentLiveData.setValue(info);
                    return;
                }
            }
        }
    }

    @Override
    public void onCommentDeleted(boolean success, int usid, int scId, String errorMsg) {
        List<CommentInfo> oldList = datas.getValue();
        if (!success || usid != userId || oldList == null) {
            return;
        }
        // The iterator removes the match without disturbing the loop, and only the first match
        // goes.
        Iterator<CommentInfo> iterator = oldList.iterator();
        while (iterator.hasNext()) {
            CommentInfo info = iterator.next();
            if (info.sc_usid == usid && info.id == scId) {
                iterator.remove();
                listChangedLiveData.setValue(false);
                return;
            }
        }
    }

    @Override
    public void onBottleUnliked(boolean success, int usid, int uid, String errorMsg) {

    }

    @Override
    public void onCommentUnliked(boolean success, int usid, int scId, String errorMsg) {
        if (!success || usid != userId) {
            return;
        }
        List<CommentInfo> oldList = datas.getValue();
        if (oldList != null) {
            for (CommentInfo info : oldList) {
                if (info.sc_usid == usid && info.id == scId) {
                    // Mirror of onCommentLiked: clears is_praise and lowers the praise count by
                    // one.
                    info.is_praise = 0;
                    info.sc_praise -= 1;
                    commentLiveData.setValue(info);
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
