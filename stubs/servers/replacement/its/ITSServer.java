// Replacement trade server (ITS) for tests and local runs: logs users in from stubs/data/users.csv, keeps
// each user's orders and trades against the quotes of stubs/data/scrips.csv and answers the app's ITS
// requests with the app's own record classes.
package replacement.its;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ITS.LoginRequestStructure;
import ITS.LoginResponseStructure;
import ITS.ReportRequestRecord;
import ITS.TAllowSegmentReply;
import ITS.TChangePasswordReplyRecord;
import ITS.TChangePasswordRequestRecord;
import ITS.TEquityOrderCancelBrokerReplyRecord_IntraDeli;
import ITS.TEquityOrderCancelRequestRecord_IntraDeli;
import ITS.TEquityOrderExchReplyRecord_IntraDeli;
import ITS.TEquityOrderModifyBrokerReplyRecord_IntraDeli;
import ITS.TEquityOrderModifyRequestRecord_IntraDeli;
import ITS.TEquityOrderPlaceBrokerReplyRecord_IntraDeli;
import ITS.TEquityOrderPlaceRequestRecord_IntraDeli;
import ITS.TExchTradeConfirmationRecord;
import ITS.THoldingsReportReplyRecord_WithCollatralPreClose;
import ITS.TIAErrorMessageRecord;
import ITS.TIAReplyHeader2Record;
import ITS.TIARequestHeader2Record;
import ITS.TMarginReportReplyRecordTemplate;
import ITS.TOrderConversionRecReply;
import ITS.TOrderConversionRecRequest;
import ITS.TOrderTypeReportsReplyRecNewWithRejetOrder;
import ITS.TScripInfoReplyRecord;
import ITS.TScripInfoRequestRecord;
import ITS.TTemplateMarginRequestRecord;
import ITS.TTradeReportReplyRecord_IntraDeli;
import org.BaseStruct;
import org.ByteStruct;
import org.CharArrStruct;
import org.CharStruct;
import org.IntStruct;
import org.ObjectStruct;
import replacement.iqs.ScripData;
import replacement.LoopbackServer;
import replacement.iqs.ScripData.Scrip;

public class ITSServer extends LoopbackServer {

    static class User {
        String id, password, dob, segments;
        double limit;
        int pwChanged, lastLogin, badLogins;
        String[] holdings;
        Session session;
    }

    static class Order {
        User user;
        Scrip s;
        TEquityOrderPlaceRequestRecord_IntraDeli req;
        final TOrderTypeReportsReplyRecNewWithRejetOrder row = new TOrderTypeReportsReplyRecNewWithRejetOrder();
        final List<TTradeReportReplyRecord_IntraDeli> trades = new ArrayList<>();
    }

    static class Session {
        OutputStream out;
        User user;
        TIARequestHeader2Record login;
    }

    private final ScripData data;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private int brokerIds = 1000, tradeIds = 50000000;
    private long exchIds = 1100000000000000L;

    public ITSServer(int port, File dataFolder) throws Exception {
        super(port);
        data = new ScripData(dataFolder);
        List<String> lines = Files.readAllLines(new File(dataFolder, "users.csv").toPath(), StandardCharsets.US_ASCII);
        for (String line : lines.subList(1, lines.size())) {
            String[] v = line.split(",", -1);
            if (v.length < 7) continue;
            User u = new User();
            u.id = v[0].toUpperCase();
            u.password = v[1];
            u.dob = v[2];
            u.limit = Double.parseDouble(v[3]);
            u.segments = " " + v[4] + " ";
            u.pwChanged = v[5].isEmpty() ? 0 : (int) (LocalDate.parse(v[5]).toEpochDay() * 86400 - ScripData.EPOCH_1980_SECS);
            u.holdings = v[6].isEmpty() ? new String[0] : v[6].split(";");
            users.put(u.id, u);
        }
        start("ITS");
    }

