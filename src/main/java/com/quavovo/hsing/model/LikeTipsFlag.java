/*
 * Two public int fields with plain accessors; the androidx Keep annotation stops code shrinking
 * from removing or renaming them.
 */
package com.quavovo.hsing.model;

import androidx.annotation.Keep;

public class LikeTipsFlag {

    @Keep
    public int tips;
    @Keep
    public int touchNum;

    public int getTips() {
        return tips;
    }

    public int getTouchNum() {
        return touchNum;
    }

    public void setTips(int tips) {
        this.tips = tips;
    }

    public void setTouchNum(int touchNum) {
        this.touchNum = touchNum;
    }
}
