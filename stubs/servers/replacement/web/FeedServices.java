// Replacement web services (not the project's code), dispatched from WebServer: the news feed (news.csv) and
// its stories, the Nifty/Sensex snapshot, group scrips with their rates, intraday chart arrays and the chart
// page, from scrips.csv (ScripData) and groups.csv.
package replacement.web;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import replacement.iqs.ScripData;
import replacement.iqs.ScripData.Scrip;

class FeedServices {
    final WebServer web;
    /** The last IntraDayHistory request ({code, Exch}) of each user, answered by GetchartArr. */
    final Map<String, JsonObject> charts = new ConcurrentHashMap<>();

    FeedServices(WebServer web) {
        this.web = web;
    }

    /** Answers a call of the news, Nifty/Sensex or chart screens; false when the call is none of theirs. */
    boolean handle(HttpExchange h, String path, Map<String, String> q, String body) throws Exception {
        Object d;
        switch (path) {
            case "/newlkp/mGetFeedDataPg.aspx/GetFeedData":
                List<Map<String, String>> feed = new ArrayList<>();
                for (String[] n : news()) {
                    Map<String, String> item = new LinkedHashMap<>();
                    item.put("Title", n[1]);
                    item.put("Link", "http://" + h.getRequestHeaders().getFirst("Host") + "/newlkp/story.aspx?id=" + feed.size());
                    item.put("PublishDate", n[0]);
                    item.put("Description", "<img src=\"\" alt=\"\" />" + n[2]); // the feed has no images
                    feed.add(item);
                }
                d = feed;
                break;
            case "/newlkp/story.aspx":
                String[] n = news().get(Integer.parseInt(q.get("id")));
                WebServer.send(h, 200, "text/html; charset=utf-8", "<html><body><h3>" + n[1] + "</h3><p>" + n[0] + "</p><p>" + n[2] + "</p></body></html>");
                return true;
            case "/mSnapshotPg.aspx/GetQuotesForSnapShot": // Nifty block, then Sensex block
                ScripData sd = new ScripData(web.data);
                Scrip nifty = sd.find('N', 26000), sensex = sd.find('B', 999901);
                d = one("cell", Arrays.asList(Arrays.asList(fmt(nifty.ltp) + "," + fmt(nifty.ltp - nifty.close), color(nifty),
                        fmt(sensex.ltp) + "," + fmt(sensex.ltp - sensex.close), color(sensex), fmt(nifty.pChg()), fmt(sensex.pChg()))));
                break;
            case "/api/GroupDetails/AddScrip": // named index groups (NFTY, BSESNX) with their rates; WebServer lists numbered ones
                if (q.get("groupID") == null || q.get("groupID").matches("\\d+")) return false;
                sd = new ScripData(web.data);
                List<List<String>> rows = new ArrayList<>();
                for (String[] g : web.csv("groups.csv"))
                    if (g[1].equals(q.get("groupID")))
                        for (String code : g[4].trim().split(" +")) {
                            Scrip s = sd.find(g[0].charAt(0), Integer.parseInt(code));
                            if (s != null) rows.add(Arrays.asList(g[1], code, s.name, g[0], fmt(s.ltp), "", fmt(s.pChg()), "",
                                    "" + s.extyp, s.ltp < s.close ? "D" : "U", fmt(s.ltp - s.close)));
                        }
                WebServer.send(h, 200, "application/json", WebServer.GSON.toJson(WebServer.GSON.toJson(one("d", one("LogArr", rows)))));
                return true;
            case "/MobileLogin.aspx/IntraDayHistory":
                JsonObject in = JsonParser.parseString(body).getAsJsonObject();
                charts.put(WebServer.text(in, "UserId"), in);
                d = "Yes";
                break;
            case "/MobileLogin.aspx/GetchartArr": // [[exchange wall-clock ms, rate]]; the index pages read times and rates apart
                JsonObject req = charts.get(WebServer.text(JsonParser.parseString(body).getAsJsonObject(), "UserId"));
                Scrip s = req == null ? null : new ScripData(web.data).find(WebServer.text(req, "Exch").charAt(0), Integer.parseInt(WebServer.text(req, "code")));
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("Recive", s == null ? "No" : "Yes");
                if (s != null) {
                    List<Object> tc = new ArrayList<>(), t = new ArrayList<>();
                    for (int i = 0; i < s.chart.size(); i++) {
                        tc.add(Arrays.asList((ScripData.todayWallSecs() + s.chart.get(i)[0]) * 1000, s.chartRate.get(i)));
                        t.add(hhmm(s.chart.get(i)[0]));
                    }
                    c.put("TCArr", tc);
                    String index = s.code == 26000 ? "Nifty" : s.code == 999901 ? "Sensex" : null;
                    if (index != null) {
                        c.put("TArrOHLC_T" + index, t);
                        c.put("TArrOHLC_R" + index, s.chartRate);
                    }
                }
                d = c;
                break;
            case "/charttvapi.aspx":
                s = new ScripData(web.data).find(q.get("exc").charAt(0), Integer.parseInt(q.get("sc")));
                StringBuilder p = new StringBuilder("<html><body><h3>" + s.name + " (" + s.ex + " " + s.code + ")</h3><table><tr><th>Time</th><th>Rate</th><th>Qty</th></tr>");
                for (int i = 0; i < s.chart.size(); i++)
                    p.append("<tr><td>" + hhmm(s.chart.get(i)[0]) + "</td><td>" + fmt(s.chartRate.get(i)) + "</td><td>" + s.chart.get(i)[1] + "</td></tr>");
                WebServer.send(h, 200, "text/html; charset=utf-8", p + "</table></body></html>");
                return true;
            default:
                return false;
        }
        WebServer.send(h, 200, "application/json; charset=utf-8", WebServer.GSON.toJson(one("d", d)));
        return true;
    }

    /** news.csv rows: published, title, text (the text may hold commas). */
    List<String[]> news() throws Exception {
        List<String[]> rows = web.csv("news.csv", 3);
        return rows.subList(1, rows.size());
    }

    static Map<String, Object> one(String key, Object value) {
        return Collections.singletonMap(key, value);
    }

    static String fmt(float v) {
        return String.format("%.2f", v);
    }

    static String color(Scrip s) {
        return s.ltp < s.close ? "red" : "green";
    }

    static String hhmm(int secs) {
        return String.format("%02d:%02d", secs / 3600, secs / 60 % 60);
    }
}
