/*
 * Holds one holdings line together with its exchange and exchange type, and derives display data
 * from it. getExch picks an exchange letter from the scrip codes when the type is C.
 * getNetObligationModel merges the holding with an optional day position into a
 * NetObligationModel. The struct members are created in init and listed in the inherited fields
 * array. currentRate and prevDayClose are plain doubles kept outside that array, and they stay 0
 * in the model unless they are set before the call.
 */
package ITS;

import org.BaseStruct;
import org.ByteStruct;
import org.CharArrStruct;
import org.CharStruct;
import org.IntStruct;
import org.ObjectStruct;

public class THoldingsReportReplyRecord_WithCollatralNew extends ObjectStruct {
    public THoldingsReportReplyRecord_WithCollatralNew(){
        init();
    }

    private void init() {
        Exch = new CharStruct(' ');
        ExchType = new CharStruct(' ');
        BseCode = new IntStruct(0);
        NseCode = new IntStruct(0);
        ScripMameLength = new ByteStruct((byte) 0x00);
        ScripName = new CharArrStruct(new char[50]);
        TotalQty = new IntStruct(0);
        SoldQty = new IntStruct(0);
        BrokerBeniQty = new IntStruct(0);
        ExchRcvQty = new IntStruct(0);
        ClientDPQty = new IntStruct(0);
        Collatral = new IntStruct(0);
        fields =new BaseStruct[]{Exch, ExchType,BseCode, NseCode,ScripMameLength,ScripName,TotalQty
                ,SoldQty
                ,BrokerBeniQty
                ,ExchRcvQty
                ,ClientDPQty
                ,Collatral};
    }
    public CharStruct Exch ;
    public CharStruct ExchType;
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
	     * Has a side effect: when ExchType is "C", it overwrites Exch with 'N' if NseCode is
	     * non-zero, or else with 'B' if BseCode is non-zero. With both codes set, NSE wins; with
	     * both zero, Exch keeps its value.
	     */
	    public String getExch() {
            if(getExchType().equals("C")) {
                if(NseCode.getValue()!=0)
                    Exch.setValue('N');
                else if(BseCode.getValue()!=0)
                    Exch.setValue('B');
            }
            return  ""+Exch.value;
        }
        public String getExchType() {
            return ""+ExchType.value;
        }
        public int getBseCode() {
            return BseCode.value;
        }
        public int getNseCode() {
            return NseCode.value;
        }

		public void setExch(char exch) {
			Exch.value=exch;
		}
		public void setExchType(char exchType) {
			ExchType.value=exchType;
		}
		/**
		 * Replaces the member object itself; fields still refers to the object made in init, and
		 * the same holds for the other struct setters below.
		 */
		public void setBseCode(IntStruct bseCode) {
			BseCode = bseCode;
		}
		public void setNseCode(IntStruct nseCode) {
			NseCode = nseCode;
		}
		public void setScripMameLength(ByteStruct scripMameLength) {
			ScripMameLength = scripMameLength;
		}
		public void setScripName(CharArrStruct scripName) {
			ScripName = scripName;
		}
		public void setTotalQty(IntStruct totalQty) {
			TotalQty = totalQty;
		}
		public void setSoldQty(IntStruct soldQty) {
			SoldQty = soldQty;
		}
		public void setBrokerBeniQty(IntStruct brokerBeniQty) {
			BrokerBeniQty = brokerBeniQty;
		}
		public void setExchRcvQty(IntStruct exchRcvQty) {
			ExchRcvQty = exchRcvQty;
		}
		public void setClientDPQty(IntStruct clientDPQty) {
			ClientDPQty = clientDPQty;
		}
		public void setCollatral(IntStruct collatral) {
			Collatral = collatral;
		}




		public int getScripMameLength() {
			return ScripMameLength.value;
		}
		public String getScripName() {
			return ScripName.getValue();
		}
		public int getTotalQty() {
			return TotalQty.value;
		}
		public int getSoldQty() {
			return SoldQty.value;
		}
		public int getBrokerBeniQty() {
			return BrokerBeniQty.value;
		}
		public int getExchRcvQty() {
			return ExchRcvQty.value;
		}
		public int getClientDPQty() {
			return ClientDPQty.value;
		}
		public int getCollatral() {
			return Collatral.value;
		}

