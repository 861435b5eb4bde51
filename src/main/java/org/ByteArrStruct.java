/*
 * Wraps a byte array whose length sets sizeInBytes, and toBytes returns that same array rather
 * than a copy.
 */
package org;

public class ByteArrStruct extends BaseStruct {
    public byte[] value;

    public ByteArrStruct(byte[] x) {
        this.value = x;
        // A null array throws here because its length is read.
        this.sizeInBytes = value.length;
    }

    public void setValue(byte[] data) {
        this.value = data;
        this.sizeInBytes = value.length;
    }

    public byte[] toBytes() {
        return this.value;

    }

    public int getIntValue() {
        return TypeConverter.byteToInt(this.value);
    }

    public int sizeOf() {
        return sizeInBytes;
    }

}
