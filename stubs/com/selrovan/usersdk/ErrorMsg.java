/* Stand-in for the app store's (YYH) user SDK: an error the store reports. */
package com.selrovan.usersdk;

public class ErrorMsg {
	public int code;
	public String message;

	@Override
	public String toString() {
		return "code=" + code + ",message=" + message;
	}
}
