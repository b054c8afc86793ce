/*
 * HTTP callback for liking a comment that tells every listener of the given SongActionCore how the
 * like for usid and scId ended.
 */
package com.sq.dynamic;

import com.quavovo.hsing.utils.net.BaseOkRes;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

public class CommentLikeListener extends OnHttpsListener<BaseRes<BaseOkRes>> {

    public final SongActionCore core;
    public final int usid;
    public final int scId;

    public CommentLikeListener(SongActionCore songActionCore, int usid, int scId) {
        core = songActionCore;
        this.usid = usid;
        this.scId = scId;
    }

    public void onSuccess(BaseRes res) {
        Object response_data = res.response_data;
        // Success is reported only when the body is a BaseOkRes whose resOk() holds; a null or
        // not-ok body reaches no listener at all, neither as success nor as failure.
        if (response_data != null && ((BaseOkRes) response_data).resOk()) {
            for (SongActionCore.SongActionListener listener : core.listeners) {
                // A successful like carries an empty string, not null, as errorMsg.
                listener.onCommentLiked(true, usid, scId, "");
            }
        }
    }

    @Override
    public void onFailure(int status, String msg, int offset, Object append) {
        for (SongActionCore.SongActionListener listener : core.listeners) {
            listener.onCommentLiked(false, usid, scId, msg);
        }
    }

    @Override
    public void onResult(int status, BaseRes<BaseOkRes> result, int offset, Object append) {
        onSuccess((BaseRes) result);
    }
}
