/*
 * Holds one instrument's live market figures, keyed by an exchange byte and an integer exchange
 * code, and fills them from packed binary records. setFields copies identity and timing from a
 * RecHeader, then picks a parser by the record type code; each parser reads fixed offsets of the
 * field bytes through TypeConverter into a few fields. setFields also returns a ServiceCaller
 * value chosen by that type. update and updateDetails merge a newly parsed model into a
 * longer-lived one, setting tick-direction markers and recomputing change against the previous
 * close. equals and hashCode use only the code plus the exchange character, so two models for the
 * same key match whatever their prices.
 */
package IQS;

import org.InfCommonModel;
import org.Logit;
import org.NumberUtils;
import org.ServiceCaller;
import org.TypeConverter;

/**
 * All fields except a few flags are public, so callers can write them directly and skip the
 * setters and the formatting the getters apply.
 */
public class ExchInfoModel  implements InfCommonModel{

	/**
	 * Tick-direction markers set by update: 0 means unchanged or no earlier value, 1 means the
	 * stored price was higher than the incoming one, and 2 means it was lower. askColor and
	 * bidColor follow the same rule for offer and bid rates.
	 */
	public int color = 0;
	public int askColor = 0;
	public int bidColor = 0;
	public int preColor = 0;
	/**
	 * Every new model starts with status "1", and only setStatus changes it.
	 */
	public String Status = "1";
	public String expiry;
	public Integer ExchCode;
	/**
	 * Exch and ExType each keep one raw byte. Their setters take the first byte of a string, and
	 * their getters turn the byte back into a one-character string.
	 */
	public Byte Exch;
	public Byte ExType ;
	public Double Rate;
	public Integer Qty;
	public Double AvgTradePrize;
	public Double IndexValue;
	public Integer CumQty;
	public Integer OpenInt;
	public Double PrevDayClose;
	public String Name;
	public Double CurrRate;
	public Double Open ;
	public Double High;
	public String WatchlistGroupId;
	public Double Low;
	/**
	 * Holds the record type as decimal text, for example "65", because setHeader concatenates the
	 * numeric code with an empty string.
	 */
	public String RecType;
	public Long RecTime;
	/**
	 * Adv through NewLow are filled only by setRecI, for record type 73.
	 */
	public Short Adv;
	public Short Dec;
	public Short Same;
	public Integer AdvVal;
	public Integer DecVal;
	public Short SameVal;
	public Short NewHigh;
	public Short NewLow;
	public McxModel mcxModel;
	public Integer OpenInterest;
	public Integer OfferOrder;
	public Integer OfferQty;
	public Integer TotalBuyQty;
	public Integer BidQty;
	public Integer BidOrder;
	public Double BidRate;
	public Double OfferRate;
	public Double UpperCktLimit;
	public Double LowerCktLimit;
	public Double PointChange;
	public Integer FreezQty;
	/**
	 * Boxed, but getPrecision returns int, so reading it before setPrecision unboxes null and
	 * throws NullPointerException.
	 */
	public Integer Precision;
	public String SubTitle;
	public Double YearlyHigh;
	public Double YearlyLow;
	/**
	 * Filled from a single signed byte in setRecg, so a parsed value lies between -128 and 127.
	 */
	public Integer TickSize;
	public Integer AllowedIntraday;
	public Integer OpenInterestHigh;
	public Integer OpenInterestLow;
	private Integer HldQty;
	/**
	 * The X-suffixed open-interest fields come from record type 88. They are separate from
	 * OpenInterest, OpenInterestHigh and OpenInterestLow, which record type 109 fills.
	 */
	public Integer OpenInterestX;
	public Integer OpenInterestHighX;
	public Integer OpenInterestLowX;
	public String ShortName;
	public Integer LotSize;
	public Byte RptType;
	public Double Turnover;
	public Integer TotalSellQty;
	public Double ExchValue;
	public Double PrevDayOpen;
	public Double PrevDayHigh;
	public Double PrevDayLow;
	public Integer PrevDayCumVol;
	public Double PrevDayCumWtAvg;
	public Integer ExchQty;
	public Integer Exchstatus;
	public boolean isInWatchlist;
	private boolean isVisible;
	public Integer CommodityID;
	/**
	 * Raw percent change: getPChg hands it out as two-decimal text, while getModelPercentChange
	 * returns the Double itself.
	 */
	public Double PChg;
	public String Series;
	private boolean isSorted;
	/**
	 * Replaced by a fresh Sh1LRecord for each record of types 74 to 76, so only the latest such
	 * record is kept.
	 */
	public Sh1LRecord shRecord;
	public int position;
	private String BelongsTo;
	private String StrikePrice;

	public McxModel getMcxModel() {
		return mcxModel;
	}

	public void setMcxModel(McxModel mcxModel) {
		this.mcxModel = mcxModel;
	}

	public String getSeries() {		return Series;	}

	public void setSeries(String series) {		Series = series;	}

	public String getShortName() {		return ShortName;	}

	public void setShortName(String shortName) {		ShortName = shortName;	}


	public void setIndexValue(Double indexValue) {		IndexValue = indexValue;	}

	public void setAvgTradePrize(Double avgTradePrize) {		AvgTradePrize = avgTradePrize;	}

	public Integer getLotSize() {		return LotSize;	}

	public void setLotSize(Integer lotSize) {		LotSize = lotSize;	}

	/**
	 * setVisible and setIsVisible write the same flag, and either may be used.
	 */
	public void setVisible(boolean isVisible) {		this.isVisible = isVisible;	}

	public String getBelongsTo() {		return BelongsTo;	}

