package common.app.util.helper;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Small steps that many screens repeat: labelling a view and finding the next one, joining texts,
 * filling request parameters with the signed-in user's uid and token.
 */
public class LabelTextBinder {

    /**
     * Sets the string resource on label and returns the view with the given id under root.
     */
    public static View setTextAndFindView(int textRes, TextView label, View root, int id) {
        label.setText(HSingApplication.getStringRes(textRes));
        return root.findViewById(id);
    }

    public static void setTextColorRes(Context context, int colorRes, TextView view) {
        view.setTextColor(context.getResources().getColor(colorRes));
    }

    /**
     * The text of the view, without leading and trailing blanks.
     */
    public static String getText(TextView view) {
        return view.getText().toString().trim();
    }

    /**
     * Keyframe animators move evenly between their keyframes.
     */
    public static void bindAnimator(Animator animator) {
        animator.setInterpolator(new LinearInterpolator());
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static void appendAndSetText(StringBuilder builder, Object value, TextView view) {
        view.setText(builder.append(value).toString());
    }

    /**
     * (size - other) / divisor + offset, e.g. the offset that centres a view of size other on one
     * of the given size.
     */
    public static int centeredOffset(int size, int other, int divisor, int offset) {
        return (size - other) / divisor + offset;
    }

    public static String concat(Object first, Object second) {
        return String.valueOf(first) + second;
    }

    /**
     * Adds first and second joined as text, e.g. ("0", 5) gives "05".
     */
    public static void addValue(Object first, Object second, List<String> list) {
        list.add(concat(first, second));
    }

    /**
     * How many elements the IM message holds.
     */
    public static int getElementCount(V2TIMMessage message) {
        TIMMessage timMessage = getTIMMessage(message);
        return timMessage == null ? 0 : timMessage.getElementCount();
    }

    /**
     * The TIMMessage a V2TIMMessage wraps (the IM SDK keeps its accessor package-private).
     */
    public static TIMMessage getTIMMessage(V2TIMMessage message) {
        try {
            Method method = V2TIMMessage.class.getDeclaredMethod("getTIMMessage");
            method.setAccessible(true);
            return (TIMMessage) method.invoke(message);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * A V2TIMMessage wrapping timMessage, as the IM SDK's own V2 listeners hand it on.
     */
    public static V2TIMMessage toV2TIMMessage(TIMMessage timMessage) {
        V2TIMMessage message = new V2TIMMessage();
        try {
            Method method = V2TIMMessage.class.getDeclaredMethod("setTIMMessage", TIMMessage.class);
            method.setAccessible(true);
            method.invoke(message, timMessage);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Appends key and the signed-in uid: a preference key kept per user.
     */
    public static void appendKey(HSingApplication app, StringBuilder builder, String key) {
        builder.append(key).append(app.getUid());
    }

    public static void postEvent(int eventId, EventBus bus) {
        bus.post(new EventBus.Event(eventId));
    }

    public static HashMap<String, Object> newParams(String key, Object value) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    public static void putUid(HSingApplication app, Map<String, Object> params, String key) {
        params.put(key, app.getUid());
    }

    /**
     * Puts the signed-in token under tokenKey and value under key.
     */
    public static void putTokenAndValue(HSingApplication app, Map<String, Object> params, String tokenKey, int value, String key) {
        params.put(tokenKey, app.getToken());
        params.put(key, value);
    }

    /**
     * Puts the signed-in token under tokenKey and value under key.
     */
    public static void putTokenAndValue(HSingApplication app, Map<String, Object> params, String tokenKey, String key, String value) {
        params.put(tokenKey, app.getToken());
        params.put(key, value);
    }

    public static void putInts(int value1, Map<String, Object> params, String key1, int value2, String key2) {
        params.put(key1, value1);
        params.put(key2, value2);
    }

    /**
     * Puts the string resource as the extra key and returns a builder for the next extra.
     */
    public static StringBuilder putTitle(Intent intent, String key, int textRes) {
        intent.putExtra(key, HSingApplication.getStringRes(textRes));
        return new StringBuilder();
    }
}