    public static void main(String[] args) throws Exception {
        ITSServer s = new ITSServer(args.length > 0 ? Integer.parseInt(args[0]) : 20000,
                new File(args.length > 1 ? args[1] : "stubs/data"));
        System.out.println("ITS listening on 127.0.0.1:" + s.getPort());
        Thread.currentThread().join();
    }

    @Override
    protected void serve(Socket so) {
        Session s = new Session();
        try (Socket sock = so) {
            sock.setTcpNoDelay(true);
            s.out = sock.getOutputStream();
            DataInputStream in = new DataInputStream(sock.getInputStream());
            while (true) {
                TIARequestHeader2Record h = new TIARequestHeader2Record();
                byte[] head = new byte[h.sizeOf()];
                in.readFully(head);
                h.setFields(head);
                byte[] body = new byte[h.RequestLen.value & 0xffff];
                in.readFully(body);
                synchronized (this) {
                    handle(s, h, body);
                }
            }
        } catch (Exception e) {
            // connection closed
        } finally {
            synchronized (this) {
                if (s.user != null && s.user.session == s) s.user.session = null;
            }
        }
    }

    private void handle(Session s, TIARequestHeader2Record h, byte[] body) throws Exception {
        int code = h.RequestType.value & 0xff;
        if (code != 3 && s.user == null) {
            reply(s, h, code, "User not logged in");
            return;
        }
        switch (code) {
            case 3: login(s, h, body); break;
            case 2: changePassword(s, h, body); break;
            case 17: place(s, h, body); break;
            case 18: modify(s, h, body); break;
            case 19: cancel(s, h, body); break;
            case 52:
            case 72: orderBook(s, h, body, code); break;
            case 71: tradeBook(s, h, body); break;
            case 106: holdings(s, h); break;
            case 248: allowedSegments(s, h); break;
            case 209: segmentMargin(s, h, body); break;
            case 42: scripInfo(s, h, body); break;
            case 26: convertPosition(s, h, body); break;
            default: break;
        }
    }

    // ---------------------------------------------------------------- session

    private void login(Session s, TIARequestHeader2Record h, byte[] body) throws Exception {
        LoginRequestStructure r = new LoginRequestStructure();
        for (CharArrStruct f : Arrays.asList(r.FEUserID, r.Password1, r.Password2, r.ClientIP, r.ServerIP, r.ITS_IP, r.MachineID))
            f.setValue("", 15);
        r.Version.setValue("", 10);
        r.ChkType1Info.setValue("", 10);
        r.setFields(body);
        User u = users.get(r.FEUserID.getValue().toUpperCase());
        String dob = r.ChkType1Info.getValue();
        if (u == null || !u.password.equalsIgnoreCase(r.Password1.getValue())) {
            if (u != null) u.badLogins++;
            reply(s, h, 3, "Invalid User ID or Password");
            return;
        }
        if (!dob.substring(dob.lastIndexOf('/') + 1).equals(u.dob.substring(u.dob.lastIndexOf('/') + 1))) {
            u.badLogins++;
            reply(s, h, 3, "Invalid Date of Birth");
            return;
        }
        if (u.session != null && u.session != s) {
            Session old = u.session;
            old.user = null;
            reply(old, old.login, 9, null);
        }
        u.session = s;
        s.user = u;
        s.login = h;
        LoginResponseStructure l = new LoginResponseStructure();
        l.FEUserIDLength.value = (byte) u.id.length();
        l.FEUserID.setValue(u.id, 14);
        l.SystemDateTime.value = now();
        l.BadLoginCnt.value = u.badLogins;
        l.LastModifiedTime.value = u.pwChanged;
        l.LastAccessedTime.value = u.lastLogin != 0 ? u.lastLogin : now();
        l.AllowNseCash.value = seg(u, "NC");
        l.AllowNseDeriv.value = seg(u, "ND");
        l.AllowBseCash.value = seg(u, "BC");
        l.AllowNseCurrency.value = seg(u, "CD");
        l.Reserved1.value[0] = seg(u, "MD");
        l.ChannelID_NC.value = h.ChannelID_NC.value;
        l.ChannelID_ND.value = h.ChannelID_ND.value;
        l.ChannelID_BC.value = h.ChannelID_BC.value;
        u.lastLogin = now();
        u.badLogins = 0;
        reply(s, h, 3, null, l);
    }

