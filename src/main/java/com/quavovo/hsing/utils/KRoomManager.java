/*
 * Singleton client for the room HTTP API: each public request method builds a field map with an
 * action name, room id and the application token, and sends it through HttpsUtils to
 * Constants.indexPhpUrl with a request code and an extra value, naming this object as listener.
 * onResult switches on that code: room info, status changes and the online list go to every
 * registered IRoomCallback, the other room edits and lists post an EventBus event, and a password
 * change shows a toast. Listeners stay registered in the shared list until removeCallback is
 * called.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KRoomManager implements HttpsUtils.OnHttpsRequestListener<String> {

    private static KRoomManager instance;

    private KRoomManager() {

    }

    public static KRoomManager getInstance() {
        if (instance == null) {
            synchronized (KRoomManager.class) {
                if (instance == null) {
                    instance = new KRoomManager();
                }
            }
        }

        return instance;
    }

    /**
     * Uses request code 1012 and passes pos through as the extra, so onRoomInfoLoaded can report
     * which position the result belongs to.
     */
    public void getRoomInfo(int rid, int pos) {
        HashMap<String, Object> bodyFields = new HashMap<>();
        bodyFields.put("action", "room.getRoomInfo");
        bodyFields.put("rid", rid);
        bodyFields.put("token", HSingApplication.getInstance().getToken());

        HttpsUtils.sendRequest(Constants.indexPhpUrl,
                "room.getRoomInfo",
                HttpsUtils.HttpMethod.GET,
                bodyFields,
                this,
                1012,
                pos);
    }

    @Override
    public void onResult(int statusCode, String responseBody, int requestCode,
                         Object extra) {
        // The extra is the value the request method passed in, so each case casts it to the type
        // its sender used: Integer for positions and status, String for names and text, null for
        // the image upload.
        switch (requestCode) {
            case 1012: {
                KRoom kRoom = null;
                // Success stays true only for status 200 with an empty error message and a room
                // that Gson parses; any exception, including a missing data object, marks failure
                // and leaves kRoom null.
                boolean success = true;

                if (statusCode == 200) {
                    try {
                        JSONObject result = new JSONObject(responseBody);
                        String errorMessage = JSONUtil.getErrorMessage(result);
                        if (TextUtils.isEmpty(errorMessage)) {
                            JSONObject objectData = JSONUtil.getObjectData(result);
                            kRoom = new Gson().fromJson(objectData.toString(), KRoom.class);
                        } else {
                            success = false;
                        }
                    } catch (Exception e) {
                        success = false;
                        e.printStackTrace();
                    }
                } else {
                    success = false;
                }

                // Every registered callback hears every room info result, whichever caller started
                // the request.
                for (int i = 0; i < callbacks.size(); i++) {
                    callbacks.get(i).onRoomInfoLoaded(success, kRoom, (Integer) extra);
                }
            }
            break;
            case 1013: {
                // Reply to collectRoom. The flags split outcomes: 200 with a success result sets
                // handled, a body that fails JSON parsing sets retained, a non-200 status sets
                // netInvalid, and a parsed body without success sets none of the three.
                EventBus.Event event = new EventBus.Event(-503);
                if (statusCode == 200) {
                    try {
                        JSONObject result = new JSONObject(responseBody);
                        if (JSONUtil.isSuccess(result)) {
                            event.handled = true;
                        }
                    } catch (JSONException e) {
                        event.retained = true;
                        e.printStackTrace();
                    }
                } else {
                    event.netInvalid = true;
                }

                // The room id passed to collectRoom comes back as the event result.
                event.result = extra;
                EventBus.getInstance().post(event);
            }
            break;
            case 1014: {
                // Reply to uncollectRoom, classified with the same three flags as the collect
                // case.
                EventBus.Event event = new EventBus.Event(-502);
                if (statusCode == 200) {
                    try {
                        JSONObject result = new JSONObject(responseBody);
                        if (JSONUtil.isSuccess(result)) {
                            event.handled = true;
                        }
                    } catch (JSONException e) {
                        event.retained = true;
                        e.printStackTrace();
                    }
                } else {
                    event.netInvalid = true;
                }

                event.result = extra;
                EventBus.getInstance().post(event);
            }
            break;
            case 1016: {
                // Reply to getAdminList. Unlike the edit replies it fills data and extra instead
                // of result, and it sets neither netInvalid nor retained.
                EventBus.Event event = new EventBus.Event(-504);
                boolean handled = false;
                ArrayList<NewUserInfo> list = new ArrayList<>();

                if (statusCode == 200) {
                    try {
                        JSONObject result = new JSONObject(responseBody);
                        String errorMessage = JSONUtil.getErrorMessage(result);
                        if (TextUtils.isEmpty(errorMessage)) {
                            JSONArray objectData = JSONUtil.getArrayData(result);
                            // If parsing fails partway, entries already added stay in the list
                            // while handled remains false, e.g. a bad third entry leaves two users
                            // and handled false.
                            for (int i = 0; i < objectData.length(); i++) {
                                NewUserInfo info = NewUserInfo.parseFromJson(objectData.getJSONObject(i));
                                list.add(info);
                            }

                            handled = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                event.handled = handled;
                event.data = list;
                event.extra = extra;
                EventBus.getInstance().post(event);
            }

            break;
            case 1017: {
                // Reply to updateRoomTopic; the result is the content string, which was never sent
                // to the server.
                EventBus.Event event = new EventBus.Event(-506);

                if (statusCode == 200) {
                    try {
                        JSONObject result = new JSONObject(responseBody);
                        if (JSONUtil.isSuccess(result)) {
                            event.handled = true;
                        }
                    } catch (JSONException e) {
                        event.retained = true;
                        e.printStackTrace();
                    }
                } else {
                    event.netInvalid = true;
                }

                event.result = extra;
                EventBus.getInstance().post(event);
            }
            break;
            case 1025: {
                // The status value sent by updateRoomStatus; callbacks receive it even when the
                // change failed.
                int status = (Integer) extra;
                boolean success = true;

                if (statusCode == 200) {
                    try {
                        JSONObject result = new JSONObject(responseBody);
                        String errorMessage = JSONUtil.getErrorMessage(result);
                        if (TextUtils.isEmpty(errorMessage)) {
                            // success
                        } else {
                            success = false;
                        }
                    } catch (Exception e) {
                        success = false;
                        e.printStackTrace();
                    }
                } else {
                    success = false;
                }

                for (int i = 0; i < callbacks.size(); i++) {
                    callbacks.get(i).onRoomStatusChanged(success, status);
                }
            }
            break;
            case 1024: {
                // Reply to updateTalkTopic, with the topic text as the result.
                EventBus.Event event = new EventBus.Event(-532);

                if (statusCode == 200) {
                    try {
                        JSONObject result = new JSONObject(responseBody);
                        if (JSONUtil.isSuccess(result)) {
                            event.handled = true;
                        }
                    } catch (JSONException e) {
                        event.retained = true;
                        e.printStackTrace();
                    }
                } else {
                    event.netInvalid = true;
                }

                event.result = extra;
                EventBus.getInstance().post(event);
            }
            break;
            case 1018: {
                // Reply to updateBulletin, with the bulletin text as the result.
                EventBus.Event event = new EventBus.Event(-509);

                if (statusCode == 200) {
                    try {
                        JSONObject result = new JSONObject(responseBody);
                        if (JSONUtil.isSuccess(result)) {
                            event.handled = true;
                        }
                    } catch (JSONException e) {
                        event.retained = true;
                        e.printStackTrace();
                    }
                } else {
                    event.netInvalid = true;
                }

                event.result = extra;
                EventBus.getInstance().post(event);
            }
            break;
            case 1023: {
                // Reply to updateRoomPassword; it posts no event and shows nothing on failure,
                // only a toast on success.
                if (statusCode == 200) {
                    try {
                        JSONObject result = new JSONObject(responseBody);
                        if (JSONUtil.isSuccess(result)) {
                            // TextUtils.isEmpty also accepts null, so both an empty and a null
                            // password show the unlock message; any other password is formatted
                            // into the lock message.
                            if (!TextUtils.isEmpty((String) extra)) {
                                // Built on the application context with a custom layout, so it can
                                // be shown without an activity.
                                Toast toast = new Toast(HSingApplication.getInstance());
                                View layout = LayoutInflater.from(HSingApplication.getInstance())
                                        .inflate(R.layout.taost_room_lock, null);
                                TextView tvTip = (TextView) layout.findViewById(R.id.tv_lock_tip);
                                tvTip.setSelected(true);
                                tvTip.setText(String.format(
                                        HSingApplication.getStringRes(R.string.room_set_lock_tip),
                                        (String) extra));
                                toast.setView(layout);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            } else {
                                Toast toast = new Toast(HSingApplication.getInstance());
                                View layout = LayoutInflater.from(HSingApplication.getInstance())
                                        .inflate(R.layout.taost_room_lock, null);
                                TextView tvTip = (TextView) layout.findViewById(R.id.tv_lock_tip);
                                tvTip.setText(
                                        HSingApplication.getStringRes(R.string.room_un_lock_tip));
                                toast.setView(layout);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            case 1019: {
                // Reply to updateRoomName, with the new name as the result.
                EventBus.Event event = new EventBus.Event(-507);
                if (statusCode == 200) {
                    try {
                        JSONObject result = new JSONObject(responseBody);
                        if (JSONUtil.isSuccess(result)) {
                            event.handled = true;
                        }
                    } catch (JSONException e) {
                        event.retained = true;
                        e.printStackTrace();
                    }
                } else {
                    event.netInvalid = true;
                }

                event.result = extra;
                EventBus.getInstance().post(event);
            }
            break;
            case 1020: {
                // Reply to updateRoomImage, whose extra is null, so this event's result is null.
                EventBus.Event event = new EventBus.Event(-510);
                if (statusCode == 200) {
                    try {
                        JSONObject result = new JSONObject(responseBody);
                        if (JSONUtil.isSuccess(result)) {
                            event.handled = true;
                        }
                    } catch (JSONException e) {
                        event.retained = true;
                        e.printStackTrace();
                    }
                } else {
                    event.netInvalid = true;
                }

                event.result = extra;
                EventBus.getInstance().post(event);
            }
            break;
            case 1021: {

                // The reply must hold an object with a users array and a usernum count; if either
                // is missing, the exception path reports failure with a count of 0.
                boolean success = true;
                ArrayList<NewUserInfo> userList = new ArrayList<>();
                int userCount = 0;

                if (statusCode == 200) {
                    try {
                        JSONObject result = new JSONObject(responseBody);
                        String errorMessage = JSONUtil.getErrorMessage(result);
                        if (TextUtils.isEmpty(errorMessage)) {

                            JSONObject objectData = JSONUtil.getObjectData(result);

                            JSONArray ulArray = objectData.getJSONArray("users");
                            userCount = objectData.getInt("usernum");
                            // As with the admin list, a failure partway leaves the users already
                            // parsed in the list handed to callbacks.
                            for (int i = 0; i < ulArray.length(); i++) {
                                NewUserInfo info = NewUserInfo
                                        .parseFromJson(ulArray.getJSONObject(i));
                                userList.add(info);
                            }
                        } else {
                            success = false;
                        }
                    } catch (Exception e) {
                        success = false;
                        e.printStackTrace();
                    }
                } else {
                    success = false;
                }

                for (int i = 0; i < callbacks.size(); i++) {
                    callbacks.get(i).onUserListLoaded(success, userCount, userList,
                            (Integer) extra);
                }
                break;
            }
            case 1022: {

                // Reply to getBlackList, built like the admin list event: handled only when every
                // entry parsed, with a partial list otherwise.
                EventBus.Event event = new EventBus.Event(-512);

                boolean handled = false;
                ArrayList<NewUserInfo> list = new ArrayList<>();

                if (statusCode == 200) {
                    try {
                        JSONObject result = new JSONObject(responseBody);
                        String errorMessage = JSONUtil.getErrorMessage(result);
                        if (TextUtils.isEmpty(errorMessage)) {

                            JSONArray objectData = JSONUtil.getArrayData(result);
                            for (int i = 0; i < objectData.length(); i++) {
                                NewUserInfo info = NewUserInfo
                                        .parseFromJson(objectData.getJSONObject(i));
                                list.add(info);
                            }

                            handled = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                event.handled = handled;
                event.data = list;
                event.extra = extra;
                EventBus.getInstance().post(event);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Sends op 1 under the room.collectRoom action; uncollectRoom sends op 0 to the same action,
     * and the replies are told apart by request codes 1013 and 1014.
     */
    public void collectRoom(int rid) {
        HashMap<String, Object> bodyFields = new HashMap<>();
        bodyFields.put("action", "room.collectRoom");
        bodyFields.put("rid", rid);
        bodyFields.put("token", HSingApplication.getInstance().getToken());
        bodyFields.put("op", 1);

        HttpsUtils.sendRequest(Constants.indexPhpUrl,
                "room.collectRoom",
                HttpsUtils.HttpMethod.GET,
                bodyFields,
                this,
                1013,
                rid);
    }

    public void uncollectRoom(int rid) {
        HashMap<String, Object> bodyFields = new HashMap<>();
        bodyFields.put("action", "room.collectRoom");
        bodyFields.put("rid", rid);
        bodyFields.put("op", 0);
        bodyFields.put("token", HSingApplication.getInstance().getToken());

        HttpsUtils.sendRequest(Constants.indexPhpUrl,
                "room.collectRoom",
                HttpsUtils.HttpMethod.GET,
                bodyFields,
                this,
                1014,
                rid);
    }

    /**
     * The compressor is given 1024 * 50 = 51200 as its size argument. When it returns a different
     * File object, the compressed bytes are copied over the caller's file path, so both the upload
     * and the file on disk hold the compressed image.
     */
    public void updateRoomImage(int rid, File imageFile) {
        File copyFile = new File(imageFile.getAbsolutePath());
        File compressFile = ImageUtil.compressImageFile(copyFile, 1024 * 50);
        // Reference comparison: copyFile is a fresh File object, so only a compressor that returns
        // its argument skips the copy.
        if (copyFile != compressFile) {
            FileUtil.copyFile(compressFile.getPath(), copyFile.getPath());
        }
        HashMap<String, Object> bodyFields = new HashMap<>();
        bodyFields.put("action", "room.updateRoomImg");
        bodyFields.put("rid", rid);
        bodyFields.put("photo", copyFile);
        bodyFields.put("token", HSingApplication.getInstance().getToken());

        HttpsUtils.sendRequest(Constants.indexPhpUrl,
                "room.updateRoomImg",
                HttpsUtils.HttpMethod.POST,
                bodyFields,
                this,
                1020,
                null);
    }

    /**
     * pos is sent as the start offset and echoed as the extra, so the -504 event tells which page
     * it answers.
     */
    public void getAdminList(int rid, int pos) {
        HashMap<String, Object> bodyFields = new HashMap<>();
        bodyFields.put("action", "room.getAdminList");
        bodyFields.put("rid", rid);
        bodyFields.put("start", pos);
        bodyFields.put("token", HSingApplication.getInstance().getToken());

        HttpsUtils.sendRequest(Constants.indexPhpUrl,
                "room.getAdminList",
                HttpsUtils.HttpMethod.GET,
                bodyFields,
                this,
                1016,
                pos);
    }

    /**
     * Room edits from here share the room.updateRoomInfo action and differ in the one field they
     * set and their request code; only the numeric topic reaches the server, while content travels
     * only as the extra for the reply event.
     */
    public void updateRoomTopic(int rid, int topic, String content) {
        HashMap<String, Object> bodyFields = new HashMap<>();
        bodyFields.put("action", "room.updateRoomInfo");
        bodyFields.put("rid", rid);
        bodyFields.put("topic", topic);
        bodyFields.put("token", HSingApplication.getInstance().getToken());

        HttpsUtils.sendRequest(Constants.indexPhpUrl,
                "room.updateRoomInfo",
                HttpsUtils.HttpMethod.GET,
                bodyFields,
                this,
                1017,
                content);
    }

    /**
     * Sends status and keeps it as the extra so onRoomStatusChanged can report which value was
     * requested.
     */
    public void updateRoomStatus(int rid, int status) {
        HashMap<String, Object> bodyFields = new HashMap<>();
        bodyFields.put("action", "room.updateRoomInfo");
        bodyFields.put("rid", rid);
        bodyFields.put("status", status);
        bodyFields.put("token", HSingApplication.getInstance().getToken());

        HttpsUtils.sendRequest(Constants.indexPhpUrl,
                "room.updateRoomInfo",
                HttpsUtils.HttpMethod.GET,
                bodyFields,
                this,
                1025,
                status);
    }

    /**
     * Sets talk_topic; code 1024 leads to event -532 with the topic as result.
     */
    public void updateTalkTopic(int rid, String topic) {
        HashMap<String, Object> bodyFields = new HashMap<>();
        bodyFields.put("action", "room.updateRoomInfo");
        bodyFields.put("rid", rid);
        bodyFields.put("talk_topic", topic);
        bodyFields.put("token", HSingApplication.getInstance().getToken());

        HttpsUtils.sendRequest(Constants.indexPhpUrl,
                "room.updateRoomInfo",
                HttpsUtils.HttpMethod.GET,
                bodyFields,
                this,
                1024,
                topic);
    }

    public void updateRoomName(int rid, String roomName) {
        HashMap<String, Object> bodyFields = new HashMap<>();
        bodyFields.put("action", "room.updateRoomInfo");
        bodyFields.put("rid", rid);
        bodyFields.put("rname", roomName);
        bodyFields.put("token", HSingApplication.getInstance().getToken());

        HttpsUtils.sendRequest(Constants.indexPhpUrl,
                "room.updateRoomInfo",
                HttpsUtils.HttpMethod.GET,
                bodyFields,
                this,
                1019,
                roomName);
    }

    /**
     * The password goes to the server in the passwd field and is also kept as the extra, because
     * the reply toast shows it.
     */
    public void updateRoomPassword(int rid, String password) {
        HashMap<String, Object> bodyFields = new HashMap<>();
        bodyFields.put("action", "room.updateRoomInfo");
        bodyFields.put("rid", rid);
        bodyFields.put("passwd", password);
        bodyFields.put("token", HSingApplication.getInstance().getToken());

        HttpsUtils.sendRequest(Constants.indexPhpUrl,
                "room.updateRoomInfo",
                HttpsUtils.HttpMethod.GET,
                bodyFields,
                this,
                1023,
                password);
    }

    public void updateBulletin(int rid, String bulletin) {
        HashMap<String, Object> bodyFields = new HashMap<>();
        bodyFields.put("action", "room.updateRoomInfo");
        bodyFields.put("rid", rid);
        bodyFields.put("bulletin", bulletin);
        bodyFields.put("token", HSingApplication.getInstance().getToken());

        HttpsUtils.sendRequest(Constants.indexPhpUrl,
                "room.updateRoomInfo",
                HttpsUtils.HttpMethod.GET,
                bodyFields,
                this,
                1018,
                bulletin);
    }

    /**
     * Code 1021 results go to callbacks, not to the EventBus; pos again serves as both start
     * offset and echo.
     */
    public void getUserOnlineList(int rid, int pos) {
        HashMap<String, Object> bodyFields = new HashMap<>();
        bodyFields.put("action", "room.getUserOnlineList");
        bodyFields.put("rid", rid);
        bodyFields.put("start", pos);
        bodyFields.put("token", HSingApplication.getInstance().getToken());

        HttpsUtils.sendRequest(Constants.indexPhpUrl,
                "room.getUserOnlineList",
                HttpsUtils.HttpMethod.GET,
                bodyFields,
                this,
                1021,
                pos);

    }

    /**
     * Answered through an EventBus event like the admin list, here -512.
     */
    public void getBlackList(int rid, int pos) {
        HashMap<String, Object> bodyFields = new HashMap<>();
        bodyFields.put("action", "room.getBlackList");
        bodyFields.put("rid", rid);
        bodyFields.put("start", pos);
        bodyFields.put("token", HSingApplication.getInstance().getToken());

        HttpsUtils.sendRequest(Constants.indexPhpUrl,
                "room.getBlackList",
                HttpsUtils.HttpMethod.GET,
                bodyFields,
                this,
                1022,
                pos);
    }

    /**
     * Initialised with the object before the private constructor body runs, so the list exists
     * whenever onResult loops over it.
     */
    private ArrayList<IRoomCallback> callbacks = new ArrayList<>();

    /**
     * Skips a listener already present, so each one is notified once per result.
     */
    public void addCallback(IRoomCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(IRoomCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Implemented by screens that want room info, status change and online-user results; pos
     * echoes the start value of the request.
     */
    public interface IRoomCallback {

        void onRoomInfoLoaded(boolean success, KRoom kRoom, int pos);

        void onRoomStatusChanged(boolean success, int status);

        void onUserListLoaded(boolean success, int userCount, List<NewUserInfo> userList,
                              int pos);
    }
}
