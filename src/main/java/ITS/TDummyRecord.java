/*
 * Holds a dummy record of one int, a 15-char array and two bytes, filled from a byte array when
 * one is given.
 */
package ITS;

import org.BaseStruct;
import org.ByteStruct;
import org.CharArrStruct;
import org.IntStruct;
import org.ObjectStruct;

public class TDummyRecord
	extends ObjectStruct {

	public IntStruct DummyInt;
	public CharArrStruct Dummy;
	public ByteStruct DummyLength;
	public ByteStruct DummyByte;

	public TDummyRecord(byte[] data) {
		// init must come first, because it creates the fields array that setFields works on.
		init();
		setFields(data);
	}
	public TDummyRecord()
	{
		init();
	}
	public void init()
	{
		DummyInt = new IntStruct(0);
		Dummy =new CharArrStruct(new char[15]);
		DummyLength = new ByteStruct((byte)0);
		DummyByte =  new ByteStruct(((byte)0));

		// The array puts DummyLength first, although it is declared third; the base class is given
		// this array, not the declaration order.
		fields = new BaseStruct[] {
			DummyLength, Dummy, DummyInt, DummyByte};
	}
}