    private void changePassword(Session s, TIARequestHeader2Record h, byte[] body) throws Exception {
        TChangePasswordRequestRecord r = new TChangePasswordRequestRecord();
        r.setFields(body);
        User u = s.user;
        String pw = r.NewPassword1.getValue();
        if (!u.password.equalsIgnoreCase(r.Password1.getValue())) {
            reply(s, h, 2, "Old Password is incorrect");
        } else if (pw.isEmpty() || pw.equalsIgnoreCase(u.password)) {
            reply(s, h, 2, "New Password must differ from the old one");
        } else {
            u.password = pw;
            u.pwChanged = now();
            TChangePasswordReplyRecord rep = new TChangePasswordReplyRecord();
            rep.FEUserIDLength.value = (byte) u.id.length();
            rep.FEUserID.setValue(u.id, 15);
            rep.StatusStrLength.value = (byte) "Password changed".length();
            rep.StatusStr.setValue("Password changed", 50);
            reply(s, h, 2, null, rep);
        }
    }

    // ---------------------------------------------------------------- orders

    private void place(Session s, TIARequestHeader2Record h, byte[] body) throws Exception {
        TEquityOrderPlaceRequestRecord_IntraDeli r = new TEquityOrderPlaceRequestRecord_IntraDeli();
        r.setFields(body);
        Order o = new Order();
        o.user = s.user;
        o.req = r;
        o.s = data.find(r.Exch.value, r.ScripCode.value);
        copy(r, o.row);
        TOrderTypeReportsReplyRecNewWithRejetOrder row = o.row;
        row.PendingQty.value = r.Qty.value;
        row.SLTriggered.value = 'N';
        row.BrokerOrderID.value = ++brokerIds;
        row.BrokerOrderTime.value = now();
        name(row, o.s != null ? o.s.name : r.ScripName.getValue());
        String err = o.s == null ? "Scrip not found"
                : !allowed(s.user, o.s) ? "Segment not allowed for this account"
                : r.Qty.value <= 0 || r.Qty.value % o.s.lot != 0 ? "Quantity must be a multiple of lot size " + o.s.lot
                : r.AtMarket.value != 'Y' && r.Rate.value <= 0 ? "Invalid rate"
                : use(o) > available(s.user) ? "Insufficient margin" : null;
        orders.add(o);
        TEquityOrderPlaceBrokerReplyRecord_IntraDeli rep = fill(new TEquityOrderPlaceBrokerReplyRecord_IntraDeli(), o);
        rep.MarginBlocked.value = (float) use(o);
        if (err != null) {
            status(row, "Rejected");
            row.PendingQty.value = 0;
            row.RejectReason.setValue(err, 200);
            reply(s, h, 17, err, rep);
            return;
        }
        row.ExchangeOrderID.value = ++exchIds;
        row.ExchangeOrderTime.value = now();
        status(row, "Pending");
        reply(s, h, 17, null, rep);
        reply(s, h, 27, null, fill(new TEquityOrderExchReplyRecord_IntraDeli(), o));
        match(s, h, o);
    }

