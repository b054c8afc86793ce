/*
 * Sends three kinds of request through HttpsUtils and reports each outcome through a TaskListener:
 * join, leave, and a report that takes only a user id. Each request is built by ApiUtils, and its
 * callback turns the result into a single listener call. A non-200 status gives onFailure with an
 * empty string. A 200 body is parsed as BaseRes, and its success flag chooses between onSuccess
 * and onFailure with the server's message. A null listener is allowed, and the outcome is then
 * dropped.
 */
package com.km.leadsinger;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;

public class LeadSingerTask {

    /**
     * Returns at once. The outcome arrives later in onResult, so callers must not expect the join
     * to be done when this returns.
     */
    public static void requestJoin(String userId,String musicId,final TaskListener listener){
        HttpsUtils.sendRequest(ApiUtils.Room.buildLikeMusicParams(userId, musicId),
                new HttpsUtils.OnHttpsRequestListener<String>() {
                    @Override
                    public void onResult(int resultCode, String body, int id, Object tag) {
                        if (200 == resultCode) {
                            // Object is used as the data type because only the success flag and
                            // the error message are read, never the payload.
                            BaseRes res = JsonParser.fromJson(body, new TypeToken<BaseRes<Object>>() {
                            }.getType());
                            if(listener != null){
                                if(res.isSuccess()){
                                    listener.onSuccess();
                                }else{
                                    listener.onFailure(res.getErrorMessage());
                                }
                            }
                        }else if(listener != null){
                            // The empty message marks a failure at the HTTP level rather than one
                            // reported by the server; JudgePresenter.reportSinger relies on this
                            // to skip its toast.
                            listener.onFailure("");
                        }

                    }
                });
    }

    /**
     * Same flow as requestJoin, with the request built by buildUnlikeMusicParams.
     */
    public static void requestLeave(String userId,String musicId,final TaskListener listener){
        HttpsUtils.sendRequest(ApiUtils.Room.buildUnlikeMusicParams(userId, musicId),
                new HttpsUtils.OnHttpsRequestListener<String>() {
                    @Override
                    public void onResult(int resultCode, String body, int id, Object tag) {
                        if (200 == resultCode) {
                            BaseRes res = JsonParser.fromJson(body, new TypeToken<BaseRes<Object>>() {
                            }.getType());
                            if(listener != null){
                                if(res.isSuccess()){
                                    listener.onSuccess();
                                }else{
                                    listener.onFailure(res.getErrorMessage());
                                }
                            }
                        }else if(listener != null){
                            listener.onFailure("");
                        }

                    }
                });
    }
    /**
     * Same flow again, with the request built from the user id alone.
     */
    public static void reportSinger(String userId ,final TaskListener listener){
        HttpsUtils.sendRequest( ApiUtils.Report.buildReportMusicAuditParams(userId), new HttpsUtils.OnHttpsRequestListener<String>() {
                 @Override
                 public void onResult(int resultCode, String body, int id, Object tag) {
                     if (200 == resultCode) {
                         BaseRes res = JsonParser.fromJson(body, new TypeToken<BaseRes<Object>>() {
                         }.getType());
                         if(listener != null){
                             if(res.isSuccess()){
                                 listener.onSuccess();
                             }else{
                                 listener.onFailure(res.getErrorMessage());
                             }
                         }
                     }else if(listener != null){
                         listener.onFailure("");
                     }

                 }
             });
    }

    /**
     * onFailure receives either the server's error message or an empty string when the HTTP status
     * was not 200.
     */
    public interface TaskListener{
        void onSuccess();
        void onFailure(String error);
    }
}
