/*
 * Holds one order-book reply record as struct members, registers them in the inherited fields
 * array in a fixed order at construction, and derives display text and order counts from them.
 * setStatus updates the raw members (Status, TradedQty, PendingQty) from the shared
 * DataConstants.LIST_OF_TRADE_REPORT. The fina* fields, set by callers and by
 * setFinalPendingQtyWithTrdQty, drive getFinalStatus and the counters built on it. getFinalStatus
 * can zero finaPendingQty as a side effect, so calling getTextColor or isOrderSentToExch can
 * change what getPendingOrders and getNoOfOrders return afterwards. Whether RejectReason is part
 * of the layout depends on DataConstants.IS_ORDER_WITH_REJECTION at the moment each instance is
 * built.
 */
package ITS;

import org.BaseStruct;
import org.BooleanStruct;
import org.ByteStruct;
import org.CharArrStruct;
import org.CharStruct;
import org.DataConstants;
import org.DateUtil;
import org.FloatStruct;
import org.Formatter;
import org.IntStruct;
import org.Logit;
import org.LongStruct;
import org.NumberUtils;
import org.ObjectStruct;
import org.eExch;

public class TOrderTypeReportsReplyRecNewWithRejetOrder extends ObjectStruct {

	public CharStruct Exch;
	public CharStruct ExchType;
	public IntStruct ScripCode;
	public ByteStruct ScripNameLength;
	public CharArrStruct ScripName;
	public IntStruct Qty;
	public CharStruct BuySell;
	public CharStruct AtMarket;
	public FloatStruct Rate;
	public CharStruct WithSL;
	public FloatStruct TriggerRate;
	public CharStruct SLTriggered;
	public IntStruct TradedQty;
	public IntStruct PendingQty;
	public IntStruct BrokerOrderID;
	public IntStruct BrokerOrderTime;
	public IntStruct ExchangeOrderTime;

	public LongStruct ExchangeOrderID;
	public ByteStruct StatusLength;
	public CharArrStruct Status;
	public CharStruct AHStatus;
	public ByteStruct OrderType;// 0/Intraday; 1/Delivery
	public ByteStruct ProductType;
	public IntStruct Reserved1;
	public IntStruct Reserved2;
	/**
	 * Stays null until setQty first runs and stores the quantity it replaces; getOldQty and
	 * setOldQty both read through it, so setQty must have been called before them.
	 */
	private IntStruct oldQty;
	public BooleanStruct IsSpread;
	public IntStruct ScripCode2;
	public CharArrStruct RejectReason;
	public IntStruct DisclosedQty;
	/**
	 * Like IOC, DisclosedQty, oldQty and the fina* fields, this member is not registered in
	 * fields.
	 */
	private String name;
	public byte IOC;
	// Field used to store formatted data
	public int finaPendingQty;
	public double finaTradePrice;
	/**
	 * Compared with Qty in getFinalStatus; this class never assigns it, so the caller must set it
	 * before deriving status text.
	 */
	public int finaTradeQty;
	public int finalexchtime;
	private String sentToExch;

	/**
	 * Built fresh in init, kept outside fields, and not carried over by getCopyOfInstance.
	 */
	public StockSummaryModel summaryModel;

	public TOrderTypeReportsReplyRecNewWithRejetOrder() {
		init();
	}

