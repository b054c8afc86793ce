/*
 * Robolectric test of sharing a web page to a friend over IM. A WebShareHandler over MainActivity,
 * given a URL and a title, starts the friend picker. The picker loads its list from
 * user.getFriendList, and tapping friend 2000 sends a custom message that ShadowConversation keeps
 * per peer. The test reads that message's type, then opens the chat with 2000 and checks the
 * page's title in its first row. ShadowMsg and ShadowConversation are reset before signing in so
 * messages from an earlier test do not count.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.utils.WebShareHandler;
import com.quavovo.hsing.views.popwindow.SharePopupWindow;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.conversation.ShadowConversation;
import com.tencent.imsdk.conversation.ShadowMsg;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A signed-in user shares a web page to a friend from its share panel (WebShareHandler, friends
 * item): the friend list comes from user.getFriendList, picking friend 2000 sends the page over
 * IM as a shared-page message (1500), which the chat with that friend shows by its title.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToFriendActivityTest {
    private ApiStandInServer server;

    @Before
    public void setUp() throws Exception {
        // Reset first, so kept("2000") later holds only what this test sends.
        ShadowMsg.reset();
        ShadowConversation.reset();
        server = SignedInApp.start();
    }

    @After
    public void tearDown() {
        server.stop();
        UDateDbHelperManager.getInstance(RuntimeEnvironment.getApplication()).closeAll();
    }

    @Test
    public void webPageSharedToFriendArrivesAsItsMessage() throws Exception {
        Map<String, Object> friend = new LinkedHashMap<>();
        friend.put("uid", 2000);
        friend.put("nick", "Friend");
        server.answer("user.getFriendList", Collections.singletonList(friend));

        MainActivity page = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The URL and title are set on the handler's fields before shareToFriends, which starts
        // the picker with them.
        WebShareHandler share = new WebShareHandler(page, new SharePopupWindow(page, null, null));
        share.url = "http://example.invalid/party";
        share.shareTitle = "Our party";
        share.shareToFriends();
        Intent friends = shadowOf(page).getNextStartedActivity();
        ShareToFriendActivity picker = Robolectric.buildActivity(ShareToFriendActivity.class, friends).setup().get();
        RecyclerView list = picker.findViewById(R.id.focus_friend_recyclerview);
        // Waits until the friend list has loaded at least one row.
        SignedInApp.await(() -> list.getAdapter().getItemCount() > 0);

        // Creating and binding a row by hand gives a clickable row for position 0 without laying
        // the list out.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(row, 0);
        row.itemView.performClick();
        // The picker finishes after sending, so finishing marks the send as done.
        SignedInApp.await(picker::isFinishing);
        assertTrue(picker.isFinishing());

        // The first element of the first message kept for peer "2000" is a custom element whose
        // desc is JSON.
        TIMCustomElem sent = (TIMCustomElem) ShadowConversation.kept("2000").get(0).elements.get(0);
        assertEquals(1500, new JSONObject(sent.getDesc()).getInt("type"));
        Application app = RuntimeEnvironment.getApplication();
        // Opens the chat with the same friend through its start method and builds it from the
        // intent the application received.
        PrivateChatActivity.start(app, 2000);
        PrivateChatActivity chat = Robolectric.buildActivity(PrivateChatActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        SignedInApp.await(() -> ((RecyclerView) chat.findViewById(R.id.activity_private_chat_recyclerview)).getAdapter().getItemCount() > 0);
        // rowText reads the sender's own text bubble in chat row 0, which shows the shared page's
        // title.
        assertEquals("Our party", PrivateChatActivityTest.rowText(chat.findViewById(R.id.activity_private_chat_recyclerview), 0,
                R.id.self_text_bubble));
    }
}
