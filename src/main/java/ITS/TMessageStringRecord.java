/*
 * Message-string record: a length byte followed by a 250-char buffer, both zeroed by init and read
 * through the public structs.
 */
package ITS;

import org.BaseStruct;
import org.ByteStruct;
import org.CharArrStruct;
import org.ObjectStruct;

public class TMessageStringRecord extends ObjectStruct {
    public ByteStruct MsgStrLength;
    public CharArrStruct MsgStr;

    public TMessageStringRecord() {
        init();
    }

    private void init() {
        MsgStrLength = new ByteStruct((byte) 0);
        MsgStr = new CharArrStruct(new char[250]);

        fields = new BaseStruct[]{MsgStrLength, MsgStr};

    }
}