	public void setBelongsTo(String belongsTo) {		BelongsTo = belongsTo;	}

	public String getStrikePrice() {		return StrikePrice;	}

	public void setStrikePrice(String strikePrice) {		StrikePrice = strikePrice;	}

	public Byte getRptType() {		return RptType;	}

	public void setRptType(Byte rptType) {		RptType = rptType;	}

	public ExchInfoModel(Integer exchCode) {super(); this.ExchCode = exchCode;    }

	public ExchInfoModel(String name) {		super();		this.Name = name;	}

	public ExchInfoModel() {super();  }

	public int getPreColor() {		return preColor;	}

	public void setPreColor(int preColor) {		this.preColor = preColor;	}

	public boolean isVisible() {		return isVisible;	}

	public void setIsVisible(boolean isVisible) {		this.isVisible = isVisible;	}

	public boolean isInWatchlist() {return isInWatchlist; }
	public void setInWatchlist(boolean isInWatchlist) {this.isInWatchlist = isInWatchlist; }
	public Integer getFreezQty() {return FreezQty; }

	public void setFreezQty(Integer freezQty) {this.FreezQty = freezQty;  }

	public Integer getOpenInterestHigh() {	return OpenInterestHigh;}

	public void setOpenInterestHigh(Integer openInterestHigh) {OpenInterestHigh = openInterestHigh;	}

	public Double getPrevDayOpen() {return PrevDayOpen;}

	public void setPrevDayOpen(Double prevDayOpen) {PrevDayOpen = prevDayOpen;	}

	public Double getPrevDayHigh() {return PrevDayHigh; }

	public void setPrevDayHigh(Double prevDayHigh) {PrevDayHigh = prevDayHigh; }

	public Double getPrevDayLow() {	return PrevDayLow;}
	public void setPrevDayLow(Double prevDayLow) {PrevDayLow = prevDayLow;	}

	public Integer getOpenInterest() {return OpenInterest;}

	public void setOpenInterest(Integer openInterest) {OpenInterest = openInterest;	}

	public Double getPointChange() {return PointChange;	}

	public void setPointChange(Double pointChange) {PointChange = pointChange;	}

	/**
	 * Trims on read only; the stored Name keeps its whitespace, so a value passed to setName can
	 * differ from what getName returns.
	 */
	public String getName() {		return Name !=null ? Name.trim() :Name;}

	public void setName(String name) {this.Name = name;	}

	public Double getBidRate() {return BidRate;}

	public void setBidRate(Double bidRate) {BidRate = bidRate; }

	public Integer getBidOrder() {return BidOrder;	}

	public void setBidOrder(Integer bidOrder) { BidOrder = bidOrder;	}

	public Integer getBidQty() {return BidQty;	}

	public void setBidQty(Integer bidQty) {BidQty = bidQty;	}

	public Double getOfferRate() {return OfferRate;	}

	public void setOfferRate(Double offerRate) {this.OfferRate = offerRate;	}

	public Integer getOfferOrder() {return OfferOrder;	}

	public void setOfferOrder(Integer offerOrder) { OfferOrder = offerOrder;	}

	public Integer getOfferQty() {return OfferQty;	}

	public void setOfferQty(Integer offerQty) { OfferQty = offerQty;	}
	public Integer getTotalBuyQty() {return TotalBuyQty;	}

	public void setTotalBuyQty(Integer totalBuyQty) {TotalBuyQty = totalBuyQty;	}

	public Integer getTotalSellQty() {return TotalSellQty;	}

	public void setTotalSellQty(Integer totalSellQty) { this.TotalSellQty = totalSellQty;}

	public Double getUpperCktLimit() {return UpperCktLimit;	}

	public void setUpperCktLimit(Double upperCktLimit) {UpperCktLimit = upperCktLimit;	}

	public Double getLowerCktLimit() {	return LowerCktLimit;	}

	public void setLowerCktLimit(Double lowerCktLimit) {	LowerCktLimit = lowerCktLimit;	}


	/**
	 * Rebuilds a one-character string from the stored byte using the platform default charset. It
	 * returns null when unset, whereas getExch returns an empty string in that case.
	 */
	public String getExType() {
		byte[] bytes = new byte[1];
		if(ExType!=null) {
			bytes[0] = ExType;
			return new String(bytes);
		}else {
			return null;
		}
	}

	/**
	 * Keeps only the first byte of the default-charset encoding, so "AB" stores 'A'. An empty
	 * string throws ArrayIndexOutOfBoundsException and null throws NullPointerException.
	 */
	public void setExch(String exch) {
		Exch = exch.getBytes()[0];
	}

	/**
	 * Same first-byte rule and failure cases as setExch.
	 */
	public void setExType(String exType) {
		ExType = exType.getBytes()[0];
	}

	public int getColor() {return color; }

	public void setColor(int color) {this.color = color;  }

	/**
	 * Formats to two decimals in the default locale, for example 1234.5 becomes "1234.50". With
	 * Turnover unset, Formatter prints the text null for a null argument.
	 */
	public String getTurnover() {return String.format("%.2f", Turnover);}

	/**
	 * Unlike getTurnover and getExchValue, an unset value comes back as null rather than as text.
	 */
	public String getPChg() {
		if (PChg != null){
			return String.format("%.2f", PChg);
		}
		return null;
	}

	public void setPChg(Double pChg) { PChg = pChg;	}

	public Double getCurrRate() {	return CurrRate;	}

	public void setCurrRate(Double currRate) {this.CurrRate = currRate; }

	public Double getOpen() {return Open; }

	public void setOpen(Double open) {Open = open;  }

