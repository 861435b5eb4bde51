/*
 * Holds one byte as a one-byte field; toBytes returns it in a new one-element array.
 */
package org;

import java.nio.ByteBuffer;

public class ByteStruct extends BaseStruct {
    public byte value;

    public ByteStruct(byte b) {
        this.value = b;
        this.sizeInBytes = 1;
    }

    public byte toByte() {
        return this.value;
    }

    public void setValue(int intValue) {
        // Only the low 8 bits are kept, so 300 becomes 44.
        this.value = (byte) intValue;
    }

    public byte getValue() {
        return this.value;
    }

    public byte[] toBytes() {
        return ByteBuffer.allocate(1).put((byte) (this.value)).array();
    }

    public int sizeOf() {
        return sizeInBytes;
    }

}
