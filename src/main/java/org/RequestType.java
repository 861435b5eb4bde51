/*
 * Maps the integer request codes of a message protocol to named constants and back. Each constant
 * keeps its code in value, and a static map built once at class load turns a code back into its
 * constant through valueOf(int).
 */
package org;

import java.util.HashMap;
import java.util.Map;

public enum RequestType {
	SCRIP_MARGIN_REQ(41),
	SCRIP_INFO_RECORD_REQ(42),
	ORDER_POS_CONVERSION_REQ(26),
	ACTIVITY_LOG_REPORT_REQ(104),
	LINK_FAILED(251),
	HOLDING_COLTRL_REPORT_REQ(94),
	HOLDING_PRICE_REPORT_REQ(106),
	HOLDING_REPORT_REQ(69),
	HOLDING_VAL_REPORT_REQ(70),
	TRADE_REPORT_REQ(71),
	ORDER_REPORT_REQ(72),
	ORDER_REPORT_WITH_REJECT_REQ(52),
	MARGIN_REPORT_REQ(200),
	HANDSHAKE_REQ(253),
	BANNED_SCREPTS(82),
	T2T_SCREPTS(80),
	PLACE_ORDER_REQUEST_INTRA_DELI(17),
	PLACE_ORDER_EXCH_REPLY_INTRA_DELI(27),
	PLACE_ORDER_REQUEST(10),
	PLACE_ORDER_EXCH_REPLY(11),
	CANCEL_ORDER_REQUEST_INTRA_DELI(19),
	CANCEL_ORDER_EXCH_REPLY_INTRA_DELI(29),
	CANCEL_ORDER_REQUEST(30),
	CANCEL_ORDER_EXCH_REPLY(31),
	MODIFY_ORDER_REQUEST_INTRA_DELI(18),
	MODIFY_ORDER_EXCH_REPLY_INTRA_DELI(28),
	MODIFY_ORDER_REQUEST(20),
	MODIFY_ORDER_EXCH_REPLY(21),
	LOGIN_REQUEST(3),
	CHANGE_PASSWORD_REQUEST(2),
	
	
	
	/*Application Specific request type*/
	SERVER_NOT_AVAILABLE(-1), 
	DISCONNECTED(-2), 
	ITSCONNECTED(-3),
	IQSCONNECTED(-4), 
	TRADE_MSG(-5),
	OPEN_POS_REPORT_REQ(-6),
	
	
	LOGOUT(9),
	ALLOWED_SEG(248),
	SEG_MARGIN_REPORT(209),
	MCX_MARGIN_REPORT(206),
	DEFAULT(0);
	
	
	public int value;
	/**
	 * Filled in the static block, which runs after every constant is built, so values() already
	 * holds all of them. A second constant sharing a code would replace the first in the map.
	 */
	private static Map<Integer, RequestType> map = null;
	private RequestType(int value) {
		this.value = value;
	}
	static {

		map = new HashMap<Integer, RequestType>();
		for (RequestType clientType : RequestType.values()) {
			map.put(clientType.value, clientType);
		}
	}
	
	/**
	 * Returns null for a code with no constant, such as 5. This overload takes an int, unlike the
	 * built-in valueOf(String).
	 */
	public static RequestType valueOf(int pageType) {
		return (RequestType) map.get(pageType);
	}
	
}
