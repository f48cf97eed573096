/*
 * Numeric result codes shared by the login plugin; the short values widen to int where compared,
 * as when switchAccountCode is matched against the errorCode intent extra.
 */
package com.privilin.loginplugin.constants;

public final class ErrorCodes {

    //switch account
    public static short switchAccountCode = 1003;

    public static short codeSessionExpired = 104;
    public static short codeNetworkError = 105;
    public static short codeServerError = 106;
    public static short codeTimeout = 107;
    public static short codeInvalidToken = 108;
    public static short codeAccountLocked = 201;
    public static short codeLoginFailed = 110;

    public static int unknownCode = -9999;
    public static int codeSuccess = 202;
    public static int codeProcessing = 204;
}
