/*
 * Robolectric tests feed hand-built little-endian IQS records to IQSClient.processReply and check
 * what comes out. The first test splits one record across two reads and expects the listener to
 * get nothing until the record is whole, then exactly one parsed model. The second test checks
 * that the messages kept in DataConstants hold only their own text. Each test sets the static
 * DataConstants.IQSBuff to null first, since a static field otherwise carries over between tests.
 */
package IQS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.DataConstants;
import org.ServiceCaller;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IQSClientTest {

    @Test
    public void lastTradeRecordSplitAcrossReadsParsesIntoItsValues() {
        final List<ExchInfoModel> models = new ArrayList<>();
        IQSClient client = new IQSClient();
        client.setResponseListener(new IQSResponseListener() {
            public void onSuccessResponse(Object r, ServiceCaller tag) {
                // Only replies tagged SCRIP_DETAIL_PAGE are collected, and each such reply is cast
                // to an ExchInfoModel array.
                if (tag == ServiceCaller.SCRIP_DETAIL_PAGE) models.addAll(Arrays.asList((ExchInfoModel[]) r));
            }

            public void onErrorResponse(Object e, ServiceCaller tag) {
            }
        });
        DataConstants.IQSBuff = null;
        // Record 'A' (65), written by hand in the servers' little-endian order: 10-byte header, 20-byte body.
        byte[] rec = ByteBuffer.allocate(30).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) 'N').putInt(2885).putInt(1_200_000_000).put((byte) 65)
                .putFloat(2451.5f).putInt(25).putInt(180000).putFloat(2440.25f).putInt(0).array();

        // The first 7 bytes stop inside the header, so no model may reach the listener yet. The
        // remaining 23 bytes complete the 30-byte record.
        client.processReply(Arrays.copyOfRange(rec, 0, 7));
        assertTrue(models.isEmpty());
        client.processReply(Arrays.copyOfRange(rec, 7, 30));

        assertEquals(1, models.size());
        ExchInfoModel m = models.get(0);
        // The expected values are the header fields and then the body fields in the order they
        // were written: rate, quantity, cumulative quantity and average price.
        assertEquals("N", m.getExch());
        assertEquals(2885, m.getExchCode().intValue());
        assertEquals(2451.5, m.getRate(), 1e-9);
        assertEquals(25, m.getQty().intValue());
        assertEquals(180000, m.getCumQty().intValue());
        assertEquals(2440.25, m.getAvgTradePrize(), 1e-9);
    }

    @Test
    public void eachPublishedExchangeMessageHoldsOnlyItsOwnText() {
        IQSClient client = new IQSClient();
        DataConstants.IQSBuff = null;
        DataConstants.resetData();
        // The expected list holds just the texts of the two type-75 records. Neither the space
        // padding nor the empty type-76 records may add anything to it.
        client.processReply(message(75, "Trading halted"));
        client.processReply(message(76, ""));
        client.processReply(message(75, "Trading resumed"));
        client.processReply(message(76, ""));
        assertEquals(Arrays.asList("Trading halted", "Trading resumed"), DataConstants.getAllMsgs());
    }

    /** A message record (74 to 76): header, then 19 characters of text and their length. */
    private static byte[] message(int type, String text) {
        // The text is right-padded with spaces to 19 ASCII bytes, then its real length follows as
        // one byte. For "Trading halted" (14 chars) that is 5 spaces and then byte 14, for 10 + 19
        // + 1 = 30 bytes.
        return ByteBuffer.allocate(30).order(ByteOrder.LITTLE_ENDIAN).put((byte) 'N').putInt(0).putInt(0).put((byte) type)
                .put(String.format("%-19s", text).getBytes(java.nio.charset.StandardCharsets.US_ASCII)).put((byte) text.length()).array();
    }
}
