/*
 * Loads call sessions from the local database on a pool thread, keeps only those that pass a
 * direction and status check, and delivers each page on the UI handler to both the load-more base
 * class and an observable list. A second method fetches profile data from the server for a string
 * of user ids. It copies avatar, nickname and online state into the sessions of a list the caller
 * passes in, then signals through a separate LiveData, so passing a page's own list updates the
 * objects already delivered.
 */
package com.quavovo.hsing.model;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import common.app.util.helper.LabelTextBinder;

import com.km.kroom.entity.CallSession;
import com.sq.base.BaseLoadMoreViewModel;
import com.sq.utils.UIHandler;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.CallDbHelper;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MissRecordsViewModel extends BaseLoadMoreViewModel<CallSession> {
    /**
     * Receives each filtered page after onLoadSuccess has been given the same list; it is posted
     * rather than set, so observers get it on a later main-thread turn.
     */
    public MutableLiveData<List<CallSession>> onGetCallRecords = new MutableLiveData<>();
    /**
     * Carries no data: its null value only tells observers that sessions in the list given to
     * simpleBatchGetUInfo were changed in place.
     */
    public MutableLiveData<Object> onUpdateCallRecords=new MutableLiveData<>();
    @Override
    public void loadDatas(boolean isMore, int start) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<CallSession> list = CallDbHelper.getInstance().querySessions(start, 20);
                 List<CallSession> missedDatas = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        CallSession record = list.get(i);
                        // keep incoming calls (direction 1) whose status is not 1
                        if (record.callStatus != 1
                                && record.callDirection == 1) {
                            missedDatas.add(record);
                        }
                    }
                //主线程更新UI
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onLoadSuccess(isMore,start,missedDatas);
                        onGetCallRecords.postValue(missedDatas);
                    }
                });
            }
        });

    }

      /**
       * Returns without a request when uids is null or empty. On a result, matching runs on a pool
       * thread and writes into the elements of list in place. Every session that shares a returned
       * uid is updated, and if the response repeats a uid, the later entry's values remain. If
       * content is null, the exception is caught and printed and no signal is posted; onFailure
       * posts nothing either.
       */
      public  void simpleBatchGetUInfo(String uids,List<CallSession> list) {
          if (TextUtils.isEmpty(uids)) {
              return;
          }
          HashMap<String, Object> params = new HashMap<>();
          LabelTextBinder.putUid(HSingApplication.getInstance(),params,"uid");
          LabelTextBinder.putTokenAndValue(HSingApplication.getInstance(),params,"token"
                  ,"action", "Action/VideoChat.simpleBatchGetUInfo");
          params.put("touid", uids);
          HttpsUtils.request(params, new OnHttpsListener<BaseRes<List<NewUserInfo>>>() {
              @Override
              public void onResult(int type, final BaseRes<List<NewUserInfo>> content, int tag, Object object) {
                  ThreadPool.getInstance().execute(new Runnable() {
                      @Override
                      public void run() {
                          try {
                              List<NewUserInfo> list1= content.response_data;
                              if(list1!=null){
                                  for(int i = 0;i < list1.size();i++){
                                      NewUserInfo info= list1.get(i);
                                      for(int j=0;j<list.size();j++){
                                          CallSession session = list.get(j);
                                          if(session!=null&&info.getUid()==session.uid){
                                              session.avatar=info.avatar;
                                              session.nick=info.nick;
                                              session.online=info.getOnline();
                                          }
                                      }
                                  }
                              }
                              onUpdateCallRecords.postValue(null);
                          } catch (Exception e) {
                              e.printStackTrace();
                          }

                      }
                  });
              }

              @Override
              public void onFailure(int type, String message, int tag, Object object) {

              }
          });

    }
}
