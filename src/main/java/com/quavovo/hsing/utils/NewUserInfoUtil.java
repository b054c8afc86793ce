/*
 * Keeps user profiles in three layers and refreshes them from the server: an in-memory LRU cache
 * keyed by uid, the database behind NewUserInfoDBHelper, and a JSON copy of the signed-in user's
 * own profile in PublicSPUtil. Lookups return whatever a local layer holds at once. When asked, or
 * when a record is stale, they also start a background fetch whose result reaches the caller only
 * through OnGetUserInfoCallback on the main thread. lastRequestTimes is shared between the
 * staleness check and the fetch methods to throttle repeat requests per uid. saveLoginInfo
 * separately spreads the session data of a login response over preferences and the application
 * object.
 */
package com.quavovo.hsing.utils;

import android.os.Handler;
import android.os.Looper;
import androidx.collection.LruCache;
import android.text.TextUtils;
import android.util.SparseArray;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.NewUserInfoDBHelper;
import com.quavovo.hsing.model.GTAccount;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A process-wide singleton, so every caller shares one cache and one throttle map.
 */
public class NewUserInfoUtil {

    /**
     * volatile is what makes the double-checked locking in getInstance work: other threads see
     * either null or a fully constructed instance.
     */
    private static volatile NewUserInfoUtil instance;

    /**
     * Holds at most 1024 profiles, because each entry counts as size 1 (see the constructor); the
     * least recently used entries are dropped first.
     */
    private LruCache<Integer, NewUserInfo> userInfoCache;

    /**
     * For each uid, the time in ms that shouldRefresh last approved a fetch; a fetch method
     * removes the entry once its request call returns, and a missing entry reads as 0.
     */
    private SparseArray<Long> lastRequestTimes = new SparseArray<>();

