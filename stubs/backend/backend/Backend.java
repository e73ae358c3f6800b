// Stand-in for the app's backend server (index.php?c=..&a=.., uploads, AMap look-ups): an HTTP proxy
// target on com.sun.net.httpserver, state in memory seeded from seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class Backend {
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static final String[] TRIP_KEYS = {"oid", "uid", "iscar", "fromcity", "fromadd", "tocity", "toadd",
            "fromloc", "toloc", "sitcount", "sucount", "mycount", "starttime", "cardesc", "carnumber", "message",
            "money", "thanks_money", "orderstate", "order_type"};
    private static final Set<String> RESERVED = new HashSet<>(java.util.Arrays.asList(
            "c", "a", "uid", "id", "session", "token", "mobile", "namestate", "carstate", "insurance"));
    private static final Pattern HOURS = Pattern.compile("@([+-]\\d+)h");
    private static final Pattern DAYS = Pattern.compile("@([+-]\\d+)d (\\d\\d):(\\d\\d)");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    private List<Map<String, String>> users, specials, orders, buses, weekend, lines, redbags, ads, places;
    private List<Map<String, String>> tickets, charters, evals, feeds;
    private Map<String, String> version, law;
    private JsonObject prices;
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> votes = new HashSet<>();
    private String signKey = SIGN_KEY;

    public static Backend start(int port) {
        Backend b = new Backend();
        b.reset();
        try {
            b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        b.server.createContext("/", b::handle);
        b.server.setExecutor(Executors.newCachedThreadPool());
        b.server.start();
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void reset() {
        String text;
        try (InputStream in = Backend.class.getResourceAsStream("/backend/seed.json")) {
            text = in != null ? new String(readAll(in), StandardCharsets.UTF_8)
                    : new String(Files.readAllBytes(Paths.get("stubs/backend/backend/seed.json")), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        JsonObject seed = gson.fromJson(text, JsonObject.class);
        users = rows(seed, "users");
        specials = rows(seed, "specials");
        orders = rows(seed, "orders");
        buses = rows(seed, "buses");
        weekend = rows(seed, "weekend");
        lines = rows(seed, "lines");
        redbags = rows(seed, "redbags");
        ads = rows(seed, "ads");
        places = rows(seed, "places");
        tickets = new ArrayList<>();
        charters = new ArrayList<>();
        evals = new ArrayList<>();
        feeds = new ArrayList<>();
        version = gson.fromJson(seed.get("version"), new TypeToken<LinkedHashMap<String, String>>() {}.getType());
        law = gson.fromJson(seed.get("law"), new TypeToken<LinkedHashMap<String, String>>() {}.getType());
        prices = seed.getAsJsonObject("prices");
        codes.clear();
        votes.clear();
        signKey = SIGN_KEY;
    }

    /** Key creatOrder signs with until reset (another than the app's makes its signature check fail). */
    public synchronized void signWith(String key) {
        signKey = key;
    }

    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public synchronized void setVersion(int code, String mode, String url) {
        version.put("code", String.valueOf(code));
        version.put("mode", mode);
        version.put("url", url);
    }

    /** "lat,lon" last saved for the user, or null. */
    public synchronized String location(String uid) {
        Map<String, String> u = find(users, "uid", uid);
        return u == null || u.get("lat") == null ? null : u.get("lat") + "," + u.get("lon");
    }

    /** The rating stored for the order, or null. */
    public synchronized Map<String, String> eval(String oid) {
        return find(evals, "oid", oid);
    }

    /** The feedback stored for the user, or null. */
    public synchronized Map<String, String> feed(String uid) {
        return find(feeds, "uid", uid);
    }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend listening on 127.0.0.1:" + b.port());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            }
            if (path.endsWith("/index.php")) {
                String key = (p.getOrDefault("c", "") + "/" + p.getOrDefault("a", "")).toLowerCase();
                Object out;
                synchronized (this) {
                    out = api(key, p, "http://" + ex.getRequestHeaders().getFirst("Host") + path);
                }
                if (out instanceof String) {
                    send(ex, 200, "text/html; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.matches(".*\\.(png|jpg|jpeg|gif)")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.endsWith(".apk")) {
                send(ex, 200, "application/vnd.android.package-archive", "PK-ride-apk".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            if (!k.isEmpty()) into.put(k, v);
        }
    }

    /** A 16x16 PNG of one colour taken from the path. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = (path.hashCode() & 0x7f7f7f) | 0x404040;
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- endpoints ----

    /** self is the URL it came in by, for the payment notice. */
    private Object api(String key, Map<String, String> p, String self) {
        String uid = p.containsKey("uid") ? p.get("uid") : p.get("id");
        Map<String, String> me = find(users, "uid", uid);
        switch (key) {
            case "member/androidnum": {
                Map<String, String> d = new LinkedHashMap<>();
                d.put("mode", version.get("mode"));
                d.put("url", version.get("url"));
                return ok(d, version.get("code"));
            }
            case "member/getcode": {
                String phone = p.getOrDefault("phone", "");
                if (!phone.matches("\\d{11}")) return fail("手机号错误");
                int len = 4 + random.nextInt(3);
                String code = String.valueOf((int) Math.pow(10, len - 1) + random.nextInt(9 * (int) Math.pow(10, len - 1)));
                codes.put(phone, code);
                System.out.println("SMS code for " + phone + ": " + code);
                return ok(Collections.singletonMap("msg", "OK"), "获取成功");
            }
            case "member/login": {
                String phone = p.containsKey("phone") ? p.get("phone") : p.getOrDefault("mobile", "");
                if (!codeSent(phone, p)) return fail("验证码错误");
                Map<String, String> u = find(users, "mobile", phone);
                if (u == null) {
                    u = new LinkedHashMap<>();
                    u.put("uid", nextId(users, "uid"));
                    u.put("mobile", phone);
                    for (String k : new String[]{"nickname", "cartype", "carnumber", "carcolor", "zhifubao"}) u.put(k, "");
                    u.put("sex", "1");
                    u.put("namestate", "0");
                    u.put("carstate", "0");
                    u.put("insurance", "0");
                    users.add(u);
                }
                Map<String, String> d = pick(u, "uid", "mobile", "nickname", "namestate", "carstate");
                d.put("session_id", Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
                return ok(d, "登录成功");
            }
            case "member/getuserinfo":
                return me == null ? fail("用户不存在") : ok(pick(me, "uid", "nickname", "mobile", "sex", "namestate", "carstate", "insurance"), "");
            case "member/savelocation":
                if (me == null) return fail("用户不存在");
                me.put("lat", p.getOrDefault("lat", ""));
                me.put("lon", p.getOrDefault("lon", ""));
                return ok("", "保存成功");
            case "member/bandmob": {
                String newmob = p.getOrDefault("newmob", "");
                if (me == null) return fail("用户不存在");
                if (!newmob.matches("\\d{11}")) return fail("手机号错误");
                if (newmob.equals(me.get("mobile"))) return fail("新手机号与原手机号相同");
                if (!codeSent(newmob, p)) return fail("验证码错误");
                if (find(users, "mobile", newmob) != null) return fail("手机号被占用");
                me.put("mobile", newmob);
                return ok("", "修改成功");
            }
            case "member/realname":
                if (me == null) return fail("用户不存在");
                if (!complete(p)) return fail("请填写完整信息");
                store(me, p);
                me.put("namestate", "2");
                return ok(pick(me, "namestate"), "认证成功");
            case "apprdeiver/apprdriver":
                if (me == null) return fail("用户不存在");
                if (!complete(p)) return fail("请填写完整信息");
                store(me, p);
                me.put("carstate", "2");
                return ok(pick(me, "carstate"), "认证成功");
            case "apprdeiver/insurance":
                if (me == null) return fail("用户不存在");
                if (!complete(p)) return fail("请填写完整信息");
                store(me, p);
                me.put("insurance", "4");
                return ok(pick(me, "insurance"), "认证成功");
            case "apprdeiver/getins":
                return me == null ? fail("用户不存在") : ok(pick(me, "insurance"), "");
            case "apprdeiver/getapprdriverbyid":
                return me == null ? fail("用户不存在")
                        : ok(pick(me, "uid", "cartype", "carnumber", "carcolor", "zhifubao", "carstate"), "");
            case "member/getspecialinfo": {
                Map<String, String> u = p.containsKey("phone") ? find(users, "mobile", p.get("phone")) : me;
                Map<String, String> s = u == null ? null : find(specials, "uid", u.get("uid"));
                if (s == null) return fail("没有特殊路线");
                Map<String, String> d = pick(s, "fromcity", "tocity", "fromcounty", "tocounty", "sitcount", "price");
                d.put("phone", u.get("mobile"));
                return ok(d, "");
            }
            case "member/pricejson":
                return ok(prices, "");
            case "member/getredbag": {
                String status = p.getOrDefault("status", "1");
                long now = now();
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> r : redbags) {
                    if (!r.get("uid").equals(uid)) continue;
                    boolean expired = Long.parseLong(r.get("overtime")) < now;
                    String s = "2".equals(r.get("coustate")) ? "2" : expired ? "3" : "1";
                    if (s.equals(status)) list.add(pick(r, "rid", "costhow", "conhow", "coutype", "coustate", "gettime", "overtime"));
                }
                return ok(list, "");
            }
            case "center/getalertad":
            case "center/getads": {
                String kind = key.equals("center/getalertad") ? "alert" : "banner";
                String pro = strip(p.getOrDefault("pro", ""), "省");
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> ad : ads) {
                    if (ad.get("kind").equals(kind) && ad.get("province").equals(pro)) list.add(pick(ad, "atimg", "atsrc"));
                }
                return kind.equals("alert") && list.isEmpty() ? fail("暂无活动") : ok(list, "");
            }
            case "center/law":
                return lawPage(p.getOrDefault("type", ""));
            case "order/homesearch": {
                String role = "1".equals(p.get("iscar")) ? "0" : "1";
                List<Map<String, String>> list = open(role, p.get("fromcity"), p.get("tocity"));
                int count = num(p.get("pagecount"), 20), from = num(p.get("page"), 0) * count;
                List<Map<String, String>> page = new ArrayList<>();
                for (int i = from; i < Math.min(list.size(), from + count); i++) page.add(tripRow(list.get(i), false));
                return ok(page, "");
            }
            case "order/getcitylist": {
                Set<String> cities = new LinkedHashSet<>();
                for (Map<String, String> o : open(p.getOrDefault("iscar", "0"), p.get("fromcity"), null)) cities.add(o.get("tocity"));
                List<Map<String, String>> list = new ArrayList<>();
                for (String c : cities) list.add(Collections.singletonMap("tocity", c));
                return ok(list, "");
            }
            case "order/getmatchlist": {
                Map<String, String> o = find(orders, "oid", p.get("oid"));
                if (o == null) return fail("行程不存在");
                String role = "1".equals(o.get("iscar")) ? "0" : "1";
                return ok(open(role, o.get("fromcity"), o.get("tocity")).stream()
                        .map(t -> tripRow(t, false)).collect(Collectors.toList()), "");
            }
            case "order/getorderinfo": {
                Map<String, String> o = find(orders, "oid", p.get("oid"));
                return o == null ? fail("行程不存在") : ok(tripRow(o, false), "");
            }
            case "order/getmyorder":
                return ok(orders.stream().filter(o -> o.get("uid").equals(uid))
                        .sorted(Comparator.comparingLong((Map<String, String> o) -> Long.parseLong(o.get("starttime"))).reversed())
                        .map(o -> tripRow(o, true)).collect(Collectors.toList()), "");
            case "order/getnewsnum":
                return ok(orders.stream().filter(o -> o.get("uid").equals(uid) && o.get("iscar").equals(p.get("iscar"))
                        && "1".equals(o.get("orderstate"))).count(), "");
            case "order/ifavailable":
                return orders.stream().anyMatch(o -> o.get("uid").equals(uid) && unfinished(o))
                        ? fail("您有未完成的行程") : ok("", "可以发布");
            case "order/releaseorder": {
                if (me == null) return fail("用户不存在");
                Map<String, String> o = new LinkedHashMap<>();
                for (String k : TRIP_KEYS) o.put(k, p.getOrDefault(k, ""));
                o.put("oid", nextId(orders, "oid"));
                o.put("uid", uid);
                o.put("orderstate", "0");
                o.put("order_type", "0");
                o.put("puid", "");
                if (o.get("thanks_money").isEmpty()) o.put("thanks_money", "0");
                if (!o.get("starttime").matches("\\d+") || o.get("fromcity").isEmpty() || o.get("tocity").isEmpty()) {
                    return fail("行程信息不完整");
                }
                orders.add(o);
                return ok(o.get("oid"), "发布成功");
            }
            case "eval/evaldata": {
                Map<String, String> o = find(orders, "oid", p.get("oid"));
                if (o == null || !"4".equals(o.get("orderstate"))) return fail("订单不可评价");
                if (!p.getOrDefault("evalrank", "").matches("[1-5]")) return fail("请选择星级");
                for (Map<String, String> e : evals) {
                    if (e.get("oid").equals(p.get("oid")) && e.get("uid1").equals(p.get("uid1"))) return fail("已评价");
                }
                evals.add(pick(p, "oid", "uid1", "uid2", "evalrank", "evalcontent", "label"));
                return ok("", "评价成功");
            }
            case "feed/feedadd":
                if (p.getOrDefault("feedcontent", "").trim().isEmpty()) return fail("反馈内容不能为空");
                feeds.add(pick(p, "uid", "feedcontent", "isphone", "version"));
                return ok("", "反馈成功");
            case "appxb/getinnercitylist": {
                String city = strip(p.getOrDefault("city", ""), "市");
                return ok(buses.stream().filter(b -> b.get("city").equals(city))
                        .map(b -> pick(b, "id", "ticket_num", "start_time", "car_num", "from_addr", "to_addr", "price"))
                        .collect(Collectors.toList()), "");
            }
            case "appxb/getweekendlist": {
                String city = strip(p.getOrDefault("city", ""), "市");
                return ok(weekend.stream().filter(b -> city.isEmpty() || b.get("city").equals(city))
                        .map(b -> pick(b, "id", "ticket_num", "start_time", "back_time", "car_num", "from_addr", "to_addr", "price"))
                        .collect(Collectors.toList()), "");
            }
            case "appxb/creatorder": {
                Map<String, String> bus = find(buses, "id", p.get("car_id"));
                if (bus == null) bus = find(weekend, "id", p.get("car_id"));
                if (me == null || bus == null) return fail("车次不存在");
                int left = num(bus.get("ticket_num"), 0);
                if (left <= 0) return fail("已经没有座位了");
                String no = "T" + System.currentTimeMillis() + (tickets.size() + 1);
                Map<String, String> t = pick(bus, "start_time", "car_num", "from_addr", "to_addr", "price");
                t.put("ticket_id", String.valueOf(tickets.size() + 1));
                t.put("order_no", no);
                t.put("car_id", bus.get("id"));
                t.put("uid", uid);
                t.put("paid", "0");
                tickets.add(t);
                String data = "out_trade_no=\"" + no + "\"&subject=\"巴士车票\"&body=\"" + bus.get("from_addr") + "-"
                        + bus.get("to_addr") + "\"&total_fee=\"" + bus.get("price") + "\"&notify_url=\"" + self
                        + "?c=Appxb&a=payNotify\"";
                return ok(data, md5(data + signKey));
            }
            case "appxb/paynotify": {
                Map<String, String> t = find(tickets, "order_no", p.get("out_trade_no"));
                if (t == null || !"TRADE_SUCCESS".equals(p.get("trade_status"))) return "fail";
                Map<String, String> bus = find(buses, "id", t.get("car_id"));
                if (bus == null) bus = find(weekend, "id", t.get("car_id"));
                if (t.get("paid").equals("0")) bus.put("ticket_num", String.valueOf(num(bus.get("ticket_num"), 0) - 1));
                t.put("paid", "1");
                return "success";
            }
            case "appxb/getmytickets":
                return ok(tickets.stream().filter(t -> t.get("uid").equals(uid) && t.get("paid").equals("1"))
                        .map(t -> pick(t, "ticket_id", "order_no", "car_id", "start_time", "car_num", "from_addr", "to_addr", "price"))
                        .collect(Collectors.toList()), "");
            case "appxb/orderbus": {
                Map<String, String> c = pick(p, "from_addr", "to_addr", "start_time", "passenger_num");
                if (me == null || c.containsValue("")) return fail("请填写完整信息");
                c.put("id", String.valueOf(charters.size() + 1));
                c.put("uid", uid);
                c.put("status", "0");
                charters.add(c);
                return ok(c.get("id"), "提交成功，等待报价");
            }
            case "appxb/getmyorderbus":
                return ok(charters.stream().filter(c -> c.get("uid").equals(uid))
                        .map(c -> pick(c, "id", "from_addr", "to_addr", "start_time", "passenger_num", "status"))
                        .collect(Collectors.toList()), "");
            case "appxb/getlines":
                return ok(lines.stream().map(l -> pick(l, "line_id", "from_addr", "to_addr", "apply_num", "need_num"))
                        .collect(Collectors.toList()), "");
            case "appxb/vote": {
                Map<String, String> l = find(lines, "line_id", p.get("line_id"));
                if (l == null) return fail("线路不存在");
                if (!votes.add(uid + "/" + l.get("line_id"))) return fail("您已经支持过该线路了");
                l.put("apply_num", String.valueOf(num(l.get("apply_num"), 0) + 1));
                return ok(l.get("apply_num"), "支持成功，已有" + l.get("apply_num") + "人支持");
            }
            case "map/regeo": {
                double lat = dbl(p.get("lat")), lon = dbl(p.get("lon"));
                Map<String, String> best = null;
                for (Map<String, String> pl : places) {
                    if (best == null || dist(pl, lat, lon) < dist(best, lat, lon)) best = pl;
                }
                return best == null ? fail("无结果") : ok(best, "");
            }
            case "map/search": {
                String kw = p.getOrDefault("keywords", ""), city = strip(p.getOrDefault("city", ""), "市");
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> pl : places) {
                    boolean inCity = city.isEmpty() || strip(pl.get("city"), "市").equals(city);
                    boolean hit = !kw.isEmpty() && (pl.get("street").contains(kw) || pl.get("district").contains(kw));
                    if ((inCity && hit) || (!kw.isEmpty() && pl.get("city").contains(kw))) list.add(pl);
                }
                return ok(list, "");
            }
            default:
                return fail("未知接口: " + key);
        }
    }

    private String lawPage(String type) {
        String body;
        if ("4".equals(type)) {
            StringBuilder sb = new StringBuilder("<h3>计价规则</h3><table border=\"1\"><tr><th>人数</th><th>起步</th><th>区间单价(元/公里)</th></tr>");
            for (String n : prices.keySet()) {
                JsonObject r = prices.getAsJsonObject(n);
                sb.append("<tr><td>").append(n).append("人</td><td>").append(r.get("level1_km")).append("公里内")
                        .append(r.get("level1_price")).append("元</td><td>");
                for (int i = 2; i <= 5; i++) {
                    sb.append(r.get("level" + (i - 1) + "_km")).append('-').append(r.get("level" + i + "_km"))
                            .append("公里: ").append(r.get("level" + i + "_price")).append(i < 5 ? "<br>" : "");
                }
                sb.append("</td></tr>");
            }
            body = sb.append("</table>").toString();
        } else {
            body = law.getOrDefault(type, "<h3>页面不存在</h3>");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "</head><body>" + body + "</body></html>";
    }

    // ---- trips ----

    private List<Map<String, String>> open(String role, String fromcity, String tocity) {
        long now = now();
        return orders.stream().filter(o -> "0".equals(o.get("orderstate")) && o.get("iscar").equals(role)
                        && Long.parseLong(o.get("starttime")) > now
                        && (empty(fromcity) || o.get("fromcity").equals(fromcity))
                        && (empty(tocity) || o.get("tocity").equals(tocity)))
                .sorted(Comparator.comparingLong(o -> Long.parseLong(o.get("starttime"))))
                .collect(Collectors.toList());
    }

    private boolean unfinished(Map<String, String> o) {
        String s = o.get("orderstate");
        if (s.equals("4") || s.equals("6") || s.equals("9")) return false;
        return !(s.equals("0") && Long.parseLong(o.get("starttime")) < now());
    }

    /** The trip with its publisher's nickname, sex and phone; for one's own list the partner (if any) instead. */
    private Map<String, String> tripRow(Map<String, String> o, boolean partnerSide) {
        Map<String, String> r = pick(o, TRIP_KEYS);
        Map<String, String> who = find(users, "uid", partnerSide && !empty(o.get("puid")) ? o.get("puid") : o.get("uid"));
        if (who == null) who = new HashMap<>();
        if (partnerSide && !empty(o.get("puid"))) {
            r.put("uid", o.get("puid"));
            if (r.get("cardesc").isEmpty()) r.put("cardesc", who.getOrDefault("cartype", "") + who.getOrDefault("carcolor", ""));
        }
        r.put("nickname", who.getOrDefault("nickname", ""));
        r.put("sex", who.getOrDefault("sex", ""));
        r.put("phone", who.getOrDefault("mobile", ""));
        return r;
    }

    // ---- helpers ----

    private List<Map<String, String>> rows(JsonObject seed, String name) {
        List<Map<String, String>> list = gson.fromJson(seed.get(name),
                new TypeToken<List<LinkedHashMap<String, String>>>() {}.getType());
        for (Map<String, String> row : list) row.replaceAll((k, v) -> when(v));
        return list;
    }

    /** Seed times relative to now: "@+26h" gives epoch seconds, "@+1d 08:30" gives "yyyy-MM-dd HH:mm:ss". */
    private static String when(String v) {
        Matcher h = HOURS.matcher(v);
        if (h.matches()) return String.valueOf(now() + Long.parseLong(h.group(1)) * 3600);
        Matcher d = DAYS.matcher(v);
        if (!d.matches()) return v;
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(d.group(1)));
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(d.group(2)));
        c.set(Calendar.MINUTE, Integer.parseInt(d.group(3)));
        c.set(Calendar.SECOND, 0);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }

    /** The code (or its MD5, as the app sends it) last texted to the phone. */
    private boolean codeSent(String phone, Map<String, String> p) {
        String code = p.getOrDefault("code", ""), sent = codes.get(phone);
        return sent != null && (code.equals(sent) || code.equalsIgnoreCase(md5(sent)));
    }

    private static boolean complete(Map<String, String> p) {
        boolean any = false;
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (RESERVED.contains(e.getKey())) continue;
            if (e.getValue().trim().isEmpty()) return false;
            any = true;
        }
        return any;
    }

    private static void store(Map<String, String> user, Map<String, String> p) {
        p.forEach((k, v) -> {
            if (!RESERVED.contains(k)) user.put(k, v);
        });
    }

    private static Map<String, String> find(List<Map<String, String>> list, String key, String value) {
        if (value == null) return null;
        for (Map<String, String> m : list) if (value.equals(m.get(key))) return m;
        return null;
    }

    private static Map<String, String> pick(Map<String, String> from, String... keys) {
        Map<String, String> r = new LinkedHashMap<>();
        for (String k : keys) r.put(k, from.getOrDefault(k, ""));
        return r;
    }

    private static String nextId(List<Map<String, String>> list, String key) {
        return String.valueOf(list.stream().mapToLong(m -> Long.parseLong(m.get(key))).max().orElse(0) + 1);
    }

    private static Map<String, Object> ok(Object data, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("flag", "Success");
        r.put("msg", msg);
        r.put("data", data);
        return r;
    }

    private static Map<String, Object> fail(String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("flag", "Fail");
        r.put("msg", msg);
        r.put("data", null);
        return r;
    }

    private static double dist(Map<String, String> pl, double lat, double lon) {
        double dLat = dbl(pl.get("lat")) - lat, dLon = (dbl(pl.get("lon")) - lon) * Math.cos(Math.toRadians(lat));
        return dLat * dLat + dLon * dLon;
    }

    private static String strip(String s, String suffix) {
        return s.endsWith(suffix) ? s.substring(0, s.length() - suffix.length()) : s;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static double dbl(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
