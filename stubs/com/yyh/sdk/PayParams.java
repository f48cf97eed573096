/* Stand-in for the app store's (YYH) SDK: one payment's parameters, built in a chain. */
package com.yyh.sdk;

import android.content.Context;

import java.net.URLEncoder;

public class PayParams {
	private int waresid;
	private String waresname;
	private int price;
	private String cporderid;
	private String cpprivateinfo;
	private String notifyurl;

	public PayParams buildWaresid(int waresid) {
		this.waresid = waresid;
		return this;
	}

	public PayParams buildWaresName(String waresname) {
		this.waresname = waresname;
		return this;
	}

	public PayParams buildPrice(int price) {
		this.price = price;
		return this;
	}

	public PayParams buildCporderid(String cporderid) {
		this.cporderid = cporderid;
		return this;
	}

	public PayParams buildCpprivateinfo(String cpprivateinfo) {
		this.cpprivateinfo = cpprivateinfo;
		return this;
	}

	public PayParams buildNotifyurl(String notifyurl) {
		this.notifyurl = notifyurl;
		return this;
	}

	/** The payment as the store's form-encoded order string. */
	public String getPayString(Context context) {
		return "waresid=" + waresid + "&waresname=" + encode(waresname) + "&price=" + price
				+ "&cporderid=" + encode(cporderid) + "&cpprivateinfo=" + encode(cpprivateinfo)
				+ "&notifyurl=" + encode(notifyurl);
	}

	private static String encode(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
