/*
 * Header for a reply: trader id with its length byte, reply type, an int reply length, short
 * record size, record count and error code, and three long channel ids. Both constructors build
 * fresh zeroed structs through init, and the buffer constructor then passes the buffer to
 * setFields.
 */
package ITS;

import org.BaseStruct;
import org.ByteStruct;
import org.CharArrStruct;
import org.IntStruct;
import org.LongStruct;
import org.ObjectStruct;
import org.ShortStruct;

public class TIAReplyHeader2Record extends ObjectStruct {

    public ByteStruct TraderLength;
    public CharArrStruct TraderID;
    public ByteStruct ReplyType;
    public IntStruct ReplyLen;
    public ShortStruct ReplyRecSize;
    public ShortStruct ReplyCnt;
    public ShortStruct ErrorCode;
    public LongStruct ChannelID_BC;
    public LongStruct ChannelID_NC;
    public LongStruct ChannelID_ND;

    public TIAReplyHeader2Record(byte[] buffer) {
        init();
        setFields(buffer);
    }

    public TIAReplyHeader2Record() {
        init();
    }

    public void init() {
        TraderLength = new ByteStruct((byte) 0);
        TraderID = new CharArrStruct(new char[14]);
        ReplyType = new ByteStruct((byte) 0);
        ReplyLen = new IntStruct(0);
        ReplyRecSize = new ShortStruct((short) 0);
        ReplyCnt = new ShortStruct((short) 0);
        ErrorCode = new ShortStruct((short) 0);
        ChannelID_BC = new LongStruct(0);
        ChannelID_NC = new LongStruct(0);
        ChannelID_ND = new LongStruct(0);

        // The layout puts ChannelID_NC and ChannelID_ND before ChannelID_BC, unlike the
        // declaration order; the array order, not the declaration order, fixes the layout.
        fields = new BaseStruct[]{TraderLength, TraderID, ReplyType, ReplyLen, ReplyRecSize, ReplyCnt, ErrorCode, ChannelID_NC, ChannelID_ND, ChannelID_BC};
    }

}
