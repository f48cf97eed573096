/*
 * Parses a server reply string into public fields: resultcode, error and result, plus
 * charge_back_activity and charge_back_card read from inside result. A non-object value under
 * result or under a charge-back key is wrapped in a new object under that same key, so these
 * fields are either null or a JSONObject. An absent key leaves its field null, or resultCode at 0.
 */
package com.privilin.loginplugin.protocols;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerResponse {
	public int resultCode;
	public String error;
	public JSONObject result;
	public JSONObject chargeBackActivity;
	public JSONObject chargeBackCard;
	private JSONObject rawJson;
	public ServerResponse(String paramString) throws JSONException {
		// Malformed JSON throws JSONException here, before any field is set.
		this.rawJson = new JSONObject(paramString);
		if (this.rawJson.has("resultcode")) {
			this.resultCode = this.rawJson.getInt("resultcode");
		}
		if (this.rawJson.has("error"))
			this.error = this.rawJson.getString("error");
		if (this.rawJson.has("result")) {
			// For example {"result":5} makes result {"result":5}, so callers can still call has()
			// on it.
			Object localObject1 = this.rawJson.get("result");
			if ((localObject1 instanceof JSONObject))
				this.result = this.rawJson.getJSONObject("result");
			else
				this.result = new JSONObject().put("result",
						this.rawJson.get("result"));
		}
		Object localObject2;
		// Charge-back fields are looked up only when result exists, and that includes a wrapped
		// scalar result.
		if (this.result != null && this.result.has("charge_back_activity")) {
			localObject2 = this.result.get("charge_back_activity");
			if ((localObject2 instanceof JSONObject))
				this.chargeBackActivity = this.result
						.getJSONObject("charge_back_activity");
			else
				this.chargeBackActivity = new JSONObject().put(
						"charge_back_activity",
						this.result.get("charge_back_activity"));
		}
		if (this.result != null && this.result.has("charge_back_card")) {
			localObject2 = this.result.get("charge_back_card");
			if ((localObject2 instanceof JSONObject))
				this.chargeBackCard = this.result
						.getJSONObject("charge_back_card");
			else
				this.chargeBackCard = new JSONObject().put("charge_back_card",
						this.result.get("charge_back_card"));
		}
	}
}
