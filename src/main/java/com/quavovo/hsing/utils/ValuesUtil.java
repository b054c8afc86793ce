package com.quavovo.hsing.utils;

import android.content.res.Resources;

import com.quavovo.hsing.HSingApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's texts: the string resources, with the texts the server sends under the config key
 * "Android" (a JSON object from string resource name to text) laid over them. The server's texts
 * are kept in a file of FileUtil.getValuesDir(), so they apply from the next start on too.
 */
public class ValuesUtil {
    private static final String FILE_NAME = "values.json";
    private static ValuesUtil instance;

    private final Map<String, String> texts = new ConcurrentHashMap<>();

    public static ValuesUtil getInstance() {
        if (instance == null) {
            synchronized (ValuesUtil.class) {
                if (instance == null) {
                    instance = new ValuesUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the kept texts.
     */
    public void init() {
        load();
    }

    /**
     * Drops the texts in memory and loads the kept ones again (after the storage changed).
     */
    public void reload() {
        texts.clear();
        load();
    }

    /**
     * Keeps and applies the texts the server sent.
     */
    public void update(String json) {
        try {
            Map<String, String> parsed = parse(json);
            File file = getFile();
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
            texts.clear();
            texts.putAll(parsed);
        } catch (JSONException | IOException e) {
            LogUtil.warn("ValuesUtil", "values not applied " + e);
        }
    }

    public String getString(int resId) {
        Resources resources = HSingApplication.getInstance().getResources();
        if (!texts.isEmpty()) {
            String text = texts.get(resources.getResourceEntryName(resId));
            if (text != null) {
                return text;
            }
        }
        return resources.getString(resId);
    }

    public String[] getStringArray(int resId) {
        return HSingApplication.getInstance().getResources().getStringArray(resId);
    }

    private void load() {
        File file = getFile();
        if (!file.exists()) {
            return;
        }
        try {
            texts.putAll(parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
        } catch (JSONException | IOException e) {
            LogUtil.warn("ValuesUtil", "bad kept values " + e);
        }
    }

    private static Map<String, String> parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        Map<String, String> parsed = new ConcurrentHashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            parsed.put(key, object.getString(key));
        }
        return parsed;
    }

    private static File getFile() {
        return new File(FileUtil.getValuesDir(), FILE_NAME);
    }
}