    /**
     * Bound to the main looper so that notifyCallback can hand results from pool threads to the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public static NewUserInfoUtil getInstance() {
        // The unsynchronized check keeps later calls cheap; the second check inside the lock stops
        // two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (NewUserInfoUtil.class) {
                if (instance == null) {
                    instance = new NewUserInfoUtil();
                }
            }
        }
        return instance;
    }

    private NewUserInfoUtil() {
        // The limit is counted in the units sizeOf returns; entrySize forwards to LruCache's
        // default sizeOf, which returns 1 per entry, so the limit is 1024 entries.
        userInfoCache = new LruCache<Integer, NewUserInfo>(1024) {
            @Override
            protected int sizeOf(Integer key, NewUserInfo value) {
                return entrySize(key, value);
            }

            protected int entrySize(Integer key, NewUserInfo value) {
                return super.sizeOf(key, value);
            }
        };
    }

    private void cacheUserInfo(NewUserInfo userInfo) {
        // Null records and uids of 0 or below are never cached, which matches getCachedUserInfo
        // never looking such ids up.
        if (userInfo != null && userInfo.getUid() > 0) {
            userInfoCache.put(userInfo.getUid(), userInfo);
        }
    }

    public NewUserInfo getCachedUserInfo(int uid) {
        if (uid <= 0) return null;
        return userInfoCache.get(uid);
    }

    /**
     * Stops at the first JSONException, which is only printed, so any writes made before the
     * failing field are kept.
     */
    public void saveLoginInfo(String result) {
        long loginTimestamp = System.currentTimeMillis();
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject objectData = JSONUtil.getObjectData(jsonObject);

            int uid = 0;
            // Used when the response has no country field.
            int countryCode = 886;

            // The uid is written three ways: in preferences under the current userKey, on the
            // running application, and under latest_logined_uid.
            if (objectData.has("uid")) {
                uid = objectData.getInt("uid");
                PublicSPUtil.getInstance().setUid(HSingApplication.getInstance().userKey, uid);
                HSingApplication.getInstance().setUid(uid);
                PublicSPUtil.getInstance().putIntAsync("latest_logined_uid", uid);
            }
            if (objectData != null && objectData.has("token")) {
                String token = objectData.getString("token");
                PublicSPUtil.getInstance().setToken(HSingApplication.getInstance().userKey, token);
                HSingApplication.getInstance().setToken(token);
            }
            if (objectData != null && objectData.has("country")) {
                countryCode = objectData.getInt("country");
            }
            if (objectData != null && objectData.has("mobile")) {
                String mobile = objectData.getString("mobile");
                LoginedSPUtil.getInstance2().setBindMobile(mobile);
            }
            // The Facebook name is stored only when bind_fb is present and true and fb_name is
            // also present; otherwise the stored name is left as it was.
            if (objectData != null && objectData.has("bind_fb") && objectData.getBoolean("bind_fb")) {
                if (objectData.has("fb_name")) {
                    String fbName = objectData.getString("fb_name");
                    LoginedSPUtil.getInstance2().setBindFacebookName(fbName);
                }
            }
            if (objectData != null && objectData.has("newUser")) {
                boolean newUser = objectData.getBoolean("newUser");
                LoginedSPUtil.getInstance2().setSerBaseInfoPhone(newUser);
            }
            if (objectData != null && objectData.has("newFbUser")) {
                boolean newFbUser = objectData.getBoolean("newFbUser");
                LoginedSPUtil.getInstance2().setSetBaseInfoFb(newFbUser);
            }
            // id stays 0 if the response had no uid, number is the userKey the login used, and
            // loginTimestamp was taken before parsing began.
            GTAccount gtAccount = new GTAccount();
            gtAccount.id = uid;
            gtAccount.countryCode = countryCode;
            gtAccount.number = HSingApplication.getInstance().userKey;
            gtAccount.loginTimestamp = loginTimestamp;
            gtAccount.loginType = HSingApplication.getInstance().loginType;
            gtAccount.password = HSingApplication.getInstance().loginPassword;
            // Accounts of login type 4 are neither saved nor cause the stored version code to be
            // updated.
            if (gtAccount.loginType != 4) {
                AccountManager accountManager = new AccountManager(HSingApplication.getInstance());
                accountManager.saveAccount(gtAccount);
                PublicSPUtil.getInstance().setVersion(PkgUtil.getVersionCode(HSingApplication.getInstance()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries memory first, then the database (caching a hit), then the preference JSON; a result
     * from that last source is returned without being cached.
     */
    public NewUserInfo getCurrentUserInfo() {
        NewUserInfo cachedUserInfo = getCachedUserInfo(HSingApplication.getInstance().getUid());
        if (cachedUserInfo != null) {
            return cachedUserInfo;
        }
        NewUserInfo userInfo = NewUserInfoDBHelper.getInstance(HSingApplication.getInstance()).getUserInfo(HSingApplication.getInstance().getUid());
        if (userInfo != null) {
            cacheUserInfo(userInfo);
            return userInfo;
        }
        return loadCachedUserInfo();
    }

    /**
     * A record is stale when its modify time lies in the future or is more than 600000 ms (10 min)
     * old. A stale record is still refused if a request for the same uid was approved within the
     * last 120000 ms (2 min). Example: modify 11 min ago and last approval 1 min ago gives false;
     * with the last approval 3 min ago it gives true and stores now as the new approval time.
     */
    private boolean shouldRefresh(NewUserInfo userInfo) {
        boolean z = false;
        long currentTimeMillis = System.currentTimeMillis();
        if (userInfo.modify > currentTimeMillis || currentTimeMillis - userInfo.modify > 600000) {
            z = true;
        }
        if (z) {
            long longValue = lastRequestTimes.get(userInfo.getUid()) == null ? 0L : lastRequestTimes.get(userInfo.getUid()).longValue();
            // A stored time in the future fails the first test and so never blocks; with no entry
            // the time is 0, and the gap always exceeds 2 min.
            if (longValue <= currentTimeMillis && currentTimeMillis - longValue <= 120000) {
                return false;
            }
            // Stamped as soon as the fetch is approved, so another lookup soon after is refused
            // until a fetch method removes the entry or 2 min pass.
            lastRequestTimes.put(userInfo.getUid(), Long.valueOf(currentTimeMillis));
            return true;
        }
        return false;
    }

    /**
     * Returns the profile from memory or the database at once, or null; any fetched result arrives
     * only through the callback. z forces a fetch for any non-zero id. z2 allows one only when
     * shouldRefresh approves, and with z2 false shouldRefresh is not called at all, so no approval
     * time is stamped. Example: a database hit 5 min old with z false and z2 true is returned and
     * nothing is fetched.
     */
    public NewUserInfo getUserInfo(int i, final OnGetUserInfoCallback onGetUserInfoCallback, final Object callbackTag, boolean z, boolean z2) {
        // Only 0 is rejected here; a negative id passes the memory cache, which rejects it, and is
        // then looked up in the database.
        if (i == 0) {
            return null;
        }
        NewUserInfo cachedUserInfo = getCachedUserInfo(i);
        if (cachedUserInfo != null) {
            if ((z2 && shouldRefresh(cachedUserInfo)) || z) {
                fetchUserInfoAsync(i, onGetUserInfoCallback, callbackTag);
            }
            return cachedUserInfo;
        }
        // A database hit is promoted into memory before the refresh decision, so the next lookup
        // is served from the cache.
        NewUserInfo userInfo = NewUserInfoDBHelper.getInstance(HSingApplication.getInstance()).getUserInfo(i);
        if (userInfo != null) {
            cacheUserInfo(userInfo);
            if ((z2 && shouldRefresh(userInfo)) || z) {
                fetchUserInfoAsync(i, onGetUserInfoCallback, callbackTag);
            }
            return userInfo;
        } else if (!z2 && !z) {
            return null;
        } else {
            // With nothing local, shouldRefresh is not consulted, so this fetch is not throttled
            // and its result comes only through the callback.
            fetchUserInfoAsync(i, onGetUserInfoCallback, callbackTag);
            return null;
        }
    }

    /**
     * Default lookup: never forced, and refreshed only when the record is stale and not throttled.
     */
    public NewUserInfo getUserInfo(int i, OnGetUserInfoCallback onGetUserInfoCallback, Object obj) {
        return getUserInfo(i, onGetUserInfoCallback, obj, false, true);
    }

    /**
     * Always starts a fetch for a non-zero id, while still returning any local copy at once.
     */
    public NewUserInfo refreshUserInfo(int i, final OnGetUserInfoCallback onGetUserInfoCallback, final Object callbackTag) {
        return getUserInfo(i, onGetUserInfoCallback, callbackTag, true, true);
    }

    /**
     * Runs fetchUserInfo on ThreadPool's executeLong queue, keeping the network call off the
     * caller's thread.
     */
    private void fetchUserInfoAsync(final int i, final OnGetUserInfoCallback onGetUserInfoCallback, final Object callbackTag) {
        ThreadPool.getInstance().executeLong(new Runnable() {
            @Override
            public void run() {
                fetchUserInfo(i, onGetUserInfoCallback, callbackTag);
            }
        });
    }

    // 按每批最多 100 个用户请求
    ArrayList<NewUserInfo> batchFetchUserInfo(List<Integer> list) {
        // Filled by the response listener below, which also saves every parsed profile to memory
        // and the database. Example: 250 ids are sent in three requests, covering positions 0–99,
        // 100–199 and 200–249.
        final ArrayList<NewUserInfo> result = new ArrayList<>();
        int i = 0;
        while (i < list.size()) {
            // The end is capped at the list size, so the last batch may be shorter; the sublist is
            // a view of the list, which must not change structurally while the loop runs.
            List<Integer> subList = list.subList(i, i + 100 > list.size() ? list.size() : i + 100);
            StringBuffer stringBuffer = new StringBuffer();
            for (int i2 = 0; i2 < subList.size(); i2++) {
                int intValue = subList.get(i2).intValue();
                // Zero ids are left out of the comma-separated touid value.
                if (intValue != 0) {
                    stringBuffer.append(intValue);
                    if (i2 < subList.size() - 1) {
                        stringBuffer.append(",");
                    }
                }
            }
            String touid = stringBuffer.toString();
            // An all-zero batch leaves touid empty and ends the whole method here, so no later
            // batches are requested.
            if (TextUtils.isEmpty(touid)) {
                return result;
            }
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("action", "user.batchGetUserinfo");
            hashMap.put("touid", touid);
            hashMap.put("token", HSingApplication.getInstance().getToken());
            // POST to the index endpoint, sending the comma-separated ids as touid together with
            // the session token.
            HttpsUtils.sendRequest(Constants.indexPhpUrl, "user.batchGetUserinfo", HttpsUtils.HttpMethod.POST, hashMap, new HttpsUtils.OnHttpsProgressListener() {

                /**
                 * 保存用户信息并添加到结果列表
                 */
                @Override
                public void onResult(int code, String result1, int i, Object obj) {
                    // Only HTTP 200 is parsed; any other code, or a JSONException, adds nothing
                    // for this batch and reports no error to the caller.
                    if (code == 200) {
                        String result2 = new String(result1);
                        try {
                            JSONObject jSONObject = new JSONObject(result2);
                            JSONArray jSONArray = jSONObject.getJSONArray("response_data");
                            for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                                JSONObject jsonObject = jSONArray.optJSONObject(i2);
                                // Array entries that are not JSON objects are skipped.
                                if (jsonObject != null) {
                                    // 从 JSON 解析用户信息
                                    NewUserInfo userInfo = NewUserInfo.parseFromJson(jsonObject);
                                    saveUserInfo(userInfo);
                                    result.add(userInfo);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onProgressStart() {
                }

                @Override
                public void onProgressUpdate(long j, long j2) {
                }
            }, 0, null);
            // Clears the throttle stamps for every id in the batch, zeros included, once the
            // request call returns, so shouldRefresh can approve those ids again.
            for (int i3 = 0; i3 < subList.size(); i3++) {
                lastRequestTimes.remove(subList.get(i3).intValue());
            }
            i += 100;
        }
        return result;
    }

    /**
     * Fetches one profile with a GET of user.getUserinfo. On HTTP 200 with no code field in
     * response_status, response_data is parsed, saved to memory and the database, and passed to
     * the callback as a success. A code field, or a status other than 200, is reported as a
     * failure with a null profile.
     */
    private void fetchUserInfo(final int i, final OnGetUserInfoCallback onGetUserInfoCallback, final Object callbackTag) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("action", "user.getUserinfo");
        hashMap.put("touid", Integer.valueOf(i));
        hashMap.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "user.getUserinfo", HttpsUtils.HttpMethod.GET, hashMap, new HttpsUtils.OnHttpsProgressListener() {
            @Override
            public void onResult(int code, String result, int i, Object obj) {
                NewUserInfo userInfo = null;
                if (code == 200) {
                    try {
                        JSONObject jSONObject = new JSONObject(result);
                        // Any code field in response_status counts as an error, whatever its
                        // value.
                        if (jSONObject.getJSONObject("response_status").has("code")) {
                            notifyCallback(false, userInfo, onGetUserInfoCallback, callbackTag);
                        } else {
                            // saveUserInfo stamps modify before the callback sees the record.
                            NewUserInfo userInfo2 = NewUserInfo.parseFromJson(jSONObject.getJSONObject("response_data"));
                            saveUserInfo(userInfo2);
                            notifyCallback(true, userInfo2, onGetUserInfoCallback, callbackTag);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    notifyCallback(false, userInfo, onGetUserInfoCallback, callbackTag);
                }
            }

            @Override
            public void onProgressStart() {
            }

            @Override
            public void onProgressUpdate(long j, long j2) {
            }
        }, 0, null);
        // Removes the stamp that shouldRefresh set once the request call returns, so this uid can
        // be approved again without waiting out the 2 min.
        lastRequestTimes.remove(i);
    }

    /**
     * When called on the main thread, the callback runs directly, before this method returns. From
     * any other thread it is posted to the main-looper handler. A null callback drops the result.
     */
    private void notifyCallback(final boolean z, final NewUserInfo userInfo, final OnGetUserInfoCallback onGetUserInfoCallback, final Object callbackTag) {
        if (onGetUserInfoCallback != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                onGetUserInfoCallback.onUserInfoResult(z, userInfo, callbackTag);
                return;
            }
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    onGetUserInfoCallback.onUserInfoResult(z, userInfo, callbackTag);
                }
            });
        }
    }

    /**
     * Setting modify to now restarts the 10 min staleness window used by shouldRefresh.
     * newUserInfo must not be null, because modify is set before any check. A uid of 0 or below is
     * kept out of memory but is still written to the database.
     */
    public void saveUserInfo(NewUserInfo newUserInfo) {
        newUserInfo.modify = System.currentTimeMillis();  // 设置最后修改时间
        cacheUserInfo(newUserInfo);  // 添加到内存缓存

        // 存储到数据库
        NewUserInfoDBHelper newUserInfoDBHelper = NewUserInfoDBHelper.getInstance(HSingApplication.getInstance());
        // 检查用户是否已存在
        if (newUserInfoDBHelper.isUserExists(newUserInfo.getUid())) {
            // 更新现有记录
            newUserInfoDBHelper.updateUserInfo(newUserInfo);
        } else {
            // 插入新记录
            newUserInfoDBHelper.insertUserInfo(newUserInfo);
        }
    }


    /**
     * 更新指定用户的好友状态。
     *
     * @param targetUid   目标用户的唯一标识符，用于查找用户信息。
     * @param isFollowing 一个布尔值，指示是否要将用户标记为好友。如果为 true，则将用户标记为好友；如果为 false，则取消好友标记。
     * @return 返回用户的粉丝数量。如果用户不存在，则返回 0。
     */
    public int updateFriendStatus(int targetUid, boolean isFollowing) {
        NewUserInfoDBHelper dbHelper = NewUserInfoDBHelper.getInstance(HSingApplication.getInstance());

        // 优先从内存缓存中获取用户信息
        NewUserInfo userInfo = getCachedUserInfo(targetUid);
        // The cached record is changed in place and put again, which also marks it most recently
        // used. If the database lacks the uid, the whole record is inserted with the new friend
        // value; otherwise only the friend column is updated.
        if (userInfo != null) {
            // 根据 isFollowing 参数更新用户的好友状态
            if (isFollowing) {
                userInfo.setFriend(1); // 假设1表示好友
            } else {
                userInfo.setFriend(0); // 假设0表示非好友
            }
            cacheUserInfo(userInfo); // 更新内存缓存
            if (dbHelper.isUserExists(targetUid)) {
                dbHelper.updateFriend(targetUid, userInfo.getFriend()); // 将好友状态写回数据库
            } else {
                dbHelper.insertUserInfo(userInfo);
            }

            // A fans count of 0 cannot be told apart from a missing user by this return value.
            return userInfo.getFansNum(); // 返回粉丝数量
        }

        // 如果内存缓存中没有，则从数据库中获取用户信息
        userInfo = dbHelper.getUserInfo(targetUid);
        if (userInfo != null) {
            // 根据 isFollowing 参数更新用户的好友状态
            if (isFollowing) {
                userInfo.setFriend(1); // 假设1表示好友
            } else {
                userInfo.setFriend(0); // 假设0表示非好友
            }
            // Only the friend column is updated, since the record was just read from the database
            // and its row exists.
            dbHelper.updateFriend(targetUid, userInfo.getFriend()); // 将好友状态写回数据库
            cacheUserInfo(userInfo); // 更新内存缓存

            return userInfo.getFansNum(); // 返回粉丝数量
        }

        // 如果数据库中也没有该用户，则返回 0
        return 0;
    }

    /**
     * Follows the same flow as updateFriendStatus, but for the song count. It returns the stored
     * count, which equals songs whenever a record exists, so 0 comes back both for a missing user
     * and for songs of 0.
     */
    public int updateSongs(int targetUid, int songs) {
        NewUserInfoDBHelper dbHelper = NewUserInfoDBHelper.getInstance(HSingApplication.getInstance());

        // 优先从内存缓存中获取用户信息
        NewUserInfo userInfo = getCachedUserInfo(targetUid);
        if (userInfo != null) {
            // 更新用户的录歌数量
            userInfo.setSongs(songs);
            cacheUserInfo(userInfo); // 更新内存缓存
            if (dbHelper.isUserExists(targetUid)) {
                dbHelper.updateSong(targetUid, userInfo.getSongs()); // 将录歌数量写回数据库
            } else {
                dbHelper.insertUserInfo(userInfo);
            }

            return userInfo.getSongs(); // 返回更新后的录歌数量
        }

        // 如果内存缓存中没有，则从数据库中获取用户信息
        userInfo = dbHelper.getUserInfo(targetUid);
        if (userInfo != null) {
            // 更新用户的录歌数量
            userInfo.setSongs(songs);
            dbHelper.updateSong(targetUid, userInfo.getSongs()); // 将录歌数量写回数据库
            cacheUserInfo(userInfo); // 更新内存缓存

            return userInfo.getSongs(); // 返回更新后的录歌数量
        }

        // 如果数据库中也没有该用户，则返回 0
        return 0;
    }

    /**
     * Fetches the signed-in user's own profile, sending uid rather than touid. On success the
     * profile is saved to memory and the database, and the raw response_data JSON is stored in
     * preferences, where loadCachedUserInfo reads it back. The callback is always called,
     * receiving null for a non-200 status, an error code or a JSON error. Unlike fetchUserInfo,
     * this code does not move the call to the main thread.
     */
    public void getPersonalInfo(final IPersonalInfoCallback iPersonalInfoCallback) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("action", "user.getUserinfo");
        hashMap.put("uid", HSingApplication.getInstance().getUid());
        hashMap.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "user.getUserinfo", HttpsUtils.HttpMethod.GET, hashMap, new HttpsUtils.OnHttpsRequestListener<String>() {
            @Override
            public void onResult(int code, String result, int i, Object obj) {
                NewUserInfo userInfo = null;
                if (code == 200) {
                    try {
                        JSONObject jSONObject = new JSONObject(result);
                        if (!jSONObject.getJSONObject("response_status").has("code")) {
                            JSONObject jsonObject = jSONObject.getJSONObject("response_data");
                            userInfo = NewUserInfo.parseFromJson(jsonObject);
                            // 存储到缓存和数据库
                            NewUserInfoUtil.getInstance().saveUserInfo(userInfo);
                            // 存储 SP
                            PublicSPUtil.getInstance().setUserInfo(jsonObject.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (iPersonalInfoCallback != null) {
                    iPersonalInfoCallback.onPersonalInfo(userInfo);
                }
            }
        }, 0, null);
    }

    /**
     * Rebuilds the signed-in user's profile from the JSON saved by getPersonalInfo, copying only
     * the keys that are present; fans and subs map to fansNum and focusNum. Returns null when
     * nothing is stored or the text is not valid JSON. A failure after parsing, such as a
     * non-string entry in medal, is caught and the partly filled record is returned.
     */
    public NewUserInfo loadCachedUserInfo() {
        NewUserInfo userInfo = null;
        String userInfo1 = PublicSPUtil.getInstance().getUserInfo();
        if (userInfo1 != null) {
            try {
                JSONObject jSONObject = new JSONObject(userInfo1);
                userInfo = new NewUserInfo();
                if (jSONObject.has("uid")) {
                    userInfo.uid = jSONObject.getString("uid");
                }
                if (jSONObject.has("mobile")) {
                    userInfo.mobile = jSONObject.getString("mobile");
                }
                if (jSONObject.has("sex")) {
                    userInfo.sex = jSONObject.getString("sex");
                }
                if (jSONObject.has("nick")) {
                    userInfo.nick = jSONObject.getString("nick");
                }
                if (jSONObject.has("sign")) {
                    userInfo.sign = jSONObject.getString("sign");
                }
                if (jSONObject.has("avatar")) {
                    userInfo.avatar = jSONObject.getString("avatar");
                }
                if (jSONObject.has("birthday")) {
                    userInfo.birthday = jSONObject.getString("birthday");
                }
                if (jSONObject.has("zone")) {
                    userInfo.zone = jSONObject.getString("zone");
                    // A zone holding the literal text null is replaced by the localized default
                    // zone.
                    if (userInfo.zone == null || userInfo.zone.equals("null")) {
                        // 使用 HSingApplication 获取字符串资源
                        userInfo.zone = HSingApplication.getStringRes(R.string.default_zone);
                    }
                }
                if (jSONObject.has("country")) {
                    userInfo.country = jSONObject.getString("country");
                }
                if (jSONObject.has("identity")) {
                    userInfo.identity = jSONObject.getString("identity");
                }
                if (jSONObject.has("credit")) {
                    userInfo.credit = jSONObject.getString("credit");
                }
                if (jSONObject.has("body")) {
                    userInfo.body = jSONObject.getString("body");
                }
                if (jSONObject.has("height")) {
                    userInfo.height = jSONObject.getString("height");
                }
                if (jSONObject.has("edu")) {
                    userInfo.edu = jSONObject.getString("edu");
                }
                if (jSONObject.has("school")) {
                    userInfo.school = jSONObject.getString("school");
                }
                if (jSONObject.has("career")) {
                    userInfo.career = jSONObject.getString("career");
                }
                if (jSONObject.has("emotion")) {
                    userInfo.emotion = jSONObject.getString("emotion");
                }
                if (jSONObject.has("fans")) {
                    userInfo.fansNum = jSONObject.getString("fans");
                }
                if (jSONObject.has("subs")) {
                    userInfo.focusNum = jSONObject.getString("subs");
                }
                if (jSONObject.has("likes")) {
                    userInfo.likes = jSONObject.getString("likes");
                }
                if (jSONObject.has("songs")) {
                    userInfo.songs = jSONObject.getString("songs");
                }
                if (jSONObject.has("perfect")) {
                    userInfo.perfect = jSONObject.getString("perfect");
                }
                if (jSONObject.has("photos")) {
                    userInfo.photos = jSONObject.getString("photos");
                }
                if (jSONObject.has("age")) {
                    userInfo.age = jSONObject.getString("age");
                }
                if (jSONObject.has("listen")) {
                    userInfo.listen = jSONObject.getString("listen");
                }
                if (jSONObject.has("distance")) {
                    userInfo.distance = jSONObject.getString("distance");
                }
                if (jSONObject.has("avatar_medium")) {
                    userInfo.avatar_medium = jSONObject.getString("avatar_medium");
                }
                if (jSONObject.has("avatar_small")) {
                    userInfo.avatar_small = jSONObject.getString("avatar_small");
                }
                if (jSONObject.has("friend")) {
                    userInfo.friend = jSONObject.getString("friend");
                }
                if (jSONObject.has("lock")) {
                    userInfo.lock = jSONObject.getBoolean("lock");
                }
                if (jSONObject.has("singerScore")) {
                    userInfo.singerScore = jSONObject.getString("singerScore");
                }
                if (jSONObject.has("levelName")) {
                    userInfo.levelName = jSONObject.getString("levelName");
                }
                if (jSONObject.has("singerRank")) {
                    userInfo.singerRank = jSONObject.getInt("singerRank");
                }
                if (jSONObject.has("medal")) {
                    JSONArray jSONArray = jSONObject.getJSONArray("medal");
                    userInfo.medal = new ArrayList<>();
                    for (int i = 0; i < jSONArray.length(); i++) {
                        userInfo.medal.add((String) jSONArray.get(i));
                    }
                }
                if (jSONObject.has("charm")) {
                    userInfo.charm = jSONObject.getString("charm");
                }
                if (jSONObject.has("cost")) {
                    userInfo.cost = jSONObject.getString("cost");
                }
                if (jSONObject.has("level")) {
                    userInfo.level = jSONObject.getString("level");
                }
                if (jSONObject.has("rid")) {
                    userInfo.rid = jSONObject.getString("rid");
                }
                if (jSONObject.has("days")) {
                    userInfo.days = jSONObject.getString("days");
                }
                // intimacy must be a JSON object; each of its four fields is copied only when
                // present.
                if (jSONObject.has("intimacy")) {
                    userInfo.intimacy = new NewUserInfo.IntimacyBean();
                    JSONObject jSONObject2 = jSONObject.getJSONObject("intimacy");
                    if (jSONObject2.has("relation")) {
                        userInfo.intimacy.relation = jSONObject2.getString("relation");
                    }
                    if (jSONObject2.has("star")) {
                        userInfo.intimacy.star = jSONObject2.getString("star");
                    }
                    if (jSONObject2.has("value")) {
                        userInfo.intimacy.value = jSONObject2.getString("value");
                    }
                    if (jSONObject2.has("value_all")) {
                        userInfo.intimacy.value_all = jSONObject2.getString("value_all");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userInfo;
    }

    /**
     * In fetchUserInfo, success false comes with a null profile; tag is the callbackTag given to
     * getUserInfo, handed back unchanged.
     */
    public interface OnGetUserInfoCallback {

        void onUserInfoResult(boolean success, NewUserInfo userInfo, Object tag);
    }

    /**
     * Receives null when getPersonalInfo could not fetch or parse the profile.
     */
    public interface IPersonalInfoCallback {

        void onPersonalInfo(NewUserInfo newUserInfo);
    }


    /**
     * Forgets the users held in memory (e.g. after the area, and with it the user store, changed).
     */
    public void clear() {
        userInfoCache.evictAll();
        // Dropping the stamps as well lets the next stale lookup for any uid fetch at once.
        lastRequestTimes.clear();
    }
}
