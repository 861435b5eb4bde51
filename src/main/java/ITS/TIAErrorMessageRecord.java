/*
 * Error-message record made of a length byte and a 200-char text buffer. The buffer constructor
 * runs init before setFields, so the fields array exists when the buffer is handed over.
 */
package ITS;

import org.BaseStruct;
import org.ByteStruct;
import org.CharArrStruct;
import org.ObjectStruct;

public class TIAErrorMessageRecord extends ObjectStruct {

    public ByteStruct Errorlength;
    public CharArrStruct ErrorStr;

    public TIAErrorMessageRecord(byte[] buffer) {
        init();
        setFields(buffer);
    }

    public TIAErrorMessageRecord() {
        init();
    }

    public void init() {
        Errorlength = new ByteStruct((byte) 0);
        ErrorStr = new CharArrStruct(new char[200]);

        fields = new BaseStruct[]{Errorlength, ErrorStr};
    }
}
