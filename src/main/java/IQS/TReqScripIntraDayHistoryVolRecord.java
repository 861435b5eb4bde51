/*
 * Request record for a scrip's intraday history: a header, exchange character, integer code and
 * integer upto-time, each starting blank or zero and listed in fields in that order.
 */
package IQS;

import org.BaseStruct;
import org.CharStruct;
import org.IntStruct;
import org.ObjectStruct;

public class TReqScripIntraDayHistoryVolRecord extends ObjectStruct {

	public THeaderRecord Header;
	public CharStruct Exch;
	public IntStruct Code;
	public IntStruct UptoTime;

	public TReqScripIntraDayHistoryVolRecord() {
		init();
	}

	private void init() {
		Header = new THeaderRecord();
		Exch = new CharStruct(' ');
		Code = new IntStruct(0);
		UptoTime = new IntStruct(0);
		fields = new BaseStruct[] {
				Header,
				Exch,
				Code,
				UptoTime
		};
	}
}
