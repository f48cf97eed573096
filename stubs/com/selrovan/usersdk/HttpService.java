/* Stand-in for the app store's (YYH) user SDK and its server, which are not rebuilt: the accounts, tickets,
 * activities and private letters are kept in this process. A name is signed up by its first login;
 * after that only its password signs in. A quick account gets a name of the store's and no password
 * until it is reset (or first logged in with); a QQ or Weibo sign-in is the account its user id
 * names. The game's server asks issued() whether the store gave out a ticket. Answers reach the
 * caller's handler as message 1 with a HttpManager.QueuedRequest holding the JSON answer.
 */
package com.selrovan.usersdk;

import android.content.Context;
import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HttpService {
	/** The store's current activities (titles). */
	public static final List<String> activities = new ArrayList<String>();
	/** Private letters (titles) by account name. */
	public static final Map<String, List<String>> letters = new HashMap<String, List<String>>();

	private static HttpService sInstance;
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, String> tickets = new HashMap<String, String>();

	public static synchronized HttpService getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HttpService();
		}
		return sInstance;
	}

	public synchronized void login(String username, String encodedPassword, Handler handler, int requestId) {
		if (passwords.get(username) == null) {
			setPassword(username, encodedPassword);
		}
		answer(handler, requestId, username, passwords.get(username).equals(encodedPassword));
	}

	/** A QQ or Weibo sign-in: the platform's user id names the account. */
	public synchronized void thirdLogin(String userId, Handler handler, int requestId) {
		if (!passwords.containsKey(userId)) {
			setPassword(userId, UUID.randomUUID().toString());
		}
		answer(handler, requestId, userId, true);
	}

	public synchronized void createQuickAccount(Handler handler, int requestId) {
		String username = "quick_" + UUID.randomUUID().toString().substring(0, 8);
		setPassword(username, null);
		answer(handler, requestId, username, true);
	}

	public synchronized void resetPassword(String username, String encodedPassword, Handler handler, int requestId) {
		boolean known = passwords.containsKey(username);
		if (known) {
			setPassword(username, encodedPassword);
		}
		answer(handler, requestId, username, known);
	}

	public synchronized boolean issued(String ticket) {
		return tickets.containsKey(ticket);
	}

	private void setPassword(String username, String encodedPassword) {
		if (ticketOf(username) == null) {
			tickets.put(UUID.randomUUID().toString(), username);
		}
		passwords.put(username, encodedPassword);
	}

	private void answer(Handler handler, int requestId, String username, boolean ok) {
		try {
			JSONObject answer = new JSONObject();
			if (!ok) {
				answer.put("status", 1).put("message", "wrong account name or password");
			} else {
				JSONObject account = new JSONObject().put("userName", username).put("ticket", ticketOf(username));
				answer.put("status", 0).put("message", "ok").put("account", account);
			}
			reply(handler, requestId, answer);
		} catch (Exception e) {
			handler.obtainMessage(0, e).sendToTarget();
		}
	}

	public void requestActivities(Handler handler, int requestId, String ticket) {
		list(handler, requestId, ticket, activities);
	}

	public void requestPrivateLetters(Handler handler, int requestId, String ticket) {
		String username = tickets.get(ticket);
		list(handler, requestId, ticket, username == null ? null : letters.get(username));
	}

	private synchronized void list(Handler handler, int requestId, String ticket, List<String> titles) {
		try {
			JSONObject answer = new JSONObject();
			if (!tickets.containsKey(ticket)) {
				answer.put("status", 1).put("message", "ticket not valid");
			} else {
				answer.put("status", 0).put("list", new JSONArray(titles == null ? new ArrayList<String>() : titles));
			}
			reply(handler, requestId, answer);
		} catch (Exception e) {
			handler.obtainMessage(0, e).sendToTarget();
		}
	}

	private String ticketOf(String username) {
		for (Map.Entry<String, String> ticket : tickets.entrySet()) {
			if (ticket.getValue().equals(username)) {
				return ticket.getKey();
			}
		}
		return null;
	}

	private static void reply(Handler handler, int requestId, JSONObject answer) {
		HttpManager.QueuedRequest request = new HttpManager.QueuedRequest();
		request.requestId = requestId;
		request.result = answer.toString();
		handler.obtainMessage(1, request).sendToTarget();
	}
}
