/*
 * Static helpers for display formatting (ranks, counts), lenient number parsing, small string
 * checks and trimming, image and text views, backgrounds picked by sex code or room level, random
 * tag styles, and cutting typed input to a length. Apart from a constant table of tag styles no
 * state is kept, so the methods are independent of each other. Some read text or drawables through
 * HSingApplication and the R resources.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.os.Looper;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.util.Pair;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;

import java.util.Locale;
import java.util.Random;

public class Utils {


    /**
     * 格式化排名，小于10的前面加0，显示2位数
     * 大于3000,显示3000+, 为0或者负值显示未上榜
     */
    public static String formatRank(int rank){
        String format = String.valueOf(rank);
        // Examples: 5 gives "05", 0 or -3 gives the not-on-rank text, 3000 stays "3000" and 3001
        // gives "3000+".
        if (rank <= 0){
            format = HSingApplication.getStringRes(R.string.not_on_the_rank);
        }else if (rank < 10){
            format = String.format(Locale.US, "0%s",rank);
        }else if (rank > 3000){
            format =  String.format(Locale.US, "%s+",3000);
        }

        return format;
    }


    /**
     * 格式化次数，1000显示1000, 大于1000显示1.50K..., 小于0显示0
     */
    public static String formatCount(int count){
        // With threshold 1000, 1000 stays "1000" while 1500 becomes "1.50K".
        return formatNumber(count, 1000);
    }




    /**
     * 安全的解析int, 解析异常返回0
     */
    public static int parseIntSafe(String str){
        // null, "", "12a" and values outside int range all give 0, so a real 0 cannot be told
        // apart from a failed parse.
        try {
            return Integer.parseInt(str);
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * 安全的解析long, 解析异常返回0
     */
    public static long parseLongSafe(String str){
        try {
            return Long.parseLong(str);
        }catch (Exception e){
            return 0l;
        }
    }

    /**
     * 安全的解析double, 解析异常返回0
     */
    public static double parseDoubleSafe(String str){
        try {
            // Catching Exception also covers null, which Double.parseDouble rejects with a
            // NullPointerException rather than a NumberFormatException.
            return Double.parseDouble(str);
        }catch (Exception e){
            return 0d;
        }
    }




    /**
     * 创建一个显示网络图片的ImageView
     */
    public static View createUrlImageView(Context context, String imageUrl) {
        ImageView imageView = new ImageView(context);
        // The image loader fetches the picture in the background, so the view is returned before
        // the image is shown.
        ImageLoader.getInstance().displayImage(imageUrl, imageView);
        return imageView;
    }

    /**
     * 创建一个显示图片资源的ImageView
     */
    public static View createResImageView(Context context, int imageRes) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(imageRes);
        return imageView;
    }

    /**
     * 根据性别资源的背景图
     * @param sexCode 0男
     */
    @DrawableRes
    public static int getSexBackgroundRes(String  sexCode){
        // Only the exact string "0" picks the boy drawable; null, "1" or anything else gives the
        // girl one.
        return "0".equals(sexCode) ?  R.drawable.shape_home_report_sex_boy_bg : R.drawable.shape_home_report_sex_girl_bg;
    }

    /**
     * 根据性别资源的标签
     * @param sexCode 0男
     */
    public static int getSexLabelRes(String  sexCode){
        return  "0".equals(sexCode) ? R.drawable.home_label_boy : R.drawable.home_label_girl;
    }

    public static String formatString(String format, Object... args){
        int length = args.length;
        // Null arguments are replaced with "" in the caller's array itself, so "%s" prints nothing
        // instead of "null"; a null meant for a numeric conversion such as %d then makes
        // String.format throw.
        for (int i = 0; i < length; ++i){
            Object obj = args[i];
            if (obj == null) args[i] = "";
        }

        return String.format(Locale.US, format, args);
    }

    public static String trimTrailingNewlines(String str){
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        // Each call strips one "\n" and recurses: "a\n\n" becomes "a\n", then "a"; a string of
        // only newlines ends as "".
        if (str.endsWith("\n")) {
            return trimTrailingNewlines(str.substring(0, str.lastIndexOf("\n")));
        }

        return str;
    }

    /**
     * 是否运行在主线程
     */
    public static boolean isMainThread(){
        return  Looper.getMainLooper().getThread() == Thread.currentThread();
    }


    /**
     * 设置房间等级背景
     * @param level
     */
    public static void setRoomLevelBackground(int level, View view){
        // Levels 1–10, 11–15, 16–20, 21–25 and 26–29 get backgrounds 1 to 5; 0, negatives and 30
        // and above all fall through to background 6.
        if (level > 0 &&  level <= 10) {
            view.setBackgroundResource(R.drawable.shape_room_level_bg1);
        }else if (level > 10 && level <= 15){
            view.setBackgroundResource(R.drawable.shape_room_level_bg2);
        }else if (level > 15 && level <= 20){
            view.setBackgroundResource(R.drawable.shape_room_level_bg3);
        }else if (level > 20 && level <= 25){
            view.setBackgroundResource(R.drawable.shape_room_level_bg4);
        }else if (level > 25 && level <= 29){
            view.setBackgroundResource(R.drawable.shape_room_level_bg5);
        }else {
            view.setBackgroundResource(R.drawable.shape_room_level_bg6);
        }
    }

    public static boolean isRtl() {
        // Decided from the default locale only, not from any view's layout direction.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * True when the text is null or holds only blanks.
     */
    public static boolean isBlank(String str) {
        // trim removes only characters up to U+0020, so text made of other spaces such as the
        // full-width U+3000 counts as not blank.
        return str == null || str.trim().isEmpty();
    }

    /**
     * The text, or "" for null.
     */
    public static String nonNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * 格式化数值，大于threshold显示1.50K..., 小于0显示0
     */
    public static String formatNumber(int value, int threshold) {
        String format = String.valueOf(value);
        // The division is always by 1000 whatever the threshold, so formatNumber(10001, 10000)
        // gives "10.00K" and 2500 with threshold 1000 gives "2.50K".
        if (value > threshold) {
            format = String.format(Locale.US, "%.2fK", value / 1000f);
        } else if (value < 0) {
            format = "0";
        }
        return format;
    }

    /**
     * The first maxLength characters followed by suffix when the text is longer; the text as it
     * is otherwise.
     */
    public static String ellipsize(String str, int maxLength, String suffix) {
        if (str == null) {
            return "";
        }
        // maxLength counts UTF-16 chars: "abcdef" with 3 and "..." gives "abc...", while "abc"
        // with 3 is returned as it is.
        return str.length() > maxLength ? str.substring(0, maxLength) + suffix : str;
    }

    /**
     * The text carrying one span over its whole length.
     */
    public static SpannableString withSpan(Object span, CharSequence text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        spannable.setSpan(span, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * A character wider than ASCII (CJK, full-width and the like).
     */
    public static boolean isWideChar(char c) {
        // Every char above 0x7F counts as wide, accented Latin letters included, and each half of
        // a surrogate pair counts on its own.
        return c > 0x7F;
    }

    public static boolean isSurrogate(char c) {
        return Character.isSurrogate(c);
    }

    /**
     * Cuts the input down to maxLength and returns the length of its trimmed text; with
     * wideAsTwo a wide character counts two.
     */
    public static int limitLength(Editable input, boolean wideAsTwo, int maxLength) {
        if (input == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < input.length(); i++) {
            // The input is cut at the char that pushes the count past maxLength: with wideAsTwo,
            // maxLength 5 and "ab中文c" the counts run 1, 2, 4, 6, so everything from index 3 is
            // deleted, leaving "ab中".
            count += wideAsTwo && isWideChar(input.charAt(i)) ? 2 : 1;
            if (count > maxLength) {
                input.delete(i, input.length());
                break;
            }
        }
        // The returned length is a second count over the trimmed text, so spaces left at either
        // end of the input are not counted: "  ab " gives 2.
        String trimmed = input.toString().trim();
        int length = 0;
        for (int i = 0; i < trimmed.length(); i++) {
            length += wideAsTwo && isWideChar(trimmed.charAt(i)) ? 2 : 1;
        }
        return length;
    }

    /**
     * The last path segment of a url, without its query.
     */
    public static String getFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int query = url.indexOf('?');
        String path = query >= 0 ? url.substring(0, query) : url;
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * A text starting with http:// or https://.
     */
    public static boolean isUrl(Object source) {
        if (!(source instanceof String)) {
            return false;
        }
        String str = ((String) source).toLowerCase(Locale.US);
        return str.startsWith("http://") || str.startsWith("https://");
    }

    /**
     * A resource id that names no resource (0 or below).
     */
    public static boolean isInvalidSource(Object source) {
        // Only an Integer can be invalid here; a Long or a String is never reported.
        return source instanceof Integer && (Integer) source <= 0;
    }

    public static boolean isGif(String path) {
        return path != null && path.toLowerCase(Locale.US).endsWith(".gif");
    }

    public static String toUidString(int uid) {
        return String.valueOf(uid);
    }

    /**
     * Shows text with the given start and end padding and extra line spacing.
     */
    public static void layoutText(TextView view, CharSequence text, int paddingStart, int paddingEnd, int lineSpacing) {
        // Top and bottom padding are kept; lineSpacing is extra space added per line with
        // multiplier 1.
        view.setPaddingRelative(paddingStart, view.getPaddingTop(), paddingEnd, view.getPaddingBottom());
        view.setLineSpacing(lineSpacing, 1f);
        view.setText(text);
    }

    private static final int[][] TAG_STYLES = {
            {R.drawable.lable_music_item_bg, R.color.lable_music_txt},
            {R.drawable.lable_movie_item_bg, R.color.lable_movie_txt},
            {R.drawable.lable_gourmet_item_bg, R.color.lable_gourmet_txt},
            {R.drawable.lable_sports_item_bg, R.color.lable_sports_txt},
            {R.drawable.lable_journey_item_bg, R.color.lable_journey_txt},
            {R.drawable.lable_game_item_bg, R.color.lable_game_txt},
    };

    /**
     * A tag style picked at random: background drawable and text colour resource.
     */
    public static Pair<Integer, Integer> getLabelStyle(Context context) {
        // A new Random each call picks one of the six rows, each equally likely.
        int[] style = TAG_STYLES[new Random().nextInt(TAG_STYLES.length)];
        return new Pair<>(style[0], style[1]);
    }

    /**
     * A tag style picked at random: background drawable and text colour.
     */
    public static Pair<Integer, Integer> getTagColors(Context context) {
        Pair<Integer, Integer> style = getLabelStyle(context);
        // Unlike getLabelStyle, the second value here is the resolved ARGB colour, not its
        // resource id.
        return new Pair<>(style.first, ContextCompat.getColor(context, style.second));
    }
}
