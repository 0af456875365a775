package com.veldavan.ruyin.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberUtils {

    /** An amount with two decimals, e.g. 1200 gives "1200.00". */
    public static String formatFloatNumber(double value) {
        return new DecimalFormat("0.00").format(BigDecimal.valueOf(value));
    }
}
