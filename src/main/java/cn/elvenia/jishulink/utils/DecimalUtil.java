package cn.elvenia.jishulink.utils;

import java.math.BigDecimal;

/**
 * 用于对 double 类型的运算，如果直接进行 运算得结果和实际可能出现误差
 *
 */

public class DecimalUtil {

    private DecimalUtil() {
        throw new RuntimeException("utils class cannot not be initialization");
    }

    /**
     * 提供精确的加法运算
     *
     * @param v1 被加数
     * @param v2 加数
     *
     * @return 两个参数的和
     */
    public static double decimalAdd(double v1, double v2) {
        // Double.toString gives the shortest decimal form, so 0.1 + 0.2 returns 0.3 rather than
        // 0.30000000000000004. NaN or infinite input makes the BigDecimal constructor throw
        // NumberFormatException.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));

        return b1.add(b2).doubleValue();
    }

    /**
     * 提供精确的减法运算
     *
     * @param v1 被减数
     * @param v2 减数
     *
     * @return 两个参数的差
     */
    public static double decimalSub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 提供精确的乘法运算
     * @param v1 进行乘法运算的数据1
     * @param v2 进行乘法运算的数据2
     * @return 返回 v1 和 v2 运算后得结果
     */
    public static double decimalMul(double v1, double v2){
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * 提供精确的除法运算,保留两位小数
     * @param v1 进行除法运算的数据1
     * @param v2 进行除法运算的数据2
     * @return
     */
    public static double decimalDiv(double v1, double v2){
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Rounds to 2 places with half-even rounding: 1 / 3 gives 0.33 and 0.125 / 1 gives 0.12. A
        // divisor of 0 throws ArithmeticException.
        double value = b1.divide(b2, 2, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        return value;
    }
}
