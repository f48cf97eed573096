/*
 * Describes the payment methods as enum constants, each holding a channel index, display texts, an
 * icon name, two view ids and a limit, and builds the per-screen lists from server data.
 * initPayOrRechargeType resets the three static lists and hands each map's "id" value to
 * addListType. addListType copies non-empty overrides into the matching constant and files it into
 * payList, rechargeList or hidePayList by its "display" value. The sorted-list methods read those
 * lists and fall back to fixed defaults when they are empty, and getSelectPayType maps a clicked
 * line id back to a constant. Because the constants and lists are static, every change is seen
 * process-wide.
 */
package com.privilin.payPlugin.utils;

import android.content.Context;

import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 支付方式枚举
 */
public enum PayType {
	/**
	 * 海马币支付
	 */
	PRIVILIN_COIN("", "海马币支付 (更多优惠)", "", "账户余额: ", "zh_haimabi_pay_type.png",
			1048580, 1048601,
			Integer.MAX_VALUE),
	/**
	 * 支付宝支付
	 */
	ALI("1", "支付宝支付", "支付宝", "推荐使用，方便快捷", "zh_ali_pay_type.png",
			1048581, 1048608,
			Integer.MAX_VALUE),
	/**
	 * 银联支付
	 */
	UNION("3", "银联手机支付", "银 联", "支持储蓄卡信用卡，无需开通网银", "zh_union_pay_type.png",
			1048582, 1048609,
			5000),
	/**
	 * 充值卡支付
	 */
	CARD("4", "手机充值卡支付", "充值卡", "全面支持移动、联通和电信充值卡", "zh_card_pay_type.png",
			1048583, 1048610,
			500),
	/**
	 * 微信支付
	 */
	WEI_XIN("5", "微信支付", "微信", "超级方便快捷", "zh_weixin_pay_type.png",
			1048598, 1048611,
			4000),
	/**
	 * MO9支付
	 */
	MO9("6", "MO9支付", "MO9", "轻松付，放心玩，门槛低", "zh_mo9_pay_type.png",
			1048599, 1048612,
			50000),
	/**
	 * 银行卡快捷支付
	 */
	PP("7", "银行卡快捷支付", "银行卡快捷", "支持储蓄卡信用卡，无需开通网银", "zh_pp_pay_type.png",
			1048600, 1048613,
			2000),

	/**
	 * addListType has no branch for "8" or "9", so this constant and HAIYOU keep their built-in
	 * values and never enter payList, rechargeList or hidePayList through server data.
	 */
	VOUCHER("8", "充值代金券", "充值代金券", "", "", 1048640,
			1048641,
			Integer.MAX_VALUE),

	HAIYOU("9", "海游宝", "海游宝", "", "", 1048642,
			1048643, 0),

	/**
	 * 微信支付
	 */
	HUI_YUAN_WEIXIN("10", "微信支付", "微信", "超级方便快捷", "zh_weixin_pay_type.png",
			2097174, 2097187,
			4000),

	ALI_MM("11", "支付宝支付", "支付宝", "推荐使用，方便快捷", "zh_ali_pay_type.png",
			2097157,
			2097184,
			1000),;

	/**
	 * Stays "0" until addListType copies the server's display value here; a constant that
	 * addListType skips keeps whatever it last held.
	 */
	private String display = "0";// 进行隐藏控制 0：正常传递  1：只出现在立即支付 2:只出现在充值 其他:隐藏不出现


	/**
	 * 支付渠道id
	 */
	private String index;

	/**
	 * 支付界面显示名称
	 */
	private String name;

	/**
	 * 支付类型名称
	 */
	private String simpleName;

	/**
	 * 说明
	 */
	private String description;

	/**
	 * 图标
	 */
	private String imageName;

	/**
	 * 按钮id
	 */
	private int btnId;

	/**
	 * 线id
	 */
	private int lineId;

	/**
	 * 支付限额
	 */
	private int limit;

	/**
	 * 立即支付处的列表
	 */
	private static ArrayList payList;

	/**
	 * 可以充值的列表
	 */
	private static ArrayList rechargeList;


	/**
	 * 用于记录隐藏对象
	 */
	private static ArrayList hidePayList;

