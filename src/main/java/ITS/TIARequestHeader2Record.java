/*
 * Request header holding the trader id with its length byte, a request type, a short request
 * length and three long channel ids. It has only a no-argument constructor, so every field starts
 * at zero or blank and is set through the public structs.
 */
package ITS;

import org.BaseStruct;
import org.ByteStruct;
import org.CharArrStruct;
import org.LongStruct;
import org.ObjectStruct;
import org.ShortStruct;

public class TIARequestHeader2Record extends ObjectStruct {

    public ByteStruct TraderLength;
    public CharArrStruct TraderID;
    public ByteStruct RequestType;
    public ShortStruct RequestLen;

    public LongStruct ChannelID_NC;
    public LongStruct ChannelID_ND;
    public LongStruct ChannelID_BC;

    public TIARequestHeader2Record() {
        init();
    }

    public void init() {
        TraderLength = new ByteStruct((byte) 0);
        TraderID = new CharArrStruct(new char[14]);
        RequestType = new ByteStruct((byte) 0);

        ChannelID_NC = new LongStruct(0);
        ChannelID_ND = new LongStruct(0);
        ChannelID_BC = new LongStruct(0);

        RequestLen = new ShortStruct((short) 0);
        // RequestLen is created last but sits fourth in the layout, straight after RequestType.
        fields = new BaseStruct[]{TraderLength, TraderID, RequestType, RequestLen, ChannelID_NC, ChannelID_ND, ChannelID_BC};

    }

}
