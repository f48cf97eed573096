/*
 * Sends one form-encoded POST to the task's url in the background and turns the reply into a
 * TaskResult. Subclasses supply the headers, body pairs, a log tag and a parser. The final
 * doInBackground calls getParams, then getPostParams, and calls parseResponse only after a 200
 * reply has been read. Every path returns a TaskResult: a parsed one, a raw success fallback, an
 * HTTP failure or a network failure.
 */
package com.privilin.lib.net.task;

import android.content.Context;

import com.privilin.lib.Utils.Logger2;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.task.ssl.TrustAllManager;
import com.privilin.loginplugin.constants.ErrorCodes;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.json.JSONException;

public abstract class PostRequestTask extends BaseUrlTask {

	public PostRequestTask(String url, Context context) {
		super(url, context);
	}

	/**
	 * request headers
	 */
	protected abstract Map getParams();

	/**
	 * post body parameters
	 */
	protected abstract List getPostParams();

	/**
	 * Receives the task input and the response text after ZHEngyptor.encryptJson. Returning null
	 * makes doInBackground build a success result that holds the raw response, while a
	 * JSONException lands in the catch as a network failure.
	 */
	protected abstract TaskResult parseResponse(Object input, String responseData) throws JSONException;

	protected abstract String getTag();
	
    @Override
    protected final TaskResult doInBackground(Object input) {
		TaskResult r = null;
		try {
			Map headers = getParams();
			List postParams = getPostParams();

			String temp_url = url;
			URL url = new URL(temp_url);
			// Runs before openConnection so that this connection is created with the process-wide
			// SSL defaults set there; plain http skips it.
			if ("https".equals(url.getProtocol())) {
				TrustAllManager.installTrustAll();
			}

			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(10000);
			con.setConnectTimeout(10000);
			con.setRequestProperty("accept", "*/*");
			con.setRequestProperty("connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			con.setDoOutput(true);
			con.setUseCaches(false);
            con.setDoInput(true);
			con.setRequestMethod("POST");

			// addRequestProperty adds to, rather than replaces, any value already set above for
			// the same key.
			if (headers != null) {
				Set set = headers.keySet();
				Iterator it = set.iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					String value = (String) headers.get(key);
					con.addRequestProperty(key, value);
				}
			}

			// Names are sent as given and only values are URL-encoded as UTF-8. For example, pairs
			// a="x y" and b="1" build "a=x+y&b=1&", and the trailing ampersand is cut to give
			// "a=x+y&b=1". A null or empty list still sends an empty body.
			String body = "";
			if (postParams != null) {
				Iterator itr = postParams.iterator();
				while (itr.hasNext()) {
					NameValuePair nvp = (NameValuePair) itr.next();
					String value = URLEncoder.encode(nvp.getValue(), "utf-8");
					body += nvp.getName() + "=" + value + "&";
				}
				if (body != null && !body.equals("")) {
					body = body.substring(0, body.length() -1);
				}
			}

			con.setDoOutput(true);
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.write(body.getBytes("utf-8"));
			wr.close();

			// Only 200 counts as success; any other code, 204 included, goes to the failure branch
			// with the code appended to the message.
			int responseCode = con.getResponseCode();
			if (responseCode == 200) {
				InputStream in = con.getInputStream();
                BufferedReader bis = new BufferedReader(new InputStreamReader(in));
                String line = "";
                String responseData = "";
                while ((line = bis.readLine()) != null) {
                    // readLine strips line breaks, so a multi-line reply is joined into one
                    // string.
                    responseData += line;
                }
                in.close();
                bis.close();
				con.disconnect();

				String s = ZHEngyptor.encryptJson(responseData);
                Logger2.debug(getTag() + "" + s);

                r = parseResponse(input, s);
                if(r == null) {
                    r = new TaskResult();
                    r.success = true;
                    r.data = responseData;
                }
				if (r.message != null && !"".equals(r.message)) {
					Logger2.warn(getTag() + "" + r.message);
				}
            } else {
				r = new TaskResult();
				r.success = false;
				r.code = -108;
                r.message = Messages.msgServerError + responseCode;
				r.data = getInput();
			}
		} catch (Exception e) {
            // Any exception ends here, such as a bad URL, a 10-second timeout or a parser error; a
            // result that was already built is reused but overwritten as a failure.
            Logger2.error(getTag() + "" + e);
			if (r == null) r = new TaskResult();
			r.success = false;
			r.code = ErrorCodes.codeLoginFailed;
            r.message = Messages.msgCheckNetwork;
			r.data = getInput();
		}
		return r;
	}

}
