package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the login and pay SDK's sign-in and billing server (com.privilin, ApiUrls.acUrl).
 * A plain HTTP server on loopback that takes the SDK's form POST to ac.php, decrypts each value
 * with the device key the SDK derives from the Wi-Fi MAC (property sdkserver.mac, default the
 * fixed Android value), dispatches on "a" and answers with the 3DES+Base64 envelope
 * {"resultcode","error","result"}. Accounts, tokens, balances, vouchers, props, messages and orders are
 * kept in memory; every reply is computed from the request and that state. The KX header and
 * the signature field are not checked. Orders stay unpaid until markPaid or paysNewOrders (tests only).
 * init_sdk knows one app id (HMKey 10001) and offers the update in latestVersion (tests only).
 * Voucher offers, recharge-back activities, the app's push messages and the WeChat-login switch
 * start empty or off; tests and runs add them (offerVoucher, holdActivity, holdMessage, weixinLogin).
 * start() binds a free port and points the SDK at it through the system property
 * privilin.baseUrl, which ApiUrls reads when it loads.
 */
public final class SdkServer {

    public static final String BASE_URL_PROPERTY = "privilin.baseUrl";

    static final int OK = 1000, FAILED = 1001, SESSION_EXPIRED = 1003, VOUCHER_EXPIRED = 1004,
            NOT_SIGNED = 1010;

    private static SdkServer instance;

    private final HttpServer http;
    private final String deviceKey;
    private int nextId = 10001;

    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final Map<String, Account> tokens = new HashMap<String, Account>();
    final Map<String, Account> guests = new HashMap<String, Account>();
    final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    final Map<String, String> codes = new HashMap<String, String>();
    final Map<String, String> phoneKeys = new HashMap<String, String>();
    final Map<String, String[]> voucherOffers = new LinkedHashMap<String, String[]>();
    public final List<Map<String, String>> events = new ArrayList<Map<String, String>>();
    /** Tests only: new orders are paid as they are placed, as a pay channel that accepts at once. */
    public volatile boolean paysNewOrders;
    /** Tests only: the newest client version and the oldest one still allowed (null: none). */
    public volatile String latestVersion, oldestVersion;
    /** Tests only: every request gets HTTP 503, as while the server is down. */
    public volatile boolean unavailable;
    /** Whether init_sdk tells the login screen to show its WeChat button (show_wx_btn). */
    public volatile boolean weixinLogin;
    /** Recharge-back activities by app id: {title, amounts ("10|50|100"), percent given back}. */
    public final Map<String, String[]> activities = new ConcurrentHashMap<String, String[]>();
    /** Push messages for the app, sent to the player by init_sdk's message_infos. */
    public final List<JSONObject> appMessages = new CopyOnWriteArrayList<JSONObject>();
    /** The one game the server knows: the HMKey meta-data of the manifest. */
    static final String APP_ID = "10001";

    static final class Account {
        String name, password, uid, nickname, mobile = "", aliNoPwdAuth = "0";
        double money;
        int secureLevel;
        final List<JSONObject> vouchers = new ArrayList<JSONObject>();
        final List<JSONObject> props = new ArrayList<JSONObject>();
        final List<JSONObject> messages = new ArrayList<JSONObject>();
        final List<String> readMessages = new ArrayList<String>();
    }

    static final class Order {
        String id, uid, kind, payType, subject, body, cpOrderId;
        double money, due;
        long time, rewards;
        boolean paid;
    }

    static final class Failure extends Exception {
        final int code;
        final Object result;

        Failure(int code, String message, Object result) {
            super(message);
            this.code = code;
            this.result = result;
        }
    }

    /** Starts the server once per class loader and points privilin.baseUrl at it. */
    public static synchronized SdkServer start() throws Exception {
        if (instance == null) {
            instance = new SdkServer(System.getProperty("sdkserver.mac", "02:00:00:00:00:00"));
            System.setProperty(BASE_URL_PROPERTY, instance.baseUrl());
        }
        return instance;
    }

