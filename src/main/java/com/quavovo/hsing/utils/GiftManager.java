/*
 * Fetches gift lists, backpack gifts, commonly sent gifts, lucky boxes and wallet figures from one
 * server endpoint, passing the user's uid and token, and turns the JSON replies into gift items
 * for callbacks. A single lazily created instance keeps the wallet figures that loadWalletInfo
 * fills and checkPayment reads, so a payment check reflects the last good wallet reply, or zeros
 * before one arrives. loadGiftList replies through the shared listener, which goes to
 * dispatchResponse and from there to parseGiftList or parseKtvGiftList; those parsers notify every
 * callback registered with addCallback. The other loaders instead reply only to the callback
 * passed to them.
 */
package com.quavovo.hsing.utils;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.KTVGiftInfo;
import com.quavovo.hsing.model.LuckyBoxGiftItem;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftManager {
    public static int[] defaultCounts = new int[]{1, 2, 3, 4, 5};
    public static int[] comboCounts = new int[]{1, 2, 3, 5, 10};
    public static int[] priceTiers = new int[]{1, 5, 10, 66, 100};
    /**
     * Created on the first getInstance call and then reused.
     */
    private static GiftManager instance = null;
    /**
     * Balance and beans hold the last values parsed by loadWalletInfo; they stay 0 until a reply
     * parses, and checkPayment compares gift totals against them.
     */
    public int balance;
    public int beans;
    public int firstRechargeStatus;
    /**
     * Null until a wallet reply parses; after that it holds optString's value, which is empty when
     * the key is absent.
     */
    public String firstRechargeAmount;
    public GiftManager.STATE_PAY payState;
    private Context context;
    /**
     * Shared listener for loadGiftList; it forwards every result to dispatchResponse, which picks
     * a parser by request code.
     */
    private FriendsSongMenuGiftOnHttpsRequestListener requestListener;
    /**
     * Broadcast targets for dispatchResponse and the two list parsers; null until the first
     * addCallback.
     */
    private ArrayList<GiftManager.IGiftCallback> giftCallbacks = null;

    /**
     * Creates the instance on first use, checking again inside the lock so that two threads
     * passing the outer null check together build only one.
     */
    public static GiftManager getInstance() {
        if(instance == null) {
            synchronized(GiftManager.class) {
                if(instance == null) {
                    instance = new GiftManager();
                }
            }
        }

        return instance;
    }

    private GiftManager() {
        this.payState = STATE_PAY.BOTH_ENOUGH;
        // The application context is used, so the singleton does not hold on to an activity.
        this.context = HSingApplication.getInstance();
        this.requestListener = new FriendsSongMenuGiftOnHttpsRequestListener();
    }

    /**
     * No duplicate check is made, so a callback added twice gets each broadcast twice.
     */
    public void addCallback(GiftManager.IGiftCallback callback) {
        if(this.giftCallbacks == null) {
            this.giftCallbacks = new ArrayList<>();
        }

        this.giftCallbacks.add(callback);
    }

    /**
     * The reply comes back through the shared listener with request code 3 and extras 1, so
     * dispatchResponse routes a 200 reply to parseKtvGiftList(response, 1).
     */
    public void loadGiftList() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "gift.getGiftList");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "gift.getGiftList", HttpsUtils.HttpMethod.GET, params, this.requestListener, 3, Integer.valueOf(1));
        // Show the cached list right away while the request is running
        String json = PublicSPUtil.getInstance().getString2("cache_ktvgift_list", (String)null);
        // parseKtvGiftList on the cached copy writes the cache again and notifies all callbacks,
        // so callbacks can get onGiftListLoaded twice: once from the cache and once from the
        // network.
        if(json != null) {
            this.parseKtvGiftList(json, 1);
        }

    }

    /**
     * Gifts of one kind for a scene and room (0 outside rooms); the reply's "free" and "pay" lists
     * reach callback.onGiftsLoaded with that scene and kind.
     */
    public void loadGifts(int roomId, final int scene, final int kind, final GiftManager.IGiftCallback callback) {
        HashMap<String, Object> params = userParams("gift.getGiftList");
        params.put("rid", roomId);
        params.put("scene", scene);
        params.put("kind", kind);
        // Request code 0 and null extras go to this anonymous listener, not to dispatchResponse,
        // so only the given callback hears the result.
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "gift.getGiftList", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener<String>() {
            @Override
            public void onResult(int code, String response, int requestCode, Object extras) {
                ArrayList<FriendsSongMenuGiftItem> free = new ArrayList<>();
                ArrayList<FriendsSongMenuGiftItem> pay = new ArrayList<>();
                // The && short-circuits, so pay is read only if free succeeded. Items already
                // added stay in the lists when a later item throws, so the callback can get false
                // together with a partly filled list.
                boolean success = code == 200 && readGifts(response, "free", free) && readGifts(response, "pay", pay);
                callback.onGiftsLoaded(success, free, pay, scene, kind);
            }
        }, 0, null);
    }

    /**
     * The gifts the user holds in the backpack.
     */
    public void loadBackpackGifts(int scene, final GiftManager.IGiftCallback callback) {
        HashMap<String, Object> params = userParams("gift.getBackpackGifts");
        params.put("scene", scene);
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "gift.getBackpackGifts", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener<String>() {
            @Override
            public void onResult(int code, String response, int requestCode, Object extras) {
                ArrayList<FriendsSongMenuGiftItem> gifts = new ArrayList<>();
                // A null key makes readGifts read response_data itself as the array.
                callback.onBackpackLoaded(code == 200 && readGifts(response, null, gifts), gifts);
            }
        }, 0, null);
    }

    /**
     * The gifts the user sends most.
     */
    public void loadCommonGifts(final GiftManager.IGiftCallback callback) {
        HashMap<String, Object> params = userParams("gift.getCommonGifts");
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "gift.getCommonGifts", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener<String>() {
            @Override
            public void onResult(int code, String response, int requestCode, Object extras) {
                ArrayList<FriendsSongMenuGiftItem> gifts = new ArrayList<>();
                callback.onCommonGiftLoaded(code == 200 && readGifts(response, null, gifts), gifts);
            }
        }, 0, null);
    }

    public void loadLuckyBoxGifts(final GiftManager.IGiftCallback callback) {
        HashMap<String, Object> params = userParams("gift.getLuckyBoxList");
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "gift.getLuckyBoxList", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener<String>() {
            @Override
            public void onResult(int code, String response, int requestCode, Object extras) {
                // Null marks failure; it stays null on a non-200 code, an error status or a
                // JSONException.
                List<LuckyBoxGiftItem> boxes = null;
                if (code == 200) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (isSuccessStatus(json)) {
                            JSONArray array = json.optJSONArray("response_data");
                            // A missing or non-array response_data gives an empty list, which
                            // still counts as success; otherwise Gson builds the items from the
                            // array text.
                            boxes = array == null ? new ArrayList<LuckyBoxGiftItem>()
                                    : JsonParser.<List<LuckyBoxGiftItem>>fromJson(array.toString(), new TypeToken<List<LuckyBoxGiftItem>>() {}.getType());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The callback never gets null: on failure it gets false and an empty list.
                callback.onLuckyBoxLoaded(boxes != null, boxes == null ? new ArrayList<LuckyBoxGiftItem>() : boxes);
            }
        }, 0, null);
    }

    /**
     * Every request of this class carries these three keys; callers add their own extra
     * parameters.
     */
    private static HashMap<String, Object> userParams(String action) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", action);
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        return params;
    }

    /**
     * An absent or empty "error" in response_status counts as success.
     */
    private static boolean isSuccessStatus(JSONObject json) throws JSONException {
        // getJSONObject throws when response_status is missing, and callers treat that
        // JSONException as a failed reply.
        JSONObject status = json.getJSONObject("response_status");
        return !status.has("error") || "".equals(status.getString("error"));
    }

    /**
     * Reads gift items from a reply into out: response_data's array under key, or response_data
     * itself when key is null. False for an error status or a reply that is no JSON.
     */
    private static boolean readGifts(String response, String key, ArrayList<FriendsSongMenuGiftItem> out) {
        try {
            JSONObject json = new JSONObject(response);
            if (!isSuccessStatus(json)) {
                return false;
            }
            // With a key, response_data must be an object, or a JSONException returns false; a
            // missing key gives a null array and so success with nothing added.
            JSONArray array = key == null ? json.optJSONArray("response_data")
                    : json.getJSONObject("response_data").optJSONArray(key);
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // A non-object element throws mid-loop; the items added before it stay in out.
                    out.add(FriendsSongMenuGiftItem.parseFriendsSongMenuGiftItemFromJson(array.getJSONObject(i)));
                }
            }
            // True also when the array is absent, so an empty list with true means the server sent
            // no items.
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The callback runs on every result, so a failed request reports the previously stored
     * figures, or 0, 0, 0 and null before any success.
     */
    public void loadWalletInfo(final GiftManager.IWalletCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "wallet.getWalletInfo");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "wallet.getWalletInfo", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener<String>() {
            @Override
            public void onResult(int responseCode, String response, int requestCode, Object extras) {
                if(responseCode == 200) {
                    try {
                        JSONObject e = new JSONObject(response);
                        JSONObject status = e.getJSONObject("response_status");
                        // Success here means response_status has no "code" key, a different test
                        // from isSuccessStatus, which looks at "error".
                        if(!status.has("code")) {
                            JSONObject data = e.getJSONObject("response_data");

                            try {
                                // The value is read as a string and parsed; anything that is not a
                                // plain integer, such as "12.5", sets beans to 0 and does not stop
                                // balance being read.
                                GiftManager.this.beans = Integer.parseInt(data.getString("beans"));
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                GiftManager.this.beans = 0;
                            }

                            try {
                                GiftManager.this.balance = Integer.parseInt(data.getString("balance"));
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                GiftManager.this.balance = 0;
                            }
                            // optInt gives 0 and optString gives "" when the key is missing.
                            GiftManager.this.firstRechargeStatus = data.optInt("first_recharge_status");
                            GiftManager.this.firstRechargeAmount = data.optString("first_recharge_amount");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if(callback != null) {
                    callback.onWalletResult(GiftManager.this.balance, GiftManager.this.beans, GiftManager.this.firstRechargeStatus, GiftManager.this.firstRechargeAmount);
                }

            }
        }, 0, null);
    }

    /**
     * Request code 0 calls parseGiftList and code 3 calls parseKtvGiftList, both only on HTTP 200
     * and both needing Integer extras; codes 1 and 4 pass the reply and KTVGiftInfo extras to
     * every callback whatever the HTTP code. Other codes are ignored.
     */
    public void dispatchResponse(int responseCode, String response, int requestCode, Object extras) {
        switch(requestCode) {
        case 0:
            if(responseCode == 200) {
                this.parseGiftList(response, ((Integer)extras).intValue());
            }
            break;
        case 1:
        case 4:
            if(this.giftCallbacks != null) {
                try {
                    Iterator<GiftManager.IGiftCallback> iterator = this.giftCallbacks.iterator();

                    while(iterator.hasNext()) {
                        GiftManager.IGiftCallback callback = iterator.next();
                        // The reply is parsed again for each callback; if it is not JSON the first
                        // parse throws and no callback is called.
                        callback.onKtvGiftResponse(new JSONObject(response), (KTVGiftInfo)extras);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            break;
        case 3:
            if(responseCode == 200) {
                this.parseKtvGiftList(response, ((Integer)extras).intValue());
            }
            break;
        default:
            break;
        }

    }

    /**
     * Tolerates a missing "free" or "pay" array, giving an empty list, while a missing
     * response_status or response_data throws and no callback is called.
     */
    private void parseKtvGiftList(String response, int type) {
        try {
            JSONObject e = new JSONObject(response);
            JSONObject listener = e.getJSONObject("response_status");
            if(!listener.has("error") || "".equals(listener.getString("error"))) {
                // The reply is cached only after its status passes, so loadGiftList shows only a
                // reply that had a success status.
                PublicSPUtil.getInstance().putStringAsync("cache_ktvgift_list", response);
                ArrayList<FriendsSongMenuGiftItem> freeGiftList = new ArrayList<>();
                ArrayList<FriendsSongMenuGiftItem> payGiftList = new ArrayList<>();
                JSONObject data = e.getJSONObject("response_data");
                if(data.has("free")) {
                    JSONArray size = data.getJSONArray("free");
                    int i = 0;

                    for(int length = size.length(); i < length; ++i) {
                        FriendsSongMenuGiftItem object = FriendsSongMenuGiftItem.parseFriendsSongMenuGiftItemFromJson(size.getJSONObject(i));
                        freeGiftList.add(object);
                    }
                }

                if(data.has("pay")) {
                    JSONArray payArray = data.getJSONArray("pay");
                    int index = 0;

                    for(int payLength = payArray.length(); index < payLength; ++index) {
                        FriendsSongMenuGiftItem payGiftItem = FriendsSongMenuGiftItem.parseFriendsSongMenuGiftItemFromJson(payArray.getJSONObject(index));
                        payGiftList.add(payGiftItem);
                    }
                }

                if(this.giftCallbacks != null) {
                    Iterator<GiftManager.IGiftCallback> iterator = this.giftCallbacks.iterator();

                    while(iterator.hasNext()) {
                        GiftManager.IGiftCallback callback = iterator.next();
                        callback.onGiftListLoaded(freeGiftList, payGiftList);
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Unlike parseKtvGiftList, this parser needs both "free" and "pay": getJSONArray throws on
     * either one missing, and then no callback is called.
     */
    private void parseGiftList(String response, int type) {
        try {
            JSONObject e = new JSONObject(response);
            JSONObject listener = e.getJSONObject("response_status");
            if(!listener.has("error") || "".equals(listener.getString("error"))) {
                // The cache is written before the arrays are read, so a reply that passes the
                // status test but lacks an array is still cached under this key.
                PublicSPUtil.getInstance().putStringAsync("cache_gift_list", response);
                ArrayList<FriendsSongMenuGiftItem> freeGiftList = new ArrayList<>();
                ArrayList<FriendsSongMenuGiftItem> payGiftList = new ArrayList<>();
                new FriendsSongMenuGiftItem();
                JSONObject responseData = e.getJSONObject("response_data");
                JSONArray jsonArrayFree = responseData.getJSONArray("free");
                JSONArray jsonArrayPay = responseData.getJSONArray("pay");
                JSONObject freeJsonObject = null;

                int i;
                for(i = 0; i < jsonArrayFree.length(); ++i) {
                    freeJsonObject = jsonArrayFree.getJSONObject(i);
                    FriendsSongMenuGiftItem freeGiftItem = FriendsSongMenuGiftItem.parseFriendsSongMenuGiftItemFromJson(freeJsonObject);
                    freeGiftList.add(freeGiftItem);
                }

                for(i = 0; i < jsonArrayPay.length(); ++i) {
                    freeJsonObject = jsonArrayPay.getJSONObject(i);
                    FriendsSongMenuGiftItem payGiftItem = FriendsSongMenuGiftItem.parseFriendsSongMenuGiftItemFromJson(freeJsonObject);
                    payGiftList.add(payGiftItem);
                }

                if(this.giftCallbacks != null) {
                    Iterator<GiftManager.IGiftCallback> iterator = this.giftCallbacks.iterator();

                    while(iterator.hasNext()) {
                        GiftManager.IGiftCallback callback = iterator.next();
                        callback.onGiftListUpdated(freeGiftList, payGiftList);
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The total is count times price and is checked against one purse only; for example price 66
     * and count 10 give 660, compared with beans when currency is "bean" and with balance for any
     * other currency. currency must not be null.
     */
    public GiftManager.STATE_PAY checkPayment(FriendsSongMenuGiftItem giftItem, int count) {
        int total = count * giftItem.price;
        if(giftItem.currency.equals("bean")) {
            if(this.beans < total) {
                return STATE_PAY.COIN_NOT_ENOUGH;
            }
        } else if(this.balance < total) {
            return STATE_PAY.BALANCE_NOT_ENOUGH;
        }

        return STATE_PAY.BOTH_ENOUGH;
    }

    /**
     * An inner class, so it reaches the manager whose dispatchResponse it calls.
     */
    private class FriendsSongMenuGiftOnHttpsRequestListener implements HttpsUtils.OnHttpsRequestListener<String> {
        @Override
        public void onResult(int requestMode, String response, int requestCode, Object extras) {
            GiftManager.this.dispatchResponse(requestMode, response, requestCode, extras);
        }
    }

    /**
     * Called by loadWalletInfo with the stored wallet fields whether or not the request succeeded.
     */
    public interface IWalletCallback {
        void onWalletResult(int balance, int beans, int firstRechargeStatus, String firstRechargeAmount);
    }

    /**
     * Replies of the gift loads; a callback overrides those of the loads it starts.
     */
    public interface IGiftCallback {
        /**
         * Sent to every registered callback by parseKtvGiftList, from the cache or the network.
         */
        default void onGiftListLoaded(ArrayList<FriendsSongMenuGiftItem> freeGifts, ArrayList<FriendsSongMenuGiftItem> payGifts) {
        }

        /**
         * Sent to every registered callback for request codes 1 and 4, with the extras cast to
         * KTVGiftInfo.
         */
        default void onKtvGiftResponse(JSONObject response, KTVGiftInfo giftInfo) {
        }

        /**
         * Sent to every registered callback by parseGiftList.
         */
        default void onGiftListUpdated(ArrayList<FriendsSongMenuGiftItem> freeGifts, ArrayList<FriendsSongMenuGiftItem> payGifts) {
        }

        default void onGiftsLoaded(boolean success, ArrayList<FriendsSongMenuGiftItem> freeGifts,
                                   ArrayList<FriendsSongMenuGiftItem> payGifts, int scene, int kind) {
        }

        default void onBackpackLoaded(boolean success, ArrayList<FriendsSongMenuGiftItem> gifts) {
        }

        default void onCommonGiftLoaded(boolean success, ArrayList<FriendsSongMenuGiftItem> gifts) {
        }

        /**
         * boxes is never null; it is empty when success is false.
         */
        default void onLuckyBoxLoaded(boolean success, List<LuckyBoxGiftItem> boxes) {
        }
    }

    /**
     * Returned by checkPayment: COIN_NOT_ENOUGH when beans fall short, BALANCE_NOT_ENOUGH when
     * balance falls short, otherwise BOTH_ENOUGH.
     */
    public enum STATE_PAY {
        COIN_NOT_ENOUGH,
        BALANCE_NOT_ENOUGH,
        BOTH_ENOUGH
    }
}
