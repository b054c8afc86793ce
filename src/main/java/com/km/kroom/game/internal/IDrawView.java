/*
 * Contract for a drawing-and-guessing game view. Beyond the shared lifecycle, it takes the word,
 * indexed hints and guess questions, draw strokes, chat messages, a paged question list, guessing
 * users keyed in a SparseArray, user events with a score, gifts, notices and the current drawer's
 * uid. It also has separate calls to reset the round and to clear the canvas.
 */
package com.km.kroom.game.internal;

import android.util.SparseArray;

import com.km.kroom.entity.DrawGiftItem;
import com.km.kroom.entity.GuessQuestionInfo;
import com.km.kroom.entity.KGuessUserInfo;
import com.km.kroom.ui.view.draw.Draw;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;

import java.util.List;

public interface IDrawView extends IGameTypeView {
    void showWord(String word);

    void showHint(int index, String hint);

    void showGuessQuestion(int index, GuessQuestionInfo guessQuestionInfo);

    void showDraw(Draw draw);

    void showMessages(List<MsgItem> messages);

    void showQuestionList(int page, List<GuessQuestionInfo> items, boolean last, int wordCount);

    void updateGuessUsers(SparseArray<KGuessUserInfo> guessUsers);

    void showUserEvent(int event, int score, KRoomUserInfo info, String uid_list);

    void showGifts(List<DrawGiftItem> giftItems, List<Integer> showItems);

    void resetRound();

    void clearCanvas();

    void setCurrentDrawer(int uid);

    void showNotice(int type, int level, int repeat, String sender, String message, String giftImage);
}