	/**
	 * 构造函数
	 * 
	 * @param index
	 *            支付渠道id
	 * @param name
	 *            支付界面显示名称
	 * @param simpleName
	 *            支付类型名称
	 * @param description
	 *            说明
	 * @param imageName
	 *            图标
	 * @param btnId
	 *            按钮id
	 * @param lineId
	 *            线id
	 * @param limit
	 *            支付限额
	 */
	PayType(String index, String name, String simpleName, String description,
			String imageName, int btnId, int lineId, int limit) {
		// These are only defaults: addListType and the public setters overwrite them on the shared
		// constant.
		this.index = index;
		this.name = name;
		this.simpleName = simpleName;
		this.description = description;
		this.imageName = imageName;
		this.btnId = btnId;
		this.lineId = lineId;
		this.limit = limit;
	}

	/**
	 * Preconditions: payList, rechargeList and hidePayList must already exist, and the map must
	 * hold a String "display", since each branch calls equals on it. A non-numeric "limit" throws
	 * NumberFormatException from Integer.valueOf. An index that matches no branch, such as "" or
	 * "8", changes nothing, and calling twice with the same index adds the constant to its list
	 * twice.
	 */
	public static void addListType(String index, Map map, Context context) {
		if (index.equals(ALI.getIndex())) {

			// A missing or empty field keeps the constant's current value, which may come from an
			// earlier call and not from the built-in default.
			if (map.get("limit") != null && !"".equals(map.get("limit"))) {
				ALI.limit = Integer.valueOf((String) map.get("limit"));
			}
			if (map.get("name") != null && !"".equals(map.get("name"))) {
				ALI.name = (String) map.get("name");
			}
			if (map.get("desc") != null && !"".equals(map.get("desc"))) {
				ALI.description =  (String) map.get("desc");
			}


			// Routing example: display "0" puts ALI in both lists, "1" in payList only, "2" in
			// rechargeList only, and "5" in hidePayList only. The same scheme repeats in every
			// branch below.
			if (((String) map.get("display")).equals("0")) {
				payList.add(ALI);
				rechargeList.add(ALI);
			} else if (((String) map.get("display")).equals("1")) {
				payList.add(ALI);
			} else if (((String) map.get("display")).equals("2")) {
				rechargeList.add(ALI);
			} else {
				hidePayList.add(ALI);
			}

			// The raw display string is saved after routing, so getDisplay reports the value that
			// chose the list.
			ALI.display = (String) map.get("display");
		}


		if (index.equals(UNION.getIndex())) {

			if (map.get("limit") != null && !"".equals(map.get("limit"))) {
				UNION.limit = Integer.valueOf((String) map.get("limit"));
			}
			if (map.get("name") != null && !"".equals(map.get("name"))) {
				UNION.name = (String) map.get("name");
			}
			if (map.get("desc") != null && !"".equals(map.get("desc"))) {
				UNION.description =  (String) map.get("desc");
			}

			if (((String) map.get("display")).equals("0")) {
				payList.add(UNION);
				rechargeList.add(UNION);
			} else if (((String) map.get("display")).equals("1")) {
				payList.add(UNION);
			} else if (((String) map.get("display")).equals("2")) {
				rechargeList.add(UNION);
			} else {
				hidePayList.add(UNION);
			}
			UNION.display = (String) map.get("display");
		}


		if (index.equals(CARD.getIndex())) {

			if (map.get("limit") != null && !"".equals(map.get("limit"))) {
				CARD.limit = Integer.valueOf((String) map.get("limit"));
			}
			if (map.get("name") != null && !"".equals(map.get("name"))) {
				CARD.name = (String) map.get("name");
			}
			if (map.get("desc") != null && !"".equals(map.get("desc"))) {
				CARD.description =  (String) map.get("desc");
			}

			if (((String) map.get("display")).equals("0")) {
				payList.add(CARD);
				rechargeList.add(CARD);
			} else if (((String) map.get("display")).equals("1")) {
				payList.add(CARD);
			} else if (((String) map.get("display")).equals("2")) {
				rechargeList.add(CARD);
			} else {
				hidePayList.add(CARD);
			}
			CARD.display = (String) map.get("display");
		}


		if (index.equals(PP.getIndex())) {


			if (map.get("limit") != null && !"".equals(map.get("limit"))) {
				PP.limit = Integer.valueOf((String) map.get("limit"));
			}
			if (map.get("name") != null && !"".equals(map.get("name"))) {
				PP.name = (String) map.get("name");
			}
			if (map.get("desc") != null && !"".equals(map.get("desc"))) {
				PP.description =  (String) map.get("desc");
			}

			if (((String) map.get("display")).equals("0")) {
				payList.add(PP);
				rechargeList.add(PP);
			} else if (((String) map.get("display")).equals("1")) {
				payList.add(PP);
			} else if (((String) map.get("display")).equals("2")) {
				rechargeList.add(PP);
			} else {
				hidePayList.add(PP);
			}
			PP.display = (String) map.get("display");
		}


		if (index.equals(MO9.getIndex())) {

			if (map.get("limit") != null && !"".equals(map.get("limit"))) {
				MO9.limit = Integer.valueOf((String) map.get("limit"));
			}
			if (map.get("name") != null && !"".equals(map.get("name"))) {
				MO9.name = (String) map.get("name");
			}
			if (map.get("desc") != null && !"".equals(map.get("desc"))) {
				MO9.description =  (String) map.get("desc");
			}

			if (((String) map.get("display")).equals("0")) {
				payList.add(MO9);
				rechargeList.add(MO9);
			} else if (((String) map.get("display")).equals("1")) {
				payList.add(MO9);
			} else if (((String) map.get("display")).equals("2")) {
				rechargeList.add(MO9);
			} else {
				hidePayList.add(MO9);
			}
			MO9.display = (String) map.get("display");
		}


		if (index.equals(WEI_XIN.getIndex())) {
			// WEI_XIN is configured only when isSdkPackage is true, while HUI_YUAN_WEIXIN below
			// needs false, so one context fills only one of the two. The skipped constant's fields
			// and display stay unchanged.
			if (!PayUtils.isSdkPackage(context)) {
				return;
			}
			if (map.get("limit") != null && !"".equals(map.get("limit"))) {
				WEI_XIN.limit = Integer.valueOf((String) map.get("limit"));
			}
			if (map.get("name") != null && !"".equals(map.get("name"))) {
				WEI_XIN.name = (String) map.get("name");
			}
			if (map.get("desc") != null && !"".equals(map.get("desc"))) {
				WEI_XIN.description =  (String) map.get("desc");
			}

			if (((String) map.get("display")).equals("0")) {
				payList.add(WEI_XIN);
				rechargeList.add(WEI_XIN);
			} else if (((String) map.get("display")).equals("1")) {
				payList.add(WEI_XIN);
			} else if (((String) map.get("display")).equals("2")) {
				rechargeList.add(WEI_XIN);
			} else {
				hidePayList.add(WEI_XIN);
			}
			WEI_XIN.display = (String) map.get("display");
		}

		if (index.equals(HUI_YUAN_WEIXIN.getIndex())) {
			// Mirror of the WEI_XIN check: in an SDK package the server's "10" entry is dropped
			// entirely.
			if(PayUtils.isSdkPackage(context)){
				return;
			}
			if (map.get("limit") != null && !"".equals(map.get("limit"))) {
				HUI_YUAN_WEIXIN.limit = Integer
						.valueOf((String) map.get("limit"));
			}
			if (map.get("name") != null && !"".equals(map.get("name"))) {
				HUI_YUAN_WEIXIN.name = (String) map.get("name");
			}
			if (map.get("desc") != null && !"".equals(map.get("desc"))) {
				HUI_YUAN_WEIXIN.description =  (String) map.get("desc");
			}

			if (((String) map.get("display")).equals("0")) {
				payList.add(HUI_YUAN_WEIXIN);
				rechargeList.add(HUI_YUAN_WEIXIN);
			} else if (((String) map.get("display")).equals("1")) {
				payList.add(HUI_YUAN_WEIXIN);
			} else if (((String) map.get("display")).equals("2")) {
				rechargeList.add(HUI_YUAN_WEIXIN);
			} else {
				hidePayList.add(HUI_YUAN_WEIXIN);
			}
			HUI_YUAN_WEIXIN.display = (String) map.get("display");
		}
		
		// ALI_MM has no package check, so its entry is applied in both kinds of package.
		if (index.equals(ALI_MM.getIndex())) {
			if (map.get("limit") != null && !"".equals(map.get("limit"))) {
				ALI_MM.limit = Integer.valueOf((String) map.get("limit"));
			}
			if (map.get("name") != null && !"".equals(map.get("name"))) {
				ALI_MM.name = (String) map.get("name");
			}
			if (map.get("desc") != null && !"".equals(map.get("desc"))) {
				ALI_MM.description =  (String) map.get("desc");
			}

			if (((String) map.get("display")).equals("0")) {
				payList.add(ALI_MM);
				rechargeList.add(ALI_MM);
			} else if (((String) map.get("display")).equals("1")) {
				payList.add(ALI_MM);
			} else if (((String) map.get("display")).equals("2")) {
				rechargeList.add(ALI_MM);
			} else {
				hidePayList.add(ALI_MM);
			}
			ALI_MM.display = (String) map.get("display");
		}
		

	}

