// Replacement-server code (test scope): loads stubs/data/scrips.csv, the scrip master and market data
// shared by the replacement quote server (IQS) and trade server (ITS).
package replacement.iqs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ScripData {

    /** The exchanges' wall clock: every time sent to the app is a wall-clock time there. */
    public static final TimeZone EXCH_TZ = TimeZone.getTimeZone("Asia/Kolkata");
    public static final long EPOCH_1980_SECS = 315532800L;

    public static class Scrip {
        public char ex, extyp;
        public int code, cpType, instrType, expiry, tick, lot, maxQty;
        public String name, sortname, series;
        public float strike, buyMargin, sellMargin, close, open, high, low, ltp, ucl, lcl, yhigh, ylow;
        public long volume, oi;
        public boolean deleted;
        /** Intraday points: {seconds of the day, qty} with the matching rate in chartRate. */
        public final List<int[]> chart = new ArrayList<>();
        public final List<Float> chartRate = new ArrayList<>();

        public boolean isIndex() {
            return (code >= 26000 && code <= 26099) || (code >= 999901 && code <= 999999);
        }

        public float tickRs() {
            return tick / 100f;
        }

        public float pChg() {
            return close == 0 ? 0 : (ltp - close) * 100 / close;
        }
    }

    public final List<Scrip> scrips = new ArrayList<>();

    public ScripData(File folder) throws Exception {
        List<String> lines = Files.readAllLines(new File(folder, "scrips.csv").toPath(), StandardCharsets.US_ASCII);
        String[] head = lines.get(0).split(",");
        Map<String, Integer> col = new HashMap<>();
        for (int i = 0; i < head.length; i++) col.put(head[i], i);
        for (String line : lines.subList(1, lines.size())) {
            if (line.trim().isEmpty()) continue;
            String[] v = line.split(",", -1);
            Scrip s = new Scrip();
            s.ex = v[col.get("ex")].charAt(0);
            s.extyp = v[col.get("extyp")].charAt(0);
            s.code = Integer.parseInt(v[col.get("scode")]);
            s.name = v[col.get("name")];
            s.sortname = v[col.get("sortname")];
            s.series = v[col.get("series")];
            s.expiry = Integer.parseInt(v[col.get("expiry")]);
            s.strike = Float.parseFloat(v[col.get("strickr")]);
            s.cpType = Integer.parseInt(v[col.get("cptypint")]);
            s.instrType = Integer.parseInt(v[col.get("ofistypint")]);
            s.tick = Integer.parseInt(v[col.get("tcksize")]);
            s.lot = Integer.parseInt(v[col.get("lotsize")]);
            s.maxQty = Integer.parseInt(v[col.get("maxsingleqty")]);
            s.buyMargin = Float.parseFloat(v[col.get("buymargin")]);
            s.sellMargin = Float.parseFloat(v[col.get("sellmargin")]);
            s.deleted = "1".equals(v[col.get("deleted")]);
            s.close = Float.parseFloat(v[col.get("close")]);
            s.open = Float.parseFloat(v[col.get("open")]);
            s.high = Float.parseFloat(v[col.get("high")]);
            s.low = Float.parseFloat(v[col.get("low")]);
            s.ltp = Float.parseFloat(v[col.get("ltp")]);
            s.volume = Long.parseLong(v[col.get("volume")]);
            s.ucl = Float.parseFloat(v[col.get("ucl")]);
            s.lcl = Float.parseFloat(v[col.get("lcl")]);
            s.yhigh = Float.parseFloat(v[col.get("yhigh")]);
            s.ylow = Float.parseFloat(v[col.get("ylow")]);
            s.oi = Long.parseLong(v[col.get("oi")]);
            for (String p : v[col.get("chart")].split(";")) {
                if (p.isEmpty()) continue;
                String[] f = p.split(":");
                int hhmm = Integer.parseInt(f[0]);
                s.chart.add(new int[]{hhmm / 100 * 3600 + hhmm % 100 * 60, Integer.parseInt(f[2])});
                s.chartRate.add(Float.parseFloat(f[1]));
            }
            scrips.add(s);
        }
    }

    public Scrip find(char ex, int code) {
        for (Scrip s : scrips)
            if (s.ex == ex && s.code == code && !s.deleted) return s;
        return null;
    }

    public Scrip findCash(char ex, String sortname) {
        for (Scrip s : scrips)
            if (s.ex == ex && s.extyp == 'C' && s.sortname.equals(sortname) && !s.deleted) return s;
        return null;
    }

    /** Exchange wall-clock time as seconds since 01/01/1970 (as if that clock were GMT). */
    public static long wallSecs(long millis) {
        return (millis + EXCH_TZ.getOffset(millis)) / 1000;
    }

    /** Exchange wall-clock seconds at the start of today. */
    public static long todayWallSecs() {
        long w = wallSecs(System.currentTimeMillis());
        return w - w % 86400;
    }

    /** Exchange wall-clock fields of now (a calendar in the exchange's zone). */
    public static Calendar exchNow() {
        return Calendar.getInstance(EXCH_TZ);
    }
}
