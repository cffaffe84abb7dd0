// Stands in for the app's server, its news host and its image host (shared/API.md), all on 127.0.0.1:8765.
import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.List;
import java.util.regex.*;
import javax.imageio.ImageIO;
import static java.nio.charset.StandardCharsets.*;

public class Server {
  static class User { String id, pw, nick, img; final List<int[]> collected = new ArrayList<>(); }
  record Code(String value, long time) {}

  static final Gson GSON = new Gson();
  static final Random RND = new Random();
  static final Map<String, User> users = new LinkedHashMap<>(), byPhone = new HashMap<>(), byUid = new HashMap<>();
  static final Map<String, Code> imgCodes = new HashMap<>();
  static final Map<String, String> sms = new HashMap<>();
  static final List<String> contacts = new ArrayList<>();
  static final Map<Integer, JsonObject> ranks = new LinkedHashMap<>(), brands = new LinkedHashMap<>();
  static final Map<Integer, String> typeNames = new HashMap<>();
  static final Pattern ID_PATH = Pattern.compile("(api/brand|api/rankInfo|api/rankInfo/brand|api/rankInfo/ranklist|api/propertyValue/list/property)/(-?\\d+)");
  static final String NEWS_INT = "baseCatNo replyCount no readCount pageWord thirdCatNo payCount columnId picNum attachFileSize interview_figure_id subCatNo words priority readWeekCount credit memberNo hiddenFlag readMonthCount parentCatNo exclusiveTag lastReplyNo read48HourCount",
    NEWS_STR = "pubTime summary lastUpdateTime investmentAgencies hiddenFlagStr recommended coverImgSafe amount author title coverImg industry attachTitle sourceAddress eventime keywords purenessContent sourceText replaceContent lastReplyTime content flv company fromHTML attachFile";
  static JsonObject data;
  static Path dir, uploadDir;
  static int uploads;

