/*
 * Fills an activity-status holder from a JSON object through fromJson, which reads status first
 * and then only the fields that belong to that status; clone gives a field-by-field copy because
 * the class implements Cloneable.
 */
package com.km.kroom.entity;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quavovo.hsing.utils.Utils;

import org.json.JSONObject;

public class ActiveStatusInfo implements Cloneable {

    /**
     * 3 is both the starting value and the value fromJson treats as having nothing more to read.
     */
    public int status = 3;
    public String actId = "";
    public String image;
    public int beginColor;
    public int endColor;
    public int active;
    public int coins;
    public String beginTime;
    public String endTime;
    public int activeLimit;
    public int coinsLimit;
    public String topic;
    public int isJoin;

    public void fromJson(JSONObject json) {
        if (json == null) {
            status = 3;
            return;
        }
        // A missing status key also yields 3, and returning at that point leaves every other field
        // as it was before the call.
        status = json.optInt("status", 3);
        if (status == 3) {
            return;
        }
        image = json.optString("image", "");
        // An empty value falls back to the default as well, and a bare hex such as "CC7CF5" gets a
        // leading "#"; Color.parseColor throws IllegalArgumentException for text it can't read.
        String c = json.optString("beginColor", "#CC7CF5");
        if (TextUtils.isEmpty(c)) {
            c = "#CC7CF5";
        }
        if (!c.startsWith("#")) {
            c = Utils.formatString("#%s", c);
        }
        beginColor = Color.parseColor(c);
        c = json.optString("endColor", "#BE58F2");
        if (TextUtils.isEmpty(c)) {
            c = "#BE58F2";
        }
        if (!c.startsWith("#")) {
            c = Utils.formatString("#%s", c);
        }
        endColor = Color.parseColor(c);
        // Statuses other than 0, 1 and 2 take only image and the two colors from this call.
        if (status == 0 || status == 1) {
            topic = json.optString("topic");
            beginTime = json.optString("beginTime");
            endTime = json.optString("endTime");
            actId = json.optString("actId", "0");
            isJoin = json.optInt("isJoin", 0);
        } else if (status == 2) {
            active = json.optInt("active", 0);
            activeLimit = json.optInt("activeLimit", 1000);
            coins = json.optInt("coins", 0);
            coinsLimit = json.optInt("coinsLimit", 1000);
        }
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
