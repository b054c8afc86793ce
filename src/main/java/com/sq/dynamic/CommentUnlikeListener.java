/*
 * HTTP callback for taking back a like on a comment; the outcome for usid and scId goes to every
 * listener of the given SongActionCore.
 */
package com.sq.dynamic;

import com.quavovo.hsing.utils.net.BaseOkRes;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

public class CommentUnlikeListener extends OnHttpsListener<BaseRes<BaseOkRes>> {
    public final SongActionCore core;
    public final int usid;
    public final int scId;

    public CommentUnlikeListener(SongActionCore songActionCore, int usid, int scId) {
        core = songActionCore;
        this.usid = usid;
        this.scId = scId;
    }

    public void onSuccess(BaseRes res) {
        Object response_data = res.response_data;
        // Listeners hear of success only for a non-null BaseOkRes body with resOk() true; any
        // other body is dropped silently, with no failure callback either.
        if (response_data != null && ((BaseOkRes) response_data).resOk()) {
            for (SongActionCore.SongActionListener listener : core.listeners) {
                // Success passes an empty string as errorMsg.
                listener.onCommentUnliked(true, usid, scId, "");
            }
        }
    }

    @Override
    public void onFailure(int status, String msg, int offset, Object append) {
        for (SongActionCore.SongActionListener listener : core.listeners) {
            listener.onCommentUnliked(false, usid, scId, msg);
        }
    }

    @Override
    public void onResult(int status, BaseRes<BaseOkRes> result, int offset, Object append) {
        onSuccess((BaseRes) result);
    }
}
