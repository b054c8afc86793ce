/*
 * Turns an app route Uri into either an Intent for the caller to start or an action carried out at
 * once. The route key is the authority joined with the path, with leading slashes stripped, and is
 * compared case-insensitively against a fixed list of names. The gotoPage route builds a dynamic
 * Intent from a JSON description of a target class and its typed extras. Every other route fills a
 * Bundle that is merged into the Intent at the end. Routes that act in place return null, and
 * RestMatcher$1 and RestMatcher$2 carry the deferred gift call and the purchase result.
 */
package com.quavovo.hsing.utils.jump;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.km.base.ui.BaseView;
import com.km.kroom.KRoomCore;
import com.km.kroom.KRoomPresenter;
import com.sq.account.activity.CompleteInfoActivity;
import com.sq.call.ui.activity.VoiceMatchActivity;
import com.sq.cp.ui.activity.CPCaveActivity;
import com.sq.dynamic.ui.activity.PublishActivity;
import com.sq.dynamic.ui.activity.SingerListActivity;
import com.sq.dynamic.ui.activity.SongDetialsActivity;
import com.sq.onlinematch.ui.activity.MatchIngActivity;
import com.sq.pair.ui.fragment.BuyPrivilegeFragment;
import com.sq.utils.UIHandler;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.activity.BuyVipActivity;
import com.quavovo.hsing.activity.GoldCoinsAgentListActivity;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.activity.RoomModeSelectActitiy;
import com.quavovo.hsing.activity.SearchRecomActivity;
import com.quavovo.hsing.activity.StoreActivity;
import com.quavovo.hsing.activity.TopicDetailsActivity;
import com.quavovo.hsing.activity.UserInfoActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.dialog.ProductPreviewDialogFragment;
import com.quavovo.hsing.fragment.TaskSignInFragment;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.gson.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only the static buildJumpIntent and keeps no state between calls.
 */
public class RestMatcher {

