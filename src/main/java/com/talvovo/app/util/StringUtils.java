/*
 * Formats doubles as plain decimal strings through BigDecimal, so results never use scientific
 * notation.
 */
package com.talvovo.app.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtils {

    /**
     * 去掉小数末尾的 0：8.0 显示为 8，8.50 显示为 8.5
     */
    public static String doubleToString(double value) {
        // valueOf uses the double's shortest string form, so 0.1 stays 0.1. toPlainString keeps
        // 100 from turning into "1E+2" after the zeros are stripped.
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /**
     * 保留两位小数（四舍五入）：8 显示为 8.00
     */
    public static String doubleToString2f(double value) {
        // For example, 2.345 gives 2.35 and 8 gives 8.00.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
