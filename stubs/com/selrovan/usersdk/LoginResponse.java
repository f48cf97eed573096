/* Stand-in for the app store's (YYH) user SDK: a parsed login answer (status 0 = signed in). */
package com.selrovan.usersdk;

public class LoginResponse {
	public int status;
	public String message;
	public Account account;
}
