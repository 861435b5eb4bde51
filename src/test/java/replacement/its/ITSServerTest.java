/*
 * Connects the app's ITS trading client to an ITSServer, and points its log posts at a WebServer,
 * both fed from stubs/data. The tests check login, then placing, modifying, cancelling and
 * rejecting orders end to end. Setup resets the static user name, ITSBuff, the login reply
 * singleton and the trade books so that no earlier test leaks in, then waits for ITSCONNECTED. The
 * listener turns every reply into one text line. The await method polls those lines, idling the
 * main looper, and removes the first one containing the given text. Order and trade lists are read
 * back from DataConstants and GlobalClass after each report request.
 */
package replacement.its;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ITS.GlobalClass;
import ITS.ITSResponseListener;
import ITS.LoginModel;
import ITS.LoginResponseStructure;
import ITS.StockSummaryModel;
import ITS.TEquityOrderPlaceRequestRecord_IntraDeli;
import ITS.TOrderTypeReportsReplyRecNewWithRejetOrder;
import lanvizo.com.Connection.ConnectITS;
import org.DataConstants;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import replacement.web.WebServer;
import org.RequestType;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's ITS client code (ConnectITS, ITSClient, ClsOrderBook) against the replacement trade server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ITSServerTest {

    private ITSServer server;
    private WebServer web;
    private ConnectITS its;
    /**
     * Error lines start with "error ", followed by the request type and message. Success lines
     * have just the type and the reply text.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // order requests also post to LogsApis: the WEB_HOST setting points them at the replacement web server
        web = new WebServer(0, new File("stubs/data"));
        ConnectionConstants.setWebHost("127.0.0.1:" + web.port());
        DataConstants.USERNAME = "";
        DataConstants.ITSBuff = null;
        LoginResponseStructure.resetInstance();
        GlobalClass.resetTradeBooks();
        server = new ITSServer(0, new File("stubs/data"));
        its = new ConnectITS(true);
        its.getITSClient().setResponseListener(new ITSResponseListener() {
            public void onErrorReceived(String e, RequestType t) {
                synchronized (events) {
                    events.add("error " + t + " " + e);
                }
            }

            public void onResponseReceieved(String r, RequestType t) {
                synchronized (events) {
                    events.add(t + " " + r);
                }
            }
        });
        its.Connect("127.0.0.1", server.getPort());
        await("ITSCONNECTED");
    }

    @After
    public void tearDown() throws Exception {
        its.disconnect(true);
        server.close();
        web.stop();
    }

    /**
     * Takes the earliest line that contains the text, so a short text such as "LOGIN_REQUEST" also
     * matches an error line for that type.
     */
    private String await(String text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (events) {
                for (String e : events)
                    if (e.contains(text)) {
                        events.remove(e);
                        return e;
                    }
            }
        }
        fail("no '" + text + "' in " + events);
        return null;
    }

    private void login(String user, String password, String birthYear) {
        LoginModel m = new LoginModel();
        m.setIP("127.0.0.1");
        m.setUsername(user);
        m.setPassword(password);
        // The PIN is the password reversed: TRADE123 gives 321EDART.
        m.setPin(new StringBuilder(password).reverse().toString());
        // The birth year becomes a date on the first of January, for example 01/01/1985.
        m.setDob("01/01/" + birthYear);
        m.setVersion("1.0");
        its.onLoginRequest(m, "test");
    }

    /** Built the way Gui_BuySellFragment.ITS_PlaceOrder builds it, with the scrip master row of RELIANCE. */
    private void place(String atMarket, double rate, int qty) {
        TEquityOrderPlaceRequestRecord_IntraDeli order = new TEquityOrderPlaceRequestRecord_IntraDeli();
        order.setScripName("RELIANCE");
        order.setScripCode(2885);
        order.setRate(rate);
        // "Y" places a market order with rate 0. "N" places a limit order at the given rate.
        order.setAtMarket(atMarket);
        order.setExch("N");
        order.setExchType("C");
        order.setBuySell("B");
        order.setQty(qty);
        order.setDisclosedQty(0);
        order.setIOC("0");
        order.setTriggerRate(0);
        order.setWithSL("N");
        order.setOrderType(0);
        // The summary model carries the EQ series and short name that the placing code reads.
        order.summaryModel = equity();
        its.createPlaceOrderRequest(order, "test");
    }

    private static StockSummaryModel equity() {
        StockSummaryModel m = new StockSummaryModel();
        m.series = "EQ";
        m.ShortName = "RELIANCE";
        return m;
    }

    private TOrderTypeReportsReplyRecNewWithRejetOrder orderBook() throws InterruptedException {
        // Waits for a report with exactly one order and returns it, so each test places one order
        // at most.
        its.createOrderReportWithRejectRequest("test");
        await("ORDER_REPORT_WITH_REJECT_REQ Order report count = 1");
        return DataConstants.LIST_OF_ORDER_REPORT_WITH_REJECT.get(0);
    }

    @Test
    public void loginChecksPasswordThenLogsIn() throws Exception {
        login("DEMO1", "WRONG", "1985");
        // A wrong password gives an error, and the same connection then accepts the correct login.
        assertEquals("error LOGIN_REQUEST Invalid User ID or Password", await("error LOGIN_REQUEST"));

        login("DEMO1", "TRADE123", "1985");
        await("LOGIN_REQUEST Login done with DEMO1");
        LoginResponseStructure reply = LoginResponseStructure.getInstance();
        assertEquals("DEMO1", DataConstants.USERNAME);
        assertEquals(1, reply.getAllowNseCash());
        assertEquals(1, reply.getAllowMCX());
        assertTrue(reply.getLastModifiedTime() != 0);
    }

    @Test
    public void marketOrderTradesAndShowsInTradeBookAndNetPosition() throws Exception {
        login("DEMO1", "TRADE123", "1985");
        await("LOGIN_REQUEST");
        place("Y", 0, 10);
        assertTrue(await("PLACE_ORDER_REQUEST").contains("is accepted"));
        // The market buy fills at 1274.95, RELIANCE's rate in the quote data. That yields one
        // trade of 10 and a net position of 10.
        await("Trade Confirmation  for Buy RELIANCE 10 @ Rs.1274.95");

        its.createTradeReportRequest("test");
        await("TRADE_REPORT_REQ Trade report count : 1");
        assertEquals(10, DataConstants.LIST_OF_TRADE_REPORT.get(0).getQty());
        assertEquals(1274.95f, DataConstants.LIST_OF_TRADE_REPORT.get(0).getRate(), 0.001);
        assertEquals(10, GlobalClass.mClsNetPosn.getAllNetPosition().get(0).getNetQty());
        assertEquals("Fully Executed", orderBook().getFinalStatus());
    }

    @Test
    public void limitOrderStaysPendingIsModifiedAndCancelled() throws Exception {
        login("DEMO1", "TRADE123", "1985");
        await("LOGIN_REQUEST");
        place("N", 1200, 10);
        await("PLACE_ORDER_REQUEST");
        // A limit at 1200 below that rate stays Pending.
        TOrderTypeReportsReplyRecNewWithRejetOrder order = orderBook();
        assertEquals("Pending", order.getFinalStatus());

        // The record read from the order book is reused as the template for
        // ClsOrderBook.modifyOrder. Its summary and order fields are set on it first, here raising
        // the quantity from 10 to 20 at 1210.
        order.summaryModel = equity();
        order.setRate(1210f);
        order.setAtMarket("N");
        order.setBuySell("B");
        order.setQty(20);
        order.setDisclosedQty(0);
        order.setTriggerRate(0f);
        order.setWithSL("N");
        order.setIOC((byte) 0);
        its.modifyOrder(GlobalClass.mClsOrderBook.modifyOrder(order), "test");
        assertTrue(await("MODIFY_ORDER_REQUEST").contains("Modify Order Request For Buy  RELIANCE  20 at Rs.1210"));
        order = orderBook();
        assertEquals(20, order.getQty());
        assertEquals("Pending", order.getFinalStatus());

        order.summaryModel = equity();
        // Cancels using the record fetched after the modify.
        its.cancelOrder(GlobalClass.mClsOrderBook.cancelOrder(order), "test");
        await("CANCEL_ORDER_REQUEST");
        assertEquals("Cancelled", orderBook().getFinalStatus());

        // Cancelling an order that is already cancelled comes back as an error of type DEFAULT.
        its.cancelOrder(GlobalClass.mClsOrderBook.cancelOrder(order), "test");
        await("error DEFAULT Order is Cancelled");
    }

    @Test
    public void orderBeyondTheMarginIsRejected() throws Exception {
        login("DEMO2", "WELCOME1", "1990");
        await("LOGIN_REQUEST");
        // DEMO2's margin cannot cover a market buy of 1000. The refusal arrives as an error, and
        // the order is still kept as Rejected along with its reason.
        place("Y", 0, 1000);
        assertEquals("error DEFAULT Insufficient margin", await("error DEFAULT"));
        TOrderTypeReportsReplyRecNewWithRejetOrder order = orderBook();
        assertEquals("Rejected", order.getFinalStatus());
        assertEquals("Insufficient margin", order.RejectReason.getValue());
    }
}
