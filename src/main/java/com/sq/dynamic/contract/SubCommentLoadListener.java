package com.sq.dynamic.contract;

import com.sq.dynamic.entity.CommentInfo;
import com.sq.dynamic.entity.SubCommentRes;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

/**
 * A page of replies to one comment. Built for a comment list (CommentPresenter), it appends the
 * page to that comment when the page lines up with what is already shown; built for a reply list
 * (SubCommentPresenter), it keeps the refresh flag and page it was created with, so one instance
 * serves exactly one request.
 */
public class SubCommentLoadListener extends OnHttpsListener<BaseRes<SubCommentRes>>
{
    public final CommentPresenter presenter;
    public final CommentInfo info;

    private int page;
    private SubCommentPresenter subPresenter;
    private boolean refresh;

    public SubCommentLoadListener(CommentPresenter presenter, CommentInfo info)
    {
        this.presenter = presenter;
        this.info = info;
    }

    public SubCommentLoadListener(boolean refresh, int page, SubCommentPresenter presenter) {
        this.presenter = null;
        this.info = null;
        this.refresh = refresh;
        this.page = page;
        this.subPresenter = presenter;
    }

    public void onSubCommentsLoaded(BaseRes res, int offset)
    {
        try {
            if (((SubCommentRes) res.response_data).ccList.size() > 0) {
                // The page is appended only if the offset equals the current reply count, so a
                // late or repeated page is dropped rather than duplicated.
                if (info.ccList.size() == offset) {
                    info.ccList.addAll(((SubCommentRes) res.response_data).ccList);
                    presenter.datas.setValue(presenter.datas.getValue());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onSubPageLoaded(BaseRes<SubCommentRes> res, int startRow) {
        // The sub-comment rows are delivered before the parent comment is looked at, so the list
        // updates even if the next step throws.
        subPresenter.onLoadSuccess(refresh, startRow, res.response_data.ccList);
        // The parent comment is used only when present with a positive id.
        if(res.response_data.commentInfo != null && res.response_data.commentInfo.id > 0){
            subPresenter.commentLiveData.setValue(res.response_data.commentInfo);
        }
    }

    @Override
    public void onResult(int status, BaseRes<SubCommentRes> result, int offset, Object append)
    {
        if (subPresenter != null) {
            onSubPageLoaded(result, offset);
        } else {
            onSubCommentsLoaded((BaseRes) result, offset);
        }
    }

    /**
     * For a comment list failures are ignored and the reply list stays as it was; a reply list
     * reports the stored page, while success reports the startRow from the request layer.
     */
    @Override
    public void onFailure(int status, String msg, int offset, Object append)
    {
        if (subPresenter != null) {
            subPresenter.onLoadFail(refresh, page, status, msg);
        }
    }
}
