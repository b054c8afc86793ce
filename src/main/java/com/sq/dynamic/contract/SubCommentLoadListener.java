package com.sq.dynamic.contract;

import com.sq.dynamic.entity.CommentInfo;
import com.sq.dynamic.entity.SubCommentRes;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

/**
 * Appends a page of replies to one comment when the page lines up with what is already shown.
 */
public class SubCommentLoadListener extends OnHttpsListener<BaseRes<SubCommentRes>>
{
    public final CommentPresenter presenter;
    public final CommentInfo info;

    public SubCommentLoadListener(CommentPresenter presenter, CommentInfo info)
    {
        this.presenter = presenter;
        this.info = info;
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

    @Override
    public void onResult(int status, BaseRes<SubCommentRes> result, int offset, Object append)
    {
        onSubCommentsLoaded((BaseRes) result, offset);
    }

    /**
     * Failures are ignored; the reply list stays as it was.
     */
    @Override
    public void onFailure(int status, String msg, int offset, Object append)
    {

    }
}
