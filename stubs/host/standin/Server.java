/*
 * Serves the app's HTTP traffic from one in-memory model behind a single handler. handle parses
 * the form or multipart body plus the query string, then routes by path to the encrypted API, to
 * stored or generated uploads, to the label check or to the HTML pages. Each route that reads or
 * changes the model runs under the server's monitor, and so do the lookups for tests. start()
 * creates one instance per process and publishes its address in a system property.
 */
package standin;

/*
 * STAND-IN: the app's servers, which can't be had here. One small HTTP server on 127.0.0.1 that
 * answers
 *  - the API at Constants.apiUrl (form field "data" = DES3 text of "k=v&...&name=scancode.sys...",
 *    reply {"success", "msg", "data"}), from an in-memory model of users, SMS codes, posts,
 *    messages, agents, points, box codes, delivery entries and banners;
 *  - the pages at Constants.contactUrl, protocolUrl and pointUrl, the share pages and the files
 *    uploaded to it;
 *  - the label check: the frame data that DataPreProcess.GetUSBCodeData() names, the checking
 *    endpoint of GetHttpData() and the result pages it links.
 * start() sets the system property "telveRa.server" to its address, which Constants and the
 * native URL getters' stand-in read.
 */

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telveRa.util.DES3;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Server {
    public static final String PROPERTY = "telveRa.server";
    public static final int PAGE_SIZE = 10;
    /** The product code that ResultActivity sends (ZY_CPCODE). */
    public static final String APP_CPCODE = "70";

    private static Server running;

    public final String base;
    private final HttpServer http;
    private final Random random = new Random();

    // The model.
    public final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    public final Map<String, String> smsCodes = new HashMap<>();
    public final List<JSONObject> posts = new ArrayList<>();
    public final Map<Integer, List<JSONObject>> messages = new HashMap<>();
    public final List<JSONObject> banners = new ArrayList<>();
    public final Map<String, Integer> boxCodes = new HashMap<>();
    public final List<String> usedBoxCodes = new ArrayList<>();
    public final List<JSONObject> scans = new ArrayList<>();
    public final List<JSONObject> reports = new ArrayList<>();
    public final List<JSONObject> certifications = new ArrayList<>();
    public final Map<String, List<JSONObject>> deliveries = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    /** Genuine label codes and the product code each belongs to. */
    public final Map<String, String> labels = new HashMap<>();
    public final Map<String, Integer> labelChecks = new HashMap<>();
    public final List<Map<String, String>> labelRequests = new ArrayList<>();
    /** Frame data served to the label check: "count;" then five ';'-ended integers per frame. */
    public String frameData = "2;0;120;240;480;640;1;100;200;480;640;";
    /**
     * API requests that this matches wait unanswered while it does (a test holds a reply back); a
     * request that it throws for gets a server error.
     */
    public volatile Predicate<Map<String, String>> held = request -> false;
    private int nextUserId = 1;
    private int nextPostId = 1;
    private int nextMessageId = 1;

    /** Starts the server once per process, on a free port, and points the setting at it. */
    public static synchronized Server start() {
        if (running == null) {
            try {
                running = new Server();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(PROPERTY, running.base);
        }
        return running;
    }

    private Server() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "server-stand-in");
            t.setDaemon(true);
            return t;
        }));
        seed();
        http.start();
    }

    // ---------------------------------------------------------------- seed data

    private void seed() {
        long now = System.currentTimeMillis() / 1000;
        JSONObject dealer = addUser(1, 1, "李经销", "13800000001", "123456", "seed-token-dealer");
        dealer.put("validation", -1);
        JSONObject pending = addUser(1, 1, "王经销", "13800000002", "123456", "seed-token-pending");
        pending.put("validation", 0);
        JSONObject founder = addUser(1, 2, "赵总代", "13800000003", "123456", "seed-token-agent");
        founder.put("level", 2);
        JSONObject province = addUser(1, 2, "钱省代", "13800000004", "123456", "seed-token-province");
        province.put("level", 3);
        province.put("superior", founder.getIntValue("user_id"));
        for (int i = 0; i < 12; i++) {
            JSONObject peer = addUser(1, 2, "孙总代" + (i + 1), "1390000" + String.format("%04d", i), "123456",
                    "seed-token-peer" + i);
            peer.put("level", 2);
        }
        for (int i = 0; i < 3; i++) {
            JSONObject lower = addUser(1, 2, "周顾问" + (i + 1), "1370000" + String.format("%04d", i), "123456",
                    "seed-token-lower" + i);
            lower.put("level", 4);
            lower.put("superior", founder.getIntValue("user_id"));
        }
        for (JSONObject user : users.values()) {
            user.put("weixin", "wx" + user.getString("phone"));
            user.put("goods_num", 10 * user.getIntValue("user_id"));
        }
        int[] authors = {dealer.getIntValue("user_id"), founder.getIntValue("user_id"), province.getIntValue("user_id")};
        for (int i = 0; i < 25; i++) {
            JSONObject author = users.get(authors[i % authors.length]);
            // Every fifth post (i = 4, 9, …) is a video with one .mp4 path; each other post
            // carries i % 9 + 1 picture paths joined by commas, e.g. 3 paths for i = 2.
            int type = i % 5 == 4 ? 1 : 0;
            String path;
            if (type == 1) {
                path = base + "/uploads/seed" + i + ".mp4";
            } else {
                StringBuilder paths = new StringBuilder();
                for (int p = 0; p <= i % 9; p++) {
                    paths.append(p == 0 ? "" : ",").append(base).append("/uploads/seed").append(i).append('_').append(p).append(".png");
                }
                path = paths.toString();
            }
            JSONObject post = addPost(author, type, "第" + (i + 1) + "条动态", path, "");
            post.put("time", now - 3600L * (25 - i));
            post.put("num", (i * 7) % 23);
        }
        for (int i = 0; i < 3; i++) {
            JSONObject banner = new JSONObject(true);
            banner.put("id", i + 1);
            banner.put("img", base + "/uploads/banner" + (i + 1) + ".png");
            banner.put("url", base + "/scancode/php/page/banner/" + (i + 1));
            banner.put("title", "官方公告" + (i + 1));
            banner.put("content", "官方公告" + (i + 1) + "的详情");
            banners.add(banner);
        }
        for (JSONObject user : users.values()) {
            List<JSONObject> list = messages.computeIfAbsent(user.getIntValue("user_id"), k -> new ArrayList<>());
            int count = user == dealer ? 15 : 2;
            for (int i = 0; i < count; i++) {
                JSONObject message = new JSONObject(true);
                message.put("id", nextMessageId++);
                message.put("content", "系统消息" + (i + 1));
                message.put("time", now - 600L * i);
                list.add(message);
            }
            user.put("news", count);
        }
        for (int i = 1; i <= 5; i++) {
            boxCodes.put("BOX000" + i, 10 * i);
        }
        labels.put("ZZJB-70-000001", APP_CPCODE);
        labels.put("ZZJB-70-000002", APP_CPCODE);
        labels.put("ZZJB-71-000001", "71");
        List<JSONObject> entries = new ArrayList<>();
        String[] steps = {"已从总仓发出", "到达省级代理仓", "已由代理签收"};
        for (int i = 0; i < steps.length; i++) {
            JSONObject entry = new JSONObject(true);
            entry.put("context", steps[i]);
            entry.put("time", "2026-12-0" + (i + 1) + " 10:00:00");
            entries.add(entry);
        }
        deliveries.put("SN0001", entries);
    }

    private JSONObject addUser(int tokenType, int userType, String name, String phone, String password, String token) {
        JSONObject user = new JSONObject(true);
        user.put("user_id", nextUserId++);
        user.put("token", token);
        user.put("token_type", tokenType);
        user.put("user_type", userType);
        user.put("head", base + "/uploads/head" + user.getIntValue("user_id") + ".png");
        user.put("name", name);
        user.put("validation", 1);
        user.put("level", 0);
        user.put("news", 0);
        user.put("phone", phone);
        user.put("password", password);
        user.put("points", 0);
        user.put("goods_num", 0);
        user.put("weixin", "");
        users.put(user.getIntValue("user_id"), user);
        return user;
    }

    private JSONObject addPost(JSONObject author, int type, String content, String path, String banner) {
        JSONObject post = new JSONObject(true);
        post.put("id", nextPostId++);
        post.put("user_id", author.getIntValue("user_id"));
        post.put("type", type);
        post.put("head", author.getString("head"));
        post.put("name", author.getString("name"));
        post.put("time", System.currentTimeMillis() / 1000);
        post.put("content", content);
        post.put("num", 0);
        post.put("path", path);
        post.put("banner", banner);
        posts.add(post);
        return post;
    }

    // ---------------------------------------------------------------- lookups for the tests

    public synchronized JSONObject userByToken(String token) {
        for (JSONObject user : users.values()) {
            if (user.getString("token").equals(token)) {
                return user;
            }
        }
        return null;
    }

    public synchronized JSONObject userByPhone(String phone) {
        for (JSONObject user : users.values()) {
            if (phone.equals(user.getString("phone"))) {
                return user;
            }
        }
        return null;
    }

    public synchronized JSONObject post(int id) {
        for (JSONObject post : posts) {
            if (post.getIntValue("id") == id) {
                return post;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> form = new HashMap<>();
            Map<String, List<byte[]>> uploads = new LinkedHashMap<>();
            if (contentType.startsWith("multipart/form-data")) {
                parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), form, uploads);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), form);
            }
            // The query string is parsed after the body, so a key present in both takes the
            // query's value.
            if (exchange.getRequestURI().getRawQuery() != null) {
                parseForm(exchange.getRequestURI().getRawQuery(), form);
            }
            if (path.endsWith("/scancode/php/api")) {
                Map<String, String> request = decode(form.get("data"));
                // The hold loop runs before the monitor is taken, so a held request blocks only
                // one of the four pool threads and other requests are still answered; a predicate
                // that throws ends in the 500 reply.
                while (held.test(request)) {
                    LockSupport.parkNanos(10_000_000L);
                }
                String reply;
                synchronized (this) {
                    reply = api(request, uploads);
                }
                send(exchange, 200, "application/json;charset=utf-8", reply);
            } else if (path.startsWith("/uploads/")) {
                byte[] file;
                synchronized (this) {
                    file = files.get(path.substring("/uploads/".length()));
                }
                // Seed pictures, banners and heads are not stored. An unknown name of that shape
                // gets a solid PNG coloured by the path's hash, so the same path always draws the
                // same colour; every seed video gets the same empty MP4.
                if (file == null && path.matches("/uploads/(seed|banner|head).*\\.png")) {
                    file = Png.solid(path.hashCode());
                } else if (file == null && path.matches("/uploads/seed.*\\.mp4")) {
                    file = Mp4.empty();
                }
                if (file == null) {
                    send(exchange, 404, "text/plain", "not found");
                } else {
                    send(exchange, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", file);
                }
            } else if (path.startsWith("/label/")) {
                synchronized (this) {
                    label(exchange, path, form);
                }
            } else if (path.startsWith("/scancode/php/page/")) {
                synchronized (this) {
                    page(exchange, path.substring("/scancode/php/page/".length()));
                }
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static void parseForm(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(urlDecode(pair.substring(0, eq)), urlDecode(pair.substring(eq + 1)));
            }
        }
    }

    private static String urlDecode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, List<byte[]>> uploads) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            // Skips the delimiter and the CRLF after it. Each part's content ends two bytes before
            // the next delimiter, which drops the part's trailing CRLF; the closing delimiter
            // finds no further delimiter, and that ends the loop.
            int partStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            if (headers.contains("filename=")) {
                uploads.computeIfAbsent(name, k -> new ArrayList<>()).add(content);
            } else {
                form.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + key + "=\"");
        }
        // from skips the leading space or semicolon, the key, '=' and the opening quote: for key
        // "name" that is at + 4 + 3.
        int from = at + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The API's request text: Triple DES with the app's key, then Base64. */
    private static Map<String, String> decode(String data) {
        Map<String, String> request = new HashMap<>();
        if (data == null) {
            return request;
        }
        try {
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(DES3.SECRET_KEY.getBytes(DES3.ENCODING))),
                    new IvParameterSpec(DES3.IV.getBytes(DES3.ENCODING)));
            String text = new String(cipher.doFinal(Base64.getDecoder().decode(data)), DES3.ENCODING);
            // the text is a query string: its values are URL-encoded
            parseForm(text, request);
        } catch (Exception e) {
            // A body that does not decrypt becomes a request without a token, so it gets the
            // expired-login failure rather than an unknown-interface one.
            request.put("name", "undecodable");
        }
        return request;
    }

    // ---------------------------------------------------------------- the API

    private static String ok(Object data) {
        JSONObject reply = new JSONObject(true);
        reply.put("success", "true");
        reply.put("msg", "成功");
        reply.put("data", data);
        return reply.toJSONString();
    }

    private static String fail(String msg) {
        JSONObject reply = new JSONObject(true);
        reply.put("success", "false");
        reply.put("msg", msg);
        return reply.toJSONString();
    }

    /** The user as the app reads it: everything but the password. */
    private static JSONObject publicUser(JSONObject user) {
        JSONObject copy = new JSONObject(true);
        copy.putAll(user);
        copy.remove("password");
        return copy;
    }

    private static int intOf(Map<String, String> request, String key) {
        try {
            // Missing, blank or non-numeric values all read as 0, which matches no user, post or
            // message id, since each counter starts at 1.
            return Integer.parseInt(request.get(key).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static JSONArray page(List<JSONObject> all, int page) {
        JSONArray array = new JSONArray();
        // Pages count from 1, and a page below 1 reads as page 1. With PAGE_SIZE 10, page 3 of 25
        // posts gives indices 20 to 24; a page past the end gives an empty array.
        int from = (Math.max(page, 1) - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(all.size(), from + PAGE_SIZE); i++) {
            array.add(all.get(i));
        }
        return array;
    }

    private String newToken() {
        return "token-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private String api(Map<String, String> request, Map<String, List<byte[]>> uploads) {
        String name = String.valueOf(request.get("name"));
        JSONObject me = userByToken(String.valueOf(request.get("token")));
        // This first switch answers only the calls that need no logged-in user; any other name
        // falls through to the token check below.
        switch (name) {
            case "scancode.sys.add.tourist": {
                JSONObject tourist = addUser(0, 0, "游客", "", "", newToken());
                tourist.put("serial_no", request.get("serial_no"));
                tourist.put("head", "");
                return ok(publicUser(tourist));
            }
            case "scancode.sys.login.by.token":
                return me == null ? fail("登录已失效") : ok(publicUser(me));
            case "scancode.sys.login": {
                JSONObject user = userByPhone(String.valueOf(request.get("phone")));
                if (user == null) {
                    return fail("该手机号未注册");
                }
                if (!user.getString("password").equals(request.get("password"))) {
                    return fail("密码错误");
                }
                return ok(publicUser(user));
            }
            case "scancode.sys.register.sms.send":
            case "scancode.sys.forget.sms.send": {
                String mobile = String.valueOf(request.get("mobile"));
                boolean registered = userByPhone(mobile) != null;
                if (name.contains("register") && registered) {
                    return fail("该手机号已注册");
                }
                if (name.contains("forget") && !registered) {
                    return fail("该手机号未注册");
                }
                // The code is returned in the reply as well as kept per mobile, and a new send
                // replaces that number's previous code.
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(mobile, code);
                JSONObject data = new JSONObject();
                data.put("code", code);
                return ok(data);
            }
            case "scancode.sys.register.member": {
                String mobile = String.valueOf(request.get("mobile"));
                if (!smsCodeMatches(mobile, request.get("code"))) {
                    return fail("验证码错误");
                }
                if (userByPhone(mobile) != null) {
                    return fail("该手机号已注册");
                }
                // A tourist named by user_id is upgraded in place and keeps its id and token; any
                // other id, or none, creates a fresh member.
                JSONObject user = users.get(intOf(request, "user_id"));
                if (user == null || user.getIntValue("token_type") != 0) {
                    user = addUser(1, 1, mobile, mobile, "", newToken());
                }
                makeMember(user, mobile, request.get("password"), 1);
                user.put("validation", -1);
                return ok(publicUser(user));
            }
            case "scancode.sys.reset.password": {
                String phone = String.valueOf(request.get("phone"));
                JSONObject user = userByPhone(phone);
                if (user == null) {
                    return fail("该手机号未注册");
                }
                if (!smsCodeMatches(phone, request.get("code"))) {
                    return fail("验证码错误");
                }
                user.put("password", request.get("password"));
                return ok(publicUser(user));
            }
            case "scancode.sys.info.share": {
                if (post(intOf(request, "info_id")) == null) {
                    return fail("动态不存在");
                }
                JSONObject data = new JSONObject();
                data.put("url", base + "/scancode/php/page/share/" + intOf(request, "info_id"));
                return ok(data);
            }
            default:
                break;
        }
        if (me == null) {
            return fail("登录已失效，请重新登录");
        }
        switch (name) {
            case "scancode.sys.get.user.info": {
                JSONObject data = new JSONObject();
                data.put("info", publicUser(me));
                return ok(data);
            }
            case "scancode.sys.user.new.info":
            case "scancode.sys.user.hot.info":
            case "scancode.sys.mine.info": {
                List<JSONObject> list = new ArrayList<>();
                int visit = intOf(request, "visit_id");
                for (JSONObject post : posts) {
                    // mine.info keeps only the posts of visit_id, which need not be the caller.
                    if (!name.endsWith("mine.info") || post.getIntValue("user_id") == visit) {
                        list.add(post);
                    }
                }
                // Newest first by time, with ties broken by the higher id; hot lists sort by num
                // descending and fall back to this order.
                Comparator<JSONObject> newest = Comparator.comparingLong((JSONObject p) -> p.getLongValue("time"))
                        .thenComparingInt(p -> p.getIntValue("id")).reversed();
                list.sort(name.endsWith("hot.info")
                        ? Comparator.comparingInt((JSONObject p) -> p.getIntValue("num")).reversed().thenComparing(newest)
                        : newest);
                return ok(page(list, intOf(request, "page")));
            }
            case "scancode.sys.official.info":
                return ok(new JSONArray(new ArrayList<Object>(banners)));
            case "scancode.sys.official.info.detail": {
                for (JSONObject banner : banners) {
                    if (banner.getIntValue("id") == intOf(request, "official_info_id")) {
                        return ok(banner);
                    }
                }
                return fail("公告不存在");
            }
            case "scancode.sys.upload.mutipic.android": {
                JSONArray array = new JSONArray();
                for (byte[] file : uploads.getOrDefault("image[]", Collections.emptyList())) {
                    JSONObject item = new JSONObject();
                    item.put("path", store(file, ".jpg"));
                    array.add(item);
                }
                return array.isEmpty() ? fail("没有收到图片") : ok(array);
            }
            case "scancode.sys.upload_pic":
            case "scancode.sys.upload.video": {
                List<byte[]> file = uploads.get("userfile");
                if (file == null || file.isEmpty()) {
                    return fail("没有收到文件");
                }
                JSONObject data = new JSONObject();
                data.put("path", store(file.get(0), name.endsWith("video") ? ".mp4" : ".jpg"));
                return ok(data);
            }
            case "scancode.sys.info.publish": {
                if (me.getIntValue("token_type") == 0) {
                    return fail("请先登录");
                }
                String content = String.valueOf(request.get("content"));
                if (content.trim().isEmpty()) {
                    return fail("内容不能为空");
                }
                addPost(me, intOf(request, "type"), content, String.valueOf(request.get("path")),
                        String.valueOf(request.get("banner")));
                return ok("发布成功");
            }
            case "scancode.sys.add.infonum": {
                JSONObject post = post(intOf(request, "user_info_id"));
                if (post == null) {
                    return fail("动态不存在");
                }
                post.put("num", post.getIntValue("num") + 1);
                return ok(String.valueOf(post.getIntValue("num")));
            }
            case "scancode.sys.report.info": {
                if (post(intOf(request, "info_id")) == null) {
                    return fail("动态不存在");
                }
                JSONObject report = new JSONObject();
                report.put("user_id", me.getIntValue("user_id"));
                report.put("info_id", intOf(request, "info_id"));
                reports.add(report);
                return ok("举报成功");
            }
            case "scancode.sys.del.info": {
                JSONObject post = post(intOf(request, "info_id"));
                if (post == null) {
                    return fail("动态不存在");
                }
                if (post.getIntValue("user_id") != me.getIntValue("user_id")) {
                    return fail("只能删除自己的动态");
                }
                posts.remove(post);
                return ok("删除成功");
            }
            case "scancode.sys.sys.news": {
                List<JSONObject> list = messages.computeIfAbsent(me.getIntValue("user_id"), k -> new ArrayList<>());
                // With news_id the call deletes that message instead of listing; the user's news
                // count is left alone here, and only read.sysnews zeroes it.
                if (request.containsKey("news_id")) {
                    for (JSONObject message : list) {
                        if (message.getIntValue("id") == intOf(request, "news_id")) {
                            list.remove(message);
                            return ok("删除成功");
                        }
                    }
                    return fail("消息不存在");
                }
                return ok(page(list, intOf(request, "page")));
            }
            case "scancode.sys.read.sysnews":
                me.put("news", 0);
                return ok("已读");
            case "scancode.sys.username.change": {
                String userName = String.valueOf(request.get("user_name"));
                if (userName.trim().isEmpty()) {
                    return fail("用户名不能为空");
                }
                me.put("name", userName);
                return ok("修改成功");
            }
            case "scancode.sys.userhead.change":
                me.put("head", request.get("head"));
                return ok("修改成功");
            case "scancode.sys.scan.boxcode": {
                String boxCode = String.valueOf(request.get("box_code"));
                if (boxCode.trim().isEmpty() || "null".equals(boxCode)) {
                    return fail("扫码内容为空");
                }
                JSONObject scan = new JSONObject();
                scan.put("user_id", me.getIntValue("user_id"));
                scan.put("box_code", boxCode);
                scans.add(scan);
                return ok("上传成功");
            }
            case "scancode.sys.tfcode": {
                String boxCode = String.valueOf(request.get("box_code"));
                Integer points = boxCodes.get(boxCode);
                if (points == null) {
                    return fail("无效的箱码");
                }
                // usedBoxCodes is shared by all users, so once any user redeems a code, every
                // later attempt with it is refused.
                if (usedBoxCodes.contains(boxCode)) {
                    return fail("该箱码已使用");
                }
                usedBoxCodes.add(boxCode);
                me.put("points", me.getIntValue("points") + points);
                return ok("积分+" + points);
            }
            case "scancode.sys.agency.valid":
            case "scancode.sys.register.agency":
                return certify(name, me, request);
            case "scancode.sys.peer.agency":
            case "scancode.sys.lower.agency": {
                if (me.getIntValue("user_type") != 2) {
                    return fail("您还不是代理");
                }
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject user : users.values()) {
                    boolean peer = user != me && user.getIntValue("user_type") == 2
                            && user.getIntValue("level") == me.getIntValue("level");
                    // Lower ones are any users whose superior is the caller, whatever their type;
                    // a user without a superior reads as 0, which matches no id.
                    boolean lower = user.getIntValue("superior") == me.getIntValue("user_id");
                    if (name.endsWith("peer.agency") ? peer : lower) {
                        list.add(publicUser(user));
                    }
                }
                JSONObject data = new JSONObject();
                data.put(name.endsWith("peer.agency") ? "peer" : "lower", page(list, intOf(request, "page")));
                return ok(data);
            }
            case "scancode.sys.agency.search": {
                String agency = String.valueOf(request.get("agency_id"));
                for (JSONObject user : users.values()) {
                    // The id is compared as text, so "07" does not find user 7.
                    if (user.getIntValue("user_type") == 2 && agency.equals(String.valueOf(user.getIntValue("user_id")))) {
                        JSONObject data = new JSONObject();
                        data.put("agency", publicUser(user));
                        return ok(data);
                    }
                }
                return fail("未找到该代理");
            }
            case "scancode.sys.sms.search": {
                List<JSONObject> entries = deliveries.get(String.valueOf(request.get("id")));
                if (entries == null) {
                    return fail("未查到物流信息");
                }
                List<JSONObject> newestFirst = new ArrayList<>(entries);
                // Entries are stored oldest first and replied newest first; reversing a copy
                // leaves the stored order unchanged.
                Collections.reverse(newestFirst);
                JSONObject data = new JSONObject();
                data.put("data", newestFirst);
                return ok(data);
            }
            default:
                return fail("未知接口：" + name);
        }
    }

    private boolean smsCodeMatches(String mobile, String code) {
        return code != null && code.equals(smsCodes.get(mobile));
    }

    private void makeMember(JSONObject user, String phone, String password, int userType) {
        user.put("token_type", 1);
        user.put("user_type", userType);
        user.put("phone", phone);
        user.put("password", password);
        if ("游客".equals(user.getString("name"))) {
            user.put("name", phone);
        }
    }

    private String certify(String name, JSONObject me, Map<String, String> request) {
        String[] required = {"phone", "user_name", "province", "city", "area", "id_card", "id_img", "pre_name", "pre_phone"};
        for (String key : required) {
            String value = request.get(key);
            // The text "null" counts as missing, just like an absent or blank value.
            if (value == null || value.trim().isEmpty() || "null".equals(value)) {
                return fail("请填写完整的认证信息");
            }
        }
        String phone = request.get("phone");
        JSONObject user = me;
        if (name.endsWith("register.agency")) {
            if (!smsCodeMatches(phone, request.get("code"))) {
                return fail("验证码错误");
            }
            String password = String.valueOf(request.get("password"));
            if (password.length() < 6) {
                return fail("密码至少为6位");
            }
            if (userByPhone(phone) != null) {
                return fail("该手机号已注册");
            }
            // A tourist becomes the member in place. A caller who is already a member creates a
            // separate new user instead, and the certification below applies to that new user.
            if (user.getIntValue("token_type") != 0) {
                user = addUser(1, 1, phone, phone, password, newToken());
            }
            makeMember(user, phone, password, 1);
        }
        user.put("validation", 0);
        user.put("name", request.get("user_name"));
        user.put("weixin", request.get("weixin"));
        JSONObject application = new JSONObject(true);
        application.putAll(request);
        application.remove("token");
        application.remove("password");
        application.put("user_id", user.getIntValue("user_id"));
        certifications.add(application);
        return ok("已提交认证，等待审核");
    }

    private String store(byte[] file, String suffix) {
        // Names follow the count of stored files (up1.jpg, then up2.mp4 and so on); nothing in
        // this class removes files, so each upload gets a fresh name.
        String name = "up" + (files.size() + 1) + suffix;
        files.put(name, file);
        return base + "/uploads/" + name;
    }

    // ---------------------------------------------------------------- pages

    private void page(HttpExchange exchange, String page) throws IOException {
        String title;
        String body;
        if (page.equals("contact")) {
            title = "联系我们";
            body = "客服电话：<a href=\"tel:4000000000\">400-000-0000</a>";
        } else if (page.equals("instruction")) {
            title = "用户协议";
            body = "使用本应用即表示同意本协议。";
        } else if (page.startsWith("point/")) {
            JSONObject user = users.get(parseId(page.substring("point/".length())));
            if (user == null) {
                send(exchange, 404, "text/html;charset=utf-8", html("我的积分", "没有这个用户"));
                return;
            }
            title = "我的积分";
            body = user.getString("name") + "的积分：" + user.getIntValue("points");
        } else if (page.startsWith("share/")) {
            JSONObject post = post(parseId(page.substring("share/".length())));
            title = "分享";
            body = post == null ? "动态已删除" : post.getString("name") + "：" + post.getString("content");
        } else if (page.startsWith("banner/")) {
            int id = parseId(page.substring("banner/".length()));
            title = "官方公告";
            // Banner ids map to list positions: id 2 reads banners.get(1), which holds because the
            // seed adds ids 1 to 3 in order.
            body = id >= 1 && id <= banners.size() ? banners.get(id - 1).getString("content") : "公告不存在";
        } else {
            send(exchange, 404, "text/plain", "not found");
            return;
        }
        send(exchange, 200, "text/html;charset=utf-8", html(title, body));
    }

    private static int parseId(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + body + "</p></body></html>";
    }

    // ---------------------------------------------------------------- the label check

    private void label(HttpExchange exchange, String path, Map<String, String> form) throws IOException {
        switch (path) {
            case "/label/frames":
                send(exchange, 200, "text/plain", frameData);
                return;
            case "/label/check": {
                labelRequests.add(new HashMap<>(form));
                // "txt" is the Base64 of the label text that the scanner's judgement made.
                String txt = new String(Base64.getMimeDecoder().decode(String.valueOf(form.get("txt"))),
                        StandardCharsets.UTF_8);
                // The label code is the text before the first ';', or the whole text if it has
                // none.
                String code = txt.contains(";") ? txt.substring(0, txt.indexOf(';')) : txt;
                String product = labels.get(code);
                // A missing file field or an unknown code gets the retry text; a known code under
                // another cpcode gets the fixed text "70"; only a full match counts a check and
                // returns the result link.
                if (form.get("file") == null || product == null) {
                    send(exchange, 200, "text/plain;charset=utf-8", "未能识别标签，请再次鉴别");
                } else if (!product.equals(form.get("cpcode"))) {
                    send(exchange, 200, "text/plain", "70");
                } else {
                    labelChecks.merge(code, 1, Integer::sum);
                    send(exchange, 200, "text/plain", base + "/label/result.jsp?code=" + code);
                }
                return;
            }
            case "/label/result.jsp":
            // Both result pages render the same way, from the checks counted for that code.
            case "/label/result_fx.jsp": {
                String code = String.valueOf(form.get("code"));
                Integer checks = labelChecks.get(code);
                send(exchange, 200, "text/html;charset=utf-8", checks == null
                        ? html("鉴别结果", "没有该标签的鉴别记录")
                        : html("鉴别结果", "正品标签 " + code + "，已鉴别 " + checks + " 次"));
                return;
            }
            default:
                send(exchange, 404, "text/plain", "not found");
        }
    }
}
