/*
 * Text helpers for display: measuring how wide a string shows and how many GBK bytes it takes,
 * turning server and network error codes into localized messages with the code appended, and
 * shortening large counts to a one-decimal "k" form. The shortening uses a shared DecimalFormat
 * configured in the static block.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class StringUtil {
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private static DecimalFormat decimalFormat = new DecimalFormat();
    static {
        decimalFormat.setMaximumFractionDigits(1);
        decimalFormat.setGroupingSize(0);
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    /**
     * Counts characters below 0xFF as width 1 and all others, including 0xFF itself, as width 2;
     * "ab中" gives 1 + 1 + 2 = 4. Null or empty gives 0.
     */
    public static int getDisplayLength(String pSource) {
        int length = 0;
        if (TextUtils.isEmpty(pSource)) {
            return 0;
        }

        for (int i = 0; i < pSource.length(); i++) {
            int ascii = pSource.charAt(i);
            if (ascii < 0xFF) {
                length++;
            } else {
                length += 2;
            }
        }
        return length;
    }

    /**
     * 401 and 404 share one message, and unlisted codes get the generic unknown-error text; the
     * code is always appended, so 601 gives the 601 message followed by "(601)".
     */
    public static String getErrorMessage(int pCode) {
        HSingApplication ant = HSingApplication.getInstance();
        String message = "";

        switch (pCode) {
            case 600:
                message = ant.getStringRes(R.string.server_error_600);
                break;
            case 601:
                message = ant.getStringRes(R.string.server_error_601);
                break;
            case 602:
                message = ant.getStringRes(R.string.server_error_602);
                break;
            case 603:
                message = ant.getStringRes(R.string.server_error_603);
                break;
            case 604:
                message = ant.getStringRes(R.string.server_error_604);
                break;
            case 605:
                message = ant.getStringRes(R.string.server_error_605);
                break;
            case 606:
                message = ant.getStringRes(R.string.server_error_606);
                break;
            case 500:
                message = ant.getStringRes(R.string.server_error_500);
                break;
            case 404:
                message = ant.getStringRes(R.string.password_error_401_and_404);
                break;
            case 401:
                message = ant.getStringRes(R.string.password_error_401_and_404);
                break;
            case 105:
                message = ant.getStringRes(R.string.domain_name_parse_error_105);
                break;
            default:
                message = ant.getStringRes(R.string.unknown_error);
                break;
        }
        message += "(" + pCode + ")";
        return message;
    }

    /**
     * Returns the byte count of the string in GBK, where ASCII takes one byte and a Chinese
     * character two, so "a中" gives 3. Null or empty gives 0, and if an encoding is unsupported it
     * falls back to the character count.
     */
    public static int getGbkByteLength(String str) {
        if(TextUtils.isEmpty(str)){
            return 0;
        }
        String tmp = str;
        int length = 0;
        try {
            tmp = new String(str.getBytes("utf-8"), "utf-8");
            byte[] bt = tmp.getBytes("gbk");
            tmp = new String(bt, "gbk");
            length = bt.length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            length = str.length();
        }
        return length;
    }

    public static String formatThousands(int num) {
        // Rebuilds the formatter with the same settings as the static block if the shared field is
        // null.
        if(decimalFormat==null){
            decimalFormat = new DecimalFormat();
            decimalFormat.setMaximumFractionDigits(1);
            decimalFormat.setGroupingSize(0);
            decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        }

        BigDecimal decimal = new BigDecimal(num);
        char[] chars = decimal.toString().toCharArray();
        // Reads the tens digit; when it is 5 or more, 0.1 is added before flooring. 12345 has tens
        // digit 4 and gives "12.3k", while 12360 has tens digit 6 and gives 12.36 + 0.1 = 12.46,
        // floored to "12.4k".
        int i = Integer.parseInt(chars[chars.length-2]+"");
        if (i>=5){
            return decimalFormat.format(num * 0.001+ 0.1)+"k";
        }else {
            return decimalFormat.format(num * 0.001)+"k";
        }
    }

    public static String formatCount(int count){
        // Counts up to 9999 are shown as plain digits; 10000 has tens digit 0 and formats as
        // "10k".
        if (count >= 10000){
            return formatThousands(count);
        }else{
            return String.valueOf(count);
        }
    }
}
