/*
 * HTTP callback for deleting a comment that passes the outcome, tagged with the comment's usid and
 * scId, to every listener registered on the given SongActionCore; success also shows a toast.
 */
package com.sq.dynamic;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RCToast;

public class CommentDeleteListener extends OnHttpsListener<BaseRes<Object>> {
    public final SongActionCore core;
    public final int usid;
    public final int scId;

    public CommentDeleteListener(SongActionCore songActionCore, int itemUid, int scId) {
        core = songActionCore;
        usid = itemUid;
        this.scId = scId;
    }

    public void onSuccess() {
        // Walks core.listeners directly rather than a copy, so listeners must not register or
        // unregister from inside onCommentDeleted.
        for (SongActionCore.SongActionListener listener : core.listeners) {
            listener.onCommentDeleted(true, usid, scId, null);
        }
        RCToast.show(HSingApplication.getInstance(), null, null, HSingApplication.getStringRes(R.string.deleted_success));
    }

    @Override
    public void onFailure(int status, String msg, int offset, Object append) {
        for (SongActionCore.SongActionListener listener : core.listeners) {
            listener.onCommentDeleted(false, usid, scId, msg);
        }
    }

    @Override
    public void onResult(int status, BaseRes<Object> result, int offset, Object append) {
        BaseRes res = (BaseRes) result;
        onSuccess();
    }
}
