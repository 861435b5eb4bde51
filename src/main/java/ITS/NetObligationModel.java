/*
 * Holds one position row: buy and sell quantities with average rates, net and brought-forward
 * quantities, closing and last prices, profit figures and a today flag. Every field is public and
 * also has a plain getter and setter that store values as given. Nothing is derived here, so
 * NetQty and both profit figures stay whatever a caller sets and are never recomputed from the buy
 * and sell values.
 */
package ITS;

public class NetObligationModel {

	/**
	 * Starts false; the getter isTodaysPosition shares this field's name, which Java allows
	 * because one is a method.
	 */
	public boolean isTodaysPosition = false;
	public String DERIVCode;
	/**
	 * Starts as "F"; numeric fields start at zero, while DERIVCode and CurrPLot stay null until
	 * set.
	 */
	public String F_O = "F"; 
	public double PClose = 0.0;
	public int BuyQty = 0;
	public double BuyAvgRate = 0.0;
	public int SellQty = 0;
	public double SellAvgRate = 0.0;
	public int NetQty = 0;
	public double LTP = 0.0;
	public double BookedProfitLoss = 0.0;
	public double MTMProfitLoss = 0.0;
	public int BFQty = 0;
	public String CurrPLot;
	
	public boolean isTodaysPosition() {
		return isTodaysPosition;
	}
	
	public void setTodaysPosition(boolean isTodaysPosition) {
		this.isTodaysPosition = isTodaysPosition;
	}
	
	public String getDERIVCode() {
		return DERIVCode;
	}
	
	public void setDERIVCode(String dERIVCode) {
		DERIVCode = dERIVCode;
	}
	
	public int getBFQty() {
		return BFQty;
	}
	
	public void setBFQty(int bFQty) {
		BFQty = bFQty;
	}
	
	public double getPClose() {
		return PClose;
	}
	
	public void setPClose(double pClose) {
		PClose = pClose;
	}
	
	public int getBuyQty() {
		return BuyQty;
	}
	
	public void setBuyQty(int buyQty) {
		BuyQty = buyQty;
	}
	
	public double getBuyAvgRate() {
		return BuyAvgRate;
	}
	
	public void setBuyAvgRate(double buyAvgRate) {
		BuyAvgRate = buyAvgRate;
	}
	
	public int getSellQty() {
		return SellQty;
	}
	
	public void setSellQty(int sellQty) {
		SellQty = sellQty;
	}
	
	public double getSellAvgRate() {
		return SellAvgRate;
	}
	
	public void setSellAvgRate(double sellAvgRate) {
		SellAvgRate = sellAvgRate;
	}
	
	public int getNetQty() {
		return NetQty;
	}
	
	public void setNetQty(int netQty) {
		NetQty = netQty;
	}
	
	public double getLTP() {
		return LTP;
	}
	
	public void setLTP(double lTP) {
		LTP = lTP;
	}
	
	public double getBookedProfitLoss() {
		return BookedProfitLoss;
	}
	
	public void setBookedProfitLoss(double bookedProfitLoss) {
		BookedProfitLoss = bookedProfitLoss;
	}
	
	public double getMTMProfitLoss() {
		return MTMProfitLoss;
	}
	
	public void setMTMProfitLoss(double mTMProfitLoss) {
		MTMProfitLoss = mTMProfitLoss;
	}

	public String getCurrPLot() {
		return CurrPLot;
	}

	public void setCurrPLot(String currPLot) {
		CurrPLot = currPLot;
	}

	public String getF_O() {
		return F_O;
	}

	public void setF_O(String f_O) {
		F_O = f_O;
	}
}