	/** Initialize a Class Variable. */
	private void init() {
		summaryModel = new StockSummaryModel();
		Exch = new CharStruct(' ', ' ');
		ExchType = new CharStruct(' ', ' ');
		ScripCode = new IntStruct(0);
		ScripNameLength = new ByteStruct((byte) 0);
		// Fixed buffer sizes: 50 chars for the scrip name, 20 for the status and 200 for the
		// reject reason.
		ScripName = new CharArrStruct(new char[50]);
		BuySell = new CharStruct(' ', ' ');
		Qty = new IntStruct(0);
		AtMarket = new CharStruct(' ', ' ');
		Rate = new FloatStruct(0.0);
		WithSL = new CharStruct(' ', ' ');
		TriggerRate = new FloatStruct(0.0);
		SLTriggered = new CharStruct(' ');
		TradedQty = new IntStruct(0);
		PendingQty = new IntStruct(0);
		BrokerOrderID = new IntStruct(0);
		BrokerOrderTime = new IntStruct(0);
		ExchangeOrderID = new LongStruct(0);
		ExchangeOrderTime = new IntStruct(0);
		StatusLength = new ByteStruct((byte) 0);
		Status = new CharArrStruct(new char[20]);
		AHStatus = new CharStruct(' ');
		OrderType = new ByteStruct((byte) 0);
		ProductType = new ByteStruct((byte) 0);
		Reserved1 = new IntStruct(0);
		Reserved2 = new IntStruct(0);
		IsSpread = new BooleanStruct(false);
		ScripCode2 = new IntStruct(0);
		RejectReason = new CharArrStruct(new char[200]);

		// ORDER_WITH_REJECTION
		if (DataConstants.IS_ORDER_WITH_REJECTION) {

			// With the rejection flag on, the layout has 28 entries and RejectReason comes last.
			// The flag is read once per construction, so existing instances keep the layout they
			// were built with. Index order is member order, so any inserted member must be added
			// to both branches at the same position.
			fields = new BaseStruct[28];
			fields[0] = Exch;
			fields[1] = ExchType;
			fields[2] = ScripCode;
			fields[3] = ScripNameLength;
			fields[4] = ScripName;
			fields[5] = BuySell;
			fields[6] = Qty;
			fields[7] = AtMarket;
			fields[8] = Rate;
			fields[9] = WithSL;
			fields[10] = TriggerRate;
			fields[11] = SLTriggered;
			fields[12] = TradedQty;
			fields[13] = PendingQty;
			fields[14] = BrokerOrderID;
			fields[15] = BrokerOrderTime;
			fields[16] = ExchangeOrderID;
			fields[17] = ExchangeOrderTime;
			fields[18] = StatusLength;
			fields[19] = Status;
			fields[20] = AHStatus;
			fields[21] = OrderType;
			fields[22] = ProductType;
			fields[23] = Reserved1;
			fields[24] = Reserved2;
			fields[25] = IsSpread;
			fields[26] = ScripCode2;
			fields[27] = RejectReason;
		}

		else {

			// Same first 27 entries as the other branch; RejectReason is still allocated but not
			// registered.
			fields = new BaseStruct[27];
			fields[0] = Exch;
			fields[1] = ExchType;
			fields[2] = ScripCode;
			fields[3] = ScripNameLength;
			fields[4] = ScripName;
			fields[5] = BuySell;
			fields[6] = Qty;
			fields[7] = AtMarket;
			fields[8] = Rate;
			fields[9] = WithSL;
			fields[10] = TriggerRate;
			fields[11] = SLTriggered;
			fields[12] = TradedQty;
			fields[13] = PendingQty;
			fields[14] = BrokerOrderID;
			fields[15] = BrokerOrderTime;
			fields[16] = ExchangeOrderID;
			fields[17] = ExchangeOrderTime;
			fields[18] = StatusLength;
			fields[19] = Status;
			fields[20] = AHStatus;
			fields[21] = OrderType;
			fields[22] = ProductType;
			fields[23] = Reserved1;
			fields[24] = Reserved2;
			fields[25] = IsSpread;
			fields[26] = ScripCode2;
		}

	}

	@Override
	public String toString() {
		// Both members are assigned in init, so the fallback applies only if a caller later sets
		// one to null; otherwise the text looks like "Pending : 1234".
		if (Status != null && BrokerOrderTime != null) {
			return Status.getValue() + " : " + BrokerOrderTime.value;
		} else {
			return super.toString();
		}

	}

	public String getBuySell() {
		// 'B' gives "Buy", 'S' gives "Sell", and any other char gives a single space rather than
		// an empty string.
		return BuySell.getValue() == 'B' ? "Buy" : (BuySell.getValue() == 'S' ? "Sell" : " ");

	}

	public int getExchange() {
		eExch exch;
		// Exch 'N' splits on ExchType: 'C' maps to NSE and every other type to FNO. 'B' maps to
		// BSE whatever ExchType holds, and any other exchange returns -1 instead of an eExch
		// value.
		if (Exch.getValue() == 'N') {
			if (ExchType.getValue() == 'C')
				exch = eExch.NSE;
			else
				exch = eExch.FNO;

		} else if (Exch.getValue() == 'B') {
			exch = eExch.BSE;

		} else
			return -1;
		return exch.value;
	}

