/*
 * Opens topic 7 through its link and exercises the Recommend list of posts against the test API
 * server. Each test scripts the topic info and new-song answers, plus moment.topic keyed on the
 * request's start offset. It opens the screen with openTopic, takes the Recommend fragment at
 * index 0, and waits on its adapter or child views before tapping. Taps go through SignedInApp.tap
 * and waits through SignedInApp.await. Popups and dialogs are reached through Robolectric's latest
 * popup window and latest dialog. The server and database helpers are torn down after each test.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.RecomDynamicListFragment;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.ui.gift.GiftViewPage;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.sq.dynamic.ui.activity.SongDetialsActivity;
import com.sq.dynamic.ui.fragment.GiftRankFragment;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.conversation.ShadowConversation;
import com.tencent.imsdk.conversation.ShadowMsg;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A topic opened from a topicDetails link: its header, and its Recommend posts paged by offset,
 * each post shown once through load-more and refresh; a post's share sheet copies its link, and
 * sends it to a friend picked from the friend list, whose picker then closes; a post liked and
 * unliked from its row, another's post reported and one's own post deleted from its menu; a gift
 * sent to a post from its row's gift button (the wallet offered while the balance is short) and its
 * sender ranked on the post.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailsActivityTest {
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
     * Builds a moment.topic answer with one post per usid: uid 3000 + usid, nick "singer" + usid,
     * and desc "post " + usid. For example, page(11, 12) gives posts 11 (uid 3011) and 12 (uid
     * 3012). page() gives an empty users list, which ends paging.
     */
    private static Map<String, Object> page(int... usids) {
        List<Object> users = new ArrayList<>();
        for (int usid : usids) {
            Map<String, Object> post = new LinkedHashMap<>();
            post.put("usid", usid);
            post.put("uid", 3000 + usid);
            post.put("nick", "singer" + usid);
            post.put("desc", "post " + usid);
            users.add(post);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("users", users);
        return data;
    }

    /**
     * Reads the adapter's posts in display order as their usids. The cast throws if an item is not
     * a DynamicItem.
     */
    private static List<Integer> usids(BaseRecyAdapter<?, ?> adapter) {
        List<Integer> usids = new ArrayList<>();
        for (Object item : adapter.getData()) {
            usids.add(((DynamicItem) item).getUsid());
        }
        return usids;
    }

    @Test
    public void postsAreShownOnceThroughLoadMoreAndRefresh() throws Exception {
        Map<String, Object> topic = new LinkedHashMap<>();
        topic.put("tpid", "7");
        topic.put("tp_name", "Duets");
        topic.put("usong_num", "4");
        topic.put("status", 1);
        server.answer("feedTopic.info", java.util.Collections.singletonMap("data_info", topic));
        server.answer("feedTopic.newUsong", java.util.Collections.singletonMap("data_info", new ArrayList<>()));
        // start 0 gets three posts and start 3 gets one, so the offset equals the number of posts
        // already loaded. Any other offset gets an empty page.
        server.answer("moment.topic", request -> "0".equals(request.get("start")) ? page(11, 12, 13)
                : "3".equals(request.get("start")) ? page(14) : page());

        TopicDetailsActivity activity = openTopic();
        RecomDynamicListFragment recommend = (RecomDynamicListFragment) activity.fragments.get(0);
        BaseRecyAdapter<?, ?> adapter = recommend.adapter;
        // The first page holds 11, 12 and 13.
        SignedInApp.await(() -> adapter.getDataCount() == 3);
        assertEquals("Duets", ((TextView) activity.findViewById(R.id.tv_topic_text)).getText().toString());
        // The tpid from the link reaches the post request.
        assertEquals("7", server.lastRequest("moment.topic").get("tpid"));

        // Scrolling to the last loaded row triggers load-more with start 3, which adds post 14.
        recommend.recyclerView.scrollToPosition(2);
        SignedInApp.await(() -> adapter.getDataCount() == 4);
        // Load-more appends in order with no repeats.
        assertEquals(Arrays.asList(11, 12, 13, 14), usids(adapter));

        // setRefreshing(true) does not call the refresh listener by itself, so onRefresh is called
        // directly.
        recommend.refreshLayout.setRefreshing(true);
        recommend.onRefresh();
        // Once refreshing stops, the list has been reloaded from offset 0.
        SignedInApp.await(() -> !recommend.refreshLayout.isRefreshing());
        // Scrolling to the end again makes the list ask for the next page a second time.
        recommend.recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        // A second start-3 request means load-more ran again after the refresh. The next line's
        // exact list then shows the refresh replaced the posts instead of appending to them.
        SignedInApp.await(() -> server.requests("moment.topic").stream().filter(r -> "3".equals(r.get("start"))).count() == 2
                && adapter.getDataCount() >= 4);
        assertEquals(Arrays.asList(11, 12, 13, 14), usids(adapter));
    }

    @Test
    public void postSharedFromItsMenuCopiesItsLinkAndGoesToAFriend() throws Exception {
        // A single post with a song URL under bottle, which the share sheet's items work from.
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("usid", 11);
        post.put("uid", 3011);
        post.put("nick", "singer11");
        post.put("bottle", "http://media.example/song/11.mp3");
        server.answer("feedTopic.info", java.util.Collections.singletonMap("data_info", new LinkedHashMap<>()));
        server.answer("feedTopic.newUsong", java.util.Collections.singletonMap("data_info", new ArrayList<>()));
        // Only offset 0 returns the post, so the list holds exactly one row.
        server.answer("moment.topic", request -> "0".equals(request.get("start"))
                ? java.util.Collections.singletonMap("users", java.util.Collections.singletonList(post)) : page());
        Application app = RuntimeEnvironment.getApplication();
        TopicDetailsActivity activity = openTopic();
        RecomDynamicListFragment recommend = (RecomDynamicListFragment) activity.fragments.get(0);
        // Also waits for row 0's view holder, because shareItem taps inside it.
        SignedInApp.await(() -> recommend.adapter.getDataCount() == 1 && recommend.recyclerView.findViewHolderForAdapterPosition(0) != null);

        // The "copy link" item of the share sheet.
        shareItem(activity, recommend, activity.getString(R.string.copy_link));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The expected link is the share URL, then usid 11 combined by XOR with the same constant
        // the app uses, then a copy-link channel suffix.
        assertEquals(Constants.SONG_SHARE_URL + (11 ^ 0xC86E99) + "&channel=ch_copy_link",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // to a friend: the picker lists the friends, and once the post is sent to one it closes
        server.answer("user.getFriendList", java.util.Collections.singletonList(Map.of("uid", 2000, "nick", "Friend")));
        // The friend item's title is the app name followed by the "friend" string.
        shareItem(activity, recommend, activity.getString(R.string.app_name) + activity.getString(R.string.friend));
        // The picker is built from the intent the share item started.
        ShareToFriendActivity picker = Robolectric.buildActivity(ShareToFriendActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        SignedInApp.onTop(ShareToFriendActivity.class);
        RecyclerView friends = picker.findViewById(R.id.focus_friend_recyclerview);
        // Friends load asynchronously, so the test waits for the first row.
        SignedInApp.await(() -> friends.getChildCount() > 0);
        SignedInApp.tap(friends.getChildAt(0));
        // Tapping a friend opens a popup whose send button sends the post.
        SignedInApp.tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.iv_send));
        SignedInApp.await(picker::isFinishing);
        assertTrue("the picker closes once the post is sent", picker.isFinishing());
        // The last message kept for the conversation with uid 2000 holds a custom element. Its
        // description is JSON whose type field must be 700.
        List<ShadowMsg.Record> sent = ShadowConversation.kept("2000");
        assertEquals(700, new JSONObject(((TIMCustomElem) sent.get(sent.size() - 1).elements.get(0)).getDesc()).getInt("type"));
    }

    /** Topic 7's screen, opened from its link as the app opens it. */
    public static TopicDetailsActivity openTopic() {
        // Goes through ActivityUtil.openUrl like a real link, then builds the activity from the
        // intent it started.
        Application app = RuntimeEnvironment.getApplication();
        ActivityUtil.openUrl(app, "hsing://topicDetails?tpid=7");
        return Robolectric.buildActivity(TopicDetailsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** The post's "more" menu, then "share", then the share sheet's item of that title, each tapped. */
    private static void shareItem(TopicDetailsActivity activity, RecomDynamicListFragment recommend, String title) {
        // Row 0's more button opens the post menu. Its share entry is found through the window's
        // decor view.
        SignedInApp.tap(recommend.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_more));
        SignedInApp.tap(activity.getWindow().getDecorView().findViewById(R.id.tvShare));
        // The share grid lives in the latest popup window. It is searched by each item's label.
        RecyclerView items = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.friend_song_share_pop_gridview);
        // Matches the label exactly. If no item matches, the loop ends and AssertionError names
        // the missing title.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (title.equals(((TextView) items.getChildAt(i).findViewById(R.id.grid_item_share_tv)).getText().toString())) {
                SignedInApp.tap(items.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no share item " + title);
    }

    /** A tall screen, where both posts are in view below the topic's header. */
    @Test
    @Config(qualifiers = "h2000dp")
    @SuppressWarnings("unchecked")
    public void postIsLikedUnlikedReportedAndOwnPostDeleted() throws Exception {
        Map<String, Object> topic = new LinkedHashMap<>();
        topic.put("tpid", "7");
        topic.put("tp_name", "Duets");
        server.answer("feedTopic.info", java.util.Collections.singletonMap("data_info", topic));
        server.answer("feedTopic.newUsong", java.util.Collections.singletonMap("data_info", new ArrayList<>()));
        // Post 12's uid becomes the signed-in user's, so it counts as one's own post and its menu
        // offers delete.
        Map<String, Object> posts = page(11, 12);
        ((Map<String, Object>) ((List<?>) posts.get("users")).get(1)).put("uid", SignedInApp.UID);
        server.answer("moment.topic", request -> "0".equals(request.get("start")) ? posts : page());
        // Like, unlike and delete are answered with empty maps, so each request succeeds with no
        // data.
        server.answer("bottle.likeBottle", new LinkedHashMap<>());
        server.answer("bottle.unlikeBottle", new LinkedHashMap<>());
        server.answer("bottle.deleteSong", new LinkedHashMap<>());

        TopicDetailsActivity activity = openTopic();
        RecomDynamicListFragment recommend = (RecomDynamicListFragment) activity.fragments.get(0);
        // Both rows must be laid out, because the test taps into children 0 and 1.
        SignedInApp.await(() -> recommend.recyclerView.getChildCount() >= 2);

        TextView likes = recommend.recyclerView.getChildAt(0).findViewById(R.id.tv_dynamic_info_like);
        SignedInApp.tap(likes);
        // After a like, the count reads "1" and the view is selected.
        SignedInApp.await(() -> "1".equals(likes.getText().toString()));
        assertTrue(likes.isSelected());
        // us_uid is the poster's uid: 3000 + 11 = 3011.
        assertEquals("3011", server.lastRequest("bottle.likeBottle").get("us_uid"));
        SignedInApp.tap(likes);
        SignedInApp.await(() -> !likes.isSelected());
        // Unlike sends the post's usid, 11.
        assertEquals("11", server.lastRequest("bottle.unlikeBottle").get("usid"));

        // another's post offers a report from its menu
        SignedInApp.tap(recommend.recyclerView.getChildAt(0).findViewById(R.id.iv_more));
        // The same tvReport view serves as report for another's post and as delete for one's own.
        SignedInApp.tap(activity.getWindow().getDecorView().findViewById(R.id.tvReport));
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), report.getComponent().getClassName());
        // The report page's URL ends with the poster's uid, source 1 and the post's usid.
        assertTrue(report.getStringExtra("base_webview_url").endsWith("3011&source=1&usid=11"));

        // one's own post offers delete from its menu
        SignedInApp.tap(recommend.recyclerView.getChildAt(1).findViewById(R.id.iv_more));
        // For post 12 the menu's tvReport is labelled delete.
        TextView delete = activity.getWindow().getDecorView().findViewById(R.id.tvReport);
        assertEquals(activity.getString(R.string.delete), delete.getText().toString());
        SignedInApp.tap(delete);
        ((RcConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        // After the confirm dialog's positive button, the deleted post leaves the adapter, so the
        // count drops to 1.
        SignedInApp.await(() -> recommend.adapter.getDataCount() == 1);
        assertEquals("12", server.lastRequest("bottle.deleteSong").get("id"));
        assertEquals(Arrays.asList(11), usids(recommend.adapter));
    }

    /** A tall screen, where the post's gift rank shows below the post. */
    @Test
    @Config(qualifiers = "h2000dp")
    public void giftSentFromAPostsRowIsRankedOnThePost() throws Exception {
        server.answer("feedTopic.info", java.util.Collections.singletonMap("data_info", new LinkedHashMap<>()));
        server.answer("feedTopic.newUsong", java.util.Collections.singletonMap("data_info", new ArrayList<>()));
        server.answer("moment.topic", request -> "0".equals(request.get("start")) ? page(11) : page());
        // One paid gift, "Rose", with id 7 and price 10.
        server.answer("gift.getGiftList", Map.of("free", List.of(), "pay",
                List.of(Map.of("id", 7, "name", "Rose", "price", 10, "currency", "gold"))));
        server.answer("wallet.getWalletInfo", Map.of("balance", "100", "beans", "0"));
        server.answer("moment.sendGift", Map.of("is_ok", 1));
        server.answer("moment.getGiftRank", request -> Map.of("rank_list", server.requests("moment.sendGift").isEmpty()
                ? List.of() : List.of(Map.of("uid", SignedInApp.UID, "nick", "Me", "score", 30, "rank", 1))));

        Application app = RuntimeEnvironment.getApplication();
        TopicDetailsActivity topic = openTopic();
        RecomDynamicListFragment recommend = (RecomDynamicListFragment) topic.fragments.get(0);
        SignedInApp.await(() -> recommend.recyclerView.getChildCount() >= 1);
        // The row's gift button opens the post's detail screen, which holds the gift rank.
        SignedInApp.tap(recommend.recyclerView.getChildAt(0).findViewById(R.id.iv_dynamic_info_gift));
        SongDetialsActivity post = Robolectric.buildActivity(SongDetialsActivity.class,
                shadowOf(topic).getNextStartedActivity()).setup().get();
        // Finds the rank fragment among the post's fragments. get() throws if none is found.
        GiftRankFragment rank = (GiftRankFragment) post.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GiftRankFragment).findFirst().get();
        // Even with an empty rank, the list shows one row: the first place offered to give.
        SignedInApp.await(() -> rank.recyclerView.getChildCount() == 1);

        // the empty first place offers the gift panel; a hundred roses are more than the balance
        rank.recyclerView.getChildAt(0).findViewById(R.id.ivUserAvatar).performClick();
        View panel = shadowOf(app).getLatestPopupWindow().getContentView();
        GiftViewPage gifts = panel.findViewById(R.id.gift_input_page);
        TextView balance = panel.findViewById(R.id.gift_input_head_balance_tv);
        // Waits until the gift pages are built and the balance reads "100", so the panel is ready
        // to send.
        SignedInApp.await(() -> gifts.pages != null && !gifts.pages.isEmpty() && "100".equals(balance.getText().toString()));
        GridView firstPage = gifts.pages.get(0);
        // Selects the first gift through the grid's item click, using a view the adapter builds
        // for position 0.
        firstPage.performItemClick(firstPage.getAdapter().getView(0, null, firstPage), 0, 0);
        // Amount row 4 is the hundred the comment above names: 100 × 10 = 1000, more than the
        // balance of 100. So a confirm dialog offers the wallet instead of sending.
        sendGift(panel, 4);
        ((RcConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        // The dialog's positive button opens the payment page, and no gift request is sent.
        assertEquals(PaymentWebActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.requests("moment.sendGift").isEmpty());

        // five are within it
        sendGift(panel, 1);
        // Five roses cost 5 × 10 = 50, within the balance, so the gift is sent and the rank
        // refreshes with an entry.
        SignedInApp.await(() -> rank.adapter.getItem(0) != null);

        ApiStandInServer.Request sent = server.lastRequest("moment.sendGift");
        assertEquals("11", sent.get("usid"));
        assertEquals("7", sent.get("gid"));
        // count carries the amount picked in row 1.
        assertEquals("5", sent.get("count"));
        assertEquals(2, server.requests("moment.getGiftRank").size());
        assertEquals("Me", ((TextView) rank.recyclerView.getChildAt(0).findViewById(R.id.tvUserName)).getText().toString());
    }

    /**
     * Picks the amount of the gift panel's count list in the given row and sends once the panel has
     * the pick (it comes through the event bus's thread).
     */
    private static void sendGift(View panel, int amountRow) throws InterruptedException {
        // Opens the count list popup under the panel.
        panel.findViewById(R.id.bottom_layout_gift_count_dct).performClick();
        // A one-element array, because the lambda can only capture an effectively final variable
        // but may change its contents.
        boolean[] picked = {false};
        EventBus.EventSubscriber waiter = event -> picked[0] = true;
        // Subscribed before the tap, so the event the pick posts cannot be missed. Any event on
        // that id sets the flag.
        EventBus.getInstance().subscribe(waiter, 6501);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(amountRow).performClick();
        // Waits because the event arrives on the bus's own thread.
        SignedInApp.await(() -> picked[0]);
        // Unsubscribed so this waiter does not outlive the call and catch later picks.
        EventBus.getInstance().unsubscribe(waiter);
        // Sent only after the pick has reached the panel, so the chosen amount is the one sent.
        panel.findViewById(R.id.bottom_layout_send_gift_tv).performClick();
    }
}
