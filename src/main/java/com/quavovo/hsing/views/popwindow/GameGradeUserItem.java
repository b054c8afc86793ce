package com.quavovo.hsing.views.popwindow;

import com.km.live.R;

import java.io.Serializable;

/**
 * One player of a room game's settlement (GameGradePopWindow, GameGradeAdapter).
 */
public class GameGradeUserItem implements Serializable {

    private int uid;
    private String nick;
    private String avatar;
    /**
     * How the player did this game, 1 to 3; anything else shows no badge.
     */
    private int evaluation;
    /**
     * Grabs this game.
     */
    private int count;
    /**
     * In percent.
     */
    private int success_rate;
    private String rank;

    public int getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getCount() {
        return count;
    }

    public int getSuccess_rate() {
        return success_rate;
    }

    public String getRank() {
        return rank;
    }

    public int getEvaluationIcon() {
        switch (evaluation) {
            case 1:
                return R.drawable.game_evaluation_1;
            case 2:
                return R.drawable.game_evaluation_2;
            case 3:
                return R.drawable.game_evaluation_3;
            default:
                return 0;
        }
    }
}
