/*
 * Bridges a SmartFox server connection to Lua through one lazily created shared instance. connect
 * stores the settings and Lua callback handle, then opens the socket. A successful CONNECTION
 * event triggers loginZone, LOGIN then triggers joinRoom, and every EXTENSION_RESPONSE is
 * converted to JSON and handed to Lua on the GL thread. s_send turns a map into an SFSObject and
 * sends it as a "ClientCmd" extension request to the last joined room, so it only reaches a room
 * after the join sequence has finished.
 */
package cn.ss911.android;

import android.util.Log;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.util.HashMap;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LoginRequest;

public class SFSClient implements IEventListener {
    private final static String TAG = SFSClient.class.getSimpleName();
    private boolean debug = false;
    private String host = "203.0.113.10";
    private Integer port = 1993;
    private String zoneName = "sk";
    /**
     * Line number used both for the default room name, "line" + L, and in the login data; connect
     * sets it to -1000 when the caller gives none.
     */
    private Integer L = 1;
    private String roomName = "";

    private String UV = "Tmtl/NFq278=";
    private String clientIP = "203.0.113.10";
    private String device = "android1.4";

    private SmartFox sfsClient;
    private static SFSClient MyClient;
    /**
     * Lua function handle passed with every callLua; it is set by connect.
     */
    private Integer luaHandel;

    /**
     * Registers this object for five event types, all of which arrive in dispatch.
     */
    public SFSClient() {
        sfsClient = new SmartFox(false);

        // explicitly set blueBox off
        sfsClient.setUseBlueBox(false);

        // Set event handlers
        sfsClient.addEventListener(SFSEvent.CONNECTION, this);
        sfsClient.addEventListener(SFSEvent.CONNECTION_LOST, this);
        sfsClient.addEventListener(SFSEvent.LOGIN, this);
        sfsClient.addEventListener(SFSEvent.ROOM_JOIN, this);
        sfsClient.addEventListener(SFSEvent.EXTENSION_RESPONSE,this);
    }

    private static SFSClient getClient() {
        if (MyClient == null) {
            MyClient = new SFSClient();
        }
        return MyClient;
    }

    private void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    private void logE(String message) {
        Log.e(TAG, message);
    }

    /**
     * Every value in param is expected as a String and parsed here; a missing "port" makes
     * Integer.parseInt throw, while a missing "debug" parses as false.
     */
    public static void connect(int handel, HashMap param) {

        SFSClient client = SFSClient.getClient();
        if (client != null) {
            client.luaHandel = handel;
            client.debug = Boolean.parseBoolean((String) param.get("debug"));
            client.host = (String) param.get("host");
            client.port = Integer.parseInt((String) param.get("port"));
            client.zoneName = (String) param.get("zoneName");
            if (param.containsKey("L")) {
                client.L = Integer.parseInt((String) param.get("L"));
            } else {
                client.L = -1000;
            }
            client.UV = (String) param.get("UV");
            client.clientIP = (String) param.get("clientIP");
            client.device = (String) param.get("device");
            // roomName is set before connect() is issued. loginZone and joinRoom read it later,
            // when the connection and login events arrive.
            if (param.containsKey("roomName")) {
                client.roomName = (String) param.get("roomName");
            } else {
                // A null roomName changes both later steps: loginZone adds IP and L, and joinRoom
                // falls back to the "line" + L name.
                client.roomName = null;
            }
            client.sfsClient.setDebug(client.debug);
            client.sfsClient.connect(client.host, client.port);

        }
    }

    /**
     * Disconnects only an open connection, so calling it twice or before connect does nothing.
     */
    public static void s_disconnect() {
        SFSClient client = SFSClient.getClient();
        if (client.sfsClient.isConnected()) {
            client.sfsClient.disconnect();
        }
    }

    /**
     * Only Integer and String values are copied into the request; entries of any other type are
     * dropped. Keys are cast to String, and any exception is only logged.
     */
    public static void s_send(HashMap paramMap)  {
        try {
            Set keys = paramMap.keySet();
            SFSObject sfsObj = new SFSObject();
            for (Object key : keys) {
                Object value = paramMap.get(key);
                if (value instanceof Integer) {
                    sfsObj.putInt((String) key, (Integer) value);
                } else if (value instanceof String) {
                    sfsObj.putUtfString((String) key, (String) value);
                }
            }


            Log.d(TAG, "send:" + sfsObj.toString());
            SFSClient.getClient().send("ClientCmd", sfsObj);
        } catch (Exception ex) {
            Log.e(TAG,"",ex);
        }
    }

    /**
     * A null or empty roomName joins "line" + L, for example "line3" for L = 3 or "line-1000" when
     * no L was given.
     */
    public void joinRoom() {
        if (roomName == null || "".equals(roomName)) {
            sfsClient.send(new JoinRoomRequest("line" + L));
        } else {
            sfsClient.send(new JoinRoomRequest(roomName));
        }
    }