    SdkServer(String mac) throws Exception {
        deviceKey = md5(mac).substring(0, 16) + "NorthwindAndroid";
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(loopback, portOf(System.getProperty(BASE_URL_PROPERTY))), 0);
        } catch (BindException e) {
            server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        }
        http = server;
        // Only the path /ac.php is served, so the other links this server hands out
        // (alipay_sign.php, wap_pay.php, download.php) get the JDK server's 404 here, where the
        // real service serves working pages.
        http.createContext("/ac.php", this::handle);
        http.start();
    }

    private static int portOf(String url) {
        try {
            URI uri = URI.create(url);
            return InetAddress.getByName(uri.getHost()).isLoopbackAddress() ? Math.max(uri.getPort(), 0) : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Marks an order paid, as the payment channel's notice would; recharges credit the balance and the held activity's bonus. */
    public synchronized void markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order != null && !order.paid) {
            order.paid = true;
            if ("recharge".equals(order.kind)) {
                order.rewards = bonus(activities.get(APP_ID), order.money);
                account(order.uid).money += order.money + order.rewards;
            }
        }
    }

    /** The verification code last sent to a phone or e-mail address (what the user would read). */
    public synchronized String sentCode(String phoneOrEmail) {
        return codes.get(phoneOrEmail);
    }

    /** Offers a voucher players can claim by its id (get_voucher); type 1 turns into coins, 2 pays a purchase. */
    public synchronized void offerVoucher(String id, String title, String type, String amount) {
        voucherOffers.put(id, new String[] {title, type, amount});
    }

    /** Runs a recharge-back activity for the app: each amount recharged brings percent of it back. */
    public void holdActivity(String appId, String title, String amounts, int percent) {
        activities.put(appId, new String[] {title, amounts, String.valueOf(percent)});
    }

    /** Holds an image-and-text message for the app, as a push the player sees after init. */
    public synchronized void holdMessage(String title, String content, String pictureUrl) throws Exception {
        appMessages.add(new JSONObject().put("id", nextId++).put("type", 0).put("push_time", System.currentTimeMillis() / 1000)
                .put("image_and_text_message", new JSONObject().put("id", String.valueOf(nextId++)).put("title", title)
                        .put("content", content).put("display_type", 1).put("vertical_picture_url", pictureUrl)
                        .put("horizontal_picture_url", pictureUrl).put("click_type", "0")));
    }

    /** Marks the account signed for Alipay password-free payment, as Alipay's notice would. */
    public synchronized void markAlipaySigned(String loginName) {
        accounts.get(loginName).aliNoPwdAuth = "1";
    }

    public synchronized double balance(String loginName) {
        return accounts.get(loginName).money;
    }

    private Account account(String uid) {
        for (Account a : accounts.values()) {
            if (a.uid.equals(uid)) {
                return a;
            }
        }
        return null;
    }

    // ---- transport ----

    private void handle(HttpExchange exchange) {
        String reply;
        try {
            if (unavailable) {
                exchange.sendResponseHeaders(503, -1);
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            Map<String, String> form = new HashMap<String, String>();
            for (String pair : body.toString("UTF-8").split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    String name = pair.substring(0, eq);
                    form.put(name, "a".equals(name) ? value : decrypt(value));
                }
            }
            JSONObject envelope = new JSONObject();
            try {
                Object result;
                synchronized (this) {
                    result = dispatch(form.get("a"), new Request(form));
                }
                envelope.put("resultcode", OK).put("error", "").put("result", result);
            } catch (Failure f) {
                envelope.put("resultcode", f.code).put("error", f.getMessage())
                        .put("result", f.result == null ? new JSONObject() : f.result);
            }
            reply = encrypt(envelope.toString());
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
                // connection gone
            }
        } finally {
            exchange.close();
        }
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("desede")
                .generateSecret(new DESedeKeySpec(deviceKey.getBytes(StandardCharsets.UTF_8))));
        return cipher;
    }

    String encrypt(String plain) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    String decrypt(String value) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(value)), StandardCharsets.UTF_8);
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    /** The decrypted form of one request. */
    final class Request {
        final Map<String, String> form;

        Request(Map<String, String> form) {
            this.form = form;
        }

        String p(String name) {
            String v = form.get(name);
            return v == null ? "" : v;
        }

        /** A value the SDK Base64-encodes before encrypting (addEncodedParam). */
        String e(String name) {
            String v = form.get(name);
            return v == null ? "" : new String(Base64.getMimeDecoder().decode(v), StandardCharsets.UTF_8);
        }

        /** The account of the token the request carries, else 1003. */
        Account user(String... tokenFields) throws Exception {
            for (String field : tokenFields) {
                Account a = tokens.get(p(field));
                if (a != null) {
                    return a;
                }
            }
            throw new Failure(SESSION_EXPIRED, "登录已失效", null);
        }

        Account user() throws Exception {
            return user("token", "tk", "zc", "tcp", "tqa", "ad", "fj", "ab");
        }
    }

    static Failure fail(String message) {
        return new Failure(FAILED, message, "0");
    }

    // ---- actions ----

    private Object dispatch(String action, Request r) throws Exception {
        if (action == null) {
            throw fail("缺少 a");
        }
        switch (action) {
            case "init_sdk":
                return init(r);
            case "register":
                return register(r.e("cs2"), r.e("kxk"));
            case "loginin":
                return login(r.e("e2"), r.e("3h"), r.e("tt"));
            case "check_yun_token": {
                Account a = tokens.get(r.e("tt"));
                if (a == null) {
                    throw new Failure(SESSION_EXPIRED, "登录已失效", null);
                }
                return new JSONObject().put("login_name", a.name).put("token", newToken(a));
            }
            case "guest_loginin":
                return guestLogin(r.p("ixq"));
            case "third_fast_login":
                return weixinLogin(r.e("auth_result"));
            case "phone_reg_new": {
                String key = "mk" + (nextId++);
                phoneKeys.put(key, r.p("dx"));
                return new JSONObject().put("mkey", key);
            }
            case "phone_reg_get":
                return phoneRegister(r.p("px"));
            case "check_token": {
                Account a = tokens.get(r.p("ad"));
                return new JSONObject().put("status", a != null && a.uid.equals(r.e("dc")) ? "1" : "0");
            }
            case "loginout":
                r.user();
                tokens.remove(r.p("tcp"));
                return new JSONObject();
            case "editpwd":
                return editPassword(r);
            case "send_code":
                return sendCode(r);
            case "safe_up":
                return bind(r);
            case "lost_pass":
                return lostPassword(r);
            case "get_user_info":
            case "money":
                return userInfo(r.user());
            case "dot_remind":
                return new JSONObject().put("props_num", r.user().props.size());
            case "getprops":
                return props(r.user(), Integer.parseInt(r.p("pn")), Integer.parseInt(r.p("lt")));
            case "get_vouchers":
                return vouchers(r.user(), r.p("vot"));
            case "get_voucher_total_num":
                return new JSONObject().put("voucher_total_num",
                        vouchers(r.user(), r.p("vot")).getJSONArray("voucher_list").length());
            case "get_voucher":
                return takeVoucher(r.user(), r.p("vi"));
            case "use_recharge_voucher":
                return useRechargeVoucher(r.user(), r.p("vi"));
            case "get_message_list":
                return messages(r.user());
            case "update_message_status":
                for (JSONObject m : appMessages) {
                    // the app's push, read before anyone logs in
                    if (tokens.get(r.p("token")) == null && m.getJSONObject("image_and_text_message").getString("id").equals(r.p("mn"))) {
                        return new JSONObject();
                    }
                }
                return readMessage(r.user(), r.p("mn"));
            case "alipay_sign": {
                Account a = r.user();
                // The signing link points back at this server, so no Alipay agreement page opens;
                // the account counts as signed only after markAlipaySigned.
                return new JSONObject().put("url", baseUrl() + "alipay_sign.php?uid=" + a.uid);
            }
            case "get_alipay_sign_status": {
                Account a = r.user();
                JSONObject status = new JSONObject().put("status", a.aliNoPwdAuth);
                return "1".equals(a.aliNoPwdAuth) ? status.put("title", "免密支付").put("msg", "已开通支付宝免密支付") : status;
            }
            case "data_analysis":
            case "action_analysis": {
                Map<String, String> event = new HashMap<String, String>(r.form);
                event.put("un", r.e("un"));
                events.add(event);
                return new JSONObject();
            }
            case "dorder":
                return directOrder(r);
            case "alipay_sign_order":
                return alipaySignOrder(r);
            case "xorder_consume":
                return consume(r);
            case "gtdorder":
                return orderStatus(r.user(), r.p("mn"));
            case "gtorder":
                return orderStatus(null, r.p("ef"));
            case "corder":
                return recharge(r);
            case "order_verify":
                return verify(r);
            case "get_preferential_activity":
            case "getactivity":
                r.user();
                return activity(activities.get(r.p("ad")));
            case "get_back_money": {
                // the bonus of each amount the client lists (ncm)
                r.user();
                String[] act = activities.get(r.p("hba"));
                StringBuilder backs = new StringBuilder();
                for (String each : act == null ? new String[0] : r.p("ncm").split("\\|")) {
                    backs.append(backs.length() > 0 ? "|" : "").append(bonus(act, amount(each)));
                }
                return new JSONObject().put("back_moneys", backs);
            }
            case "custom_calculate":
                // csd, where it differs from get_back_money, is the amount the player entered
                r.user();
                return new JSONObject().put("back_money", "送" + bonus(activities.get(r.p("hba")), amount(r.p("csd"))) + "元");
            case "czlog":
                return records(r.user(), true);
            case "xflog": {
                Account a = accounts.get(r.p("ct"));
                if (a == null || !a.uid.equals(r.p("cd"))) {
                    throw new Failure(SESSION_EXPIRED, "登录已失效", null);
                }
                return records(a, false);
            }
            default:
                throw fail("未知操作 " + action);
        }
    }

    private JSONObject init(Request r) throws Exception {
        if (!APP_ID.equals(r.p("lk"))) {
            throw fail("应用不存在");
        }
        // the client compares latestVersion with its own; below oldestVersion the update is forced
        String version = r.p("vr");
        // The download link leads to no page on this server, so a client that follows it for an
        // update gets a 404 instead of a package.
        JSONObject info = new JSONObject().put("app_webview_url", baseUrl() + "download.php?from=" + version);
        if (latestVersion != null) {
            info.put("version", latestVersion);
        }
        JSONArray payTypes = new JSONArray();
        String[][] types = {{"1", "支付宝"}, {"3", "银联"}, {"4", "充值卡"}, {"5", "微信"}, {"10", "微信"}, {"11", "支付宝免密"}, {"6", "MO9"}, {"7", "银行卡快捷"}};
        for (String[] t : types) {
            // password-free Alipay is no row of its own ("3": hidden); PayUtils.pay takes it for signed players
            payTypes.put(new JSONObject().put("id", t[0]).put("name", t[1]).put("desc", t[1]).put("limit", 500)
                    .put("display", "11".equals(t[0]) ? "3" : "0"));
        }
        return new JSONObject().put("forced_up", older(version, oldestVersion) ? "1" : "0")
                .put("info", info.has("version") || "true".equals(r.p("st")) ? info : "").put("phone", "4000000000")
                .put("pay_custom_service", "4000000001").put("sphone", "10690000").put("show_g_btn", 1)
                .put("show_wx_btn", weixinLogin ? 1 : 0).put("is_support_haimabi", 1).put("pay_types", payTypes)
                .put("message_infos", new JSONArray(appMessages));
    }

    /** Whether version a is below b, compared number by number; never below a null b. */
    static boolean older(String a, String b) {
        if (b == null) {
            return false;
        }
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q;
            }
        }
        return false;
    }

    private Account newAccount(String name, String password) throws Exception {
        Account a = new Account();
        a.uid = String.valueOf(nextId++);
        a.name = name;
        a.password = password;
        a.nickname = name;
        a.messages.add(new JSONObject().put("id", nextId++).put("type", 0).put("push_time", System.currentTimeMillis() / 1000)
                .put("image_and_text_message", new JSONObject().put("id", String.valueOf(nextId++)).put("title", "欢迎")
                        .put("content", "欢迎 " + name).put("display_type", "1").put("click_type", "0")));
        accounts.put(name, a);
        return a;
    }

    private String newToken(Account a) throws Exception {
        String token = "t" + Long.toHexString(Double.doubleToLongBits(Math.random())) + a.uid;
        tokens.put(token, a);
        return token;
    }

    private JSONObject session(Account a) throws Exception {
        int unread = a.messages.size() - a.readMessages.size();
        return new JSONObject().put("token", newToken(a)).put("loginname", a.name).put("mid", a.uid)
                .put("nickname", a.nickname).put("money", a.money).put("levelid", a.secureLevel)
                .put("is_bind_mobile", a.mobile.length() > 0 ? 1 : 0).put("mobile", a.mobile)
                .put("vtoken", md5(a.uid + a.name)).put("viplevel", "0").put("upneedmoney", "100")
                .put("levelneedmoney", "100").put("is_support_haimabi", 1).put("unread_message_num", unread)
                .put("ali_no_pwd_auth", a.aliNoPwdAuth).put("message_infos", new JSONArray(a.messages))
                .putOpt("ali_no_pwd_auth_message", "0".equals(a.aliNoPwdAuth) ? new JSONObject().put("title", "支付宝免密支付")
                        .put("content", "开通后，小额支付无需输入支付宝密码") : null);
    }

    private JSONObject register(String name, String password) throws Exception {
        if (name.length() == 0 || password.length() == 0) {
            throw fail("用户名和密码不能为空");
        }
        if (accounts.containsKey(name)) {
            throw fail("用户名已存在");
        }
        return session(newAccount(name, password));
    }

    private JSONObject login(String name, String password, String token) throws Exception {
        Account a = accounts.get(name);
        if (a == null) {
            throw fail("用户不存在");
        }
        if (password.length() > 0 ? !a.password.equals(password) : tokens.get(token) != a) {
            throw fail("用户名或密码错误");
        }
        return session(a);
    }

    private JSONObject guestLogin(String device) throws Exception {
        Account a = guests.get(device);
        if (a == null) {
            a = newAccount("guest" + nextId, "");
            guests.put(device, a);
        }
        return session(a);
    }

    private JSONObject weixinLogin(String authResult) throws Exception {
        if (authResult.length() == 0) {
            throw fail("授权失败");
        }
        String name = "wx" + md5(authResult).substring(0, 10).toLowerCase();
        Account a = accounts.get(name);
        return session(a == null ? newAccount(name, "") : a).put("real_loginname", name);
    }

    private JSONObject phoneRegister(String key) throws Exception {
        if (phoneKeys.remove(key) == null) {
            throw fail("手机号一键注册失败");
        }
        Account a = newAccount("p" + nextId, "");
        return session(a);
    }

    private JSONObject editPassword(Request r) throws Exception {
        Account a = r.user();
        // x2 is the account's name or, from the account centre, its user id
        if (!(a.name.equals(r.e("x2")) || a.uid.equals(r.e("x2"))) || !a.password.equals(r.e("uh"))) {
            throw fail("原密码错误");
        }
        a.password = r.e("we");
        return new JSONObject();
    }

    private JSONObject sendCode(Request r) throws Exception {
        // The code is only kept in codes for sentCode to read; no SMS or e-mail goes out to the
        // number or address in vo, as a real sign-in service would send.
        String code = String.valueOf(100000 + (int) (Math.random() * 900000));
        codes.put(r.p("vo"), code);
        return new JSONObject();
    }

    private void checkCode(String to, String code, String password, String password2) throws Exception {
        if (code.length() == 0 || !code.equals(codes.get(to))) {
            throw fail("验证码错误");
        }
        if (!password.equals(password2)) {
            throw fail("两次密码不一致");
        }
        codes.remove(to);
    }

    private JSONObject bind(Request r) throws Exception {
        Account a = r.user();
        checkCode(r.p("qq"), r.p("ee"), r.p("sf"), r.p("ctg"));
        a.mobile = r.p("qq");
        if (r.p("sf").length() > 0) {
            a.password = r.p("sf");
        }
        a.secureLevel = 1;
        return new JSONObject().put("levelid", a.secureLevel).put("show_g_btn", 1);
    }

    private JSONObject lostPassword(Request r) throws Exception {
        String to = r.p("vo");
        Account a = accounts.get(to);
        for (Account each : accounts.values()) {
            if (to.equals(each.mobile)) {
                a = each;
            }
        }
        if (a == null) {
            throw fail("用户不存在");
        }
        checkCode(to, r.p("dd"), r.p("ss"), r.p("cc"));
        a.password = r.p("ss");
        return new JSONObject();
    }

    private JSONObject userInfo(Account a) throws Exception {
        JSONObject info = session(a);
        info.put("money", String.valueOf(a.money));
        info.remove("token");
        return info;
    }

    private JSONObject vouchers(Account a, String type) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject v : a.vouchers) {
            if (type.length() == 0 || "0".equals(type) || type.equals(v.getString("type"))) {
                list.put(v);
            }
        }
        return new JSONObject().put("total_page_num", "1").put("voucher_num", String.valueOf(list.length()))
                .put("voucher_list", list);
    }

    /** Tests only: hands the player a recharge-rebate card (usable, state "1"), as a promotion would. */
    public synchronized void giveProp(String loginName, String title, String scale) throws Exception {
        accounts.get(loginName).props.add(new JSONObject().put("prop_type", "1").put("prop_info", new JSONObject()
                .put("prop_id", String.valueOf(nextId++)).put("prop_title", title).put("prop_scale", scale)
                .put("prop_begin_time", "2026-01-01").put("prop_time", "2099-12-31").put("prop_state", "1")
                .put("prop_rule", "充值返" + scale)));
    }

    /** Page pn (from 1) of lt props. */
    private JSONObject props(Account a, int page, int limit) throws Exception {
        List<JSONObject> all = a.props;
        int from = Math.min(Math.max(page - 1, 0) * limit, all.size());
        return new JSONObject().put("props_list", new JSONArray(all.subList(from, Math.min(from + limit, all.size()))));
    }

    private JSONObject takeVoucher(Account a, String offerId) throws Exception {
        String[] offer = voucherOffers.get(offerId);
        if (offer == null) {
            throw new Failure(VOUCHER_EXPIRED, "代金券已过期", null);
        }
        for (JSONObject v : a.vouchers) {
            if (v.getString("offer").equals(offerId)) {
                throw fail("已领取过该代金券");
            }
        }
        JSONObject v = new JSONObject().put("id", String.valueOf(nextId++)).put("offer", offerId).put("title", offer[0])
                .put("type", offer[1]).put("amount", offer[2]).put("app_num", "1").put("app_name", "全部游戏")
                .put("begin_time", "2026-01-01").put("end_time", "2099-12-31");
        a.vouchers.add(v);
        return v;
    }

    private JSONObject voucher(Account a, String id) throws Exception {
        for (JSONObject v : a.vouchers) {
            if (v.getString("id").equals(id)) {
                return v;
            }
        }
        return null;
    }

    private JSONObject useRechargeVoucher(Account a, String id) throws Exception {
        JSONObject v = voucher(a, id);
        if (v == null || !"1".equals(v.getString("type"))) {
            throw new Failure(VOUCHER_EXPIRED, "代金券已过期", null);
        }
        a.vouchers.remove(v);
        a.money += Double.parseDouble(v.getString("amount"));
        return new JSONObject().put("money", String.valueOf(a.money));
    }

    private JSONObject messages(Account a) throws Exception {
        return new JSONObject().put("message_total_num", a.messages.size()).put("message_total_page_num", 1)
                .put("message_infos", new JSONArray(a.messages));
    }

    private JSONObject readMessage(Account a, String id) throws Exception {
        for (JSONObject m : a.messages) {
            String messageId = m.getJSONObject("image_and_text_message").getString("id");
            if ((messageId.equals(id) || String.valueOf(m.getInt("id")).equals(id)) && !a.readMessages.contains(messageId)) {
                a.readMessages.add(messageId);
            }
        }
        return new JSONObject().put("unread_message_num", String.valueOf(a.messages.size() - a.readMessages.size()));
    }

    private static double amount(String text) throws Exception {
        try {
            double value = Double.parseDouble(text);
            if (value > 0) {
                return value;
            }
        } catch (NumberFormatException e) {
            // falls through
        }
        throw fail("金额错误");
    }

    private Order newOrder(Account a, String kind, double money, String payType) throws Exception {
        Order o = new Order();
        o.id = String.valueOf(System.currentTimeMillis()) + (nextId++);
        o.uid = a.uid;
        o.kind = kind;
        o.money = money;
        o.due = money;
        o.payType = payType;
        o.time = System.currentTimeMillis() / 1000;
        orders.put(o.id, o);
        if (paysNewOrders) {
            markPaid(o.id);
        }
        return o;
    }

    /** What the client needs to hand the order to its pay channel. */
    private JSONObject payReply(Order o) throws Exception {
        JSONObject reply = new JSONObject().put("orderid", o.id);
        if ("6".equals(o.payType) || "7".equals(o.payType)) {
            // The wap_pay.php link leads to no page on this server, so no MO9 or quick bank-card
            // payment can be made through it.
            reply.put("pay_request_url", baseUrl() + "wap_pay.php?order_id=" + o.id);
        } else if ("5".equals(o.payType)) {
            long time = o.time;
            // These WeChat Pay fields are fixed values or hashes of the order id, not a prepay
            // order issued by WeChat Pay, and sign is not signed with a merchant key. A WeChat
            // client cannot pay with them, so the order stays unpaid unless markPaid or
            // paysNewOrders marks it.
            reply.put("weixin", new JSONObject().put("appid", "wxstandin").put("partnerid", "1000")
                    .put("prepayid", "wx" + o.id).put("noncestr", md5(o.id).substring(0, 16)).put("timestamp", time)
                    .put("package", "Sign=WXPay").put("sign", md5(o.id + time)));
        } else if ("10".equals(o.payType)) {
            reply.put("pribetra_weixin", new JSONObject().put("token_id", md5(o.id)).put("agent_id", "1000"));
        }
        return reply;
    }

    private JSONObject directOrder(Request r) throws Exception {
        Account a = r.user();
        Order o = newOrder(a, "direct", amount(r.p("mm")), r.p("pt"));
        o.subject = r.p("sw");
        o.body = r.p("an");
        o.cpOrderId = r.p("cc");
        JSONObject v = voucher(a, r.p("vi"));
        if (v != null) {
            o.due = Math.max(0, o.money - Double.parseDouble(v.getString("amount")));
            a.vouchers.remove(v);
        }
        return payReply(o).put("order_money_except_voucher_amount", String.valueOf(o.due));
    }

    private JSONObject alipaySignOrder(Request r) throws Exception {
        Account a = r.user();
        if (!"1".equals(a.aliNoPwdAuth)) {
            throw new Failure(NOT_SIGNED, "未开通支付宝免密支付", "0");
        }
        Order o = newOrder(a, "direct", amount(r.p("mm")), "11");
        o.subject = r.p("sw");
        o.body = r.p("an");
        o.cpOrderId = r.p("cc");
        // No Alipay debit takes place here. The order counts as paid only if paysNewOrders marked
        // it in newOrder; otherwise the request fails with 1001, and the unpaid order is still
        // kept in orders.
        if (!o.paid) {
            throw fail("支付宝扣款未完成");
        }
        return new JSONObject();
    }

    private JSONObject consume(Request r) throws Exception {
        Account a = r.user();
        double price = amount(r.p("xz"));
        JSONObject v = voucher(a, r.p("vi"));
        double due = v == null ? price : Math.max(0, price - Double.parseDouble(v.getString("amount")));
        if (a.money < due) {
            throw new Failure(FAILED, "余额不足", new JSONObject().put("result", "5"));
        }
        a.money -= due;
        if (v != null) {
            a.vouchers.remove(v);
        }
        Order o = newOrder(a, "consume", price, "0");
        o.due = due;
        o.subject = r.p("wh");
        o.body = r.p("cd");
        o.cpOrderId = r.p("ud");
        o.paid = true;
        return new JSONObject().put("money", String.valueOf(a.money));
    }

    private JSONObject orderStatus(Account a, String orderId) throws Exception {
        Order o = orders.get(orderId);
        for (Order each : orders.values()) {
            if (o == null && orderId.equals(each.cpOrderId)) {
                o = each; // gtdorder names the game's order id (mn = cc)
            }
        }
        if (o == null || (a != null && !o.uid.equals(a.uid))) {
            throw fail("订单不存在");
        }
        return new JSONObject().put("orderid", o.id).put("money", String.valueOf(o.money)).put("status", o.paid ? "1" : "0");
    }

    private JSONObject recharge(Request r) throws Exception {
        Account a = r.user("gx");
        Order o = newOrder(a, "recharge", amount(r.p("gl")), r.p("lz"));
        o.subject = "充值";
        o.body = r.p("km");
        return payReply(o).put("money", o.money).put("can_use_return_card", "0");
    }

    private JSONObject verify(Request r) throws Exception {
        Account a = r.user();
        Order o = orders.get(r.p("cq"));
        if (o == null || !o.uid.equals(a.uid)) {
            throw fail("订单不存在");
        }
        return new JSONObject().put("verify", o.paid ? "1" : "0").put("money", a.money).put("rewards", o.rewards);
    }

    /** Whole yuan an activity gives back for a recharge of amount; none without an activity. */
    private static long bonus(String[] act, double amount) {
        return act == null ? 0 : (long) (amount * Integer.parseInt(act[2]) / 100);
    }

    /** The app's activity, as getactivity (title at the top) and get_preferential_activity (its amounts) read it. */
    private JSONObject activity(String[] act) throws Exception {
        if (act == null) {
            throw fail("暂无充返活动");
        }
        return new JSONObject().put("title", act[0]).put("ltitle", act[0]).put("price", act[1])
                .put("charge_back_card", new JSONObject())
                .put("charge_back_activity", new JSONObject().put("title", act[0]).put("ltitle", act[0])
                        .put("defprice", act[1]));
    }

    private JSONObject records(Account a, boolean recharges) throws Exception {
        JSONArray list = new JSONArray();
        for (Order o : orders.values()) {
            if (o.uid.equals(a.uid) && recharges == "recharge".equals(o.kind)) {
                JSONObject row = new JSONObject().put("order_money", String.valueOf(o.money)).put("orderid", o.id)
                        .put("payed_type", o.payType).put("order_time", String.valueOf(o.time))
                        .put("status", o.paid ? "已支付" : "未支付");
                if (recharges) {
                    row.put("rewards", String.valueOf(o.rewards)).put("goods", o.money + "元");
                } else {
                    row.put("subject", o.subject).put("body", o.body);
                }
                list.put(row);
            }
        }
        return new JSONObject().put("list", list);
    }
}