	public Double getHigh() {return High; }

	public void setHigh(Double high) {	High = high;}

	public Double getLow() {	return Low;	}

	public void setLow(Double low) {Low = low;	}

	public Integer getQty() {	return Qty;	}

	public void setQty(Integer qty) {	Qty = qty;	}

	public Integer getOpenInt() {	return OpenInt;	}

	public Double getAvgTradePrize() {	return AvgTradePrize; }

	public Long getRecTime() {	return RecTime;	}

	public String getExch() {
		if(Exch!=null) {
			byte[] bytes = new byte[1];
			bytes[0] = Exch;
			return new String(bytes);
		}else {
			return "";
		}
	}

	public Integer getExchCode() { return this.ExchCode;	}

	public void setExchCode(Integer exchCode) { ExchCode = exchCode; }

	public String getRecType() { return RecType; }

	public Integer getExchstatus() { return Exchstatus;}

	public Short getAdv() {	return Adv;	}

	public Short getDec() {	return Dec;	}

	public Short getSame() {	return Same;}

	public Integer getAdvVal() {return AdvVal;}

	public Integer getDecVal() {return DecVal; }

	public Short getSameVal() {return SameVal; }

	public Short getNewHigh() {	return NewHigh;}

	public Short getNewLow() {return NewLow; }

	public void setAdv(Short adv) {Adv = adv; }

	public void setDec(Short dec) { Dec = dec; }

	public void setSame(Short same) {Same = same;	}

	public void setAdvVal(Integer advVal) { AdvVal = advVal;	}

	public void setDecVal(Integer decVal) { DecVal = decVal; }

	public void setSameVal(Short sameVal) {	SameVal = sameVal;	}

	public void setNewHigh(Short newHigh) { NewHigh = newHigh; }

	public void setNewLow(Short newLow) {NewLow = newLow; }

	public Integer getCumQty() {return CumQty; }

	public void setCumQty(Integer cumQty) {CumQty = cumQty; }

	public Double getRate() {return Rate; }

	public void setRate(Double rate) {Rate = rate; }

	public Double getPrevDayClose() {return PrevDayClose; }

	public void setPrevDayClose(Double prevDayClose) { PrevDayClose = prevDayClose; }

	public Double getIndexValue() {	return IndexValue; }

	public Integer getExchQty() {return ExchQty; }
	/**
	 * Same two-decimal, default-locale formatting as getTurnover, with the same null-argument
	 * behaviour.
	 */
	public String getExchValue() {
		return String.format("%.2f", ExchValue);
	}

	public void setOpenInt(Integer openInt) {OpenInt = openInt;	}

	public Integer getCommodityID() {return CommodityID;	}

	public void setCommodityID(Integer commodityID) {CommodityID = commodityID;	}

	public int getAskColor() {return askColor;	}

	public void setAskColor(int askColor) {this.askColor = askColor;	}

	public int getBidColor() {return bidColor;	}

	public void setBidColor(int bidColor) { this.bidColor = bidColor;	}

	public void setRecType(String recType) {RecType = recType;	}

	public void setRecTime(Long recTime) {RecTime = recTime; }

	public int getPrecision() {	return Precision;	}

	public void setPrecision(int precision) {	Precision = precision;	}

	public String getSubTitle() {	return SubTitle;	}

	public void setSubTitle(String subTitle) {	SubTitle = subTitle;	}

	public Double getYearlyHigh() {	return YearlyHigh;	}

	public void setYearlyHigh(Double yearlyHigh) {YearlyHigh = yearlyHigh;	}

	public Double getYearlyLow() { return YearlyLow;	}

	public void setYearlyLow(Double yearlyLow) {YearlyLow = yearlyLow;	}

	public Integer getTickSize() {	return TickSize; }

	public void setTickSize(Integer tickSize) {	TickSize = tickSize; }

	public Integer getAllowedIntraday() { return AllowedIntraday;	}

	public void setAllowedIntraday(Integer allowedIntraday) {		AllowedIntraday = allowedIntraday;	}

	public Integer getOpenInterestLow() { return OpenInterestLow;	}

	public void setOpenInterestLow(Integer openInterestLow) {	OpenInterestLow = openInterestLow;	}

	/**
	 * Once both Exch and ExchCode are set, joins exchange, code and type with hyphens: byte 'B',
	 * code 500 and type 'C' give "B-500-C". An unset ExType prints as null. Without both keys, it
	 * falls back to Object's class-and-hash text.
	 */
	@Override
	public String toString() {
		String retVal = "";

		if(Exch!=null && ExchCode !=null) {

			retVal = this.getExch()+"-"+this.getExchCode()+"-"+this.getExType();

		}else {
			retVal =  super.toString();
		}

		return retVal;
	}

	public String getWatchlistGroupId() {		return WatchlistGroupId;	}

	public void setWatchlistGroupId(String watchlistGroupId) {		WatchlistGroupId = watchlistGroupId;	}

	public boolean isSorted() {return isSorted;	}

	public void setSorted(boolean isSorted) {this.isSorted = isSorted;	}

	public String getStatus() {return Status;	}

	public void setStatus(String status) { Status = status;	}

	public String getExpiry() {	return expiry;	}

	public void setExpiry(String expiry) {	this.expiry = expiry;	}

	public int getPosition() {	return position;	}

	public void setPosition(int position) {	this.position = position;	}

	public Integer getHldQty() {	return HldQty;	}

	public void setHldQty(Integer hldQty) {HldQty = hldQty;	}

	// Byte widths of the packed record fields
	private int doubleSize = 4;
	private int intSize = 4;
	private int byteSize = 1;
	private int shortSize = 2;

