/*
 * Serializes an ordered array of field structs into one flat byte buffer and refills the fields
 * from a buffer in the same order. sizeOf totals the field widths, getBytes allocates that many
 * bytes and copies each field at a running offset, and setFields reads each field from a running
 * offset. All three skip null entries and walk fields by index, so nulling or reordering a field
 * shifts every later offset.
 */
package org;

import java.io.Serializable;

public class ObjectStruct implements Serializable {
    public BaseStruct[] fields;
    public String className;

    /**
     * A null or empty fields array gives 0; for example, a field with sizeInBytes 4 plus a
     * CharArrStruct whose sizeOf is 8 gives 12.
     */
    public int sizeOf() {
        int len = 0;
        if (fields != null && fields.length > 0) {
            for (int i = 0; i < fields.length; i++) {
                if (fields[i] == null)
                    continue;
                else if (fields[i] instanceof CharArrStruct)
                    len = len + ((CharArrStruct) fields[i]).sizeOf();
                else if (fields[i] instanceof StringStruct)
                    len = len + fields[i].toBytes().length;
                else
                    len = len + fields[i].sizeInBytes;
            }
        }
        return len;
    }

    public byte[] getBytes() {
        byte[] byteArr = new byte[sizeOf()];
        if (fields != null && fields.length > 0) {
            int j = 0;
            for (int i = 0; i < fields.length; i++) {
                if (fields[i] == null)
                    continue;
                else if (fields[i] instanceof ByteStruct) {
                    // ByteStruct and CharStruct each write exactly one byte here, whatever their
                    // sizeInBytes holds.
                    byteArr[j] = ((ByteStruct) (fields[i])).toByte();
                    j++;
                } else if (fields[i] instanceof CharStruct) {
                    byteArr[j] = ((CharStruct) (fields[i])).toByte();
                    j++;
                } else {
                    byte[] temp = fields[i].toBytes();
                    System.arraycopy(temp, 0, byteArr, j, temp.length);
                    // The offset advances by the same width sizeOf counted for this field, which
                    // keeps later fields inside the allocated buffer.
                    j = j + ((fields[i] instanceof CharArrStruct) ? ((CharArrStruct) fields[i]).sizeOf() : ((fields[i] instanceof StringStruct) ? fields[i].toBytes().length : fields[i].sizeInBytes));
                }
            }
        }
        return byteArr;
    }

    /**
     * Any exception, such as resp being shorter than the fields need, reaches the outer handler
     * and ends the loop, leaving the remaining fields unchanged.
     */
    public void setFields(byte[] resp) {
        try {
            byte[] temp;
            int index = 0;
            if (fields != null && fields.length > 0) {
                for (int i = 0; i < fields.length; i++) {
                    if (fields[i] == null)
                        continue;
                    if (fields[i] instanceof ByteStruct) {
                        ((ByteStruct) fields[i]).setValue(resp[index]);
                        index++;
                    } else if (fields[i] instanceof CharStruct) {
                        ((CharStruct) fields[i]).setValue(resp[index]);
                        index++;
                    } else {
                        temp = new byte[(fields[i] instanceof CharArrStruct) ? ((CharArrStruct) fields[i]).sizeOf() : fields[i].sizeInBytes];
                        if (fields[i] instanceof StringStruct) {
                            // Strings are read with the width from getLength rather than
                            // sizeInBytes.
                            temp = new byte[((StringStruct) fields[i]).getLength()];
                            System.arraycopy(resp, index, temp, 0, temp.length);
                            index = index + temp.length;
                            try {
                                ((StringStruct) fields[i]).setValue(temp);
                            } catch (Exception e) {
                                // A failed string setValue skips only that field; index has
                                // already moved past its bytes, so later fields still line up.
                                continue;
                            }
                        } else {
                            System.arraycopy(resp, index, temp, 0, temp.length);
                            fields[i].setValue(temp);
                            index = index + ((fields[i] instanceof CharArrStruct) ? ((CharArrStruct) fields[i]).sizeOf() : fields[i].sizeInBytes);
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

}
