package com.privilin.loginplugin.algorithm.base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decodes a Base64 stream written by Base64Encoder; line breaks and other characters outside
 * the alphabet are skipped, '=' ends the data.
 */
public abstract class Base64StreamDecoder {

    private static final String ALPHABET = new String(Base64Encoder.CHARS);

    public void decodeStream(InputStream in, OutputStream out) throws IOException {
        int bits = 0;
        int count = 0;
        int c;
        while ((c = in.read()) != -1 && c != '=') {
            int v = ALPHABET.indexOf(c);
            if (v < 0) {
                continue;
            }
            bits = (bits << 6) | v;
            count += 6;
            if (count >= 8) {
                count -= 8;
                out.write((bits >> count) & 0xff);
            }
        }
    }
}