	/**
	 * Builds the display status in three steps, each able to override the one before. A terminal
	 * word returns the raw status at once. Otherwise open quantity turns the status into AH
	 * Pending, the raw status or Pending, and the execution counts then replace it with Fully or
	 * Partly Executed. Example: Qty 100, finaTradeQty 40, finaPendingQty 60, AHStatus 'N' and
	 * Status "Placed" give "Pending" and then "Partly Executed".
	 */
	public String getFinalStatus() {
		String status = Status.getValue();
		String status_LowserCase = status.toLowerCase();
		// Matching is by substring on the lower-cased text, so any status containing these words,
		// such as "Rejected by exchange", counts as terminal.
		if (status_LowserCase.contains("rejected") || status_LowserCase.contains("cancelled")
				|| status_LowserCase.contains("frozen")) {
			// Side effect: a terminal status clears the open quantity, and later calls to
			// getPendingOrders and getNoOfOrders see this.
			finaPendingQty = 0;
			return status;
		}

		if (finaPendingQty > 0) {
			if (AHStatus.getValue() == 'Y') {
				status = "AH Pending";
			} else if (status_LowserCase.equalsIgnoreCase(sentToExch)) {
				status = Status.getValue();
			} else {
				status = "Pending";
			}
		}

		// Equality wins even if some quantity is still pending, and it also holds when both are
		// zero. Partly Executed needs both some traded and some pending quantity.
		if (finaTradeQty == Qty.getValue()) {
			status = "Fully Executed";
		} else if (finaPendingQty > 0 && finaTradeQty != Qty.getValue() && finaTradeQty > 0) {
			status = "Partly Executed";
		}

		return status;
	}

	public String getFormatedScripName(boolean orderBook) {
		String productType = "";
		String orderTypeSuffix = "";
		if (ExchType.getValue() == 'C') {
			productType = "E";
			// Only ExchType 'C' gets a line-broken product suffix. Example: Exch 'N', OrderType 0
			// and ScripName "ABC" give "NE-ABC\n(Intraday)", while a non-'C' type gives "ND-ABC".
			// The name is used as stored, so it is shortened only if getScripName ran earlier.
			orderTypeSuffix = OrderType.getValue() == 0 ? "\n(Intraday)" : "\n(Delivery)";
		} else {
			productType = "D";
		}
		return "" + Exch.getValue() + productType + "-" + ScripName.getValue() + orderTypeSuffix;

	}

	/**
	 * Returns 0 only when nothing is pending, the status contains "cancelled", and TradedQty is
	 * below Qty or Qty is zero; every other path returns 1. For example, a cancelled order with
	 * Qty 100 and TradedQty 100 still counts as 1.
	 */
	public int getNoOfOrders() {
		String status = Status.getValue();
		String status_LowserCase = status.toLowerCase();
		if (finaPendingQty > 0 || status_LowserCase.contains("cancelled")) {
			if (((TradedQty.getValue() >= Qty.getValue()) && (Qty.getValue() != 0)) || finaPendingQty > 0) {
				return 1;
			} else if (status_LowserCase.contains("cancelled")) {
				return 0;
			} else
				return 1;
		}

		return 1;
	}

	public String getOrderQtyRate() {
		// The rate text is built first and replaced by "@ Market" when AtMarket is 'Y'. The
		// stop-loss line with the trigger rate is appended in both cases.
		String qtyRate = Qty.getValue() + " @ " + Formatter.formatter.format(Rate.getValue());
		if (AtMarket.getValue() == 'Y') {
			qtyRate = Qty.getValue() + " @ Market";
		}
		if (WithSL.getValue() == 'Y') {
			qtyRate += "\n( SL: " + Formatter.formatter.format(TriggerRate.getValue()) + " )";
		}
		return qtyRate;
	}

	public int getPendingOrders() {
		// Counts 1 only for a positive finaPendingQty, which an earlier getFinalStatus call may
		// have cleared.
		if (finaPendingQty > 0) {
			return 1;
		}

		return 0;
	}

	public String getProductTypeStr() {
		// Only 0 reads as Intraday; every other byte value, not just 1, reads as Delivery.
		return OrderType.getValue() == 0 ? "Intraday" : "Delivery";
	}

	public String getSLTiggered() {
		return SLTriggered.getValue() == 'Y' ? "Yes" : "No";
	}