    private void modify(Session s, TIARequestHeader2Record h, byte[] body) throws Exception {
        TEquityOrderModifyRequestRecord_IntraDeli r = new TEquityOrderModifyRequestRecord_IntraDeli();
        r.setFields(body);
        Order o = find(s.user, r.ExchangeOrderID.value);
        String err = o == null ? "Order not found" : !open(o) ? "Order is " + o.row.Status.getValue()
                : r.Qty.value - o.row.TradedQty.value <= 0 || r.Qty.value % o.s.lot != 0 ? "Invalid quantity"
                : r.AtMarket.value != 'Y' && r.Rate.value <= 0 ? "Invalid rate" : null;
        if (err == null) {
            TOrderTypeReportsReplyRecNewWithRejetOrder was = new TOrderTypeReportsReplyRecNewWithRejetOrder();
            copy(o.row, was);
            o.row.Qty.value = r.Qty.value;
            o.row.PendingQty.value = r.Qty.value - o.row.TradedQty.value;
            o.row.AtMarket.value = r.AtMarket.value;
            o.row.Rate.value = r.Rate.value;
            o.row.WithSL.value = r.WithSL.value;
            o.row.TriggerRate.value = r.TriggerRate.value;
            o.row.OrderType.value = r.OrderType.value;
            o.row.ProductType.value = r.ProductType.value;
            o.req.DisclosedQty.value = r.DisclosedQty.value;
            if (use(o) - useOf(was, o.s) > available(s.user)) {
                copy(was, o.row);
                err = "Insufficient margin";
            }
        }
        TEquityOrderModifyBrokerReplyRecord_IntraDeli rep = new TEquityOrderModifyBrokerReplyRecord_IntraDeli();
        copy(r, rep);
        if (o != null) fill(rep, o);
        rep.BrokerTime.value = now();
        if (err != null) {
            reply(s, h, 18, err, rep);
            return;
        }
        rep.OldQty.value = r.OldQty.value;
        o.row.ExchangeOrderTime.value = now();
        status(o.row, "Modified");
        reply(s, h, 18, null, rep);
        reply(s, h, 28, null, fill(new TEquityOrderExchReplyRecord_IntraDeli(), o));
        status(o.row, "Pending"); // the book lists an open modified order as pending, as the client's filters expect
        match(s, h, o);
    }

    private void cancel(Session s, TIARequestHeader2Record h, byte[] body) throws Exception {
        TEquityOrderCancelRequestRecord_IntraDeli r = new TEquityOrderCancelRequestRecord_IntraDeli();
        r.setFields(body);
        Order o = find(s.user, r.ExchangeOrderID.value);
        String err = o == null ? "Order not found" : !open(o) ? "Order is " + o.row.Status.getValue() : null;
        TEquityOrderCancelBrokerReplyRecord_IntraDeli rep = new TEquityOrderCancelBrokerReplyRecord_IntraDeli();
        copy(r, rep);
        if (o != null) fill(rep, o);
        rep.BrokerTime.value = now();
        if (err != null) {
            reply(s, h, 19, err, rep);
            return;
        }
        o.row.PendingQty.value = 0;
        o.row.ExchangeOrderTime.value = now();
        status(o.row, "Cancelled");
        reply(s, h, 19, null, fill(rep, o));
        reply(s, h, 29, null, fill(new TEquityOrderExchReplyRecord_IntraDeli(), o));
    }

