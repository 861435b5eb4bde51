/*
 * Keeps a trader's daily net positions, one StructMobNetPosition per scrip, exchange and order
 * type, and keeps two lists that mirror them for display. AddTrade is the entry point: it finds or
 * creates the position under a composite key, adds the trade, then refreshes the matching
 * ExchInfoModel and OrderModel entries. updateOrderType moves a trade booked under the other order
 * type back under its own through AddTrade. The query methods filter, count or total the map's
 * values, and clearDailyNetPosition empties the map and the order list.
 */
package ITS;

import IQS.ExchInfoModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.FloatStruct;
import org.Formatter;
import org.OrderModel;

public class ClsNetPosn {
	/**
	 * Keyed by scrip code, exchange and order type (0 or 1) joined as text.
	 */
	private HashMap<String,StructMobNetPosition> m_hmDailyNetPosn = new HashMap<String,StructMobNetPosition>();
	/**
	 * Info models for every position added here or through addFuturePositionModel; matched by
	 * their equals via indexOf and contains.
	 */
	private ArrayList<ExchInfoModel> m_allPositionModels = new ArrayList<>();
	/**
	 * Order models kept unique through addOrderModel, which merges into a matching entry instead
	 * of adding a second one.
	 */
	private ArrayList<OrderModel> m_orderModels = new ArrayList<>();

	private int selectedPos;
	public void AddTrade(TTradeReportReplyRecord_IntraDeli deli) {
		// Any nonzero order type counts as 1, so code 500325, exchange N and order type 0 give key
		// "500325N0".
		String key = ""+deli.scripCode.getValue()+ deli.getExch() + (deli.orderType.getValue() == 0?0:1);
		StructMobNetPosition structMobNetPosition = m_hmDailyNetPosn.get(key);
		// Existing position: the trade is added, and a fresh info model is built from its updated
		// totals, such as the new net quantity.
		if(structMobNetPosition != null) {
			structMobNetPosition.addTrade(deli);
			ExchInfoModel model = new ExchInfoModel();
			model.setName(structMobNetPosition.getScripName());
			model.setExch(structMobNetPosition.getExch());
			model.setExchCode(structMobNetPosition.getScripCode());
			model.setExType(structMobNetPosition.getExchType());
			model.setHldQty(structMobNetPosition.getNetQty());
			structMobNetPosition.setInfoModel(model);

			// The new model replaces an equal one already in the list, so the held quantity shown
			// there is the updated one.
			int infoPos = m_allPositionModels.indexOf(model);
			if(infoPos > -1) {
				m_allPositionModels.set(infoPos, model);
			} else {
				m_allPositionModels.add(model);
			}

			OrderModel orderModel = new OrderModel();
			orderModel.setInfoModel(model);
			orderModel.setOrderType(structMobNetPosition.getOrderType());
			orderModel.setStructNetPosition(structMobNetPosition);

			addOrderModel(orderModel);
			// After the merge, the matching stored order model is pointed at the fresh info model
			// as well, since addOrderModel copies only the holdings record and the net position.
			int orderPos = m_orderModels.indexOf(orderModel);
			if(orderPos > -1) {
				m_orderModels.get(orderPos).setInfoModel(model);
			}
		} else {
			// First trade for this key: create the position and register it in the map and both
			// lists.
			StructMobNetPosition node = new StructMobNetPosition();
			node.addTrade(deli);

			ExchInfoModel model = new ExchInfoModel();
			model.setName(node.getScripName());
			model.setExch(node.getExch());
			model.setExchCode(node.getScripCode());
			model.setExType(node.getExchType());
			model.setHldQty(node.getNetQty());
			node.setInfoModel(model);

			m_hmDailyNetPosn.put(key+"", node);

			if(!m_allPositionModels.contains(model)) {
				m_allPositionModels.add(model);
			}

			OrderModel orderModel = new OrderModel();
			orderModel.setInfoModel(model);
			orderModel.setStructNetPosition(node);
			// Report type comes from the exchange: C is currency, M is MCX, N with exchange type D
			// is F&O, and anything else is equity.
			if(node.getExch().equals("C")) {
				orderModel.setType(OrderModel.REPORT_TYPE.CURRENCY);
			} else if(node.getExch().equals("M")) {
				orderModel.setType(OrderModel.REPORT_TYPE.MCX);
			} else if(node.getExch().equals("N") && node.getExchType().equals("D")) {
				orderModel.setType(OrderModel.REPORT_TYPE.FNO);
			} else {
				orderModel.setType(OrderModel.REPORT_TYPE.EQUITY);
			}
			orderModel.setOrderType(node.getOrderType());

			addOrderModel(orderModel);
		}
	}

