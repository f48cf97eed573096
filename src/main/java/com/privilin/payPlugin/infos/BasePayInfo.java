package com.privilin.payPlugin.infos;

/**
 * 第三方支付所需的订单信息,由子类拼成支付应用认识的订单串。
 */
public abstract class BasePayInfo {

	/**
	 * @param notifyUrl 支付结果的服务器通知地址
	 * @return 交给支付应用的订单参数
	 */
	public abstract Object buildParams(String notifyUrl);
}