    /** Trades the open order in full at the last price when it is marketable (a buy at or above it, a sell at or below). */
    private void match(Session s, TIARequestHeader2Record h, Order o) throws Exception {
        TOrderTypeReportsReplyRecNewWithRejetOrder row = o.row;
        boolean buy = row.BuySell.value == 'B';
        float ltp = o.s.ltp;
        if (row.PendingQty.value <= 0) return;
        if (row.WithSL.value == 'Y' && !(buy ? ltp >= row.TriggerRate.value : ltp <= row.TriggerRate.value)) return;
        if (row.AtMarket.value != 'Y' && (buy ? row.Rate.value < ltp : row.Rate.value > ltp)) return;
        TTradeReportReplyRecord_IntraDeli t = new TTradeReportReplyRecord_IntraDeli();
        t.exch.value = row.Exch.value;
        t.exchType.value = row.ExchType.value;
        t.scripCode.value = row.ScripCode.value;
        t.ScripNameLength.value = (byte) o.s.name.length();
        t.scripName.setValue(o.s.name, 50);
        t.buySell.value = row.BuySell.value;
        t.qty.value = row.PendingQty.value;
        t.rate.value = ltp;
        t.exchOrderID.value = row.ExchangeOrderID.value;
        t.exchTradeID.value = ++tradeIds;
        t.ExchangeOrderTime.value = now();
        t.orderType.value = row.OrderType.value;
        o.trades.add(t);
        row.TradedQty.value += t.qty.value;
        row.PendingQty.value = 0;
        status(row, "Executed");
        TExchTradeConfirmationRecord c = new TExchTradeConfirmationRecord();
        copy(row, c);
        name(c, shortName(o.s));
        c.Qty.value = t.qty.value;
        c.Rate.value = ltp;
        c.OrgQty.value = row.Qty.value;
        c.ExchangeTradeID.value = (int) t.exchTradeID.value;
        c.ExchangeTradeTime.value = t.ExchangeOrderTime.value;
        reply(s, h, 50, null, c);
    }

    private void convertPosition(Session s, TIARequestHeader2Record h, byte[] body) throws Exception {
        TOrderConversionRecRequest r = new TOrderConversionRecRequest();
        r.setFields(body);
        TOrderConversionRecReply rep = new TOrderConversionRecReply();
        copy(r, rep);
        rep.BrokerTime.value = now();
        Order o = find(s.user, r.ExchangeOrderID.value);
        TTradeReportReplyRecord_IntraDeli trade = null;
        if (o != null)
            for (TTradeReportReplyRecord_IntraDeli t : o.trades)
                if (t.exchTradeID.value == r.ExchangeTradeID.value) trade = t;
        if (trade == null) {
            reply(s, h, 26, "Trade not found", rep);
            return;
        }
        if (r.OrderType.value == trade.orderType.value) {
            reply(s, h, 26, "Position is already of that type", rep);
            return;
        }
        trade.orderType.value = r.OrderType.value;
        rep.BrokerOrderID.value = o.row.BrokerOrderID.value;
        reply(s, h, 26, null, rep);
    }

    // ---------------------------------------------------------------- reports

    private void orderBook(Session s, TIARequestHeader2Record h, byte[] body, int code) throws Exception {
        ReportRequestRecord r = new ReportRequestRecord();
        r.setFields(body);
        List<ObjectStruct> rows = new ArrayList<>();
        for (Order o : orders)
            if (o.user == s.user && o.row.BrokerOrderTime.value >= r.StartTime.value && o.row.BrokerOrderTime.value < r.EndTime.value)
                rows.add(o.row);
        reply(s, h, code, null, rows.toArray(new ObjectStruct[0]));
    }

    private void tradeBook(Session s, TIARequestHeader2Record h, byte[] body) throws Exception {
        ReportRequestRecord r = new ReportRequestRecord();
        r.setFields(body);
        List<ObjectStruct> rows = new ArrayList<>();
        for (Order o : orders)
            if (o.user == s.user)
                for (TTradeReportReplyRecord_IntraDeli t : o.trades)
                    if (t.ExchangeOrderTime.value >= r.StartTime.value && t.ExchangeOrderTime.value < r.EndTime.value) rows.add(t);
        reply(s, h, 71, null, rows.toArray(new ObjectStruct[0]));
    }

