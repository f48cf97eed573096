/* Stand-in for the app store's (YYH) user SDK: a signed-in store account. */
package com.selrovan.usersdk;

public class Account {
	public String userName;
	public String ticket;
	public String loginWay;
}