	/**
	 * Creates the list on first use, so this never returns null, unlike getPayList and
	 * getRechargeList, which return null until initPayOrRechargeType or a setter assigns them.
	 */
	public static List getHideList() {
		if (hidePayList == null) {
			hidePayList = new ArrayList();
		}
		return hidePayList;
	}

	public static ArrayList getPayList() {
		return payList;
	}

	/**
	 * 根据渠道id获取支付方式
	 * 
	 * @param index
	 *            渠道id
	 * @return 支付方式
	 */
	public static PayType getPayTypeByIndex(String index) {

		// PRIVILIN_COIN has index "", so an empty string returns it. An unmatched index returns null.
		for (PayType iterator : PayType.values()) {

			// A null index makes equals false for every constant, so null is returned.
			if (iterator.getIndex().equals(index)) {
				return iterator;
			}
		}
		return null;
	}

	public static ArrayList getRechargeList() {
		return rechargeList;
	}

	/**
	 * 根据点击的线 获取支付类型
	 * 
	 * @param clickId
	 *            点击的线id
	 * @return 支付类型
	 */
	public static PayType getSelectPayType(int clickId) {

		// Any id not matching these line ids, including PRIVILIN_COIN's own, falls back to
		// PRIVILIN_COIN. VOUCHER and HAIYOU are never returned. Checks run in this order, so if two
		// constants shared a line id the earlier one would win.
		if (clickId == ALI.getLineId()) {
			return ALI;
		}

		if (clickId == UNION.getLineId()) {
			return UNION;
		}

		if (clickId == CARD.getLineId()) {
			return CARD;
		}

		if (clickId == PP.getLineId()) {
			return PP;
		}

		if (clickId == WEI_XIN.getLineId()) {
			return WEI_XIN;
		}

		if (clickId == MO9.getLineId()) {
			return MO9;
		}

		if (clickId == HUI_YUAN_WEIXIN.getLineId()) {
			return HUI_YUAN_WEIXIN;
		}
		
		if (clickId == ALI_MM.getLineId()) {
			return ALI_MM;
		}

		return PRIVILIN_COIN;
	}

