/*
 * Holds one long as an 8-byte struct field, converting through TypeConverter; sizeOf reports the 8
 * set in the constructor.
 */
package org;

public class LongStruct extends BaseStruct {
    public long value;

    @Override
    public byte[] toBytes() {
        return TypeConverter.longToByte(value);
    }

    public int sizeOf() {
        return sizeInBytes;
    }

    public void setValue(byte[] value) {
        this.value = TypeConverter.byteToLong(value);;
    }
    public long getValue() {return this.value;}

    public LongStruct(long value) {
        this.value = value;
        this.sizeInBytes = 8;
    }

}
