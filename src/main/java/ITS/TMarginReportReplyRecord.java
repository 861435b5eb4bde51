/*
 * Margin report reply made of sixteen double fields, each initialised to zero and listed in the
 * fields array in declaration order, which is the record layout. Fourteen of them have getters
 * that return the raw double with no formatting. The class has only a no-argument constructor, so
 * it starts zeroed and gets its values through the inherited struct machinery or the public
 * fields.
 */
package ITS;

import org.BaseStruct;
import org.DoubleStruct;
import org.ObjectStruct;

public class TMarginReportReplyRecord extends ObjectStruct {
    public DoubleStruct OpeningMargin;
    public DoubleStruct AdditionalMargin;
    public DoubleStruct MarginForOpenPos;
    public DoubleStruct MarginForPendOrder;
    public DoubleStruct AvailableMargin;
    public DoubleStruct LedgerBalance;
    public DoubleStruct T1Short;
    public DoubleStruct T2Short;
    public DoubleStruct Withdrawable;
    public DoubleStruct MFdebit;
    public DoubleStruct FOBalance;
    public DoubleStruct FOMgnPayable;
    public DoubleStruct FOExcessCol;
    public DoubleStruct HoldingsMargin;
    /**
     * Junk1 and Junk2 take the last two layout slots, so the fields before them line up, but they
     * have no getters.
     */
    public DoubleStruct Junk1;
    public DoubleStruct Junk2;


    public TMarginReportReplyRecord() {
        init();
    }

    private void init() {
        OpeningMargin = new DoubleStruct(0);
        AdditionalMargin = new DoubleStruct(0);
        MarginForOpenPos = new DoubleStruct(0);
        MarginForPendOrder = new DoubleStruct(0);
        AvailableMargin = new DoubleStruct(0);
        LedgerBalance = new DoubleStruct(0);
        T1Short = new DoubleStruct(0);
        T2Short = new DoubleStruct(0);
        Withdrawable = new DoubleStruct(0);
        MFdebit = new DoubleStruct(0);
        FOBalance = new DoubleStruct(0);
        FOMgnPayable = new DoubleStruct(0);
        FOExcessCol = new DoubleStruct(0);
        HoldingsMargin = new DoubleStruct(0);
        Junk1 = new DoubleStruct(0);
        Junk2 = new DoubleStruct(0);

        // The order here matches the declaration order exactly; inserting a field anywhere but the
        // end shifts every later value.
        fields = new BaseStruct[]{
                OpeningMargin,
                AdditionalMargin,
                MarginForOpenPos,
                MarginForPendOrder,
                AvailableMargin,
                LedgerBalance,
                T1Short,
                T2Short,
                Withdrawable,
                MFdebit,
                FOBalance,
                FOMgnPayable,
                FOExcessCol,
                HoldingsMargin,
                Junk1,
                Junk2
        };
    }

    /**
     * All of these getters return the stored double unchanged, for example 1250.5 comes back as
     * 1250.5 with no rounding.
     */
    public double getOpeningMargin() {
        return OpeningMargin.value;
    }

    public double getAdditionalMargin() {
        return AdditionalMargin.value;
    }

    public double getMarginForOpenPos() {
        return MarginForOpenPos.value;
    }

    public double getMarginForPendOrder() {
        return MarginForPendOrder.value;
    }

    public double getAvailableMargin() {
        return AvailableMargin.value;
    }

    public double getLedgerBalance() {
        return LedgerBalance.value;
    }

    public double getT1Short() {
        return T1Short.value;
    }

    public double getT2Short() {
        return T2Short.value;
    }

    public double getWithdrawable() {
        return Withdrawable.value;
    }

    public double getMFdebit() {
        return MFdebit.value;
    }

    public double getFOBalance() {
        return FOBalance.value;
    }

    public double getFOMgnPayable() {
        return FOMgnPayable.value;
    }

    public double getFOExcessCol() {
        return FOExcessCol.value;
    }
    /**
     * HoldingsMargin is the last field with a getter and sits just before the two Junk slots.
     */
    public double getHoldingsMargin(){
        return HoldingsMargin.value;
    }
}
