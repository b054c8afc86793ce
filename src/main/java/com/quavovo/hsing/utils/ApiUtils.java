/*
 * Builds the request parameters and addresses for the server API. Every parameter map starts from
 * newRequestParams, which sets the action name and the current token from the application. The
 * nested classes then add the arguments of one action each and pass them through unchanged.
 * buildUrl and Gift.sendGiftUrl instead put the same fields into the query of
 * Constants.indexPhpUrl for GET requests. MakePair holds counters shared by the pairing screens.
 */
package com.quavovo.hsing.utils;

import JNI.pack.KRoomJNI;

import androidx.annotation.NonNull;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomInfo;

import java.util.HashMap;

import okhttp3.HttpUrl;

public class ApiUtils {

    /**
     * Returns a new mutable map on each call, so callers may add keys; the token is whatever
     * getToken returns at the moment of the call.
     */
    public static HashMap<String, Object> newRequestParams(@NonNull String action) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", action);
        params.put("token", HSingApplication.getInstance().getToken());
        return params;
    }

    /**
     * The API address with the action and the token in its query, for a GET.
     */
    public static String buildUrl(@NonNull String action) {
        // HttpUrl.get throws IllegalArgumentException if Constants.indexPhpUrl is not a valid http
        // or https address; addQueryParameter encodes the values, so a token containing & or =
        // stays one parameter.
        return HttpUrl.get(Constants.indexPhpUrl).newBuilder()
                .addQueryParameter("action", action)
                .addQueryParameter("token", HSingApplication.getInstance().getToken())
                .build().toString();
    }

    /**
     * Counters of the pairing screens, kept from the last answers of the server (Pairing.getSuperLikeCnt):
     * likeCnt is the likes left, which a right swipe spends and the cards show as their chances.
     */
    public static class MakePair {
        /**
         * Plain static fields shared by every screen in the process; they hold 0 until something
         * assigns them.
         */
        public static int superLikeCnt;
        public static int superLikeCoins;
        public static int likeCnt;
    }

    /**
     * Has the same simple name as android.app.Activity but is unrelated; inside ApiUtils, Activity
     * refers to this nested class.
     */
    public static class Activity {
        /**
         * @param type the place the banners are shown
         */
        public static HashMap<String, Object> buildParams(int type) {
            HashMap<String, Object> params = newRequestParams("activity.getBannerList");
            params.put("type", type);
            return params;
        }
    }

    public static class Gift {
        /**
         * The address of a gift sent to a user, its parameters in the query.
         */
        public static String sendGiftUrl(int uid, int bid, int gid, int count) {
            // Parses the string from buildUrl back into an HttpUrl and appends four more
            // parameters, so the query reads action, token, uid, bid, gid and count in that order,
            // e.g. ?action=gift.sendGift&token=...&uid=5&bid=0&gid=3&count=1.
            return HttpUrl.get(buildUrl("gift.sendGift")).newBuilder()
                    .addQueryParameter("uid", String.valueOf(uid))
                    .addQueryParameter("bid", String.valueOf(bid))
                    .addQueryParameter("gid", String.valueOf(gid))
                    .addQueryParameter("count", String.valueOf(count))
                    .build().toString();
        }

        /**
         * The ranking of the users who sent gifts to one song (usid).
         */
        public static HashMap<String, Object> buildRankParams(int usid, int start, int count) {
            // Unlike sendGiftUrl, this builds a parameter map, with usid, start and count added
            // after action and token.
            HashMap<String, Object> params = newRequestParams("moment.getGiftRank");
            params.put("usid", usid);
            params.put("start", start);
            params.put("count", count);
            return params;
        }
    }

    public static class Room {
        public static HashMap<String, Object> buildApplyMicListParams(long id) {
            HashMap<String, Object> params = newRequestParams("room.getApplyMicList");
            // rid is put as a long here, while buildClickBoxParams puts it as an int, so the boxed
            // type in the map differs between actions.
            params.put("rid", id);
            return params;
        }

        public static HashMap<String, Object> buildUserOnlineListParams(long id, int start) {
            HashMap<String, Object> params = newRequestParams("room.getUserOnlineList");
            params.put("rid", id);
            params.put("start", start);
            return params;
        }

        public static HashMap<String, Object> buildUserQsingRankParams(int type, int start) {
            HashMap<String, Object> params = newRequestParams("room.getUserQsingRank");
            params.put("type", type);
            params.put("start", start);
            return params;
        }

        public static HashMap<String, Object> buildRoomPopularRankParams(int type, int start) {
            HashMap<String, Object> params = newRequestParams("room.getRoomPopularRank");
            params.put("type", type);
            params.put("start", start);
            return params;
        }

        public static HashMap<String, Object> buildRoomPopularRankWithRoomParams(int type, int start) {
            // Reuses the popular rank parameters and adds rid only when KRoomJNI returns a current
            // room; with none, the map equals the one from buildRoomPopularRankParams.
            HashMap<String, Object> params = buildRoomPopularRankParams(type, start);
            KRoomInfo roomInfo = KRoomJNI.fetchRoomInfo();
            if (roomInfo != null)
                params.put("rid", roomInfo.getRoomId());
            return params;
        }

        public static HashMap<String, Object> buildUserContributeRankParams(int type, int start) {
            HashMap<String, Object> params = newRequestParams("room.getUserContributeRank");
            params.put("type", type);
            params.put("start", start);
            // Same optional rid as in the popular rank variant: it is added only when
            // fetchRoomInfo returns a room.
            if (KRoomJNI.fetchRoomInfo() != null)
                params.put("rid", KRoomJNI.fetchRoomInfo().getRoomId());
            return params;
        }

        public static HashMap<String, Object> buildSendGiftRankParams(int type, int start) {
            HashMap<String, Object> params = newRequestParams("room.getSendGiftRank");
            params.put("type", type);
            params.put("start", start);
            return params;
        }

        public static HashMap<String, Object> buildUserCharmRankParams(int type, int start) {
            HashMap<String, Object> params = newRequestParams("room.getUserCharmRank");
            params.put("type", type);
            params.put("start", start);
            return params;
        }

        public static HashMap<String, Object> buildUserSingLeaderParams() {
            // Only action and token are sent for this action.
            HashMap<String, Object> params = newRequestParams("room.getUserSingLeader");
            return params;
        }

        /**
         * Like and unlike send the same id and torrent_id pair and differ only in the action name.
         */
        public static HashMap<String, Object> buildLikeMusicParams(String id, String torrentId) {
            HashMap<String, Object> params = newRequestParams("room.likeMusic");
            params.put("id", id);
            params.put("torrent_id", torrentId);
            return params;
        }

        public static HashMap<String, Object> buildUnlikeMusicParams(String id, String torrentId) {
            HashMap<String, Object> params = newRequestParams("room.unlikeMusic");
            params.put("id", id);
            params.put("torrent_id", torrentId);
            return params;
        }

        public static HashMap<String, Object> buildMusicTorrentRankParams(int start) {
            HashMap<String, Object> params = newRequestParams("room.getMusicTorrentRank");
            params.put("start", start);
            return params;
        }

        public static HashMap<String, Object> buildSingLeadRankParams(String torrentId, int type, int start) {
            HashMap<String, Object> params = newRequestParams("room.getSingLeadRank");
            params.put("torrent_id", torrentId);
            params.put("type", type);
            params.put("start", start);
            return params;
        }

        public static HashMap<String, Object> buildSingLeadRecentlyParams(int start) {
            HashMap<String, Object> params = newRequestParams("room.getSingLeadRecently");
            params.put("start", start);
            return params;
        }

        public static HashMap<String, Object> buildMySingLeadParams(int start) {
            HashMap<String, Object> params = newRequestParams("room.getMySingLead");
            params.put("start", start);
            return params;
        }

        /**
         * Both ids are longs here, while buildLikeMusicParams sends them as strings.
         */
        public static HashMap<String, Object> buildDelMySingLeadParams(long id, long torrent_id) {
            HashMap<String, Object> params = newRequestParams("room.delMySingLead");
            params.put("id", id);
            params.put("torrent_id", torrent_id);
            return params;
        }

        public static HashMap<String, Object> buildBoxListParams() {
            // Like buildUserSingLeaderParams, sends nothing beyond action and token.
            HashMap<String, Object> params = newRequestParams("room.getBoxList");
            return params;
        }

        public static HashMap<String, Object> buildClickBoxParams(int boxId, int rid) {
            HashMap<String, Object> params = newRequestParams("room.clickBox");
            params.put("boxId", boxId);
            params.put("rid", rid);
            return params;
        }
    }

    public static class Report {
        public static HashMap<String, Object> buildReportMusicAuditParams(String id) {
            HashMap<String, Object> params = newRequestParams("report.reportMusicAudit");
            params.put("id", id);
            return params;
        }
    }

    public static class User {
        /**
         * All ids travel in one string value; this method neither splits nor joins them.
         */
        public static HashMap<String, Object> buildBatchSubscribeParams(String ids) {
            HashMap<String, Object> params = newRequestParams("user.batchSubcribe");
            params.put("ids", ids);
            return params;
        }
    }
}
