/*
 * Single-character field one byte wide. Chars are narrowed to their low byte on output, so only
 * codes up to 255 round-trip.
 */
package org;

public class CharStruct extends BaseStruct {
    public char value;

    public CharStruct(char c) {
        this.value = c;
        sizeInBytes = 1;
    }

    public CharStruct(char c, char c2) {
        this.value = c;
        sizeInBytes = 1;
    }

    public void setValue(char c) {
        this.value = c;
    }

    public void setValue(byte b) {
        this.value = (char) b;
    }

    public byte toByte() {
        return (byte) value;
    }

    public byte[] toBytes() {
        return new byte[]{(byte) value};
    }

    public char getValue() {
        return value;
    }

    public int sizeOf() {
        return sizeInBytes;
    }

}
