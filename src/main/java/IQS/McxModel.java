/*
 * Holds attributes of one contract as public boxed fields with getter and setter pairs. Nothing
 * here computes or checks a value, and every field starts null. Dates, units and indicators are
 * plain strings, kept exactly as the caller gives them.
 */
package IQS;

/**
 * Fields are public, so a value can be assigned directly, without the setter; both routes reach
 * the same field.
 */
public class McxModel {

	/**
	 * Wrapper types let null mark a value that was never set, separate from zero.
	 */
	public Integer LotSize;
	public String StartDate;
	public String EndDate;
	public String Maturity;
	public String DelStart;
	public String DelEnd;
	public String TenderStart;
	public String TenderEnd;
	public String T2TIndicator;
	public String DeliveryUnit;
	public Integer BuyMargin;
	public Integer SellMargin;
	public Integer QuantityUnit;
	public Double TickSize;
	public String PriceQuotation;
	public String CapacityGroupId;
	public Integer OFISTypeInt;
	public Integer MaxSingleValue;
	public Integer MaxSingleQty;
	public Integer Factor;
	/**
	 * The only fractional field; its getter and setter pass the Double through unchanged, null
	 * included.
	 */
	public Double getTickSize() {
		return TickSize;
	}
	public void setTickSize(Double tickSize) {
		TickSize = tickSize;
	}
	public Integer getLotSize() {
		return LotSize;
	}
	public void setLotSize(Integer lotSize) {
		LotSize = lotSize;
	}
	public String getCapacityGroupId() {
		return CapacityGroupId;
	}
	public void setCapacityGroupId(String string) {
		CapacityGroupId = string;
	}
	public String getPriceQuotation() {
		return PriceQuotation;
	}
	public void setPriceQuotation(String string) {
		PriceQuotation = string;
	}
	public String getMaturity() {
		return Maturity;
	}
	public void setMaturity(String maturity) {
		Maturity = maturity;
	}
	public String getEndDate() {
		return EndDate;
	}
	public void setEndDate(String endDate) {
		EndDate = endDate;
	}
	public String getStartDate() {
		return StartDate;
	}
	public void setStartDate(String startDate) {
		StartDate = startDate;
	}
	public String getDelStart() {
		return DelStart;
	}
	public void setDelStart(String delStart) {
		DelStart = delStart;
	}
	public String getDelEnd() {
		return DelEnd;
	}
	public void setDelEnd(String delEnd) {
		DelEnd = delEnd;
	}
	public String getTenderStart() {
		return TenderStart;
	}
	public void setTenderStart(String tenderStart) {
		TenderStart = tenderStart;
	}
	public String getTenderEnd() {
		return TenderEnd;
	}
	public void setTenderEnd(String tenderEnd) {
		TenderEnd = tenderEnd;
	}
	public String getT2TIndicator() {
		return T2TIndicator;
	}
	public void setT2TIndicator(String t2tIndicator) {
		T2TIndicator = t2tIndicator;
	}
	public String getDeliveryUnit() {
		return DeliveryUnit;
	}
	public void setDeliveryUnit(String deliveryUnit) {
		DeliveryUnit = deliveryUnit;
	}
	/**
	 * Unboxes QuantityUnit, so it throws NullPointerException while the field is null, unlike the
	 * other getters, which return null.
	 */
	public int getQuantityUnit() {
		return QuantityUnit;
	}
	/**
	 * Takes a primitive, so this setter cannot put the field back to null; assigning the public
	 * field can.
	 */
	public void setQuantityUnit(int quantityUnit) {
		QuantityUnit = quantityUnit;
	}
	public Integer getOFISTypeInt() {
		return OFISTypeInt;
	}
	public void setOFISTypeInt(Integer oFISTypeInt) {
		OFISTypeInt = oFISTypeInt;
	}
	public Integer getMaxSingleValue() {
		return MaxSingleValue;
	}
	public void setMaxSingleValue(Integer maxSingleValue) {
		MaxSingleValue = maxSingleValue;
	}
	public Integer getMaxSingleQty() {
		return MaxSingleQty;
	}
	public void setMaxSingleQty(Integer maxSingleQty) {
		MaxSingleQty = maxSingleQty;
	}
	public Integer getFactor() {
		return Factor;
	}
	public void setFactor(Integer factor) {
		Factor = factor;
	}
	public Integer getBuyMargin() {
		return BuyMargin;
	}
	public void setBuyMargin(Integer buyMargin) {
		BuyMargin = buyMargin;
	}
	public Integer getSellMargin() {
		return SellMargin;
	}
	public void setSellMargin(Integer sellMargin) {
		SellMargin = sellMargin;
	}


}