	public String getStopLoss() {
		return WithSL.getValue() == 'Y' ? "Yes" : "No";
	}

	// 1 for rejected, cancelled or frozen orders, -1 otherwise
	public int getTextColor() {
		// Goes through getFinalStatus, so asking for a colour can zero finaPendingQty. Terminal
		// statuses come back unchanged, so the same substring test catches them here.
		String status = getFinalStatus();
		String status_LowercaseCase = status.toLowerCase();
		if (status_LowercaseCase.contains("rejected") || status_LowercaseCase.contains("cancelled")
				|| status_LowercaseCase.contains("frozen")) {
			return 1;
		} else
			return -1;

	}

	public float getTiggeredRate() {
		// A trigger rate is reported only for stop-loss orders; other orders give 0 even if
		// TriggerRate holds a value.
		return WithSL.getValue() == 'Y' ? TriggerRate.getValue() : 0;
	}

	/**
	 * Returns 1 for an order with nothing pending and no terminal word in its status; otherwise it
	 * returns 1 only when TradedQty has reached a nonzero Qty. Example: Rejected with Qty 100 and
	 * TradedQty 0 gives 0, while Cancelled with TradedQty 100 of 100 gives 1.
	 */
	public int getTradedOrders() {
		String status = Status.getValue();
		String status_LowserCase = status.toLowerCase();
		if ((finaPendingQty == 0) && !(status_LowserCase.contains("cancelled"))
				&& !(status_LowserCase.contains("rejected")) && !(status_LowserCase.contains("frozen"))) {
			return 1;
		}

		if (((TradedQty.getValue() >= Qty.getValue()) && (Qty.getValue() != 0))) {
			return 1;
		} else {
			return 0;
		}
	}

	public boolean isOrderSentToExch() {
		// Calls getFinalStatus, so it shares that method's side effect on finaPendingQty.
		return getFinalStatus().equalsIgnoreCase(sentToExch);
	}

	public void setFinalPendingQtyWithTrdQty(int DEMO_TRADE_QTY) {
		// Open quantity is Qty minus the given traded amount, with no clamping: Qty 100 with 30
		// gives 70, and with 120 gives -20. Terminal statuses then force 0.
		finaPendingQty = Qty.getValue() - DEMO_TRADE_QTY;
		String status = Status.getValue();
		String status_LowserCase = status.toLowerCase();
		if (status_LowserCase.contains("cancelled") || status_LowserCase.contains("rejected")
				|| status_LowserCase.contains("frozen")) {
			finaPendingQty = 0;
		}
	}

	/**
	 * First turns placed or modified statuses into their pending forms, then applies each trade
	 * report in the shared DataConstants.LIST_OF_TRADE_REPORT whose exchange order ID matches.
	 * Each call adds the matched quantities to TradedQty again, so calling it twice over the same
	 * list counts trades twice.
	 */
	public void setStatus() {
		if (Status.getValue().equalsIgnoreCase("Placed") || Status.getValue().equalsIgnoreCase("Modified")) {
			Status.setValue("Pending");
		}
		if (Status.getValue().equalsIgnoreCase("AH Placed") || Status.getValue().equalsIgnoreCase("AH Modified")) {
			Status.setValue("AH Pending");
		}
		if (DataConstants.LIST_OF_TRADE_REPORT != null && !DataConstants.LIST_OF_TRADE_REPORT.isEmpty()) {
			for (TTradeReportReplyRecord_IntraDeli tTradeReportReplyRecord : DataConstants.LIST_OF_TRADE_REPORT) {
				if (ExchangeOrderID.value == tTradeReportReplyRecord.exchOrderID.value) {
					TradedQty.value += tTradeReportReplyRecord.qty.value;
					// A cancelled order keeps its traded quantity but has nothing left open.
					if (Status.getValue().equalsIgnoreCase("Cancelled")) {
						PendingQty.value = 0;
					} else {
						Logit.e("TRADE ORDID", "" + tTradeReportReplyRecord.exchOrderID.value);
						// A PendingQty of zero is treated as untouched and restarts from Qty.
						// Example: Qty 100 and PendingQty 0 with trades of 30 then 20 give 70 and
						// then 50, each time "Partly Executed"; a further 50 gives 0 and "Fully
						// Executed".
						if (PendingQty.value == 0) {
							PendingQty.value = Qty.value - tTradeReportReplyRecord.qty.value;
						} else {
							PendingQty.value = PendingQty.value - tTradeReportReplyRecord.qty.value;
						}
						if (PendingQty.value == 0) {
							Status.setValue("Fully Executed");
						} else if (PendingQty.value < Qty.value) {
							Status.setValue("Partly Executed");
						} else if (PendingQty.value == Qty.value) {
							if (AHStatus.value == 'Y') {
								Status.setValue("AH Pending");
							} else {
								Status.setValue("Pending");
							}
						}
					}
				} else if (Status.getValue().equalsIgnoreCase("AH Pending")
						|| Status.getValue().equalsIgnoreCase("Pending") || Status.getValue().equalsIgnoreCase("Rejected")
						|| Status.getValue().equalsIgnoreCase("Cancel")) {
					// A record for another order resets open quantity to the full Qty only while
					// the status is one of these four words. Once a match has set Partly or Fully
					// Executed, such records no longer change it, so the order of the list affects
					// the result.
					PendingQty.value = Qty.value;
				}
			}
		}
	}

