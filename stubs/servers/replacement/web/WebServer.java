// Replacement web server (not the project's code): answers the app's HTTP and SOAP 1.1 services from a data folder
// (scrips.csv shared with the quote server, groups.csv, advice.csv, news.csv) and keeps what the app posts (device tokens, logs).
package replacement.web;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WebServer {
    static final String NS = "http://tempuri.org/", ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Columns of scrips.csv served as one master item (the JSON keys the app reads). */
    static final int ITEM_COLUMNS = 31;

    final File data;
    final HttpServer http;
    final ExecutorService pool = Executors.newCachedThreadPool();
    /** Device tokens by client code (MCC_UpdUserDeviceLoginDetails). */
    public final Map<String, String> deviceTokens = new ConcurrentHashMap<>();
    /** Posted logs, each "FunctionName {json}". */
    public final List<String> logs = Collections.synchronizedList(new ArrayList<String>());
    /** The news, Nifty/Sensex and chart screens' calls. */
    final FeedServices feeds = new FeedServices(this);
    /** Guests by mobile number: the OTP sent to them, then their details (MCC_InsUserDetails_Guest). */
    public final Map<String, JsonObject> guests = new ConcurrentHashMap<>();
    /** SMS texts sent, by mobile number. */
    public final Map<String, String> sms = new ConcurrentHashMap<>();
    /** Web logins by user id, [status, message] as CheckLogin answers them; UnloadForm ends one. */
    final Map<String, List<String>> webLogins = new ConcurrentHashMap<>();

    public WebServer(int port, File data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdown();
    }

    public static void main(String[] args) throws IOException {
        WebServer s = new WebServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("web server on 127.0.0.1:" + s.port());
    }

    void handle(HttpExchange h) throws IOException {
        // the raw target: java.net.URI reads a leading "//" (the app's double slashes) as an authority
        String[] target = h.getRequestURI().toString().split("\\?", 2);
        // the guests' delayed-data host (GUEST_DATA_CONNECTION_URL, ".../delayed/") serves the same pages
        String path = target[0].replaceAll("/+", "/").replaceFirst("^/delayed/", "/"), body = read(h.getRequestBody());
        Map<String, String> q = query(target.length > 1 ? target[1] : null);
        try {
            if (h.getRequestHeaders().containsKey("SOAPAction")) {
                soap(h, path, body);
                return;
            }
            if (feeds.handle(h, path, q, body)) return;
            switch (path) {
                case "/api/GroupDetails/GetAllGroupDetails":
                    send(h, 200, "application/json", GSON.toJson(groups(q.get("Exch"), q.get("GroupName"))));
                    break;
                case "/api/GroupDetails/AddScrip":
                    send(h, 200, "application/json", GSON.toJson(groupScrips(q.get("groupID"))));
                    break;
                case "/SSO/WebService/SSO_TokenDetails.asmx/GetAuthTokenForBackOffice":
                    String token = UUID.nameUUIDFromBytes((q.get("UUID") + "|" + LocalDate.now()).getBytes(StandardCharsets.UTF_8))
                            .toString().replace("-", "").toUpperCase();
                    send(h, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"" + NS + "\">{\"Msg\":\"" + token + "\"}</string>");
                    break;
                case "/api/InsLogActivity/InsLogActivityDetails":
                case "/api/InsLogActivity/InsLoginDetails":
                case "/api/ErrorActivity/InsErrorDetails":
                    send(h, 200, "application/json", "true");
                    logs.add(path.substring(path.lastIndexOf('/') + 1) + " " + body);
                    break;
                case "/MobileLogin.aspx/GetLogin_IntraDelivery":
                case "/MobileLogin.aspx/CheckLogin":
                case "/MobileLogin.aspx/UnloadForm":
                    send(h, 200, "application/json", webLogin(path.substring(18), JsonParser.parseString(body).getAsJsonObject()));
                    break;
                default:
                    send(h, 404, "text/plain", "Not found: " + path);
            }
        } catch (Exception e) {
            send(h, 500, "text/plain", String.valueOf(e));
        }
    }

    void soap(HttpExchange h, String path, String body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Element call = first(f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)))
                .getDocumentElement().getElementsByTagNameNS(ENV, "Body").item(0));
        Map<String, String> p = new HashMap<>();
        for (Node c = call.getFirstChild(); c != null; c = c.getNextSibling())
            if (c instanceof Element) p.put(c.getLocalName(), c.getTextContent());
        String method = call.getLocalName(), action = h.getRequestHeaders().getFirst("SOAPAction").replace("\"", "");
        JsonObject d = p.containsKey("data") ? JsonParser.parseString(p.get("data")).getAsJsonObject() : new JsonObject();
        String result;
        if (!(NS + method).equals(action) || !NS.equals(call.getNamespaceURI())) result = null;
        else switch (path + "#" + method) {
            case "/webservice/mServicesDetails.asmx#GetScriptDetailsByDate":
                result = GSON.toJson(scripsSince(d.get("date").getAsString()));
                break;
            case "/SN/WebService_User/APP_NotifyDetails.asmx#MCC_GetNotifyDetailsByUserNType":
                result = advice(p.get("ccode"), p.get("ntypeId"));
                break;
            case "/SN/WebService_User/APP_UserDetails.asmx#MCC_UpdUserDeviceLoginDetails":
                deviceTokens.put(d.get("ccode").getAsString(), d.get("dtoken").getAsString());
                result = "[{\"b\":true,\"err\":\"\"}]";
                break;
            case "/SN/WebService_User/APP_UserDetails.asmx#MCC_OTPSend_Guest":
            case "/SN/WebService_User/APP_UserDetails.asmx#MCC_InsUserDetails_Guest":
            case "/SN/WebService_User/APP_UserDetails.asmx#MCC_UpdGuestUserInterestDetails":
                result = guest(method, d);
                break;
            case "/forgotpassword/ForgotPasswordDetails.asmx#ForgotPassword":
                boolean ok = !text(d, "clientCode").isEmpty() && !(text(d, "emailId").isEmpty() && text(d, "contactNo").isEmpty());
                result = "[{\"b\":" + ok + ",\"err\":\"" + (ok ? "" : "Client code and e-mail or contact number are required.") + "\"}]";
                break;
            default:
                result = null;
        }
        if (result == null) {
            send(h, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Server did not recognize the value of HTTP Header SOAPAction: "
                    + escape(action) + ".</faultstring></soap:Fault>"));
            return;
        }
        send(h, 200, "text/xml; charset=utf-8", envelope("<" + method + "Response xmlns=\"" + NS + "\"><" + method + "Result>"
                + escape(result) + "</" + method + "Result></" + method + "Response>"));
    }

    /** Master changes after date (yyyy-MM-dd HH:mm:ss): withdrawn rows "d", rows added "i", rows changed "u". */
    JsonArray scripsSince(String date) throws IOException {
        JsonObject r = new JsonObject();
        JsonArray i = new JsonArray(), u = new JsonArray(), del = new JsonArray();
        List<String> head = null;
        for (String[] row : csv("scrips.csv")) {
            if (head == null) {
                head = Arrays.asList(row);
                continue;
            }
            JsonObject item = new JsonObject();
            for (int c = 0; c < ITEM_COLUMNS; c++) item.addProperty(head.get(c), row[c]);
            item.addProperty("tcksize", String.valueOf(Integer.parseInt(row[head.indexOf("tcksize")]) / 100.0)); // master: rupees
            String added = row[head.indexOf("added")], changed = row[head.indexOf("changed")];
            if ("1".equals(row[head.indexOf("deleted")])) {
                if (changed.compareTo(date) > 0) del.add(item);
            } else if (added.compareTo(date) > 0) i.add(item);
            else if (changed.compareTo(date) > 0) u.add(item);
        }
        r.add("i", i);
        r.add("u", u);
        r.add("d", del);
        r.addProperty("err", "");
        JsonArray a = new JsonArray();
        a.add(r);
        return a;
    }

    /** A user's notices of a type from advice.csv, [{b: [{ntypeId, ncode, ntext, ntime, isfolnoti}], err}]. */
    String advice(String user, String type) throws IOException {
        List<String[]> rows = csv("advice.csv");
        JsonArray b = new JsonArray();
        for (String[] r : rows.subList(1, rows.size()))
            if (r[0].equalsIgnoreCase(user) && r[1].equals(type)) {
                JsonObject o = new JsonObject();
                for (int c = 1; c < r.length; c++) o.addProperty(rows.get(0)[c], r[c]);
                b.add(o);
            }
        return "[{\"b\":" + GSON.toJson(b) + ",\"err\":\"\"}]";
    }

    /** The predefined groups of an exchange and category, [{gc, gm, cn (scrip count)}], as a JSON string. */
    String groups(String exch, String category) throws IOException {
        JsonArray a = new JsonArray();
        for (String[] g : csv("groups.csv"))
            if (g[0].equals(exch) && g[3].equalsIgnoreCase(category)) {
                JsonObject o = new JsonObject();
                o.addProperty("gc", g[1]);
                o.addProperty("gm", g[2]);
                o.addProperty("cn", String.valueOf(g[4].trim().split(" +").length));
                a.add(o);
            }
        return GSON.toJson(a);
    }

    /** The live scrips of a group, [{e, sc, sn, et}], as a JSON string. */
    String groupScrips(String groupId) throws IOException {
        Map<String, String[]> scrips = new LinkedHashMap<>();
        for (String[] s : csv("scrips.csv")) scrips.put(s[0] + s[2], s);
        JsonArray a = new JsonArray();
        for (String[] g : csv("groups.csv"))
            if (g[1].equals(groupId))
                for (String code : g[4].trim().split(" +")) {
                    String[] s = scrips.get(g[0] + code);
                    if (s == null || "1".equals(s[33])) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("e", s[0]);
                    o.addProperty("sc", s[2]);
                    o.addProperty("sn", s[3]);
                    o.addProperty("et", s[1]);
                    a.add(o);
                }
        return GSON.toJson(a);
    }

    /**
     * Guest SOAP calls, [{b, err}]: MCC_OTPSend_Guest texts the app's OTP to a new number (b false: the app asks for it)
     * or lets a stored guest log in (b true); MCC_InsUserDetails_Guest stores the details of a number sent an OTP;
     * MCC_UpdGuestUserInterestDetails marks a guest interested.
     */
    String guest(String method, JsonObject d) {
        String mobile = text(d, d.has("mobno") ? "mobno" : "ccode");
        JsonObject g = guests.get(mobile);
        boolean b = g != null;
        if (method.equals("MCC_OTPSend_Guest")) {
            b = b && g.has("cname");
            if (!b) {
                guests.put(mobile, d);
                sms.put(mobile, "Your OTP for guest login is " + text(d, "otp"));
            }
        } else if (b && method.equals("MCC_InsUserDetails_Guest")) {
            d.add("otp", g.get("otp"));
            guests.put(mobile, d);
        } else if (b) g.addProperty("interested", true);
        return "[{\"b\":" + b + ",\"err\":\"\"}]";
    }

    /** MobileLogin.aspx: GetLogin_IntraDelivery logs a stored guest in by mobile number, CheckLogin tells how it went, UnloadForm ends it. */
    String webLogin(String page, JsonObject d) {
        if (page.equals("CheckLogin"))
            return "{\"d\":{\"LogArr\":[" + GSON.toJson(webLogins.getOrDefault(text(d, "UserId"), Arrays.asList("N0", "Please login again"))) + "]}}";
        if (page.equals("UnloadForm")) {
            webLogins.remove(text(d, "UserID"));
            logs.add("UnloadForm " + d);
        } else {
            JsonObject g = guests.get(text(d, "Username"));
            webLogins.put(text(d, "Username"), g != null && g.has("cname") ? Arrays.asList("yes", "Welcome " + text(g, "cname"))
                    : Arrays.asList("N0", "Invalid User ID or Password"));
        }
        return "{\"d\":null}";
    }

    List<String[]> csv(String name) throws IOException {
        return csv(name, -1);
    }

    /** The file's non-blank lines, each split into at most columns fields (-1: all). */
    List<String[]> csv(String name, int columns) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(data, name).toPath(), StandardCharsets.UTF_8))
            if (!line.trim().isEmpty()) rows.add(line.split(",", columns));
        return rows;
    }

    static String text(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString().trim() : "";
    }

    static Element first(Node n) {
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
            if (c instanceof Element) return (Element) c;
        throw new IllegalArgumentException("empty SOAP body");
    }

    static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String kv : raw.split("&")) {
                int e = kv.indexOf('=');
                if (e > 0) q.put(kv.substring(0, e), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
            }
        return q;
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toString("UTF-8");
    }

    static void send(HttpExchange h, int code, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        h.getResponseHeaders().set("Content-Type", type);
        h.sendResponseHeaders(code, b.length);
        OutputStream out = h.getResponseBody();
        out.write(b);
        out.close();
    }
}
