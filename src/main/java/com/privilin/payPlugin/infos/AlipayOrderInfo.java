/*
 * Turns one order into the signed string that the Alipay app accepts. The string is quoted
 * key="value" pairs joined by &, followed by the RSA signature and its type. The caller supplies
 * the notify URL, and the other fields come from the wrapped order.
 */
package com.privilin.payPlugin.infos;

import com.privilin.payPlugin.PayUtils;

/**
 * 支付宝订单串:商户号、收款账号与私钥来自系统属性 alipay.partner / alipay.seller /
 * alipay.privateKey(本工程不带这些值)。
 */
public class AlipayOrderInfo extends BasePayInfo {

	private final ZHPayOrderInfo orderInfo;

	public AlipayOrderInfo(ZHPayOrderInfo orderInfo) {
		this.orderInfo = orderInfo;
	}

	@Override
	public Object buildParams(String notifyUrl) {
		// Fields are concatenated as they are, so a null name becomes the text null and a price of
		// 6.0f becomes 6.0. The signature covers exactly this string.
		String content = "partner=\"" + System.getProperty("alipay.partner", "") + "\""
				+ "&seller_id=\"" + System.getProperty("alipay.seller", "") + "\""
				+ "&out_trade_no=\"" + orderInfo.orderNo + "\""
				+ "&subject=\"" + orderInfo.goodName + "\""
				+ "&body=\"" + orderInfo.gameName + "\""
				+ "&total_fee=\"" + orderInfo.goodPrice + "\""
				+ "&notify_url=\"" + notifyUrl + "\""
				+ "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		String sign = PayUtils.signWithPrivateKey(content, System.getProperty("alipay.privateKey", ""));
		try {
			// The signature is URL-encoded before it is quoted, and a null signature becomes
			// empty. Java always supports UTF-8, so the catch is never reached.
			sign = java.net.URLEncoder.encode(sign == null ? "" : sign, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return content + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
	}
}