    /** Holdings from the user file; today's delivery sells show as sold (negative) and pending sells as pending. */
    private void holdings(Session s, TIARequestHeader2Record h) throws Exception {
        List<ObjectStruct> rows = new ArrayList<>();
        for (String hold : s.user.holdings) {
            String[] f = hold.split(":");
            Scrip n = data.findCash('N', f[0]), b = data.findCash('B', f[0]);
            THoldingsReportReplyRecord_WithCollatralPreClose r = new THoldingsReportReplyRecord_WithCollatralPreClose();
            r.Exch.value = n != null ? 'N' : 'B';
            r.ExchType.value = 'C';
            r.NseCode.value = n != null ? n.code : 0;
            r.BseCode.value = b != null ? b.code : 0;
            r.ScripNameLength.value = (byte) f[0].length();
            r.ScripName.setValue(f[0], 50);
            r.TotalQty.value = Integer.parseInt(f[1]);
            r.ClientDPQty.value = r.TotalQty.value;
            r.PurchasePrice.value = Double.parseDouble(f[2]);
            r.PrevClose.value = (n != null ? n : b).close;
            for (Order o : orders)
                if (o.user == s.user && o.s != null && o.s.extyp == 'C' && o.s.sortname.equals(f[0])
                        && o.row.BuySell.value == 'S' && o.row.OrderType.value == 1) {
                    r.SoldQty.value -= o.row.TradedQty.value;
                    if (open(o)) r.PendingQty.value += o.row.PendingQty.value;
                }
            rows.add(r);
        }
        reply(s, h, 106, null, rows.toArray(new ObjectStruct[0]));
    }

    private void allowedSegments(Session s, TIARequestHeader2Record h) throws Exception {
        TAllowSegmentReply r = new TAllowSegmentReply();
        for (Field f : TAllowSegmentReply.class.getFields())
            if (f.getType() == CharStruct.class) ((CharStruct) f.get(r)).value = '0';
        r.AllowNseEquity.value = (char) ('0' + seg(s.user, "NC"));
        r.AllowNseDeriv.value = (char) ('0' + seg(s.user, "ND"));
        r.AllowNseCurr.value = (char) ('0' + seg(s.user, "CD"));
        r.AllowMCX.value = (char) ('0' + seg(s.user, "MD"));
        r.AllowBseEquity.value = (char) ('0' + seg(s.user, "BC"));
        reply(s, h, 248, null, r);
    }

    /**
     * Margin of one segment (SegmentId 1-13): the user's limit shared evenly by the segments allowed, less what
     * the segment's open orders and positions use; the segments add up to the user's limit.
     */
    private void segmentMargin(Session s, TIARequestHeader2Record h, byte[] body) throws Exception {
        TTemplateMarginRequestRecord r = new TTemplateMarginRequestRecord();
        r.setFields(body);
        TMarginReportReplyRecordTemplate m = new TMarginReportReplyRecordTemplate();
        m.OpeningMargin.value = s.user.limit / s.user.segments.trim().split(" +").length;
        for (Order o : orders)
            if (o.user == s.user && o.s != null && inSegment(r.SegmentId.value, o.s)) m.MBPO.value += use(o);
        m.MarginForOpenPos.value = positionUse(s.user, r.SegmentId.value);
        m.AvailableMargin.value = m.OpeningMargin.value - m.MBPO.value - m.MarginForOpenPos.value;
        reply(s, h, 209, null, m);
    }

    private void scripInfo(Session s, TIARequestHeader2Record h, byte[] body) throws Exception {
        TScripInfoRequestRecord r = new TScripInfoRequestRecord();
        r.setFields(body);
        Scrip sc = data.find(r.Exch.value, r.ScCode.value);
        TScripInfoReplyRecord rep = new TScripInfoReplyRecord();
        rep.Exch.value = r.Exch.value;
        rep.Code.value = r.ScCode.value;
        if (sc == null) {
            reply(s, h, 42, "Scrip not found");
            return;
        }
        rep.ExchType.value = sc.extyp;
        rep.SpanMargin.value = sc.buyMargin;
        rep.VarMargin.value = sc.buyMargin;
        rep.IntraVarMgn.value = sc.buyMargin;
        rep.DelVarmgn.value = sc.buyMargin; // the scrip screen shows DelVarmgn as the buy margin, Reserved3 as the sell margin
        rep.Reserved3.value = sc.sellMargin;
        rep.FreezeQty.value = sc.maxQty;
        rep.ExpDate.value = sc.expiry;
        reply(s, h, 42, null, rep);
    }

