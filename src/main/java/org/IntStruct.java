/*
 * Holds one int as a fixed 4-byte struct field, converting to and from bytes through
 * TypeConverter.
 */
package org;

public class IntStruct extends BaseStruct {
    public int value;

    @Override
    public byte[] toBytes() {
        return TypeConverter.intToByte(value);
    }

    public int sizeOf() {
        return sizeInBytes;
    }

    public void setValue(byte[] value) {
        this.value = TypeConverter.byteToInt(value);
    }
    public void setValue(int value) {this.value = value;}
    public int getValue() {return this.value;}

    public IntStruct(int value){
        this.value = value;
        // Fixed at 4, the byte count that sizeOf returns.
        this.sizeInBytes = 4;
    }

}
