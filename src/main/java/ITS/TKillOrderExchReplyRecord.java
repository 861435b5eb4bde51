/*
 * Reply to an order kill, laid out as exchange and exchange-type characters, an int scrip code, a
 * long exchange order id and the killed quantity. Each field starts blank or zero and is read
 * through the public structs.
 */
package ITS;

import org.BaseStruct;
import org.CharStruct;
import org.IntStruct;
import org.LongStruct;
import org.ObjectStruct;

public class TKillOrderExchReplyRecord extends ObjectStruct {
    public CharStruct Exch;
    public CharStruct ExchType;
    public IntStruct ScripCode;
    public LongStruct ExchangeOrderID;
    public IntStruct KilledQty;

    public TKillOrderExchReplyRecord() {
        init();
    }

    private void init() {
        Exch = new CharStruct(' ');
        ExchType = new CharStruct(' ');
        ScripCode = new IntStruct(0);
        ExchangeOrderID = new LongStruct(0);
        KilledQty = new IntStruct(0);

        fields = new BaseStruct[]{Exch, ExchType, ScripCode, ExchangeOrderID, KilledQty};
    }
}