	public String getFormattedTime() {
		// The exchange time is used when positive; otherwise the broker time is formatted instead,
		// as day/month/year with a 12-hour clock and an AM/PM marker.
		if (ExchangeOrderTime.value > 0) {
			return DateUtil.getDateWithFormat(ExchangeOrderTime.value, "dd/MM/yyyy hh:mm:ss a");
		} else
			return DateUtil.getDateWithFormat(BrokerOrderTime.value, "dd/MM/yyyy hh:mm:ss a");
	}

	public String getExch() {
		return "" + Exch.value;
	}

	public String getExchType() {
		return "" + ExchType.value;
	}

	public int getScripCode() {
		return ScripCode.value;
	}

	public int getScripNameLength() {
		return ScripNameLength.value;
	}

	public String getScripName() {
		// For every ExchType other than 'D', a name of 10 or more chars is cut to its first 10 and
		// written back into ScripName. The shortening therefore persists into getFormatedScripName
		// and into later copies. Example: "ABCDEFGHIJKL" becomes "ABCDEFGHIJ".
		if (this.ExchType != null && this.ExchType.getValue() != 'D' && this.ScripName.getValue().length() >= 10) {
			this.ScripName.setValue(ScripName.getValue().substring(0, 10));
		}
		return ScripName.getValue();
	}

	public int getQty() {
		return Qty.value;
	}

	public String getAtMarket() {
		return "" + AtMarket.value;
	}

	public float getRate() {
		return Rate.value;
	}

	public String getWithSL() {
		return "" + WithSL.value;
	}

	public float getTriggerRate() {
		return TriggerRate.value;
	}

	public String getsLTriggered() {
		return "" + SLTriggered.value;
	}

	public int getTradedQty() {
		return TradedQty.value;
	}

	public int getPendingQty() {
		return PendingQty.value;
	}

	public int getBrokerOrderID() {
		return BrokerOrderID.value;
	}

	public int getBrokerOrderTime() {
		return BrokerOrderTime.value;
	}

	public long getExchOrderID() {
		return ExchangeOrderID.value;
	}

	public int getExchOrderTime() {
		return ExchangeOrderTime.value;
	}

	public int getStatusLength() {
		return StatusLength.value;
	}

	public String getStatus() {
		return Status.getValue();
	}

	public String getaHStatus() {
		return "" + AHStatus.value;
	}

	public int getOrderType() {
		return OrderType.value;
	}

	public int getProductType() {
		return ProductType.value;
	}

	public int getReserved1() {
		return Reserved1.value;
	}

	public int getReserved2() {
		return Reserved2.value;
	}

	public int getFinaPendingQty() {
		return finaPendingQty;
	}

	public double getFinaTradePrice() {
		return finaTradePrice;
	}

	public int getFinaTradeQty() {
		return finaTradeQty;
	}

	public int getFinalexchtime() {
		return finalexchtime;
	}

	public String getSentToExch() {
		return sentToExch;
	}

	public int getOldQty() {
		return oldQty.value;
	}

	public int setOldQty() {
		return oldQty.value;
	}

	public StockSummaryModel getSummaryModel() {
		return summaryModel;
	}

