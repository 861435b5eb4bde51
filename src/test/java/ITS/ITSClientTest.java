/*
 * Robolectric tests build ITS replies from the record classes, pass them to
 * ITSClient.processReply, and check the listener's messages and the shared books in DataConstants
 * and GlobalClass. Each reply is a TIAReplyHeader2Record followed by its rows, built by reply.
 * Four tests log in through login() before sending the reply under test. setUp resets the static
 * state before every test, because those books are static and outlive a single test. The cases
 * cover the login request's byte layout, replies split across reads, net positions built from
 * trades, duplicate trades and order fills, position conversion and holdings.
 */
package ITS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.DataConstants;
import org.ObjectStruct;
import org.RequestType;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ITSClientTest {

    /**
     * Six characters, so its length byte is 6. It also matches the upper-cased "abc123" in the
     * login-request test.
     */
    private static final String USER = "ABC123";
    private final ITSClient client = new ITSClient();
    /**
     * Each callback appends "type reply" or "error type text". After login() the first entry is
     * the login reply, so the reply under test is at index 1.
     */
    private final List<String> replies = new ArrayList<>();

    @Before
    public void setUp() {
        // These fields and books are static, so each is cleared here to keep one test's data out
        // of the next.
        DataConstants.USERNAME = "";
        DataConstants.ITSBuff = null;
        DataConstants.LIST_OF_TRADE_REPORT = null;
        LoginResponseStructure.resetInstance();
        GlobalClass.resetTradeBooks();
        client.setResponseListener(new ITSResponseListener() {
            public void onErrorReceived(String e, RequestType t) {
                replies.add("error " + t + " " + e);
            }

            public void onResponseReceieved(String r, RequestType t) {
                replies.add(t + " " + r);
            }
        });
    }

    /**
     * Joins the parts end to end in argument order. With no parts it returns an empty array.
     */
    private static byte[] concat(byte[]... parts) {
        byte[] all = new byte[0];
        for (byte[] p : parts) {
            int n = all.length;
            all = Arrays.copyOf(all, n + p.length);
            System.arraycopy(p, 0, all, n, p.length);
        }
        return all;
    }

    /**
     * The header is derived from the rows. ReplyLen is the body length, ReplyCnt the row count,
     * and ReplyRecSize the body length divided by the count, which is the row size when all rows
     * are one type; two 40-byte rows give 80, 2 and 40. With no rows the size is 0, which avoids
     * dividing by zero.
     */
    private static byte[] reply(int type, ObjectStruct... rows) {
        byte[] body = new byte[0];
        for (ObjectStruct r : rows) body = concat(body, r.getBytes());
        TIAReplyHeader2Record h = new TIAReplyHeader2Record();
        h.TraderLength.value = (byte) USER.length();
        h.TraderID.setValue(USER, 14);
        h.ReplyType.value = (byte) type;
        h.ReplyLen.value = body.length;
        h.ReplyCnt.value = (short) rows.length;
        h.ReplyRecSize.value = (short) (rows.length == 0 ? 0 : body.length / rows.length);
        return concat(h.getBytes(), body);
    }

    /**
     * Sends a type-3 reply carrying a LoginResponseStructure for USER, which the tests after it
     * expect to be handled first.
     */
    private void login() {
        LoginResponseStructure r = new LoginResponseStructure();
        r.FEUserIDLength.value = (byte) USER.length();
        r.FEUserID.setValue(USER, 14);
        client.processReply(reply(3, r));
    }

    /**
     * Every row is scrip 2885 on exchange N, type C. The order time is derived from tradeId so
     * that rows differ. The tests read positions under keys made of scrip code, exchange and this
     * type, such as 2885N0 and 2885N1.
     */
    private static TTradeReportReplyRecord_IntraDeli trade(char buySell, int qty, float rate, long orderId, long tradeId, int type) {
        TTradeReportReplyRecord_IntraDeli t = new TTradeReportReplyRecord_IntraDeli();
        t.exch.value = 'N';
        t.exchType.value = 'C';
        t.scripCode.value = 2885;
        t.ScripNameLength.value = 8;
        t.scripName.setValue("RELIANCE", 50);
        t.buySell.value = buySell;
        t.qty.value = qty;
        t.rate.value = rate;
        t.exchOrderID.value = orderId;
        t.exchTradeID.value = tradeId;
        t.ExchangeOrderTime.value = 1000 + (int) tradeId;
        t.orderType.setValue(type);
        return t;
    }

    /**
     * BrokerOrderID and ExchangeOrderID get the same number, and the tests look the order up by
     * that number.
     */
    private static TOrderTypeReportsReplyRecNewWithRejetOrder order(long exchOrderId, int qty, String status) {
        TOrderTypeReportsReplyRecNewWithRejetOrder o = new TOrderTypeReportsReplyRecNewWithRejetOrder();
        o.Exch.value = 'N';
        o.ExchType.value = 'C';
        o.ScripCode.value = 2885;
        o.ScripName.setValue("RELIANCE", 50);
        o.BuySell.value = 'B';
        o.Qty.value = qty;
        o.BrokerOrderID.value = (int) exchOrderId;
        o.ExchangeOrderID.value = exchOrderId;
        o.Status.setValue(status, 20);
        return o;
    }

    @Test
    public void loginRequestCarriesHeaderAndBody() {
        LoginModel m = new LoginModel();
        m.setIP("127.0.0.1");
        m.setUsername("abc123");
        m.setPassword("secret");
        m.setPin("terces");
        m.setDob("01/01/1990");
        m.setVersion("2.1");
        // The asserts below split these bytes into header and body at the header's sizeOf.
        byte[] bytes = client.createLoginRequest(m, "test");

        TIARequestHeader2Record h = new TIARequestHeader2Record();
        h.setFields(bytes);
        assertEquals(RequestType.LOGIN_REQUEST.value, h.RequestType.value);
        assertEquals(USER, h.TraderID.getValue());
        // RequestLen must count only the body, not the header.
        assertEquals(bytes.length - h.sizeOf(), h.RequestLen.value);

        // Each text field is given its width through an empty setValue before setFields, so that
        // sizeOf and parsing know the layout. The widths must add up to RequestLen, as the next
        // assert checks.
        LoginRequestStructure b = new LoginRequestStructure();
        b.FEUserID.setValue("", 15);
        b.Password1.setValue("", 15);
        b.Password2.setValue("", 15);
        b.Version.setValue("", 10);
        b.ChkType1Info.setValue("", 10);
        b.ClientIP.setValue("", 15);
        b.ServerIP.setValue("", 15);
        b.ITS_IP.setValue("", 15);
        b.MachineID.setValue("", 15);
        assertEquals(h.RequestLen.value, b.sizeOf());
        b.setFields(Arrays.copyOfRange(bytes, h.sizeOf(), bytes.length));
        // The username and both passwords arrive upper-cased. The DOB is sent as ChkType1 kind 2
        // with its dd/MM/yyyy text.
        assertEquals(6, b.FEIDLength.value);
        assertEquals(USER, b.FEUserID.getValue());
        assertEquals("SECRET", b.Password1.getValue());
        assertEquals("TERCES", b.Password2.getValue());
        assertEquals("2.1", b.Version.getValue());
        assertEquals(2, b.ChkType1.value);
        assertEquals("01/01/1990", b.ChkType1Info.getValue());
        assertEquals("127.0.0.1", b.ClientIP.getValue());
        assertEquals("M", b.MachineID.getValue());

        // a text longer than its field is cut to the field, so the fields after it stay in place
        b.ChkType2Info.value = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        assertEquals(h.RequestLen.value, b.getBytes().length);
    }

    @Test
    public void loginAndOrderBookRepliesParseWhenSplitAcrossReads() {
        LoginResponseStructure r = new LoginResponseStructure();
        r.FEUserIDLength.value = (byte) USER.length();
        r.FEUserID.setValue(USER, 14);
        r.AllowNseCash.value = 1;
        byte[] login = reply(3, r);
        byte[] all = concat(login, reply(52, order(9001, 100, "Pending"), order(9002, 50, "Cancelled")));

        // The cut falls 100 bytes into the order-book reply, so that reply arrives in two pieces.
        // The test expects nothing to be reported after only the first 20 bytes.
        int cut = login.length + 100;
        client.processReply(Arrays.copyOfRange(all, 0, 20));
        assertTrue(replies.isEmpty());
        client.processReply(Arrays.copyOfRange(all, 20, cut));
        assertEquals(Arrays.asList("LOGIN_REQUEST Login done with " + USER), replies);
        client.processReply(Arrays.copyOfRange(all, cut, all.length));

        assertEquals(USER, DataConstants.USERNAME);
        // AllowNseCash set to 1 in the login reply is expected to show up as DataConstants.NC.
        assertEquals(1, DataConstants.NC);
        assertEquals("ORDER_REPORT_WITH_REJECT_REQ Order report count = 2", replies.get(1));
        TOrderTypeReportsReplyRecNewWithRejetOrder pending = GlobalClass.mClsOrderBook.getOrderById(9001);
        assertEquals(100, pending.Qty.value);
        assertEquals("Pending", pending.getFinalStatus());
        assertEquals("Cancelled", GlobalClass.mClsOrderBook.getOrderById(9002).getFinalStatus());
    }

    @Test
    public void tradeReportRowsBuildTheNetPosition() {
        login();
        // Intraday rows are buys of 10@100 and 10@110 and a sell of 5@120. Net quantity is 20 - 5
        // = 15, the average buy is (1000 + 1100) / 20 = 105, and booked P&L is 5 × (120 - 105) =
        // 75. The type-1 buy of 4@50 is kept apart under 2885N1.
        client.processReply(reply(71, trade('B', 10, 100f, 9001, 1, 0), trade('B', 10, 110f, 9001, 2, 0),
                trade('S', 5, 120f, 9003, 3, 0), trade('B', 4, 50f, 9004, 4, 1)));

        assertEquals("TRADE_REPORT_REQ Trade report count : 4", replies.get(1));
        StructMobNetPosition intraday = GlobalClass.mClsNetPosn.getNetPosition("2885N0");
        assertEquals("RELIANCE", intraday.getScripName());
        assertEquals(15, intraday.getNetQty());
        assertEquals(105.0, intraday.getAvgBuyPrice(), 1e-6);
        assertEquals(75.0, intraday.getBookedPL(), 1e-6);
        assertEquals(4, GlobalClass.mClsNetPosn.getNetPosition("2885N1").getNetQty());

        // The first summary is turned into bytes and parsed back. The copy must keep its segment,
        // an open count of 2 and an openPl of 75.
        StructNetPositionSummary sent = GlobalClass.mClsNetPosn.getNetSummary().values().iterator().next();
        StructNetPositionSummary read = new StructNetPositionSummary(sent.getBytes());
        assertEquals(sent.segment.getValue(), read.segment.getValue());
        assertEquals(2, read.open.getValue());
        assertEquals(75.0, read.openPl.getValue(), 1e-6);
    }

    @Test
    public void repeatedTradeIsBookedOnceAndOrdersTakeTheirFills() {
        login();
        // The trade report books trade 1 as 60@100. The confirmation repeating trade id 1 must not
        // add it again, while trade 2 adds 40@105, for 100 in all.
        client.processReply(reply(71, trade('B', 60, 100f, 9001, 1, 0)));
        TExchTradeConfirmationRecord c = new TExchTradeConfirmationRecord();
        c.Exch.value = 'N';
        c.ExchType.value = 'C';
        c.ScripCode.value = 2885;
        c.BuySell.value = 'B';
        c.Qty.value = 60;
        c.Rate.value = 100f;
        c.ExchangeOrderID.value = 9001;
        c.ExchangeTradeID.value = 1;
        client.processReply(reply(50, c));
        c.ExchangeTradeID.value = 2;
        c.Qty.value = 40;
        c.Rate.value = 105f;
        client.processReply(reply(50, c));

        assertEquals(100, GlobalClass.mClsNetPosn.getNetPosition("2885N0").getNetQty());
        client.processReply(reply(52, order(9001, 100, "Pending"), order(9002, 10, "Pending")));
        TOrderTypeReportsReplyRecNewWithRejetOrder filled = GlobalClass.mClsOrderBook.getOrderById(9001);
        assertEquals(100, filled.finaTradeQty);
        // The fill price is the quantity-weighted average (60 × 100 + 40 × 105) / 100 = 102, and
        // 100 filled of 100 ordered reads Fully Executed. Order 9002 has no trades, so its filled
        // quantity stays 0.
        assertEquals(102.0, filled.finaTradePrice, 1e-6);
        assertEquals("Fully Executed", filled.getFinalStatus());
        assertEquals(0, GlobalClass.mClsOrderBook.getOrderById(9002).finaTradeQty);
    }

    @Test
    public void conversionReplyMovesTheTradeToTheOtherPosition() {
        login();
        client.processReply(reply(71, trade('B', 10, 100f, 9001, 1, 0), trade('B', 5, 100f, 9001, 2, 0)));
        TOrderConversionRecReply c = new TOrderConversionRecReply();
        c.Exch.value = 'N';
        c.ExchType.value = 'C';
        c.ExchangeTradeID.value = 2;
        c.OrderType.value = 1;
        // The type-26 reply converts trade id 2 (5 shares) to order type 1. That leaves 10 under
        // 2885N0 and puts 5 under 2885N1 with order type 1.
        client.processReply(reply(26, c));

        assertEquals(10, GlobalClass.mClsNetPosn.getNetPosition("2885N0").getNetQty());
        StructMobNetPosition delivery = GlobalClass.mClsNetPosn.getNetPosition("2885N1");
        assertEquals(5, delivery.getNetQty());
        assertEquals(1, delivery.getOrderType());
    }

    @Test
    public void holdingValuationReplyKeepsItsRecordsAndCountsThem() {
        login();
        THoldingsValuationReportRecord v = new THoldingsValuationReportRecord();
        v.ScNameLength.value = 8;
        v.ScName.setValue("RELIANCE", 12);
        v.Qty.value = 10;
        // The same record is sent as two rows, so the count is 2 and the row at index 1 also reads
        // Qty 10.
        client.processReply(reply(70, v, v));

        assertEquals("HOLDING_VAL_REPORT_REQ Holding count = 2", replies.get(1));
        assertEquals(10, DataConstants.LIST_OF_HOLDING_VAL_REPORT.get(1).Qty.value);
    }
}
