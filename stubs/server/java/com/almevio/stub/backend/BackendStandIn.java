/*
 * Stand-in for the app's own REST server (the backend behind network/api/ApiInterface), kept in
 * memory. It listens on 127.0.0.1 on a free port; the app reaches it through the setting
 * api.base.url = baseUrl(). Every answer is the BaseResponse envelope {code, msg, success, data}
 * (success is code == 10000; msg, an error's text or a success's short one, in the language that
 * X-Language asks for: English for "en", Chinese for "cn", empty for any other) and is computed
 * from what was sent before: accounts, tokens,
 * verification codes (random, printed to System.out as an SMS/mail gateway would send them),
 * friends, groups, moments, files, shop items, care messages, orders, invoices and membership.
 * Orders stay unpaid and membership stays "not purchased"; only a test's own call
 * (markOrderPaid, setMemberPurchased) changes that.
 */
package com.almevio.stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.imsdk.v2.V2TIMManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class BackendStandIn {

    /** Codes the app knows (network/error/ERROR.kt). */
    static final int OK = 10000, BAD_PARAM = 10002, TOKEN_EXPIRED = 10004, NO_RIGHT = 10005, ACCOUNT_TAKEN = 10104,
            WRONG_PASSWORD = 10008, SAME_PASSWORD = 10012, BAD_CODE = 10101, PHONE_TAKEN = 10105,
            EMAIL_TAKEN = 10106, NO_SUCH_USER = 10110, NOT_FRIEND = 10201, ALREADY_FRIEND = 10202,
            SELF_FRIEND = 10203, THEY_ASKED = 10205, NO_GROUP = 10301, NOT_MEMBER = 10114, NOT_IN_GROUP = 10108,
            OWNER_CANNOT_LEAVE = 10304, VERSION_NOT_EXIST = 10802, NO_ORDER = 11201;

    /** Each text in Chinese ("cn") with its English ("en"); the success text first. */
    static final Map<String, String> EN = Map.ofEntries(Map.entry("操作成功", "Success"),
            Map.entry("登录会话已过期，请重新登录", "Your sign-in session has expired. Please sign in again."),
            Map.entry("您搜索的用户不存在", "The user you searched for does not exist."),
            Map.entry("用户名或密码错误，请重新输入", "Wrong user name or password. Please enter them again."),
            Map.entry("您输入的新密码与旧密码相同，请重新输入", "The new password you entered is the same as the old one. Please enter another."),
            Map.entry("该邮箱已存在，请登录或修改后重试", "This email already exists. Please sign in, or change it and try again."),
            Map.entry("该手机号已存在，请登录或修改后重试", "This phone number already exists. Please sign in, or change it and try again."),
            Map.entry("该账号已存在，请修改后重试", "This account already exists. Please change it and try again."),
            Map.entry("订单未找到", "Order not found."),
            Map.entry("参数错误，请检查输入内容", "Wrong parameters. Please check what you entered."),
            Map.entry("权限不足，无法执行此操作", "You do not have the rights for this operation."),
            Map.entry("操作失败，当前版本不存在", "Operation failed: this version does not exist."),
            Map.entry("您不是该群成员。", "You are not a member of this group."),
            Map.entry("您不是该群组成员", "You are not a member of this group."),
            Map.entry("群主无法退出，请解散群组", "The group owner cannot leave. Please dissolve the group."),
            Map.entry("提现金额已变更，请返回重试。", "The withdrawal amount has changed. Please go back and try again."),
            Map.entry("验证码无效，请重新输入", "The verification code is not valid. Please enter it again."),
            Map.entry("非好友关系，无法执行该操作", "You are not friends, so this operation cannot be done."),
            Map.entry("不允许添加自己为好友", "You cannot add yourself as a friend."),
            Map.entry("双方已是好友，请勿重复操作", "You are already friends. Please do not repeat this."),
            Map.entry("对方已添加您，请验证好友", "They have already added you. Please verify the friend request."),
            Map.entry("群组不存在，请重试或联系客服支持", "The group does not exist. Please try again or contact customer support."));

    interface Handler {
        Object handle(Call c);
    }

    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: the signed-in uid (or null), query, JSON body, raw body. */
    static final class Call {
        String uid;
        Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();
        byte[] raw = new byte[0];
        String contentType = "";

        String q(String k) {
            String v = query.get(k);
            return v == null ? "" : v;
        }

        String s(String k) {
            JsonElement e = body.get(k);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        int i(String k, int dflt) {
            JsonElement e = body.get(k);
            return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? dflt : (int) e.getAsDouble();
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> open = new LinkedHashSet<>();
    private HttpServer server;

    // ---- in-memory state ----
    private final Map<String, JsonObject> users = new LinkedHashMap<>();   // uid -> User
    private final Map<String, Map<String, JsonObject>> translations = new HashMap<>(); // uid -> language -> translated profile fields
    private final Map<String, String> passwords = new HashMap<>();         // uid -> password
    private final Map<String, String> tokens = new HashMap<>();            // token -> uid
    private final Map<String, String> codes = new HashMap<>();             // phone/email -> code
    /** owner uid -> (other uid -> link). state: applied (owner asked), asked (other asked), friend. */
    private final Map<String, Map<String, JsonObject>> links = new HashMap<>();
    private final Map<String, JsonObject> groups = new LinkedHashMap<>();  // gid -> group
    private final Map<String, List<String>> groupMembers = new HashMap<>();
    private final List<JsonObject> moments = new ArrayList<>();
    private final Map<Long, Set<String>> momentLikes = new HashMap<>();
    private final Map<String, Set<String>> userLikes = new HashMap<>();    // target -> likers
    private final List<JsonObject> files = new ArrayList<>();
    private final List<JsonObject> shopItems = new ArrayList<>();
    private final List<JsonObject> products = new ArrayList<>();
    private final List<JsonObject> careMessages = new ArrayList<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();  // orderNumber -> order
    private final Map<String, JsonObject> invoices = new LinkedHashMap<>(); // orderNumber -> invoice asked for
    private final Set<String> members = new LinkedHashSet<>();             // uids with a paid package
    private final Map<String, byte[]> blobs = new HashMap<>();             // served under files/
    private long seq = 1;

    public BackendStandIn start() {
        routes();
        // The service account (provider and support contact) that a real server is set up with.
        JsonObject service = new JsonObject();
        service.addProperty("id", "100000");
        service.addProperty("uid", "u100000");
        service.addProperty("nickname", "Almevio Service");
        service.addProperty("companyName", "Almevio");
        service.addProperty("account", "service");
        service.addProperty("role", 2);
        service.addProperty("status", 1);
        service.addProperty("createTime", now());
        users.put("u100000", service);
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", this::exchange);
        server.start();
        return this;
    }

    /** For the setting api.base.url; ends in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    // ---- test-only calls: for tests' own use, never reached by the app ----

    /** The last verification code sent to this phone number or e-mail address. */
    public synchronized String lastCode(String phoneOrEmail) {
        return codes.get(phoneOrEmail);
    }

    /** Marks an order paid, as the payment provider's callback would; its buyer becomes a member. */
    public synchronized void markOrderPaid(String orderNo) {
        JsonObject o = orders.get(orderNo);
        if (o == null) throw new IllegalArgumentException("no order " + orderNo);
        o.addProperty("orderStatus", 1);
        o.addProperty("paymentTime", now());
        members.add(o.get("userUid").getAsString());
        // the months paid for run on from the current end (epoch ms, as the app reads endedAt), for the buyer or the renewed members
        JsonObject pkg = packages(num(o, "targetType")).stream().filter(p -> num(p, "id") == num(o, "packageId")).findFirst().orElse(null);
        int months = o.has("parentOrderNumber") || pkg == null ? 0 : num(pkg, "duration") * Math.max(1, num(o, "monthCount"));
        JsonArray renewed = o.has("userUids") && o.get("userUids").isJsonArray() ? o.getAsJsonArray("userUids") : new JsonArray();
        if (renewed.isEmpty()) renewed.add(str(o, "userUid"));
        for (JsonElement t : renewed) {
            JsonObject u = user(t.getAsString());
            long from = Math.max(System.currentTimeMillis(), u.has("endedAt") ? u.get("endedAt").getAsLong() : 0);
            java.util.Calendar end = java.util.Calendar.getInstance();
            end.setTimeInMillis(from);
            end.add(java.util.Calendar.MONTH, months);
            u.addProperty("endedAt", String.valueOf(end.getTimeInMillis()));
            o.addProperty("startedAt", String.valueOf(from));
            o.add("endedAt", u.get("endedAt"));
        }
        // a paid team package adds its sub-accounts, with the initial password the Mine tab shows them
        for (int i = 0; num(o, "targetType") == 2 && i < num(o, "memberCount"); i++) {
            String uid = "u" + (100000 + seq++);
            JsonObject u = new JsonObject();
            u.addProperty("uid", uid);
            u.addProperty("account", "al" + (10000000 + random.nextInt(90000000)));
            u.addProperty("nickname", "Member " + (i + 1));
            u.addProperty("parentUid", str(o, "userUid"));
            u.addProperty("teamRole", 2);
            u.addProperty("needModifyPwd", 1);
            u.add("endedAt", o.get("endedAt"));
            users.put(uid, u);
            passwords.put(uid, "88888888");
            members.add(uid);
        }
    }

    /** Puts a user on another's team, as a team package's seat does; the team admin can then reset its password. */
    public synchronized void joinTeam(String memberUid, String parentUid) {
        users.get(memberUid).addProperty("parentUid", parentUid);
    }

    /** Gives a user a role (6: regional liaison), as the operator's console would; it shows from the next login. */
    public synchronized void setRole(String uid, int role) {
        users.get(uid).addProperty("role", role);
    }

    /** The order numbers a user has, oldest first, as the payment provider's records would list them. */
    public synchronized List<String> orderNumbersOf(String uid) {
        return orders.values().stream().filter(o -> str(o, "userUid").equals(uid)).map(o -> str(o, "orderNumber")).toList();
    }

    public synchronized void setMemberPurchased(String uid, boolean purchased) {
        if (purchased) members.add(uid);
        else members.remove(uid);
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        if (ex.getRequestMethod().equals("GET") && path.startsWith("files/")) {
            byte[] b;
            synchronized (this) {
                b = blobs.get(path);
            }
            send(ex, b == null ? 404 : 200, b == null ? new byte[0] : b, "application/octet-stream");
            return;
        }
        Call c = new Call();
        c.raw = ex.getRequestBody().readAllBytes();
        c.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String rq = ex.getRequestURI().getRawQuery();
        if (rq != null) {
            for (String p : rq.split("&")) {
                int eq = p.indexOf('=');
                if (eq > 0) c.query.put(dec(p.substring(0, eq)), dec(p.substring(eq + 1)));
            }
        }
        String key = ex.getRequestMethod() + " " + path;
        JsonObject env = new JsonObject();
        int code = OK;
        String msg = "操作成功";
        JsonElement data = JsonNull.INSTANCE;
        synchronized (this) {
            try {
                Handler h = routes.get(key);
                if (h == null) {
                    send(ex, 404, new byte[0], "text/plain");
                    return;
                }
                if (!c.contentType.startsWith("multipart") && c.raw.length > 0) {
                    JsonElement e = JsonParser.parseString(new String(c.raw, StandardCharsets.UTF_8));
                    if (e.isJsonObject()) c.body = e.getAsJsonObject();
                }
                String token = ex.getRequestHeaders().getFirst("X-Token");
                String uid = token == null ? null : tokens.get(token);
                if (uid != null && uid.equals(ex.getRequestHeaders().getFirst("X-Uid"))) c.uid = uid;
                if (c.uid == null && !open.contains(key)) throw new Fail(TOKEN_EXPIRED, "登录会话已过期，请重新登录");
                Object r = h.handle(c);
                data = r == null ? JsonNull.INSTANCE : gson.toJsonTree(r);
            } catch (Fail f) {
                code = f.code;
                msg = f.getMessage();
            } catch (RuntimeException e) {
                code = BAD_PARAM;
                msg = "参数错误，请检查输入内容";
            }
        }
        env.addProperty("code", code);
        String lang = ex.getRequestHeaders().getFirst("X-Language");
        env.addProperty("msg", "cn".equals(lang) ? msg : "en".equals(lang) ? EN.getOrDefault(msg, "") : ""); // text only in a language it has
        env.addProperty("success", code == OK);
        env.add("data", data);
        send(ex, 200, gson.toJson(env).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange ex, int status, byte[] b, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void on(String method, String path, Handler h) {
        routes.put(method + " " + path, h);
    }

    /** Entry points that need no sign-in. */
    private void onOpen(String method, String path, Handler h) {
        on(method, path, h);
        open.add(method + " " + path);
    }

    // ---- the endpoints ----

    private void routes() {
        String a = "api/app/";
        // token / auth
        onOpen("GET", a + "token/sms-code", c -> sendCode(c.q("mobile")));
        onOpen("POST", a + "token/email-code", c -> sendCode(c.s("email")));
        onOpen("POST", a + "token/register", this::register);
        onOpen("POST", a + "token/login", this::login);
        onOpen("POST", a + "user/token/code", c -> {
            JsonObject u = findByAccount(c.s("account"));
            checkCode(c.s("account"), c.s("verification"));
            if (u == null) throw new Fail(NO_SUCH_USER, "您搜索的用户不存在");
            return signIn(u);
        });
        onOpen("POST", a + "token/password/reset", c -> {
            checkCode(c.s("account"), c.s("verification"));
            JsonObject u = findByAccount(c.s("account"));
            if (u == null) throw new Fail(NO_SUCH_USER, "您搜索的用户不存在");
            passwords.put(str(u, "uid"), c.s("password"));
            return "success";
        });
        // user
        on("GET", a + "user", c -> profileFor(c.uid, c.q("uid")));
        on("PUT", a + "user", c -> {
            JsonObject me = user(c.uid);
            for (Map.Entry<String, JsonElement> e : c.body.entrySet()) {
                if (!Set.of("uid", "id", "token", "account", "mobile", "email").contains(e.getKey())) me.add(e.getKey(), e.getValue());
            }
            // the chosen keys come as "bussIdentityList"/"industryList" and are kept as the profile's key objects
            if (c.body.has("industryList")) me.add("industryKeys", keyObjects(c.body.getAsJsonArray("industryList"), false));
            if (c.body.has("bussIdentityList")) me.add("bussIdentityKeys", keyObjects(c.body.getAsJsonArray("bussIdentityList"), true));
            if (c.body.has("careIndustryList")) me.add("careIndustryKeys", keyObjects(c.body.getAsJsonArray("careIndustryList"), false));
            if (c.body.has("careBussIdentityList")) me.add("careBussIdentityKeys", keyObjects(c.body.getAsJsonArray("careBussIdentityList"), true));
            if (c.body.has("careBussAreaList")) me.add("careBussAreaKeys", regionKeys(c.body.getAsJsonArray("careBussAreaList")));
            me.addProperty("updateTime", now());
            return me;
        });
        on("GET", a + "user/inspect", c -> {
            JsonObject me = user(c.uid), r = new JsonObject();
            r.addProperty("uid", c.uid);
            r.addProperty("checkStatus", me.has("industryKeys") && me.has("bussIdentityKeys") ? 1 : 3);
            return r;
        });
        on("PUT", a + "user/language", c -> {
            user(c.uid).addProperty("language", c.query.containsKey("language") ? c.q("language") : c.s("language"));
            return "success";
        });
        on("PUT", a + "user/translate", c -> {
            JsonObject t = new JsonObject();
            for (String k : List.of("companyName", "departName", "position", "intro")) {
                if (c.body.has(k) && !c.body.get(k).isJsonNull()) t.add(k, c.body.get(k));
            }
            translations.computeIfAbsent(str(user(c.s("userUid")), "uid"), k -> new HashMap<>()).put(c.s("language"), t);
            return "success";
        });
        on("POST", a + "user/portrait", c -> {
            byte[] img = filePart(c);
            String name = "files/portrait/" + c.uid + "_" + (seq++) + ".jpg";
            blobs.put(name, img);
            JsonObject me = user(c.uid);
            me.addProperty("headImg", baseUrl() + name);
            return me;
        });
        on("GET", a + "user/contacts", c -> friendsOf(c.uid).stream().map(this::user).toList());
        on("GET", a + "user/contact", c -> users.values().stream().filter(u -> num(u, "role") == 2).findFirst()
                .orElseThrow(() -> new Fail(NO_SUCH_USER, "您搜索的用户不存在")));
        on("GET", a + "user/find", c -> {
            JsonObject u = findByAccount(c.q("keyword"));
            if (u == null) throw new Fail(NO_SUCH_USER, "您搜索的用户不存在");
            return u;
        });
        on("DELETE", a + "user/logout", c -> {
            tokens.values().removeIf(c.uid::equals);
            return "success";
        });
        on("DELETE", a + "user/logoff", c -> {
            tokens.values().removeIf(c.uid::equals);
            users.remove(c.uid);
            links.remove(c.uid);
            links.values().forEach(m -> m.remove(c.uid));
            return "success";
        });
        on("POST", a + "user/bind", c -> {
            user(c.s("bindId"));
            user(c.uid).addProperty("providerUid", c.s("bindId"));
            return "success";
        });
        on("PUT", a + "user/change-password", c -> {
            if (!c.s("oldPassword").equals(passwords.get(c.uid))) throw new Fail(WRONG_PASSWORD, "用户名或密码错误，请重新输入");
            if (c.s("password").equals(c.s("oldPassword"))) throw new Fail(SAME_PASSWORD, "您输入的新密码与旧密码相同，请重新输入");
            passwords.put(c.uid, c.s("password"));
            return "success";
        });
        on("POST", a + "user/change-password/verify", c -> {
            checkCode(c.s("account"), c.s("verification"));
            return "success";
        });
        on("PUT", a + "user/change-account", c -> {
            checkCode(c.s("account"), c.s("verification"));
            String field = c.i("type", 1) == 2 ? "email" : "mobile";
            if (findByAccount(c.s("account")) != null) {
                throw field.equals("email") ? new Fail(EMAIL_TAKEN, "该邮箱已存在，请登录或修改后重试") : new Fail(PHONE_TAKEN, "该手机号已存在，请登录或修改后重试");
            }
            user(c.uid).addProperty(field, c.s("account"));
            return c.s("account");
        });
        on("PUT", a + "user/init-password", c -> {
            passwords.put(c.uid, c.s("password"));
            user(c.uid).addProperty("needModifyPwd", 0);
            return "success";
        });
        on("POST", a + "user/email/verify", c -> {
            checkCode(c.s("email"), c.s("verification"));
            return "success";
        });
        // membership, packages, orders
        on("GET", a + "user/member", c -> memberStatus(c.uid));
        on("POST", a + "user/chat-times", c -> {
            JsonObject me = user(c.uid);
            me.addProperty("chatTimes", num(me, "chatTimes") + c.i("updateTimes", 1));
            return memberStatus(c.uid);
        });
        on("GET", a + "package", c -> {
            JsonObject r = new JsonObject(), paid = null;
            String team = str(user(c.uid), "parentUid"); // a sub-account's package is its team's
            for (JsonObject o : orders.values()) {
                if ((str(o, "userUid").equals(c.uid) || str(o, "userUid").equals(team)) && num(o, "orderStatus") == 1) paid = o;
            }
            r.addProperty("purchaseStatus", members.contains(c.uid) ? 1 : 2);
            r.addProperty("memberType", 1);
            // the membership's end is the user's own (a renewal of team members ends theirs, not the buyer's)
            JsonElement end = user(c.uid).has("endedAt") ? user(c.uid).get("endedAt") : JsonNull.INSTANCE;
            if (paid != null) (paid = paid.deepCopy()).add("endedAt", end);
            r.add("expireDate", end);
            r.add("packageInfo", paid);
            return r;
        });
        on("GET", a + "package/list", c -> packages(Integer.parseInt(c.q("targetType"))));
        on("GET", a + "order", c -> order(c.q("orderNumber")));
        on("POST", a + "order", c -> newOrder(c.uid, c.i("packageId", 1), 0, c.body.has("amount") ? c.body.get("amount").getAsDouble() : -1));
        on("POST", a + "order/resize", c -> newOrder(c.uid, 0, 0, c.body.has("amount") ? c.body.get("amount").getAsDouble() : 0));
        on("POST", a + "order/package", c -> {
            JsonObject o = newOrder(c.uid, c.i("packageId", 1), c.i("paymentMethod", 2), c.body.get("amount").getAsDouble());
            o.addProperty("memberCount", c.i("buyType", 1) == 2 ? 0 : c.i("memberCount", 0)); // renewals add none
            o.addProperty("monthCount", c.i("packageCount", 1));
            if (c.body.has("userUids")) o.add("userUids", c.body.get("userUids"));
            return payment(o);
        });
        on("POST", a + "order/extend", c -> {
            JsonObject old = order(c.s("orderNumber"));
            JsonObject o = newOrder(c.uid, num(old, "packageId"), c.i("paymentMethod", 2), c.body.get("amount").getAsDouble());
            o.addProperty("parentOrderNumber", c.s("orderNumber"));
            return payment(o);
        });
        on("GET", a + "order/agent/paying", c -> orders.values().stream()
                .filter(o -> str(o, "userUid").equals(c.uid) && num(o, "orderStatus") == 2 && o.has("payerUid"))
                .reduce((x, y) -> y).orElse(null));
        on("DELETE", a + "order/agent/cancel", c -> {
            orders.values().removeIf(o -> str(o, "userUid").equals(c.uid) && num(o, "orderStatus") == 2 && o.has("payerUid"));
            return "success";
        });
        on("POST", a + "order/agent/order", c -> {
            JsonObject o = newOrder(c.uid, c.i("packageId", 1), 0, c.body.get("amount").getAsDouble());
            o.addProperty("buyType", c.i("buyType", 1));
            o.addProperty("monthCount", c.i("monthCount", 1));
            return o;
        });
        on("POST", a + "order/agent/add", c -> {
            user(c.s("payerUid"));
            order(c.s("orderNumber")).addProperty("payerUid", c.s("payerUid"));
            return "success";
        });
        on("POST", a + "order/agent/pay", c -> {
            JsonObject o = order(c.s("orderNumber"));
            o.addProperty("paymentMethod", c.i("paymentMethod", 2));
            return payment(o);
        });
        on("POST", a + "wechat/order/pay", c -> payment(order(c.s("outTradeNo"))).get("wechatPayOrderRes"));
        on("POST", a + "alipay/order/pay", c -> payment(order(c.s("outTradeNo"))).get("alipayOrderRes"));
        // invoices: a paid order is listed under status 1 until an invoice is asked for it, then under 2
        on("GET", a + "invoice/list", c -> {
            boolean asked = Integer.parseInt(c.q("status")) == 2;
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject o : orders.values()) {
                if (!str(o, "userUid").equals(c.uid) || num(o, "orderStatus") != 1 || invoices.containsKey(str(o, "orderNumber")) != asked) continue;
                JsonObject item = o.deepCopy();
                if (asked) invoices.get(str(o, "orderNumber")).entrySet().forEach(e -> item.add(e.getKey(), e.getValue()));
                r.add(item);
            }
            return r;
        });
        on("POST", a + "invoice", c -> {
            JsonObject o = order(c.s("orderNumber"));
            if (!str(o, "userUid").equals(c.uid) || num(o, "orderStatus") != 1) throw new Fail(NO_ORDER, "订单未找到");
            if (invoices.containsKey(c.s("orderNumber")) || c.s("title").isEmpty() || (c.i("type", 2) == 1 && c.s("taxId").isEmpty())) {
                throw new Fail(BAD_PARAM, "参数错误，请检查输入内容");
            }
            JsonObject inv = new JsonObject();
            inv.addProperty("type", c.i("type", 2));
            for (String k : List.of("title", "taxId", "remark")) inv.addProperty(k, c.s(k));
            inv.addProperty("content", str(o, "packageName"));
            inv.addProperty("status", 1);
            inv.addProperty("createTime", now());
            invoices.put(c.s("orderNumber"), inv);
            return "success";
        });
        // team
        on("GET", a + "team/list", c -> {
            JsonObject r = new JsonObject();
            r.add("teamMembers", gson.toJsonTree(users.values().stream().filter(u -> c.uid.equals(str(u, "parentUid"))).toList()));
            return r;
        });
        on("POST", a + "team/reset", c -> {
            JsonObject m = user(c.q("memberUid"));
            if (!c.uid.equals(str(m, "parentUid"))) throw new Fail(NO_RIGHT, "权限不足，无法执行此操作");
            String pw = "Pw" + (10000000 + random.nextInt(90000000));
            passwords.put(c.q("memberUid"), pw);
            m.addProperty("needModifyPwd", 1);
            JsonObject r = new JsonObject();
            r.addProperty("resetPassword", pw);
            return r;
        });
        on("POST", a + "team/notify", c -> {
            user(c.s("parentUid"));
            System.out.println("[backend] renewal reminder from " + c.uid + " to " + c.s("parentUid"));
            return "success";
        });
        // config
        onOpen("GET", a + "config/all", c -> globalConfig());
        onOpen("GET", a + "config/country-code", c -> List.of(Map.of("id", 1, "code", "+86", "country", "China"),
                Map.of("id", 2, "code", "+84", "country", "Vietnam"), Map.of("id", 3, "code", "+1", "country", "United States")));
        onOpen("GET", a + "config/country", c -> options("China", "Vietnam", "United States"));
        onOpen("GET", a + "config/industry", c -> options("Manufacturing", "Trade", "Technology"));
        onOpen("GET", a + "config/identity", c -> options("Buyer/Importer/Distributor", "Supplier/Factory/Trader"));
        onOpen("GET", a + "config/buss-region", c -> { // a region's first entry is the whole region, its subKey "<key>:all"
            List<Map<String, Object>> l = options("Asia/China/Vietnam", "America/United States/Brazil");
            for (Map<String, Object> r : l) ((List<Object>) r.get("subCategories")).add(0, Map.of("key", r.get("key"), "subKey", r.get("key") + ":all", "subValue", r.get("value")));
            return l;
        });
        onOpen("GET", a + "config/moment", c -> options("Products/New/Hot", "News/Industry/Company"));
        onOpen("GET", a + "config/provider", c -> users.values().stream().filter(u -> num(u, "role") == 2).toList());
        onOpen("GET", a + "version/latest", c -> {
            throw new Fail(VERSION_NOT_EXIST, "操作失败，当前版本不存在"); // no release newer than versionCode
        });
        // storage
        on("GET", a + "storage/token", c -> {
            JsonObject r = new JsonObject();
            r.add("tempBucketInfo", bucket("temp"));
            r.add("bucketInfo", bucket("main"));
            return r;
        });
        on("POST", a + "storage/preview", c -> Map.of("previewUrl", bucketUrl("main") + "/" + c.s("originalPath")));
        // friends and contacts
        on("POST", a + "friend", this::addFriend);
        on("GET", a + "friend", c -> partnerBean(c.uid));
        on("GET", a + "friend/temp/count", c -> Map.of("countTemp", inState(c.uid, "asked").size()));
        on("POST", a + "friend/temp", c -> temp(c.uid));
        on("PUT", a + "friend/verify", c -> {
            accept(c.uid, c.s("friendUid"));
            return user(c.s("friendUid"));
        });
        on("PUT", a + "friend/batch-verify", c -> {
            for (JsonElement e : c.body.getAsJsonArray("friendUids")) accept(c.uid, e.getAsString());
            return "success";
        });
        on("POST", a + "friend/batch-verify", c -> {
            if (c.body.has("friendUids")) {
                for (JsonElement e : c.body.getAsJsonArray("friendUids")) accept(c.uid, e.getAsString());
            } else accept(c.uid, c.s("friendUid"));
            return temp(c.uid);
        });
        on("GET", a + "friend/check", c -> Map.of("relationType", relation(c.uid, c.q("uid")), "uid", c.q("uid")));
        on("POST", a + "friend/check", c -> {
            JsonObject u = c.s("friendUid").isEmpty() ? findByAccount(c.s("account")) : users.get(c.s("friendUid"));
            if (u == null) throw new Fail(NO_SUCH_USER, "您搜索的用户不存在");
            JsonObject r = new JsonObject();
            r.add("user", u);
            r.addProperty("relationType", relation(c.uid, str(u, "uid")));
            return r;
        });
        on("GET", a + "friend/list-group", c -> {
            JsonObject r = new JsonObject();
            List<JsonObject> fl = friendsOf(c.uid).stream().map(f -> partner(c.uid, f)).toList();
            List<JsonObject> gl = groups.values().stream().filter(g -> groupMembers.get(str(g, "gid")).contains(c.uid)).toList();
            r.addProperty("countFriend", fl.size());
            List<JsonObject> tl = team(c.uid);
            r.addProperty("countTeam", tl.size());
            r.addProperty("countGroup", gl.size());
            r.add("friendList", gson.toJsonTree(fl));
            r.add("teamList", gson.toJsonTree(tl));
            r.add("grouplist", gson.toJsonTree(gl));
            return r;
        });
        on("GET", a + "friend/relation", c -> {
            JsonObject u = user(c.q("friendUid")).deepCopy();
            JsonObject l = links.getOrDefault(c.uid, Map.of()).get(c.q("friendUid"));
            if (l != null) for (String k : List.of("aliasName", "description", "tag")) if (l.has(k)) u.add(k, l.get(k));
            return u;
        });
        on("GET", a + "friend/random", c -> users.values().stream()
                .filter(u -> !str(u, "uid").equals(c.uid) && relation(c.uid, str(u, "uid")) == 3).limit(10).toList());
        on("POST", a + "friend/search", c -> search(c.uid, c.s("keyword")));
        on("POST", a + "contact/search", c -> search(c.uid, c.s("keyword")));
        on("PUT", a + "friend/update", c -> {
            JsonObject l = friendLink(c.uid, c.s("friendUid"));
            for (String k : List.of("aliasName", "description", "tag")) if (c.body.has(k)) l.add(k, c.body.get(k));
            return partnerBean(c.uid);
        });
        on("PUT", a + "friend/black", c -> {
            link(c.uid, c.s("friendUid")).addProperty("black", true);
            return "success";
        });
        on("PUT", a + "friend/unblack", c -> {
            link(c.uid, c.s("friendUid")).remove("black");
            return "success";
        });
        on("GET", a + "friend/black", c -> {
            List<JsonObject> bl = links.getOrDefault(c.uid, Map.of()).keySet().stream()
                    .filter(o -> links.get(c.uid).get(o).has("black")).map(o -> partner(c.uid, o)).toList();
            return Map.of("countBlack", bl.size(), "blackList", bl);
        });
        on("GET", a + "contact/relation", c -> {
            JsonObject u = user(c.q("friendUid")).deepCopy(), l = friendLink(c.uid, c.q("friendUid"));
            u.addProperty("friendUid", c.q("friendUid"));
            u.add("description", l.has("description") ? l.get("description") : JsonNull.INSTANCE);
            JsonArray tags = tags(l);
            u.add("tagList", tags);
            List<String> t = new ArrayList<>();
            tags.forEach(e -> t.add(e.getAsString()));
            u.addProperty("tags", String.join(",", t));
            return u;
        });
        on("PUT", a + "contact/update", c -> {
            JsonObject l = friendLink(c.uid, c.s("friendUid"));
            if (c.body.has("tagList")) l.add("tagList", c.body.get("tagList"));
            if (c.body.has("description")) l.add("description", c.body.get("description"));
            return "success";
        });
        on("PUT", a + "contact/tags", c -> {
            JsonArray tags = tags(friendLink(c.uid, c.s("friendUid")));
            tags.remove(gson.toJsonTree(c.s("tag")));
            if (c.i("type", 1) == 1) tags.add(c.s("tag"));
            return "success";
        });
        on("GET", a + "customer/binding", c -> List.of());
        // user likes
        on("POST", a + "like", c -> {
            user(c.q("targetUid"));
            userLikes.computeIfAbsent(c.q("targetUid"), k -> new LinkedHashSet<>()).add(c.uid);
            return null;
        });
        on("DELETE", a + "like", c -> {
            userLikes.getOrDefault(c.q("targetUid"), new LinkedHashSet<>()).remove(c.uid);
            return null;
        });
        Handler likeInfo = c -> {
            Set<String> s = userLikes.getOrDefault(c.q("targetUid"), Set.of());
            return Map.of("likeStatus", s.contains(c.uid) ? 1 : 2, "likeCount", s.size());
        };
        on("GET", a + "like/info", likeInfo);
        on("GET", a + "like/count", likeInfo);
        // groups
        on("POST", a + "group", c -> {
            String gid = "g" + (seq++);
            JsonObject g = new JsonObject(), me = user(c.uid);
            g.addProperty("id", (int) seq);
            g.addProperty("gid", gid);
            g.addProperty("name", c.s("name"));
            g.addProperty("type", 1);
            g.addProperty("managerUid", c.uid);
            g.addProperty("managerNickname", str(me, "nickname"));
            g.addProperty("createUid", c.uid);
            g.addProperty("createTime", now());
            g.addProperty("location", "");
            g.addProperty("notice", "");
            List<String> m = new ArrayList<>(List.of(c.uid));
            if (c.body.has("memberUids")) c.body.getAsJsonArray("memberUids").forEach(e -> m.add(user(e.getAsString()).get("uid").getAsString()));
            groups.put(gid, g);
            groupMembers.put(gid, m);
            V2TIMManager.StandIn.createGroup(gid, c.s("name"), c.uid, m.toArray(new String[0]));
            imGroupInvite(gid, c.uid, m.subList(1, m.size()));
            return group(gid);
        });
        on("GET", a + "group", c -> {
            JsonObject g = group(c.q("gid"));
            if (!groupMembers.get(c.q("gid")).contains(c.uid)) throw new Fail(NOT_IN_GROUP, "您不是该群组成员");
            return g;
        });
        on("PUT", a + "group", c -> {
            JsonObject g = group(c.s("gid"));
            for (String k : List.of("name", "notice", "headUrl", "location")) if (c.body.has(k)) g.add(k, c.body.get(k));
            if (c.body.has("name")) V2TIMManager.StandIn.renameGroup(c.s("gid"), c.s("name")); // the IM group carries the name too
            return g;
        });
        on("DELETE", a + "group", c -> {
            if (!c.uid.equals(str(group(c.q("gid")), "managerUid"))) throw new Fail(NO_RIGHT, "权限不足，无法执行此操作");
            group(c.q("gid")).addProperty("status", 1); // kept as disbanded: members' apps read the status after the IM notice
            V2TIMManager.StandIn.dismissGroup(c.q("gid"));
            return null;
        });
        on("GET", a + "group/members", c -> {
            JsonObject g = group(c.q("gid")), r = new JsonObject();
            JsonArray ml = new JsonArray();
            for (String m : groupMembers.get(c.q("gid"))) {
                JsonObject u = user(m), e = new JsonObject();
                for (String k : List.of("uid", "headImg", "nickname", "language", "companyName", "position")) e.add(k, u.get(k));
                e.addProperty("isQz", m.equals(str(g, "managerUid")) ? 1 : 0);
                ml.add(e);
            }
            r.add("mamagerUid", g.get("managerUid"));
            r.add("memberList", ml);
            return r;
        });
        on("POST", a + "group/invite", c -> {
            List<String> m = groupMembers.get(str(group(c.s("gid")), "gid"));
            if (!m.contains(c.uid)) throw new Fail(NOT_MEMBER, "您不是该群成员。");
            List<String> added = new ArrayList<>();
            c.body.getAsJsonArray("memberUids").forEach(e -> {
                if (!m.contains(e.getAsString())) added.add(user(e.getAsString()).get("uid").getAsString());
            });
            m.addAll(added);
            V2TIMManager.StandIn.addGroupMembers(c.s("gid"), added.toArray(new String[0]));
            imGroupInvite(c.s("gid"), c.uid, added);
            return null;
        });
        on("POST", a + "group/kick", c -> {
            JsonObject g = group(c.s("gid"));
            if (!c.uid.equals(str(g, "managerUid"))) throw new Fail(NO_RIGHT, "权限不足，无法执行此操作");
            JsonArray out = c.body.has("memberUids") ? c.body.getAsJsonArray("memberUids") : new JsonArray();
            if (c.body.has("memberUid")) out.add(c.s("memberUid"));
            out.forEach(e -> groupMembers.get(c.s("gid")).remove(e.getAsString()));
            out.forEach(e -> V2TIMManager.StandIn.removeGroupMember(c.s("gid"), e.getAsString(), c.uid));
            return null;
        });
        on("POST", a + "group/leave", c -> {
            JsonObject g = group(c.s("gid"));
            if (c.uid.equals(str(g, "managerUid"))) throw new Fail(OWNER_CANNOT_LEAVE, "群主无法退出，请解散群组");
            if (!groupMembers.get(c.s("gid")).remove(c.uid)) throw new Fail(NOT_MEMBER, "您不是该群成员。");
            V2TIMManager.StandIn.removeGroupMember(c.s("gid"), c.uid, null);
            return null;
        });
        on("POST", a + "group/scan", c -> {
            List<String> m = groupMembers.get(str(group(c.s("gid")), "gid"));
            if (!m.contains(c.uid)) {
                m.add(c.uid);
                V2TIMManager.StandIn.addGroupMembers(c.s("gid"), c.uid);
            }
            return group(c.s("gid"));
        });
        on("GET", a + "groups/find", c -> {
            List<JsonObject> gl = groups.values().stream().filter(g -> groupMembers.get(str(g, "gid")).contains(c.uid)).map(g -> group(str(g, "gid"))).toList();
            return Map.of("countGroup", String.valueOf(gl.size()), "groupList", gl);
        });
        on("GET", a + "groups/relation", c -> {
            List<JsonObject> gl = groups.values().stream().filter(g -> groupMembers.get(str(g, "gid")).contains(c.uid)
                    && groupMembers.get(str(g, "gid")).contains(c.q("friendUid"))).map(g -> group(str(g, "gid"))).toList();
            return Map.of("countGroup", gl.size(), "groupList", gl);
        });
        // moments
        on("POST", a + "moments/publish", c -> {
            JsonObject me = user(c.uid), m = new JsonObject();
            long id = seq++;
            m.addProperty("id", id);
            m.addProperty("userUid", c.uid);
            for (String k : List.of("title", "content", "privacyType", "category")) if (c.body.has(k)) m.add(k, c.body.get(k));
            JsonArray media = new JsonArray();
            if (c.body.has("mediaList")) for (JsonElement e : c.body.getAsJsonArray("mediaList")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("postId", id);
                // the stored objects' addresses, as for files: originals in the main bucket, thumbnails in the temp one
                if (o.has("originalPath")) o.addProperty("originalUrl", bucketUrl("main") + "/" + str(o, "originalPath"));
                if (o.has("thumbnailPath")) o.addProperty("thumbnailUrl", bucketUrl("temp") + "/" + str(o, "thumbnailPath"));
                media.add(o);
            }
            m.add("mediaList", media);
            m.addProperty("createTime", System.currentTimeMillis());
            m.addProperty("reviewStatus", 1);
            moments.add(0, m);
            momentLikes.put(id, new LinkedHashSet<>());
            return String.valueOf(id);
        });
        on("POST", a + "moments/find/all", c -> moments(c, null));
        on("POST", a + "moments/find/single", c -> {
            // the author's profile as the caller reads it (translated, or marked needTranslate)
            JsonObject r = moments(c, c.s("userUid")), u = profileFor(c.uid, c.s("userUid"));
            r.addProperty("userUid", c.s("userUid"));
            for (String k : List.of("headImg", "nickname", "areaId", "areaName", "companyName", "departName", "position", "gender", "intro", "needTranslate")) r.add(k, u.get(k));
            JsonObject l = links.getOrDefault(c.uid, Map.of()).get(c.s("userUid"));
            if (l != null && l.has("aliasName")) r.add("aliasName", l.get("aliasName"));
            return r;
        });
        on("POST", a + "moments/like", c -> {
            Set<String> s = momentLikes.get(moment(c.body.get("postId").getAsLong()).get("id").getAsLong());
            if (c.i("operateType", 1) == 1) s.add(c.uid);
            else s.remove(c.uid);
            return "success";
        });
        on("DELETE", a + "moments/delete", c -> {
            JsonObject m = moment(Long.parseLong(c.q("postId")));
            if (!c.uid.equals(str(m, "userUid"))) throw new Fail(NO_RIGHT, "权限不足，无法执行此操作");
            moments.remove(m);
            return "success";
        });
        on("GET", a + "moments/likers", c -> momentLikes.get(moment(Long.parseLong(c.q("postId"))).get("id").getAsLong())
                .stream().map(u -> Map.of("userUid", u, "nickname", str(user(u), "nickname"), "headImg", str(user(u), "headImg"))).toList());
        // files and shop
        on("POST", a + "file/upload", c -> Map.of("id", addRecord(files, c).get("id").getAsInt()));
        on("POST", a + "file", c -> {
            List<JsonObject> l = filter(files, c);
            JsonObject r = new JsonObject();
            r.addProperty("pageNo", c.i("pageNo", 1));
            r.addProperty("pageSize", c.i("pageSize", l.size()));
            r.addProperty("totalSize", l.size());
            int from = Math.min(l.size(), (c.i("pageNo", 1) - 1) * c.i("pageSize", Math.max(1, l.size())));
            r.add("list", gson.toJsonTree(l.subList(from, Math.min(l.size(), from + c.i("pageSize", l.size())))));
            return r;
        });
        on("DELETE", a + "file/delete", c -> remove(files, c.uid, c.q("id")));
        on("POST", a + "file/thumbnail", c -> thumbnail(files, c));
        on("POST", a + "shop/upload", c -> Map.of("id", addRecord(shopItems, c).get("id").getAsInt()));
        on("POST", a + "shop", c -> filter(shopItems, c));
        on("DELETE", a + "shop/delete", c -> remove(shopItems, c.uid, c.q("id")));
        on("POST", a + "shop/thumbnail", c -> thumbnail(shopItems, c));
        on("POST", a + "shop-prod/upload", c -> {
            JsonObject p = new JsonObject();
            String id = String.valueOf(seq++);
            p.addProperty("productId", id);
            p.addProperty("creatorUid", c.uid);
            p.add("title", c.body.get("title"));
            p.add("description", c.body.get("description"));
            p.add("prodType", c.body.get("productType"));
            JsonArray images = new JsonArray();
            for (JsonElement e : c.body.getAsJsonArray("resources")) {
                JsonObject r = e.getAsJsonObject(), img = new JsonObject();
                img.addProperty("id", (int) seq);
                img.addProperty("fileId", String.valueOf(seq++));
                for (String k : List.of("fileName", "fileSize", "filePath")) img.add(k, r.get(k));
                img.addProperty("fileUrl", bucketUrl("main") + "/" + str(r, "filePath"));
                img.addProperty("fileTempUrl", bucketUrl("temp") + "/" + str(r, "thumbnailPath"));
                img.addProperty("creatorUid", c.uid);
                images.add(img);
            }
            p.add("images", images);
            products.add(0, p);
            return Map.of("productId", id);
        });
        on("POST", a + "shop-prod", c -> filter(products, c));
        on("DELETE", a + "shop-prod/delete", c -> {
            remove(products, c.uid, c.q("productId"));
            return "success";
        });
        // care messages
        on("POST", a + "messages/care/insert", c -> {
            JsonObject m = c.body.deepCopy();
            m.addProperty("docId", UUID.randomUUID().toString());
            m.addProperty("userUid", c.uid);
            if (!m.has("status")) m.addProperty("status", 0);
            careMessages.add(0, m);
            return str(m, "docId");
        });
        on("POST", a + "messages/care/search", c -> {
            List<JsonObject> l = careMessages.stream().filter(m -> str(m, "userUid").equals(c.uid)
                    && (c.s("sessionId").isEmpty() || c.s("sessionId").equals(str(m, "sessionId")))
                    && str(m, "content").contains(c.s("keyword"))).toList();
            int size = Math.max(1, c.i("pageSize", 20)), page = Math.max(1, c.i("pageNum", 1));
            JsonObject r = new JsonObject();
            r.addProperty("pageNo", page);
            r.addProperty("totalPages", (l.size() + size - 1) / size);
            r.addProperty("totalSize", l.size());
            r.add("list", gson.toJsonTree(l.subList(Math.min(l.size(), (page - 1) * size), Math.min(l.size(), page * size))));
            return r;
        });
        on("PUT", a + "messages/care/update", c -> {
            care(c.uid, c.s("docId")).add("status", c.body.get("status"));
            return "success";
        });
        on("DELETE", a + "messages/care/delete", c -> {
            careMessages.remove(care(c.uid, c.q("docId")));
            return "success";
        });
        // promotion
        on("GET", a + "promotion/details", c -> {
            long invited = users.values().stream().filter(u -> c.uid.equals(str(u, "providerUid"))).count();
            return Map.of("userUid", c.uid, "firstUserCount", invited, "totalUserCount", invited, "totalAmount", 0.0);
        });
        on("POST", a + "promotion/apply", c -> {
            // Nothing is earned here (no paid orders by invitees), so only a withdrawal of 0 matches.
            if (c.body.get("unsettledAmount").getAsDouble() != 0.0) throw new Fail(10701, "提现金额已变更，请返回重试。");
            return "success";
        });
    }

    // ---- accounts ----

    private Object sendCode(String to) {
        if (to.isEmpty()) throw new Fail(BAD_PARAM, "参数错误，请检查输入内容");
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(to, code);
        System.out.println("[backend] verification code for " + to + ": " + code);
        return null;
    }

    private void checkCode(String account, String code) {
        if (code.isEmpty() || !code.equals(codes.get(account))) throw new Fail(BAD_CODE, "验证码无效，请重新输入");
    }

    private JsonObject findByAccount(String account) {
        if (account.isEmpty()) return null;
        for (JsonObject u : users.values()) {
            if (account.equals(str(u, "mobile")) || account.equals(str(u, "email")) || account.equals(str(u, "account"))) return u;
        }
        return null;
    }

    private Object register(Call c) {
        String account = c.s("account");
        int type = c.i("type", 1);
        boolean email = type == 2;
        // a phone needs its code; an e-mail may be verified later (no code sent); a plain account has none
        if (type == 1 || (email && !c.s("verification").isEmpty())) checkCode(account, c.s("verification"));
        if (findByAccount(account) != null) {
            throw type == 3 ? new Fail(ACCOUNT_TAKEN, "该账号已存在，请修改后重试") : email ? new Fail(EMAIL_TAKEN, "该邮箱已存在，请登录或修改后重试") : new Fail(PHONE_TAKEN, "该手机号已存在，请登录或修改后重试");
        }
        JsonObject u = new JsonObject();
        String uid = "u" + (100000 + seq++);
        u.addProperty("id", uid.substring(1));
        u.addProperty("uid", uid);
        u.addProperty("account", type == 3 ? account : "al" + (10000000 + random.nextInt(90000000)));
        if (type != 3) u.addProperty(email ? "email" : "mobile", account);
        u.addProperty("role", 1);
        u.addProperty("status", 1);
        u.addProperty("needModifyPwd", 0);
        u.addProperty("createTime", now());
        for (String k : List.of("nickname", "providerUid", "companyName", "departName", "position", "areaId", "areaName",
                "language", "gender", "intro", "companyIntro")) {
            if (c.body.has(k)) u.add(k, c.body.get(k));
        }
        users.put(uid, u);
        passwords.put(uid, c.s("password"));
        return signIn(u);
    }

    private Object login(Call c) {
        String field = switch (c.i("type", 1)) {
            case 2 -> "email";
            case 3 -> "account";
            default -> "mobile";
        };
        for (JsonObject u : users.values()) {
            if (c.s("account").equals(str(u, field)) && c.s("password").equals(passwords.get(str(u, "uid")))) return signIn(u);
        }
        throw new Fail(WRONG_PASSWORD, "用户名或密码错误，请重新输入");
    }

    private JsonObject signIn(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(u, "uid"));
        u.addProperty("loginTime", now());
        JsonObject r = u.deepCopy();
        r.addProperty("token", token);
        // userSig is a random UUID here, whereas a Tencent Cloud IM UserSig is a signature
        // computed from the app's SDKAppID and its secret key.
        r.addProperty("userSig", UUID.randomUUID().toString());
        V2TIMManager.StandIn.setProfile(str(u, "uid"), str(u, "nickname"), str(u, "headImg"));
        return r;
    }

    /** The IM side of a group change, as the real server does it over the IM REST API: a group_invite notice. */
    private void imGroupInvite(String gid, String by, List<String> uids) {
        if (uids.isEmpty()) return;
        JsonObject notice = new JsonObject();
        notice.addProperty("customizeType", "group_invite");
        notice.add("operatedUids", gson.toJsonTree(uids));
        V2TIMManager.StandIn.send(by, null, gid,
                V2TIMManager.getMessageManager().createCustomMessage(notice.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private JsonObject user(String uid) {
        JsonObject u = uid == null ? null : users.get(uid);
        if (u == null) throw new Fail(NO_SUCH_USER, "您搜索的用户不存在");
        u.addProperty("friendCount", friendsOf(uid).size());
        return u;
    }

    // ---- friends ----

    private JsonObject link(String owner, String other) {
        user(other);
        return links.computeIfAbsent(owner, k -> new LinkedHashMap<>()).computeIfAbsent(other, k -> new JsonObject());
    }

    private JsonObject friendLink(String owner, String other) {
        JsonObject l = links.getOrDefault(owner, Map.of()).get(other);
        if (l == null || !"friend".equals(str(l, "state"))) throw new Fail(NOT_FRIEND, "非好友关系，无法执行该操作");
        return l;
    }

    private List<String> inState(String owner, String state) {
        return links.getOrDefault(owner, Map.of()).entrySet().stream()
                .filter(e -> state.equals(str(e.getValue(), "state"))).map(Map.Entry::getKey).toList();
    }

    private List<String> friendsOf(String uid) {
        return inState(uid, "friend");
    }

    /** 1 chat (friends), 2 verify (they asked), 3 add, 4 blacklisted (FriendCheckResponse). */
    /** A profile as [viewer] reads it: in the viewer's language where a translation was saved, else marked for translation. */
    private JsonObject profileFor(String viewer, String uid) {
        JsonObject u = user(uid);
        String lang = str(user(viewer), "language");
        if (viewer.equals(uid) || lang.isEmpty() || str(u, "language").isEmpty() || lang.equals(str(u, "language"))) return u;
        JsonObject t = translations.getOrDefault(uid, Map.of()).get(lang), v = u.deepCopy();
        if (t != null) t.entrySet().forEach(e -> v.add(e.getKey(), e.getValue()));
        v.addProperty("needTranslate", t == null);
        return v;
    }

    private int relation(String me, String other) {
        JsonObject l = links.getOrDefault(me, Map.of()).get(other);
        if (l == null) return 3;
        if (l.has("black")) return 4;
        return switch (str(l, "state")) {
            case "friend" -> 1;
            case "asked" -> 2;
            default -> 3;
        };
    }

    private Object addFriend(Call c) {
        String to = c.s("friendUid");
        if (to.equals(c.uid)) throw new Fail(SELF_FRIEND, "不允许添加自己为好友");
        int rel = relation(c.uid, to);
        if (rel == 1) throw new Fail(ALREADY_FRIEND, "双方已是好友，请勿重复操作");
        if (rel == 2) throw new Fail(THEY_ASKED, "对方已添加您，请验证好友");
        JsonObject mine = link(c.uid, to), theirs = link(to, c.uid);
        mine.addProperty("state", "applied");
        for (String k : List.of("aliasName", "description")) if (c.body.has(k)) mine.add(k, c.body.get(k));
        if (!"friend".equals(str(theirs, "state"))) theirs.addProperty("state", "asked");
        theirs.addProperty("applyType", c.i("applyType", 3));
        theirs.add("applyInfo", c.body.has("applyInfo") ? c.body.get("applyInfo") : JsonNull.INSTANCE);
        theirs.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date())); // the ISO form the request list reads
        return "success";
    }

    private void accept(String me, String from) {
        JsonObject mine = links.getOrDefault(me, Map.of()).get(from);
        if (mine == null || !"asked".equals(str(mine, "state"))) throw new Fail(NOT_FRIEND, "非好友关系，无法执行该操作");
        mine.addProperty("state", "friend");
        link(from, me).addProperty("state", "friend");
    }

    private JsonObject partner(String owner, String other) {
        JsonObject u = user(other), l = links.getOrDefault(owner, Map.of()).getOrDefault(other, new JsonObject()), p = new JsonObject();
        p.addProperty("friendUid", other);
        p.addProperty("id", Integer.parseInt(str(u, "id")));
        for (String k : List.of("nickname", "headImg", "companyName", "departName", "position", "language", "gender")) {
            p.add(k, u.has(k) ? u.get(k) : JsonNull.INSTANCE);
        }
        for (String k : List.of("aliasName", "description", "tag", "applyType", "applyInfo", "createTime")) {
            p.add(k, l.has(k) ? l.get(k) : JsonNull.INSTANCE);
        }
        p.addProperty("activeStatus", 1);
        return p;
    }

    private Object temp(String me) {
        JsonObject r = new JsonObject();
        Map<Integer, String> lists = Map.of(1, "groupTemp", 2, "scanTemp", 3, "searchTemp", 5, "momentTemp", 6, "randomTemp");
        for (String n : lists.values()) {
            r.addProperty("count" + Character.toUpperCase(n.charAt(0)) + n.substring(1), 0);
            r.add(n + "List", new JsonArray());
        }
        for (String from : inState(me, "asked")) {
            String n = lists.getOrDefault(num(links.get(me).get(from), "applyType"), "searchTemp");
            r.getAsJsonArray(n + "List").add(partner(me, from));
            String cnt = "count" + Character.toUpperCase(n.charAt(0)) + n.substring(1);
            r.addProperty(cnt, r.get(cnt).getAsInt() + 1);
        }
        return r;
    }

    private Object partnerBean(String me) {
        Map<String, List<JsonObject>> r = new LinkedHashMap<>();
        r.put("coreList", friendsOf(me).stream().map(f -> partner(me, f)).toList());
        r.put("newList", inState(me, "asked").stream().map(f -> partner(me, f)).toList());
        r.put("blackList", links.getOrDefault(me, Map.of()).keySet().stream().filter(o -> links.get(me).get(o).has("black")).map(o -> partner(me, o)).toList());
        r.put("potentialList", List.of());
        r.put("teamList", List.of());
        JsonObject o = new JsonObject();
        r.forEach((k, v) -> {
            o.add(k, gson.toJsonTree(v));
            o.addProperty("count" + Character.toUpperCase(k.charAt(0)) + k.substring(1, k.length() - 4), v.size());
        });
        // the pay-on-behalf list: friends, each asked (1) or not (2) to pay my open agent order
        Set<String> asked = orders.values().stream().filter(x -> str(x, "userUid").equals(me) && num(x, "orderStatus") == 2 && x.has("payerUid"))
                .map(x -> str(x, "payerUid")).collect(java.util.stream.Collectors.toSet());
        JsonArray fl = new JsonArray();
        for (JsonObject p : r.get("coreList")) {
            JsonObject f = p.deepCopy();
            f.addProperty("applyPayStatus", asked.contains(str(p, "friendUid")) ? 1 : 2);
            fl.add(f);
        }
        o.add("friendList", fl);
        o.addProperty("countFriend", fl.size());
        o.addProperty("countApplyPay", asked.size());
        return o;
    }

    private Object search(String me, String keyword) {
        java.util.function.Predicate<JsonObject> hit = p -> {
            for (String k : List.of("nickname", "aliasName", "companyName", "position")) if (str(p, k).contains(keyword)) return true;
            return false;
        };
        List<JsonObject> hits = friendsOf(me).stream().map(f -> partner(me, f)).filter(hit).toList();
        List<JsonObject> gl = groups.values().stream().filter(g -> groupMembers.get(str(g, "gid")).contains(me) && str(g, "name").contains(keyword)).toList();
        return Map.of("friendList", paged(hits), "teamList", paged(team(me).stream().filter(hit).toList()), "grouplist", paged(gl));
    }

    /** My enterprise: the team I lead or belong to (its leader and members), me aside. */
    private List<JsonObject> team(String me) {
        String lead = str(user(me), "parentUid").isEmpty() ? me : str(user(me), "parentUid");
        return users.keySet().stream().filter(u -> !u.equals(me) && (u.equals(lead) || lead.equals(str(users.get(u), "parentUid"))))
                .map(u -> partner(me, u)).toList();
    }

    /** Reference lists: "Name/Sub/Sub" gives {key, value, keyId, keyName, subCategories[{key, subKey, subValue}]}. */
    private static List<Map<String, Object>> options(String... entries) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (int i = 0; i < entries.length; i++) {
            String[] names = entries[i].split("/");
            String key = String.valueOf(i + 1);
            List<Map<String, String>> subs = new ArrayList<>();
            for (int j = 1; j < names.length; j++) subs.add(Map.of("key", key, "subKey", key + "-" + j, "subValue", names[j]));
            l.add(Map.of("key", key, "value", names[0], "keyId", i + 1, "keyName", names[0], "subCategories", subs));
        }
        return l;
    }

    private static Map<String, Object> paged(List<JsonObject> l) {
        return Map.of("pageNo", 1, "pageSize", l.size(), "totalSize", l.size(), "list", l);
    }

    private static JsonArray tags(JsonObject link) {
        if (!link.has("tagList")) link.add("tagList", new JsonArray());
        return link.getAsJsonArray("tagList");
    }

    // ---- groups, moments, records ----

    private JsonObject group(String gid) {
        JsonObject g = groups.get(gid);
        if (g == null) throw new Fail(NO_GROUP, "群组不存在，请重试或联系客服支持");
        g.addProperty("memberCount", groupMembers.get(gid).size());
        return g;
    }

    private JsonObject moment(long id) {
        for (JsonObject m : moments) if (m.get("id").getAsLong() == id) return m;
        throw new Fail(BAD_PARAM, "参数错误，请检查输入内容");
    }

    private JsonObject moments(Call c, String author) {
        long before = c.body.has("lastPostId") ? c.body.get("lastPostId").getAsLong() : Long.MAX_VALUE;
        String category = c.s("category"), keyword = c.s("keyword");
        int size = c.i("pageSize", 20);
        List<JsonObject> page = new ArrayList<>();
        boolean more = false;
        for (JsonObject m : moments) {
            if (m.get("id").getAsLong() >= before || (author != null && !author.equals(str(m, "userUid")))) continue;
            if (!category.isEmpty() && !category.equals("0") && !category.equals(str(m, "category"))) continue;
            if (!keyword.isEmpty() && !(str(m, "content") + str(m, "title")).contains(keyword)) continue;
            if (page.size() == size) {
                more = true;
                break;
            }
            JsonObject v = m.deepCopy(), u = users.get(str(m, "userUid"));
            for (String k : List.of("nickname", "headImg", "areaId", "areaName", "companyName", "departName", "position")) {
                if (u != null && u.has(k)) v.add(k, u.get(k));
            }
            JsonObject l = links.getOrDefault(c.uid, Map.of()).get(str(m, "userUid"));
            if (l != null && l.has("aliasName")) v.add("aliasName", l.get("aliasName"));
            Set<String> likes = momentLikes.get(m.get("id").getAsLong());
            v.addProperty("likeCount", likes.size());
            v.addProperty("isLiked", likes.contains(c.uid));
            page.add(v);
        }
        JsonObject r = new JsonObject();
        r.add("list", gson.toJsonTree(page));
        r.addProperty("hasMore", more);
        if (!page.isEmpty()) {
            JsonObject last = page.get(page.size() - 1);
            r.addProperty("lastPostId", last.get("id").getAsLong());
            r.addProperty("lastCreateTime", String.valueOf(last.get("createTime").getAsLong()));
        }
        return r;
    }

    /** A file or shop record as the app posted it, owned by creatorUid (default: the caller). */
    private JsonObject addRecord(List<JsonObject> list, Call c) {
        JsonObject r = c.body.deepCopy();
        int id = (int) seq++;
        r.addProperty("id", id);
        r.addProperty("fileId", String.valueOf(id));
        if (str(r, "creatorUid").isEmpty()) r.addProperty("creatorUid", c.uid);
        if (!r.has("fileUrl") && r.has("filePath")) r.addProperty("fileUrl", bucketUrl("main") + "/" + str(r, "filePath"));
        if (r.has("thumbnailPath")) r.addProperty("fileTempUrl", bucketUrl("temp") + "/" + str(r, "thumbnailPath"));
        r.addProperty("status", 1);
        r.addProperty("createTime", now());
        r.addProperty("updateTime", now());
        list.add(0, r);
        return r;
    }

    /** Records matching every posted key the records carry (creatorUid defaults to the caller). */
    private List<JsonObject> filter(List<JsonObject> list, Call c) {
        String owner = c.s("creatorUid").isEmpty() ? c.uid : c.s("creatorUid");
        return list.stream().filter(r -> owner.equals(str(r, "creatorUid"))
                && (c.i("fileType", 0) == 0 || c.i("fileType", 0) == num(r, "fileType"))
                && (c.s("fileName").isEmpty() || str(r, "fileName").contains(c.s("fileName")))).toList();
    }

    private Object remove(List<JsonObject> list, String uid, String id) {
        JsonObject r = list.stream().filter(x -> id.equals(str(x, "id")) || id.equals(str(x, "productId"))).findFirst()
                .orElseThrow(() -> new Fail(BAD_PARAM, "参数错误，请检查输入内容"));
        if (!uid.equals(str(r, "creatorUid"))) throw new Fail(NO_RIGHT, "权限不足，无法执行此操作");
        list.remove(r);
        return "success";
    }

    private Object thumbnail(List<JsonObject> list, Call c) {
        String id = textPart(c, "id");
        JsonObject r = list.stream().filter(x -> id.equals(str(x, "id"))).findFirst().orElseThrow(() -> new Fail(BAD_PARAM, "参数错误，请检查输入内容"));
        String name = "files/thumbnail/" + id + ".jpg";
        blobs.put(name, filePart(c));
        r.addProperty("fileTempUrl", baseUrl() + name);
        return null;
    }

    private JsonObject care(String uid, String docId) {
        return careMessages.stream().filter(m -> docId.equals(str(m, "docId")) && uid.equals(str(m, "userUid"))).findFirst()
                .orElseThrow(() -> new Fail(BAD_PARAM, "参数错误，请检查输入内容"));
    }

    // ---- multipart (portrait and thumbnails) ----

    private static List<String[]> parts(Call c) {
        String boundary = "--" + c.contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(c.raw, StandardCharsets.ISO_8859_1);
        List<String[]> out = new ArrayList<>();
        for (String p : all.split(java.util.regex.Pattern.quote(boundary))) {
            int split = p.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = p.substring(0, split), content = p.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            out.add(new String[]{head, content});
        }
        return out;
    }

    private static byte[] filePart(Call c) {
        for (String[] p : parts(c)) if (p[0].contains("filename=")) return p[1].getBytes(StandardCharsets.ISO_8859_1);
        throw new Fail(BAD_PARAM, "参数错误，请检查输入内容");
    }

    private static String textPart(Call c, String name) {
        for (String[] p : parts(c)) if (p[0].contains("name=\"" + name + "\"") && !p[0].contains("filename=")) return p[1];
        return "";
    }

    // ---- membership, orders, config ----

    private JsonObject memberStatus(String uid) {
        JsonObject r = new JsonObject();
        r.addProperty("memberStatus", members.contains(uid) ? 1 : 2);
        r.addProperty("memberType", user(uid).has("parentUid") ? 3 : 1);
        r.addProperty("extraInt", num(user(uid), "chatTimes"));
        // the chats used, as extraInt: the Me tab (its only reader) shows them on the trial card from the first chat
        r.addProperty("chatLimitNum", num(user(uid), "chatTimes"));
        r.addProperty("chatLimitTotal", 20);
        return r;
    }

    private List<JsonObject> packages(int targetType) {
        List<JsonObject> l = new ArrayList<>();
        for (int months : new int[]{1, 12}) {
            JsonObject p = new JsonObject();
            p.addProperty("id", targetType * 10 + months);
            p.addProperty("packageName", (targetType == 2 ? "Team " : "Personal ") + months + "M");
            p.addProperty("targetType", targetType);
            p.addProperty("price", months * 30.0 * targetType);
            p.addProperty("discountPrice", months * 25.0 * targetType);
            p.addProperty("duration", months); // in months, as the plan cards read it
            p.addProperty("groupEnable", targetType == 2 ? 1 : 0);
            p.addProperty("status", 1);
            l.add(p);
        }
        return l;
    }

    private JsonObject newOrder(String uid, int packageId, int paymentMethod, double amount) {
        JsonObject pkg = java.util.stream.Stream.concat(packages(1).stream(), packages(2).stream()).filter(p -> num(p, "id") == packageId).findFirst().orElse(null);
        JsonObject o = new JsonObject();
        String no = "NO" + System.currentTimeMillis() + (seq++);
        o.addProperty("id", (int) seq);
        o.addProperty("orderNumber", no);
        o.addProperty("paymentMethod", paymentMethod);
        o.addProperty("orderStatus", 2);
        o.addProperty("userUid", uid);
        o.addProperty("packageId", packageId);
        o.addProperty("packageName", pkg == null ? "" : str(pkg, "packageName"));
        o.addProperty("targetType", pkg == null ? 1 : num(pkg, "targetType"));
        o.addProperty("realPrice", amount >= 0 ? amount : pkg == null ? 0 : pkg.get("discountPrice").getAsDouble());
        o.addProperty("createTime", now());
        orders.put(no, o);
        System.out.println("[backend] order " + no + " created for " + uid + ", unpaid");
        return o;
    }

    private JsonObject order(String no) {
        JsonObject o = orders.get(no);
        if (o == null) throw new Fail(NO_ORDER, "订单未找到");
        return o;
    }

    /** What the pay step gets: the parameters for the chosen wallet (2 WeChat, 3 Alipay). */
    private JsonObject payment(JsonObject o) {
        String no = str(o, "orderNumber"), nonce = UUID.randomUUID().toString().replace("-", "");
        JsonObject r = new JsonObject(), wx = new JsonObject(), ali = new JsonObject();
        r.addProperty("paymentMethod", num(o, "paymentMethod"));
        // The WeChat app-pay fields are not real ones: appid and partnerId are empty, prepayId is
        // the order number and sign is the nonce. WeChat Pay issues the prepay id itself, and the
        // merchant server signs these fields.
        wx.addProperty("appid", "");
        wx.addProperty("partnerId", "");
        wx.addProperty("prepayId", no);
        wx.addProperty("packageVal", "Sign=WXPay");
        wx.addProperty("nonceStr", nonce);
        wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        wx.addProperty("sign", nonce);
        // orderStr holds only out_trade_no and total_amount, with no signature. An Alipay app-pay
        // order string carries app_id, method, biz_content and similar parameters, together with a
        // sign over all of them.
        ali.addProperty("orderStr", "out_trade_no=" + no + "&total_amount=" + o.get("realPrice").getAsDouble());
        r.add("wechatPayOrderRes", wx);
        r.add("alipayOrderRes", ali);
        return r;
    }

    private Object globalConfig() {
        JsonObject r = new JsonObject(), volcano = new JsonObject();
        r.addProperty("ossType", 1);
        r.addProperty("registerUrl", baseUrl() + "register"); // the QR codes (users, groups) carry it
        // byte limits: the media picker compares file lengths with them
        r.addProperty("aliMaxFileSize", 150 << 20);
        r.addProperty("maxPictureSize", 20 << 20);
        r.addProperty("maxVideoDuration", 100 << 20); // read as the picker's video size limit
        r.addProperty("maxShowWindowLimit", 9);
        r.addProperty("maxProdLimit", 9);
        r.addProperty("maxSingleImageLimit", 9);
        r.addProperty("groupEnable", 1);
        r.addProperty("payAgentMax", 5);
        r.addProperty("chatTimesLimit", 20);
        r.addProperty("profileBusinessLimit", 3);
        volcano.addProperty("baseV3Url", System.getProperty("volcano.base.url", "https://ark.cn-beijing.volces.com/") + "api/v3");
        r.add("volcanoConfig", volcano);
        return r;
    }

    /** Object storage: the TOS stand-in (or the OSS one) is plugged in by its setting. */
    private static String storageEndpoint() {
        return System.getProperty("tos.endpoint", System.getProperty("oss.endpoint", "https://storage.example"));
    }

    /** A bucket's address as the app builds it (oss.bucket.url): the bucket in the host. */
    private static String bucketUrl(String name) {
        return System.getProperty("oss.bucket.url", storageEndpoint() + "/{bucket}").replace("{bucket}", name);
    }

    private JsonObject bucket(String name) {
        JsonObject b = new JsonObject();
        b.addProperty("endpoint", storageEndpoint());
        b.addProperty("domain", bucketUrl(name));
        b.addProperty("basePathPrefix", "app");
        b.addProperty("regionId", "local");
        b.addProperty("bucketName", name);
        // The key id, secret and security token are new random UUIDs on each call. They are not
        // temporary credentials issued by a storage service's token service.
        b.addProperty("accessKeyId", "ak-" + UUID.randomUUID());
        b.addProperty("accessKeySecret", UUID.randomUUID().toString());
        b.addProperty("securityToken", UUID.randomUUID().toString());
        b.addProperty("expireTime", 3600);
        return b;
    }

    // ---- small helpers ----

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : (int) e.getAsDouble();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Region keys as the app's RegionKey holds them: a region is {key}, a place in it (subKey "region-n", or "region:all") {key, subKey}. */
    private static JsonArray regionKeys(JsonArray keys) {
        JsonArray out = new JsonArray();
        for (JsonElement k : keys) {
            JsonObject o = new JsonObject();
            String s = k.getAsString();
            int cut = s.replace(':', '-').indexOf('-'); // "region-n" or the whole region's "region:all"
            o.addProperty("key", cut < 0 ? s : s.substring(0, cut));
            if (cut >= 0) o.addProperty("subKey", s);
            out.add(o);
        }
        return out;
    }

    /** "sub:value" keys become {key, subKey, value} as the app's IdentityKey splits them; plain keys become {key}. */
    private static JsonArray keyObjects(JsonArray keys, boolean split) {
        JsonArray out = new JsonArray();
        for (JsonElement k : keys) {
            JsonObject o = new JsonObject();
            String[] parts = k.getAsString().split(":");
            o.addProperty("key", split ? "" : k.getAsString());
            if (split) {
                o.addProperty("subKey", parts.length == 2 ? parts[0] : k.getAsString());
                o.addProperty("value", parts.length == 2 ? parts[1] : "");
            }
            out.add(o);
        }
        return out;
    }
}