		public double currentRate=0;
	public double getCurrentRate() {
			return currentRate;
		}

	/**
	 * Takes a float and widens it to double, so getCurrentRate returns the float-rounded value.
	 */
	public void setCurrentRate(float currentRate) {
			this.currentRate = currentRate;
		}

	public double getPrevDayClose() {
		return prevDayClose;
	}

	public void setPrevDayClose(float prevDayClose) {
		this.prevDayClose = prevDayClose;
	}

	private double prevDayClose=0;

	private NetObligationModel netObligationModel;


	/**
	 * Builds a new model on every call and keeps it in netObligationModel. With a day position,
	 * net quantity is the holding plus buys minus sells, e.g. 100 + 20 - 50 = 70. Without one, the
	 * rates and day quantities are 0 and net is the holding alone.
	 */
	public NetObligationModel getNetObligationModel(StructMobNetPosition mBOReportRecNew,Integer Mystkindx, String type) {
        netObligationModel = new NetObligationModel();
        String F_O="";
        if(mBOReportRecNew!=null) {
            netObligationModel.setDERIVCode(""+getNseCode());
            netObligationModel.setBFQty(getTotalQty());
            netObligationModel.setBuyAvgRate(mBOReportRecNew.getAvgBuyPrice());
            netObligationModel.setSellAvgRate(mBOReportRecNew.getAvgSellPrice());
            netObligationModel.setNetQty(getTotalQty()+mBOReportRecNew.getBuyQty() - mBOReportRecNew.getSellQty());
            netObligationModel.setBuyQty(mBOReportRecNew.getBuyQty());
            netObligationModel.setSellQty(mBOReportRecNew.getSellQty());
            netObligationModel.setLTP(getCurrentRate());
            netObligationModel.setPClose(getPrevDayClose());
            netObligationModel.setTodaysPosition(true);

        }else{
            netObligationModel.setDERIVCode(""+getNseCode());
            netObligationModel.setBFQty(getTotalQty());
            netObligationModel.setBuyAvgRate(0);
            netObligationModel.setSellAvgRate(0);
            netObligationModel.setNetQty(getTotalQty());
            netObligationModel.setBuyQty(0);
            netObligationModel.setSellQty(0);
            netObligationModel.setLTP(getCurrentRate());
            netObligationModel.setPClose(getPrevDayClose());
            netObligationModel.setTodaysPosition(false);
        }
        // Type is matched case-insensitively: "XX" gives F, "CE" or "PE" gives O, and any other
        // non-empty text sets an empty string; null or empty text gives F.
        if(type!=null && !type.isEmpty()) {
            if (type.toUpperCase().equals("XX")) {
                F_O = "F";
            } else if (type.toUpperCase().equals("CE") || type.toUpperCase().equals("PE")) {
                F_O = "O";
            }
            netObligationModel.setF_O(F_O);
        }else{
            netObligationModel.setF_O("F");
        }

        // Runs after the type rule, so exchange M always ends as F; calling getExch here may also
        // rewrite Exch as described above.
        if(getExch().equals("M"))
            netObligationModel.setF_O("F");
        if(getExch().equals("C")&& Mystkindx!=null){
            String fullScripName=getScripName();
            // Takes up to the first three characters, e.g. "RELIANCE" gives "REL" and "AB" stays
            // "AB".
            String scripName=fullScripName.substring(0,Math.min(3,fullScripName.length()));
           // Mystkindx is unboxed for the comparison. Index 9 replaces the name with OFIST
           // whatever the scrip, and an empty name becomes NONE.
           if( Mystkindx==9)
               scripName="OFIST";
           else if(scripName.isEmpty())
               scripName="NONE";
           netObligationModel.setCurrPLot( scripName);
        }
        return netObligationModel;
    }
}
