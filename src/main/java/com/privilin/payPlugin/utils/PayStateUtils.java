/*
 * Static helpers for the payment UI that read numbers and input text, cancel the pending payment
 * and drop incompletely filled rows; only the public int fields hold state.
 */
package com.privilin.payPlugin.utils;

import android.widget.EditText;

import com.privilin.payPlugin.PayManager;

import java.util.ArrayList;

public final class PayStateUtils {
	public static int COLOR_WHITE = 0xFFFFFF;
	public static int COLOR_IVORY = 0xFFFFF0;
	public static int BTN_ID_BASE = 0x100003;
	public static int BTN_ID_PRIVILIN_COIN = 0x100004;
	public static int COLOR_RED_LIGHT = 0xFF3333;
	public static int COLOR_RED = 0xFF0000;
	public static int COLOR_RED_ALT = 0xFF0001;
	public static int COLOR_RED_ALT2 = 0xFF0002;
	
	/**
	 * 将字符串中的数字抽取出来
	 * 
	 * @param source
	 *            源字符串
	 * 
	 * @return 返回抽取出来的数字
	 */
	public static float parseNumber(String source) {

		// Every digit is kept and everything else dropped, including a decimal point or minus
		// sign: "price 12.50" gives "1250", so 1250.0. Null, "" or a digit-free string give 0.
		if (source != null && !"".equals(source)) {
			String goal = "";
			for (int i = 0; i < source.length(); i++) {
				if (source.charAt(i) >= '0' && source.charAt(i) <= '9') {
					goal += source.charAt(i);
				}
			}
			if (!"".equals(goal)) {
				return Float.parseFloat(goal);
			}
		}

		return 0L;
	}

	/**
	 * 判断EditText是否为空
	 * 
	 * @param editText
	 * 
	 * @return 如果为空返回true
	 */
	public static boolean isEditTextEmpty(EditText editText) {
		// Only zero-length text counts as empty; a lone space returns false.
		return "".equals(editText.getText().toString());
	}

	/**
	 * 清除支付状态
	 */
	public static void clearPayState() {
		PayManager.getInstance().notifyPayCancel();
	}

	/**
	 * 筛选出有效行（各个字段都不为空）
	 * 
	 * @param rows
	 * 
	 * @return 过滤有效行
	 */

	public static ArrayList filterValidRows(ArrayList rows) {

		if (rows != null && !rows.isEmpty()) {

			ArrayList validRows = new ArrayList();

			for (Object row1 : rows) {
				String[] row = (String[]) row1;
				// A null or zero-length row is dropped, as is one with any null or "" element; the
				// result is always a new list.
				if (row != null && row.length != 0) {
					boolean isValidRow = true;
					for (String elem : row) {
						if (elem == null || "".equals(elem)) {
							isValidRow = false;
							break;
						}
					}
					if (isValidRow) {
						validRows.add(row);
					}
				}
			}

			return validRows;
		} else {
			return new ArrayList();
		}

	}
}
