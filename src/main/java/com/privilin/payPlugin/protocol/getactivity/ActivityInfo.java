package com.privilin.payPlugin.protocol.getactivity;

import java.util.ArrayList;

/**
 * 
 * 活动相关信息
 */
public final class ActivityInfo
{

	/** title */
	private String title = "";

	/** 横屏显示的标题 */
	private String landscapeTitle = "";
	/** vip特权 */
	private String vipPrivilege = "";

	/** priceOptions */
	private ArrayList priceOptions = new ArrayList();

	/** activityPrices */
	private ArrayList activityPrices = new ArrayList();

	/** 充值卡相关信息 */
	private PropsInfo propsInfo;

	/**
	 * @return 获取title
	 */
	public final String getTitle()
	{
		return title;
	}

	/**
	 * @param title
	 *            要设置的 title
	 */
	public final void setTitle(String title)
	{
		this.title = title;
	}

	/**
	 * @return 获取priceOptions
	 */
	public final ArrayList getPriceOptions()
	{
		// Returns the stored list itself, not a copy. It starts empty, so it is never null unless
		// the setter is given null. GetActivityProtocol fills it with three-string arrays like
		// {"充10元", "送0元", "10"}.
		return priceOptions;
	}

	/**
	 * @param priceOptions
	 *            要设置的 priceOptions
	 */
	public final void setPriceOptions(ArrayList priceOptions)
	{
		this.priceOptions = priceOptions;
	}

	/**
	 * @return 获取activityPrices
	 */
	public final ArrayList getActivityPrices()
	{
		// Starts empty and stays empty when the server sends no "actprice" or an empty one.
		// Otherwise each entry is a three-string array taken from one "actprice" row.
		return activityPrices;
	}

	/**
	 * @param activityPrices
	 *            要设置的 activityPrices
	 */
	public final void setActivityPrices(ArrayList activityPrices)
	{
		this.activityPrices = activityPrices;
	}

	/**
	 * @return 获取vipPrivilege
	 */
	public final String getVipPrivilege()
	{
		return vipPrivilege;
	}

	/**
	 * @param vipPrivilege
	 *            要设置的 vipPrivilege
	 */
	public final void setVipPrivilege(String vipPrivilege)
	{
		this.vipPrivilege = vipPrivilege;
	}

	/**
	 * @return 获取横屏显示title
	 */
	public final String getLandscapeTitle()
	{
		return landscapeTitle;
	}

	/**
	 * @param landscapeTitle
	 *            要设置的 landscapeTitle
	 */
	public final void setLandscapeTitle(String landscapeTitle)
	{
		this.landscapeTitle = landscapeTitle;
	}

	public final PropsInfo getPropsInfo()
	{
		// There is no default, so this is null until setPropsInfo runs. GetActivityProtocol always
		// sets it on a 1000 response, even when the card object has none of its keys.
		return propsInfo;
	}

	public final void setPropsInfo(PropsInfo propsInfo)
	{
		this.propsInfo = propsInfo;
	}

}
