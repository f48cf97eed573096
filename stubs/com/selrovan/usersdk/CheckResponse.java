/* Stand-in for the app store's (YYH) user SDK: a parsed check answer (code "0" = passed). */
package com.selrovan.usersdk;

public class CheckResponse {
	public String code;
	public String message;
}
