// Replacement quote server (IQS) for tests and local runs: answers the app's IQS requests ('Q', 'd',
// 'y', 'O', 'r') with fixed 30-byte broadcast records built from stubs/data/scrips.csv; times are
// exchange wall-clock seconds since 01/01/1980, as the app reads them.
package replacement.iqs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import IQS.RecHeader;
import IQS.THeaderRecord;
import IQS.TReqBidOfferRecord;
import IQS.TReqDataForScripRecord;
import IQS.TReqMarketSummaryRecord;
import IQS.TReqScripIntraDayHistoryVolRecord;
import IQS.WebClientInfoToIQSRecord;
import replacement.LoopbackServer;
import replacement.iqs.ScripData.Scrip;

public class IQSServer extends LoopbackServer {

    private final ScripData data;
    private volatile boolean closed;

    public IQSServer(int port, File dataFolder) throws Exception {
        super(port);
        data = new ScripData(dataFolder);
        start("IQS");
    }

    public static void main(String[] args) throws Exception {
        IQSServer s = new IQSServer(args.length > 0 ? Integer.parseInt(args[0]) : 20001,
                new File(args.length > 1 ? args[1] : "stubs/data"));
        System.out.println("IQS listening on 127.0.0.1:" + s.getPort());
        Thread.currentThread().join();
    }

    @Override
    protected void serve(Socket so) {
        Set<Scrip> watched = Collections.synchronizedSet(new LinkedHashSet<Scrip>());
        try (Socket s = so) {
            s.setTcpNoDelay(true);
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            feed(s, out, watched);
            while (true) {
                byte[] msg = new byte[3];
                in.readFully(msg);
                THeaderRecord head = new THeaderRecord();
                head.setFields(msg);
                byte[] full = new byte[Math.max(3, head.MsgLen.value)];
                System.arraycopy(msg, 0, full, 0, 3);
                in.readFully(full, 3, full.length - 3);
                byte[] reply = answer(head.MsgType.value, full, watched);
                if (reply.length > 0) synchronized (out) {
                    out.write(reply);
                    out.flush();
                }
            }
        } catch (Exception e) {
            // connection closed by the client
        }
    }

    /** As a live feed does, sends the last trade of every scrip the connection added to its list again each second. */
    private void feed(final Socket s, final OutputStream out, final Set<Scrip> watched) {
        Thread t = new Thread(() -> {
            try {
                while (!closed && !s.isClosed()) {
                    Thread.sleep(1000);
                    ByteArrayOutputStream b = new ByteArrayOutputStream();
                    synchronized (watched) {
                        for (Scrip x : watched) trade(b, x);
                    }
                    synchronized (out) {
                        out.write(b.toByteArray());
                        out.flush();
                    }
                }
            } catch (Exception e) {
                // connection closed
            }
        }, "IQS-feed");
        t.setDaemon(true);
        t.start();
    }

    @Override
    public void close() throws Exception {
        closed = true;
        super.close();
    }

