/*
 * Fixed-width text field stored as one byte per char. Strings are padded with spaces on write and
 * trimmed on read, so shorter text fits the field width.
 */
package org;

public class CharArrStruct extends BaseStruct {
    public char[] value;

    public CharArrStruct(char[] x) {
        value = x;
        this.sizeInBytes = value.length * 1;
    }

    public void setValue(String str, int numberOfBytes) {
        // Left-justifies the trimmed string and pads it with spaces to numberOfBytes, so "AB" with
        // 5 gives "AB   ". A longer string is not cut.
        this.value = String.format("%1$-" + numberOfBytes + "s", str.trim()).toCharArray();
        this.sizeInBytes = value.length * 1;
    }

    public String getValue() {
        return new String(this.value).trim();
    }

    public byte[] toBytes() {
        byte[] bytes = new byte[sizeInBytes];
        int i = 0;
        for (int j = 0; j < value.length; j++) {
            // Each char is narrowed to its low byte, so characters above 255 lose their high bits.
            bytes[i++] = (byte) (value[j]);
        }
        return bytes;
    }

    public void setValue(byte[] data) {
        // Decodes with the platform charset, trims, then pads back to the current sizeInBytes,
        // which this method leaves unchanged.
        String str = new String(data).trim();
        value = String.format("%1$-" + this.sizeInBytes + "s", str).toCharArray();
    }

    /**
     * Updates sizeInBytes to the new length, as sizeOf() would.
     */
    public void setValue(String str) {
        this.value = str.toCharArray();
        this.sizeInBytes = value.length * 1;
    }

    public int sizeOf() {
        // Recomputes the size from the array, so it stays in step after a direct write to the
        // public value field.
        sizeInBytes = value.length * 1;
        return sizeInBytes;
    }

    @Override
    public String toString() {
        return new String(this.value);
    }

}
