package com.sq.dynamic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.km.live.R;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.utils.ActivityUtil;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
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
        server.answer("comment.bottleCommentList", request -> "0".equals(request.get("start"))
                ? Collections.singletonList(comment(1, "lovely", 2002, "bob")) : new ArrayList<>());
        server.answer("comment.addComment", comment(2, "nice one", SignedInApp.UID, "Me"));

        Application app = RuntimeEnvironment.getApplication();
        ActivityUtil.openUrl(app, "hsing://workDetails?usid=55");
        Intent opened = shadowOf(app).getNextStartedActivity();
        SongDetialsActivity activity = Robolectric.buildActivity(SongDetialsActivity.class, opened).setup().get();
        CommentFragment comments = (CommentFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommentFragment).findFirst().get();
        SignedInApp.await(() -> comments.adapter.getDataCount() == 1
                && "my first song".equals(activity.detailsView.dynamicText.getTextView().getText().toString()));

        activity.findViewById(R.id.tv_comment_input).performClick();
        SignedInApp.await(() -> activity.commentPopup.getView() != null);
        CommentInputPopup popup = activity.commentPopup;
        ((EditText) popup.getView().findViewById(R.id.et_comment_input)).setText("nice one");
        popup.getView().findViewById(R.id.tv_comment_send).performClick();
        SignedInApp.await(() -> comments.adapter.getDataCount() == 2);

        ApiStandInServer.Request sent = server.lastRequest("comment.addComment");
        assertEquals("55", sent.get("usid"));
        assertEquals("nice one", sent.get("content"));
        assertEquals("2001", sent.get("touid"));
        assertEquals("nice one", comments.adapter.getItem(0).sc_content);
        assertEquals("lovely", comments.adapter.getItem(1).sc_content);
    }
}
