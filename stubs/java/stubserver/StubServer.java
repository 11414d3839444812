/**
 * Stand-in for the app's backend (https://api.service.example) and for WeChat's OAuth server, which
 * cannot be had here: a small working HTTP server on 127.0.0.1 (JDK HttpServer, Gson), written from
 * the app's callers. It keeps accounts, SMS codes (logged to stdout, there is no SMS), tokens with
 * ttl/refresh_ttl in epoch seconds, and the content of stubserver/seed.json in memory; lists page
 * with the app's cursor (id + sort=lt); follows, favourites, likes, new threads, diary entries with
 * their photos and profile edits persist while it runs. Replies are {"status","msg","data"} in the
 * shapes the app's entity classes parse. Point the app at it with -Dchuwo.api and -Dchuwo.wx.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import javax.imageio.ImageIO;

public class StubServer {
    /** Items per page of a cursor-paged list. */
    static final int PAGE = 5;
    /** Token lifetimes in seconds; tests may shorten them before logging in. */
    public long tokenTtl = 2 * 3600, refreshTtl = 30L * 24 * 3600;

    private final HttpServer http;
    private final String base;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject db;
    private final Map<String, String> codes = new HashMap<>();          // phone -> last SMS code
    private final Map<String, long[]> tokens = new HashMap<>();         // token -> {user id, ttl, refresh_ttl}
    private final Map<String, String> playAuths = new HashMap<>();      // play auth -> vid
    private final Map<String, String> wxTokens = new HashMap<>();       // WeChat access token -> openid
    private final Map<String, byte[]> files = new HashMap<>();          // /uploads/... -> bytes
    private final byte[] media = MiniMp4.create();
    private byte[] placeholder;
    private int nextId = 1000;

    /** A refusal: becomes {"status":0,"msg":...}. */
    private static final class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg, null, false, false);
        }
    }

    /** One request: query, form or multipart fields, uploaded files, JSON body, bearer token. */
    private static final class Req {
        final Map<String, String> params = new HashMap<>();
        final List<Multipart.Part> files = new ArrayList<>();
        JsonObject json;
        String token;

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        int num(String key) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                throw new Fail("参数错误: " + key);
            }
        }
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
            String seed = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            db = JsonParser.parseString(seed.replace("{base}", base)).getAsJsonObject();
        }
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("StubServer cannot start on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code issued for this phone (also printed when issued), or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("StubServer listening on http://127.0.0.1:" + server.port());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- transport

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Req r = read(ex);
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", placeholder());
            } else if (path.startsWith("/uploads/") && files.containsKey(path)) {
                send(ex, 200, URLConnection.guessContentTypeFromName(path), files.get(path));
            } else if (path.equals("/vod/media")) {
                boolean issued = !r.get("vid").isEmpty() && r.get("vid").equals(playAuths.get(r.get("playauth")));
                send(ex, issued ? 200 : 403, issued ? "video/mp4" : "text/plain",
                        issued ? media : "play auth not issued for this vid".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/sns/")) {
                sendJson(ex, wechat(path, r));
            } else {
                JsonObject reply = new JsonObject();
                try {
                    JsonElement data = route(path, r);
                    reply.addProperty("status", 1);
                    reply.addProperty("msg", "成功");
                    reply.add("data", data);
                } catch (Fail | NumberFormatException f) {
                    reply.addProperty("status", 0);
                    reply.addProperty("msg", f instanceof Fail ? f.getMessage() : "参数错误");
                }
                sendJson(ex, reply);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) r.token = auth.substring(7).trim();
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = Multipart.boundary(type);
        if (boundary != null) {
            for (Multipart.Part p : Multipart.parse(body, boundary)) {
                if (p.filename == null) r.params.put(p.name, p.text());
                else r.files.add(p);
            }
        } else if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8);
            if ((type != null && type.contains("json")) || text.trim().startsWith("{")) {
                r.json = JsonParser.parseString(text).getAsJsonObject();
            } else {
                parseForm(text, r.params);
            }
        }
        return r;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void sendJson(HttpExchange ex, JsonObject reply) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A small generated PNG served for every /img/ path (covers, icons, banners, avatars). */
    private byte[] placeholder() throws IOException {
        if (placeholder == null) {
            BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0xF4B183));
            g.fillRect(0, 0, 32, 32);
            g.setColor(new Color(0x5B9BD5));
            g.fillOval(6, 6, 20, 20);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            placeholder = out.toByteArray();
        }
        return placeholder;
    }

    // ---------------------------------------------------------------- routes

    private JsonElement route(String path, Req r) {
        switch (path) {
            case "/api/code": return sendCode(r);
            case "/api/register": return register(r);
            case "/api/login": return login(r);
            case "/api/password/reset": return resetPassword(r);
            case "/api/refresh/token": return refresh(r);
        }
        JsonObject me = user(r);
        int uid = id(me);
        if (path.startsWith("/api/article/")) {
            String[] seg = path.substring(13).split("/");
            JsonObject a = find("articles", Integer.parseInt(seg[0]), "文章不存在");
            return seg.length > 1 && seg[1].equals("related") ? related(a) : article(a);
        }
        if (path.startsWith("/api/album/")) {
            String[] seg = path.substring(11).split("/");
            int albumId = Integer.parseInt(seg[0]);
            find("albums", albumId, "专辑不存在");
            if (seg.length > 1 && seg[1].equals("packages")) {
                return arr(all("packages").filter(p -> num(p, "album_id") == albumId).map(p -> pick(p, "price", "original_price", "description", "grade")));
            }
            return arr(all("articles").filter(a -> num(a, "album_id") == albumId).sorted(NEWEST)
                    .map(a -> pick(a, "id", "album_id", "title", "author", "first_cover", "summary", "reply_cnt")));
        }
        if (path.startsWith("/api/articles/type/")) {
            String type = path.substring(19);
            return page(all("articles").filter(a -> str(a, "type").equals(type)), r, PAGE, this::articleItem);
        }
        if (path.startsWith("/api/forum/")) {
            int forumId = Integer.parseInt(path.substring(11));
            forum(forumId);
            String tag = r.get("tag_id");
            return page(all("threads").filter(t -> num(t, "forum_id") == forumId)
                    .filter(t -> tag.isEmpty() || ints(t.getAsJsonArray("tags")).contains(Integer.parseInt(tag))), r, PAGE, this::threadItem);
        }
        if (path.startsWith("/api/challenges/")) {
            int typeId = Integer.parseInt(path.substring(16));
            return arr(all("challenges").filter(c -> num(c, "type_id") == typeId));
        }
        switch (path) {
            case "/api/info/changeCode": return changePassword(me, r);
            case "/api/info/changeSelfInfo": return changeSelfInfo(me, r);
            case "/api/menuTag": return db.get("menuTag");
            case "/api/comments": {
                int related = r.num("related_id");
                return arr(all("comments").filter(c -> num(c, "related_id") == related).map(c -> {
                    JsonObject u = find("users", num(c, "user_id"), "用户不存在");
                    return obj("content", c.get("content"), "user", obj("avatar", u.get("avatar"), "name", u.get("nickname")));
                }));
            }
            case "/api/replycnt": {
                JsonObject a = find("articles", r.num("id"), "文章不存在");
                return obj("collection", collection(uid, id(a)) == null ? 0 : 1,
                        "collection_count", all("collections").filter(c -> num(c, "related_id") == id(a)).count(),
                        "isupvote", upvote(uid, id(a)) == null ? 0 : 1, "upvote", num(a, "upvote"));
            }
            case "/api/comment/upvote": return toggleUpvote(uid, r);
            case "/api/collection/add": return addCollection(uid, r);
            case "/api/collection/del": {
                JsonObject c = collection(uid, r.num("related_id"));
                if (c == null) throw new Fail("尚未收藏");
                db.getAsJsonArray("collections").remove(c);
                return obj();
            }
            case "/api/collection/show":
                return page(mine("collections", uid), r, PAGE, c -> obj("id", c.get("id"), "type", c.get("type"),
                        "created_at", c.get("created_at"), "articlelist", listed(find("articles", num(c, "related_id"), "文章不存在"))));
            case "/api/subscribe/add": {
                int albumId = r.num("related_id");
                find("albums", albumId, "专辑不存在");
                if (subscription(uid, albumId) != null) throw new Fail("已关注");
                db.getAsJsonArray("subscriptions").add(obj("id", ++nextId, "user_id", uid, "album_id", albumId));
                return obj();
            }
            case "/api/subscribe/del": {
                JsonObject s = subscription(uid, r.num("related_id"));
                if (s == null) throw new Fail("尚未关注");
                db.getAsJsonArray("subscriptions").remove(s);
                return obj();
            }
            case "/api/subscribe/issubscribe":
                return gson.toJsonTree(subscription(uid, r.num("related_id")) == null ? "0" : "1");
            case "/api/subscribe/show":
                return page(mine("subscriptions", uid), r, PAGE, s -> obj("id", s.get("id"), "album", find("albums", num(s, "album_id"), "专辑不存在")));
            case "/api/ispay":
                return arr(mine("orders", uid).filter(o -> num(o, "status") == 1).map(o -> obj("type", 2, "related_id", o.get("album_id"))));
            case "/api/aliyun/video/playauth": {
                String vid = r.get("video_id");
                if (vid.isEmpty() || all("articles").noneMatch(a -> str(a, "vid").equals(vid))) throw new Fail("视频不存在");
                String auth = randomHex(16);
                playAuths.put(auth, vid);
                return obj("playAuth", auth);
            }
            case "/api/thread/replylist": return replyList(r);
            case "/api/thread/create": return createThread(uid, r);
            case "/api/timeline/timelinelist":
                return page(mine("timeline", uid), r, PAGE, t -> pick(t, "id", "created_at", "important_days", "diary"));
            case "/api/diary/add": return addDiary(uid, r);
            case "/api/orderPackageList":
                return arr(mine("orderPackages", uid).map(p -> pick(p, "package_id", "server_name", "package")));
            case "/api/orderAftersaleLog": {
                int packageId = r.num("package_id");
                if (mine("orderPackages", uid).noneMatch(p -> num(p, "package_id") == packageId)) throw new Fail("服务不存在");
                return obj("list", page(all("aftersaleLogs").filter(l -> num(l, "package_id") == packageId), r, PAGE,
                        l -> pick(l, "id", "created_at", "chat_way", "phone", "duration", "summed", "strTime", "cover")));
            }
            case "/api/achievement/MyAchievement":
                return obj("total", db.getAsJsonArray("achievements").size(), "list", arr(all("achievements")
                        .filter(a -> ints(a.getAsJsonArray("users")).contains(uid))
                        .map(a -> obj("achievement", pick(a, "name", "type", "icon")))));
            case "/api/importantDay/index":
                return obj("data", arr(mine("importantDays", uid).map(d -> pick(d, "id", "content", "date"))));
            case "/api/order/orderlist":
                return arr(mine("orders", uid).sorted(NEWEST).map(o -> pick(o, "id", "product_name", "status", "amount", "created_at")));
            case "/api/order/detail": return r.get("id").isEmpty() ? imCredentials(uid) : order(me, r.num("id"));
            case "/api/challengetypes": return db.get("challengetypes");
        }
        throw new Fail("接口不存在: " + path);
    }

    // ---------------------------------------------------------------- accounts

    private JsonElement sendCode(Req r) {
        String phone = r.get("phone");
        if (phone.isEmpty()) throw new Fail("手机号不能为空");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("StubServer SMS code for " + phone + ": " + code);
        return obj();
    }

    private void checkCode(Req r) {
        String code = codes.get(r.get("phone"));
        if (code == null || !code.equals(r.get("code"))) throw new Fail("验证码错误");
        codes.remove(r.get("phone"));
    }

    private JsonElement register(Req r) {
        String phone = r.get("phone");
        if (phone.isEmpty() || r.get("password").isEmpty()) throw new Fail("手机号和密码不能为空");
        if (byKey("phone", phone) != null) throw new Fail("手机号已注册");
        checkCode(r);
        String sex = r.get("sex");
        JsonObject u = obj("id", ++nextId, "phone", phone, "password", r.get("password"),
                "nickname", r.get("nickname").isEmpty() ? "用户" + phone.substring(Math.max(0, phone.length() - 4)) : r.get("nickname"),
                "avatar", r.get("avatar").isEmpty() ? base + "/img/avatar-" + nextId + ".png" : r.get("avatar"),
                "sign", "", "gender", sex.equals("1") ? "male" : sex.equals("2") ? "female" : "secret", "birthday", "",
                "open_id", r.get("open_id"), "union_id", r.get("union_id"));
        db.getAsJsonArray("users").add(u);
        return obj();
    }

    /** Phone and password (binding a WeChat open_id when one is sent), or type=weixin with a bound open_id. */
    private JsonElement login(Req r) {
        JsonObject u;
        if (r.get("type").equals("weixin")) {
            if (!r.get("open_id").equals(wxTokens.get(r.get("access_token")))) throw new Fail("微信授权无效");
            u = r.get("open_id").isEmpty() ? null : byKey("open_id", r.get("open_id"));
            if (u == null) throw new Fail("该微信尚未绑定账号");
        } else {
            u = byKey("phone", r.get("phone"));
            if (u == null || !str(u, "password").equals(r.get("password"))) throw new Fail("手机号或密码错误");
            if (!r.get("open_id").isEmpty()) {
                u.addProperty("open_id", r.get("open_id"));
                u.addProperty("union_id", r.get("union_id"));
            }
        }
        JsonObject data = issueToken(id(u));
        data.add("user", selfInfo(u));
        return data;
    }

    private JsonElement resetPassword(Req r) {
        JsonObject u = byKey("phone", r.get("phone"));
        if (u == null) throw new Fail("手机号未注册");
        if (r.get("password").isEmpty()) throw new Fail("密码不能为空");
        checkCode(r);
        u.addProperty("password", r.get("password"));
        return obj();
    }

    private JsonElement refresh(Req r) {
        long[] t = r.token == null ? null : tokens.get(r.token);
        if (t == null || now() > t[2]) throw new Fail("登录已失效，请重新登录");
        return issueToken((int) t[0]);
    }

    private JsonObject issueToken(int uid) {
        String token = randomHex(24);
        long ttl = now() + tokenTtl, refreshTtlAt = now() + refreshTtl;
        tokens.put(token, new long[]{uid, ttl, refreshTtlAt});
        return obj("token", token, "ttl", ttl, "refresh_ttl", refreshTtlAt);
    }

    /** The signed-in user of a protected call; a missing, unknown or stale token is refused. */
    private JsonObject user(Req r) {
        long[] t = r.token == null ? null : tokens.get(r.token);
        if (t == null) throw new Fail("请先登录");
        if (now() > t[1]) throw new Fail("登录已过期");
        return find("users", (int) t[0], "用户不存在");
    }

    private JsonElement changePassword(JsonObject me, Req r) {
        if (!str(me, "password").equals(r.get("oldCode"))) throw new Fail("原密码错误");
        if (r.get("newCode").isEmpty()) throw new Fail("新密码不能为空");
        me.addProperty("password", r.get("newCode"));
        return obj();
    }

    private JsonElement changeSelfInfo(JsonObject me, Req r) {
        for (String key : new String[]{"nickname", "gender", "birthday", "sign"}) {
            if (r.params.containsKey(key)) me.addProperty(key, r.get(key));
        }
        if (!r.files.isEmpty()) me.addProperty("avatar", base + store(r.files.get(0)));
        return selfInfo(me);
    }

    private static JsonObject selfInfo(JsonObject u) {
        return pick(u, "avatar", "nickname", "sign", "gender", "birthday");
    }

    private JsonObject imCredentials(int uid) {
        String userId = "chuwo_" + uid;
        long ttl = now() + 7 * 24 * 3600;
        return obj("userID", userId, "userSign", randomHex(8) + "." + Long.toHexString(ttl) + "." + userId, "ttl", ttl);
    }

    // ---------------------------------------------------------------- WeChat OAuth (plain WeChat JSON)

    private JsonObject wechat(String path, Req r) {
        // The code exchange here needs only a non-empty code. It ignores appid, secret and
        // grant_type, and it accepts the same code any number of times, always giving
        // openid-<code>. WeChat instead checks the app's credentials and accepts a code only once
        // and only for a short time.
        if (path.equals("/sns/oauth2/access_token")) {
            String code = r.get("code");
            if (code.isEmpty()) return obj("errcode", 40029, "errmsg", "invalid code");
            // The access token goes into wxTokens with no expiry, so it stays valid for as long as
            // the server runs. WeChat's token lapses after expires_in seconds. The refresh token
            // is random and is not stored anywhere.
            String token = "access-" + randomHex(12);
            wxTokens.put(token, "openid-" + code);
            return obj("access_token", token, "expires_in", 7200, "refresh_token", "refresh-" + randomHex(12),
                    "openid", "openid-" + code, "scope", "snsapi_userinfo", "unionid", "unionid-" + code);
        }
        if (path.equals("/sns/userinfo")) {
            String openid = wxTokens.get(r.get("access_token"));
            if (openid == null || !openid.equals(r.get("openid"))) return obj("errcode", 40001, "errmsg", "invalid credential");
            String code = openid.substring(7);
            JsonArray privilege = new JsonArray();
            // Only openid, unionid, nickname and headimgurl depend on the code. Sex, province,
            // city and country are fixed values here, whereas WeChat returns the user's own
            // profile.
            return obj("openid", openid, "nickname", "微信用户" + code, "sex", 1, "province", "Guangdong", "city", "Shenzhen",
                    "country", "CN", "headimgurl", base + "/img/wx-" + code + ".png", "privilege", privilege,
                    "unionid", "unionid-" + code, "language", "zh_CN");
        }
        // Any other /sns/ path gets errcode 40000 here, including WeChat's refresh_token and auth
        // endpoints, so refreshing or checking a WeChat token cannot be exercised against this
        // server.
        return obj("errcode", 40000, "errmsg", "unknown api");
    }

    // ---------------------------------------------------------------- content

    private JsonObject articleItem(JsonObject a) {
        JsonObject o = pick(a, "id", "album_id", "title", "author", "created_at", "first_cover", "reply_cnt");
        o.add("album", obj("name", album(a).get("name")));
        return o;
    }

    /** An article as a favourite's "articlelist". */
    private JsonObject listed(JsonObject a) {
        JsonObject o = pick(a, "id", "album_id", "type", "title", "author", "first_cover");
        o.add("album", obj("name", album(a).get("name")));
        return o;
    }

    private JsonElement article(JsonObject a) {
        JsonObject o = pick(a, "id", "title", "summary", "first_cover", "ad_link", "author", "created_at", "content");
        o.addProperty("count", all("articles").filter(x -> str(x, "author").equals(str(a, "author"))).count());
        o.add("media", obj("aliyun", obj("vid", a.get("vid"))));
        o.add("user", obj("avatar", base + "/img/author-" + id(a) + ".png"));
        return o;
    }

    /** Other articles of the same kind, those of the same album first. */
    private JsonElement related(JsonObject a) {
        return arr(all("articles").filter(x -> id(x) != id(a) && str(x, "type").equals(str(a, "type")))
                .sorted(Comparator.comparing((JsonObject x) -> num(x, "album_id") != num(a, "album_id")).thenComparing(NEWEST))
                .limit(PAGE).map(x -> {
                    JsonObject o = pick(x, "id", "album_id", "title", "author", "first_cover", "reply_cnt");
                    o.add("media", obj("name", x.get("media_name")));
                    return o;
                }));
    }

    private JsonObject album(JsonObject a) {
        return find("albums", num(a, "album_id"), "专辑不存在");
    }

    private JsonElement toggleUpvote(int uid, Req r) {
        JsonObject a = find("articles", r.num("related_id"), "文章不存在");
        JsonObject like = upvote(uid, id(a));
        boolean on = r.get("status").equals("1");
        if (on == (like != null)) throw new Fail(on ? "已点赞" : "尚未点赞");
        if (on) db.getAsJsonArray("upvotes").add(obj("user_id", uid, "related_id", id(a)));
        else db.getAsJsonArray("upvotes").remove(like);
        a.addProperty("upvote", num(a, "upvote") + (on ? 1 : -1));
        return obj("upvote", num(a, "upvote"));
    }

    private JsonElement addCollection(int uid, Req r) {
        JsonObject a = find("articles", r.num("related_id"), "文章不存在");
        if (collection(uid, id(a)) != null) throw new Fail("已收藏");
        db.getAsJsonArray("collections").add(obj("id", ++nextId, "user_id", uid, "type", 1, "related_id", id(a), "created_at", time()));
        return obj();
    }

    private JsonObject collection(int uid, int articleId) {
        return mine("collections", uid).filter(c -> num(c, "related_id") == articleId).findFirst().orElse(null);
    }

    private JsonObject upvote(int uid, int articleId) {
        return mine("upvotes", uid).filter(c -> num(c, "related_id") == articleId).findFirst().orElse(null);
    }

    private JsonObject subscription(int uid, int albumId) {
        return mine("subscriptions", uid).filter(s -> num(s, "album_id") == albumId).findFirst().orElse(null);
    }

    // ---------------------------------------------------------------- community

    private JsonObject forum(int forumId) {
        return all(db.getAsJsonObject("menuTag").getAsJsonObject("thread"), "forum")
                .filter(f -> id(f) == forumId).findFirst().orElseThrow(() -> new Fail("版块不存在"));
    }

    private JsonObject threadItem(JsonObject t) {
        JsonObject u = find("users", num(t, "user_id"), "用户不存在");
        JsonObject o = pick(t, "id", "title", "updated_at");
        o.addProperty("post_cnt", all("replies").filter(x -> num(x, "thread_id") == id(t)).count());
        o.add("user", pick(u, "nickname", "avatar"));
        return o;
    }

    private JsonElement replyList(Req r) {
        JsonObject t = find("threads", r.num("thread_id"), "帖子不存在");
        t.addProperty("visit_cnt", num(t, "visit_cnt") + 1);
        List<Integer> tagIds = ints(t.getAsJsonArray("tags"));
        JsonObject thread = pick(t, "title", "content", "created_at", "visit_cnt", "upvote_cnt");
        thread.add("user", pick(find("users", num(t, "user_id"), "用户不存在"), "nickname"));
        thread.add("tags", arr(all(forum(num(t, "forum_id")), "tag").filter(g -> tagIds.contains(id(g))).map(g -> pick(g, "title"))));
        JsonElement replys = page(all("replies").filter(x -> num(x, "thread_id") == id(t)), r, Integer.MAX_VALUE, x -> {
            JsonObject o = pick(x, "content", "created_at", "reply_cnt", "upvote");
            o.add("userurl", pick(find("users", num(x, "user_id"), "用户不存在"), "avatar", "nickname"));
            return o;
        });
        return obj("thread", thread, "replys", replys);
    }

    /** JSON body {title, content, forum_id, tags:[tag ids]}. */
    private JsonElement createThread(int uid, Req r) {
        if (r.json == null) throw new Fail("参数错误");
        String title = r.json.has("title") ? r.json.get("title").getAsString().trim() : "";
        if (title.isEmpty()) throw new Fail("标题不能为空");
        JsonObject forum = forum(r.json.get("forum_id").getAsInt());
        List<Integer> known = all(forum, "tag").map(StubServer::id).collect(Collectors.toList());
        JsonArray tags = new JsonArray();
        if (r.json.has("tags")) ints(r.json.getAsJsonArray("tags")).stream().filter(known::contains).forEach(tags::add);
        String now = time();
        db.getAsJsonArray("threads").add(obj("id", ++nextId, "forum_id", id(forum), "tags", tags, "user_id", uid, "title", title,
                "content", r.json.has("content") ? r.json.get("content").getAsString() : "", "created_at", now, "updated_at", now,
                "visit_cnt", 0, "upvote_cnt", 0));
        return obj("id", nextId);
    }

    // ---------------------------------------------------------------- time line, orders

    /** Multipart: title, content and photo[] files; the photos are kept and served under /uploads/. */
    private JsonElement addDiary(int uid, Req r) {
        if (r.get("content").isEmpty() && r.files.isEmpty()) throw new Fail("内容不能为空");
        JsonArray photos = new JsonArray();
        for (Multipart.Part p : r.files) photos.add(obj("path", store(p)));
        db.getAsJsonArray("timeline").add(obj("id", ++nextId, "user_id", uid, "created_at", time(),
                "diary", obj("title", r.get("title"), "content", r.get("content"), "photo", photos)));
        return obj("id", nextId);
    }

    private String store(Multipart.Part p) {
        String name = p.filename == null || p.filename.isEmpty() ? "file" : p.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "/uploads/" + (++nextId) + "-" + name;
        files.put(path, p.data);
        return path;
    }

    private JsonElement order(JsonObject me, int orderId) {
        JsonObject o = find("orders", orderId, "订单不存在");
        if (num(o, "user_id") != id(me)) throw new Fail("订单不存在");
        return obj("order_prodect", obj("cover", obj("url", o.get("cover"))),
                "order", pick(o, "product_name", "status", "order_no", "created_at", "amount", "price"),
                "order_user", pick(me, "nickname", "phone"));
    }

    // ---------------------------------------------------------------- store helpers

    private static final Comparator<JsonObject> NEWEST = Comparator.comparingInt((JsonObject o) -> id(o)).reversed();

    /** The app's cursor: items with id below the "id" param (sort=lt), newest first, at most size. */
    private static JsonArray page(Stream<JsonObject> items, Req r, int size, java.util.function.Function<JsonObject, JsonElement> shape) {
        int cursor = r.get("id").isEmpty() ? Integer.MAX_VALUE : r.num("id");
        return arr(items.filter(o -> id(o) < cursor).sorted(NEWEST).limit(size).map(shape));
    }

    private Stream<JsonObject> all(String table) {
        return all(db, table);
    }

    private static Stream<JsonObject> all(JsonObject owner, String key) {
        return StreamSupport.stream(owner.getAsJsonArray(key).spliterator(), false).map(JsonElement::getAsJsonObject);
    }

    private Stream<JsonObject> mine(String table, int uid) {
        return all(table).filter(o -> num(o, "user_id") == uid);
    }

    private JsonObject find(String table, int id, String missing) {
        return all(table).filter(o -> id(o) == id).findFirst().orElseThrow(() -> new Fail(missing));
    }

    private JsonObject byKey(String key, String value) {
        return all("users").filter(u -> str(u, key).equals(value)).findFirst().orElse(null);
    }

    private static int id(JsonObject o) {
        return num(o, "id");
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static List<Integer> ints(JsonArray a) {
        List<Integer> list = new ArrayList<>();
        if (a != null) a.forEach(e -> list.add(e.getAsInt()));
        return list;
    }

    /** A copy of the named keys of o (the reply shape); missing keys are left out. */
    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) if (o.has(k)) out.add(k, o.get(k).deepCopy());
        return out;
    }

    /** An object from key, value pairs (values: JsonElement, String, Number or Boolean). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], ((JsonElement) v).deepCopy());
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], v == null ? null : v.toString());
        }
        return o;
    }

    private static JsonArray arr(Stream<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String time() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
