/*
 * Regex-based checks for user-entered text such as phone, email, password, code, user name,
 * website, QQ, fixed-line and fax numbers. Every method except isEmail returns false for null or
 * empty input before matching. String.matches needs the whole string to match, so unanchored
 * patterns behave the same as anchored ones.
 */
package com.zenrevik.pets.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HTextUtils {

    /***
     * 判断电话号是否合格
     */
    public static boolean verityMobile(String mobile) {
        if (mobile == null || mobile.length() == 0) {
            return false;
        }
        // Optional 86, optional 0, then 1 and ten digits: both 13812345678 and 8613812345678 pass.
        String regex = "^(86)?0?1\\d{10}$";
        return mobile.matches(regex);
    }

    /**
     * verity email
     */
    public static boolean verityEmail(String paramString) {
        if (paramString == null || paramString.length() == 0) {
            return false;
        }
        String str = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
        return paramString.matches(str);
    }

    /**
     * a..z A..Z 0..9 _ # @ 6-18
     */
    public static boolean verityPassword(String paramString) {
        if (paramString == null || paramString.length() == 0)
            return false;
        // Six to eighteen characters from letters, digits, underscore, # and @.
        String str = "^[A-Za-z0-9_#@]{6,18}$";
        return paramString.matches(str);
    }

    /**
     * verity 4-digit code
     */
    public static boolean verityCode(String paramString) {
        if (paramString == null || paramString.length() == 0)
            return false;
        String str = "^\\d{4}$";
        return paramString.matches(str);
    }

    /**
     * verity user name
     */
    public static boolean isUserName(String paramString) {
        if (paramString == null || paramString.length() == 0)
            return false;
        // Two to twelve characters from the same set as passwords.
        String str = "[a-zA-Z0-9_#@]{2,12}";
        return paramString.matches(str);
    }

    public static boolean verityWebsite(String website) {
        return !TextUtils.isEmpty(website) && website.matches("[a-zA-Z]+://[^\\s]*");
    }

    /**
     * verity qq number
     */
    public static boolean verityQQ(String qq) {
        return !TextUtils.isEmpty(qq) && qq.matches("[1-9][0-9]{5,10}");
    }

    /**
     * verity fixed phone
     */
    public static boolean verityFixedPhone(String fixedPhone) {
        // Accepts 4+7 digits or 3+8 digits joined by a hyphen, such as 0571-1234567, or a hyphen
        // followed by any run of digits.
        return !TextUtils.isEmpty(fixedPhone) && fixedPhone.matches("\\d{4}-\\d{7}|\\d{3}-\\d{8}|-\\d+");
    }

    /**
     * verity fax number
     */
    public static boolean verityFaxNumber(String faxNumber) {
        return !TextUtils.isEmpty(faxNumber)
                && faxNumber.matches("^[+]{0,1}(\\d){1,3}[ ]?([-]?((\\d)|[ ]){1,12})+$");
    }

    public static boolean isEmail(String strEmail){
        String strPattern ="[a-zA-Z0-9_\\-\\.]+@[a-zA-Z0-9]+(\\.(com))";
        Pattern p = Pattern.compile(strPattern);
        // There is no null check here, so a null argument throws NullPointerException from
        // matcher.
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }


}
