/*
 * Base64-encodes a byte array into one string. encode feeds the bytes to encodeStream, which reads
 * 57-byte chunks and hands each 3-byte group, or the shorter tail, to the subclass's encodeAtom. A
 * line break is printed after every full chunk, and encode then strips the line breaks out.
 */
package com.privilin.loginplugin.algorithm.base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public abstract class AbstractBase64Encoder {

    private PrintStream out;

    protected abstract void encodeAtom(OutputStream outputstream, byte buffer[], int pos, int len) throws IOException;

    /**
     * Fills the buffer one byte at a time and returns how many bytes arrived before end of stream,
     * so a result below buffer.length means the input is used up.
     */
    private static int readFully(InputStream inputstream, byte buffer[]) throws IOException {
        for (int i = 0; i < buffer.length; i++) {
            int j = inputstream.read();
            if (j == -1) {
                return i;
            }
            buffer[i] = (byte) j;
        }

        return buffer.length;
    }

    // Encodes in chunks of 57 bytes, one output line per chunk
    private void encodeStream(InputStream inputstream, OutputStream outputstream) throws IOException {
        byte buffer[] = new byte[57];
        out = new PrintStream(outputstream);
        do {
            int i = readFully(inputstream, buffer);
            if (i == 0)
                break;
            for (int j = 0; j < i; j += 3)
                if (j + 3 <= i)
                    encodeAtom(outputstream, buffer, j, 3);
                else
                    encodeAtom(outputstream, buffer, j, i - j);

            // A short chunk is the last one: 60 input bytes give 19 atoms and a newline, then one
            // atom and a stop, while exactly 57 bytes give a newline and then a read of 0 that
            // ends the loop.
            if (i < 57)
                break;
            out.println();
        } while (true);
    }

    public final String encode(byte[] bytes){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        try {
            encodeStream(bais, baos);
            String retStr = baos.toString("8859_1").replace("\n", "");
            return retStr;
        } catch (Exception e) {
            throw new Error("CharacterEncoder.encode internal error");
        }
    }
}
