/*
 * Holds a boolean as an int, 1 for true and 0 for false, and writes it as four bytes through
 * TypeConverter.intToByte.
 */
package org;

public class BooleanStruct extends BaseStruct {

    private int value;

    public BooleanStruct(boolean value) {
        this.value = value ? 1 : 0;
        this.sizeInBytes = 4;
    }


    public void setValue(int bl) {
        // The byte cast keeps only the low 8 bits, so 256 stores 0.
        this.value = (byte) bl;
    }

    @Override
    public void setValue(byte[] data) {
        // Only the first byte is read, and any value other than 1 reads back as false.
        this.value = data[0];
    }

    @Override
    public byte[] toBytes() {
        return TypeConverter.intToByte(this.value);
    }

    public boolean getValue() {
        return this.value == 1;
    }

    public int sizeOf() {
        return sizeInBytes;
    }

}
