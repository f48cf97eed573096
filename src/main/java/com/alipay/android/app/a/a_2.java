/*
 * Wraps Android Base64: decode reads the default alphabet, encode writes without line breaks.
 */
package com.alipay.android.app.a;

import android.util.Base64;

/**
 * 支付宝签名用的 Base64 编解码。
 */
public final class a_2 {

	public static byte[] decode(String data) {
		return Base64.decode(data, Base64.DEFAULT);
	}

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
