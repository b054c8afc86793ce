/*
 * Each test saves GTAccount records through AccountManager and reads them back through the
 * AccountDbHelper singleton, checking which account getLatest picks, that saving the same uid
 * again replaces its row, and what clearing a password leaves behind. setUp makes the directories
 * and the public database before any test touches it, and tearDown closes every helper so the next
 * test opens its databases anew.
 */
package com.quavovo.hsing.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.quavovo.hsing.model.GTAccount;
import com.quavovo.hsing.utils.AccountManager;
import com.quavovo.hsing.utils.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Accounts saved at login are what the start screen reads back for auto login.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDbHelperTest {
    private Context context;

    @Before
    public void setUp() {
        // Every manager and helper in these tests is built from this Robolectric application
        // context.
        context = RuntimeEnvironment.getApplication();
        // as StartActivity.initApp prepares storage
        FileUtil.createDirs();
        // The public database is opened here, before any test saves or reads an account through
        // it.
        UDateDbHelperManager.getInstance(context).ensurePublicDatabase();
    }

    @After
    public void tearDown() {
        // Closing all helpers releases the open databases, so the next setUp has to open them
        // again.
        UDateDbHelperManager.getInstance(context).closeAll();
    }

    /**
     * Sets only the fields the tests check, plus loginTimestamp; the tests give each later save a
     * larger timestamp, so the newest account by time and by save order is the same one.
     */
    private static GTAccount account(int uid, String number, String password, long loginTimestamp) {
        GTAccount account = new GTAccount();
        account.id = uid;
        account.number = number;
        account.password = password;
        account.loginTimestamp = loginTimestamp;
        account.loginType = 1;
        return account;
    }

    @Test
    public void startScreenReadsTheLastSavedLogin() {
        AccountManager manager = new AccountManager(context);
        manager.saveAccount(account(1001, "5551001", "pw-a", 1000L));
        manager.saveAccount(account(1002, "5551002", "pw-b", 2000L));

        GTAccount latest = AccountDbHelper.getInstance(context).getLatest();

        assertNotNull(latest);
        assertEquals(1002, latest.id);
        assertEquals("5551002", latest.number);
        assertEquals("pw-b", latest.password);
    }

    @Test
    public void loggingInAgainUpdatesTheAccountInsteadOfAddingOne() {
        AccountManager manager = new AccountManager(context);
        manager.saveAccount(account(1001, "5551001", "pw-a", 1000L));
        manager.saveAccount(account(1002, "5551002", "pw-b", 2000L));
        // Saving uid 1001 again with the later timestamp 3000 must replace its row, so getLatest
        // turns back to 1001 and getByUid returns pw-c instead of pw-a.
        manager.saveAccount(account(1001, "5551001", "pw-c", 3000L));

        AccountDbHelper helper = AccountDbHelper.getInstance(context);
        assertEquals(1001, helper.getLatest().id);
        assertEquals("pw-c", helper.getByUid(1001).password);
    }

    @Test
    public void clearedPasswordKeepsTheAccountButEmptiesItsPassword() {
        AccountManager manager = new AccountManager(context);
        manager.saveAccount(account(1001, "5551001", "pw-a", 1000L));

        // clearPassword returns 1 here, for the single saved account it changed.
        assertEquals(1, manager.clearPassword(1001));

        GTAccount latest = AccountDbHelper.getInstance(context).getLatest();
        assertEquals(1001, latest.id);
        // The password comes back as the empty string, not null, and the row itself stays.
        assertEquals("", latest.password);
    }

    @Test
    public void noSavedAccountGivesNull() {
        // With no saved account, getLatest returns null rather than an empty GTAccount.
        assertNull(AccountDbHelper.getInstance(context).getLatest());
    }
}
