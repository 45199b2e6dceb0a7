/*
 * Stateless checks built on precompiled regular expressions, plus formatters that print a number
 * with exactly two decimals.
 */
package com.ralbelio.base.utils;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 字符串的校验和金额格式
 */
public class StringUtil {

    /**
     * The second digit must be 3 to 9: "13812345678" passes and "12812345678" fails. Callers'
     * input is trimmed before matching.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Checks only the shape of the number, with X accepted in either case; no checksum or date is
     * verified.
     */
    private static final Pattern ID_CARD = Pattern.compile("(^\\d{15}$)|(^\\d{17}[0-9Xx]$)");
    /*不能是单一的数字或字母*/
    private static final Pattern PWD = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$).+$");

    private StringUtil() {
    }

    /**
     * 手机号：1开头的11位数字
     */
    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && MOBILE.matcher(mobiles.trim()).matches();
    }

    /**
     * 身份证号：15位数字，或17位数字加数字/X
     */
    public static boolean isIdCard(String idCard) {
        return idCard != null && ID_CARD.matcher(idCard.trim()).matches();
    }

    /**
     * 密码不能全是数字或全是字母
     */
    public static boolean isPwd(String pwd) {
        // Unlike the other checks, the input is not trimmed. "abc123" passes, "123456" and
        // "abcdef" fail, and "!!!!" passes because it is neither all digits nor all letters; an
        // empty string fails, because at least one character is required.
        return pwd != null && PWD.matcher(pwd).matches();
    }

    /**
     * 金额，保留两位小数，如 12.50
     */
    public static String chargeFormat(double money) {
        // A new DecimalFormat is made on each call because DecimalFormat is not thread-safe.
        // Rounding is half-even with the default locale's decimal separator, so 12.5 gives "12.50"
        // and 0.125 gives "0.12".
        return new DecimalFormat("0.00").format(money);
    }

    public static String doubleTotwo(double value) {
        return new DecimalFormat("0.00").format(value);
    }

    public static String floatTotwo(float value) {
        return new DecimalFormat("0.00").format(value);
    }
}