	/**
	 * 获取支付方式，有序
	 * <p>
	 * 1、账户余额 2、微信支付 3、支付宝支付 4、银联手机支付 5、银行卡快捷支付
	 * </p>
	 * 
	 * @return 有序的支付方式
	 */
	public static List getSortedPayTypeList(boolean result_data,
			boolean showPrivilin, boolean isSdkPackage) {
		// Each call builds a new LinkedList, so callers may reorder or trim it without touching
		// payList; the elements are still the shared constants.
		List list = new LinkedList();

		// Privilin coin leads the list only when showPrivilin is true and result_data is false.
		if (showPrivilin && !result_data) {
			list.add(PayType.PRIVILIN_COIN);// 海马币支付类型
		}

		// A non-empty payList replaces the defaults entirely, in server order. Example: with
		// payList empty, showPrivilin true, result_data false and isSdkPackage true, the result is
		// PRIVILIN_COIN, WEI_XIN, ALI, UNION, PP.
		if (payList != null && payList.size() > 0) {
			list.addAll(payList);
		} else {
			if (isSdkPackage) {
				list.add(PayType.WEI_XIN);
			} else {
				list.add(PayType.HUI_YUAN_WEIXIN);
			}
			// 支付宝支付类型
			list.add(PayType.ALI);
			// 银联支付
			list.add(PayType.UNION);
			// 银行卡快捷支付
			list.add(PayType.PP);
		}

		return list;

	}

