/*
 * Parses search and song-list replies from the server and sends the search requests that fetch
 * them. Each list parser treats a reply as successful when its response_status has no "code" key,
 * builds items from response_data, and on a JSONException prints it and returns what it collected
 * so far, unshuffled. Most parsers shuffle their results, so callers get a random order;
 * parseSongList keeps server order. parseSingerAndMusic instead requires an empty "error" string
 * and returns an array or null. The request builders send a GET to the shared index endpoint with
 * an action name, uid, token and keyword or paging values, plus a fixed integer argument per
 * search.
 */
package com.quavovo.hsing.utils;

import com.google.gson.Gson;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.BottleCardItem;
import com.quavovo.hsing.model.GuideSongItem;
import com.quavovo.hsing.model.KMusic;
import com.quavovo.hsing.model.KtvSongItem;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSongUtil {

	/**
	 * Merges the "music" and "free" arrays into one list of cards. type arrives as a string and is
	 * parsed to int; a missing field stops parsing at that item and skips the shuffle.
	 */
	public static ArrayList<BottleCardItem> parseBottleCards(String json){
		ArrayList<BottleCardItem> bottleCards = new ArrayList<BottleCardItem>();
		try {
			JSONObject object = new JSONObject(json);

			if(!object.getJSONObject("response_status").has("code")){
				JSONObject response_data = object.getJSONObject("response_data");
				JSONArray music_array = response_data.getJSONArray("music");

				for(int i = 0; i < music_array.length(); i++){
					JSONObject music_object = (JSONObject) music_array.get(i);
					BottleCardItem bottleCardItem = new BottleCardItem();
					bottleCardItem.type = Integer.parseInt(music_object.getString("type"));
					bottleCardItem.id = music_object.getInt("id");
					bottleCardItem.songName = music_object.getString("name");
					bottleCardItem.singerName = music_object.getString("artist");
					bottleCardItem.first = music_object.getString("lyric_first");
					bottleCardItem.second = music_object.getString("lyric_second");

					bottleCards.add(bottleCardItem);
				}

				// Read only after every music item parsed; a failure in the music loop means no
				// free cards are added.
				JSONArray free_array = response_data.getJSONArray("free");
				for(int i = 0; i < free_array.length(); i++){
					JSONObject free_object = (JSONObject) free_array.get(i);
					BottleCardItem bottleCardItem = new BottleCardItem();
					bottleCardItem.type = Integer.parseInt(free_object.getString("type"));
					bottleCardItem.id = free_object.getInt("id");
					bottleCardItem.songName = free_object.getString("name");
					bottleCardItem.singerName = free_object.getString("artist");
					bottleCardItem.first = free_object.getString("lyric_first");
					bottleCardItem.second = free_object.getString("lyric_second");
					
					bottleCards.add(bottleCardItem);
				}
			}

			// Shuffling mixes music and free cards together, so their source order is lost.
			Collections.shuffle(bottleCards);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bottleCards;
	}

	/**
	 * Here response_data is an object holding a "music" array, and each item must carry a boolean
	 * max_limit.
	 */
	public static ArrayList<GuideSongItem> parseGuideSongs(String json){
		ArrayList<GuideSongItem> guideSongItems = new ArrayList<GuideSongItem>();
		try {
			JSONObject object = new JSONObject(json);

			if(!object.getJSONObject("response_status").has("code")){
				JSONObject response_data = object.getJSONObject("response_data");
				JSONArray music_array = response_data.getJSONArray("music");

				for(int i = 0; i < music_array.length(); i++){
					JSONObject music_object = (JSONObject) music_array.get(i);
					GuideSongItem item = new GuideSongItem();

					item.setId(music_object.getString("id"));
					item.setName(music_object.getString("name"));
					item.setArtist(music_object.getString("artist"));
					item.setLyric(music_object.getString("lyric"));
					item.setMax_limit(music_object.getBoolean("max_limit"));

					guideSongItems.add(item);
				}
			}

			Collections.shuffle(guideSongItems);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return guideSongItems;
	}

	
	/**
	 * Unlike parseGuideSongs, response_data is the array itself and max_limit is not read, so
	 * items keep GuideSongItem's default for it.
	 */
	public static ArrayList<GuideSongItem> parseGuideSongList(String json){
		ArrayList<GuideSongItem> guideSongItems = new ArrayList<GuideSongItem>();
		try {
			JSONObject object = new JSONObject(json);

			if(!object.getJSONObject("response_status").has("code")){
				JSONArray music_array = object.getJSONArray("response_data");

				for(int i = 0; i < music_array.length(); i++){
					JSONObject music_object = (JSONObject) music_array.get(i);
					GuideSongItem item = new GuideSongItem();

					item.setId(music_object.getString("id"));
					item.setName(music_object.getString("name"));
					item.setArtist(music_object.getString("artist"));
					item.setLyric(music_object.getString("lyric"));

					guideSongItems.add(item);
				}
			}

			Collections.shuffle(guideSongItems);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return guideSongItems;
	}
	
	/**
	 * Each element is mapped by Gson from its JSON field names onto KMusic.
	 */
	public static ArrayList<KMusic> parseKMusics(String json){
		ArrayList<KMusic> kMusics = new ArrayList<KMusic>();
		try {
			JSONObject object = new JSONObject(json);

			if (!object.getJSONObject("response_status").has("code")) {
				JSONArray resp_data = object.getJSONArray("response_data");
				Gson gson = new Gson();
				for (int i = 0; i < resp_data.length(); i++) {
					JSONObject music_object = (JSONObject) resp_data.get(i);
					KMusic item = gson.fromJson(music_object.toString(),
							KMusic.class);
					kMusics.add(item);
				}
			}
			Collections.shuffle(kMusics);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return kMusics;
	}

	/**
	 * KTV songs of a reply's response_data, in server order; empty when the reply has an error
	 * code or can't be parsed.
	 */
	public static ArrayList<KtvSongItem> parseSongList(String json){
		ArrayList<KtvSongItem> songs = new ArrayList<KtvSongItem>();
		try {
			JSONObject object = new JSONObject(json);
			if (!object.getJSONObject("response_status").has("code")) {
				JSONArray resp_data = object.getJSONArray("response_data");
				Gson gson = new Gson();
				for (int i = 0; i < resp_data.length(); i++) {
					songs.add(gson.fromJson(resp_data.get(i).toString(), KtvSongItem.class));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return songs;
	}

	/**
	 * Returns singers first, then song names: singers ["A","B"] and music ["x"] give
	 * ["A","B","x"]. Returns null when error is non-empty or parsing fails before the array is
	 * built.
	 */
	public static String[] parseSingerAndMusic(String json){
		String[] texts = null;
		try {
			JSONObject object = new JSONObject(json);

			JSONObject response = (JSONObject) object.getJSONObject("response_status");
			if(response.getString("error").isEmpty()){
				JSONObject response_data = object.getJSONObject("response_data");
				JSONArray singerArray = response_data.getJSONArray("singer");
				JSONArray musicArray = response_data.getJSONArray("music");
				texts = new String[singerArray.length() + musicArray.length()];

				for(int i = 0; i < singerArray.length(); i++){
					texts[i] = (String) singerArray.get(i);
				}
				for(int i = 0; i < musicArray.length(); i++){
					// Song names are offset by the singer count so they follow the singers without
					// overlap.
					texts[singerArray.length() + i] = (String) musicArray.get(i);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return texts;
	}

	public static void searchMusic(int start, String keyword, HttpsUtils.OnHttpsRequestListener listener){
		HashMap<String, Object> params = new HashMap<String, Object>();
		String action = "search.musicSearch";
		params.put("action", action);
		params.put("uid", HSingApplication.getInstance().getUid());
		params.put("token", HSingApplication.getInstance().getToken());
		params.put("keyWord", keyword);
		params.put("start", start);
		HttpsUtils.sendRequest(Constants.indexPhpUrl, action,
				HttpsUtils.HttpMethod.GET, params, listener,
				2, null);
	}

	public static void searchSingGuide(int start, String keyword, HttpsUtils.OnHttpsRequestListener listener){
		HashMap<String, Object> params = new HashMap<String, Object>();
		String action = "search.singGuideSearch";
		params.put("action", action);
		params.put("uid", HSingApplication.getInstance().getUid());
		params.put("token", HSingApplication.getInstance().getToken());
		params.put("keyWord", keyword);
		params.put("start", start);
		HttpsUtils.sendRequest(Constants.indexPhpUrl, action,
				HttpsUtils.HttpMethod.GET, params, listener,
				4, null);
	}

	/**
	 * Same as searchMusic but also sends a type value and goes to the room music search action.
	 */
	public static void searchRoomMusic(int start, String keyword, int type, HttpsUtils.OnHttpsRequestListener listener){
		HashMap<String, Object> params = new HashMap<String, Object>();
		String action = "search.roomMusicSearch";
		params.put("action", action);
		params.put("uid", HSingApplication.getInstance().getUid());
		params.put("token", HSingApplication.getInstance().getToken());
		params.put("keyWord", keyword);
		params.put("start", start);
		params.put("type", type);
		HttpsUtils.sendRequest(Constants.indexPhpUrl, action,
				HttpsUtils.HttpMethod.GET, params, listener,
				2, null);
	}

	public static void searchRoom(int start, String keyword, HttpsUtils.OnHttpsRequestListener listener){
		HashMap<String, Object> params = new HashMap<String, Object>();
		String action = "search.roomSearch";
		params.put("action", action);
		params.put("uid", HSingApplication.getInstance().getUid());
		params.put("token", HSingApplication.getInstance().getToken());
		params.put("keyWord", keyword);
		params.put("start", start);
		HttpsUtils.sendRequest(Constants.indexPhpUrl, action,
				HttpsUtils.HttpMethod.GET, params, listener,
				5, null);
	}

	/**
	 * Takes no keyword or paging; type is always sent as 0.
	 */
	public static void getHotSearch(HttpsUtils.OnHttpsRequestListener listener){
		HashMap<String, Object> params = new HashMap<String, Object>();
		String action = "search.getHotSearch";
		params.put("action", action);
		params.put("uid", HSingApplication.getInstance().getUid());
		params.put("token", HSingApplication.getInstance().getToken());
		params.put("type", 0);
		HttpsUtils.sendRequest(Constants.indexPhpUrl, action,
				HttpsUtils.HttpMethod.GET, params, listener,
				1, null);
	}


	public static void getHotSingGuide(int start, HttpsUtils.OnHttpsRequestListener listener) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String action = "search.getHotSingGuide";
		params.put("action", action);
		params.put("uid", HSingApplication.getInstance().getUid());
		params.put("token", HSingApplication.getInstance().getToken());
		params.put("start", start);
		params.put("type", 0);
		HttpsUtils.sendRequest(Constants.indexPhpUrl, action,
				HttpsUtils.HttpMethod.GET, params, listener,
				1, null);
	}

	public static void searchUser(int start, String keyword, HttpsUtils.OnHttpsRequestListener listener){
		HashMap<String, Object> params = new HashMap<String, Object>();
		String action = "search.userSearch";
		params.put("action", action);
		params.put("uid", HSingApplication.getInstance().getUid());
		params.put("token", HSingApplication.getInstance().getToken());
		params.put("keyWord", keyword);
		params.put("start", start);
		HttpsUtils.sendRequest(Constants.indexPhpUrl, action,
				HttpsUtils.HttpMethod.GET, params, listener,
				6, null);
	}
}