	/**
	 * Switches on the header's type code, which matches the character in each parser's name: 65 is
	 * 'A', 71 'G', 103 'g', 121 'y', 122 'z'. The result stays SCRIP_DETAIL_PAGE except for codes
	 * 67–70, 72, 74–76, 89 and 121. An unlisted code leaves the whole model untouched, header
	 * fields included, and still returns SCRIP_DETAIL_PAGE.
	 */
	public ServiceCaller setFields(byte[] fieldBytes, RecHeader header) {
		ServiceCaller serviceCaller = ServiceCaller.SCRIP_DETAIL_PAGE;
		switch (header.RecType.value) {
		
		// setHeader runs before each parser, so ExchCode is already current when setRecH and
		// setRecI log it.
		case 65:
			setHeader(header);
			setRecA(fieldBytes);
			break;
		case 66:
			setHeader(header);
			setRecB(fieldBytes);
			break;
	// Codes 67 to 70 reuse the bid/offer layout of setRecB; they differ only in the ServiceCaller
	// they return.
	case 67:
		serviceCaller = ServiceCaller.SCRIP_DETAIL_C;
			setHeader(header);
			setRecB(fieldBytes);
			break;
	case 68:
		serviceCaller = ServiceCaller.SCRIP_DETAIL_D;
			setHeader(header);
			setRecB(fieldBytes);
			break;
	case 69:
		serviceCaller = ServiceCaller.SCRIP_DETAIL_E;
			setHeader(header);
			setRecB(fieldBytes);
			break;
	case 70:
		serviceCaller = ServiceCaller.SCRIP_DETAIL_F;
			setHeader(header);
			setRecB(fieldBytes);
			break;
			
		case 71:
			setHeader(header);
			setRecG(fieldBytes);
			break;
		case 72:
			setHeader(header);
			setRecH(fieldBytes);
			serviceCaller = ServiceCaller.SNAPSHOT;
			break;
		case 73:
			setHeader(header);
			setRecI(fieldBytes);
			break;
		// Codes 74, 75 and 76 fall through to one branch: all three pass their bytes to Sh1LRecord
		// and return EXCH_MSG.
		case 74:
		case 75:
			case 76:
		setHeader(header);
			setRecL(fieldBytes);
			serviceCaller = ServiceCaller.EXCH_MSG;
			break;
		case 87:
			setHeader(header);
			setRecW(fieldBytes);
			break;
		case 88:
			setHeader(header);
			setRecX(fieldBytes);
			break;
		case 89:
			setHeader(header);
			setRecY(fieldBytes);
			serviceCaller = ServiceCaller.EXCH_MSG;
			break;
		case 122:
			setHeader(header);
			setRecz(fieldBytes);
			break;
		case 121:
			setHeader(header);
			setRecSmallY(fieldBytes);
			serviceCaller = ServiceCaller.MARKET_SUMMARY;
		break;
		case 109:
			setHeader(header);
			setRecm(fieldBytes);
			break;
		case 103:
			setHeader(header);
			setRecg(fieldBytes);
			break;

		}
		return serviceCaller;
	}

	/**
	 * Overwrites exchange byte, code, type and time from the header. The type is stored as decimal
	 * text, so 'A' becomes "65", and the time is widened to long.
	 */
	private void setHeader(RecHeader header) {
		this.Exch = header.Exch.value;
		this.ExchCode = (int) header.ExchCode.value;
		this.RecType = "" + (int) header.RecType.value;
		this.RecTime = (long) header.RecTime.value;
	}


	/**
	 * Reads five back-to-back 4-byte fields: Rate at offsets 0–3, Qty 4–7, CumQty 8–11,
	 * AvgTradePrize 12–15 and OpenInt 16–19. fieldBytes therefore needs at least 20 bytes, or
	 * arraycopy throws IndexOutOfBoundsException. Each offset is the sum of the lengths of the
	 * arrays read before it.
	 */
	private void setRecA(byte[] fieldBytes) {
		// Prices are read by byteToFloat as 4-byte values and only then widened to Double, so they
		// carry float precision.
		byte[] rate = new byte[doubleSize];
		System.arraycopy(fieldBytes, 0, rate, 0, rate.length);
		this.Rate = (double) TypeConverter.byteToFloat(rate);

		byte[] qty = new byte[intSize];
		System.arraycopy(fieldBytes, rate.length, qty, 0, qty.length);
		this.Qty = (int) TypeConverter.byteToInt(qty);

		byte[] cum_qty = new byte[intSize];
		System.arraycopy(fieldBytes, rate.length + qty.length , cum_qty, 0, cum_qty.length);
		this.CumQty = (int) TypeConverter.byteToInt(cum_qty);

		byte[] avg_tr_prize = new byte[doubleSize];
		System.arraycopy(fieldBytes, rate.length + qty.length + cum_qty.length , avg_tr_prize, 0, avg_tr_prize.length);
		this.AvgTradePrize = (double) TypeConverter.byteToFloat(avg_tr_prize);

		byte[] op_int = new byte[intSize];
		System.arraycopy(fieldBytes, rate.length + qty.length + cum_qty.length + avg_tr_prize.length , op_int, 0, op_int.length);
		this.OpenInt = (int) TypeConverter.byteToInt(op_int);

	}

