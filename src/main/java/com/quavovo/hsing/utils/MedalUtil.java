/*
 * Wraps the medal actions of the index.php endpoint. Each static method builds a GET parameter map
 * with an action name and the session token from HSingApplication, sends it through
 * HttpsUtils.sendRequest, and parses the JSON reply in an asynchronous listener. A reply whose
 * response_status object carries a code is treated as an error; otherwise response_data is read,
 * either as an object with a rescode for the adorn calls or as medal records for the list calls.
 * Results reach the caller only through the matching MedalCallback method, which is skipped when
 * the callback is null, and getMedalBadgeRes turns the level from getUserMedalListAdorn into a
 * drawable id.
 */
package com.quavovo.hsing.utils;

import com.google.gson.Gson;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.MedalSlot;
import com.quavovo.hsing.model.NewMedal;
import com.quavovo.hsing.model.NewMedalDetail;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedalUtil {

	/**
	 * Asks the server to put medal id into slot. onAdornSuccess fires with the same slot and id
	 * only on HTTP 200 with no status code and rescode 0, so every failure ends with no callback
	 * at all.
	 */
	public static void adornMedal(final int slot, final int id, final MedalCallback callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("action", "medal.adornMedal");
		params.put("token", HSingApplication.getInstance().getToken());
		params.put("slot", slot);
		params.put("id", id);
		// The action string is passed again as the request tag, and the listener ignores the
		// request code 0 and the null args.
		HttpsUtils.sendRequest(Constants.indexPhpUrl, "medal.adornMedal", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener<String>() {
			@Override
			public void onResult(int code, String response, int requestCode, Object args) {
				if (code == 200) {
					ArrayList<NewMedal> list = new ArrayList<NewMedal>();
					try {
						JSONObject obj = new JSONObject(response);
						// Any "code" key inside response_status marks a server error; that branch
						// is empty, so the caller hears nothing.
						if(obj.getJSONObject("response_status").has("code")){
							//出错
						}else{
							JSONObject data = obj.getJSONObject("response_data");
							// getInt throws JSONException when rescode is absent, and the catch
							// below swallows it, again without a callback.
							if(data!=null && data.getInt("rescode")==0){
								if (callback != null) {
									callback.onAdornSuccess(slot, id);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, 0, null);
	}

	/**
	 * Mirrors adornMedal for taking a medal out of a slot, with the same success rule, and reports
	 * through onUnAdornSuccess.
	 */
	public static void unAdornMedal(final int slot, final int id, final MedalCallback callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("action", "medal.unAdornMedal");
		params.put("token", HSingApplication.getInstance().getToken());
		params.put("slot", slot);
		params.put("id", id);
		HttpsUtils.sendRequest(Constants.indexPhpUrl, "medal.unAdornMedal", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener<String>() {
			@Override
			public void onResult(int code, String response, int requestCode, Object args) {
				if (code == 200) {
					ArrayList<NewMedal> list = new ArrayList<NewMedal>();
					try {
						JSONObject obj = new JSONObject(response);
						if(obj.getJSONObject("response_status").has("code")){
							//出错
						}else{
							JSONObject data = obj.getJSONObject("response_data");
							if(data!=null && data.getInt("rescode")==0){
								if (callback != null) {
									callback.onUnAdornSuccess(slot, id);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, 0, null);
	}
	
	/**
	 * One callback type serves every request here, and each request calls only its own method, so
	 * an implementer can leave the others empty.
	 */
	public static interface MedalCallback {
		public void onAdornSuccess(int slot,int id);
		public void onUnAdornSuccess(int slot,int id);
		public void onMedalSlotsLoaded(List<MedalSlot> list);
		public void onMedalListLoaded(ArrayList<NewMedal> list);
		public void onMedalDetailListLoaded(ArrayList<NewMedalDetail> list);
		/**
		 * isUserGift is true only when the whole reply was read, and badges is a drawable id from
		 * getMedalBadgeRes.
		 */
		public void onAdornMedalInfoLoaded(boolean isUserGift,ArrayList<NewMedal> list,int achieve,int count,int days,
										   String levelName,String singerScore,int badges);
	}
    /**
     * Loads the current user's medal slots. Unlike the adorn calls, onMedalSlotsLoaded runs on
     * every HTTP 200 reply: an error status gives an empty list, and a parse failure partway gives
     * the slots read before it. A non-200 reply gives no callback.
     */
    public static void getUserMedalSlot(final MedalCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("action", "medal.getUserMedalSlot");
        params.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "medal.getUserMedalSlot", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener<String>() {
            @Override
            public void onResult(int code, String response, int requestCode, Object args) {
                if (code == 200) {
                    List<MedalSlot> list = new ArrayList<MedalSlot>();
                    try {
                        JSONObject obj = new JSONObject(response);
                        if(obj.getJSONObject("response_status").has("code")){
                            //出错
                        }else{
                            JSONArray data = obj.getJSONArray("response_data");
                            // Each array element is turned back into a string and mapped by Gson
                            // onto MedalSlot fields by name.
                            Gson gson = new Gson();
                            for (int i = 0; i < data.length(); i++) {
                                MedalSlot slot = gson.fromJson(((JSONObject)data.get(i)).toString(), MedalSlot.class);
                                list.add(slot);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (callback != null) {
                        callback.onMedalSlotsLoaded(list);
                    }
                }
            }
        }, 0, null);
    }
	
	/**
	 * A touid of 0 leaves the touid parameter out, so only the token goes with the request; any
	 * other value is sent as touid.
	 */
	public static void getUserMedalListAll(int touid, final MedalCallback callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("action", "medal.getUserMedalListAll");
		params.put("token", HSingApplication.getInstance().getToken());
		if(touid != 0)params.put("touid", touid);
		HttpsUtils.sendRequest(Constants.indexPhpUrl, "medal.getUserMedalListAll", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener<String>() {
			@Override
			public void onResult(int code, String response, int requestCode, Object args) {
				if (code == 200) {
					ArrayList<NewMedal> list = new ArrayList<NewMedal>();
					try {
						JSONObject obj = new JSONObject(response);
						if(obj.getJSONObject("response_status").has("code")){
							//出错
						}else{
							JSONArray data = obj.getJSONArray("response_data");
							if(data!=null){
								for (int i=0;i<data.length();i++) {
									// A JSONException on one element ends the loop, so the
									// callback gets only the medals parsed before it.
									NewMedal medal = NewMedal.parseToMedals((JSONObject) data.get(i));
									list.add(medal);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (callback != null) {
						callback.onMedalListLoaded(list);
					}
				}
			}
		}, 0, null);
	}

	/**
	 * Unlike the other list calls, this one calls back even on a non-200 reply or an error status,
	 * passing the defaults set below.
	 */
	public static void getUserMedalListAdorn(int touid, final MedalCallback callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("action", "medal.getUserMedalListAdorn");
		params.put("token", HSingApplication.getInstance().getToken());
		if(touid != 0)params.put("touid", touid);
		HttpsUtils.sendRequest(Constants.indexPhpUrl, "medal.getUserMedalListAdorn", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener<String>() {
			@Override
			public void onResult(int code, String response, int requestCode, Object args) {
				boolean isUserGift=false;
				int achieve=0;
				int count=0;
				int days=0;
				String levelName="";
				String singerScore="";
				// level starts as "0", so a failed request still yields getMedalBadgeRes(0), which
				// is the big_duanwei1 drawable, rather than 0.
				String level="0";
				ArrayList<NewMedal> list = new ArrayList<NewMedal>();
				if (code == 200) {
					try {
						JSONObject obj = new JSONObject(response);

						if(obj.getJSONObject("response_status").has("code")){
							//出错
						}else{
							JSONObject data = obj.getJSONObject("response_data");
							JSONArray medal = data.getJSONArray("medal");
							if(medal!=null){
								for (int i=0;i<medal.length();i++) {
									NewMedal me = NewMedal.parseToMedals((JSONObject) medal.get(i));
									list.add(me);
								}
							}
							// The fields are read in order, and a missing one throws and keeps the
							// values read so far. For example, if "days" is absent, achieve and
							// count are set while days stays 0 and level stays "0".
							achieve=data.getInt("achieve");
							count=data.getInt("count");
							days=data.getInt("days");
							level=data.getString("level");
							levelName=data.getString("levelName");
							singerScore=data.getString("singerScore");
							// Set last, so true means every field above was read.
							isUserGift=true;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (callback != null) {
					// The server sends level as a string, so it is parsed to an int here before
					// the drawable lookup.
					callback.onAdornMedalInfoLoaded(isUserGift,list,achieve,count,days,levelName,singerScore,getMedalBadgeRes(Integer.parseInt(level)));
				}
			}
		}, 0, null);
	}

	/**
	 * Fetches medal details as NewMedalDetail for onMedalDetailListLoaded and also sends the app
	 * locale string as lang. It uses the same touid rule as getUserMedalListAll.
	 */
	public static void getMedalListAll(int touid, final MedalCallback callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("action", "medal.getMedalListAll");
		params.put("token", HSingApplication.getInstance().getToken());
		params.put("lang", Constants.getLocaleString());
		if(touid != 0)params.put("touid", touid);
		HttpsUtils.sendRequest(Constants.indexPhpUrl, "medal.getMedalListAll", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener<String>() {
			@Override
			public void onResult(int code, String response, int requestCode, Object args) {
				if (code == 200) {
					ArrayList<NewMedalDetail> list = new ArrayList<NewMedalDetail>();
					try {
						JSONObject obj = new JSONObject(response);
						if(obj.getJSONObject("response_status").has("code")){
							//出错
						}else{
							JSONArray data = obj.getJSONArray("response_data");
							if(data!=null){
								for (int i=0;i<data.length();i++) {
									NewMedalDetail medal = NewMedalDetail.parseToMedals((JSONObject) data.get(i));
									list.add(medal);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (callback != null) {
						callback.onMedalDetailListLoaded(list);
					}
				}
			}
		}, 0, Integer.valueOf(0));
	}
	/**
	 * Maps level n from 0 to 29 to drawable big_duanwei(n+1); for example, 4 gives big_duanwei5.
	 * Any other value, negative ones included, returns 0, meaning no resource.
	 */
	public static int getMedalBadgeRes(int level){
		int badgesId=0;
		switch (level) {
			case 0:
				badgesId=R.drawable.big_duanwei1;
				break;
			case 1:
				badgesId=R.drawable.big_duanwei2;
				break;
			case 2:
				badgesId=R.drawable.big_duanwei3;
				break;
			case 3:
				badgesId=R.drawable.big_duanwei4;
				break;
			case 4:
				badgesId=R.drawable.big_duanwei5;
				break;
			case 5:
				badgesId=R.drawable.big_duanwei6;
				break;
			case 6:
				badgesId=R.drawable.big_duanwei7;
				break;
			case 7:
				badgesId=R.drawable.big_duanwei8;
				break;
			case 8:
				badgesId=R.drawable.big_duanwei9;
				break;
			case 9:
				badgesId=R.drawable.big_duanwei10;
				break;
			case 10:
				badgesId=R.drawable.big_duanwei11;
				break;
			case 11:
				badgesId=R.drawable.big_duanwei12;
				break;
			case 12:
				badgesId=R.drawable.big_duanwei13;
				break;
			case 13:
				badgesId=R.drawable.big_duanwei14;
				break;
			case 14:
				badgesId=R.drawable.big_duanwei15;
				break;
			case 15:
				badgesId=R.drawable.big_duanwei16;
				break;
			case 16:
				badgesId=R.drawable.big_duanwei17;
				break;
			case 17:
				badgesId=R.drawable.big_duanwei18;
				break;
			case 18:
				badgesId=R.drawable.big_duanwei19;
				break;
			case 19:
				badgesId=R.drawable.big_duanwei20;
				break;
			case 20:
				badgesId=R.drawable.big_duanwei21;
				break;
			case 21:
				badgesId=R.drawable.big_duanwei22;
				break;
			case 22:
				badgesId=R.drawable.big_duanwei23;
				break;
			case 23:
				badgesId=R.drawable.big_duanwei24;
				break;
			case 24:
				badgesId=R.drawable.big_duanwei25;
				break;
				case 25:
				badgesId=R.drawable.big_duanwei26;
				break;
			case 26:
				badgesId=R.drawable.big_duanwei27;
				break;
			case 27:
				badgesId=R.drawable.big_duanwei28;
				break;
			case 28:
				badgesId=R.drawable.big_duanwei29;
				break;
			case 29:
				badgesId=R.drawable.big_duanwei30;
				break;
			// Levels outside 0 to 29 keep the initial 0.
			default:
				break;
		}
		return badgesId;
	}
}
