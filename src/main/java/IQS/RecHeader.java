/*
 * Describes the header at the start of each reply record, laid out in fields-array order as Exch,
 * ExchCode, RecTime and RecType; IQSClient validates and dispatches records by RecType and
 * ExchCode.
 */
package IQS;

import java.io.Serializable;

import org.BaseStruct;
import org.ByteStruct;
import org.IntStruct;
import org.ObjectStruct;

public class RecHeader extends ObjectStruct implements Serializable {
	public ByteStruct Exch;// 1
	public IntStruct ExchCode;// 4
	public IntStruct RecTime;// 4
	public ByteStruct RecType;// 1

	public RecHeader() {
		super();
		init();
	}

	private void init() {
        Exch = new ByteStruct((byte) 0);
        ExchCode = new IntStruct(0);
        RecTime = new IntStruct(0);
        RecType = new ByteStruct((byte) 0);
		fields = new BaseStruct[] {Exch, ExchCode, RecTime, RecType };
	}

}