	//////// Msg y Exchange Summary numbers
	private void setRecSmallY(byte[] fieldBytes) {

		// Layout: ExType byte at 0, RptType byte at 1, Turnover at 2–5, PChg at 6–9 and CurrRate
		// at 10–13, 14 bytes in all. The one-byte arrays are allocated only so their lengths can
		// drive the offsets.
		byte[] ex_type = new byte[byteSize];
		this.ExType = fieldBytes[0];

		byte[] rptType = new byte[byteSize];
		this.RptType = fieldBytes[ex_type.length];

		byte[] turnover = new byte[doubleSize];
		System.arraycopy(fieldBytes, ex_type.length + rptType.length , turnover, 0, turnover.length);
		this.Turnover = (double) TypeConverter.byteToFloat(turnover);

		byte[] pchg = new byte[doubleSize];
		System.arraycopy(fieldBytes, ex_type.length + rptType.length + turnover.length , pchg, 0, pchg.length);
		this.PChg = (double) TypeConverter.byteToFloat(pchg);

		byte[] currRate = new byte[doubleSize];
		System.arraycopy(fieldBytes, ex_type.length + rptType.length + turnover.length + pchg.length , currRate,0, currRate.length);
		this.CurrRate = (double) TypeConverter.byteToFloat(currRate);
	}

	/**
	 * Four 4-byte values: Open at 0–3, High 4–7, Low 8–11, PrevDayClose 12–15, needing 16 bytes.
	 */
	private void setRecG(byte[] fieldBytes) {
		byte[] open = new byte[doubleSize];
		System.arraycopy(fieldBytes, 0, open, 0, open.length);
		this.Open = (double) TypeConverter.byteToFloat(open);

		byte[] high = new byte[doubleSize];
		System.arraycopy(fieldBytes, open.length, high, 0, high.length);
		this.High = (double) TypeConverter.byteToFloat(high);

		byte[] low = new byte[doubleSize];
		System.arraycopy(fieldBytes, open.length + high.length , low, 0, low.length);
		this.Low = (double) TypeConverter.byteToFloat(low);

		byte[] prevDayClose = new byte[doubleSize];
		System.arraycopy(fieldBytes, open.length + high.length + low.length , prevDayClose, 0, prevDayClose.length);
		this.PrevDayClose = (double) TypeConverter.byteToFloat(prevDayClose);
	}

	/**
	 * Layout: BidRate 0–3, BidQty 4–7, BidOrder 8–9, OfferRate 10–13, OfferQty 14–17, OfferOrder
	 * 18–19, 20 bytes in total. Both order counts are 2-byte shorts widened to Integer, which is
	 * why the later offsets are not multiples of four.
	 */
	private void setRecB(byte[] fieldBytes) {
		byte[] bid_rate = new byte[doubleSize];
		System.arraycopy(fieldBytes, 0, bid_rate, 0, bid_rate.length);
		// setting bid rate
		this.BidRate = (double) TypeConverter.byteToFloat(bid_rate);

		byte[] bid_qty = new byte[intSize];
		System.arraycopy(fieldBytes, bid_rate.length, bid_qty, 0, bid_qty.length);
		// setting bid Qty
		this.BidQty = (int) TypeConverter.byteToInt(bid_qty);

		byte[] bid_order = new byte[shortSize];
		System.arraycopy(fieldBytes, bid_rate.length + bid_qty.length , bid_order, 0, bid_order.length);

		// setting Bid Orders
		this.BidOrder = (int)TypeConverter.byteToShort(bid_order);

		byte[] offerRate = new byte[doubleSize];
		System.arraycopy(fieldBytes, bid_rate.length + bid_qty.length + bid_order.length , offerRate, 0, offerRate.length);
		// setting offer rate
		this.OfferRate = (double)TypeConverter.byteToFloat(offerRate);

		byte[] offerQty = new byte[intSize];
		System.arraycopy(fieldBytes, bid_rate.length + bid_qty.length + bid_order.length + offerRate.length , offerQty, 0, offerQty.length);
		// setting offer Qty
		this.OfferQty = (int)TypeConverter.byteToInt(offerQty);

		byte[] offerOrder = new byte[shortSize];
		System.arraycopy(fieldBytes, bid_rate.length + bid_qty.length + bid_order.length + offerRate.length + offerQty.length , offerOrder, 0, offerOrder.length);
		// setting offer Order
		this.OfferOrder = (int) TypeConverter.byteToShort(offerOrder);
	}

	/**
	 * Five consecutive 4-byte integers at offsets 0, 4, 8, 12 and 16: total buy, total sell, then
	 * open interest with its high and low. Needs 20 bytes.
	 */
	private void setRecX(byte[] fieldBytes) {

		byte[] totalBuyQty = new byte[intSize];
		System.arraycopy(fieldBytes, 0, totalBuyQty, 0, totalBuyQty.length);

		// setting total buy quantity
		this.TotalBuyQty = (int) TypeConverter.byteToInt(totalBuyQty);

		byte[] totalSellQty = new byte[intSize];
		System.arraycopy(fieldBytes, totalBuyQty.length, totalSellQty, 0,
				totalSellQty.length);
		// setting total sell qunatity
		this.TotalSellQty = (int) TypeConverter.byteToInt(totalSellQty);


		byte[] openInterestX = new byte[intSize];
		System.arraycopy(fieldBytes, totalBuyQty.length + totalSellQty.length , openInterestX, 0,
				openInterestX.length);
		// settting open interest
		this.OpenInterestX = (int) TypeConverter.byteToInt(openInterestX);

		byte[] openInterestHighX = new byte[intSize];
		System.arraycopy(fieldBytes, totalBuyQty.length + totalSellQty.length + openInterestX.length, openInterestHighX, 0,
				openInterestHighX.length);
		// settting open interest high
		this.OpenInterestHighX = (int) TypeConverter.byteToInt(openInterestHighX);

		byte[] openInterestLowX = new byte[intSize];
		System.arraycopy(fieldBytes, totalBuyQty.length + totalSellQty.length + openInterestX.length + openInterestHighX.length, openInterestLowX, 0,
				openInterestLowX.length);
		// settting open interest low
		this.OpenInterestLowX = (int) TypeConverter.byteToInt(openInterestLowX);

	}

