package com.privilin.payPlugin.protocol.recharge;

/** 充值相关参数 */
public final class ChargeParams
{
	/** 充值成功后回调地址 */
	private String callbackUrl = "";
	/** 附加数据 */
	private String remark = "";
	/** 订单ID */
	private String orderId = "";

	/** 游戏内道具id */
	private String productId = "";
	/** 支付类型 */
	private String payType = "";

	/**
	 * @return 获取订单Id
	 */
	public final String getOrderId()
	{
		// Every field starts as an empty string, so each getter returns "" until its setter runs.
		// Setters store the argument unchanged, null included.
		return orderId;
	}

	/** @param orders 订单Id参数 */
	public final void setOrderId(String orders)
	{
		this.orderId = orders;
	}

	/**
	 * @return 获取商品id
	 */
	public final String getProductId()
	{
		return productId;
	}

	/** @param prod 商品id参数 */
	public final void setProductId(String prod)
	{
		this.productId = prod;
	}

	/**
	 * @return 获取支付类型
	 */
	public final String getPayType()
	{
		return payType;
	}

	/** @param payType 支付类型参数 */
	public final void setPayType(String payType)
	{
		this.payType = payType;
	}

	/**
	 * @return 获取充值成功后回调地址
	 */
	public final String getCallbackUrl()
	{
		return callbackUrl;
	}

	/** @param callbackUrl 回调地址参数 */
	public final void setCallbackUrl(String callbackUrl)
	{
		this.callbackUrl = callbackUrl;
	}

	/**
	 * @return 获取备注
	 */
	public final String getRemark()
	{
		return remark;
	}

	/**
	 * 设置备注参数
	 * 
	 * @param comments
	 *            the remark to set
	 */
	public final void setRemark(String comments)
	{
		this.remark = comments;
	}

}