    // ---------------------------------------------------------------- rules

    private static boolean open(Order o) {
        String st = o.row.Status.getValue();
        return o.row.PendingQty.value > 0 && !st.equals("Rejected") && !st.equals("Cancelled") && !st.equals("Executed");
    }

    private Order find(User u, long exchOrderId) {
        for (Order o : orders)
            if (o.user == u && o.row.ExchangeOrderID.value == exchOrderId && exchOrderId != 0) return o;
        return null;
    }

    private static byte seg(User u, String code) {
        return (byte) (u.segments.contains(" " + code + " ") ? 1 : 0);
    }

    private static boolean allowed(User u, Scrip s) {
        String code = s.ex == 'M' ? "MD" : s.ex == 'C' ? "CD" : "" + (s.ex == 'B' ? 'B' : 'N') + (s.extyp == 'D' ? 'D' : 'C');
        return seg(u, code) == 1;
    }

    private static boolean inSegment(int id, Scrip s) {
        switch (id) {
            case 1: return s.ex == 'N' && s.extyp == 'C';
            case 2: return s.ex == 'N' && s.extyp == 'D';
            case 3: return s.ex == 'N';
            case 4: case 12: case 13: return s.ex == 'C';
            case 5: return s.extyp == 'D' && s.ex != 'M';
            case 6: return true;
            case 7: case 9: return s.ex == 'M';
            case 10: return s.ex == 'B';
            case 11: return s.extyp == 'C' && (s.ex == 'N' || s.ex == 'B');
            default: return false;
        }
    }

    /** Margin an open order blocks: pending quantity times its price (the last price at market) times the side's margin %. */
    private static double use(Order o) {
        return open(o) ? useOf(o.row, o.s) : 0;
    }

    private static double useOf(TOrderTypeReportsReplyRecNewWithRejetOrder row, Scrip s) {
        if (s == null) return 0;
        double price = row.AtMarket.value == 'Y' ? s.ltp : row.Rate.value;
        return row.PendingQty.value * price * (row.BuySell.value == 'B' ? s.buyMargin : s.sellMargin) / 100;
    }

    /** Margin of the traded net positions (per scrip and order type) at the last price. */
    private double positionUse(User u, int segmentId) {
        Map<String, long[]> net = new HashMap<>();
        Map<String, Scrip> scrip = new HashMap<>();
        for (Order o : orders)
            if (o.user == u && inSegment(segmentId, o.s))
                for (TTradeReportReplyRecord_IntraDeli t : o.trades) {
                    String key = o.s.ex + ":" + o.s.code + ":" + t.orderType.value;
                    scrip.put(key, o.s);
                    net.computeIfAbsent(key, k -> new long[1])[0] += t.buySell.value == 'B' ? t.qty.value : -t.qty.value;
                }
        double used = 0;
        for (Map.Entry<String, long[]> e : net.entrySet()) {
            Scrip sc = scrip.get(e.getKey());
            used += Math.abs(e.getValue()[0]) * sc.ltp * (e.getValue()[0] > 0 ? sc.buyMargin : sc.sellMargin) / 100;
        }
        return used;
    }

    private double available(User u) {
        double used = positionUse(u, 6);
        for (Order o : orders)
            if (o.user == u) used += use(o);
        return u.limit - used;
    }

    // ---------------------------------------------------------------- records

    private static int now() {
        return (int) (ScripData.wallSecs(System.currentTimeMillis()) - ScripData.EPOCH_1980_SECS);
    }

    private static String shortName(Scrip s) {
        return s.extyp == 'D' ? s.sortname : s.name;
    }

    private static void status(TOrderTypeReportsReplyRecNewWithRejetOrder row, String st) {
        row.StatusLength.value = (byte) st.length();
        row.Status.setValue(st, 20);
    }

