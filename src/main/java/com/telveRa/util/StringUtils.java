package com.telveRa.util;

import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 15 digits (first generation), or 17 digits and a digit or X (second generation). */
    private static final Pattern ID_NO = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");
    private static final String[] LEVELS = {"创始人", "官方合伙人", "总代", "省代", "健康顾问"};

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /** A mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isIdNO(String idNo) {
        return idNo != null && ID_NO.matcher(idNo).matches();
    }

    /** The title of agent levels 0 to 4; any other level gives an empty string. */
    public static String getUserLevel(int level) {
        return level >= 0 && level < LEVELS.length ? LEVELS[level] : "";
    }
}
