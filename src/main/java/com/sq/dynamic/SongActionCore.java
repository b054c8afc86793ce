/*
 * A process-wide hub for comment and bottle actions: each action builds a request with
 * ApiUtils.newRequestParams and the ids, sends it through HttpsUtils, and relays the answer to
 * every registered SongActionListener. Presenters and view models join through addListener and
 * leave through removeListener, so an action started on one screen updates every other screen
 * showing the same item. Callers get no return value; outcomes arrive only through the listener
 * callbacks. Only addComment shows toasts.
 */
package com.sq.dynamic;

import com.km.live.R;
import com.sq.dynamic.entity.CommentAddRes;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RCToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SongActionCore {
    /**
     * Created eagerly when the class loads and shared by every caller, so a listener left
     * registered stays reachable from here until removed.
     */
    public static SongActionCore instance = new SongActionCore();
    /**
     * Listeners are notified in registration order; addListener keeps each one at most once.
     */
    public List<SongActionListener> listeners = new ArrayList<>();

    /**
     * Every callback gets the success flag and the ids the request was sent with; errorMsg holds
     * the server message on failure and is empty or null on success.
     */
    public interface SongActionListener {
        void onBottleLiked(boolean success, int usid, int uid, String errorMsg);
        void onCommentAdded(boolean success, int usid, CommentAddRes item, String msg);
        void onCommentLiked(boolean success, int usid, int scId, String errorMsg);
        void onCommentDeleted(boolean success, int usid, int scId, String errorMsg);
        void onBottleUnliked(boolean success, int usid, int uid, String errorMsg);
        void onCommentUnliked(boolean success, int usid, int scId, String errorMsg);
    }

    public void addListener(SongActionListener listener) {
        // contains() relies on equals, so a listener already present is not added twice and gets
        // one callback per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SongActionListener listener) {
        // Removes the first equal entry and does nothing if the listener was never added.
        listeners.remove(listener);
    }

    /**
     * Posts a comment, with toUid sent as touid. On success listeners get the server's
     * CommentAddRes unchecked plus a success toast; on failure they get a null item and the
     * message, plus a failure toast.
     */
    public void addComment(final int usid, int sc_id, String content, int toUid) {
        HashMap<String, Object> param = ApiUtils.newRequestParams("comment.addComment");
        // Each int id is widened to long before boxing, so the map holds Long values.
        param.put("usid", (long) usid);
        param.put("sc_id", (long) sc_id);
        param.put("content", content);
        param.put("touid", (long) toUid);
        HttpsUtils.request(param, new OnHttpsListener<BaseRes<CommentAddRes>>() {
            public void onSuccess(BaseRes res) {
                for (SongActionListener listener : listeners) {
                    listener.onCommentAdded(true, usid, (CommentAddRes) res.response_data, null);
                }
                RCToast.show(HSingApplication.getInstance(), null, null, HSingApplication.getStringRes(R.string.comment_successful));
            }

            @Override
            public void onFailure(int status, String msg, int offset, Object append) {
                for (SongActionListener listener : listeners) {
                    listener.onCommentAdded(false, usid, null, msg);
                }
                RCToast.show(HSingApplication.getInstance(), null, null, HSingApplication.getStringRes(R.string.comment_failed));
            }

            @Override
            public void onResult(int status, BaseRes<CommentAddRes> result, int offset, Object append) {
                onSuccess((BaseRes) result);
            }
        });
    }

    /**
     * Reports success for any answer that reaches onResult without reading the body, whereas
     * CommentLikeListener checks resOk().
     */
    public void likeComment(final int usid, final int scId) {
        HashMap<String, Object> param = ApiUtils.newRequestParams("comment.praiseComment");
        param.put("usid", (long) usid);
        param.put("sc_id", (long) scId);
        HttpsUtils.request(param, new OnHttpsListener<BaseRes<Object>>() {
            @Override
            public void onFailure(int status, String msg, int offset, Object append) {
                // Iterates over a snapshot of the list, so a listener may unregister itself inside
                // the callback without breaking the loop.
                for (SongActionListener listener : new ArrayList<>(listeners)) {
                    listener.onCommentLiked(false, usid, scId, msg);
                }
            }

            @Override
            public void onResult(int status, BaseRes<Object> result, int offset, Object append) {
                for (SongActionListener listener : new ArrayList<>(listeners)) {
                    listener.onCommentLiked(true, usid, scId, "");
                }
            }
        });
    }

    /**
     * Same flow as likeComment, sent as comment.unpraiseComment and reported through
     * onCommentUnliked.
     */
    public void unlikeComment(final int usid, final int scId) {
        HashMap<String, Object> param = ApiUtils.newRequestParams("comment.unpraiseComment");
        param.put("usid", (long) usid);
        param.put("sc_id", (long) scId);
        HttpsUtils.request(param, new OnHttpsListener<BaseRes<Object>>() {
            @Override
            public void onFailure(int status, String msg, int offset, Object append) {
                for (SongActionListener listener : new ArrayList<>(listeners)) {
                    listener.onCommentUnliked(false, usid, scId, msg);
                }
            }

            @Override
            public void onResult(int status, BaseRes<Object> result, int offset, Object append) {
                for (SongActionListener listener : new ArrayList<>(listeners)) {
                    listener.onCommentUnliked(true, usid, scId, "");
                }
            }
        });
    }

    /**
     * The deletion outcome goes to every listener's onCommentDeleted; success carries an empty
     * message and no toast is shown.
     */
    public void deleteComment(final int usid, final int scId) {
        HashMap<String, Object> param = ApiUtils.newRequestParams("comment.delComment");
        param.put("usid", (long) usid);
        param.put("sc_id", (long) scId);
        HttpsUtils.request(param, new OnHttpsListener<BaseRes<Object>>() {
            @Override
            public void onFailure(int status, String msg, int offset, Object append) {
                for (SongActionListener listener : new ArrayList<>(listeners)) {
                    listener.onCommentDeleted(false, usid, scId, msg);
                }
            }

            @Override
            public void onResult(int status, BaseRes<Object> result, int offset, Object append) {
                for (SongActionListener listener : new ArrayList<>(listeners)) {
                    listener.onCommentDeleted(true, usid, scId, "");
                }
            }
        });
    }

    /**
     * usUid is sent as us_uid and handed back to listeners as the uid argument, which listeners
     * match items on together with usid.
     */
    public void likeBottle(final int usid, final int usUid) {
        HashMap<String, Object> param = ApiUtils.newRequestParams("bottle.likeBottle");
        param.put("usid", (long) usid);
        param.put("us_uid", (long) usUid);
        HttpsUtils.request(param, new OnHttpsListener<BaseRes<Object>>() {
            public void onSuccess() {
                // Unlike the comment actions, the bottle callbacks walk the live list, so
                // listeners must not change registration while being notified here.
                for (SongActionListener listener : listeners) {
                    listener.onBottleLiked(true, usid, usUid, "");
                }
            }

            @Override
            public void onFailure(int status, String msg, int offset, Object append) {
                for (SongActionListener listener : listeners) {
                    listener.onBottleLiked(false, usid, usUid, msg);
                }
            }

            @Override
            public void onResult(int status, BaseRes<Object> result, int offset, Object append) {
                BaseRes res = (BaseRes) result;
                // Any answer reaching onResult is treated as a like, without checking the body.
                onSuccess();
            }
        });
    }

    /**
     * Same flow as likeBottle, sent as bottle.unlikeBottle and reported through onBottleUnliked.
     */
    public void unlikeBottle(final int usid, final int usUid) {
        HashMap<String, Object> param = ApiUtils.newRequestParams("bottle.unlikeBottle");
        param.put("usid", (long) usid);
        param.put("us_uid", (long) usUid);
        HttpsUtils.request(param, new OnHttpsListener<BaseRes<Object>>() {
            public void onSuccess() {
                for (SongActionListener listener : listeners) {
                    listener.onBottleUnliked(true, usid, usUid, "");
                }
            }

            @Override
            public void onFailure(int status, String msg, int offset, Object append) {
                for (SongActionListener listener : listeners) {
                    listener.onBottleUnliked(false, usid, usUid, msg);
                }
            }

            @Override
            public void onResult(int status, BaseRes<Object> result, int offset, Object append) {
                BaseRes res = (BaseRes) result;
                onSuccess();
            }
        });
    }
}
