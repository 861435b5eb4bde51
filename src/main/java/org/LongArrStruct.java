/*
 * Packs a long array into consecutive 8-byte slots through TypeConverter, and unpacks bytes back
 * into longs the same way.
 */
package org;

public class LongArrStruct extends BaseStruct {
    public long[] value;

    @Override
    public byte[] toBytes() {
        // sizeInBytes comes from the constructor's array, and element i lands at offset 8*i, so
        // three longs fill 24 bytes.
        byte[] result = new byte[sizeInBytes];
        int startPos = 0;
        for (int i = 0; i < value.length; i++) {
            byte[] longArr = TypeConverter.longToByte(value[i]);
            System.arraycopy(longArr, 0, result, startPos, longArr.length);
            startPos += 8;
        }
        return result;
    }
    public int sizeOf() {
        return sizeInBytes;
    }
    public void setValue(byte[] value) {
        // Bytes beyond a multiple of 8 are ignored; 20 bytes give 2 longs, and the last 4 bytes
        // are dropped.
        int length = value.length/8;
        this.value = new long[length];
        int startPos = 0;
        for (int i = 0; i < length; i++) {
            byte[] arr = new byte[8];
            System.arraycopy(value, startPos, arr, 0, arr.length);
            this.value[i] = TypeConverter.byteToLong(arr);
            startPos += 8;
        }
    }

    public LongArrStruct(long[] value) {
        this.value = value;
        this.sizeInBytes = value.length*8;
    }
}
