/*
 * Wraps one short as a fixed two-byte field, converting to and from bytes through TypeConverter.
 */
package org;

public class ShortStruct extends BaseStruct {
	public short value;

	public ShortStruct(short value) {
		super();
		this.value = value;
		// sizeOf reports this fixed width.
		this.sizeInBytes = 2;
	}

	@Override
	public byte[] toBytes() {
		return TypeConverter.shortToByte(value);
	}

	public int sizeOf() {
		return sizeInBytes;
	}

	@Override
	public void setValue(byte[] bytes) {
		value = TypeConverter.byteToShort(bytes);
	}
	
	public short getValue() {
		return value;
	}
}
