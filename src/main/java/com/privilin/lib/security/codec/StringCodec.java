/*
 * decodeString trims the text, Base64-decodes it with the default flags and reads the bytes as
 * UTF-8.
 */
package com.privilin.lib.security.codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** 云游环境写下的应用信息文件（hmcp-apkinfos/&lt;pkg&gt;.info）是 Base64 编码的 JSON 文本 */
public final class StringCodec {
	private StringCodec() {
	}

	public static String decodeString(String text) {
		return new String(Base64.decode(text.trim(), Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
