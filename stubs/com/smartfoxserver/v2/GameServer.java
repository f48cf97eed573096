/*
 * Stand-in for the game's SmartFoxServer 2X server and its room extension (a game's server is not
 * rebuilt). It listens on this machine only (loopback), speaks the stand-in client's protocol (one
 * JSON message a line, see sfs2x.client.SmartFox) and holds one zone. A user logs in to that zone
 * (any other zone is refused), joins a room by name, and each extension request in that room is
 * answered with its own fields, under the command named by its "cmd" field (else the request's
 * command). push() sends a command to every user in a room; close() ends every connection.
 */
package com.smartfoxserver.v2;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.smartfoxserver.v2.entities.data.SFSObject;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServer implements Closeable {
	private final String zone;
	private final ServerSocket server;
	private final List<User> users = new CopyOnWriteArrayList<User>();
	private int logins;
	private final Thread accept;

	/** Listens on the loopback address, on port (0: any free port). */
	public GameServer(String zone, int port) throws IOException {
		this.zone = zone;
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		accept = new Thread("sfs2x-server") {
			@Override
			public void run() {
				try {
					while (true) {
						new User(server.accept()).start();
					}
				} catch (IOException e) {
					// closed
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void push(String cmd, SFSObject params) throws IOException, JSONException {
		JSONObject msg = message("ext", "cmd", cmd, "params", new JSONObject(params.toJson()));
		for (User user : users) {
			if (user.room != null) {
				user.send(msg);
			}
		}
	}

	/** The room each logged-in user has joined (null before joining), in the order they came. */
	public List<String> getRooms() {
		List<String> rooms = new ArrayList<String>();
		for (User user : users) {
			if (user.name != null) {
				rooms.add(user.room);
			}
		}
		return rooms;
	}

	@Override
	public void close() throws IOException {
		server.close();
		// the port stops listening only once the accept thread has left accept()
		try {
			accept.join();
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		for (User user : users) {
			user.socket.close();
		}
	}

	private static JSONObject message(String type, Object... pairs) throws IOException {
		try {
			JSONObject msg = new JSONObject().put("t", type);
			for (int i = 0; i < pairs.length; i += 2) {
				msg.put((String) pairs[i], pairs[i + 1]);
			}
			return msg;
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private class User extends Thread {
		final Socket socket;
		private final Writer out;
		volatile String name;
		volatile String room;

		User(Socket socket) throws IOException {
			super("sfs2x-user");
			setDaemon(true);
			this.socket = socket;
			out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
			users.add(this);
		}

		synchronized void send(JSONObject msg) throws IOException {
			out.write(msg + "\n");
			out.flush();
		}

		@Override
		public void run() {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				for (String line; (line = in.readLine()) != null;) {
					handle(new JSONObject(line));
				}
			} catch (IOException e) {
				// the connection has ended
			} catch (JSONException e) {
				// a message that is not JSON ends the connection
			} finally {
				users.remove(this);
				try {
					socket.close();
				} catch (IOException e) {
					// already closed
				}
			}
		}

		private void handle(JSONObject msg) throws IOException, JSONException {
			String type = msg.getString("t");
			if ("login".equals(type)) {
				if (!zone.equals(msg.optString("zone"))) {
					send(message("loginError", "error", "zone " + msg.optString("zone") + " does not exist"));
					return;
				}
				synchronized (GameServer.this) {
					name = msg.optString("user").length() > 0 ? msg.optString("user") : "Guest#" + (++logins);
				}
				send(message("login", "user", name, "zone", zone));
			} else if (name == null) {
				send(message("joinError", "error", "not logged in"));
			} else if ("join".equals(type)) {
				room = msg.getString("room");
				send(message("join", "room", room));
			} else if ("ext".equals(type) && room != null) {
				JSONObject params = msg.optJSONObject("params");
				String cmd = params != null && params.has("cmd") ? params.getString("cmd") : msg.getString("cmd");
				send(message("ext", "cmd", cmd, "params", params == null ? new JSONObject() : params));
			}
		}
	}
}
