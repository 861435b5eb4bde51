/*
 * Declares a stop-loss trigger record of twelve struct members, all given blank or zero defaults
 * in the constructor and registered in the inherited fields array in declaration order.
 */
package ITS;

import org.BaseStruct;
import org.ByteStruct;
import org.CharArrStruct;
import org.CharStruct;
import org.FloatStruct;
import org.IntStruct;
import org.LongStruct;
import org.ObjectStruct;

public class TSLTriggerRecord extends ObjectStruct{

    /**
     * The trailing numbers skip ScripNameLength, so from ScripName onward each number equals the
     * member's fields index rather than being one above it.
     */
    public CharStruct Exch;//1
    public CharStruct ExchType;//2
    public IntStruct ScripCode;//3
    public ByteStruct ScripNameLength;
    public CharArrStruct ScripName;//4
    public CharStruct BuySell;//5
    public IntStruct Qty;//6
    public IntStruct PendingQty;//7
    public FloatStruct Rate;//8
    public LongStruct ExchangeOrderID;//9
    public IntStruct ExchangeTradeTime;//10
    public IntStruct ExchReplyCode;//11
    
    public TSLTriggerRecord(){
        init();
    }

    private void init() {
        Exch=new CharStruct(' ');
        ExchType=new CharStruct(' ');
        ScripCode=new IntStruct(0);
        ScripNameLength=new ByteStruct((byte)0);
        // The scrip name buffer holds 12 chars here, smaller than the 50 used by the order-book
        // record.
        ScripName=new CharArrStruct(new char[12]);
        BuySell=new CharStruct(' ');
        Qty=new IntStruct(0);
        PendingQty=new IntStruct(0);
        Rate=new FloatStruct(0.0);
        ExchangeOrderID=new LongStruct(0);        
        ExchangeTradeTime=new IntStruct(0);        
        ExchReplyCode=new IntStruct(0);

        // The array size must match the twelve assignments below; adding a member means growing it
        // and keeping index order equal to declaration order.
        fields=new BaseStruct[12];
        fields[0]=Exch;
        fields[1]=ExchType;
        fields[2]=ScripCode;
        fields[3]=ScripNameLength;
        fields[4]=ScripName;
        fields[5]=BuySell;
        fields[6]=Qty;
        fields[7]=PendingQty;
        fields[8]=Rate;
        fields[9]=ExchangeOrderID;
        fields[10]=ExchangeTradeTime;
        fields[11]=ExchReplyCode;
    }    
    
}
