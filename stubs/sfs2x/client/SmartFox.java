/*
 * Stand-in for the SmartFoxServer 2X Java client's SmartFox (the client library is not served).
 * It talks to a server over TCP, one JSON message a line (the stand-in server is
 * com.smartfoxserver.v2.GameServer), and raises the SFSEvents of the real client on its reader
 * thread. Settings: the system properties "sfs2x.host" and "sfs2x.port" point connect() at
 * another server than the one given (default: the host and port given).
 */
package sfs2x.client;

import android.util.Log;

import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.entities.Room;
import sfs2x.client.requests.BaseRequest;

public class SmartFox {
	private static final String TAG = "SmartFox";
	private final Map<String, List<IEventListener>> listeners = new HashMap<String, List<IEventListener>>();
	private boolean debug;
	private volatile Socket socket;
	private Writer out;
	private volatile Room lastJoinedRoom;
	private volatile String currentZone;

	public SmartFox(boolean debug) {
		this.debug = debug;
	}

	/** Only the plain socket is used; there is no HTTP tunnel. */
	public void setUseBlueBox(boolean useBlueBox) {
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public synchronized void addEventListener(String type, IEventListener listener) {
		List<IEventListener> list = listeners.get(type);
		if (list == null) {
			list = new ArrayList<IEventListener>();
			listeners.put(type, list);
		}
		list.add(listener);
	}

	public void connect(final String host, final int port) {
		final String target = System.getProperty("sfs2x.host", host);
		final int targetPort = Integer.getInteger("sfs2x.port", port);
		Thread connection = new Thread("sfs2x-" + target + ":" + targetPort) {
			@Override
			public void run() {
				Socket s = new Socket();
				try {
					s.connect(new InetSocketAddress(target, targetPort), 5000);
					synchronized (SmartFox.this) {
						out = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
						socket = s;
					}
				} catch (IOException e) {
					Map<String, Object> args = new HashMap<String, Object>();
					args.put("success", false);
					args.put("error", String.valueOf(e.getMessage()));
					raise(SFSEvent.CONNECTION, args);
					return;
				}
				Map<String, Object> args = new HashMap<String, Object>();
				args.put("success", true);
				raise(SFSEvent.CONNECTION, args);
				read(s);
			}
		};
		connection.setDaemon(true);
		connection.start();
	}

	public boolean isConnected() {
		return socket != null;
	}

	public void disconnect() {
		Socket s;
		synchronized (this) {
			s = socket;
			socket = null;
		}
		try {
			if (s != null) {
				s.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "disconnect", e);
		}
	}

	public void send(BaseRequest request) {
		if (debug) {
			Log.d(TAG, "send " + request.getMessage());
		}
		try {
			synchronized (this) {
				if (socket == null) {
					Log.e(TAG, "not connected: " + request.getMessage());
					return;
				}
				out.write(request.getMessage() + "\n");
				out.flush();
			}
		} catch (IOException e) {
			Log.e(TAG, "send", e);
		}
	}

	public Room getLastJoinedRoom() {
		return lastJoinedRoom;
	}

	public String getCurrentZone() {
		return currentZone;
	}

	/** Reads the server's messages until the connection ends, raising one event for each. */
	private void read(Socket s) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
			for (String line; (line = in.readLine()) != null;) {
				receive(new JSONObject(line));
			}
		} catch (IOException e) {
			// the connection has ended
		} catch (JSONException e) {
			Log.e(TAG, "bad message", e);
		}
		// disconnect() clears socket before it closes it
		Map<String, Object> args = new HashMap<String, Object>();
		synchronized (this) {
			// The reason is only ever manual, when disconnect() cleared socket first, or unknown;
			// the real client also reports reasons such as idle, kick and ban, which this stub
			// never gives.
			args.put("reason", socket == s ? "unknown" : "manual");
			if (socket == s) {
				socket = null;
			}
		}
		try {
			s.close();
		} catch (IOException e) {
			Log.e(TAG, "close", e);
		}
		raise(SFSEvent.CONNECTION_LOST, args);
	}

	private void receive(JSONObject msg) {
		if (debug) {
			Log.d(TAG, "received " + msg);
		}
		String type = msg.optString("t");
		Map<String, Object> args = new HashMap<String, Object>();
		// Only these five server message types are handled, and any other is dropped without an
		// event, so this stub never raises the real client's other events, such as its user, room
		// variable or public message ones.
		if ("login".equals(type)) {
			currentZone = msg.optString("zone");
			args.put("user", msg.optString("user"));
			args.put("zone", currentZone);
			raise(SFSEvent.LOGIN, args);
		} else if ("join".equals(type)) {
			lastJoinedRoom = new Room(msg.optString("room"));
			args.put("room", lastJoinedRoom);
			raise(SFSEvent.ROOM_JOIN, args);
		} else if ("ext".equals(type)) {
			args.put("cmd", msg.optString("cmd"));
			JSONObject params = msg.optJSONObject("params");
			args.put("params", SFSObject.newFromJsonData(params == null ? "{}" : params.toString()));
			raise(SFSEvent.EXTENSION_RESPONSE, args);
		} else if ("loginError".equals(type) || "joinError".equals(type)) {
			args.put("errorMessage", msg.optString("error"));
			raise("loginError".equals(type) ? SFSEvent.LOGIN_ERROR : SFSEvent.ROOM_JOIN_ERROR, args);
		}
	}

	private void raise(String type, Map<String, Object> args) {
		List<IEventListener> list;
		synchronized (this) {
			list = listeners.get(type) == null ? new ArrayList<IEventListener>()
					: new ArrayList<IEventListener>(listeners.get(type));
		}
		for (IEventListener listener : list) {
			try {
				listener.dispatch(new SFSEvent(type, args));
			} catch (Exception e) {
				Log.e(TAG, "listener of " + type, e);
			}
		}
	}
}
