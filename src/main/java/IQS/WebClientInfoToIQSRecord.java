/*
 * Record that carries a web client's user ID and its per-segment flags: a header, a 15-char user
 * ID with its length byte, four segment-required bytes and a total buy/sell quantity flag.
 */
package IQS;

import org.BaseStruct;
import org.ByteStruct;
import org.CharArrStruct;
import org.ObjectStruct;

public class WebClientInfoToIQSRecord extends ObjectStruct {
	
	public THeaderRecord Header;
	public CharArrStruct FEUserID;
	public ByteStruct FEUserIDLength;
	public ByteStruct RequiredNseEquity;
	public ByteStruct RequiredNseDeriv;
	public ByteStruct RequiredNseCurrency;
	public ByteStruct RequiredBseEquity;
	/**
	 * 0: for false
	 * 1: for true
	 */
	public ByteStruct AllowTotalBuySellQty;

	public WebClientInfoToIQSRecord() {
		init();
	}

	private void init() {
		Header = new THeaderRecord();
		// Fixed capacity of 15 chars; FEUserIDLength holds how many of them are in use.
		FEUserID = new CharArrStruct(new char[15]);
		FEUserIDLength = new ByteStruct((byte)0);
		RequiredNseEquity = new ByteStruct((byte)0);
		RequiredNseDeriv = new ByteStruct((byte)0);
		RequiredNseCurrency = new ByteStruct((byte)0);
		RequiredBseEquity = new ByteStruct((byte)0);
		AllowTotalBuySellQty = new ByteStruct((byte)0);

		// FEUserIDLength is listed before FEUserID here, although it is declared after it, so the
		// length byte comes first in the fields order.
		fields = new BaseStruct[] {
				Header,
				FEUserIDLength,
				FEUserID,
				RequiredNseEquity,
				RequiredNseDeriv,
				RequiredNseCurrency,
				RequiredBseEquity,
				AllowTotalBuySellQty
		};

	}
}
