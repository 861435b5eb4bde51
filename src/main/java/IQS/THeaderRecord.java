/*
 * Models the header written before each outgoing request: a message type char followed by a short
 * length, in fields-array order. sizeOf sums the field sizes, toBytes lays the fields end to end,
 * and setFields reads them back from the same offsets. It keeps its own private fields array
 * rather than using ObjectStruct as the reply records do.
 */
package IQS;

import org.BaseStruct;
import org.ByteStruct;
import org.CharArrStruct;
import org.CharStruct;
import org.ShortStruct;
import org.StringStruct;

public class THeaderRecord extends BaseStruct {

    public CharStruct MsgType;//1
    public ShortStruct MsgLen;//2

    private BaseStruct[] fields;

    public THeaderRecord() {
        super();
        init();
    }

    private void init()
    {
        MsgLen = new ShortStruct((short) 0);
        MsgType = new CharStruct(' ');

        // The array order, not creation order, fixes the layout, so MsgType comes before MsgLen on
        // the wire.
        fields = new BaseStruct[]{MsgType, MsgLen};

        // Computed once, after fields is built; before that point sizeOf would return 0.
        sizeInBytes = this.sizeOf();
    }
    public int sizeOf() {
        int size = 0;
        // A null entry ends the sum, so later fields are not counted. Char arrays count their
        // sizeOf, strings their current encoded length, and other fields their sizeInBytes.
        if (fields != null && fields.length > 0) {
            for (int i = 0; i < fields.length; i++) {
                if (fields[i] == null)
                    break;
                size += (fields[i] instanceof CharArrStruct) ? ((CharArrStruct) fields[i]).sizeOf() : ((fields[i] instanceof StringStruct) ? fields[i].toBytes().length : fields[i].sizeInBytes);
            }
        }
        return size;

    }

    @Override
    public byte[] toBytes() {
        byte[] bytes = new byte[sizeOf()];

        byte[] tmp;
        int offset = 0;

        if (fields != null && fields.length > 0) {
            for (int i = 0; i < fields.length; i++) {
                if (fields[i] == null)
                    break;
                // Byte fields are stored directly and take exactly one byte.
                if(fields[i] instanceof ByteStruct){
                    bytes[offset] = ((ByteStruct)fields[i]).toByte();
                    offset++;continue;
                }

                tmp = fields[i].toBytes();
                System.arraycopy(tmp, 0, bytes, offset, tmp.length);
                offset += (fields[i] instanceof CharArrStruct) ? ((CharArrStruct) fields[i]).sizeOf() : ((fields[i] instanceof StringStruct) ? fields[i].toBytes().length : fields[i].sizeInBytes);
            }
        }
        return bytes;
    }

    /**
     * Fields are read in array order from offset 0. If data is too short, an
     * IllegalArgumentException is thrown and the remaining fields keep their old values.
     */
    public void setFields(byte[] data) {
        try {
            int offset = 0;

            if (fields != null && fields.length > 0) {
                for (int i = 0; i < fields.length; i++) {
                    if (fields[i] == null)
                        break;
                    // Byte and char fields each take one byte of data.
                    if (fields[i] instanceof ByteStruct){
                        ((ByteStruct)fields[i]).setValue(data[offset]);
                        offset++;
                    }else if (fields[i] instanceof CharStruct){
                        ((CharStruct)fields[i]).setValue(data[offset]);
                        offset++;
                    }else if (fields[i] instanceof StringStruct) {
	                    StringStruct string = (StringStruct) fields[i];
						byte[] tmpName = new byte[string.getLength()];
                        System.arraycopy(data, offset, tmpName, 0, tmpName.length);
                        offset = offset + tmpName.length;
	                    // A failed string set is swallowed; the offset has already moved past its
	                    // bytes, so later fields stay aligned.
	                    try {
		                    string.setValue(tmpName);
	                    } catch (Exception e) {}
                    } else {
                        // Any other field takes exactly sizeInBytes bytes.
                        byte[] tmp = new byte[fields[i].sizeInBytes];
                        System.arraycopy(data, offset, tmp, 0, tmp.length);
                        fields[i].setValue(tmp);
                        offset += fields[i] instanceof CharArrStruct ? ((CharArrStruct) fields[i]).sizeInBytes : fields[i].sizeInBytes;
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Header data could not be parsed", e);
        }
    }
}
