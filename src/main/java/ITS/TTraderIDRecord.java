package ITS;

import org.BaseStruct;
import org.ByteStruct;
import org.CharArrStruct;
import org.ObjectStruct;

/**
 * Request body of the holding and margin reports: the trader's FE user id.
 */
public class TTraderIDRecord extends ObjectStruct {

    public ByteStruct FEUserIDLength;
    public CharArrStruct FEUserID;

    public TTraderIDRecord() {
        FEUserIDLength = new ByteStruct((byte) 0);
        FEUserID = new CharArrStruct(new char[15]);
        fields = new BaseStruct[]{FEUserIDLength, FEUserID};
    }
}
