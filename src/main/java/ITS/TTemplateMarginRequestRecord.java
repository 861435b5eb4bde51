/*
 * Template margin request holding a user ID in a 15-char buffer, registered right after its length
 * byte member, plus a segment ID. All members start empty or zero and go into fields in that
 * order.
 */
package ITS;

import org.BaseStruct;
import org.ByteStruct;
import org.CharArrStruct;
import org.IntStruct;
import org.ObjectStruct;

public class TTemplateMarginRequestRecord extends ObjectStruct {

    public ByteStruct FEUserIDLength;
    public CharArrStruct FEUserID;
    public IntStruct SegmentId;

    public TTemplateMarginRequestRecord() {
        init();
    }

    private void init() {
        FEUserIDLength = new ByteStruct((byte) 0);
        FEUserID = new CharArrStruct(new char[15]);
        SegmentId = new IntStruct(0);

        fields = new BaseStruct[3];
        fields[0] = FEUserIDLength;
        fields[1] = FEUserID;
        fields[2] = SegmentId;

    }

}
