/*
 * Saves user accounts to the local account database and clears their stored passwords, going
 * through the AccountDbHelper singleton for the given context.
 */
package com.quavovo.hsing.utils;

import android.content.Context;

import com.quavovo.hsing.db.AccountDbHelper;
import com.quavovo.hsing.model.GTAccount;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.sq.config.GlobalSpUtil;

/**
 * this class is used for managing account
 */
public class AccountManager {
    private final String tag = "AccountManager";

    private Context context;

    public AccountManager(Context context) {
        this.context = context;
    }

    /**
     * 存储帐号到本地数据库
     * @param account 帐号详细信息
     */
    public void saveAccount(GTAccount account) {
        // A null account is skipped entirely: nothing is written and the latest_account value is
        // left as it was.
        if (account != null) {
            LogUtil.info(tag, "to db account " + account.toString());
            // Looks up by uid to choose between insert and update, so saving the same account
            // twice keeps one row.
            if (AccountDbHelper.getInstance(context).getByUid(account.id) == null) {
                long id = AccountDbHelper.getInstance(context).insert(account);
                LogUtil.info(tag, "insert account. newline " + id);
            } else {
                int lines = AccountDbHelper.getInstance(context).update(account);
                LogUtil.info(tag, "update account. count " + lines);
            }
            // Every save also overwrites latest_account in the global preferences with the account
            // as JSON, written asynchronously.
            GlobalSpUtil.getInstance().putStringAsync("latest_account", JsonParser.toJson(account));
        }
    }

    /**
     * Returns the number of rows changed, so 0 means there is no account with this uid or no
     * database helper.
     */
    public int clearPassword(int uid) {
        LogUtil.info(tag, "try to clear password uid " + uid);
        AccountDbHelper dbHelper = AccountDbHelper.getInstance(context);
        if (dbHelper != null) {
            int res = dbHelper.clearPassword(uid);
            if (res > 0) {
                LogUtil.info(tag, "clear password succeed uid " + uid);
            }
            return res;
        }
        return 0;
    }
}
