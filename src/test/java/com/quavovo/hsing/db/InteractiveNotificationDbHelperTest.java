/*
 * Inserts notices through InteractiveNotificationDbHelper and checks how they are listed by type,
 * counted as unread and marked read. setUp sets the application uid to 4242 and clears the
 * helper's static instance, so getInstance builds a fresh helper after that uid is in place.
 * tearDown clears the instance again and closes all databases.
 */
package com.quavovo.hsing.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.Notice;
import com.quavovo.hsing.utils.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Interactive notices (follows, comments, gifts) stored for the notice list.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractiveNotificationDbHelperTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        FileUtil.createDirs();
        HSingApplication.getInstance().setUid(4242);
        // Without this reset, getInstance could hand back a helper left over from an earlier test.
        InteractiveNotificationDbHelper.instance = null;
    }

    @After
    public void tearDown() {
        InteractiveNotificationDbHelper.instance = null;
        UDateDbHelperManager.getInstance(context).closeAll();
    }

    /**
     * The nick is built as "fan" plus fromUid, so the test can check that the nick comes back from
     * storage unchanged.
     */
    private static Notice notice(String msgId, int type, int fromUid, boolean follow) {
        Notice notice = new Notice();
        notice.msgId = msgId;
        notice.type = type;
        notice.fromUid = fromUid;
        notice.nick = "fan" + fromUid;
        notice.is_follow = follow;
        notice.time = System.currentTimeMillis();
        return notice;
    }

    @Test
    public void noticesAreListedByTypeNewestFirstAndMarkedRead() {
        InteractiveNotificationDbHelper helper = InteractiveNotificationDbHelper.getInstance(context);
        helper.insertNotice(notice("m1", 3, 11, false));
        helper.insertNotice(notice("m2", 2, 12, false));
        // m3 is inserted last, and the test expects it at index 0 of the type-3 list, along with
        // its nick and follow flag.
        helper.insertNotice(notice("m3", 3, 13, true));

        List<Notice> fans = helper.queryNotices(3);
        assertEquals(2, fans.size());
        assertEquals("m3", fans.get(0).msgId);
        assertEquals("fan13", fans.get(0).nick);
        assertTrue(fans.get(0).is_follow);
        // Type 0 returns all three notices, across types 2 and 3.
        assertEquals(3, helper.queryNotices(0).size());

        assertEquals(3, helper.countUnread(0));
        // markReadByType(3) returns 2, the number of type-3 notices. Only the single type-2 notice
        // is left, so countUnread(0) falls from 3 to 1.
        assertEquals(2, helper.markReadByType(3));
        assertEquals(1, helper.countUnread(0));
    }
}
