/*
 * Link-failure record: request type, trader request id, broker order id, error level and an error
 * message. init zeroes each field and lists them in layout order, and the record has no accessors.
 */
package ITS;

import org.BaseStruct;
import org.ByteStruct;
import org.CharArrStruct;
import org.IntStruct;
import org.ObjectStruct;
import org.ShortStruct;

public class TLinkFailedRecord extends ObjectStruct {
    public ByteStruct RequestType;
    public ShortStruct TraderRequestID;
    public IntStruct BrokerOrderID;
    public ShortStruct ErrorLevel;
    public ByteStruct ErrorMsgLength;
    public CharArrStruct ErrorMsg;

    public TLinkFailedRecord() {
        init();
    }

    private void init() {
        RequestType = new ByteStruct((byte) 0);
        TraderRequestID = new ShortStruct((short) 0);
        BrokerOrderID = new IntStruct(0);
        ErrorLevel = new ShortStruct((short) 0);
        ErrorMsgLength = new ByteStruct((byte) 0);
        // The message text is a 100-char buffer whose length is carried separately by the
        // ErrorMsgLength byte before it.
        ErrorMsg = new CharArrStruct(new char[100]);
        fields = new BaseStruct[]{
                RequestType,
                TraderRequestID,
                BrokerOrderID,
                ErrorLevel,
                ErrorMsgLength,
                ErrorMsg
        };
    }
}
