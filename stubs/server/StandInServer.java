// A stand-in for the app's backend (api.ApiService) and WeChat's token endpoint: one local HTTP
// server that keeps its state in memory and answers from it. Nothing is paid, nothing is sent.
// Also Baidu's image classifier for the scans, answering from the picture it gets.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import javax.imageio.ImageIO;

/**
 * The backend's endpoints (users by device and token, VIP, free uses per kind, records and
 * collections, refunds, products, payments that stay unpaid, logins) and WeChat's
 * sns/oauth2/access_token, on 127.0.0.1. Start with {@link #start(int)}; {@link #url()} is the base URL.
 */
public class StandInServer {

    private static final int PAGE_SIZE = 10;
    private static final int FREE_TIMES = 3;

    /** Each handled request as "METHOD path" (no leading slash, no query). */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Function<Call, Object>> routes = new HashMap<>();
    private final Map<String, User> devices = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<Long, User> users = new HashMap<>();
    private final Map<String, User> accounts = new HashMap<>();
    private final Map<String, String> phoneCodes = new HashMap<>();
    private final Map<String, String> wxCodes = new HashMap<>();
    private final Map<String, String> wxTokens = new HashMap<>();
    private HttpServer http;
    private long nextUserId = 1;
    private long nextRecordId = 1;
    private long nextOrder = 1;

    /** One user and what the server keeps for it. */
    static class User {
        long userId;
        String token;
        int vipLevel;
        int thirdPartyAuth;
        int usedTimes;
        String oaid;
        final Map<Integer, Integer> freeTimes = new HashMap<>(); // kind -> uses left, FREE_TIMES until set
        final List<Record> records = new ArrayList<>();
        final List<Refund> refunds = new ArrayList<>();
    }

    /** A translation record, in RecordBean's fields. */
    static class Record {
        String originalText;
        String translatedText;
        String contentUrl = "";
        int bookmark;
        long id;
    }

    /** A refund order, in RefundBean's fields. */
    static class Refund {
        String outTradeNo;
        String cashFee;
        int orderStatus;
    }

    /** One request: its parameters (query and form), JSON body, headers' user. */
    static class Call {
        final Map<String, String> params = new HashMap<>();
        JsonObject json;
        User user;
        String androidId;

        String p(String name) {
            return params.get(name);
        }

        int i(String name) {
            return Integer.parseInt(params.get(name));
        }
    }

