/*
 * Drives SessionDbHelper for user 4242. saveSession takes a count argument, insertNewMsg stores
 * rows of a given type, and updateCourting and SessionDbHelperTask change the state of one user's
 * session. The rows are read back with getSessionItem, or with a raw query on the session table
 * that parseSession turns into items. tearDown closes all databases after each test.
 */
package com.quavovo.hsing.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat session list of the logged-in user: stored messages, unread counts and session states.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionDbHelperTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        FileUtil.createDirs();
        // The uid is set before any test calls SessionDbHelper.getInstance.
        HSingApplication.getInstance().setUid(4242);
    }

    @After
    public void tearDown() {
        UDateDbHelperManager.getInstance(context).closeAll();
    }

    /**
     * The nick is "nick" plus uid, and the time is the current clock.
     */
    private static SessionItem message(int uid, String body) {
        SessionItem item = new SessionItem();
        item.uid = uid;
        item.nick = "nick" + uid;
        item.mBody = body;
        item.mTime = System.currentTimeMillis();
        return item;
    }

    @Test
    public void incomingMessagesCountUnreadUntilTheChatIsOpened() {
        SessionDbHelper helper = SessionDbHelper.getInstance(context);
        helper.saveSession(message(7, "hi"), 1);
        // Both saves for uid 7 pass 1, so they leave one row that holds the latest body and an
        // unread count of 1 + 1 = 2.
        helper.saveSession(message(7, "are you there"), 1);

        SessionItem stored = helper.getSessionItem(7);
        assertEquals("are you there", stored.mBody);
        assertEquals(2, stored.mUnReadNum);

        // opening the chat (SessionItemUpdater) saves with -1
        helper.saveSession(stored, -1);
        // Passing -1 sets the count to 0 rather than subtracting one, which would have left 1.
        assertEquals(0, helper.getSessionItem(7).mUnReadNum);
    }

    @Test
    public void callRecordsShareOneSessionRow() {
        SessionDbHelper helper = SessionDbHelper.getInstance(context);
        // Both calls use type 1000 with uid 0, and the test expects one row of that type that
        // holds the last body and an unread count of 2.
        helper.insertNewMsg(1000, message(0, "voice call"), 1);
        helper.insertNewMsg(1000, message(0, "video call"), 1);

        // The table is queried by type through helper.db, because getSessionItem looks rows up by
        // uid.
        Cursor cursor = helper.db.query("session", null, "type=?", new String[]{"1000"}, null, null, null);
        try {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            SessionItem row = helper.parseSession(cursor);
            assertEquals("video call", row.mBody);
            assertEquals(2, row.mUnReadNum);
        } finally {
            // The cursor is closed in finally, so a failed assertion still releases it.
            cursor.close();
        }
    }

    @Test
    public void sessionStatesAreKeptPerUser() {
        SessionDbHelper helper = SessionDbHelper.getInstance(context);
        // Saving with 0 creates the sessions for uids 7 and 8 that the state updates below act on.
        helper.saveSession(message(7, "ring"), 0);
        helper.saveSession(message(8, "other"), 0);

        helper.updateCourting(7, 1, 5, "ring.svga");
        // run() is called directly, so the task finishes on this thread before the reads. With
        // arguments 1 and 7 it sets superLike to 1 for uid 7.
        new SessionDbHelperTask(helper, 1, 7).run();

        SessionItem seven = helper.getSessionItem(7);
        assertEquals(1, seven.courting);
        assertEquals(5, seven.ringId);
        assertEquals("ring.svga", seven.ringUrl);
        assertEquals(1, seven.superLike);
        // Uid 8 keeps courting 0 after uid 7's update, and uid 9, never saved, gives null.
        assertEquals(0, helper.getSessionItem(8).courting);
        assertNull(helper.getSessionItem(9));
    }
}