	/**
	 * When an equal model is already stored, only its non-null holdings record and net position
	 * are copied into it; the passed model itself is dropped.
	 */
	public void addOrderModel(OrderModel model) {
		int pos = m_orderModels.indexOf(model);
		if(pos > -1) {
			if(model.getTHoldingsReportReplyRecord_WithCollatralPreClose() != null) {
				m_orderModels.get(pos).setTHoldingsReportReplyRecord_WithCollatralPreClose(model.getTHoldingsReportReplyRecord_WithCollatralPreClose());
			}

			if(model.getStructMobNetPositionmodel() != null) {
				m_orderModels.get(pos).setStructNetPosition(model.getStructMobNetPositionmodel());
			}
		} else {
			m_orderModels.add(model);
		}
	}

	// Moves the trade out of the position booked under the opposite order type
	// and re-adds it under its own order type.
	public void updateOrderType(TTradeReportReplyRecord_IntraDeli deli) {
		byte oldType = deli.orderType.getValue();
		// Any nonzero type maps to 0 and 0 maps to 1, so a trade of type 1 is looked for under the
		// "...0" key.
		byte newType = (byte) (deli.orderType.getValue() == 0?1:0);
		String key = ""+deli.scripCode.getValue()+ deli.getExch() + newType;
		StructMobNetPosition structMobNetPosition = m_hmDailyNetPosn.get(key);
		if(structMobNetPosition != null) {
			// The trade carries the opposite type while the buy or sell list at that key is
			// checked and the trade removed.
			deli.orderType.value = newType;
			if(deli.buySell.value == 'B') {
				if(m_hmDailyNetPosn.get(key).getBuyArrayStructure() != null
						&&  m_hmDailyNetPosn.get(key).getBuyArrayStructure().contains(deli)) {
					m_hmDailyNetPosn.get(key).getBuyArrayStructure().remove(deli);
					m_hmDailyNetPosn.get(key).buyQty -= deli.getQty();
					key = ""+deli.scripCode.getValue()+ deli.getExch() + (oldType);
					// The old type is restored before AddTrade, so AddTrade builds the key for the
					// trade's own order type and books it there.
					deli.orderType.value = oldType;
					AddTrade(deli);
				}
			} else if(deli.buySell.value == 'S') {
				if(m_hmDailyNetPosn.get(key).getSellArrayStructure() != null
						&&  m_hmDailyNetPosn.get(key).getSellArrayStructure().contains(deli)) {
					m_hmDailyNetPosn.get(key).getSellArrayStructure().remove(deli);
					m_hmDailyNetPosn.get(key).sellQty -= deli.getQty();
					key = ""+deli.scripCode.getValue()+ deli.getExch() + (oldType);
					deli.orderType.value = oldType;
					AddTrade(deli);
				}
			}
		}
	}

	public ArrayList<OrderModel> getAllPositionOrderModels() {
		return m_orderModels;
	}

	public ArrayList<ExchInfoModel> getAllPositionInfoModels() {
		return m_allPositionModels;
	}

