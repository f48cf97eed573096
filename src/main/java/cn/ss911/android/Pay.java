/*
 * Declares static payment entry points for setup and ordering; the signature check accepts any
 * input by returning true.
 */
package cn.ss911.android;

import android.app.Activity;

public class Pay {
    public static void init(Activity act, String mxAppID) {
    }

    public static void pay(String channel, int amount, String productName, int productInfo, String productExt, String mxUserID,int mxoId,String customerNumber, int gemCount) {
    }

    // 校验是否为已经签名成功的订单,本例子暂不校验
    private static boolean signCpPaySuccessInfo(String sign) {
        return true;
    }
}