	/**
	 * Upper limit at 0–3 and lower limit at 4–7, both as floats, then freeze quantity as an int at
	 * 8–11, 12 bytes in all.
	 */
	private void setRecW(byte[] fieldBytes) {

		byte[] uprcktlmt = new byte[doubleSize];
		System.arraycopy(fieldBytes, 0, uprcktlmt, 0, uprcktlmt.length);
		// setting upper circuit limit
		this.UpperCktLimit = (double) TypeConverter.byteToFloat(uprcktlmt);

		byte[] lowercktlmt = new byte[doubleSize];
		System.arraycopy(fieldBytes, uprcktlmt.length, lowercktlmt, 0,
				lowercktlmt.length);
		// setting lower circuit limit
		this.LowerCktLimit = (double) TypeConverter.byteToFloat(lowercktlmt);

		byte[] freezeQty = new byte[intSize];
		System.arraycopy(fieldBytes, uprcktlmt.length + lowercktlmt.length , freezeQty, 0,
				freezeQty.length);
		// setting freeze quantity
		this.FreezQty = (int) TypeConverter.byteToInt(freezeQty);

	}
	
	/**
	 * Three 4-byte integers at 0, 4 and 8 feed the non-X open-interest fields, needing 12 bytes.
	 */
	private void setRecm(byte[] fieldBytes) {

		byte[] OI = new byte[intSize];
		System.arraycopy(fieldBytes, 0, OI, 0, OI.length);
		// setting open interest
		this.OpenInterest = (int) TypeConverter.byteToInt(OI);

		byte[] OIHigh = new byte[intSize];
		System.arraycopy(fieldBytes, OI.length, OIHigh, 0,
				OIHigh.length);
		this.OpenInterestHigh = (int) TypeConverter.byteToInt(OIHigh);

		byte[] OILow = new byte[intSize];
		System.arraycopy(fieldBytes, OI.length + OIHigh.length , OILow, 0,OILow.length);
		this.OpenInterestLow = (int) TypeConverter.byteToInt(OILow);

	}

	/**
	 * Four 4-byte floats at 0, 4, 8 and 12, then PrevDayCumVol as an int at 16–19, 20 bytes in
	 * all. In the bytes the weighted average comes before the volume, the reverse of the field
	 * declarations.
	 */
	private void setRecz(byte[] fieldBytes) {
		byte[] prevDayOpen = new byte[doubleSize];
		System.arraycopy(fieldBytes, 0, prevDayOpen, 0, prevDayOpen.length);
		this.PrevDayOpen = (double) TypeConverter.byteToFloat(prevDayOpen);

		byte[] prevDayHigh = new byte[doubleSize];
		System.arraycopy(fieldBytes, prevDayOpen.length, prevDayHigh, 0, prevDayHigh.length);
		this.PrevDayHigh = (double) TypeConverter.byteToFloat(prevDayHigh);

		byte[] prevDayLow = new byte[doubleSize];
		System.arraycopy(fieldBytes, prevDayOpen.length + prevDayHigh.length , prevDayLow, 0, prevDayLow.length);
		this.PrevDayLow = (double) TypeConverter.byteToFloat(prevDayLow);

		byte[] prevDayCumWtAvg = new byte[doubleSize];
		System.arraycopy(fieldBytes, prevDayOpen.length + prevDayHigh.length + prevDayLow.length , prevDayCumWtAvg, 0, prevDayCumWtAvg.length);
		this.PrevDayCumWtAvg = (double) TypeConverter.byteToFloat(prevDayCumWtAvg);

		byte[] prevDayCumVol = new byte[intSize];
		System.arraycopy(fieldBytes, prevDayOpen.length + prevDayHigh.length + prevDayLow.length + prevDayCumWtAvg.length, prevDayCumVol, 0, prevDayCumVol.length);
		this.PrevDayCumVol = (int) TypeConverter.byteToInt(prevDayCumVol);
	}

	/**
	 * IndexValue at 0–3, ExchQty at 4–7 and ExchValue at 8–11. The log line includes ExchCode,
	 * which setHeader has already set.
	 */
	private void setRecH(byte[] fieldBytes) {
		byte[] indexValue = new byte[doubleSize];
		System.arraycopy(fieldBytes, 0, indexValue, 0, indexValue.length);
		this.IndexValue = (double) TypeConverter.byteToFloat(indexValue);
		Logit.e("RECTYPE_H", "indexvalue "+this.IndexValue+" "+this.ExchCode);
		byte[] qty = new byte[intSize];
		System.arraycopy(fieldBytes, indexValue.length , qty, 0, qty.length);
		this.ExchQty = (int) TypeConverter.byteToInt(qty);

		byte[] tvalue = new byte[doubleSize];
		System.arraycopy(fieldBytes, indexValue.length + qty.length , tvalue, 0, tvalue.length);
		this.ExchValue = (double) TypeConverter.byteToFloat(tvalue);

	}

