/*
 * Callbacks a client implements to receive exchange maps, raw replies tagged by request type,
 * errors, and chart or summary resets.
 */
package org;

import java.util.ArrayList;
import java.util.Map;

public interface ClientInterface {

    String processExchMsg(Map<String, Object> dataMap);

    void processReply(byte[] data, RequestType callerApp);

    void onError(String errMsg, Exception ex);

    void resetChart();

    void resetMarketSummary();

    ArrayList<Map<String, Object>> getChartData();

}