	/**
	 * @param buySell
	 *            the buySell to set
	 */
	public void setBuySell(String buySell) {
		// Only the first character is kept, as in the other String setters here; an empty string
		// throws StringIndexOutOfBoundsException.
		BuySell.value = buySell.charAt(0);
	}

	/**
	 * @param qty
	 *            the qty to set
	 */
	public void setQty(int qty) {
		// The current value is wrapped in a new IntStruct before being overwritten, so getOldQty
		// then returns the replaced quantity. Only the most recent previous value is kept.
		oldQty = new IntStruct(Qty.value);
		Qty.value = qty;
	}

	/**
	 * @param atMarket
	 *            the atMarket to set
	 */
	public void setAtMarket(String atMarket) {
		AtMarket.value = atMarket.charAt(0);
	}

	/**
	 * @param rate
	 *            the rate to set
	 */
	public void setRate(float rate) {
		Rate.value = rate;
	}

	/**
	 * @param withSL
	 *            the withSL to set
	 */
	public void setWithSL(String withSL) {
		WithSL.value = withSL.charAt(0);
	}

	/**
	 * @param triggerRate
	 *            the triggerRate to set
	 */
	public void setTriggerRate(float triggerRate) {
		TriggerRate.value = triggerRate;
	}

	/**
	 * @param sLTriggered
	 *            the sLTriggered to set
	 */
	public void setsLTriggered(String sLTriggered) {
		SLTriggered.value = sLTriggered.charAt(0);
	}

	public String getRejectReason() {
		return RejectReason.getValue();

	}

	/**
	 * @return the disclosedQty
	 */
	public int getDisclosedQty() {
		return DisclosedQty.getValue();
	}

	/**
	 * @param disclosedQty
	 *            the disclosedQty to set
	 */
	public void setDisclosedQty(int disclosedQty) {
		// DisclosedQty is not created in init, so the first call creates it and later calls update
		// it in place.
		if (DisclosedQty == null) {
			DisclosedQty = new IntStruct(disclosedQty);
		} else {
			DisclosedQty.value = disclosedQty;
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the iOC
	 */
	public byte getIOC() {
		return IOC;
	}

	/**
	 * @param iOC
	 *            the iOC to set
	 */
	public void setIOC(byte iOC) {
		IOC = iOC;
	}

	/**
	 * Builds a fresh instance through the constructor, so its layout follows the rejection flag at
	 * copy time, and copies only some members. ScripNameLength, StatusLength, ProductType, the
	 * reserved members, IsSpread, ScripCode2, RejectReason and all non-struct fields keep their
	 * defaults.
	 */
	public TOrderTypeReportsReplyRecNewWithRejetOrder getCopyOfInstance() {
		TOrderTypeReportsReplyRecNewWithRejetOrder instance = new TOrderTypeReportsReplyRecNewWithRejetOrder();
		instance.AHStatus.value = this.AHStatus.value;
		instance.BrokerOrderTime.value = this.BrokerOrderTime.value;
		instance.ExchangeOrderID.value = this.ExchangeOrderID.value;
		instance.Status.value = this.Status.value;
		instance.ExchangeOrderTime.value = this.ExchangeOrderTime.value;
		instance.ScripName.value = this.ScripName.value;
		instance.Exch.value = this.Exch.value;
		instance.ExchType.value = this.ExchType.value;
		instance.ScripCode.value = this.ScripCode.value;
		instance.BuySell.value = this.BuySell.value;
		instance.Qty.value = this.Qty.value;
		instance.AtMarket.value = this.AtMarket.value;
		// Rates pass through NumberUtils.truncateValueByExch with the exchange letter and are
		// parsed back, so the copy's Rate and TriggerRate can differ from the source.
		instance.Rate.value = Float.parseFloat(NumberUtils.truncateValueByExch(this.Rate.value, "" + this.Exch.value));
		instance.WithSL.value = this.WithSL.value;

		instance.TriggerRate.value = Float
				.parseFloat(NumberUtils.truncateValueByExch(this.TriggerRate.value, "" + this.Exch.value));
		instance.SLTriggered.value = this.SLTriggered.value;
		instance.TradedQty.value = this.TradedQty.value;
		instance.BrokerOrderID.value = this.BrokerOrderID.value;
		instance.PendingQty.value = this.PendingQty.value;
		instance.OrderType.value = this.OrderType.value;
		instance.AHStatus.value = this.AHStatus.value;

		return instance;
	}
}