	/**
	 * Three 2-byte counts at 0, 2 and 4, two 4-byte values at 6–9 and 10–13, then three 2-byte
	 * counts at 14, 16 and 18, 20 bytes in all. Each value is logged as soon as it is parsed.
	 */
	private void setRecI(byte[] fieldBytes) {
		byte[] adv = new byte[shortSize];
		System.arraycopy(fieldBytes, 0, adv, 0, adv.length);
		this.Adv = (short) TypeConverter.byteToShort(adv);
		Logit.e("RectypeI ", "exce ADS Adv " + this.Adv + " "+this.ExchCode);

		byte[] dec = new byte[shortSize];
		System.arraycopy(fieldBytes, adv.length, dec, 0, dec.length);
		this.Dec = (short) TypeConverter.byteToShort(dec);
		Logit.e("RectypeI ", "exce ADS Dec " + this.Dec);

		byte[] same = new byte[shortSize];
		System.arraycopy(fieldBytes, adv.length + dec.length , same, 0, same.length);
		this.Same = (short) TypeConverter.byteToShort(same);
		Logit.e("RectypeI ", "exce ADS Same " + this.Same);

		byte[] advVal = new byte[intSize];
		System.arraycopy(fieldBytes, adv.length + dec.length + same.length , advVal, 0, advVal.length);
		this.AdvVal = (int) TypeConverter.byteToInt(advVal);
		Logit.e("RectypeI ", "exce ADS AdvVal " + this.AdvVal);

		byte[] decVal = new byte[intSize];
		System.arraycopy(fieldBytes, adv.length + dec.length + same.length + advVal.length, decVal, 0, decVal.length);
		this.DecVal = (int) TypeConverter.byteToInt(decVal);
		Logit.e("RectypeI ", "exce ADS DecVal " + this.DecVal);

		byte[] sameVal = new byte[shortSize];
		System.arraycopy(fieldBytes, adv.length + dec.length + same.length + advVal.length + decVal.length, sameVal, 0, sameVal.length);
		this.SameVal = (short) TypeConverter.byteToShort(sameVal);
		Logit.e("RectypeI ", "exce ADS SameVal" + this.SameVal);

		byte[] newHigh = new byte[shortSize];
		System.arraycopy(fieldBytes, adv.length + dec.length + same.length + advVal.length + decVal.length + sameVal.length, newHigh, 0, newHigh.length);
		this.NewHigh = (short) TypeConverter.byteToShort(newHigh);
		Logit.e("RectypeI ", "exce ADS NewHigh " + this.NewHigh);

		byte[] newLow = new byte[shortSize];
		System.arraycopy(fieldBytes, adv.length + dec.length + same.length + advVal.length + decVal.length + sameVal.length + newHigh.length, newLow, 0, newLow.length);
		this.NewLow = (short) TypeConverter.byteToShort(newLow);
		Logit.e("RectypeI ", "exce ADS NewLow " + this.NewLow);
	}

	/**
	 * Two floats at 0–7, then TickSize as the single byte at offset 8, needing 9 bytes. The byte
	 * is widened as a signed Java byte, so 0xFF yields -1.
	 */
	private void setRecg(byte[] fieldBytes) {
		byte[] yearlyHigh = new byte[doubleSize];
		System.arraycopy(fieldBytes, 0, yearlyHigh, 0, yearlyHigh.length);
		this.YearlyHigh = (double) TypeConverter.byteToFloat(yearlyHigh);

		byte[] yearlyLow = new byte[doubleSize];
		System.arraycopy(fieldBytes, yearlyHigh.length, yearlyLow, 0,
				yearlyLow.length);
		this.YearlyLow = (double) TypeConverter.byteToFloat(yearlyLow);

		byte[] tickSize = new byte[byteSize];
		System.arraycopy(fieldBytes, yearlyHigh.length + yearlyLow.length , tickSize, 0,
				tickSize.length);
		this.TickSize = (int) tickSize[0];

	}

	/**
	 * The whole record is one byte, taken as a signed value into Exchstatus.
	 */
	private void setRecY(byte[] fieldBytes) {
		this.Exchstatus = (int) fieldBytes[0];
	}

	/**
	 * The byte layout for these types is handled inside Sh1LRecord; this model only keeps the
	 * newest instance.
	 */
	private void setRecL(byte[] fieldBytes) {
		this.shRecord = new Sh1LRecord();
		shRecord.setFields(fieldBytes);

	}

	/**
	 * Counts characters after trimming, so " ab " gives 2. A null argument throws
	 * NullPointerException.
	 */
	private int getStringSize(String input_string) {
		return input_string.trim().length();
	}

	/**
	 * InfCommonModel's generic rate maps straight to the Rate field.
	 */
	@Override
	public Double getModelRate() {
		return this.getRate();
	}

	/**
	 * Goes through getName, so the generic name is trimmed.
	 */
	@Override
	public String getModelName() {
		return this.getName();
	}

	/**
	 * Returns the raw Double, not the two-decimal text that getPChg produces.
	 */
	@Override
	public Double getModelPercentChange() {
		return this.PChg;
	}

	@Override
	public void setModelRate(Double rate) {
		this.Rate = rate;
	}

	/**
	 * Stores the name as given, untrimmed, just like setName.
	 */
	@Override
	public void setModelName(String name) {
		this.Name = name;
	}

	@Override
	public void setModelPercentChange(Double pchange) {
		this.PChg = pchange;
	}

	/**
	 * The hash is taken from the same text that equals compares: ExchCode joined with the Exch
	 * character, for example "500X".
	 */
	@Override
	public int hashCode() {

		return (this.getExchCode() + this.getExch()).hashCode();
	}

