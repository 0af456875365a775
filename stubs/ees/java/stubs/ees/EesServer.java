/*
 * Small working replacement for the EES server, written from the app's callers (net/Api, the apply,
 * order and approval lists, their adapters, RYSplashActivity, WXFileChooserModule). Serves
 * 127.0.0.1, keeps the records of its data file (stubs/ees/ees-data.json) in memory and filters,
 * pages, sorts and changes them.
 */
package stubs.ees;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EesServer implements HttpHandler {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    // state (index) -> allowed status codes, index 0 = all
    private static final String[] LOAN = {null, ",20,22,24,30,32,", ",90,", ",26,28,"};
    private static final String[] REIM = {null, ",20,22,24,30,", ",90,", ",26,28,"};
    private static final String[] FLIGHT = {null, ",20,", ",18,21,", ",22,23,27,"};
    private static final String[] HOTEL = {null, ",1,", ",3,5,", ",6,7,"};

    private final HttpServer server;
    private final List<String> requests = new ArrayList<String>();
    private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    private JsonObject db;

    private EesServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        reset();
        server.start();
    }

    public static EesServer start(int port) throws IOException {
        return new EesServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void reset() {
        try {
            byte[] b = Files.readAllBytes(Paths.get(System.getProperty("ees.data", "stubs/ees/ees-data.json")));
            db = new JsonParser().parse(new String(b, "UTF-8")).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        requests.clear();
        files.clear();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<String> requests() {
        return new ArrayList<String>(requests);
    }

    public synchronized Map<String, byte[]> files() {
        return new LinkedHashMap<String, byte[]>(files);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8090).url());
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        requests.add(path);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        JsonObject res;
        try {
            res = route(path, ex, buf.toByteArray());
        } catch (RuntimeException e) {
            res = err("请求参数错误");
        }
        byte[] out = GSON.toJson(res).getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonObject route(String p, HttpExchange ex, byte[] raw) throws IOException {
        if (p.equals("/ees-fs/fs/file/upload")) return upload(ex, raw);
        if (p.equals("/ees-sys/sys/passport/validate_token")) {
            String token = null, q = ex.getRequestURI().getRawQuery();
            for (String kv : q == null ? new String[0] : q.split("&")) {
                if (kv.startsWith("token=")) token = URLDecoder.decode(kv.substring(6), "UTF-8");
            }
            boolean valid = false;
            for (JsonElement t : db.getAsJsonArray("tokens")) valid |= t.getAsString().equals(token);
            return ok(GSON.toJsonTree(valid ? "有效" : "无效"), "成功");
        }
        String s = new String(raw, "UTF-8").trim();
        JsonObject b = s.startsWith("{") ? new JsonParser().parse(s).getAsJsonObject() : new JsonObject();
        if (p.equals("/ees-mst/mst/code/org")) return ok(db.get("codes"), "成功");
        if (p.equals("/ees-ent/ent/org/query_current")) return ok(db.get("org"), "成功");
        if (p.equals("/ees-tem/tem/loan/my"))
            return page(rows("loans", "loanStatus", pick(LOAN, b)), b, "limit", "applyTime", false, "loanTotal");
        if (p.equals("/ees-tem/tem/reim/my"))
            return page(rows("reims", "reimStatus", pick(REIM, b)), b, "limit", "applyTime", false, "totalAmount");
        if (p.equals("/ees-tem/tem/business_trip/get_travel_list")) {
            String st = str(b, "status");
            String set = st.isEmpty() || st.equals("1") ? null : "," + st + ",";
            return page(rows("trips", "matterStatus", set), b, "pageSize", "applyTime", false, "loanTotal");
        }
        if (p.equals("/ees-flight/flight/order/query"))
            return page(rows("flights", "status", pick(FLIGHT, b)), b, "limit", "createAt", false, null);
        if (p.equals("/ees-tem/tem/record/hotel/my"))
            return page(rows("hotels", "hotelOrderStatus", pick(HOTEL, b)), b, "limit", "createTime", false, null);
        if (p.equals("/ees-tem/tem/record/repast/my"))
            return page(rows("foods", "", null), b, "limit", "createTime", false, null);
        if (p.equals("/ees-tem/tem/loan/withdraw")) return withdraw(b, "loans", "loanNo", "loanStatus", "status");
        if (p.equals("/ees-tem/tem/reim/withdraw")) return withdraw(b, "reims", "reimNo", "reimStatus");
        if (p.equals("/ees-tem/tem/business_trip/withdraw"))
            return withdraw(b, "trips", "matterNo", "matterStatus", "status");
        if (p.equals("/ees-tem/tem/reim/refill")) return detail(find("reims", "reimNo", str(b, "reimNo")));
        if (p.equals("/ees-tem/tem/business_trip/query_detail"))
            return detail(find("trips", "matterNo", str(b, "matterNo")));
        if (p.equals("/ees-flight/flight/order/cancel")) {
            JsonObject o = find("flights", "orderNo", str(b, "orderNo"));
            boolean can = o != null && str(o, "status").equals("20") && str(o, "checkBy").isEmpty();
            return change(o, can, "status", "24", "取消成功", "当前订单不能取消");
        }
        if (p.equals("/ees-hotel/hotel/domestic/order/cancel_order")) {
            JsonObject o = find("hotels", "hotelOrderNo", str(b, "affiliateConfirmationId"));
            String st = o == null ? "" : str(o, "hotelOrderStatus");
            boolean can = st.equals("1") && str(o, "checkBy").isEmpty() || st.equals("3") || st.equals("5");
            return change(o, can, "hotelOrderStatus", "8", "取消成功", "当前订单不能取消");
        }
        if (p.equals("/ees-workflow/workflow/process/assignments")) return tasks(b, false);
        if (p.equals("/ees-workflow/workflow/process/assignments_done")) return tasks(b, true);
        if (p.equals("/ees-workflow/workflow/approve")) return approve(b);
        return err("接口不存在");
    }

    private static String pick(String[] sets, JsonObject b) {
        String st = str(b, "state");
        for (int i = 1; i < sets.length; i++) if (st.equals("" + i)) return sets[i];
        return null;
    }

    private List<JsonObject> rows(String table, String field, String set) {
        List<JsonObject> r = new ArrayList<JsonObject>();
        for (JsonElement e : db.getAsJsonArray(table)) {
            JsonObject o = e.getAsJsonObject();
            if (set == null || set.contains("," + str(o, field) + ",")) r.add(o);
        }
        return r;
    }

    private JsonObject page(List<JsonObject> rows, JsonObject b, String sizeKey, final String time, final boolean asc, String amount) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                int c = str(x, time).compareTo(str(y, time));
                return asc ? c : -c;
            }
        });
        int size = num(b, sizeKey, 10), from = (num(b, "page", 1) - 1) * size;
        JsonArray items = new JsonArray();
        for (int i = from; i < rows.size() && i < from + size; i++) items.add(rows.get(i));
        JsonObject d = new JsonObject();
        d.add("items", items);
        d.addProperty("totalCount", "" + rows.size());
        if (amount != null) {
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonObject o : rows) sum = sum.add(new BigDecimal(str(o, amount)));
            d.addProperty("totalAmount", sum.signum() == 0 ? "0" : sum.stripTrailingZeros().toPlainString());
        }
        return ok(d, "查询成功");
    }

    private JsonObject tasks(JsonObject b, boolean done) {
        String name = str(b, "applyName"), from = day(str(b, "startDate")), to = day(str(b, "endDate"));
        String dept = str(b, "deptId"), org = str(b, "orgId");
        List<JsonObject> r = new ArrayList<JsonObject>();
        for (JsonElement e : db.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            String d = str(t, "applyTime");
            d = d.length() > 10 ? d.substring(0, 10) : d;
            if (t.get("done").getAsBoolean() == done
                    && str(t.getAsJsonObject("applyUser"), "realName").contains(name)
                    && (from.isEmpty() || d.compareTo(from) >= 0) && (to.isEmpty() || d.compareTo(to) <= 0)
                    && (dept.isEmpty() || dept.equals(str(t, "deptId")))
                    && (org.isEmpty() || org.equals(str(t, "orgId")))) r.add(t);
        }
        return page(r, b, "limit", "applyTime", "asc".equals(str(b, "orderBy")), null);
    }

    /** "2026-3-7" -> "2026-03-07", so that dates compare as text. */
    private static String day(String s) {
        String[] p = s.split("-");
        if (p.length != 3) return s;
        return String.format("%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2].trim()));
    }

    private JsonObject approve(JsonObject b) {
        JsonObject t = find("tasks", "taskId", str(b, "taskId"));
        if (t == null || t.get("done").getAsBoolean()) return err("审批任务不存在或已审批");
        boolean agree = str(b, "attitude").equals("1");
        int type = Integer.parseInt(str(t, "applyType"));
        String st = agree ? new String[]{"", "24", "24", "90", "2", "21", "3"}[type]
                : type == 5 && str(t, "extAttr").equals("1") ? "24" : new String[]{"", "26", "26", "26", "3", "26", "2"}[type];
        t.addProperty("applyStatus", st);
        t.addProperty("done", true);
        t.addProperty("endTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        t.addProperty("attitudeDesc", str(b, "attitudeDesc"));
        return ok(t, "审批成功");
    }

    private JsonObject withdraw(JsonObject b, String table, String key, String... fields) {
        JsonObject o = find(table, key, str(b, key));
        String st = o == null ? "" : str(o, fields[0]);
        boolean can = (st.equals("20") || st.equals("22")) && str(o, "checkBy").isEmpty();
        JsonObject r = change(o, can, fields[0], "10", "撤回成功", "当前申请不能撤回");
        if (can && fields.length > 1) o.addProperty(fields[1], "10");
        return r;
    }

    private static JsonObject change(JsonObject o, boolean can, String field, String value, String msg, String no) {
        if (o == null) return err("记录不存在");
        if (!can) return err(no);
        o.addProperty(field, value);
        return ok(o, msg);
    }

    private static JsonObject detail(JsonObject o) {
        return o == null ? err("记录不存在") : ok(o, "查询成功");
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonElement e : db.getAsJsonArray(table)) {
            if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject upload(HttpExchange ex, byte[] raw) throws IOException {
        String token = ex.getRequestHeaders().getFirst("x-auth-token");
        if (token == null || token.isEmpty()) return err("未登录，缺少令牌");
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        int bi = ct == null ? -1 : ct.indexOf("boundary=");
        if (bi < 0) return err("不是文件上传请求");
        String boundary = ct.substring(bi + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("\r\n--" + boundary).getBytes("ISO-8859-1");
        int pos = indexOf(raw, ("--" + boundary).getBytes("ISO-8859-1"), 0);
        while (pos >= 0) {
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes("ISO-8859-1"), pos);
            if (headEnd < 0) break;
            String head = new String(raw, pos, headEnd - pos, "UTF-8");
            int end = indexOf(raw, delim, headEnd + 4);
            if (end < 0) break;
            if (head.contains("name=\"file\"")) {
                String key = String.format("F%04d", files.size() + 1);
                byte[] data = new byte[end - headEnd - 4];
                System.arraycopy(raw, headEnd + 4, data, 0, data.length);
                files.put(key, data);
                return ok(GSON.toJsonTree(key), "上传成功");
            }
            pos = end + 2;
        }
        return err("没有上传文件");
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String k, int def) {
        try {
            int n = Integer.parseInt(str(o, k));
            return n > 0 ? n : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static JsonObject ok(JsonElement data, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("retCode", "200");
        r.addProperty("retMsg", msg);
        r.add("data", data);
        return r;
    }

    private static JsonObject err(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("retCode", "500");
        r.addProperty("retMsg", msg);
        return r;
    }
}
