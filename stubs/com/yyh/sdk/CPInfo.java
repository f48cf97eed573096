/* Stand-in for the app store's (YYH) SDK: the game's developer data given to YYHSDKAPI.init. */
package com.yyh.sdk;

public class CPInfo {
	public boolean needAccount;
	public int loginId;
	public String loginKey;
	public String appid;
	public String privateKey;
	public String publicKey;
	/** 0 = landscape, 1 = portrait. */
	public int orientation;
}
