/*
 * Builds key and signature strings for request encryption and produces random nonces. buildKey and
 * encodeSign are static and chain PayUtils.md5 with fixed suffixes. randomNonce runs on the shared
 * singleton, which creates its Random and character table on the first call and reuses them
 * afterwards.
 */
package com.privilin.loginplugin.encrypt.util;

import android.content.Context;

import com.alipay.android.app.b.b;
import com.privilin.loginplugin.algorithm.base64.Base64Encoder;
import com.privilin.payPlugin.PayUtils;

import java.security.SecureRandom;
import java.util.Random;

public final class CipherHelper
{
	private static CipherHelper instance = new CipherHelper();
	private Random random = null;
	private char[] charTable = null;

	private CipherHelper() {

	}

	public static CipherHelper getInstance() {
		return instance;
	}

	public static String buildKey(Context context) {
		String key = b.a(context);
		key = PayUtils.md5(key);
		// Keeps the first 16 characters of the digest and appends a 16-character suffix, giving a
		// 32-character key.
		key = key.substring(0, 16) + "NorthwindAndroid";
		return key;
	}

	public static String encodeSign(String plainText) {
		String md51 = PayUtils.md5(plainText);
		String base64 = new Base64Encoder().encode(md51.getBytes());
		base64 = base64.substring(2, base64.length() - 1) + "NorthwindState";
		String md52 = PayUtils.md5(base64);
		String s = new StringBuffer(md52).reverse().toString();
		return s;
	}

	public final String randomNonce()
	{
		if (this.random == null) {
			this.random = new SecureRandom();
			// Digits appear twice in the 72-character table, so each nonce character is a digit
			// with probability 20/72.
			String table = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
			this.charTable = table.toCharArray();
		}
		char[] ret = new char[8];
		for (int i = 0; i < ret.length; i++) {
			int x = this.random.nextInt(this.charTable.length);
			ret[i] = this.charTable[x];
		}
		return new String(ret);
	}
}
