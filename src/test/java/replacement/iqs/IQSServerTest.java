/*
 * Connects the app's IQS client to an IQSServer fed from stubs/data and checks the quote records
 * it decodes. Setup clears the static IQSBuff, starts the server, and registers a listener that
 * keeps each success reply together with its ServiceCaller tag. It then connects and waits for the
 * CONNECTION reply. The await method polls that shared list while idling the main looper, and
 * takes out the first reply that matches.
 */
package replacement.iqs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import IQS.ExchInfoModel;
import IQS.IQSResponseListener;
import lanvizo.com.Connection.ConnectIQS;
import org.DataConstants;
import org.ServiceCaller;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's IQS client code (ConnectIQS, IQSClient) against the replacement quote server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IQSServerTest {

    private IQSServer server;
    private ConnectIQS iqs;
    /**
     * The client's callback fills this list and await drains it, so both sides lock it.
     */
    private final List<Object[]> replies = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The field is static, so it is cleared to keep an earlier test's connection from leaving
        // state in this one.
        DataConstants.IQSBuff = null;
        server = new IQSServer(0, new File("stubs/data"));
        iqs = new ConnectIQS(true);
        iqs.getIQSClient().setResponseListener(new IQSResponseListener() {
            public void onSuccessResponse(Object r, ServiceCaller tag) {
                synchronized (replies) {
                    replies.add(new Object[]{tag, r});
                }
            }

            // Errors are dropped, so a failed request shows up only as await's timeout failure.
            public void onErrorResponse(Object e, ServiceCaller tag) {
            }
        });
        iqs.Connect("127.0.0.1", server.getPort());
        await(ServiceCaller.CONNECTION, null);
    }

    @After
    public void tearDown() throws Exception {
        iqs.disconnect(true);
        server.close();
    }

    /** The first reply of the given kind (and record type, for scrip records). */
    private Object await(ServiceCaller tag, String recType) throws InterruptedException {
        // Checks every 20 ms for up to 10 s.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            // Runs whatever has been posted to the main looper before each look at the replies.
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (replies) {
                for (Object[] r : replies)
                    if (r[0] == tag && (recType == null || recType.equals(((ExchInfoModel[]) r[1])[0].getRecType()))) {
                        // The match is removed so that a later await does not see the same reply
                        // again.
                        replies.remove(r);
                        return r[1];
                    }
            }
        }
        fail("no " + tag + " " + recType);
        // Not reached, because fail throws. It is there only so the method compiles.
        return null;
    }

    @Test
    public void subscribedScripGetsItsPriceAndPreviousClose() throws Exception {
        // A single request for RELIANCE's code brings back two record types: 65, with rate and
        // volume, and 71, with the previous close.
        iqs.requestScripRecord("N", "2885", "1", "C");
        ExchInfoModel price = ((ExchInfoModel[]) await(ServiceCaller.SCRIP_DETAIL_PAGE, "65"))[0];
        assertEquals(2885, price.getExchCode().intValue());
        assertEquals(1274.95, price.getRate(), 0.001);
        assertEquals(9120000, price.getCumQty().intValue());
        ExchInfoModel ohlc = ((ExchInfoModel[]) await(ServiceCaller.SCRIP_DETAIL_PAGE, "71"))[0];
        assertEquals(1252.4, ohlc.getPrevDayClose(), 0.001);
    }

    @Test
    public void marketSummaryHasTheRequestedCountBestGainerFirst() throws Exception {
        iqs.getMarketSummary("N", "C", "1", 20);
        ExchInfoModel[] summary = (ExchInfoModel[]) await(ServiceCaller.MARKET_SUMMARY, null);
        assertEquals(20, summary.length);
        // The summary's first entry is code 3499, at a 4.2 percent change.
        assertEquals(3499, summary[0].getExchCode().intValue());
        assertEquals(4.2, Double.parseDouble(summary[0].getPChg()), 0.01);
    }
}
