/*
 * Lays out a message body as a 19-char text field followed by a one-byte length. getExMsg returns
 * the text trimmed and does not use EOMsgLength.
 */
package IQS;

import java.io.Serializable;

import org.BaseStruct;
import org.ByteStruct;
import org.CharArrStruct;
import org.ObjectStruct;

public class Sh1LRecord  extends ObjectStruct implements Serializable{
	public CharArrStruct EOMsg;//19
	public ByteStruct EOMsgLength;//1
	public Sh1LRecord(){
		super();
		init();
	}
	private void init(){
		EOMsg = new CharArrStruct(new char[19]);
		EOMsgLength = new ByteStruct((byte)0);
		fields = new BaseStruct[]{EOMsg,EOMsgLength};
	}

	public String getExMsg(){
		return EOMsg.getValue().trim();
	}
}
