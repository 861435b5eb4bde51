/*
 * Holds one holdings row whose wire fields sit in the order of the fields array built by init:
 * Exch and ExchType characters, BseCode and NseCode, a 50-char scrip name with its length byte,
 * quantity columns, collateral, previous close, pending quantity and purchase price. Alongside
 * them it keeps client-side state that is never in that array: a live rate, MTM, PNL, an exchange
 * info model and a rate flag. getExch and getScripCode derive the effective exchange and code, and
 * hashCode and equals key rows on them unless both rows carry an info model. getNetObligationModel
 * combines the row with an optional net position into a new NetObligationModel.
 */
package ITS;

import IQS.ExchInfoModel;

import org.BaseStruct;
import org.ByteStruct;
import org.CharArrStruct;
import org.CharStruct;
import org.DoubleStruct;
import org.IntStruct;
import org.Logit;
import org.ObjectStruct;

public class THoldingsReportReplyRecord_WithCollatralPreClose extends ObjectStruct {
    public CharStruct Exch;
    public CharStruct ExchType;
    public IntStruct BseCode;
    public IntStruct NseCode;
    public ByteStruct ScripNameLength;
    public CharArrStruct ScripName;
    public IntStruct TotalQty;
    public IntStruct SoldQty;
    public IntStruct BrokerBeniQty;
    public IntStruct ExchRcvQty;
    public IntStruct ClientDPQty;
    public IntStruct Collatral;
    public DoubleStruct PrevClose;
    public IntStruct PendingQty;
    public DoubleStruct PurchasePrice;

    /**
     * From here down the fields are not in the fields array, so they carry only state set by
     * callers, never values from the record layout.
     */
    private ExchInfoModel infoModel;

    /**
     * currentRate is public, so assigning it directly skips the push to infoModel that
     * setCurrentRate performs.
     */
    public double currentRate = 0;
    /**
     * MTM and PNL are only stored and returned through their setters and getters; nothing in this
     * class computes them.
     */
    private double MTM;
    private double PNL;

    private boolean isRateCalled = false;

    public THoldingsReportReplyRecord_WithCollatralPreClose() {
        init();
    }

    private void init() {
        Exch = new CharStruct(' ');
        ExchType = new CharStruct(' ');
        BseCode = new IntStruct(0);
        NseCode = new IntStruct(0);
        ScripNameLength = new ByteStruct((byte) 0);
        // The name buffer is 50 chars long; its length travels separately in the ScripNameLength
        // byte just before it.
        ScripName = new CharArrStruct(new char[50]);
        TotalQty = new IntStruct(0);
        SoldQty = new IntStruct(0);
        BrokerBeniQty = new IntStruct(0);
        ExchRcvQty = new IntStruct(0);
        ClientDPQty = new IntStruct(0);
        Collatral = new IntStruct(0);
        PrevClose = new DoubleStruct(0.0);
        PendingQty = new IntStruct(0);
        PurchasePrice = new DoubleStruct(0.0);

        fields = new BaseStruct[]{
                Exch,
                ExchType,
                BseCode,
                NseCode,
                ScripNameLength,
                ScripName,
                TotalQty,
                SoldQty,
                BrokerBeniQty,
                ExchRcvQty,
                ClientDPQty,
                Collatral,
                PrevClose,
                PendingQty,
                PurchasePrice
        };
    }

    /**
     * Has a side effect: when ExchType is "C", it rewrites Exch from the codes, so a non-zero
     * NseCode gives 'N', otherwise a non-zero BseCode gives 'B', and with both zero Exch keeps its
     * value. For other exchange types Exch is returned unchanged. Later hashCode, equals and
     * getNetObligationModel see whatever this last wrote.
     */
    public String getExch() {

        if (getExchType().equals("C")) {
            if (NseCode.getValue() != 0) {
                Exch.setValue('N');
            } else if (BseCode.getValue() != 0) {
                Exch.setValue('B');
            }
        }

        return "" + Exch.value;
    }

