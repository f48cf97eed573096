package com.privilin.loginplugin.algorithm.base64;

/**
 * The Base64 decoder DesDecryptor uses on every reply.
 */
public class DefaultBase64Decoder extends Base64StreamDecoder {
}