    /** A reply record with the order's request and current state, its short scrip name and status. */
    private static <T> T fill(T rec, Order o) throws Exception {
        copy(o.req, rec);
        copy(o.row, rec);
        name(rec, o.s != null ? shortName(o.s) : o.req.ScripName.getValue());
        Object brokerTime = field(rec, "BrokerTime");
        if (brokerTime != null) ((IntStruct) brokerTime).value = o.row.BrokerOrderTime.value;
        if (rec instanceof TEquityOrderExchReplyRecord_IntraDeli) {
            TEquityOrderExchReplyRecord_IntraDeli x = (TEquityOrderExchReplyRecord_IntraDeli) rec;
            x.StatusLength.value = o.row.StatusLength.value;
            x.Status.setValue(o.row.Status.getValue(), 20);
        }
        return rec;
    }

    /** Sets the record's scrip name and its length (ScripNameLength, or ScripCodeLength in the place reply). */
    private static void name(Object rec, String n) throws Exception {
        CharArrStruct c = (CharArrStruct) field(rec, "ScripName");
        String v = n.length() > c.value.length ? n.substring(0, c.value.length) : n;
        c.setValue(v, c.value.length);
        Object len = field(rec, "ScripNameLength");
        ((ByteStruct) (len != null ? len : field(rec, "ScripCodeLength"))).value = (byte) v.length();
    }

    private static Object field(Object rec, String name) throws Exception {
        for (Field f : rec.getClass().getFields())
            if (f.getName().equalsIgnoreCase(name)) return f.get(rec);
        return null;
    }

    /** Copies every number and single-char field to the same-named field (ignoring case) of another record. */
    private static void copy(Object from, Object to) throws Exception {
        for (Field tf : to.getClass().getFields()) {
            if (!BaseStruct.class.isAssignableFrom(tf.getType()) || tf.getType() == CharArrStruct.class || tf.getType().isArray()) continue;
            for (Field ff : from.getClass().getFields()) {
                if (!ff.getName().equalsIgnoreCase(tf.getName()) || ff.getType() != tf.getType()) continue;
                Object a = ff.get(from), b = tf.get(to);
                if (a == null || b == null) continue;
                for (Field v : a.getClass().getFields())
                    if (v.getName().equals("value") && !v.getType().isArray()) v.set(b, v.get(a));
            }
        }
    }

    private void reply(Session s, TIARequestHeader2Record h, int type, String error, ObjectStruct... rows) throws Exception {
        TIAReplyHeader2Record r = new TIAReplyHeader2Record();
        String trader = h.TraderID.getValue();
        r.TraderLength.value = h.TraderLength.value;
        r.TraderID.setValue(trader, 14);
        r.ReplyType.value = (byte) type;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (ObjectStruct o : rows) body.write(o.getBytes());
        r.ReplyLen.value = body.size();
        r.ReplyRecSize.value = (short) (rows.length > 0 ? rows[0].sizeOf() : 0);
        r.ReplyCnt.value = (short) rows.length;
        r.ErrorCode.value = (short) (error != null ? 1 : 0);
        r.ChannelID_NC.value = h.ChannelID_NC.value;
        r.ChannelID_ND.value = h.ChannelID_ND.value;
        r.ChannelID_BC.value = h.ChannelID_BC.value;
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.write(r.getBytes());
        if (error != null) {
            TIAErrorMessageRecord e = new TIAErrorMessageRecord();
            e.Errorlength.value = (byte) error.length();
            e.ErrorStr.setValue(error, 200);
            all.write(e.getBytes());
        }
        all.write(body.toByteArray());
        synchronized (s) {
            s.out.write(all.toByteArray());
            s.out.flush();
        }
        // the client keeps an error flag for the rest of a received chunk, so an error reply travels alone
        if (error != null) Thread.sleep(100);
    }
}
