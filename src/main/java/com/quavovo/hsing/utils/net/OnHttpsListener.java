/*
 * Turns an OkHttp Response into the listener's type parameter T. T is resolved once, at
 * construction, and `onTransformRes` compares it against the supported targets. The raw `Response`
 * and `ResponseBody` are handed back unread. A `String` or a `BaseRes<...>` is read from the body,
 * which is first passed through `HttpsUtils.decodeBody` when `decode` is set. Any other target
 * type throws.
 */
package com.quavovo.hsing.utils.net;

import com.google.gson.stream.JsonReader;
import com.quavovo.hsing.utils.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.security.NoSuchAlgorithmException;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;

/**
 * 通用解析类 T 表示请求解析的类型
 */

public abstract class OnHttpsListener<T> implements HttpsUtils.OnHttpsResListener<T> {
    public Type mType;

    /**
     * Reads T from the subclass's generic superclass, so this works only for a subclass that names
     * T, such as `new OnHttpsListener<BaseRes<User>>(){}`. Otherwise the cast to ParameterizedType
     * throws ClassCastException.
     */
    public OnHttpsListener() {
        Type superClass = getClass().getGenericSuperclass();
        mType = ((ParameterizedType) superClass).getActualTypeArguments()[0];
    }

    public OnHttpsListener(Type type) {
        mType = type;
    }


    @Override
    public T onTransformRes(Response r, boolean decode) throws IOException, NoSuchAlgorithmException, JSONException {
        // The Response or ResponseBody comes back unclosed, so the caller then owns it and must
        // close it.
        if (mType == Response.class) {
            return (T) r;
        } else if (mType == ResponseBody.class) {
            return (T) r.body();
        } else if (decode) {
            String body = HttpsUtils.decodeBody(r, true);
            HttpLoggingInterceptor.Logger.DEFAULT.log("decode body->" + body);
            if (mType == String.class) {
                return (T) body;
            } else if (mType instanceof ParameterizedType && ((ParameterizedType) mType).getRawType() == BaseRes.class) {
                T data = (T) JsonParser.fromJson(body, mType);
                r.close();
                if (data != null) {
                    return data;
                }else{
                    throw new RuntimeException("do not onTransform");
                }
            } else {
                throw new RuntimeException("do not onTransform");
            }
        } else if (mType == String.class) {
            // Reading the whole body as a string consumes it; no explicit `close` is needed here.
            return (T)r.body().string();
        } else if (mType instanceof ParameterizedType && ((ParameterizedType) mType).getRawType() == BaseRes.class) {
            T data = (T) JsonParser.fromJson(new JsonReader(r.body().charStream()), mType);
            r.close();
            if (data != null) {
                return data;
            }else{
                throw new RuntimeException("do not onTransform");
            }
        } else {
            throw new RuntimeException("do not onTransform");
        }
    }
}