  public static void main(String[] a) throws Exception {
    System.setProperty("java.awt.headless", "true");
    dir = Path.of(System.getProperty("server.dir", "stubs/server"));
    Path f = a.length > 0 && Files.exists(Path.of(a[0])) ? Path.of(a[0]) : dir.resolve(a.length > 0 ? a[0] : "data.json");
    data = JsonParser.parseString(Files.readString(f)).getAsJsonObject();
    for (JsonElement e : arr("rankings")) ranks.put(id(e), e.getAsJsonObject());
    for (JsonElement e : arr("brands")) brands.put(id(e), e.getAsJsonObject());
    for (JsonElement t : arr("types"))
      for (JsonElement c : t.getAsJsonArray().get(2).getAsJsonArray()) typeNames.put(c.getAsJsonArray().get(0).getAsInt(), c.getAsJsonArray().get(1).getAsString());
    uploadDir = Files.createTempDirectory("uploads");
    HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
    s.createContext("/", x -> {
      try {
        Map<String, String> q = new HashMap<>();
        String raw = x.getRequestURI().getRawQuery(), type = x.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded"))
          raw = (raw == null ? "" : raw + "&") + new String(x.getRequestBody().readAllBytes(), UTF_8);
        if (raw != null) for (String kv : raw.split("&")) {
          String[] p = kv.split("=", 2);
          q.put(URLDecoder.decode(p[0], UTF_8), p.length > 1 ? URLDecoder.decode(p[1], UTF_8) : "");
        }
        Object r = route(x, x.getRequestURI().getPath().replaceAll("^/+|/+$", ""), q);
        if (r != null) send(x, 200, "application/json; charset=utf-8", GSON.toJson(r).getBytes(UTF_8));
      } catch (Exception e) {
        e.printStackTrace();
        send(x, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
      }
      x.close();
    });
    s.start();
    System.out.println("Serving " + f + " on http://127.0.0.1:8765/");
    Thread.currentThread().join();
  }

  static Object route(HttpExchange x, String p, Map<String, String> q) throws IOException {
    String ph = q.get("ph");
    User u = users.get(q.get("userId"));
    int size = intParam(q, "size", 10);
    switch (p) {
      case "tc/cvc": {
        String c = rnd("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 5);
        imgCodes.put(ph, new Code(c, System.currentTimeMillis()));
        System.out.println("IMGCODE " + ph + " " + c);
        send(x, 200, "image/png", png(c));
        return null;
      }
      case "tc/pcvc": {
        if (blank(ph) || blank(q.get("vc"))) return reply("3");
        Code c = imgCode(ph);
        return json("result", c == null ? "2" : c.value.equalsIgnoreCase(q.get("vc")) ? "1" : "0", "code", "1", "msg", "");
      }
      case "tc/spm": {
        Code c = imgCode(ph);
        if (blank(ph) || c == null || !c.value.equalsIgnoreCase(q.get("vc"))) return reply("3");
        boolean reg = byPhone.containsKey(ph);
        if ("0".equals(q.get("pus")) && reg) return reply("9");
        if ("1".equals(q.get("pus")) && !reg) return reply("2");
        String s = rnd("0123456789", 6);
        sms.put(ph, s);
        System.out.println("SMS " + ph + " " + s);
        return reply("1");
      }
      case "u/b/ur": {
        String phone = q.get("phone");
        if (byPhone.containsKey(phone)) return reply("9");
        if (blank(phone) || blank(q.get("passWd")) || !q.getOrDefault("pc", "-").equals(sms.get(phone))) return reply("3");
        sms.remove(phone);
        User v = add(q.get("passWd"), q.get("nickname"), null);
        byPhone.put(phone, v);
        return json("code", "1", "userId", v.id, "msg", "注册成功");
      }
      case "u/b/upl": {
        User v = byPhone.get(q.get("phone"));
        return v == null ? reply("2") : !v.pw.equals(q.get("pw")) ? reply("4") : login(v);
      }
      case "u/b/ul": {
        String k = q.get("platform") + ":" + q.get("uid");
        if (!byUid.containsKey(k)) byUid.put(k, add(null, q.get("nickname"), q.get("img")));
        return login(byUid.get(k));
      }
      case "u/b/mpbp": {
        User v = byPhone.get(ph);
        if (v == null) return reply("2");
        if (blank(q.get("pw")) || !q.getOrDefault("phoneCode", "-").equals(sms.get(ph))) return reply("3");
        sms.remove(ph);
        v.pw = q.get("pw");
        return reply("1");
      }
      case "u/b/mpbpw": {
        if (u == null) return reply("2");
        if (blank(q.get("newPass")) || !Objects.equals(u.pw, q.get("oldPass"))) return reply("3");
        u.pw = q.get("newPass");
        return reply("1");
      }
      case "u/b/mu": {
        if (blank(q.get("userId"))) return reply("3");
        if (u == null) return reply("2");
        if (q.containsKey("nickname")) u.nick = q.get("nickname");
        if (q.containsKey("img")) u.img = q.get("img");
        return json("userId", u.id, "code", "1", "msg", "修改成功");
      }
      case "u/i/uc": {
        if (u == null) return reply("2");
        int k = intParam(q, "type", 0) == 1 ? 1 : 2, id = intParam(q, "valId", -1);
        if (!(k == 1 ? ranks : brands).containsKey(id)) return reply("3");
        u.collected.removeIf(e -> e[0] == k && e[1] == id);
        if (intParam(q, "dotype", 0) != 1) u.collected.add(new int[]{k, id});
        return reply("1");
      }
      case "u/i/ugc": {
        int k = intParam(q, "type", 0) == 1 ? 1 : 2;
        List<JsonObject> l = new ArrayList<>();
        for (int j = u == null ? -1 : u.collected.size() - 1; j >= 0; j--) {
          int[] e = u.collected.get(j);
          if (e[0] == k) l.add(k == 1 ? rank(ranks.get(e[1])) : brand(brands.get(e[1])));
        }
        return json("code", "1", "msg", "", "result", page(l, (intParam(q, "pageNum", 1) - 1) * size, size));
      }
      case "u/i/iugc": {
        List<Integer> b = new ArrayList<>(), r = new ArrayList<>();
        if (u != null) for (int[] e : u.collected) (e[0] == 1 ? r : b).add(e[1]);
        return json("code", "1", "msg", "", "brandList", b, "rankList", r);
      }
      case "posi/gpli": {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : arr("banners")) {
          JsonObject b = e.getAsJsonObject().deepCopy();
          b.add("rankInfo", rank(ranks.get(b.get("vId").getAsInt())));
          if (b.get("posi").getAsInt() == intParam(q, "position", 0)) l.add(b);
        }
        return json("code", "1", "msg", "", "result", l);
      }
      case "api/rankInfo/hotlist":
      case "api/rankInfo/newlist": {
        List<JsonObject> l = new ArrayList<>(ranks.values());
        l.sort(p.endsWith("hotlist") ? Comparator.comparingInt((JsonObject r) -> -hot(id(r)))
            : Comparator.comparingLong((JsonObject r) -> -r.get("updateTime").getAsLong()));
        return rankList(page(l, intParam(q, "page", 0) * size, size));
      }
      case "api/brand/minlist":
        return brandList(brands.values().stream().filter(b -> b.has("featured") && b.get("featured").getAsBoolean()).toList());
      case "api/brand/hotlist":
        return brandList(byScore(brands.values()));
      case "api/brand/qbs": {
        JsonObject b = brands.get(intParam(q, "brandId", -1));
        return json("dgList", b == null || !b.has("dgList") ? List.of() : b.get("dgList"), "code", "1", "msg", "");
      }
      case "api/brand/list": {
        JsonObject r = ranks.get(intParam(q, "rankInfoId", -1));
        return r == null ? reply("0") : json("code", "1", "data", json("brands", brandsOf(r).stream().map(Server::brand).toList()));
      }
      case "api/brand/getBrandRank": {
        JsonObject r = ranks.get(intParam(q, "rankId", -1));
        int n = r == null ? -1 : brandsOf(r).stream().map(Server::id).toList().indexOf(intParam(q, "id", -1));
        return json("code", n < 0 ? "0" : "1", "data", n + 1);
      }
      case "api/type/OneLevelType":
        return json("code", 1, "resuleList", arr("types").asList().stream().map(t -> t.getAsJsonArray().asList().subList(0, 2)).toList());
      case "api/type/getChildType": {
        for (JsonElement t : arr("types"))
          if (t.getAsJsonArray().get(0).getAsInt() == intParam(q, "id", -1)) return json("code", 1, "resuleList", t.getAsJsonArray().get(2));
        return json("code", 1, "resuleList", List.of());
      }
      case "api/sp/specinfoList":
        return json("specialList", arr("topics").asList().stream().map(Server::topic).toList(), "code", "1", "msg", "");
      case "api/sp/specRankList": {
        for (JsonElement t : arr("topics")) {
          if (id(t) != intParam(q, "sId", -1)) continue;
          List<Map<String, Object>> l = new ArrayList<>();
          for (int id : ids(t.getAsJsonObject(), "ranks")) {
            JsonObject r = ranks.get(id);
            l.add(json("title", r.get("appName"), "sType", 1, "img", r.get("imgUrl"), "rankType", typeNames.get(r.get("type").getAsInt()),
                "time", r.get("updateTime"), "bgId", id));
          }
          return json("specialInfo", topic(t), "rankInfoList", l, "code", "1", "msg", "");
        }
        return reply("0");
      }
      case "u/i/us": {
        String k = q.getOrDefault("key", "");
        List<JsonObject> l = ranks.values().stream().filter(r -> r.get("appName").getAsString().contains(k)).map(Server::rank).toList();
        return json("code", "1", "data", page(l, (intParam(q, "pageNum", 1) - 1) * size, size));
      }
      case "api/contacts": {
        if (blank(q.get("message"))) return json("code", 0, "msg", "留言不能为空");
        String c = q.get("name") + " " + q.get("phone") + " " + q.get("email") + ": " + q.get("message");
        contacts.add(c);
        System.out.println("CONTACT " + c);
        return json("code", 1, "msg", "提交成功");
      }
      case "report_inter.jsp": {
        int n = intParam(q, "page_count", 10);
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : page(arr("news").asList(), (intParam(q, "page_num", 1) - 1) * n, n)) {
          JsonObject o = new JsonObject();
          for (String k : NEWS_INT.split(" ")) o.addProperty(k, 0);
          for (String k : NEWS_STR.split(" ")) o.addProperty(k, "");
          e.getAsJsonObject().entrySet().forEach(en -> o.add(en.getKey(), en.getValue()));
          l.add(o);
        }
        return l;
      }
      case "upload": {
        byte[] b = x.getRequestBody().readAllBytes();
        String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type")), s = new String(b, ISO_8859_1);
        int at = s.indexOf("name=\"image\""), h = s.indexOf("\r\n\r\n", Math.max(at, 0)) + 4;
        int e = s.indexOf("\r\n--" + ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), h);
        if (at < 0 || h < 4 || e < 0) return send(x, 400, "text/plain", "no image part".getBytes(UTF_8));
        Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(s.substring(at, h));
        String n = "u" + ++uploads + "_" + (fm.find() ? fm.group(1) : "image.jpg").replaceAll("[^\\w.-]", "_");
        Files.write(uploadDir.resolve(n), Arrays.copyOfRange(b, h, e));
        System.out.println("UPLOAD " + n);
        return send(x, 200, "text/html; charset=utf-8", ("<a href=\"/img/" + n + "\">" + n + "</a>").getBytes(UTF_8));
      }
    }
    Matcher mt = ID_PATH.matcher(p);
    if (mt.matches()) {
      int n = Integer.parseInt(mt.group(2));
      JsonObject b = brands.get(n), r = ranks.get(n), k = ranks.get(intParam(q, "rankInfoId", -1));
      switch (mt.group(1)) {
        case "api/brand":
          return b == null ? json("code", 0, "msg", "品牌不存在") : json("code", 1, "msg", "", "data", pick(b, "brandName", "description", "colorLogo", "estTime"));
        case "api/rankInfo": {
          if (r == null) return reply("0");
          JsonObject o = pick(r, "description", "imgUrl", "updateTime");
          o.add("name", r.get("appName"));
          return json("code", "1", "data", o);
        }
        case "api/rankInfo/brand":
          return rankList(page(ranks.values().stream().filter(v -> ids(v, "brands").contains(n)).toList(), intParam(q, "page", 0) * size, size));
        case "api/rankInfo/ranklist":
          return rankList(ranks.values().stream().filter(v -> v.get("type").getAsInt() == n).toList());
        default:
          if (n != 0 || k == null) return json("code", "0", "data", List.of());
          return json("code", "1", "data", brandsOf(k).stream().map(o -> json("name", o.get("brandName"), "propertyValue", o.get("score"))).toList());
      }
    }
    String n = p.replaceFirst("^img/", "");
    Path f = Files.isRegularFile(uploadDir.resolve(n)) ? uploadDir.resolve(n) : dir.resolve("img").resolve(n);
    if (p.startsWith("img/") && n.matches("[\\w.-]+") && Files.isRegularFile(f))
      return send(x, 200, Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(n), "application/octet-stream"), Files.readAllBytes(f));
    return send(x, 404, "text/plain", ("no such path: " + p).getBytes(UTF_8));
  }

  static Object send(HttpExchange x, int status, String type, byte[] b) throws IOException {
    x.getResponseHeaders().set("Content-Type", type);
    x.sendResponseHeaders(status, b.length);
    x.getResponseBody().write(b);
    return null;
  }

  static byte[] png(String c) throws IOException {
    BufferedImage im = new BufferedImage(110, 40, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = im.createGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, 110, 40);
    g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
    for (int j = 0; j < 8 + c.length(); j++) {
      g.setColor(new Color(RND.nextInt(160), RND.nextInt(160), RND.nextInt(160)));
      if (j < 8) g.drawLine(RND.nextInt(110), RND.nextInt(40), RND.nextInt(110), RND.nextInt(40));
      else g.drawString(c.substring(j - 8, j - 7), 8 + (j - 8) * 20, 26 + RND.nextInt(7));
    }
    ByteArrayOutputStream o = new ByteArrayOutputStream();
    ImageIO.write(im, "png", o);
    return o.toByteArray();
  }

  static Code imgCode(String ph) {
    Code c = imgCodes.get(ph);
    return c != null && System.currentTimeMillis() - c.time < 600_000 ? c : null;
  }

  static User add(String pw, String nick, String img) {
    User u = new User();
    u.id = "" + (users.size() + 1);
    u.pw = pw;
    u.nick = nick;
    u.img = img;
    users.put(u.id, u);
    return u;
  }

  static Map<String, Object> login(User v) { return json("code", "1", "userId", v.id, "nickname", v.nick, "img", v.img, "msg", "登录成功"); }

  static int hot(int id) { return (int) users.values().stream().flatMap(v -> v.collected.stream()).filter(e -> e[0] == 1 && e[1] == id).count(); }

  static List<JsonObject> byScore(Collection<JsonObject> c) { return c.stream().sorted(Comparator.comparingDouble(b -> -b.get("score").getAsDouble())).toList(); }

  static List<JsonObject> brandsOf(JsonObject r) { return byScore(ids(r, "brands").stream().map(brands::get).filter(Objects::nonNull).toList()); }

  static JsonObject rank(JsonObject r) { return pick(r, "id", "appName", "imgUrl", "updateTime"); }

  static JsonObject brand(JsonObject b) { return pick(b, "id", "brandName", "colorLogo", "description", "brand_rank_desc", "score", "dgList"); }

  static Map<String, Object> rankList(List<JsonObject> l) { return json("code", 1, "data", l.stream().map(Server::rank).toList()); }

  static Map<String, Object> brandList(List<JsonObject> l) {
    return json("code", 1, "msg", "", "data", l.stream().map(b -> {
      JsonObject o = pick(b, "colorLogo", "grepLogo", "id");
      o.add("brandname", b.get("brandName"));
      o.addProperty("rankInfoId", ranks.values().stream().filter(r -> ids(r, "brands").contains(id(b))).mapToInt(Server::id).findFirst().orElse(0));
      return o;
    }).toList());
  }

  static JsonObject topic(JsonElement e) {
    JsonObject t = e.getAsJsonObject().deepCopy();
    JsonArray n = new JsonArray();
    for (int r : ids(t, "ranks")) n.add(ranks.get(r).get("appName"));
    t.remove("ranks");
    t.add("rankInfoName", n);
    return t;
  }

  static JsonObject pick(JsonObject o, String... keys) {
    JsonObject r = new JsonObject();
    for (String k : keys) if (o.has(k)) r.add(k, o.get(k));
    return r;
  }

  static Map<String, Object> json(Object... kv) {
    Map<String, Object> r = new LinkedHashMap<>();
    for (int j = 0; j < kv.length; j += 2) r.put((String) kv[j], kv[j + 1]);
    return r;
  }

  static Map<String, Object> reply(String code) { return json("code", code, "msg", ""); }

  static <T> List<T> page(List<T> l, int from, int n) {
    int f = Math.min(Math.max(from, 0), l.size());
    return l.subList(f, Math.max(f, Math.min(f + n, l.size())));
  }

  static String rnd(String cs, int n) { return RND.ints(n, 0, cs.length()).mapToObj(j -> cs.substring(j, j + 1)).reduce("", String::concat); }

  static int intParam(Map<String, String> q, String k, int d) { return q.getOrDefault(k, "").matches("-?\\d{1,9}") ? Integer.parseInt(q.get(k)) : d; }

  static boolean blank(String s) { return s == null || s.isBlank(); }

  static int id(JsonElement e) { return e.getAsJsonObject().get("id").getAsInt(); }

  static List<Integer> ids(JsonObject o, String k) { return o.getAsJsonArray(k).asList().stream().map(JsonElement::getAsInt).toList(); }

  static JsonArray arr(String k) { return data.getAsJsonArray(k); }
}
