/*
 * encrypt and decrypt are inverses. Each builds a fresh AES/ECB/PKCS5Padding cipher from the bytes
 * of a fixed string. encrypt turns UTF-8 text into one-line Base64, and decrypt undoes both steps.
 * No cipher is shared between calls.
 */
package com.privilin.lib.security.crypto;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/** 云游消息通道的报文加解密：AES，结果为 Base64 文本 */
public final class CryptoUtils {
	private static final String ALGORITHM = "AES";

	/**
	 * The 16 ASCII characters give a 16-byte key, which is AES-128.
	 */
	private static final byte[] KEY = "privilin-message".getBytes();

	private CryptoUtils() {
	}

	public static String encrypt(String text) throws UnsupportedEncodingException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, ALGORITHM));
		// NO_WRAP keeps the text on one line; decrypt's DEFAULT decoding accepts it with or
		// without breaks.
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decrypt(String text) throws UnsupportedEncodingException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, ALGORITHM));
		return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
	}
}
