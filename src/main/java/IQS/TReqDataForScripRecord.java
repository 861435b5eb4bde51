/*
 * Request record for a single scrip: a header, exchange and exchange-type characters, an integer
 * code and an AddToList byte, all starting blank or zero.
 */
package IQS;

import org.BaseStruct;
import org.ByteStruct;
import org.CharStruct;
import org.IntStruct;
import org.ObjectStruct;

public class TReqDataForScripRecord extends ObjectStruct{
	public THeaderRecord Header;
	public CharStruct Exch;
	public CharStruct ExchType;
	public IntStruct Code;
	public ByteStruct AddToList;

	public TReqDataForScripRecord() {
		init();
	}

	private void init() {
		Header = new THeaderRecord();
		Exch = new CharStruct(' ');
		ExchType = new CharStruct(' ');
		Code = new IntStruct(0);
		AddToList = new ByteStruct((byte)0);
		// The fields array, not the declaration order, fixes the order in which the ObjectStruct
		// base sees the members.
		fields = new BaseStruct[] {
				Header,
				Exch,
				ExchType,
				Code,
				AddToList
		};
	}
}
