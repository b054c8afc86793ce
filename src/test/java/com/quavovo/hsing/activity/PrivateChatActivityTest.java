package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.quavovo.hsing.Microphone;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.fragment.PrivateChatFragment;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.ChatInputLayout;
import com.sq.im.ui.ChatGiftDialogFragment;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.conversation.ShadowConversation;
import com.tencent.imsdk.conversation.ShadowConversationManager;
import com.tencent.imsdk.conversation.ShadowMsg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.LinkedHashMap;

/**
 * A signed-in user opens the private chat with another user the way the app's lists do
 * (PrivateChatActivity.start with the other user's uid): the chat screen shows its message list
 * and input bar for that user.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatActivityTest {

    private ApiStandInServer server;
    /**
     * Controller of the chat most recently opened by openChat; each call replaces it, so only the
     * last opened chat can be paused, stopped and destroyed through it.
     */
    private ActivityController<PrivateChatActivity> chatScreen;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the chat's storage and microphone permission checks pass when the
        // image and voice tests use them.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // Cleared before SignedInApp.start so messages kept, or a refusal queued by
        // refuseNextSend, in an earlier test do not show up in this one.
        ShadowMsg.reset();
        ShadowConversation.reset();
        server = SignedInApp.start();
    }

    /** The chat with user 2000 as PrivateChatActivity.start opens it, idled until its history is in. */
    private PrivateChatActivity openChat() {
        Application app = RuntimeEnvironment.getApplication();
        // Under Robolectric start only records the intent it builds; the next line takes that
        // intent with getNextStartedActivity and builds the activity from it.
        PrivateChatActivity.start(app, 2000);
        chatScreen = Robolectric.buildActivity(PrivateChatActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Idles 500 ms of looper time so history loading posted during setup has landed before a
        // test reads the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return chatScreen.get();
    }

    /** The chat's row at position, as the chat's adapter binds it. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        // The cast is unchecked because the adapter's type argument is not known here.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Creates a new holder of the item's view type instead of taking an attached child, so the
        // row is bound fresh even when the list has not been laid out; e.g. position 1 of a
        // two-message chat gets its own new view.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        return row.itemView;
    }

    /** The text of a bubble in the chat's row at position, as the chat's adapter binds it. */
    static String rowText(RecyclerView list, int position, int bubbleId) {
        TextView bubble = row(list, position).findViewById(bubbleId);
        // Gives null instead of text when the bubble is not VISIBLE, so asking for a bubble this
        // row hides reads as absent rather than as stale text.
        return bubble.getVisibility() == View.VISIBLE ? bubble.getText().toString() : null;
    }

    /** User 2000's text reaches the IM stand-in, and the messages page lists the conversation. */
    private static ListView conversationFrom2000(MainActivity main) throws InterruptedException {
        TIMTextElem text = new TIMTextElem();
        text.setText("hi from 2000");
        ShadowConversationManager.deliver("2000", text);
        ListView conversations = main.findViewById(R.id.listview);
        // The conversation list fills asynchronously, so the test waits until a row shows the text
        // before returning the list.
        SignedInApp.await(() -> listShows(conversations, "hi from 2000"));
        return conversations;
    }

    /** Whether a row of the list shows the text. */
    public static boolean listShows(ListView list, String text) {
        // Builds every item through getView with no convertView, so items beyond the visible area
        // are checked too.
        for (int i = 0; i < list.getCount(); i++) {
            if (shows(list.getAdapter().getView(i, null, list), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches depth first; a view that is not VISIBLE stops the search below it, so text inside a
     * hidden parent never counts.
     */
    public static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Exact match on the whole text: "hi" does not match a row showing "hi from 2000".
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void incomingMessageShowsInConversationListAndOpenChat() throws Exception {
        // Each conversation-list test builds the main screen with this same "jump" extra before
        // conversationFrom2000 looks up its list.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("jump", 2)).setup().get();
        ListView conversations = conversationFrom2000(main);
        assertTrue(listShows(conversations, "hi from 2000"));

        // The chat opens after the message arrived, so row 0 checks history loading rather than
        // live delivery.
        PrivateChatActivity chat = openChat();
        RecyclerView messages = chat.findViewById(R.id.activity_private_chat_recyclerview);
        assertEquals("hi from 2000", rowText(messages, 0, R.id.opposite_text_bubble));
        TIMTextElem next = new TIMTextElem();
        next.setText("are you there?");
        ShadowConversationManager.deliver("2000", next);
        // A second delivery while the chat is open must be appended live, taking the count from 1
        // to 2.
        SignedInApp.await(() -> messages.getAdapter().getItemCount() == 2);
        assertEquals("are you there?", rowText(messages, 1, R.id.opposite_text_bubble));
    }

    @Test
    public void conversationDeletedFromListDropsItsMessages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("jump", 2)).setup().get();
        ListView conversations = conversationFrom2000(main);

        // long-press the conversation, then "delete" (report, block, delete, cancel)
        int row = conversations.getCount() - 1;
        // The listener is called directly with a null view; position and id are both the last row,
        // which the test takes to be the conversation just delivered.
        conversations.getOnItemLongClickListener().onItemLongClick(conversations, null, row, row);
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_lv);
        // Item 2 in the order listed above.
        menu.performItemClick(null, 2, 2);
        SignedInApp.await(() -> ShadowConversation.kept("2000").isEmpty());

        assertTrue(ShadowConversation.kept("2000").isEmpty());
        assertFalse(listShows(conversations, "hi from 2000"));
        // openChat replaces chatScreen; zero rows in the reopened chat show the deletion reached
        // the history the chat loads.
        RecyclerView reopened = openChat().findViewById(R.id.activity_private_chat_recyclerview);
        assertEquals(0, reopened.getAdapter().getItemCount());
    }

    /** Long-presses the bubble of the chat's row at position and picks the menu's item. */
    private static void pickFromMessageMenu(RecyclerView list, int position, int item) {
        // Long-presses the peer-side bubble, so this helper works only for rows that came from the
        // peer.
        row(list, position).findViewById(R.id.opposite_text_bubble).performLongClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_lv)).performItemClick(null, item, item);
    }

    @Test
    public void messagesDeletedInTheChatStayDeletedWhenItReopens() throws Exception {
        // The chat is open before the deliveries, so both texts arrive live, in order "first",
        // "second".
        RecyclerView messages = openChat().findViewById(R.id.activity_private_chat_recyclerview);
        for (String said : new String[]{"first", "second"}) {
            TIMTextElem text = new TIMTextElem();
            text.setText(said);
            ShadowConversationManager.deliver("2000", text);
        }
        SignedInApp.await(() -> messages.getAdapter().getItemCount() == 2);

        // the first text's menu (copy, delete, delete all): delete
        pickFromMessageMenu(messages, 0, 1);
        // Read right after the click with no wait, so the test expects the single delete to shrink
        // the adapter at once, from 2 to 1.
        assertEquals(1, messages.getAdapter().getItemCount());
        // Reopening checks that "first" does not come back from history, leaving "second" at row
        // 0.
        RecyclerView reopened = openChat().findViewById(R.id.activity_private_chat_recyclerview);
        assertEquals(1, reopened.getAdapter().getItemCount());
        assertEquals("second", rowText(reopened, 0, R.id.opposite_text_bubble));

        // delete all
        pickFromMessageMenu(reopened, 0, 2);
        SignedInApp.await(() -> reopened.getAdapter().getItemCount() == 0);
        assertEquals(0, reopened.getAdapter().getItemCount());
        // A third chat, opened after delete all, confirms the empty history persists.
        assertEquals(0, ((RecyclerView) openChat().findViewById(R.id.activity_private_chat_recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void conversationReportedAndBlockedFromList() throws Exception {
        // An empty map answers the blacklist call, so confirming the block gets a response.
        server.answer("report.addBlackList", new LinkedHashMap<>());
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("jump", 2)).setup();
        MainActivity main = screen.get();
        ListView conversations = conversationFrom2000(main);
        // The same last-row assumption as in the delete test, used for both menus below.
        int row = conversations.getCount() - 1;

        // long-press, then "report": the report page for the user
        conversations.getOnItemLongClickListener().onItemLongClick(conversations, null, row, row);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_lv)).performItemClick(null, 0, 0);
        // "Report" starts BaseWebViewActivity with the uid appended to Constants.reportUrl, e.g.
        // reportUrl followed by 2000.
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(Constants.reportUrl + 2000, report.getStringExtra("base_webview_url"));

        // long-press, then "block", confirmed
        conversations.getOnItemLongClickListener().onItemLongClick(conversations, null, row, row);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_lv)).performItemClick(null, 1, 1);
        ((RcConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        // The block request goes out only after the RcConfirmDialog's positive button, and carries
        // the peer as touid "2000".
        SignedInApp.await(() -> server.lastRequest("report.addBlackList") != null);
        assertEquals("2000", server.lastRequest("report.addBlackList").get("touid"));
        // its room lists stop hearing the room lists' manager
        screen.destroy();
    }

    @Test
    public void peersCustomMessagesGetTextRows() throws Exception {
        PrivateChatActivity activity = openChat();
        TIMCustomElem tip = new TIMCustomElem();
        // The element's type goes in desc as JSON and its payload goes in data as bytes.
        tip.setDesc("{\"type\":204}");
        tip.setData("{\"text\":\"Say hello\"}".getBytes());
        ShadowConversationManager.deliver("2000", tip);
        TIMCustomElem unknown = new TIMCustomElem();
        unknown.setDesc("{\"type\":605}");
        unknown.setData("{}".getBytes());
        ShadowConversationManager.deliver("2000", unknown);
        // A message with no elements; together with the custom element above it, it is expected to
        // show R.string.unsupport_msg.
        ShadowConversationManager.deliver("2000");
        RecyclerView messages = activity.findViewById(R.id.activity_private_chat_recyclerview);
        // Three rows: the first custom element's "Say hello" at 0, and the unsupported text at 1
        // and 2.
        SignedInApp.await(() -> messages.getAdapter().getItemCount() == 3);

        assertEquals("Say hello", rowText(messages, 0, R.id.opposite_text_bubble));
        assertEquals(activity.getString(R.string.unsupport_msg), rowText(messages, 1, R.id.opposite_text_bubble));
        assertEquals(activity.getString(R.string.unsupport_msg), rowText(messages, 2, R.id.opposite_text_bubble));
    }

    /**
     * After ten of the peer's messages the chat adds its local follow tip, a row that was never sent: no send mark,
     * also where it reuses the row of a send that the IM server refused, which shows the failed mark.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void localFollowTipShowsNoSendMark() throws Exception {
        PrivateChatActivity activity = openChat();
        for (int i = 0; i < 10; i++) {
            TIMTextElem text = new TIMTextElem();
            text.setText("message " + i);
            ShadowConversationManager.deliver("2000", text);
        }
        RecyclerView messages = activity.findViewById(R.id.activity_private_chat_recyclerview);
        // 11 rows: the ten texts at 0 to 9 plus the local follow tip at 10.
        SignedInApp.await(() -> messages.getAdapter().getItemCount() == 11);
        ShadowConversation.refuseNextSend(20006);
        ChatInputLayout input = activity.findViewById(R.id.activity_private_chat_input_layout);
        input.inputEdit.setText("hello 2000");
        SignedInApp.tap(input.sendButton);
        SignedInApp.await(() -> messages.getAdapter().getItemCount() == 12);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = messages.getAdapter();
        // One holder is bound to row 11, which shows the failed mark, then rebound to row 10.
        // Binding must clear that mark; a fresh view would not test this.
        RecyclerView.ViewHolder reused = adapter.createViewHolder(messages, adapter.getItemViewType(11));
        adapter.bindViewHolder(reused, 11);
        assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.self_send_failed).getVisibility());

        adapter.bindViewHolder(reused, 10);
        // rowText binds its own holder for the tip's text; the reused holder is checked only for
        // the two marks.
        assertEquals(activity.getString(R.string.chat_follow_tip_1), rowText(messages, 10, R.id.self_text_bubble));
        assertEquals(View.GONE, reused.itemView.findViewById(R.id.self_send_failed).getVisibility());
        assertEquals(View.GONE, reused.itemView.findViewById(R.id.self_send_progress).getVisibility());
    }

    /**
     * The user's text and then the peer's gift each show on their own side, a row about one message
     * high; a row that showed the user's text shows none of it once reused for the peer's gift.
     */
    @Test
    public void sentTextIsShownAndKeptForThePeer() throws Exception {
        PrivateChatActivity activity = openChat();
        ChatInputLayout input = activity.findViewById(R.id.activity_private_chat_input_layout);
        input.inputEdit.setText("hello 2000");
        SignedInApp.tap(input.sendButton);
        SignedInApp.await(() -> !ShadowConversation.kept("2000").isEmpty());

        RecyclerView messages = activity.findViewById(R.id.activity_private_chat_recyclerview);
        assertEquals(1, messages.getAdapter().getItemCount());
        assertEquals("hello 2000", rowText(messages, 0, R.id.self_text_bubble));
        ShadowMsg.Record kept = ShadowConversation.kept("2000").get(0);
        // The kept record carries the signed-in side as sender "1000" and the typed text as its
        // first element.
        assertEquals("1000", kept.sender);
        assertEquals("hello 2000", ((TIMTextElem) kept.elements.get(0)).getText());

        TIMCustomElem gift = new TIMCustomElem();
        gift.setDesc("{\"type\":201}");
        // The expected row text below comes from the same resource, formatted with num 1 and name
        // "Rose".
        gift.setData("{\"name\":\"Rose\",\"num\":1,\"toSex\":0}".getBytes());
        ShadowConversationManager.deliver("2000", gift);
        // Counts attached children rather than adapter items, so the heights below come from a
        // real layout pass.
        SignedInApp.await(() -> messages.getChildCount() == 2);
        String rose = activity.getString(R.string.session_body_gift_boy, 1, "Rose");
        View giftRow = messages.getChildAt(1);
        assertTrue(shows(giftRow, rose));
        assertFalse(shows(giftRow, "hello 2000"));
        // a row is its time, if shown, and its message beside the sender's picture
        int portrait = giftRow.findViewById(R.id.opposite_portrait).getHeight();
        // Heights are bounded in portrait heights: the gift row must be under two, and the text
        // row, which may also show a time, under three.
        assertTrue(giftRow.getHeight() + " high", giftRow.getHeight() < 2 * portrait);
        assertTrue(messages.getChildAt(0).getHeight() + " high", messages.getChildAt(0).getHeight() < 3 * portrait);
        // Takes the attached holder of the user's text row and rebinds it to the gift, so the test
        // sees what stays from the earlier binding.
        RecyclerView.ViewHolder reused = messages.getChildViewHolder(messages.getChildAt(0));
        messages.getAdapter().bindViewHolder(reused, 1);
        assertTrue(shows(reused.itemView, rose));
        assertFalse(shows(reused.itemView, "hello 2000"));
    }

    @After
    public void tearDown() {
        // Closing the database helpers lets the next test's sign-in open fresh ones.
        server.stop();
        UDateDbHelperManager.getInstance(RuntimeEnvironment.getApplication()).closeAll();
    }

    @Test
    public void imagePickedWithImageButtonIsSentAsImageMessage() throws Exception {
        PrivateChatActivity activity = openChat();
        // The image button must start a pick for result with ACTION_GET_CONTENT.
        activity.findViewById(R.id.chat_bottombar_image_cb).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        // An empty file is enough: only its path is checked on the sent element.
        photo.createNewFile();
        // Delivers the file Uri to the activity as the picker's result.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        SignedInApp.await(() -> !ShadowConversation.kept("2000").isEmpty());

        TIMImageElem sent = (TIMImageElem) ShadowConversation.kept("2000").get(0).elements.get(0);
        assertEquals(photo.getPath(), sent.getPath());
        RecyclerView messages = activity.findViewById(R.id.activity_private_chat_recyclerview);
        // The user's image row shows the R.string.msg_pic text in the self bubble.
        assertEquals(activity.getString(R.string.msg_pic), rowText(messages, 0, R.id.self_text_bubble));

        // the user leaves the chat: the peer's session on the messages page keeps the picture's time, today's
        chatScreen.pause().stop().destroy();
        SignedInApp.await(() -> SessionDbHelper.getInstance(activity).getSessionItem(2000) != null);
        long saved = SessionDbHelper.getInstance(activity).getSessionItem(2000).mTime;
        // Kept time is in seconds and the session time in milliseconds, so a kept time of 5 must
        // be saved as 5000.
        assertEquals(ShadowConversation.kept("2000").get(0).time * 1000, saved);
        // The saved time must also be within 60 seconds of now.
        assertEquals(System.currentTimeMillis(), saved, 60000);
    }

    @Test
    public void voiceHeldOnVoiceButtonIsSentAsSoundMessage() throws Exception {
        Microphone.hears(0);
        PrivateChatActivity activity = openChat();
        ChatInputLayout input = activity.findViewById(R.id.activity_private_chat_input_layout);
        // Both events share one down time; how long the button is held comes from the real wait
        // between them.
        long now = SystemClock.uptimeMillis();
        input.voiceButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        long end = System.currentTimeMillis() + 2200;
        // Holds for 2.2 s of wall-clock time, which the asserts below expect to give a sound of
        // duration 2 shown as "2''".
        SignedInApp.await(() -> System.currentTimeMillis() > end);
        input.voiceButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        RecyclerView messages = activity.findViewById(R.id.activity_private_chat_recyclerview);
        SignedInApp.await(() -> messages.getAdapter().getItemCount() == 1);

        TIMSoundElem sent = (TIMSoundElem) ShadowConversation.kept("2000").get(0).elements.get(0);
        assertEquals(2, sent.getDuration());
        // The recorded file must exist with content, not only a path.
        assertTrue(new File(sent.getPath()).length() > 0);
        assertEquals("2''", rowText(messages, 0, R.id.self_text_bubble));
    }

    @Test
    public void giftSentFromChatShowsAsGiftMessage() throws Exception {
        // An empty map answers sendGift, so the gift send gets a response.
        server.answer("gift.sendGift", new LinkedHashMap<>());
        PrivateChatActivity activity = openChat();
        activity.findViewById(R.id.chat_bottombar_gift_cb).performClick();
        // Idles so the gift dialog opened by the click is added before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        PrivateChatFragment chat = (PrivateChatFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
        // The gift dialog is the first child fragment of the chat fragment in R.id.fl_fragment.
        ChatGiftDialogFragment gifts = (ChatGiftDialogFragment) chat.getChildFragmentManager().getFragments().get(0);

        // the gift panel's choice: one rose from the backpack
        FriendsSongMenuGiftItem rose = new FriendsSongMenuGiftItem();
        rose.id = 7;
        rose.gid = 7;
        rose.bid = 3;
        rose.name = "Rose";
        // Selects the item with count 1, as the gift panel would.
        gifts.onGiftSelected(rose, 1);
        gifts.getView().findViewById(R.id.bottom_layout_send_gift_tv).performClick();
        SignedInApp.await(() -> !ShadowConversation.kept("2000").isEmpty());

        ApiStandInServer.Request sent = server.lastRequest("gift.sendGift");
        // The gift request carries the peer as "uid" and the gift's gid, 7, as "gid".
        assertEquals("2000", sent.get("uid"));
        assertEquals("7", sent.get("gid"));
        RecyclerView messages = activity.findViewById(R.id.activity_private_chat_recyclerview);
        // The user's own gift row uses the same resource text as a received gift, in the self
        // bubble.
        assertEquals(activity.getString(R.string.session_body_gift_boy, 1, "Rose"), rowText(messages, 0, R.id.self_text_bubble));
    }
}