    /**
     * Logs in with empty user name and password, passing UV and device in the login data; IP and L
     * are added only when roomName is null, not when it is an empty string.
     */
    public void loginZone() {

        SFSObject data = new SFSObject();
        data.putUtfString("UV", UV);
        if (roomName == null) {
            data.putUtfString("IP", clientIP);
            data.putInt("L", this.L);
        }
        data.putUtfString("device", device);
        sfsClient.send(new LoginRequest("", "", zoneName, data));
    }

    /**
     * The request targets whatever room was joined last.
     */
    public void send(String cmd, SFSObject params) {
        sfsClient.send(new ExtensionRequest(cmd
                , params, sfsClient.getLastJoinedRoom()));
    }

    @Override
    public void dispatch(BaseEvent event) throws SFSException {
        log("Dispatching " + event.getType() + " (arguments=" + event.getArguments() + ")");

        if (event.getType().equalsIgnoreCase(SFSEvent.EXTENSION_RESPONSE)) {
            callLua(event.getArguments().get("cmd").toString(), (SFSObject) event.getArguments().get("params"));
        } else if (event.getType().equalsIgnoreCase(SFSEvent.CONNECTION)) {
            // The "success" argument is compared against Boolean true, so any other value is
            // handled as a failed connection.
            if (event.getArguments().get("success").equals(true)) {
                log("You are now connected to SFS2X");
                loginZone();
            } else {
                logE("Connection error: " + event.getArguments().get("error"));
                // Lua receives the error command with an empty "obj" object, because
                // sfsObjectToJson returns {} for null.
                callLua("onConnectError",null);
            }
        } else if (event.getType().equalsIgnoreCase(SFSEvent.CONNECTION_LOST)) {
            // Every argument of the lost-connection event is logged before Lua is told.
            for (String key:event.getArguments().keySet()){
                logE("onConnectionLost: " + key + ":" +event.getArguments().get(key)+" zone:"+this.sfsClient.getCurrentZone());
            }
            callLua("onConnectLost",null);
            log("You have been disconnected from SFS2X");
        } else if (event.getType().equalsIgnoreCase(SFSEvent.LOGIN)) {
            this.joinRoom();
        } else if (event.getType().equalsIgnoreCase(SFSEvent.ROOM_JOIN)) {
            log("You are now joined room ge");
        }
    }

    private void callLua(final String cmd,final SFSObject sfsObj) {
        // The Lua bridge is called from the GL thread; the payload is a JSON string of the form
        // {"cmd": cmd, "obj": converted params}.
        iKillerAndroid.iKA.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObj = sfsObjectToJson(sfsObj);
                    JSONObject mapConfig = new JSONObject();
                    mapConfig.put("cmd", cmd);
                    mapConfig.put("obj", jsonObj);
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaHandel, mapConfig.toString());
                }catch(JSONException e){
                    e.printStackTrace();
                    logE(e.getMessage());
                }
            }
        });
    }

    /**
     * Converts an SFSObject recursively into a JSONObject, returning an empty object for null
     * input. Integers, strings, arrays and nested objects are carried over; values of any other
     * type are left out.
     */
    private JSONObject sfsObjectToJson(SFSObject sfsObj) throws JSONException {
        JSONObject json = new JSONObject();
        if (sfsObj == null) {
            return json;
        }
        for (String n : sfsObj.getKeys()) {
            Object idType = sfsObj.getClass(n);
            if (idType instanceof Boolean) {
                json.put(n, sfsObj.getBool(n) == true ? 1 : 0);
            }
            if (idType instanceof Integer) {
                json.put(n, sfsObj.getInt(n));
            } else if (idType instanceof  String){
                json.put(n, sfsObj.getUtfString(n));
            }else if (idType instanceof SFSArray) {
                ISFSArray sfsArray = sfsObj.getSFSArray(n);
                JSONArray jsonArray = new JSONArray();
                // Inside arrays, booleans become 1 or 0 and nested SFSObjects are converted
                // recursively; other element types are skipped, so the JSON array can be shorter
                // than the source.
                for (int i = 0; i < sfsArray.size(); i++) {
                    Object obj = sfsArray.getElementAt(i);
                    if (obj instanceof Integer) {
                        jsonArray.put(sfsArray.getInt(i));
                    } else if (obj instanceof String) {
                        jsonArray.put(sfsArray.getUtfString(i));
                    } else if (obj instanceof Boolean) {
                        jsonArray.put(sfsArray.getBool(i) ? 1 : 0);
                    } else if (obj instanceof SFSObject) {
                        jsonArray.put(sfsObjectToJson((SFSObject) obj));
                    }
                }
                json.put(n, jsonArray);
            } else if (idType instanceof SFSObject) {
                json.put(n, sfsObjectToJson((SFSObject) sfsObj.getSFSObject(n)));
            }
        }
        return json;
    }
}
