/*
 * encodeAtom turns one group of up to three bytes into four characters, writing '=' for each byte
 * missing from the last group.
 */
package com.privilin.loginplugin.algorithm.base64;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Standard Base64 (RFC 4648 alphabet, '=' padding); AbstractBase64Encoder drops the line breaks.
 */
public class Base64Encoder extends AbstractBase64Encoder {

    static final char[] CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    protected void encodeAtom(OutputStream outputstream, byte buffer[], int pos, int len) throws IOException {
        // & 0xff maps signed bytes to 0..255. For example, the single byte 77 gives indexes 19 and
        // 16, so it is written TQ==.
        int b0 = buffer[pos] & 0xff;
        int b1 = len > 1 ? buffer[pos + 1] & 0xff : 0;
        int b2 = len > 2 ? buffer[pos + 2] & 0xff : 0;
        outputstream.write(CHARS[b0 >> 2]);
        outputstream.write(CHARS[((b0 & 3) << 4) | (b1 >> 4)]);
        outputstream.write(len > 1 ? CHARS[((b1 & 15) << 2) | (b2 >> 6)] : '=');
        outputstream.write(len > 2 ? CHARS[b2 & 63] : '=');
    }
}