	/**
	 * 获取支付方式，有序
	 * <p>
	 * 2、微信支付 3、支付宝支付 4、银联手机支付 5、银行卡快捷支付 6、手机充值卡支付
	 * </p>
	 * 
	 * @return 有序的支付方式
	 */
	public static List getSortedPayTypeListWithoutPrivilinCoin(
			boolean isSdkPackage) {
		List list = new LinkedList();

		// Same rule as getSortedPayTypeList but using rechargeList. The built-in defaults here
		// also include CARD and never include Privilin coin.
		if (rechargeList != null && rechargeList.size() > 0) {
			list.addAll(rechargeList);
		} else {
			// Example: with rechargeList empty and isSdkPackage false, the result is
			// HUI_YUAN_WEIXIN, ALI, UNION, PP, CARD.
			if (isSdkPackage) {
				list.add(PayType.WEI_XIN);
			} else {
				list.add(PayType.HUI_YUAN_WEIXIN);
			}
			// 支付宝支付类型
			list.add(PayType.ALI);
			// 银联支付类型
			list.add(PayType.UNION);
			// 银行卡快捷支付类型
			list.add(PayType.PP);
			// 手机充值卡支付类型
			list.add(PayType.CARD);
		}

		return list;

	}

	/**
	 * Replaces all three lists with empty ones before rebuilding, so entries from an earlier call
	 * are dropped. Fields such as limit and name that the earlier call wrote into the constants
	 * remain. An empty input list leaves all three lists empty, which makes both sorted-list
	 * methods use their defaults.
	 */
	public static void initPayOrRechargeType(List list, Context context) {

		payList = new ArrayList();
		rechargeList = new ArrayList();
		hidePayList = new ArrayList();

		// Each element must be a Map whose keys and values are Strings. Only the first "id" entry
		// is used, and a map without one is skipped.
		for (Object aList : list) {
			Map map = (Map) aList;
			Set keySet = map.entrySet();
			for (Object aKeySet : keySet) {
				Map.Entry<String, String> entry = (Map.Entry<String, String>) aKeySet;
				String key = entry.getKey();
				String value = entry.getValue();
				if (key.equals("id")) {
					addListType(value, map, context);
					break;
				}
			}
		}

	}

	/**
	 * Stores the given list itself, so later addListType calls add to the caller's list and the
	 * sorted-list methods read it; null makes getSortedPayTypeList use its defaults.
	 */
	public static void setPayList(ArrayList payList) {
		PayType.payList = payList;
	}

	/**
	 * Same ownership rule as setPayList, applied to rechargeList.
	 */
	public static void setRechargeList(ArrayList rechargeList) {
		PayType.rechargeList = rechargeList;
	}

	public final int getBtnId() {
		return btnId;
	}

	public final String getDescription() {
		return description;
	}

	public final String getDisplay() {
		return display;
	}

	public final String getImageName() {
		return imageName;
	}

	public final String getIndex() {
		return index;
	}

	public final int getLimit() {
		return limit;
	}

	public final int getLineId() {
		return lineId;
	}

	public final String getName() {
		return name;
	}

	public final String getSimpleName() {
		return simpleName;
	}

	public final void setBtnId(int btnId) {
		this.btnId = btnId;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Does not move the constant between payList, rechargeList and hidePayList; only addListType
	 * does that routing.
	 */
	public final void setDisplay(String display) {
		this.display = display;
	}

	public final void setImageName(String imageName) {
		this.imageName = imageName;
	}

	/**
	 * Changing the index also changes which server id addListType and getPayTypeByIndex match for
	 * this constant.
	 */
	public final void setIndex(String index) {
		this.index = index;
	}

	public final void setLimit(int limit) {
		this.limit = limit;
	}

	/**
	 * getSelectPayType compares click ids against this value, so a new line id takes effect on the
	 * next lookup.
	 */
	public final void setLineId(int lineId) {
		this.lineId = lineId;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setSimpleName(String simpleName) {
		this.simpleName = simpleName;
	}

}
