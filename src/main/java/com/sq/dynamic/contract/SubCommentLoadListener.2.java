package com.sq.dynamic.contract;

import com.sq.dynamic.entity.CommentInfo;
import com.sq.dynamic.entity.SubCommentRes;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.Objects;

/**
 * Keeps the refresh flag and page it was created with, so one instance serves exactly one request.
 */
public class SubCommentLoadListener extends OnHttpsListener<BaseRes<SubCommentRes>> {

    private int page;
    private SubCommentPresenter presenter;
    private boolean refresh;

    public SubCommentLoadListener(boolean refresh, int page, SubCommentPresenter presenter) {
        this.refresh = refresh;
        this.page = page;
        this.presenter = presenter;
    }

    @Override
    public void onFailure(int reqId, String errMsg, int startRow, Object extra) {
        // Failure reports the stored page, while success reports the startRow from the request
        // layer.
        presenter.onLoadFail(refresh,page,reqId,errMsg);
    }

    @Override
    public void onResult(int reqId, BaseRes<SubCommentRes> s, int startRow, Object extra) {
        onSubCommentsLoaded(s, startRow);
    }

    private void onSubCommentsLoaded(BaseRes<SubCommentRes> res, int startRow) {
        // The sub-comment rows are delivered before the parent comment is looked at, so the list
        // updates even if the next step throws.
        presenter.onLoadSuccess(refresh, startRow, res.response_data.ccList);
        // The parent comment is used only when present with a positive id.
        if(res.response_data.commentInfo != null && res.response_data.commentInfo.id > 0){
            Objects.requireNonNull(presenter);
            CommentInfo subInfo = res.response_data.commentInfo;
            throw null;
        }
    }
}
