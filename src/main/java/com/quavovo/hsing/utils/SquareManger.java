/*
 * Singleton that sends room-related requests (room types, recommended rooms and users, room
 * creation, the user's rooms, base config, rank carousel) to Constants.indexPhpUrl and turns each
 * reply into model objects. Every request passes this object as listener with its own request
 * code, and onResult switches on that code, parses the JSON and then calls the matching method on
 * every registered ISquareCallback, on failure as well as on success. Room types and the last
 * recommendation list live in fields that are handed to callbacks as the same list objects, so
 * later responses change what earlier receivers hold. Room types are also cached in preferences
 * and used as a fallback. Register a callback with addCallback before sending requests, because
 * onResult walks the callback list directly.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KTVCharmItem;
import com.quavovo.hsing.model.RoomCofig;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SquareManger implements HttpsUtils.OnHttpsRequestListener<String> {
    /**
     * -1 until a 1303 response tells how many rooms (role 500) the user owns.
     */
    private int ownedRoomCount = -1;
    /**
     * Created lazily by getInstance; the private constructor keeps it the only instance.
     */
    private static SquareManger instance;
    /**
     * Stays null until the first addCallback call.
     */
    private ArrayList<ISquareCallback> callbacks;
    /**
     * Filled by both the 1201 (recommended rooms) and 1202 (recommended users) branches, and the
     * same object is passed to callbacks, so a receiver that keeps the reference sees it cleared
     * and refilled by the next response.
     */
    private ArrayList<HotRoomItem> recommendRooms = new ArrayList<HotRoomItem>();
    /**
     * Filled from a 1101 response or from the preference cache, and returned as-is by getRoomTypes
     * and to onRoomTypesResult.
     */
    private ArrayList<RoomTypeItem> roomTypes = new ArrayList<RoomTypeItem>();

    /**
     * Expiry per recommendation list type 0, 1 and 2, in the same seconds unit as
     * System.currentTimeMillis() / 1000 in the 1201 branch; 0 until a first successful response
     * for that type.
     */
    private long expireTime0;
    private long expireTime1;
    private long expireTime2;

    /**
     * Any type other than 0 or 1 maps to expireTime2, so getExpireTime(7) returns the same value
     * as getExpireTime(2).
     */
    public long getExpireTime(int listType) {
        if (listType == 0) {
            return expireTime0;
        } else if (listType == 1) {
            return expireTime1;
        } else {
            return expireTime2;
        }
    }

    private SquareManger() {

    }

    /**
     * Double-checked locking: the unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from
     * creating two instances.
     */
    public static SquareManger getInstance() {
        if (instance == null) {
            synchronized (SquareManger.class) {
                if (instance == null) {
                    instance = new SquareManger();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the live field, so callers see later updates and any change they make affects this
     * manager.
     */
    public ArrayList<RoomTypeItem> getRoomTypes() {
        return roomTypes;
    }

    /**
     * Duplicates are allowed; a callback added twice is notified twice per response.
     */
    public void addCallback(ISquareCallback callback) {
        if (callbacks == null) {
            callbacks = new ArrayList<ISquareCallback>();
        }
        callbacks.add(callback);
    }

    /**
     * Removes only the first matching entry; does nothing if no callback was ever added.
     */
    public void removeCallback(ISquareCallback callback) {
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }

    /**
     * GET with uid and token; the response is handled under request code 1101 with no extra value.
     */
    public void requestRoomTypes() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("action", "room.roomTypeList");
        param.put("uid", HSingApplication.getInstance().getUid());
        param.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "room.roomTypeList", HttpsUtils.HttpMethod.GET, param, this,
                1101, null);
    }

    /**
     * The type is also sent as the request's extra value, which the 1201 branch of onResult reads
     * as etra to choose an expiry field and to report back as the list type.
     */
    public void requestRecommendRooms(int type, int start) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("action", "room.getRecommendRoom");
        param.put("uid", HSingApplication.getInstance().getUid());
        param.put("token", HSingApplication.getInstance().getToken());
        param.put("type", type);
        param.put("start", start);
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "room.getRecommendRoom", HttpsUtils.HttpMethod.GET, param, this,
                1201, type);
    }

    /**
     * Sent as POST with a File parameter and only the token, no uid; the extra value -10 is what
     * onCreateRoomResult receives as loadType.
     */
    public void createRoom(String name, int typeId, File photo) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("action", "room.createRoomEx");
        param.put("token", HSingApplication.getInstance().getToken());
        param.put("rname", name);
        param.put("topic", typeId);
        param.put("photo", photo);
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "room.createRoomEx", HttpsUtils.HttpMethod.POST, param, this,
                1302, -10);
    }

    /**
     * In each branch, success is true only if statusCode is 200, the body parses and
     * response_status has no "error" key or an empty one (1305 uses JSONUtil.isSuccess instead);
     * any exception resets it to false. Callbacks are notified after the try block, whatever the
     * outcome.
     */
    @Override
    public void onResult(int statusCode, String json, int request, Object etra) {
        boolean success = false;
        switch (request) {
            case 1101:
                try {
                    if (statusCode == 200) {
                        JSONObject okResultJSON = new JSONObject(json);
                        JSONObject status = okResultJSON.getJSONObject("response_status");
                        if (!status.has("error") || "".equals(status.getString("error"))) {
                            success = true;
                            ArrayList<RoomTypeItem> list = new ArrayList<RoomTypeItem>();
                            JSONArray jsonArray = JSONUtil.getArrayData(okResultJSON);
                            Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                list.add(gson.fromJson(jsonArray.getString(i), RoomTypeItem.class));

                            }
                            // Only a non-empty list replaces the cache and the in-memory list; an
                            // empty reply keeps the previous roomTypes.
                            if (list.size() > 0) {
                                // The raw array string is saved in the same form that the fallback
                                // below parses back with new JSONArray.
                                String dataStr = jsonArray.toString();
                                saveCachedRoomTypes(dataStr);

                                roomTypes.clear();
                                roomTypes.addAll(list);
                                // The first room type carries the server addresses used by the app
                                HSingApplication.getInstance().setSessionKey(roomTypes.get(0).getMgrIp());
                                HSingApplication.getInstance().setMode(roomTypes.get(0).getMgrPort());
                                HSingApplication.getInstance().setChannelName(roomTypes.get(0).getAudioIp());
                                HSingApplication.getInstance().setSourceType(roomTypes.get(0).getAudioPort());
                            }
                        }
                    }
                } catch (Exception e) {
                    success = false;
                }
                // Fall back to the cached room types when none are loaded
                if (roomTypes.size() == 0) {
                    String dataStr = loadCachedRoomTypes();
                    if (!TextUtils.isEmpty(dataStr)) {
                        try {
                            // Set before parsing so a readable cache counts as success; a
                            // JSONException turns it back to false, but any items already added
                            // stay in roomTypes.
                            success = true;
                            JSONArray jsonArray = new JSONArray(dataStr);
                            Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                roomTypes.add(gson.fromJson(jsonArray.getString(i), RoomTypeItem.class));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            success = false;
                        }
                    }
                }
                for (int i = 0; i < callbacks.size(); i++) {
                    callbacks.get(i).onRoomTypesResult(success, roomTypes);
                }
                break;
            case 1201:
                // Cleared before parsing, so a failed response delivers an empty list with success
                // false.
                recommendRooms.clear();
                try {
                    if (statusCode == 200) {
                        JSONObject okResultJSON = new JSONObject(json);
                        JSONObject status = okResultJSON.getJSONObject("response_status");
                        if (!status.has("error") || "".equals(status.getString("error"))) {
                            success = true;

                            ArrayList<HotRoomItem> list = new ArrayList<HotRoomItem>();
                            // The stored expiry is replaced only once the current time in seconds
                            // has passed it; with expireTime0 = 1000 and now = 999 the old value
                            // stays, while the initial 0 means the first reply always sets it.
                            // Types other than 0 to 2 update no expiry.
                            if ((Integer) etra == 0) {
                                if (System.currentTimeMillis() / 1000 > expireTime0) {
                                    expireTime0 = JSONUtil.getObjectData(okResultJSON).getLong("expire_time");
                                }
                            } else if ((Integer) etra == 1) {
                                if (System.currentTimeMillis() / 1000 > expireTime1) {
                                    expireTime1 = JSONUtil.getObjectData(okResultJSON).getLong("expire_time");
                                }
                            } else if ((Integer) etra == 2) {
                                if (System.currentTimeMillis() / 1000 > expireTime2) {
                                    expireTime2 = JSONUtil.getObjectData(okResultJSON).getLong("expire_time");
                                }
                            }

                            // Rooms come from the "data" array inside the response's data object,
                            // the same object that holds expire_time.
                            JSONArray jsonArray = JSONUtil.getObjectData(okResultJSON).getJSONArray("data");
                            Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                list.add(gson.fromJson(jsonArray.getString(i), HotRoomItem.class));
                            }
                            recommendRooms.addAll(list);
                        }
                    }
                } catch (Exception e) {
                    success = false;
                }
                for (int i = 0; i < callbacks.size(); i++) {
                    callbacks.get(i).onRecommendRoomsResult(success, recommendRooms, (Integer) etra);
                }
                break;
            case 1202:
                try {
                    if (statusCode == 200) {
                        JSONObject okResultJSON = new JSONObject(json);
                        JSONObject status = okResultJSON.getJSONObject("response_status");
                        if (!status.has("error") || "".equals(status.getString("error"))) {
                            success = true;

                            ArrayList<HotRoomItem> list = new ArrayList<HotRoomItem>();
                            // Unlike 1201, recommendRooms is cleared only after the whole userlist
                            // parses, so a failed response leaves the previous contents to be
                            // delivered with success false.
                            JSONArray jsonArray = JSONUtil.getObjectData(okResultJSON).getJSONArray("userlist");
                            Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                list.add(gson.fromJson(jsonArray.getString(i), HotRoomItem.class));
                            }
                            recommendRooms.clear();
                            recommendRooms.addAll(list);
                        }
                    }
                } catch (Exception e) {
                    success = false;
                }
                for (int i = 0; i < callbacks.size(); i++) {
                    callbacks.get(i).onRecommendUsersResult(success, recommendRooms);
                }
                break;
            case 1302:
                // Stays 0 unless a successful reply carries a parsable rid.
                int roomId = 0;
                try {
                    if (statusCode == 200) {
                        JSONObject okResultJSON = new JSONObject(json);

                        JSONObject status = okResultJSON.getJSONObject("response_status");
                        if (!status.has("error") || "".equals(status.getString("error"))) {
                            success = true;
                            // The rid arrives as a string; a non-numeric value throws, which sets
                            // success back to false and leaves roomId at 0.
                            roomId = Integer.parseInt(JSONUtil.getObjectData(okResultJSON).getString("rid"));
                        }
                    }
                } catch (Exception e) {
                    success = false;
                }
                for (int i = 0; i < callbacks.size(); i++) {
                    callbacks.get(i).onCreateRoomResult(success, roomId, (Integer) etra);
                }
                break;
            case 1303:
                ArrayList<KRoom> myRooms = new ArrayList<KRoom>();
                ArrayList<KRoom> manageredRooms = new ArrayList<KRoom>();
                ArrayList<KRoom> inRooms = new ArrayList<KRoom>();
                try {
                    if (statusCode == 200) {
                        JSONObject okResultJSON = new JSONObject(json);
                        JSONObject status = okResultJSON.getJSONObject("response_status");
                        if (!status.has("error") || "".equals(status.getString("error"))) {
                            success = true;
                            JSONArray jsonArray = JSONUtil.getObjectData(okResultJSON).getJSONArray("roomlist");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                KRoom room = KRoom.parseToKRoom(jsonArray.getJSONObject(i));
                                // Role 500 goes to owned rooms, 200 to managed rooms, and every
                                // other role to rooms the user is in.
                                switch (room.getRole()) {
                                    case 500:
                                        myRooms.add(room);
                                        break;
                                    case 200:
                                        manageredRooms.add(room);
                                        break;
                                    default:
                                        inRooms.add(room);
                                }

                            }
                            // Only a successful reply updates the count; failures keep the
                            // previous value, which starts at -1.
                            ownedRoomCount = myRooms.size();
                        }
                    }
                } catch (Exception e) {
                    success = false;
                }
                for (int i = 0; i < callbacks.size(); i++) {
                    callbacks.get(i).onMyRoomsResult(success, myRooms, manageredRooms, inRooms);
                }
                break;
            case 1304:
                // Both lists are built fresh for each response and are not stored in any field.
                ArrayList<RoomTypeItem> roomTypeItems = new ArrayList<RoomTypeItem>();
                ArrayList<RoomCofig> roomCofigs = new ArrayList<RoomCofig>();
                try {
                    if (statusCode == 200) {
                        JSONObject okResultJSON = new JSONObject(json);
                        JSONObject status = okResultJSON.getJSONObject("response_status");
                        if (!status.has("error") || "".equals(status.getString("error"))) {
                            success = true;
                            JSONArray jsonArray = JSONUtil.getObjectData(okResultJSON).getJSONArray("typelist");
                            Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each element is written back to JSON text with toString so Gson
                                // can parse it into the model class.
                                roomTypeItems.add(gson.fromJson(jsonArray.get(i).toString(), RoomTypeItem.class));
                            }
                            JSONArray jsonArray2 = JSONUtil.getObjectData(okResultJSON).getJSONArray("topic");
                            for (int i = 0; i < jsonArray2.length(); i++) {
                                roomCofigs.add(gson.fromJson(jsonArray2.get(i).toString(), RoomCofig.class));
                            }
                        }
                    }
                } catch (Exception e) {
                    success = false;
                }
                for (int i = 0; i < callbacks.size(); i++) {
                    callbacks.get(i).onRoomBaseConfigResult(success, roomTypeItems, roomCofigs);
                }
                break;
            case 1305:
                ArrayList<KTVCharmItem> ktvCharmItems = new ArrayList<>();

                try {
                    if (statusCode == 200) {
                        JSONObject okResultJSON = new JSONObject(json);
                        if (JSONUtil.isSuccess(okResultJSON)) {
                            success = true;
                            // Day, week and month entries are added in that fixed order, all with
                            // the same charmName resource. If a later key is missing, the
                            // exception stops the sequence: with dayRank present and weekRank
                            // absent, callbacks get a one-item list with success false.
                            KTVCharmItem dayRankItem = parseCharmItem(JSONUtil.getObjectData(okResultJSON).getJSONArray("dayRank"));
                            dayRankItem.type = "dayRank";
                            dayRankItem.charmName = HSingApplication.getStringRes(R.string.sing_record_rank);
                            ktvCharmItems.add(dayRankItem);

                            KTVCharmItem weekRankItem = parseCharmItem(JSONUtil.getObjectData(okResultJSON).getJSONArray("weekRank"));
                            weekRankItem.type = "weekRank";
                            weekRankItem.charmName = HSingApplication.getStringRes(R.string.sing_record_rank);
                            ktvCharmItems.add(weekRankItem);

                            KTVCharmItem monthRankItem = parseCharmItem(JSONUtil.getObjectData(okResultJSON).getJSONArray("monthRank"));
                            monthRankItem.type = "monthRank";
                            monthRankItem.charmName = HSingApplication.getStringRes(R.string.sing_record_rank);
                            ktvCharmItems.add(monthRankItem);
                        } else {
                            success = false;
                        }
                    }
                } catch (Exception e) {
                    success = false;
                }

                for (int i = 0; i < callbacks.size(); i++) {
                    callbacks.get(i).onRankCarouselResult(success, ktvCharmItems);
                }
                break;
        }
    }


    /**
     * The three avatar URLs are filled only when the array has at least three entries; an array of
     * two entries, or null, yields an item with none of them set.
     */
    private KTVCharmItem parseCharmItem(JSONArray jsonArray) throws JSONException {
        KTVCharmItem item = new KTVCharmItem();
        if (null != jsonArray && jsonArray.length() > 2) {
            item.firstImgUrl = jsonArray.getJSONObject(0).getString("avatar");
            item.secondImgUrl = jsonArray.getJSONObject(1).getString("avatar");
            item.thirdImgUrl = jsonArray.getJSONObject(2).getString("avatar");
        }
        return item;
    }

    private String loadCachedRoomTypes() {
        // Returns "" when nothing has been cached, which the 1101 fallback treats as no cache.
        return PublicSPUtil.getInstance().getString2("data_room_type_sp", "");
    }

    private void saveCachedRoomTypes(String dataStr) {
        // Written asynchronously under the same key that loadCachedRoomTypes reads.
        PublicSPUtil.getInstance().putStringAsync("data_room_type_sp", dataStr);
    }

    /**
     * One method per request code; each gets the success flag, and list arguments may be empty or
     * hold partial data when success is false.
     */
    public interface ISquareCallback {
        public void onRoomTypesResult(boolean success, ArrayList<RoomTypeItem> list);

        public void onRecommendRoomsResult(boolean success, ArrayList<HotRoomItem> list, int type);

        public void onCreateRoomResult(boolean success, int rid, int loadType);

        public void onRoomBaseConfigResult(boolean success, ArrayList<RoomTypeItem> roomTypeItems, ArrayList<RoomCofig> roomCofigs);

        public void onMyRoomsResult(boolean success, ArrayList<KRoom> myRooms, ArrayList<KRoom> manageredRooms, ArrayList<KRoom> inRooms);

        public void onRecommendUsersResult(boolean success, ArrayList<HotRoomItem> list);

        public void onRankCarouselResult(boolean success, ArrayList<KTVCharmItem> ktvCharmItems);
    }


    /**
     * POST with only the token; the reply is split by role in the 1303 branch and sets the owned
     * room count.
     */
    public void requestMyRooms() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("action", "room.getMyRoomList");
        param.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "room.getMyRoomList", HttpsUtils.HttpMethod.POST, param, this,
                1303, null);
    }

    /**
     * The 1304 reply yields room type items and topic configs, passed straight to
     * onRoomBaseConfigResult.
     */
    public void requestRoomBaseConfig() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("action", "room.getRoomBaseConfig");
        param.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "room.getRoomBaseConfig", HttpsUtils.HttpMethod.POST, param,
                this,
                1304, null);
    }

    /**
     * Handled under 1202, whose results reuse the recommendRooms field and go to
     * onRecommendUsersResult.
     */
    public void requestRecommendUsers() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("action", "room.getRecommendUsersMore");
        param.put("uid", HSingApplication.getInstance().getUid());
        param.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "room.getRecommendUsersMore", HttpsUtils.HttpMethod.GET, param,
                this,
                1202, null);
    }

    /**
     * Handled under 1305, which builds the day, week and month rank items for
     * onRankCarouselResult.
     */
    public void requestRankCarousel() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("action", "room.getUserQsingRankLunBo");
        param.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "room.getUserQsingRankLunBo", HttpsUtils.HttpMethod.POST, param,
                this,
                1305, null);
    }

    /**
     * -1 means no successful my-rooms response has been received yet.
     */
    public int getOwnedRoomCount() {
        return ownedRoomCount;
    }

}
