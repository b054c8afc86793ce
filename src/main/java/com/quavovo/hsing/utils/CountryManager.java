/*
 * Loads a list of countries from a remote endpoint through HttpsUtils, saves the raw JSON array to
 * the file "country_list_new" in the download directory, and parses it into Country objects.
 * Remote loads go through requestCountryList and onResult, and local loads through
 * loadCountriesFromFile, and both report to every listener. Listeners in callbacks stay registered
 * until removed, while those in pendingCallbacks hear only the next load and are then dropped.
 * getShortCodeList and getZoneName read the same file, and getZoneName keeps its own map built
 * from it.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.Country;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryManager implements HttpsUtils.OnHttpsRequestListener<String> {
    /**
     * isValidData is false when the load failed, and requestType is the value the caller passed
     * in, given back unchanged.
     */
    public interface ICountryCallback {
        void onRemoteLoaded(boolean isValidData, ArrayList<Country> countries, int requestType);

        void onLocalLoaded(boolean isValidData, ArrayList<Country> countries, int requestType);
    }

    private ArrayList<ICountryCallback>          callbacks;
    /**
     * One-shot listeners, emptied after the next local or remote load has notified them.
     */
    private ArrayList<ICountryCallback>          pendingCallbacks;
    /**
     * Maps mobileCode to country name, filled lazily by getZoneName from the saved file.
     */
    private Map<Integer, String>                 zoneNames;
    /**
     * Rebuilt on each load, so if two entries share a code, the later one wins.
     */
    private Map<Integer, Country>                countriesByCode;
    private static CountryManager                instance;

    private CountryManager() {
        callbacks = new ArrayList<>();
        pendingCallbacks = new ArrayList<>();
        countriesByCode = new HashMap<>();
    }

    public static CountryManager getInstance() {
        if (instance == null) {
            synchronized (CountryManager.class) {
                // The second check inside the lock stops a second creation when another thread
                // made the instance while this one waited.
                if (instance == null) {
                    instance = new CountryManager();
                }
            }
        }
        return instance;
    }

    public void addPendingCallback(ICountryCallback callback) {
        // A listener that is already listed, by equals, is not added again, so it is notified once
        // per load.
        if (!pendingCallbacks.contains(callback)) {
            pendingCallbacks.add(callback);
        }
    }

    public void addCallback(ICountryCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(ICountryCallback callback){
        callbacks.remove(callback);
    }

    public void requestCountryList(int requestType) {
        HashMap<String, Object> params = new HashMap<>();
        // Request id 1 selects the country-list branch in onResult, and requestType travels as the
        // bound object so the callbacks receive it back.
        HttpsUtils.sendRequest(
                Constants.countryListUrl,
                "countryZone.getZonelist",
                HttpsUtils.HttpMethod.GET,
                params, this,
                1,
                requestType);
    }

    public boolean loadCountriesFromFile(int requestType) {
        File file = new File(FileUtil.getDownloadDir(), "country_list_new");
        ArrayList<Country> countries = new ArrayList<>();
        boolean isValid = false;
        if (file.exists()) {
            try {
                String content = FileUtil.readFileContent(file);
                JSONArray array = new JSONArray(content);
                if (array.length() > 0) {
                    // The map is cleared only once the file holds a non-empty array, so a missing
                    // or empty file keeps the previous entries.
                    countriesByCode.clear();
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        // once parsing has started the result counts as valid, even if an entry fails
                        isValid = true;
                        JSONObject jsonObj = array.getJSONObject(i);
                        Country country = Country.parseCountryFromJson(jsonObj);
                        countries.add(country);
                        countriesByCode.put(country.code, country);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Listeners are told even when the file is missing or unreadable, in that case with false
        // and an empty list.
        for (ICountryCallback callback : callbacks) {
            callback.onLocalLoaded(isValid, countries, requestType);
        }
        for (ICountryCallback callback : pendingCallbacks) {
            callback.onLocalLoaded(isValid, countries, requestType);
        }
        // Pending listeners are dropped here, so they fire once whatever the result.
        pendingCallbacks.clear();
        return isValid;
    }

    /**
     * Reads and parses the file on every call and leaves countriesByCode unchanged; entries whose
     * shortCode is null are skipped, and on a parse error the codes collected so far are returned.
     */
    public ArrayList<String> getShortCodeList() {
        File file = new File(FileUtil.getDownloadDir(), "country_list_new");
        ArrayList<String> shortCodes = new ArrayList<>();
        if (file.exists()) {
            try {
                String content = FileUtil.readFileContent(file);
                JSONArray array = new JSONArray(content);
                if (array.length() > 0) {
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        Country c = Country.parseCountryFromJson(array.getJSONObject(i));
                        if (c.shortCode != null) {
                            shortCodes.add(c.shortCode);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return shortCodes;
    }

    @Override
    public void onResult(int requestCode, String result, int requestId, Object bindObj) {
        // A non-200 response notifies nobody, so pending listeners stay queued for a later load.
        if (requestCode != 200) {
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(result);
            boolean isCorrect = false;
            // The response counts as correct only when "message" is exactly "success".
            if (jsonObj.has("message")) {
                isCorrect = jsonObj.getString("message").equals("success");
            }
            switch (requestId) {
                case 1: {
                    ArrayList<Country> countries = new ArrayList<Country>();
                    if (isCorrect) {
                        // If "countryList" is absent, getJSONArray throws, the catch below runs,
                        // and no listener is notified.
                        JSONArray array = jsonObj.getJSONArray("countryList");
                        String content = array.toString();
                        // Only a non-empty list is written, so an empty response leaves the
                        // previous saved copy on disk.
                        if (array != null && array.length() > 0) {
                            File file = new File(FileUtil.getDownloadDir(), "country_list_new");
                            FileUtil.writeLine(file, content, false);
                        }
                        countriesByCode.clear();
                        int len = array.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject obj = array.getJSONObject(i);
                            Country country = Country.parseCountryFromJson(obj);
                            countries.add(country);
                            countriesByCode.put(country.code, country);
                        }
                    }
                    for (ICountryCallback callback : callbacks) {
                        // bindObj is the requestType boxed by requestCountryList, and the cast
                        // unboxes it.
                        callback.onRemoteLoaded(isCorrect, countries, (int) bindObj);
                    }
                    for (ICountryCallback callback : pendingCallbacks) {
                        callback.onRemoteLoaded(isCorrect, countries, (int) bindObj);
                    }
                    pendingCallbacks.clear();
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getZoneName(int code) {
        // The map is built once; if the file was missing, it stays empty and the next call reads
        // the file again.
        if (zoneNames == null || zoneNames.isEmpty()) {
            File file = new File(FileUtil.getDownloadDir(), "country_list_new");
            zoneNames = new HashMap<>();
            if (file.exists()) {
                try {
                    String content = FileUtil.readFileContent(file);
                    JSONArray array = new JSONArray(content);
                    if (array.length() > 0) {
                        int len = array.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject obj = array.getJSONObject(i);
                            Country country = Country.parseCountryFromJson(obj);
                            zoneNames.put(country.mobileCode, country.name);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The default zone code is parsed only when no name was found, thanks to the
        // short-circuit; that code then gets the default name resource, and any other unknown code
        // yields null or an empty name.
        if (TextUtils.isEmpty(zoneNames.get(code))
                && code == Integer.parseInt(HSingApplication.getStringRes(R.string.default_zone_code))) {
            return HSingApplication.getStringRes(R.string.default_zone_name);
        } else {
            return zoneNames.get(code);
        }
    }
}
