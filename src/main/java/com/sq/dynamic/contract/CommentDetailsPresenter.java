/*
 * A presenter for the comment details screen that meets SongActionListener with empty callbacks;
 * its one tie to SongActionCore is leaving it in destroy.
 */
package com.sq.dynamic.contract;

import com.km.base.ui.BasePresenter;
import com.km.base.ui.BaseView;
import com.sq.dynamic.SongActionCore;
import com.sq.dynamic.entity.CommentAddRes;

/**
 * Listener used by the comment details screen; it holds no data of its own, so comment and bottle
 * events change nothing here.
 */
public class CommentDetailsPresenter extends BasePresenter<BaseView> implements SongActionCore.SongActionListener
{
    @Override
    public void onBottleLiked(boolean success, int usid, int uid, String errorMsg)
    {
    }

    @Override
    public void onCommentAdded(boolean success, int usid, CommentAddRes item, String errorMsg)
    {
    }

    @Override
    public void onCommentLiked(boolean success, int usid, int scId, String errorMsg)
    {
    }

    @Override
    public void onCommentDeleted(boolean success, int usid, int scId, String errorMsg)
    {
    }

    @Override
    public void destroy()
    {
        // removeListener ignores a listener that is not in the list, so destroy is harmless even
        // if this presenter was never registered.
        SongActionCore.instance.removeListener(this);
    }

    @Override
    public void onBottleUnliked(boolean success, int usid, int uid, String errorMsg)
    {

    }

    @Override
    public void onCommentUnliked(boolean success, int usid, int scId, String errorMsg)
    {
    }
}
