/*
 * Game view that can be reset and can show PK status from DefCore.
 */
package com.km.kroom.game.internal;

import com.km.kroom.game.DefCore;

public interface IDefView extends IGameTypeView {
    void reset();

    void showPkStatus(DefCore.PkStatusInfo status);
}
