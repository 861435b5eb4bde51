/*
 * Holds one holdings line as ten typed struct members, created with zero or blank values in init
 * and listed in the inherited fields array, with a getter for each member.
 */
package ITS;

import org.BaseStruct;
import org.ByteStruct;
import org.CharArrStruct;
import org.IntStruct;
import org.ObjectStruct;

public class THoldingsReportReplyRecord  extends ObjectStruct {
    public THoldingsReportReplyRecord(){
        init();
    }

    private void init() {
        BseCode = new IntStruct(0);
        NseCode = new IntStruct(0);
        ScripMameLength = new ByteStruct((byte) 0x00);
        // Starts as a 50-slot char array, wider than the 12 slots the order records use.
        ScripName = new CharArrStruct(new char[50]);
        TotalQty = new IntStruct(0);
        SoldQty = new IntStruct(0);
        BrokerBeniQty = new IntStruct(0);
        ExchRcvQty = new IntStruct(0);
        ClientDPQty = new IntStruct(0);
        Collatral = new IntStruct(0);
        fields =new BaseStruct[]{BseCode, NseCode,ScripMameLength,ScripName,TotalQty
                ,SoldQty
                ,BrokerBeniQty
                ,ExchRcvQty
                ,ClientDPQty
                ,Collatral};
    }

    public IntStruct BseCode;
	    public IntStruct NseCode;
	    public ByteStruct ScripMameLength;
	    public CharArrStruct ScripName;
	    public IntStruct TotalQty;
	    public IntStruct SoldQty;
	    public IntStruct BrokerBeniQty;
	    public IntStruct ExchRcvQty;
	    public IntStruct ClientDPQty;
	    public IntStruct Collatral;

	    
	    
	    /**
	     * These getters hand back the struct objects themselves, so writing to value through them
	     * changes this record.
	     */
	    public IntStruct getBseCode() {
			return BseCode;
		}
		public IntStruct getNseCode() {
			return NseCode;
		}
		public ByteStruct getScripMameLength() {
			return ScripMameLength;
		}
		public CharArrStruct getScripName() {
			return ScripName;
		}
		public IntStruct getTotalQty() {
			return TotalQty;
		}
		public IntStruct getSoldQty() {
			return SoldQty;
		}
		public IntStruct getBrokerBeniQty() {
			return BrokerBeniQty;
		}
		public IntStruct getExchRcvQty() {
			return ExchRcvQty;
		}
		public IntStruct getClientDPQty() {
			return ClientDPQty;
		}
		public IntStruct getCollatral() {
			return Collatral;
		}
	 
	   
	 
}
