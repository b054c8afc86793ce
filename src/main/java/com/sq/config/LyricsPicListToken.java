/*
 * A Gson TypeToken that captures BaseRes<List<String>>, so the full generic type is still
 * available at runtime when parsing.
 */
package com.sq.config;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.utils.net.BaseRes;

import java.util.List;

public final class LyricsPicListToken extends TypeToken<BaseRes<List<String>>> {
}
