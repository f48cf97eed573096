/*
 * Decrypts Base64 text with Triple DES. decrypt turns the string into bytes, runs them through the
 * shared Base64 stream decoder, builds a DESede key from the key string and decrypts in ECB mode
 * with PKCS5 padding. The plain bytes are read as UTF-8. Any failure is printed and yields null.
 */
package com.privilin.loginplugin.algorithm;

import com.privilin.loginplugin.algorithm.base64.Base64Encoder;
import com.privilin.loginplugin.algorithm.base64.Base64StreamDecoder;
import com.privilin.loginplugin.algorithm.base64.DefaultBase64Decoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Triple DES (DESede) algorithm.
 * Retrieve the original text by the encrypted text.
 */
public final class DesDecryptor {
    private static DefaultBase64Decoder base64Decoder = new DefaultBase64Decoder();

    static {
        new Base64Encoder();
    }

    public static String decrypt(String key, String str) {
        String result = null;
        try {
            Base64StreamDecoder base64StreamDecoder = base64Decoder;
            byte[] encoded = new byte[str.length()];
            // This deprecated overload keeps only the low byte of each char, which is enough
            // because Base64 text is ASCII.
            str.getBytes(0, str.length(), encoded, 0);
            ByteArrayInputStream bais = new ByteArrayInputStream(encoded);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            base64StreamDecoder.decodeStream(bais, baos);
            byte[] decode = baos.toByteArray();
            // The bytes come from the platform default charset; DESedeKeySpec needs at least 24 of
            // them and uses the first 24, and a shorter key throws so decrypt returns null.
            byte[] key_binary = key.getBytes();
            DESedeKeySpec keySpec = new DESedeKeySpec(key_binary);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("desede");
            SecretKey secretKey = factory.generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey);
            byte[] finalByte = cipher.doFinal(decode);
            result = new String(finalByte, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