	/**
	 * Builds the same key text as hashCode for both sides. Two models with neither key set both
	 * produce "null" and so compare equal. Null or any other type falls through to Object.equals,
	 * which compares identity. If building the key throws, the error is logged and identity
	 * decides as well.
	 */
	@Override
	public boolean equals(Object obj) {
		try {
			if (obj != null && obj instanceof ExchInfoModel) {
				ExchInfoModel exchInfoModel = ((ExchInfoModel) obj);

				return (this.getExchCode() + this.getExch())
						.equals((exchInfoModel.getExchCode() + exchInfoModel.getExch()));
			}
		} catch (Exception e) {
			Logit.e("Error", e);
		}

		return super.equals(obj);
	}

	/**
	 * Merges a newly parsed record into this stored model. RecTime and RecType are always copied,
	 * then msgType picks which values move across. Any other type, including 67–70 and 73, copies
	 * only time and type.
	 */
	public void update(ExchInfoModel exchInfoModel, int msgType) {

		this.setRecTime(exchInfoModel.getRecTime());
		this.setRecType(exchInfoModel.getRecType());
		// The local marker starts at 0, so an unchanged rate, or a first rate with no earlier
		// value, clears the previous marker.
		int color = 0;

		switch (msgType) {
		case 65:
			// The comparison must run before setRate overwrites the old value. A stored 100.5
			// against an incoming 101.0 gives compareTo < 0 and color 2; against 99.0 it gives
			// color 1. Double.compareTo needs the incoming rate to be non-null whenever a stored
			// rate exists.
			if (this.getRate() != null) {
				if (this.getRate().compareTo(exchInfoModel.getRate()) > 0) {
					color = 1;
				} else if (this.getRate().compareTo(exchInfoModel.getRate()) < 0) {
					color = 2;
				}
			}
			this.setColor(color);
			this.setRate(exchInfoModel.getRate());
			this.setCumQty(exchInfoModel.getCumQty());
			// Change figures need a previous close, which the type 71 branch or setPrevDayClose
			// supplies. Until then, rate ticks leave PChg and PointChange as they were.
			if (this.getPrevDayClose() != null) {
				this.setPChg(NumberUtils.getPercentChange(exchInfoModel.getRate(), this.getPrevDayClose()));
				this.setPointChange(NumberUtils.getPointChange(exchInfoModel.getRate(), this.getPrevDayClose()));
			}
			break;
		// Each marker resets to 0 before its comparison, so a missing earlier rate leaves it at 0.
		// Rates and quantities are copied, but the order counts are not.
		case 66:
			this.setBidColor(0);
			if (this.getBidRate() != null) {
				if (this.getBidRate().compareTo(exchInfoModel.getBidRate()) > 0) {
					this.setBidColor(1);
				} else if (this.getBidRate().compareTo(exchInfoModel.getBidRate()) < 0) {
					this.setBidColor(2);
				} else
					this.setBidColor(0);
			}

			this.setAskColor(0);
			if (this.getOfferRate() != null) {
				if (this.getOfferRate().compareTo(exchInfoModel.getOfferRate()) > 0) {
					this.setAskColor(1);
				} else if (this.getOfferRate().compareTo(exchInfoModel.getOfferRate()) < 0) {
					this.setAskColor(2);
				} else
					this.setAskColor(0);
			}

			this.setBidRate(exchInfoModel.getBidRate());
			this.setOfferRate(exchInfoModel.getOfferRate());
			this.setBidQty(exchInfoModel.getBidQty());
			this.setOfferQty(exchInfoModel.getOfferQty());
			break;
		// Index ticks move IndexValue rather than Rate, and the change figures are recomputed from
		// it.
		case 72:
			this.setIndexValue(exchInfoModel.getIndexValue());
			if (this.getPrevDayClose() != null) {
				this.setPChg(NumberUtils.getPercentChange(exchInfoModel.getIndexValue(), this.getPrevDayClose()));
				this.setPointChange(NumberUtils.getPointChange(exchInfoModel.getIndexValue(), this.getPrevDayClose()));
			}
			break;
		// The open, high, low and previous close are copied first, so the change below uses the
		// new PrevDayClose. Rate is preferred over IndexValue as the base, and if neither is known
		// no change is computed.
		case 71:
			this.setOpen(exchInfoModel.getOpen());
			this.setHigh(exchInfoModel.getHigh());
			this.setPrevDayClose(exchInfoModel.getPrevDayClose());
			this.setLow(exchInfoModel.getLow());
			Double value = null;
			if (this.getRate() != null) {
				value = this.getRate();
			} else if (this.getIndexValue() != null) {
				value = this.getIndexValue();
			}

			if (value != null) {
				this.setPChg(NumberUtils.getPercentChange(value, this.getPrevDayClose()));
				this.setPointChange(NumberUtils.getPointChange(value, this.getPrevDayClose()));
			}
			break;
		// Circuit limits and freeze quantity are copied as they are, with no direction marker.
		case 87:
			this.setUpperCktLimit(exchInfoModel.getUpperCktLimit());
			this.setLowerCktLimit(exchInfoModel.getLowerCktLimit());
			this.setFreezQty(exchInfoModel.getFreezQty());
			break;
		default:
			break;
		}
	}

	/**
	 * A lighter merge than update: it copies time and type, and for type 66 only the bid and offer
	 * rates and quantities. bidColor and askColor keep their earlier values.
	 */
	public void updateDetails(ExchInfoModel model, int msgType) {
		this.setRecTime(model.getRecTime());
		this.setRecType(model.getRecType());
		switch (msgType) {
		case 66:
			this.setBidRate(model.getBidRate());
			this.setOfferRate(model.getOfferRate());
			this.setBidQty(model.getBidQty());
			this.setOfferQty(model.getOfferQty());
			break;

		default:
			break;
		}
	}
}