    /**
     * NseCode wins whenever it is non-zero; for example NseCode 0 and BseCode 500325 give 500325,
     * and both zero give 0.
     */
    public int getScripCode() {

        if (NseCode.getValue() != 0) {
            return NseCode.getValue();
        } else {
            return BseCode.value;
        }
    }

    public double getPurchasePrice() {
        return PurchasePrice.value;
    }

    public String getExchType() {
        return "" + ExchType.value;
    }

    public int getBseCode() {
        return BseCode.value;
    }

    public int getNseCode() {
        return NseCode.value;
    }

    /**
     * setExch and setExchType write into the existing structs, so the fields array still points at
     * the objects that hold the new values.
     */
    public void setExch(char exch) {
        Exch.value = exch;
    }

    public void setExchType(char exchType) {
        ExchType.value = exchType;
    }

    /**
     * This and the other struct setters below replace the object itself, while the fields array
     * built in init keeps its reference to the previous object.
     */
    public void setBseCode(IntStruct bseCode) {
        BseCode = bseCode;
    }

    public void setNseCode(IntStruct nseCode) {
        NseCode = nseCode;
    }

    public void setScripMameLength(ByteStruct scripMameLength) {
        ScripNameLength = scripMameLength;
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
        return ScripNameLength.value;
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

    public double getCurrentRate() {
        return currentRate;
    }

    /**
     * Also passes the rate to the info model when one is attached, so both hold the same rate;
     * with no model only the local field changes.
     */
    public void setCurrentRate(double currentRate) {
        this.currentRate = currentRate;

        if (infoModel != null) {
            infoModel.setCurrRate(currentRate);
        }
    }

    public double getPrevDayClose() {
        return PrevClose.value;
    }

    /**
     * The float argument is widened to double when stored in PrevClose.
     */
    public void setPrevDayClose(float prevDayClose) {
        this.PrevClose.value = prevDayClose;
    }


    /**
     * Creates a new NetObligationModel on each call and stores it in the netObligationModel field,
     * replacing the earlier one. A non-null mobNetPosition adds that position's buys, sells and
     * average prices; exchType and strPutCall only steer the F_O flag and the CurrPLot segment.
     */
    public NetObligationModel getNetObligationModel(StructMobNetPosition mobNetPosition, Integer exchType, String strPutCall) {
        double pClose = getPrevDayClose();

        // A positive purchase price replaces the previous close as PClose: a close of 250.0 and a
        // purchase price of 240.5 give 240.5, while a purchase price of 0 leaves 250.0.
        if (getPurchasePrice() > 0) {
            pClose = getPurchasePrice();
        }

        netObligationModel = new NetObligationModel();
        String f_o = "";
        if (mobNetPosition != null) {
            netObligationModel.setDERIVCode(getNseCode() + "");
            netObligationModel.setBFQty(getTotalQty());
            netObligationModel.setBuyAvgRate(mobNetPosition.getAvgBuyPrice());
            netObligationModel.setSellAvgRate(mobNetPosition.getAvgSellPrice());

            // Net quantity is held plus bought minus sold; TotalQty 100, BuyQty 20 and SellQty 50
            // give 70.
            netObligationModel.setNetQty(getTotalQty() + mobNetPosition.getBuyQty() - mobNetPosition.getSellQty());

            netObligationModel.setBuyQty(mobNetPosition.getBuyQty());
            netObligationModel.setSellQty(mobNetPosition.getSellQty());
            netObligationModel.setLTP(getCurrentRate());

            netObligationModel.setPClose(pClose);

        } else {
            // With no net position the held quantity is the whole net quantity and every trade
            // figure is zero.
            netObligationModel.setDERIVCode(getNseCode() + "");
            netObligationModel.setBFQty(getTotalQty());
            netObligationModel.setBuyAvgRate(0);
            netObligationModel.setSellAvgRate(0);
            netObligationModel.setNetQty(getTotalQty());

            netObligationModel.setBuyQty(0);
            netObligationModel.setSellQty(0);
            netObligationModel.setLTP(getCurrentRate());

            netObligationModel.setPClose(pClose);

        }

        // A null or empty strPutCall gives "F". Otherwise "XX" in any case gives "F", "CE" or "PE"
        // give "O", and any other text leaves f_o empty, so F_O is set to "".
        if (strPutCall == null || strPutCall.isEmpty()) {
            netObligationModel.setF_O("F");
        } else {
            if (strPutCall.toUpperCase().equals("XX"))
                f_o = "F";
            else if (strPutCall.toUpperCase().equals("CE") || strPutCall.toUpperCase().equals("PE"))
                f_o = "O";

            netObligationModel.setF_O(f_o);
        }

        // Exchange "M" forces "F", overriding whatever strPutCall produced.
        if (getExch().equals("M")) {
            netObligationModel.setF_O("F");
        }

        // CurrPLot is set only on this branch; the null check on exchType keeps the comparison
        // with 9 below from unboxing null.
        if (getExch().equals("C") && exchType != null) {

            String scripName = getScripName();
            // Takes at most the first three characters: "ABCDEF" gives "ABC" and "AB" stays "AB".
            String segment = scripName.substring(0, Math.min(3, scripName.length()));
            // exchType 9 replaces that prefix with "OFIST".
            if (exchType == 9)
                segment = "OFIST";


            // An empty scrip name gives an empty prefix, which is stored as "NONE".
            if (segment.isEmpty()) {
                segment = "NONE";
            }

            netObligationModel.setCurrPLot(segment);
        }
        return netObligationModel;
    }

    /**
     * A positive SoldQty leaves the full TotalQty to sell, while zero or negative SoldQty is
     * added: TotalQty 100 with SoldQty -30 gives 70, and with SoldQty 20 gives 100.
     */
    public int getQtyToSell() {
        if (getSoldQty() > 0) {
            return getTotalQty();
        } else {
            return getTotalQty() + getSoldQty();
        }
    }

    //current Obligation Model
    private NetObligationModel netObligationModel;

    public double getMTM() {
        return MTM;
    }

    public void setMTM(double MTM) {
        this.MTM = MTM;
    }

    public double getPNL() {
        return PNL;
    }

    public void setPNL(double PNL) {
        this.PNL = PNL;
    }

    public ExchInfoModel getInfoModel() {
        return infoModel;
    }

    public void setInfoModel(ExchInfoModel infoModel) {
        this.infoModel = infoModel;
    }

    public boolean isRateCalled() {
        return isRateCalled;
    }

    public void setRateCalled(boolean rateCalled) {
        isRateCalled = rateCalled;
    }


    /**
     * Hashes the scrip code joined with the Exch character, so code 500325 with 'B' hashes
     * "500325B". A code of 0 or less falls back to identity hashing. infoModel is not consulted,
     * and Exch.value is read directly rather than through getExch.
     */
    @Override
    public int hashCode() {
        if (getScripCode() > 0 && Exch != null) {
            return ("" + getScripCode() + Exch.value).hashCode();
        }
        return super.hashCode();
    }


    /**
     * When both records carry an info model, the models alone decide equality; otherwise the same
     * code-plus-exchange key as hashCode is compared. Other types fall through to super.equals,
     * and any exception is logged and does the same.
     */
    @Override
    public boolean equals(Object obj) {
        try {

            if (obj != null && obj instanceof THoldingsReportReplyRecord_WithCollatralPreClose) {
                THoldingsReportReplyRecord_WithCollatralPreClose mobHoldingModel = (THoldingsReportReplyRecord_WithCollatralPreClose) obj;

                if (infoModel != null && mobHoldingModel.infoModel != null) {
                    return infoModel.equals(mobHoldingModel.infoModel);
                } else {

                    String tempKey = "" + getScripCode() + Exch.value;
                    String tempKey1 = "" + mobHoldingModel.getScripCode() + mobHoldingModel.Exch.value;
                    return tempKey.equals(tempKey1);
                }
            }
        } catch (Exception e) {
            Logit.e("Error", e);
        }
        return super.equals(obj);
    }

    /**
     * Shows the info model's text when one is attached, otherwise the inherited text.
     */
    @Override
    public String toString() {
        if (getInfoModel() != null) {
            return getInfoModel().toString();
        } else {
            return super.toString();
        }

    }
}
