/*
 * Tests SongDetialsActivity opened through ActivityUtil.openUrl with a workDetails link. Its
 * comment list lives in a CommentFragment, found by type among the activity's fragments. The
 * comment and reply helpers build the maps the server returns, and row and replies read what the
 * RecyclerView actually shows. Each test registers every answer before opening the screen and
 * waits with SignedInApp.await for the asynchronous loads. It then acts through clicks and checks
 * the last request of each method against the adapter's items.
 */
package com.sq.dynamic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.sq.dynamic.entity.CommentInfo;
import com.sq.dynamic.ui.CommentInputPopup;
import com.sq.dynamic.ui.fragment.CommentFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A post opened from a workDetails link: its comments are listed, and a comment written in the
 * comment box is sent for the post and shown on top of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class SongDetialsActivityTest {
    private ApiStandInServer server;

    @Before
    public void signIn() throws Exception {
        server = SignedInApp.start();
    }

    @After
    public void stopServer() {
        server.stop();
        UDateDbHelperManager.getInstance(RuntimeEnvironment.getApplication()).closeAll();
    }

    /**
     * One top-level comment as the server sends it. sc_usid is fixed at 55, the usid of the post
     * in both tests, and the author sits under from_info.
     */
    private static Map<String, Object> comment(long id, String text, int uid, String nick) {
        Map<String, Object> from = new LinkedHashMap<>();
        from.put("uid", uid);
        from.put("nick", nick);
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("id", id);
        comment.put("sc_content", text);
        comment.put("sc_usid", 55);
        comment.put("from_info", from);
        return comment;
    }

    @Test
    public void commentIsSentAndShownOnTop() throws Exception {
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("usid", 55);
        post.put("uid", 2001);
        post.put("nick", "ann");
        post.put("desc", "my first song");
        server.answer("moment.detail", post);
        server.answer("moment.getGiftRank", Collections.singletonMap("list", new ArrayList<>()));
        // The answer depends on the request. Only the page starting at "0" holds a comment and any
        // later page is empty, so paging ends after one item.
        server.answer("comment.bottleCommentList", request -> "0".equals(request.get("start"))
                ? Collections.singletonList(comment(1, "lovely", 2002, "bob")) : new ArrayList<>());
        // Echoes the new comment as stored, with id 2 and the signed-in user's uid. The adapter
        // shows this answer.
        server.answer("comment.addComment", comment(2, "nice one", SignedInApp.UID, "Me"));

        Application app = RuntimeEnvironment.getApplication();
        // openUrl starts the screen on the application. The started intent is taken from the
        // shadow and built, so usid=55 from the link reaches the activity.
        ActivityUtil.openUrl(app, "hsing://workDetails?usid=55");
        Intent opened = shadowOf(app).getNextStartedActivity();
        SongDetialsActivity activity = Robolectric.buildActivity(SongDetialsActivity.class, opened).setup().get();
        // findFirst().get() fails the test if no CommentFragment was added to the activity.
        CommentFragment comments = (CommentFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommentFragment).findFirst().get();
        // The comments and the post's desc come from separate requests, so both are awaited before
        // typing.
        SignedInApp.await(() -> comments.adapter.getDataCount() == 1
                && "my first song".equals(activity.detailsView.dynamicText.getTextView().getText().toString()));

        activity.findViewById(R.id.tv_comment_input).performClick();
        // The popup's view exists only once the popup is shown, and the input field is looked up
        // in it.
        SignedInApp.await(() -> activity.commentPopup.getView() != null);
        CommentInputPopup popup = activity.commentPopup;
        ((EditText) popup.getView().findViewById(R.id.et_comment_input)).setText("nice one");
        popup.getView().findViewById(R.id.tv_comment_send).performClick();
        SignedInApp.await(() -> comments.adapter.getDataCount() == 2);

        ApiStandInServer.Request sent = server.lastRequest("comment.addComment");
        assertEquals("55", sent.get("usid"));
        assertEquals("nice one", sent.get("content"));
        // touid is 2001, the post author's uid from moment.detail, because this comment is on the
        // post and not a reply.
        assertEquals("2001", sent.get("touid"));
        // The new comment sits at index 0, ahead of the one loaded first.
        assertEquals("nice one", comments.adapter.getItem(0).sc_content);
        assertEquals("lovely", comments.adapter.getItem(1).sc_content);
    }

    /**
     * One reply to comment 1 (to_sc_id 1). Unlike a comment, its author sits under cc_from_info.
     */
    private static Map<String, Object> reply(long id, String text, int uid, String nick) {
        Map<String, Object> from = new LinkedHashMap<>();
        from.put("uid", uid);
        from.put("nick", nick);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("id", id);
        reply.put("to_sc_id", 1);
        reply.put("sc_content", text);
        reply.put("cc_from_info", from);
        return reply;
    }

    private static View row(CommentFragment comments, int row) {
        // getChildAt indexes laid-out children, so row n is the nth visible row. That matches
        // adapter position n only while the list is scrolled to the top.
        return comments.recyclerView.getChildAt(row);
    }

    private static List<String> replies(CommentFragment comments, int row) {
        List<String> texts = new ArrayList<>();
        // Returns an empty list while the row is not laid out yet, so await conditions can poll
        // before the list fills.
        if (row(comments, row) == null) {
            return texts;
        }
        // llConment is the nested reply list inside a comment row. The tvComment text of each
        // child is collected in display order.
        RecyclerView list = row(comments, row).findViewById(R.id.llConment);
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.tvComment)).getText().toString());
        }
        return texts;
    }

    /** A tall screen: the post's header leaves the comments room below it. */
    @Test
    @Config(qualifiers = "h1200dp")
    public void repliesAreLoadedAndAddedAndCommentsLikedAndDeleted() throws Exception {
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("usid", 55);
        post.put("uid", 2001);
        server.answer("moment.detail", post);
        server.answer("moment.getGiftRank", Collections.singletonMap("list", new ArrayList<>()));
        Map<String, Object> bobs = comment(1, "lovely", 2002, "bob");
        // sc_comments 3 with one reply in ccList leaves two replies still to load. The row then
        // shows that one reply plus a row that loads the rest.
        bobs.put("sc_comments", 3);
        bobs.put("ccList", Collections.singletonList(reply(10, "agreed", 2003, "cat")));
        server.answer("comment.bottleCommentList", request -> "0".equals(request.get("start"))
                ? Arrays.asList(bobs, comment(3, "mine", SignedInApp.UID, "Me")) : new ArrayList<>());
        // Paged by start. start "1", meaning one reply already shown, returns replies 11 and 12,
        // and any other start returns an empty ccList.
        server.answer("comment.commentCommentList", request -> Collections.singletonMap("ccList", "1".equals(request.get("start"))
                ? Arrays.asList(reply(11, "me too", 2004, "dan"), reply(12, "same", 2005, "eve")) : new ArrayList<>()));
        Map<String, Object> added = comment(4, "thanks", SignedInApp.UID, "Me");
        // to_sc_id 1 marks the added comment as a reply to comment 1, so it joins that row's
        // replies rather than the top-level list.
        added.put("to_sc_id", 1);
        server.answer("comment.addComment", added);
        server.answer("comment.praiseComment", new LinkedHashMap<>());
        server.answer("comment.unpraiseComment", new LinkedHashMap<>());
        server.answer("comment.delComment", new LinkedHashMap<>());

        Application app = RuntimeEnvironment.getApplication();
        ActivityUtil.openUrl(app, "hsing://workDetails?usid=55");
        SongDetialsActivity activity = Robolectric.buildActivity(SongDetialsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        CommentFragment comments = (CommentFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommentFragment).findFirst().get();
        // Two top-level comments, and two children in the first row's reply list: the reply and
        // the load-more row.
        SignedInApp.await(() -> comments.adapter.getDataCount() == 2 && replies(comments, 0).size() == 2);

        // the row under the one reply shown asks for the rest from the replies shown
        RecyclerView replyList = row(comments, 0).findViewById(R.id.llConment);
        replyList.getChildAt(1).performClick();
        // Once replies 11 and 12 arrive, the row's reply list has three children, matching
        // sc_comments 3.
        SignedInApp.await(() -> replies(comments, 0).size() == 3);
        assertEquals("1", server.lastRequest("comment.commentCommentList").get("sc_id"));
        assertEquals("1", server.lastRequest("comment.commentCommentList").get("start"));

        // tapping another's comment replies to it
        row(comments, 0).performClick();
        SignedInApp.await(() -> activity.commentPopup.getView() != null);
        ((EditText) activity.commentPopup.getView().findViewById(R.id.et_comment_input)).setText("thanks");
        activity.commentPopup.getView().findViewById(R.id.tv_comment_send).performClick();
        // The new reply is expected as the first child of the row's reply list.
        SignedInApp.await(() -> replies(comments, 0).get(0).contains("thanks"));
        assertEquals("1", server.lastRequest("comment.addComment").get("sc_id"));
        assertEquals("2002", server.lastRequest("comment.addComment").get("touid"));
        // Still two top-level comments, because the reply went into the row and not into the
        // comment list.
        assertEquals(2, comments.adapter.getDataCount());

        TextView likes = row(comments, 0).findViewById(R.id.tvLike);
        row(comments, 0).findViewById(R.id.llLike).performClick();
        // The first tap likes the comment (count 0 to 1) and the second takes the like back (to
        // 0). Exactly one praiseComment request and an unpraiseComment for sc_id 1 must follow.
        SignedInApp.await(() -> "1".equals(likes.getText().toString()));
        row(comments, 0).findViewById(R.id.llLike).performClick();
        SignedInApp.await(() -> "0".equals(likes.getText().toString()));
        assertEquals(1, server.requests("comment.praiseComment").size());
        assertEquals("1", server.lastRequest("comment.unpraiseComment").get("sc_id"));

        // tapping one's own comment offers to delete it
        row(comments, 1).performClick();
        ((RcConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        // Row 1 is comment 3, by SignedInApp.UID. Confirming the dialog sends delComment with
        // sc_id 3 and leaves only bob's comment.
        SignedInApp.await(() -> comments.adapter.getDataCount() == 1);
        assertEquals("3", server.lastRequest("comment.delComment").get("sc_id"));
        assertEquals("lovely", comments.adapter.getItem(0).sc_content);
    }
}
