/*
 * Null-tolerant string helpers: parsers that turn an object's trimmed text into numbers and return
 * zero on failure, formatters for coordinates, distances and card numbers, lookups for card type
 * and card operation text, file name cleanup, digit normalization, time-of-day comparison and a
 * password strength score. nullToDouble and safeToFloat go through safeToString first, so they
 * share its null and trimming rules.
 */
package com.lanvevan.tracker.utils;

import android.content.Context;

import com.lanvevan.tracker.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Pattern;

public class ItStringUtil {
    /**
     * Matches the characters Windows forbids in file names: backslash, slash, colon, asterisk,
     * question mark, double quote, angle brackets and pipe.
     */
    private static final Pattern FILE_NAME_INVALID_PATTERN_WIN = Pattern.compile("[\\\\/:*?\"<>|]");

	//判断字符串是否为null或空字符串
    public static boolean isEmpty(String str)
    {
        // A string of spaces is not empty here.
        return str == null || str.length() <= 0;
    }

    //避免类型转化时的空指针异常
    public static int safeToInt(Object obj)
    {
        if(obj == null)
            return 0;

        int result = 0;
        try
        {
            // Trims before parsing, so " 42 " gives 42; "4.5", overflow or other text print a
            // stack trace and give 0, so 0 cannot tell failure from a real zero.
            result = Integer.valueOf(obj.toString().trim());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    //避免类型转化时的空指针异常
    public static long safeToLong(Object obj)
    {
        if(obj == null)
            return 0;

        long result = 0;
        try
        {
            // Same rules as safeToInt, over the long range.
            result = Long.valueOf(obj.toString().trim());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    public static Double nullToDouble(Object obj)
    {
        String val = safeToString(obj);
        // The boxed result is never null: blank or unparsable input gives 0.0, and "1e3" gives
        // 1000.0.
        if("".equals(val)) return 0.0;
        Double result = 0.0;
        try
        {
            result = Double.valueOf(val);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    public static float safeToFloat(Object obj)
    {
        String val = safeToString(obj);
        if("".equals(val)) return 0f;
        Float result = 0f;
        try
        {
            result = Float.valueOf(val);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }
    //避免类型转换时的空指针异常
    public static String safeToString(Object obj)
    {
        if(obj == null)
            return "";

        return obj.toString().trim();
    }
    public static String formatLatLng(double ll){
        // DecimalFormat uses the default locale's symbols and HALF_EVEN rounding, so the decimal
        // separator may not be '.' on every device.
        DecimalFormat df = new DecimalFormat("0.000000");
        return df.format(ll);
    }
    public static String formatDistance(double distance){
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(distance);
    }
    public static String safeToString(Object obj, String defaultVal)
    {
        // Emptiness is tested before trimming, so "  " returns "" rather than defaultVal.
        if(obj == null || isEmpty(obj.toString()))
            return defaultVal;

        return obj.toString().trim();
    }

    //字符串比较,两个null视为相等
    public static boolean stringEqual(String ori, String des)
    {
        if(ori == null && des == null)
            return true;

        if(ori == null && des != null)
            return false;

        if(ori != null && des == null)
            return false;

        return ori.equals(des);
    }
    
    public static String joinArray(List<Integer> src)
    {
    	if(src == null || src.size() == 0)
    		return "";
    	
    	StringBuilder sb = new StringBuilder();
    	// [1, 2, 3] becomes "1,2,3"; a null element is appended as "null".
    	for(int i = 0; i < src.size(); i++)
    	{
    		if(i > 0) sb.append(",");
    		
    		sb.append(src.get(i));
    	}
    	
    	return sb.toString();
    }

    public static String getCardDescription(Context context, int usageTimes){
        String desc = context.getString(R.string.unknown);
        // Only usage types 1 to 4 have a name; any other value keeps the unknown text.
        switch (usageTimes) {
            case 1:
                desc = context.getString(R.string.newCard);
                break;
            case 2:
                desc = context.getString(R.string.annualCard);
                break;
            case 3:
                desc = context.getString(R.string.lifeLongCard);
                break;
            case 4:
                desc = context.getString(R.string.newCardLifelong);
                break;
        }
        return desc;
    }

    public static String getCardOperation(Context context, int operation, int usageTimes){
        String desc = context.getString(R.string.unknown);
        switch (operation) {
            case 1:
                desc = context.getString(R.string.create);
                break;
            case 2:
                desc = context.getString(R.string.transferOut);
                break;
            case 3:
                // For operation 3 the wording follows the card type: 1 and 4 add a target, 2 and 3
                // recharge, anything else is a plain use.
                if (usageTimes == 1 || usageTimes == 4) { //新手卡
                    desc = context.getString(R.string.addTarget);
                } else if (usageTimes == 2 || usageTimes == 3) { //年卡
                    desc = context.getString(R.string.recharge);
                } else {
                    desc = context.getString(R.string.use);
                }
                break;
            case 4:
                desc = context.getString(R.string.transferIn);
                break;
            // Operations 5 and 6 show the same text.
            case 5:
                desc = context.getString(R.string.returnFirst);
                break;
            case 6:
                desc = context.getString(R.string.returnFirst);
                break;
        }
        return desc;
    }

    public static String cardNumberToString(double number){
        // Whole values print without a fraction: 3.0 gives "3" while 3.5 gives "3.5".
        if(number % (double)1 == 0){
            return String.valueOf((long)number);
        }else{
            return String.valueOf(number);
        }
    }
    
    public static String handleFileName(String src)
    {
        // Removes forbidden characters first, then turns spaces into underscores: "a:b c.txt"
        // becomes "ab_c.txt".
        return FILE_NAME_INVALID_PATTERN_WIN.matcher(src).replaceAll("").replaceAll(" ", "_");
    }
    //阿拉伯语数字转换成普通数字
    public static String convertArabicNumerChar(String sNumer){
        // Concatenation turns a null argument into the text "null" instead of throwing; the
        // replacements then map Arabic-Indic digits and the Arabic decimal separator to ASCII so
        // Integer or Float can parse the result.
        sNumer = "" + sNumer;
        sNumer = sNumer.replaceAll("١","1");//١
        sNumer = sNumer.replaceAll("٢","2");//٢
        sNumer = sNumer.replaceAll("٣","3");// ٣
        sNumer = sNumer.replaceAll("٤","4");//٤
        sNumer = sNumer.replaceAll("٥","5");//٥
        sNumer = sNumer.replaceAll("٦","6");//٦
        sNumer = sNumer.replaceAll("٧","7");//٧
        sNumer = sNumer.replaceAll("٨","8");//٨
        sNumer = sNumer.replaceAll("٩","9");//٩
        sNumer = sNumer.replaceAll("٠","0");//٠
        sNumer = sNumer.replaceAll("٫",".");//٫

        return sNumer;
    }

    public static Boolean isStartTimeLargerThanEndTime(String start, String end){
        // Drops colons and compares the digits as numbers, so "08:30" against "17:05" compares 830
        // with 1705 and gives false; equal times also give false.
        float fStart = Float.parseFloat(start.replace(":", ""));
        float fEnd = Float.parseFloat(end.replace(":", ""));
        if(fStart > fEnd){
            return true;
        }else {
            return false;
        }
    }
    public static int checkPwdStrong(String password) {
        if (password.length() < 6) {
            return 0;
        }
        // Six or more characters of a single kind score 1: all digits, all letters, or all
        // non-word characters.
        if (password.matches("\\d*") || password.matches("[a-zA-Z]+") || password.matches("\\W+$")) {
            return 1;
        }
        //判断组合两种是否密码
        if (password.matches("\\D*") || password.matches("[\\d\\W]*") || password.matches("\\w*")) {
            if (password.length() > 6) {
                return 2;
            }
            return 1;
        }
        //判断组合三种是否密码
        if (password.matches("[\\w\\W]*")) {
            if(password.length() >= 8)
            {
                return 3;
            }
            else {
                return 2;
            }
        }
        return 0;
    }
    
}
