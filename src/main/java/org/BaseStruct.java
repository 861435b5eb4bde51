/*
 * Base for byte-serialized fields: toBytes here returns null and setValue ignores its input.
 */
package org;

public class BaseStruct {
    public int sizeInBytes;

    public byte[] toBytes() {
        return null;
    }

    public void setValue(byte[] data) {

    }


}