	/**
	 * m_allPositionModels is left as is; only the map and the order models are emptied.
	 */
	public void clearDailyNetPosition() {
		try {
			m_hmDailyNetPosn.clear();
			m_orderModels.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ArrayList<StructMobNetPosition> getAllNetPosition() {
		ArrayList<StructMobNetPosition> arrdaily_NetPosn = new ArrayList<StructMobNetPosition>();
		for(StructMobNetPosition structMobNetPosition: m_hmDailyNetPosn.values()) {
			// Positions with zero brought-forward, buy and sell quantities are left out.
			if(structMobNetPosition.getBfdQty() == 0 && structMobNetPosition.buyQty == 0 && structMobNetPosition.sellQty == 0 ) {
			} else {
				arrdaily_NetPosn.add(structMobNetPosition);
			}
		}
		return arrdaily_NetPosn;
	}

	public void addFuturePositionModel(ExchInfoModel model) {
		if(model != null && m_allPositionModels != null) {
			if(!m_allPositionModels.contains(model)) {
				m_allPositionModels.add(model);
			}
		}
	}

	/**
	 * Filters: "all" skips only empty positions, "open" keeps nonzero net, "squared" keeps zero
	 * net, "intraday" and "delivery" keep order type 0 and 1; any other text returns an empty
	 * list, and a null filter throws.
	 */
	public ArrayList<StructMobNetPosition> getAllNetPosition(String filter) {
		if(filter.equalsIgnoreCase("all")) {
			return getAllNetPosition();
		}
		ArrayList<StructMobNetPosition> arrdaily_NetPosn = new ArrayList<StructMobNetPosition>();
		for(StructMobNetPosition structMobNetPosition: m_hmDailyNetPosn.values()) {
			if(filter.equalsIgnoreCase("open")) {
				if(structMobNetPosition.getNetQty() != 0) {
					arrdaily_NetPosn.add(structMobNetPosition);
				}
			}
			else if(filter.equalsIgnoreCase("squared")) {
				if(structMobNetPosition.getNetQty() == 0) {
					arrdaily_NetPosn.add(structMobNetPosition);
				}
			}
			else if(filter.equalsIgnoreCase("intraday")) {
				if(structMobNetPosition.orderType == 0) {
					arrdaily_NetPosn.add(structMobNetPosition);
				}
			}
			else if(filter.equalsIgnoreCase("delivery")) {
				if(structMobNetPosition.orderType == 1) {
					arrdaily_NetPosn.add(structMobNetPosition);
				}
			}
		}
		return arrdaily_NetPosn;
	}

	public ArrayList<String> getAllScripCodeInNetPosition() {
		// Returns the composite map keys, not bare scrip codes, in a new list.
		return new ArrayList<String>(m_hmDailyNetPosn.keySet());
	}

	public StructMobNetPosition getNetPosition(int pos) {
		// Looks up the key equal to the decimal text of pos.
		return m_hmDailyNetPosn.get(pos+"");
	}

	public StructMobNetPosition getNetPosition(String pos) {
		return m_hmDailyNetPosn.get(pos);
	}

	public int getNetPositionSize() {
		return m_hmDailyNetPosn.size();
	}

	public HashMap<Integer,StructNetPositionSummary> getNetSummary() {
		HashMap<Integer,StructNetPositionSummary> hm = new HashMap<Integer,StructNetPositionSummary>();
		// Works on a snapshot array of the keys and groups positions by their exchange number.
		for(Object key:m_hmDailyNetPosn.keySet().toArray()) {
			StructMobNetPosition structMobNetPosition = m_hmDailyNetPosn.get(key);
			// A position with any buys or sells counts as open when its net is nonzero and as
			// closed when its net is zero: bought 10 and sold 10 gives closed 1; one with no buys
			// or sells counts as neither.
			int opencnt = structMobNetPosition.getNetQty()!=0 && (structMobNetPosition.buyQty>0 || structMobNetPosition.sellQty > 0)?1:0;
			int closecnt = structMobNetPosition.getNetQty()==0 && (structMobNetPosition.buyQty>0 || structMobNetPosition.sellQty > 0)?1:0;

			StructNetPositionSummary structNetPositionSummary = hm.get(structMobNetPosition.getExchange());
			if(structNetPositionSummary == null) {
				structNetPositionSummary = new StructNetPositionSummary();
				structNetPositionSummary.open.setValue(opencnt);
				structNetPositionSummary.closed.setValue(closecnt);
				// A new segment entry starts from this position's values; later positions in the
				// same segment add to them.
				structNetPositionSummary.openPl.setValue(structMobNetPosition.getBookedPL());
				structNetPositionSummary.mtm.setValue(structMobNetPosition.getMTM());
				structNetPositionSummary.segment.setValue(structMobNetPosition.getExchange());
				hm.put(structMobNetPosition.getExchange(), structNetPositionSummary);
			} else {
				structNetPositionSummary.open.setValue(opencnt + structNetPositionSummary.open.getValue());
				structNetPositionSummary.closed.setValue(closecnt + structNetPositionSummary.closed.getValue());
				structNetPositionSummary.openPl.setValue(structMobNetPosition.getBookedPL() + structNetPositionSummary.openPl.getValue());
				structNetPositionSummary.mtm.setValue(structMobNetPosition.getMTM() + structNetPositionSummary.mtm.getValue());
			}
		}
		return hm;
	}

	public int getSelectedPos() {
		return selectedPos;
	}

	/**
	 * The totals sum over every map entry and format the result with the shared formatter, so an
	 * empty map yields 0 formatted.
	 */
	public String getTotalBookedPL(){
		double value = 0;
		for(StructMobNetPosition structMobNetPosition: m_hmDailyNetPosn.values()){
			value += structMobNetPosition.getBookedPL();
		}
		return Formatter.formatter.format(value);
	}

	public String getTotalBuyValue(){
		double value = 0;
		for(StructMobNetPosition structMobNetPosition: m_hmDailyNetPosn.values()){
			value += structMobNetPosition.getTotBuyValue();
		}
		return Formatter.formatter.format(value);
	}
	public String getTotalSellValue(){
		double value = 0;
		for(StructMobNetPosition structMobNetPosition: m_hmDailyNetPosn.values()){
			value += structMobNetPosition.getTotSellValue();
		}
		return Formatter.formatter.format(value);
	}

	/**
	 * selectedPos is only stored and returned here.
	 */
	public void setSelectedPos(int n) {
		selectedPos = n;
	}
}
