package com.quavovo.hsing.db;

/**
 * Background task that sets the super like state of the session with one user.
 */
public class SessionDbHelperTask implements Runnable {
    private final SessionDbHelper helper;
    private final int superLike;
    private final int uid;

    public SessionDbHelperTask(SessionDbHelper helper, int superLike, int uid) {
        this.helper = helper;
        this.superLike = superLike;
        this.uid = uid;
    }

    @Override
    public void run() {
        helper.updateSuperLike(uid, superLike);
    }
}
