/*
 * Declares thirteen callbacks that carry plain values or parsed entities such as KRoomUserInfo and
 * GuessQuestionInfo. Only six also carry a JSONObject: five name it instanceState and
 * onDrawMessage names it propers. An implementer cannot count on that object arriving with every
 * event.
 */
package com.quavovo.hsing.event;

import com.km.kroom.entity.GuessQuestionInfo;
import com.km.kroom.entity.KGuessUserInfo;
import com.quavovo.hsing.model.KRoomUserInfo;

import java.util.List;

import org.json.JSONObject;

/** 你画我猜玩法回调 */
public interface PKRoomDrawEvent {

    void onDrawStart(String msg);

    void onDrawAnswer(String msg, JSONObject instanceState);

    void onGuessQuestions(List<GuessQuestionInfo> questions, JSONObject instanceState);

    void onDrawPlayerChanged(KRoomUserInfo userInfo, String type, int roundId);

    void onDrawWordHint(String info, int amount);

    void onDrawRoundUsers(int resCode, List<String> answers);

    void onDrawGuessResult(int score, int amount, KRoomUserInfo userInfo, KRoomUserInfo userInfo1, int info, JSONObject instanceState);

    void onGuessUserList(List<KGuessUserInfo> users);

    void onDrawScore(int score, int set, JSONObject instanceState);

    /**
     * Here usersArray is a single String, not a list.
     */
    void onDrawTopicChanged(int res, String usersArray);

    void onDrawRoundState(int i, int i1, JSONObject instanceState);

    void onDrawTimeout(int amount);

    void onDrawMessage(int qId, int timestamp, String from, JSONObject propers);
}
