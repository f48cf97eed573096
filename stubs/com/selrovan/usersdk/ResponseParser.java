/* Stand-in for the app store's (YYH) user SDK: reads the store server's JSON answers. */
package com.selrovan.usersdk;

import org.json.JSONObject;

public class ResponseParser {
	/** {"status","message","account":{"userName","ticket"}}; null when it is not such JSON. */
	public static LoginResponse parseLogin(String result) {
		try {
			JSONObject json = new JSONObject(result);
			LoginResponse response = new LoginResponse();
			response.status = json.getInt("status");
			response.message = json.optString("message");
			JSONObject account = json.optJSONObject("account");
			if (account != null) {
				response.account = new Account();
				response.account.userName = account.optString("userName");
				response.account.ticket = account.optString("ticket");
			}
			return response;
		} catch (Exception e) {
			return null;
		}
	}

	/** {"code","message"}; null when it is not such JSON. */
	public static CheckResponse parseCheck(String result) {
		try {
			JSONObject json = new JSONObject(result);
			CheckResponse response = new CheckResponse();
			response.code = json.getString("code");
			response.message = json.optString("message");
			return response;
		} catch (Exception e) {
			return null;
		}
	}

	public static void recordLoginWay(Account account, String way) {
		account.loginWay = way;
		PrefUtil.putString(account.userName + "yyh_login_way", way);
	}
}