    byte[] answer(char type, byte[] msg, Set<Scrip> watched) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        switch (type) {
            case 'Q': {
                WebClientInfoToIQSRecord r = new WebClientInfoToIQSRecord();
                r.setFields(msg);
                if (r.RequiredNseEquity.value == 1) status(out, 'N', 888801, 'E');
                if (r.RequiredNseDeriv.value == 1) status(out, 'N', 888821, 'E');
                if (r.RequiredNseCurrency.value == 1) status(out, 'N', 888861, 'C');
                if (r.RequiredBseEquity.value == 1) status(out, 'B', 888841, 'E');
                status(out, 'M', 888901, 'M');
                break;
            }
            case 'd': {
                TReqDataForScripRecord r = new TReqDataForScripRecord();
                r.setFields(msg);
                Scrip s = data.find(r.Exch.value, r.Code.value);
                if (s != null && r.AddToList.value == 1) {
                    watched.add(s);
                    snapshot(out, s);
                } else if (s != null) watched.remove(s);
                break;
            }
            case 'y': {
                final TReqMarketSummaryRecord r = new TReqMarketSummaryRecord();
                r.setFields(msg);
                int count = r.ScripCount.value != 0 ? r.ScripCount.value & 0xff : 20;
                List<Scrip> list = new ArrayList<>();
                for (Scrip s : data.scrips)
                    if (s.ex == r.Exch.value && s.extyp == r.ExchType.value && !s.deleted && !s.isIndex()) list.add(s);
                Comparator<Scrip> byTurnover = (a, b) -> Double.compare((double) b.ltp * b.volume, (double) a.ltp * a.volume);
                Comparator<Scrip> byGain = (a, b) -> Float.compare(b.pChg(), a.pChg());
                list.sort(r.ReportType.value == 0 ? byTurnover : r.ReportType.value == 1 ? byGain : byGain.reversed());
                for (Scrip s : list.subList(0, Math.min(count, list.size())))
                    out.write(rec(s, 'y', body().put((byte) s.extyp).put(r.ReportType.value)
                            .putFloat((float) ((double) s.ltp * s.volume)).putFloat(s.pChg()).putFloat(s.ltp)), 0, 30);
                break;
            }
            case 'O': {
                TReqBidOfferRecord r = new TReqBidOfferRecord();
                r.setFields(msg);
                Scrip s = data.find(r.Exch.value, r.Code.value);
                if (s != null && !s.isIndex())
                    for (int i = 0; i < 5; i++) out.write(rec(s, 'B' + i, depth(s, i)), 0, 30);
                break;
            }
            case 'r': {
                TReqScripIntraDayHistoryVolRecord r = new TReqScripIntraDayHistoryVolRecord();
                r.setFields(msg);
                Scrip s = data.find(r.Exch.value, r.Code.value);
                if (s == null) break;
                long day = ScripData.todayWallSecs();
                // each 't' record is one segment of the line: point k (at RecTime) to point k+1 (at TimeB)
                for (int k = 0; k + 1 < s.chart.size(); k++) {
                    out.write(rec(s.ex, s.code, 't', body().putFloat(s.chartRate.get(k)).putInt(s.chart.get(k)[1])
                            .putFloat(s.chartRate.get(k + 1)).putInt(s.chart.get(k + 1)[1])
                            .putInt((int) (day + s.chart.get(k + 1)[0] - ScripData.EPOCH_1980_SECS)), day + s.chart.get(k)[0]), 0, 30);
                }
                out.write(rec(s, 'u', body()), 0, 30);
                break;
            }
            default:
                break;
        }
        return out.toByteArray();
    }

    /** Index value or last trade, with the day's open, high, low and previous close. */
    private static void trade(ByteArrayOutputStream out, Scrip s) {
        if (s.isIndex()) {
            out.write(rec(s, 'H', body().putFloat(s.ltp).putInt((int) s.volume).putFloat((float) ((double) s.ltp * s.volume))), 0, 30);
            out.write(rec(s, 'G', body().putFloat(s.open).putFloat(s.high).putFloat(s.low).putFloat(s.close)), 0, 30);
            return;
        }
        int lastQty = s.chart.isEmpty() ? s.lot : s.chart.get(s.chart.size() - 1)[1];
        out.write(rec(s, 'G', body().putFloat(s.open).putFloat(s.high).putFloat(s.low).putFloat(s.close)), 0, 30);
        out.write(rec(s, 'A', body().putFloat(s.ltp).putInt(lastQty).putInt((int) s.volume)
                .putFloat((s.high + s.low + s.ltp) / 3).putInt((int) s.oi)), 0, 30);
    }

    private void snapshot(ByteArrayOutputStream out, Scrip s) {
        trade(out, s);
        if (s.isIndex()) return;
        out.write(rec(s, 'B', depth(s, 0)), 0, 30);
        out.write(rec(s, 'W', body().putFloat(s.ucl).putFloat(s.lcl).putInt(s.maxQty)), 0, 30);
        int total = 0;
        for (int i = 0; i < 5; i++) total += depthQty(s, i);
        out.write(rec(s, 'X', body().putInt(total).putInt(total).putInt((int) s.oi).putInt((int) s.oi).putInt((int) s.oi)), 0, 30);
        out.write(rec(s, 'g', body().putFloat(s.yhigh).putFloat(s.ylow).put((byte) s.tick)), 0, 30);
        if (s.extyp == 'D') out.write(rec(s, 'm', body().putInt((int) s.oi).putInt((int) s.oi).putInt((int) s.oi)), 0, 30);
    }

    /** Level i of the book around the last price: bids step down from it, offers up, one tick apart. */
    private static ByteBuffer depth(Scrip s, int i) {
        int q = depthQty(s, i);
        return body().putFloat(s.ltp - i * s.tickRs()).putInt(q).putShort((short) (i + 1))
                .putFloat(s.ltp + (i + 1) * s.tickRs()).putInt(q).putShort((short) (i + 1));
    }

    private static int depthQty(Scrip s, int level) {
        return s.lot * Math.max(1, (int) (s.volume / 20000 / s.lot)) * (level + 1);
    }

    private static void status(ByteArrayOutputStream out, char ex, int code, char segment) {
        Calendar c = ScripData.exchNow();
        int day = c.get(Calendar.DAY_OF_WEEK), m = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        int st;
        if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) st = 2;
        else if (segment == 'M') st = m >= 540 && m < 1410 ? 1 : 2;
        else if (segment == 'C') st = m >= 540 && m < 1020 ? 1 : 2;
        else st = m >= 540 && m < 555 ? 4 : m >= 555 && m < 930 ? 1 : m >= 930 && m < 960 ? 3 : 2;
        out.write(rec(ex, code, 'Y', body().put((byte) st), ScripData.wallSecs(System.currentTimeMillis())), 0, 30);
    }

    private static ByteBuffer body() {
        return ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] rec(Scrip s, int recType, ByteBuffer body) {
        return rec(s.ex, s.code, recType, body, ScripData.wallSecs(System.currentTimeMillis()));
    }

    private static byte[] rec(char ex, int code, int recType, ByteBuffer body, long wallSecs) {
        RecHeader h = new RecHeader();
        h.Exch.value = (byte) ex;
        h.ExchCode.value = code;
        h.RecType.value = (byte) recType;
        h.RecTime.value = (int) (wallSecs - ScripData.EPOCH_1980_SECS);
        byte[] r = new byte[30];
        System.arraycopy(h.getBytes(), 0, r, 0, 10);
        System.arraycopy(body.array(), 0, r, 10, 20);
        return r;
    }
}
