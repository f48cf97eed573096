/*
 * Public-field order record filled by the game. Nothing here checks or copies the values.
 */
package com.privilin.payPlugin.infos;

/**
 * 游戏下单信息:游戏订单号、价格(元)、商品名、游戏名与透传参数。
 */
public class ZHPayOrderInfo {
	/** 游戏订单号,下单成功后换成服务器订单号 */
	public String orderNo;
	/** 价格,单位元 */
	public float goodPrice;
	public String goodName;
	public String gameName;
	/** 透传参数 */
	public String userParam;
}
