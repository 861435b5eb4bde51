/*
 * Names the parts of the application that issue a request, each with an integer code from 1 to 27,
 * so callbacks can report which caller a response belongs to.
 */
package org;

import java.util.HashMap;
import java.util.Map;

public enum ServiceCaller {
	CONNECTION(1),STOCK_LIST(2),LOGIN_REQUEST(3),
	MARKET_SUMMARY(4),MARKET_SUMMARY_RATES(5),
	SNAPSHOT(6),SCRIP_DETAIL(7),SCRIP_DETAIL_PAGE(8),INDICES(9),
	ALLOW_NSEBSE(10),HOMESCREEN(11),SCRIP_CHART_DATA(12),
	REMOVE_SCRIP_RECORD(13),SLOW_CONNECTION(14),
	RECONNECTING(15),DISCONNECTED(16),RECONNECT(17)
	,MARGIN_REPORT_SERVICE(18),GET_MARGIN_REPORT_SERVICE(19)
	,EXCH_MSG(20),SCRIP_DETAIL_B(21),SCRIP_DETAIL_C(22),
	SCRIP_DETAIL_D(23),SCRIP_DETAIL_E(24), SCRIP_DETAIL_F(25),RECONNECTED(26),IS_RESUMED(27);
	
	
	public int value;
	private static Map<Integer, ServiceCaller> map = null;
	private ServiceCaller(int value) {
		this.value = value;
	}
	static {

		map = new HashMap<Integer, ServiceCaller>();
		for (ServiceCaller clientType : ServiceCaller.values()) {
			map.put(clientType.value, clientType);
		}
	}
	
	/**
	 * Looks the code up in the map built at class load, so a code outside 1 to 27 gives null.
	 */
	public static ServiceCaller valueOf(int pageType) {
		return (ServiceCaller) map.get(pageType);
	}
	
}
