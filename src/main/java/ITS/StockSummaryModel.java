/*
 * Mutable holder for an instrument's descriptive values, such as strike, expiry, lot size, series
 * and short name. Every field is public and has a setter. lotSize is the only one with a getter,
 * so callers read the other values straight from the fields.
 */
package ITS;

public class StockSummaryModel {

	public int OfisTypeInt;
	public int CALevel;
	public int CPType;
	public float StrikePrice;
	public int InstrType;
	public int ExpiryDate;
	public int lotSize;
	public String series;
	public String ShortName; 
	
    public void setOfisTypeInt(int ofisTypeInt) {
		OfisTypeInt = ofisTypeInt;
	}
    
    public void setInstrType(int instrType) {
		InstrType = instrType;
	}

	public void setStrikePrice(float strikePrice) {
		StrikePrice = strikePrice;
	}

	public void setCPType(int cPType) {
		CPType = cPType;
	}

	public void setExpiryDate(int expiryDate) {
		ExpiryDate = expiryDate;
	}

	public void setCALevel(int cALevel) {
		CALevel = cALevel;
	}

	public void setSeries(String series) {
		this.series = series;
	}
	
	public void setShortName(String shortName) {
		ShortName = shortName;
	}
	
	public int getLotSize() {
		return lotSize;
	}

	public void setLotSize(int lotSize) {
		this.lotSize = lotSize;
	}
}
