/*
 * Builds a cache file name from a URL's query: the sid value followed by the suffix value, each
 * cut at the next '&'. A missing sid adds nothing and a missing suffix becomes ".hsing". Without a
 * query, or for a malformed URL, the result is "". For example, "sid=ab12&suffix=.mp3" gives
 * "ab12.mp3".
 */
package com.danikula.videocache.file;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;

public class VidFileNameGenerator implements FileNameGenerator {
    @Override
    public String generate(String url) {
        try {
            String hash = "", suffix = "";
            String query = new URL(url).getQuery();
            if (!TextUtils.isEmpty(query)) {
                try {
                    // With no "sid=", split returns one element and [1] throws, which the catch
                    // turns into "".
                    hash = query.split("sid=")[1];
                    if(hash.indexOf("&")>0) hash = hash.split("&")[0];
                } catch (Exception e) {
                    hash = "";
                }

                try {
                    suffix = query.split("suffix=")[1];
                    if(suffix.indexOf("&")>0) suffix = suffix.split("&")[0];
                } catch (Exception e) {
                    suffix = ".hsing";
                }
            }
            return toFileName(hash+suffix);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String toFileName(String name) {
        // Slashes, backslashes and NUL become '_' so the name stays one path element; "." and ".."
        // are rejected.
        String fileName = name.replace('/', '_').replace('\\', '_').replace('\0', '_');
        if (".".equals(fileName) || "..".equals(fileName)) {
            return "";
        }
        return fileName;
    }
}
