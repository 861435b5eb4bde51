/*
 * Wraps a single int in an ObjectStruct record, which is decoded from a byte array after init
 * builds its one-entry fields array.
 */
package ITS;

import org.BaseStruct;
import org.IntStruct;
import org.ObjectStruct;

public class TDummyRecord1
	extends ObjectStruct {

	public IntStruct DummyInt;
	public TDummyRecord1(byte[] data) {
		init();
		setFields(data);
	}
	public TDummyRecord1()
	{
		init();
	}
	public void init()
	{
		DummyInt = new IntStruct(0);
		fields = new BaseStruct[] {
			DummyInt};
	}
}
