/*
 * Contract for the little game panel. It takes tools info and type options for a game type and
 * subtype, shows a player by uid with a delay argument, and shows questions and their answers.
 */
package com.km.kroom.game.internal;

import com.km.kroom.entity.GameToolQuestionInfo;
import com.km.kroom.entity.GameToolsRes;

import java.util.List;

public interface ILittleGameView extends IGameTypeView {
    void setToolsInfo(int gameType, int subType, GameToolsRes.ToolsInfo toolsInfo, List<GameToolsRes.MTypesInfo> mTypes);

    void showPlayerInfo(int uid, int delayMills);

    void showQuestion(GameToolQuestionInfo questionInfo);

    void showAnswer(GameToolQuestionInfo questionInfo);
}
