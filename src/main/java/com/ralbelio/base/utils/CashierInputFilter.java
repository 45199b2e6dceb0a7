/*
 * Checks each edit to an EditText so its text stays a money amount: digits and one decimal point
 * only, no leading point, only a point after a lone zero, a two-digit check on decimals, and a cap
 * at Integer.MAX_VALUE. Returning empty drops the new text, returning the replaced span of dest
 * keeps the old text, and returning input accepts it.
 */
package com.ralbelio.base.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类描述：根据EditText的输入控制输入内容(目前适用于收银员输入的价格,只能是正整数或者两位小数)<br>
 */
public class CashierInputFilter implements InputFilter {

    Pattern mPattern;
    private static final String POINTER = ".";    //小数点
    private static final String ZERO = "0";       //0
    private static final int POINTER_LENGTH = 2;    //保留的小数长度
    private static final int MAX_VALUE = Integer.MAX_VALUE;    //最大输入金额

    public CashierInputFilter() {
        // Matches runs of digits with at most one point, and also the empty string.
        mPattern = Pattern.compile("[0-9]*\\.?[0-9]*");
    }

    /**
     * Params: source 新输入的字符串
     * start 新输入的字符串起始下标，一般为0
     * end 新输入的字符串终点下标，一般为source长度-1
     * dest 输入之前文本框内容
     * dstart 原内容起始坐标，一般为0
     * dend 原内容终点坐标，一般为dest长度-1
     * <p/>
     * 返回值：
     * 输入内容之后EditText中显示的内容
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        //返回值为null或者""表示不保留输入的字符串，返回source表示都保留
    	
        String dValue = dest.toString();
        String input = source.toString();
        // Deletions arrive as an empty source, and returning empty lets them go through.
        if(TextUtils.isEmpty(input)){
        	return "";
        }
        Matcher matcher = mPattern.matcher(source);
        if (dValue.contains(POINTER)) {
            if (!matcher.matches()) {// 不能输入除 0-9和 . 以外的字符!!!
                return "";
            } else if (source.toString().contains(POINTER)) { // 已经输入小数点的情况下，只能输入数字
                return "";
            } else {
                int index = dValue.indexOf(POINTER);
                // index is the point's position in the old text; on "12.34" (index 2), appending
                // gives dend 5, and 5 - 2 = 3 > 2 refuses the edit, while on "12.3" dend 4 gives 2
                // and the digit is accepted.
                if (dend - index > POINTER_LENGTH) { //如果dend(光标当前的位置) - pointer(小数点的位置) > POINT_LENGTH，则不允许输入
                    return dest.subSequence(dstart, dend);   //如果dend - pointer > POINT_LENGTH, 返回原内容，保持原始字符不变
                }
            }
        } else {
            if (!matcher.matches()) {// 不能输入除 0-9和 . 以外的字符!!!
                return "";
            } else {
                if ((POINTER).equals(source.toString()) 		// 首位不能输入小数点
                		&& TextUtils.isEmpty(dValue)) { 		// empty string has a length of 0
                    return "";
                } else if (!(POINTER).equals(source.toString()) // 如果首位是0，不能输入数字
                        && ZERO.equals(dValue)) {            
                    return "";
                }
            }
        }
        //如果目前输入的数字比最大值还大，则返回上次记录的字符串，保持原始字符不变
        if (Double.parseDouble(dValue + input) > MAX_VALUE) {
            return dest.subSequence(dstart, dend);
        }
        //以上条件都不符合的时候，正常返回
        return input;
    }
}