    /**
     * The screen an app route (app://path?query) opens, or null when the route was carried out in
     * place (a room entered, a dialog shown, a logout).
     */
    public static Intent buildJumpIntent(Context context, Uri uri) throws ClassNotFoundException, JSONException {
        String path = Utils.formatString("%s%s", uri.getAuthority(), uri.getPath());
        // Strips every leading slash so the key can be compared against bare names such as "room".
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        // Stays null for gotoPage when the data parameter is empty, so that case also returns
        // null.
        Intent intent = null;
        // gotoPage is the only route whose target class comes from the Uri itself rather than from
        // the fixed list below.
        if ("gotoPage".equalsIgnoreCase(path)) {
            String data = uri.getQueryParameter("data");
            if (!TextUtils.isEmpty(data)) {
                // The data value is a JSON object in which "page" holds a fully qualified class
                // name and the optional "datas" array lists extras. Malformed JSON or a missing
                // "page" key throws JSONException to the caller.
                JSONObject json = new JSONObject(data);
                String className = json.getString("page");
                // Class.forName throws the declared ClassNotFoundException when the name cannot be
                // loaded. The class becomes the Intent component without any check that it is an
                // Activity.
                Class<?> page = Class.forName(className);
                intent = new Intent();
                intent.setClass(context, page);
                if (json.has("datas")) {
                    JSONArray jsonArray = json.getJSONArray("datas");
                    int length = jsonArray.length();
                    JSONObject jsonO;
                    // Each entry needs paramType, paramName and paramValue, all read as strings,
                    // and a missing key throws and aborts the whole route. Example:
                    // {"paramType":"int","paramName":"uid","paramValue":"42"} puts the int 42
                    // under "uid".
                    for (int i = 0; i < length; i++) {
                        jsonO = jsonArray.getJSONObject(i);
                        String paramType = jsonO.getString("paramType");
                        String key = jsonO.getString("paramName");
                        String value = jsonO.getString("paramValue");
                        // Type keywords match case-insensitively. A value that does not parse,
                        // such as "4x", throws NumberFormatException, which is unchecked and not
                        // declared.
                        if ("int".equalsIgnoreCase(paramType)) {
                            intent.putExtra(key, Integer.parseInt(value));
                        } else if ("long".equalsIgnoreCase(paramType)) {
                            intent.putExtra(key, Long.parseLong(value));
                        } else if ("double".equalsIgnoreCase(paramType)) {
                            intent.putExtra(key, Double.parseDouble(value));
                        } else if ("float".equalsIgnoreCase(paramType)) {
                            intent.putExtra(key, Float.parseFloat(value));
                        } else if ("string".equalsIgnoreCase(paramType)) {
                            intent.putExtra(key, value);
                        } else if ("list".equalsIgnoreCase(paramType)) {
                            // For lists, paramValue is itself JSON text holding an inner paramType
                            // for the elements and a paramValue array. For example,
                            // {"paramType":"int","paramValue":[1,2]} becomes an Integer ArrayList
                            // [1, 2].
                            JSONObject jo = new JSONObject(value);
                            String paramTypeL = jo.getString("paramType");
                            JSONArray jsonArrayList = jo.getJSONArray("paramValue");
                            int jsonArrayListLenth = jsonArrayList.length();
                            if ("int".equalsIgnoreCase(paramTypeL)) {
                                ArrayList<Integer> ints = new ArrayList<>();
                                for (int j = 0; j < jsonArrayListLenth; j++) {
                                    ints.add(jsonArrayList.getInt(j));
                                }
                                intent.putIntegerArrayListExtra(key, ints);
                            } else if ("string".equalsIgnoreCase(paramTypeL)) {
                                ArrayList<String> strs = new ArrayList<>();
                                for (int j = 0; j < jsonArrayListLenth; j++) {
                                    strs.add(jsonArrayList.getString(j));
                                }
                                intent.putStringArrayListExtra(key, strs);
                            } else {
                                // Any other element type is taken as a class name, and each array
                                // element is read as a string and converted by JsonParser.fromJson
                                // into that class.
                                Class aClass = Class.forName(paramTypeL);
                                ArrayList beans = new ArrayList();
                                // Serializable is tested before Parcelable, so a class
                                // implementing both is stored as a Serializable ArrayList.
                                if (Serializable.class.isAssignableFrom(aClass)) {
                                    for (int j = 0; j < jsonArrayListLenth; j++) {
                                        beans.add(JsonParser.fromJson(jsonArrayList.getString(j), aClass));
                                    }
                                    intent.putExtra(key, beans);
                                } else if (Parcelable.class.isAssignableFrom(aClass)) {
                                    for (int j = 0; j < jsonArrayListLenth; j++) {
                                        beans.add(JsonParser.fromJson(jsonArrayList.getString(j), aClass));
                                    }
                                    intent.putParcelableArrayListExtra(key, beans);
                                } else {
                                    // An element class that is neither Serializable nor Parcelable
                                    // aborts with an unchecked RuntimeException naming the type.
                                    throw new RuntimeException(paramTypeL + " type no find");
                                }
                            }
                        } else {
                            // A paramType that matches none of the keywords is treated as a class
                            // name. The single value is converted with JsonParser, again
                            // preferring Serializable over Parcelable.
                            Class<?> beanType = Class.forName(paramType);
                            if (Serializable.class.isAssignableFrom(beanType)) {
                                intent.putExtra(key, (Serializable) JsonParser.fromJson(value, beanType));
                            } else if (Parcelable.class.isAssignableFrom(beanType)) {
                                intent.putExtra(key, (Parcelable) JsonParser.fromJson(value, beanType));
                            } else {
                                throw new RuntimeException(paramType + " type no find");
                            }
                        }
                    }

                }
            }
        } else {
            // Every other route starts from an empty Intent and collects its extras in params,
            // which are merged in just before returning. Routes that return early discard both.
            intent = new Intent();
            Bundle params = new Bundle();
            if ("room".equalsIgnoreCase(path)) {//处理房间跳转
                // When the hosting BasicActivity reports the jump as already handled, the room
                // route does nothing and returns null.
                if (context instanceof BasicActivity && ((BasicActivity) context).isJumpHandled()) {
                    return null;
                } else {
                    String rid = uri.getQueryParameter("rid");
                    String fromUid = uri.getQueryParameter("fromUid");
                    KRoom kRoom = new KRoom();
                    kRoom.setRid(rid);
                    int fromUidValue = 0;
                    try {
                        fromUidValue = Integer.parseInt(fromUid);
                    } catch (Exception e) {
                        // stays 0 when fromUid is missing or not a number
                    }
                    // Enters the room with only its rid set. The rid is null when the query omits
                    // it, because getQueryParameter returns null for an absent name.
                    KRoomCore.getInstance().enterRoom(kRoom);
                    return null;
                }

            } else if ("bottlespage".equalsIgnoreCase(path)) {
                // The main-screen routes differ only in the jump and child_jump values they pass
                // to MainActivity.
                params.putInt("jump", 0);
                intent.setClass(context, MainActivity.class);
            } else if ("robMicpage".equalsIgnoreCase(path)) {
                params.putInt("jump", 1);
                params.putInt("child_jump", 0);
                intent.setClass(context, MainActivity.class);
            } else if ("voiceChatpage".equalsIgnoreCase(path)) {
                // voiceChatpage puts exactly the same extras as robMicpage, so both routes open
                // the same MainActivity state.
                params.putInt("jump", 1);
                params.putInt("child_jump", 0);
                intent.setClass(context, MainActivity.class);
            } else if ("makeSoundBottlespage".equalsIgnoreCase(path) || "leadSongpage".equalsIgnoreCase(path)) {
                // Both publishing routes open PublishActivity and differ only in the type query
                // value, which is passed as param_from.
                params.putInt("param_from", Utils.parseIntSafe(uri.getQueryParameter("type")));
                intent.setClass(context, PublishActivity.class);
            } else if ("walletpage".equalsIgnoreCase(path)) {
                // The wallet is opened through ActivityUtil, so this route returns null instead of
                // an Intent.
                ActivityUtil.openWallet(context);
                return null;
            } else if ("userInfo".equalsIgnoreCase(path)) {
                params.putInt("key_uid", Utils.parseIntSafe(uri.getQueryParameter("uid")));
                intent.setClass(context, UserSpaceActivity.class);
            } else if ("cpHouse".equalsIgnoreCase(path)) {
                // cpHouse and chat both read the other user from toUid but store it under
                // different extra keys: param_uid here and opposite_uid for chat.
                String uid = uri.getQueryParameter("toUid");
                params.putInt("param_uid", Utils.parseIntSafe(uid));
                intent.setClass(context, CPCaveActivity.class);
            } else if ("workDetails".equalsIgnoreCase(path)) {
                String id = uri.getQueryParameter("usid");
                params.putInt("usid", Utils.parseIntSafe(id));
                intent.setClass(context, SongDetialsActivity.class);
            } else if ("singcnt".equalsIgnoreCase(path)) {
                // Query names and extra keys differ per route; for example, musicId is stored as
                // extra_id.
                String id = uri.getQueryParameter("musicId");
                params.putInt("extra_id", Utils.parseIntSafe(id));
                intent.setClass(context, SingerListActivity.class);
            } else if ("searchPublisherLyric".equalsIgnoreCase(path)) {
                intent.setClass(context, SearchRecomActivity.class);
            } else if ("makefriendcardpage".equalsIgnoreCase(path)) {
                // no target page; the intent is returned without a component
            } else if ("headwearShop".equalsIgnoreCase(path)) {
                String index = uri.getQueryParameter("page");
                params.putInt("index", Utils.parseIntSafe(index));
                intent.setClass(context, StoreActivity.class);
            } else if ("chat".equalsIgnoreCase(path)) {
                String uid = uri.getQueryParameter("toUid");
                params.putInt("opposite_uid", Utils.parseIntSafe(uid));
                intent.setClass(context, PrivateChatActivity.class);
            } else if ("eidpersonalDetails".equalsIgnoreCase(path) || "editPersonalDetails".equalsIgnoreCase(path)) {//编辑个人信息
                intent.setClass(context, UserInfoActivity.class);
            } else if ("userLabels".equalsIgnoreCase(path)) {
                intent.setClass(context, CompleteInfoActivity.class);
                // This extra is put directly on the Intent rather than into params. It survives
                // because putExtras later adds the params Bundle to the existing extras.
                intent.putExtra("page_index", 10);
            } else if ("createroom".equalsIgnoreCase(path)) {
                intent.setClass(context, RoomModeSelectActitiy.class);
            } else if ("voiceMatch".equalsIgnoreCase(path)) {
                intent.setClass(context, VoiceMatchActivity.class);
            } else if ("onlineMatch".equalsIgnoreCase(path)) {
                intent.setClass(context, MatchIngActivity.class);

            } else if ("heartbeatMatch".equalsIgnoreCase(path)) {
                // no target page; the intent is returned without a component
            } else if ("topicDetails".equalsIgnoreCase(path)) {
                String tpid = uri.getQueryParameter("tpid");
                intent.setClass(context, TopicDetailsActivity.class);
                // Both the Intent target and the extra are set here; their order does not matter,
                // because params is only merged in at the end.
                params.putInt("extra_tpid", Utils.parseIntSafe(tpid));
            } else if ("sendRoomGift".equalsIgnoreCase(path)) {
                // the presenter is called on the main thread
                if (Utils.isMainThread()) {
                    KRoomPresenter.getInstance().showGiftDialog(Utils.parseIntSafe(uri.getQueryParameter("uid")));
                } else {
                    // Off the main thread, the same call is posted through UIHandler as
                    // RestMatcher$1, which reads the uid from the Uri again when it runs.
                    UIHandler.post(new RestMatcher$1(uri));
                }
                return null;
            } else if ("taskSign".equalsIgnoreCase(path)) {
                // The sign-in check needs a BaseView; with any other context this route silently
                // does nothing.
                if (context instanceof BaseView) {
                    TaskSignInFragment.Companion.checkIsCheckin(true, (BaseView) context);
                }
                return null;
            } else if ("mainPage".equalsIgnoreCase(path)) {
                // Unlike the other routes, these indices are passed as Strings, and each is null
                // when its query parameter is absent.
                String index = uri.getQueryParameter("page_index");
                String indexChild = uri.getQueryParameter("page_index_child");
                params.putString("page_index", index);
                params.putString("page_index_child", indexChild);
                intent.setClass(context, MainActivity.class);
            } else if ("svgaPreview".equalsIgnoreCase(path)) {
                if (context instanceof BaseView) {
                    BaseView baseView = (BaseView) context;
                    // getActivity2 is cast to AppCompatActivity to reach its support
                    // FragmentManager for the dialog below.
                    AppCompatActivity activity = (AppCompatActivity) baseView.getActivity2();
                    String url = uri.getQueryParameter("resoure_url");
                    // type defaults to 1 and stays 1 when the type parameter is absent or not an
                    // integer; for example, "abc" leaves it at 1.
                    int type = 1;
                    try {
                        String str = uri.getQueryParameter("type");
                        type = Integer.parseInt(str);
                    } catch (Exception e) {
                        // keeps the default type
                    }
                    // The preview is shown only while the view is active and a resource URL was
                    // given. Uri.decode is applied to the value that getQueryParameter has already
                    // decoded.
                    if (baseView.isActive() && !TextUtils.isEmpty(url)) {
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        ProductPreviewDialogFragment fragment = new ProductPreviewDialogFragment();
                        fragment.resourceUrl = Uri.decode(url);
                        fragment.displayType = type;
                        fragment.show(fragmentManager, "product");
                    }
                }
                return null;
            } else if ("logout".equalsIgnoreCase(path)) {
                // Logout runs as a task on the short thread pool, while the calling screen is
                // finished at once without waiting for that task.
                new LoginLogoutUtil.LogoutTask().executeOnExecutor(ThreadPool.getInstance().getShortPool());
                if (context instanceof BaseView) {
                    ((BaseView) context).finish();
                }
                return null;
            } else if ("buyPrivilege/vip".equalsIgnoreCase(path)) {
                intent.setClass(context, BuyVipActivity.class);
            } else if ("buyPrivilege/like".equalsIgnoreCase(path)) {
                if (context instanceof BaseView) {
                    BaseView baseView = (BaseView) context;
                    AppCompatActivity activity = (AppCompatActivity) baseView.getActivity2();
                    if (baseView.isActive()) {
                        // The callback keeps the activity so that a successful purchase can reload
                        // it when it is a web page.
                        RestMatcher$2 callback = new RestMatcher$2(activity);
                        BuyPrivilegeFragment fragment = new BuyPrivilegeFragment();
                        fragment.setArguments(new Bundle());
                        fragment.setResultCallback(callback);
                        // The dialog is shown on the activity's support FragmentManager under the
                        // tag "buy", and only while the view is active.
                        fragment.show(activity.getSupportFragmentManager(), "buy");

                    }
                }
                return null;
            } else if ("GoldCoinAgent".equalsIgnoreCase(path)) {
                intent.setClass(context, GoldCoinsAgentListActivity.class);
            }
            // Merges the collected extras. An unrecognised route key reaches this point with an
            // empty Bundle, so the caller gets an Intent with no component, just as for
            // makefriendcardpage and heartbeatMatch.
            intent.putExtras(params);
        }
        // For gotoPage this is null when data was empty and otherwise the built Intent. For the
        // other routes it is the filled Intent.
        return intent;
    }

}