    /** Starts a server on 127.0.0.1 at the port (0: a free one). */
    public static StandInServer start(int port) {
        StandInServer s = new StandInServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void setVip(long userId, boolean vip) {
        users.get(userId).vipLevel = vip ? 1 : 0;
    }

    /** Binds the user to an account, as a login does. */
    public synchronized void setBound(long userId) {
        users.get(userId).thirdPartyAuth = 1;
    }

    // Banners and a limited-time offer that a test puts on the products page.
    private List<Object> banners = list();
    private Map<String, Object> offer;

    public synchronized void setBanners(String... urls) {
        banners = list((Object[]) urls);
    }

    /** A product at that price, on sale until endTime (ms), listed first. */
    public synchronized void setOffer(double price, long endTime) {
        offer = product(4, "限时特惠", price, 19.9, 31);
        offer.put("endTime", endTime);
    }

    private List<Object> products(Object... regular) {
        List<Object> all = list(regular);
        if (offer != null) all.add(0, offer);
        return all;
    }

    public synchronized void setFreeTimes(long userId, int kind, int times) {
        users.get(userId).freeTimes.put(kind, times);
    }

    public synchronized long addRecord(long userId, String originalText, String translatedText, boolean collected) {
        Record r = new Record();
        r.originalText = originalText;
        r.translatedText = translatedText;
        r.bookmark = collected ? 1 : 0;
        r.id = nextRecordId++;
        users.get(userId).records.add(r);
        return r.id;
    }

    public synchronized void addWxCode(String code, String openid) {
        wxCodes.put(code, openid);
    }

    // Alipay auth codes, each for an Alipay user
    private final Map<String, String> aliCodes = new HashMap<>();

    /** The code user/sendCode made for a phone. */
    public synchronized String phoneCode(String phone) {
        return phoneCodes.get(phone);
    }

    public synchronized void addAliCode(String code, String aliUserId) {
        aliCodes.put(code, aliUserId);
    }

    private StandInServer() {
        // Routes marked "any" answer without a signed-in user; the others need the token header.
        any("POST user/register", c -> {
            User u = devices.get(c.androidId);
            if (u != null) return userReply(u, 0);
            devices.put(c.androidId, u = newUser());
            return userReply(u, 1);
        });
        route("GET user/info", c -> userReply(c.user, 0));
        route("GET user/config", c -> reply("isPhoneService", 1, "serviceContent", "客服电话请在服务时间内拨打",
                "isShowRefund", 1, "isShowScan", 1, "serviceTime", "09:00-18:00"));
        route("POST user/oaid", c -> {
            c.user.oaid = c.p("oaid");
            return reply();
        });
        any("GET app/config", c -> reply());
        route("GET times/remain", c -> {
            int left = c.user.freeTimes.getOrDefault(c.i("type"), FREE_TIMES);
            return reply("freeTimes", left, "freeDesc", "剩余免费次数" + left + "次", "hasFreeTimes", left > 0 ? 1 : 0);
        });
        route("POST times/consume", c -> {
            if (c.user.vipLevel > 0) return reply();
            int kind = c.i("type");
            int left = c.user.freeTimes.getOrDefault(kind, FREE_TIMES);
            if (left <= 0) return refuse(1001, "免费次数已用完");
            c.user.freeTimes.put(kind, left - 1);
            return reply();
        });
        route("POST times/report", c -> {
            c.user.usedTimes += c.i("usedTimes");
            return reply();
        });
        route("POST record/save", c -> {
            List<String> lines = new ArrayList<>();
            for (JsonElement e : c.json.getAsJsonArray("translations")) lines.add(e.getAsString());
            addRecord(c.user.userId, c.json.get("query").getAsString(), String.join("\n", lines), false);
            return reply();
        });
        route("GET record/list", c -> page(c.user.records, c.i("page")));
        route("GET collect/list", c -> {
            List<Record> collected = new ArrayList<>();
            for (Record r : c.user.records) if (r.bookmark == 1) collected.add(r);
            return page(collected, c.i("page"));
        });
        route("GET record/info", c -> find(c.user, c.p("id")) != null ? reply() : refuse(1005, "记录不存在"));
        route("POST record/delete", c -> {
            if (c.i("type") == 1) {
                c.user.records.clear();
                return reply();
            }
            return c.user.records.remove(find(c.user, c.p("id"))) ? reply() : refuse(1005, "记录不存在");
        });
        route("POST collect/update", c -> {
            if (c.i("action") == 1) {
                for (Record r : c.user.records) r.bookmark = 0;
                return reply();
            }
            Record r = find(c.user, c.p("id"));
            if (r == null) return refuse(1005, "记录不存在");
            r.bookmark = 0;
            return reply();
        });
        route("GET refund/list", c -> reply("userOrder", c.user.refunds));
        route("POST refund/submit", c -> {
            Refund r = new Refund();
            r.outTradeNo = c.json.get("outTradeNo").getAsString();
            r.cashFee = c.json.has("cashFee") ? c.json.get("cashFee").getAsString() : "0";
            c.user.refunds.add(r);
            return reply();
        });
        route("GET recharge/products", c -> reply("backgroundUrl", "",
                "privileges", list(reply("icon", "", "name", "无限次翻译"), reply("icon", "", "name", "同声传译")),
                "reviews", list(reply("headUrl", "", "nickName", "用户", "content", "翻译准确")),
                "showPage", 0,
                "products", products(product(1, "月度会员", 19.9, 39.9, 31),
                        product(2, "季度会员", 49.9, 99.9, 92), product(3, "年度会员", 99.9, 199.9, 365)),
                "defaultSelected", 0, "bannerList", banners, "showBannerPage", -1,
                "payChannels", list(reply("payType", 1, "name", "支付宝", "icon", "")),
                "defaultChannelPos", 0));
        route("POST recharge/pay", c -> reply("payInfo", "order" + (nextOrder++) + "_" + c.p("productId")));
        route("POST recharge/result", c -> refuse(1006, "未支付"));
        // Photo translation (Youdao's OCR translate): "s" is the Base64 of the form (q the image in
        // Base64, f and z the two languages); the one line read tells the image's size in each language.
        any("POST ocrtransopenapi", c -> {
            java.util.Base64.Decoder b64 = java.util.Base64.getDecoder();
            Map<String, String> p = new HashMap<>();
            parse(new String(b64.decode(c.p("s")), StandardCharsets.UTF_8), p);
            int size = b64.decode(p.getOrDefault("q", "")).length;
            if (size == 0 || size > 1 << 20) return refuse(size == 0 ? 5006 : 5004, ""); // empty, over 1 MB
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("context", p.get("f") + "：" + size + " 字节的图片");
            line.put("tranContent", p.get("z") + "：" + size + " 字节的图片");
            return reply("lanFrom", p.get("f"), "lanTo", p.get("z"), "resRegions", list(line));
        });
        any("POST user/sendCode", c -> {
            String code = String.format("%06d", random.nextInt(1_000_000));
            phoneCodes.put(c.p("phone"), code);
            System.out.println("stand-in server: code for " + c.p("phone") + ": " + code);
            return reply();
        });
        any("POST user/loginPhone", c -> c.p("code").equals(phoneCodes.remove(c.p("phone")))
                ? login("phone:" + c.p("phone"), c.user) : refuse(1003, "验证码错误"));
        any("POST user/loginThird", c -> c.i("type") == 1 && c.p("openid").equals(wxTokens.get(c.p("accessToken")))
                ? login("wx:" + c.p("openid"), c.user)
                : c.i("type") == 2 && aliCodes.containsKey(c.p("accessToken")) // an Alipay auth code
                ? login("ali:" + aliCodes.remove(c.p("accessToken")), c.user) : refuse(1002, "授权登录失败"));
        any("POST user/loginOneKey", c -> refuse(1004, "一键登录不可用"));
        route("GET user/aliAuthInfo", c -> reply("authInfo", "target_id=" + UUID.randomUUID() + "&user_id=" + c.user.userId));
        // Like WeChat's sns/oauth2/access_token, this answers a code with an access_token and
        // openid, but it ignores appid, secret and grant_type, which WeChat checks before it
        // accepts a code.
        any("GET sns/oauth2/access_token", c -> {
            // Each lookup leaves the code in place, so the same code can be exchanged again and
            // again for a new token, whereas WeChat accepts a code only once.
            String openid = wxCodes.get(c.p("code"));
            if (openid == null) return reply("errcode", 40029, "errmsg", "invalid code");
            String token = UUID.randomUUID().toString();
            wxTokens.put(token, openid);
            // WeChat's success reply also carries expires_in, refresh_token and scope. Here only
            // access_token, openid and errcode 0 are sent, and the token never expires.
            return reply("access_token", token, "openid", openid, "errcode", 0);
        });
        // Scans (ixletra): Baidu's image classifiers, naming the picture's main colours with their shares.
        any("POST rest/2.0/image-classify/v1/animal", c -> classify(c.p("image"), "动物"));
        // Both classifier routes skip the access_token query parameter that Baidu requires on
        // every call. They answer whether or not one is given.
        any("POST rest/2.0/image-classify/v1/plant", c -> classify(c.p("image"), "植物"));
        // Text translation: Youdao's translate service (com.youdao.sdk.ydtranslate.Translator): the
        // text comes back reversed under its language pair.
        any("POST api", c -> reply("query", c.p("q"), "from", c.p("from"), "to", c.p("to"), "translations",
                list(c.p("from") + "→" + c.p("to") + ": " + new StringBuilder(c.p("q")).reverse())));
    }

    /** Baidu's reply: up to three colours of the image, by their share of its pixels, or its error. */
    private Map<String, Object> classify(String base64, String kind) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("log_id", random.nextInt(Integer.MAX_VALUE));
        BufferedImage img;
        try {
            img = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64 == null ? "" : base64)));
        } catch (IOException | IllegalArgumentException e) {
            img = null;
        }
        if (img == null) {
            m.put("error_code", 216201);
            m.put("error_msg", "image format error");
            return m;
        }
        Map<String, Integer> counts = new HashMap<>();
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int rgb = img.getRGB(x, y);
                float[] hsb = Color.RGBtoHSB(rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255, null);
                String name = hsb[2] < 0.2f ? "黑色" : hsb[1] < 0.2f ? (hsb[2] > 0.8f ? "白色" : "灰色")
                        : new String[]{"红色", "黄色", "绿色", "青色", "蓝色", "紫色", "红色"}[Math.round(hsb[0] * 6)];
                counts.merge(name, 1, Integer::sum);
            }
        }
        double pixels = img.getWidth() * img.getHeight();
        List<Object> result = new ArrayList<>();
        counts.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).limit(3)
                .forEach(e -> result.add(new LinkedHashMap<>(Map.of("name", e.getKey() + kind,
                        "score", e.getValue() / pixels))));
        m.put("result", result);
        return m;
    }

    private void route(String key, Function<Call, Object> handler) {
        routes.put(key, c -> c.user == null ? refuse(401, "请先登录") : handler.apply(c));
    }

    private void any(String key, Function<Call, Object> handler) {
        routes.put(key, handler);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        String key = ex.getRequestMethod() + " " + path;
        requests.add(key);
        Function<Call, Object> handler = routes.get(key);
        Call c = new Call();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        parse(ex.getRequestURI().getRawQuery(), c.params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json")) c.json = gson.fromJson(body, JsonObject.class);
        else parse(body, c.params);
        c.user = tokens.get(ex.getRequestHeaders().getFirst("token"));
        c.androidId = ex.getRequestHeaders().getFirst("androidId");
        int status = handler == null ? 404 : 200;
        byte[] out = new byte[0];
        try {
            if (handler != null) out = gson.toJson(handler.apply(c)).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) { // a bad request: shown here, answered 500
            e.printStackTrace();
            status = 500;
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private User newUser() {
        User u = new User();
        u.userId = nextUserId++;
        u.token = UUID.randomUUID().toString();
        users.put(u.userId, u);
        tokens.put(u.token, u);
        return u;
    }

    /** Signs in to the user bound to the account, binding it to the caller (or a new user) the first time. */
    private Object login(String account, User caller) {
        User u = accounts.computeIfAbsent(account, a -> caller != null ? caller : newUser());
        u.thirdPartyAuth = 1;
        return userReply(u, 0);
    }

    private Map<String, Object> userReply(User u, int isNewUser) {
        return reply("userId", u.userId, "token", u.token, "vipLevel", u.vipLevel, "isNewUser", isNewUser,
                "isAuthZfb", 0, "thirdPartyAuth", u.thirdPartyAuth);
    }

    private static Record find(User u, String id) {
        for (Record r : u.records) if (String.valueOf(r.id).equals(id)) return r;
        return null;
    }

    /** One 0-based page of the list, newest first. */
    private static Map<String, Object> page(List<Record> list, int page) {
        List<Record> newest = new ArrayList<>(list);
        Collections.reverse(newest);
        int from = Math.min(page * PAGE_SIZE, newest.size());
        return reply("content", new ArrayList<>(newest.subList(from, Math.min(from + PAGE_SIZE, newest.size()))),
                "pageNumber", page, "totalPages", (newest.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    private static Map<String, Object> product(long id, String name, double price, double original, int days) {
        return reply("id", id, "productTag", "", "name", name, "discountPrice", price, "originalPrice", original,
                "productExplain", name, "description", days + "天会员，开通即同意《自动续费协议》和《隐私协议》", "descriptionExt", "", "endTime", 0,
                "tipContent", "", "contenext1", "", "contenext2", "", "contenext3", "", "vipTime", days + "天",
                "validDays", days, "is_selected", false);
    }

    /** A plain ArrayList: Gson 2.8 can't reflect into the JDK's own list classes on Java 17. */
    private static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /** errorCode 0 and the given name/value pairs. */
    private static Map<String, Object> reply(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errorCode", 0);
        for (int i = 0; i < pairs.length; i += 2) m.put((String) pairs[i], pairs[i + 1]);
        return m;
    }

    private static Map<String, Object> refuse(int code, String msg) {
        return reply("errorCode", code, "errorMsg", msg);
    }
}
