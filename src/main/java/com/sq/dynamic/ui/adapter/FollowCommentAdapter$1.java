/*
 * Forwards a tap on a user name inside a sub-comment to the owning FollowCommentAdapter's
 * clickListener. The tap arrives as a reply request with the comment id, user id and name.
 */
package com.sq.dynamic.ui.adapter;

import com.sq.view.commend.CommentTextView;

public class FollowCommentAdapter$1 implements CommentTextView.ClickLister {
    public final FollowCommentAdapter adapter;

    public FollowCommentAdapter$1(FollowCommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onUserClick(String commendId, String uid, String name) {
        CommentAdapter.ClickListener listener = adapter.clickListener;
        if (listener != null) {
            listener.onReply(commendId, uid, name);
        }

    }
}
